// Stands in for the outside widget library.
package com.nokia.widgets.ipfield.rules;

import java.util.Collections;
import java.util.List;

/** IP address syntax rules; an address is valid when one of the rules matches. */
public class IpRuleFactory
{
	private IpRuleFactory()
	{
	}

	/** IPv6 text forms (RFC 4291 2.2): eight hex groups, "::" for one or more zero groups, and an IPv4 tail. */
	public static List<IpRule> getIpv6Rules()
	{
		return Collections.<IpRule>singletonList(IpRuleFactory::isIpv6);
	}

	/** Dotted decimal IPv4: four numbers 0-255 of one to three digits. */
	public static boolean isIpv4(String address)
	{
		if (address == null || !address.matches("\\d{1,3}(\\.\\d{1,3}){3}"))
		{
			return false;
		}
		for (String part : address.split("\\."))
		{
			if (Integer.parseInt(part) > 255)
			{
				return false;
			}
		}
		return true;
	}

	private static boolean isIpv6(String address)
	{
		if (address == null || address.isEmpty())
		{
			return false;
		}
		int gap = address.indexOf("::");
		if (gap >= 0 && address.indexOf("::", gap + 1) >= 0)
		{
			return false;
		}
		String head = gap < 0 ? address : address.substring(0, gap);
		String tail = gap < 0 ? "" : address.substring(gap + 2);
		int headGroups = count(head, gap < 0);
		int tailGroups = count(tail, true);
		int groups = headGroups + tailGroups;
		if (headGroups < 0 || tailGroups < 0)
		{
			return false;
		}
		return gap < 0 ? groups == 8 : groups <= 7;
	}

	/** Counts the groups of a colon-separated part (an IPv4 tail counts two), or -1 if the part is malformed. */
	private static int count(String part, boolean mayEndWithIpv4)
	{
		if (part.isEmpty())
		{
			return 0;
		}
		String[] groups = part.split(":", -1);
		int count = 0;
		for (int i = 0; i < groups.length; i++)
		{
			if (i == groups.length - 1 && mayEndWithIpv4 && groups[i].indexOf('.') >= 0)
			{
				if (!isIpv4(groups[i]))
				{
					return -1;
				}
				count += 2;
			}
			else if (groups[i].matches("[0-9a-fA-F]{1,4}"))
			{
				count++;
			}
			else
			{
				return -1;
			}
		}
		return count;
	}
}
