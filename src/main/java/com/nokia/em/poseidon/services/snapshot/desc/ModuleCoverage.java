package com.nokia.em.poseidon.services.snapshot.desc;

/**
 * Represents module coverage.
 */
public class ModuleCoverage {
  
  /**
   * Null when built with the no-argument constructor, and immutable otherwise.
   */
  private String myModuleCoverge;

  /** Constructor. */
  public ModuleCoverage() {
  }

  /** Constructor. */
  public ModuleCoverage(String moduleCoverge) {
    myModuleCoverge = moduleCoverge;
  }

  /** Get module coverage. */
  public String getModuleCoverge() {
    return myModuleCoverge;
  }
}
