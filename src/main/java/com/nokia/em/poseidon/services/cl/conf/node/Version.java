/*
 * Adds a release version string to VersionDesc; toString appends it to the parent's text, giving
 * e.g. "Major: 1, Minor: 2, Build: 3, ReleaseVersion: R1".
 */
package com.nokia.em.poseidon.services.cl.conf.node;

public class Version extends VersionDesc {

	private String myReleaseVersion;

	public Version() {
		super();
	}

	public String getReleaseVersion() {
		return myReleaseVersion;
	}

	public void setReleaseVersion(final String releaseVersion) {
		myReleaseVersion = releaseVersion;
	}

	public String toString() {
		StringBuffer stringBuffer = new StringBuffer(super.toString());
		stringBuffer.append(", ReleaseVersion: ");
		stringBuffer.append(myReleaseVersion);
		return stringBuffer.toString();
	}
}
