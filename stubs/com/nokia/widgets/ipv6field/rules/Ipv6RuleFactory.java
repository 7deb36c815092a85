// Stands in for the outside widget library.
package com.nokia.widgets.ipv6field.rules;

import java.util.Collections;
import java.util.List;

import com.nokia.widgets.ipfield.rules.IpRuleFactory;

/** Address rules of the IP fields; an address is valid when every rule of a list matches. */
public class Ipv6RuleFactory
{
	private Ipv6RuleFactory()
	{
	}

	public static List<Ipv6Rule> getIpv4Rules()
	{
		return Collections.<Ipv6Rule>singletonList(IpRuleFactory::isIpv4);
	}
}
