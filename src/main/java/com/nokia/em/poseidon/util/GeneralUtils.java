package com.nokia.em.poseidon.util;

import java.awt.GraphicsEnvironment;
import java.io.File;

/**
 * Small static helpers shared across the framework: null-safe string checks, tolerant double
 * comparison, platform questions and the application folder under the user home.
 */
public final class GeneralUtils
{
	/** Two doubles closer than this are taken as equal. */
	private static final double EPSILON = 1e-9;

	/** Name of the application folder under the user home, set from the logging configuration. */
	private static volatile String theAppFolderName = "Poseidon";

	private GeneralUtils()
	{
	}

	/**
	 * @return true for null and for a string holding only whitespace
	 */
	public static boolean isEmptyString(String text)
	{
		return text == null || text.trim().length() == 0;
	}

	/**
	 * @return true when the values differ by less than a tiny tolerance, so rounding noise does not
	 *         count as a difference
	 */
	public static boolean isEqual(double first, double second)
	{
		// Double.compare catches NaN against NaN and equal infinities. The difference test misses
		// these, because infinity minus infinity is NaN.
		return Double.compare(first, second) == 0 || Math.abs(first - second) < EPSILON;
	}

	/**
	 * @return true when both are null or both hold the same text
	 */
	public static boolean isEqualString(String first, String second)
	{
		return first == null ? second == null : first.equals(second);
	}

	public static boolean isWindowsOS()
	{
		// Without os.name the result is false rather than a NullPointerException.
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}

	public static boolean isHeadlessMode()
	{
		return GraphicsEnvironment.isHeadless();
	}

	/**
	 * Sets the application folder name used under the user home (default "Poseidon").
	 */
	public static void setAppFolderName(String name)
	{
		// A null or blank name keeps the current name.
		if (!isEmptyString(name))
		{
			theAppFolderName = name;
		}
	}

	/**
	 * @return the path of the application folder in the user home, e.g. /home/joe/Poseidon
	 */
	public static String getAppFolderPathFromUserHome()
	{
		// The result has no trailing separator.
		return System.getProperty("user.home") + File.separator + theAppFolderName;
	}
}
