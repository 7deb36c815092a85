package com.nokia.em.poseidon.services.snapshot.desc;

/**
 * Data class for saving Manager short name
 */
public class ManagerShortName {

  /**
   * Null when built with the no-argument constructor, and immutable otherwise.
   */
  private String myManagerShortName;
  
  public ManagerShortName() {
  }
  
  public ManagerShortName(String managerName) {
    myManagerShortName = managerName;
  }
  
  public String getManagerShortName() {
    return myManagerShortName;
  }
}
