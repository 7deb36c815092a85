// Stands in for the outside widget library.
package com.nokia.widgets.ipv6field.rules;

import java.util.Collections;
import java.util.List;

/**
 * Address form rules of the IP fields: text has an address's form when every rule of a list matches.
 * The values (e.g. IPv4 numbers above 255) are checked by the fields themselves.
 */
public class Ipv6RuleFactory
{
	private Ipv6RuleFactory()
	{
	}

	public static List<Ipv6Rule> getIpv4Rules()
	{
		// four dot-separated numbers of one to three digits
		return Collections.<Ipv6Rule>singletonList(address -> address != null && address.matches("\\d{1,3}(\\.\\d{1,3}){3}"));
	}
}
