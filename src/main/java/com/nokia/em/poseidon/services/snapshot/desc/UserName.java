package com.nokia.em.poseidon.services.snapshot.desc;

/**
 * Represents user name.
 */
public class UserName {

  /**
   * Null when built with the no-argument constructor, and immutable otherwise.
   */
  private String myUserName;
  
  /** Constructor. */
  public UserName() {
    
  }
  
  /** Constructor. */
  public UserName(String userName) {
    myUserName = userName;
  }
  
  /** Get user name. */
  public String getUserName() {
    return myUserName;
  }
}
