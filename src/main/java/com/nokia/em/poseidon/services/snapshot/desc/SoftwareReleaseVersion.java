package com.nokia.em.poseidon.services.snapshot.desc;

/**
 * Represents software release version.
 */
public class SoftwareReleaseVersion {

  private String mySoftwareReleaseVersion;
  
  /** Constructor. */
  public SoftwareReleaseVersion() {    
  }
  
  /** Constructor. */
  public SoftwareReleaseVersion(String softwareReleaseVersion) {
    mySoftwareReleaseVersion = softwareReleaseVersion;
  }
  
  /** Get software release version. */
  public String getSoftwareReleaseVersion() {
    return mySoftwareReleaseVersion;
  }
  
  /** Set software release version. */
  public void setSoftwareReleaseVersion(String softwareReleaseVersion) {
    mySoftwareReleaseVersion = softwareReleaseVersion;
  }
  
  /** Get feature build. */
  public int getFeatureBuild() {    
    // Index 1 is the first element after the opening parenthesis.
    final int featureBuildIndex = 1;
    return getVersionElement(featureBuildIndex);
  }
  
  /** Get patch. */
  public int getPatch() {
    final int patchIndex = 3;
    return getVersionElement(patchIndex);
  }
  
  /* Splits the version at '(', '_' and ')' and parses the element at index; 0 if there are fewer than four parts. */
  private int getVersionElement(int index) {
    // For example, "A(1_2_3)" splits into A, 1, 2, 3, giving feature build 1 and patch 3. Fewer
    // than four parts yields 0. A non-numeric element throws NumberFormatException, and a null
    // version throws NullPointerException.
    String[] parts = mySoftwareReleaseVersion.split("[(_)]");
    if (parts.length < 4) {
      return 0;
    }
    return Integer.parseInt(parts[index]);
  }
}
