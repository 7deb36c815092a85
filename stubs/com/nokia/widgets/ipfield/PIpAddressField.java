// Stands in for the outside widget library.
package com.nokia.widgets.ipfield;

import com.nokia.widgets.ipfield.rules.IpRuleFactory;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.PValidationEvent;
import com.nokia.widgets.text.PValidationException;
import com.nokia.widgets.text.PValidationListener;

/**
 * Text field for an IPv4 address. It checks its own address and marks itself invalid for text that
 * is not a dotted decimal address (empty text is left to the mandatory check); validation listeners
 * added to it may refuse more.
 */
public class PIpAddressField extends PTextField
{
	public PIpAddressField()
	{
		addValidationListener(new PValidationListener()
		{
			public void validate(PValidationEvent event) throws PValidationException
			{
				if (getText().length() > 0 && !IpRuleFactory.isIpv4(getText()))
				{
					throw new PValidationException();
				}
			}
		});
	}
}
