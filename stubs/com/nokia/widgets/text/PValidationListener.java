// Stands in for the outside widget library.
package com.nokia.widgets.text;

import java.util.EventListener;

/** Checks a field's content; throws when it is not valid. */
public interface PValidationListener extends EventListener
{
	void validate(PValidationEvent event) throws PValidationException;
}
