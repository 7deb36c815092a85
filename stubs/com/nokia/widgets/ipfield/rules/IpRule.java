// Stands in for the outside widget library.
package com.nokia.widgets.ipfield.rules;

/** One accepted form of an IP address. */
public interface IpRule
{
	boolean matches(String address);
}
