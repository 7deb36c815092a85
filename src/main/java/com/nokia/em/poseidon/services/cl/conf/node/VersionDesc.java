/*
 * Stores major, minor, feature build, build and patch numbers, each with a flag saying whether it
 * was set. The setters write both the number and the flag; the delete methods exist only for
 * major, minor and build and clear just the flag. The getters return the stored number whatever
 * the flag says, while getVersionAsString goes by the flags.
 */
package com.nokia.em.poseidon.services.cl.conf.node;

public class VersionDesc {

	private int myMajor;
	/**
	 * A separate flag is kept because 0 is a valid number; after deleteMajor, getMajor still
	 * returns the old value.
	 */
	private boolean myHasmajor;
	private int myMinor;
	private boolean myHasminor;
	// Feature Build
	private int myFeatureBuild;
	private boolean myHasFeatureBuild;
	private int myBuild;
	private boolean myHasbuild;
	private int myPatch;
	private boolean myHasPatch;

	public VersionDesc() {
		super();
	}

	public void deleteBuild() {
		myHasbuild = false;
	}

	public void deleteMajor() {
		myHasmajor = false;
	}

	public void deleteMinor() {
		myHasminor = false;
	}

	public int getBuild() {
		return myBuild;
	}

	public int getMajor() {
		return myMajor;
	}

	public int getFeatureBuild() {
		return myFeatureBuild;
	}

	public int getPatch() {
		return myPatch;
	}

	public int getMinor() {
		return myMinor;
	}

	public boolean hasBuild() {
		return myHasbuild;
	}

	public boolean hasMajor() {
		return myHasmajor;
	}

	public boolean hasMinor() {
		return myHasminor;
	}

	public boolean hasFeatureBuild() {
		return myHasFeatureBuild;
	}

	public boolean hasPatch() {
		return myHasPatch;
	}

	public void setBuild(final int build) {
		myBuild = build;
		myHasbuild = true;
	}

	public void setMajor(final int major) {
		myMajor = major;
		myHasmajor = true;
	}

	public void setMinor(final int minor) {
		myMinor = minor;
		myHasminor = true;
	}

	public void setfeatureBuild(final int fb) {
		myFeatureBuild = fb;
		myHasFeatureBuild = true;
	}

	public void setPatch(final int patch) {
		myPatch = patch;
		myHasPatch = true;
	}

	/**
	 * Returns current version as string, made of major, minor and build in
	 * that order, as far as each of them is set.
	 * @return formatted string or empty string if major is missing.
	 */
	public String getVersionAsString() {
		String version = "";
		// The parts are nested, so with major 5 and build 7 but no minor the result is "5"; with
		// all three set as 5, 2 and 7 it is "5.2.7".
		if (hasMajor()) {
			version = String.valueOf(getMajor());
			if (hasMinor()) {
				version += "." + getMinor();
				if (hasBuild()) {
					version += "." + getBuild();
				}
			}
		}
		return version;
	}

	public String toString() {
		// Prints the raw numbers even when unset, where they read 0, and leaves out feature build
		// and patch.
		StringBuffer stringBuffer = new StringBuffer("Major: ");
		stringBuffer.append(myMajor);
		stringBuffer.append(", Minor: ");
		stringBuffer.append(myMinor);
		stringBuffer.append(", Build: ");
		stringBuffer.append(myBuild);
		return stringBuffer.toString();
	}
}
