// Stands in for the outside widget library.
package com.nokia.widgets.text;

/** Thrown by a PValidationListener for content that is not valid. */
public class PValidationException extends Exception
{
}
