// Stands in for the outside widget library.
package com.nokia.widgets.ipv6field.rules;

/** One accepted form of an address. */
public interface Ipv6Rule
{
	boolean matches(String address);
}
