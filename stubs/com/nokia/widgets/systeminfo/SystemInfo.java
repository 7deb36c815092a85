// Stands in for the outside widget library.
package com.nokia.widgets.systeminfo;

import java.util.Locale;

/** The running system's facts, read from the JVM. */
public class SystemInfo implements SystemInfoInterface
{
	private static final SystemInfo INSTANCE = new SystemInfo();

	private SystemInfo()
	{
	}

	public static SystemInfo getInstance()
	{
		return INSTANCE;
	}

	public String getOperatingSystem()
	{
		return System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")";
	}

	public String getJre()
	{
		return System.getProperty("java.vendor") + " " + System.getProperty("java.version");
	}

	public String getLocale()
	{
		return Locale.getDefault().toString();
	}

	public String getCpuString()
	{
		return Runtime.getRuntime().availableProcessors() + " x " + System.getProperty("os.arch");
	}

	public String getInstallationPath()
	{
		return System.getProperty("user.dir");
	}

	/** The service pack named by the JVM (sun.os.patch.level), or "" when there is none. */
	public String getPatch()
	{
		String patch = System.getProperty("sun.os.patch.level");
		return patch == null || "unknown".equals(patch) ? "" : patch;
	}
}
