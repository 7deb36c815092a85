package com.nokia.em.poseidon.services.snapshot.desc;

/**
 * Represents manager type.
 */
public class ManagerType {

  /**
   * Null when built with the no-argument constructor, and immutable otherwise.
   */
  private String myManagerType;
  
  /** Constructor. */
  public ManagerType() {
  }
  
  /** Constructor. */
  public ManagerType(String managerType) {
    myManagerType = managerType;
  }
  
  /** Get manager type. */
  public String getManagerType() {
    return myManagerType;
  }
}
