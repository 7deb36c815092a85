// Stands in for the outside widget library.
package com.nokia.widgets.util;

public class SystemUtils
{
	/** Equal within a relative tolerance of 1e-9 (absolute near zero). */
	public static boolean isEqual(double a, double b)
	{
		return Math.abs(a - b) <= 1e-9 * Math.max(1.0, Math.max(Math.abs(a), Math.abs(b)));
	}
}
