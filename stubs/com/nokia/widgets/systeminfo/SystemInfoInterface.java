// Stands in for the outside widget library.
package com.nokia.widgets.systeminfo;

/** System facts written into snapshot descriptions. */
public interface SystemInfoInterface
{
	String getOperatingSystem();

	String getJre();

	String getLocale();

	String getCpuString();

	String getInstallationPath();

	String getPatch();
}
