// Stands in for the outside widget library.
package com.nokia.widgets.util;

import javax.swing.JComponent;

public class ClientPropertyUtil
{
	/** True only if the client property is Boolean.TRUE or the string "true". */
	public static boolean booleanValue(JComponent c, String key)
	{
		Object value = c.getClientProperty(key);
		return Boolean.TRUE.equals(value) || "true".equals(value);
	}
}
