package com.nokia.em.poseidon.services.snapshot.desc;

/**
 * Data class for saving the name of a failed mediator
 */
public class FailedMediator {
  private String myName;

  /**
   * The no-argument constructor leaves the name null.
   */
  public FailedMediator() {
  }

  public FailedMediator(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }
}
