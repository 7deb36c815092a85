// Stands in for the outside widget library.
package com.nokia.widgets.ipfield;

import com.nokia.widgets.text.PTextField;

/** Text field for an IP address; the address is checked by the validation listeners added to it. */
public class PIpAddressField extends PTextField
{
}
