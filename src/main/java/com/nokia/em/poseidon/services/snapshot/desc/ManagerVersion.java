package com.nokia.em.poseidon.services.snapshot.desc;

/**
 * Represents Manager version
 */
public class ManagerVersion {

  /**
   * The parts are kept as strings and never parsed here. Each stays null until its setter is
   * called, and the parts are set independently.
   */
  private String myMinorVersion;
  private String myMajorVersion;
  private String myBuildVersion;
  
  /** Get minor manager version. */
  public String getMinor() {
    return myMinorVersion;
  }
  
  /** Get major manager version. */
  public String getMajor() {
    return myMajorVersion;
  }
  
  /** Get build manager version. */
  public String getBuild() {
    return myBuildVersion;
  }
  
  /** Set minor manager version. */
  public void setMinor(String minorVersion) {
    myMinorVersion = minorVersion;
  }
  
  /**Set major manager version. */
  public void setMajor(String majorVersion) {
    myMajorVersion = majorVersion;
  }
  /**
   * Set build manager version.
   */
  public void setBuild(String buildVersion) {
    myBuildVersion = buildVersion;
  }
  
}
