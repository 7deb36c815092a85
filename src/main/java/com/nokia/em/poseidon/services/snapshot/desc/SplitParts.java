package com.nokia.em.poseidon.services.snapshot.desc;

/**
 * Data class for saving split parts information.
 */
public class SplitParts {

  /**
   * Kept as an unparsed string, and null with the no-argument constructor.
   */
  private String mySplitParts;
  
  public SplitParts() {
    
  }
  
  public SplitParts(String splitParts) {
    mySplitParts = splitParts;
  }
  
  public String getSplitParts() {
    return mySplitParts;
  }
}
