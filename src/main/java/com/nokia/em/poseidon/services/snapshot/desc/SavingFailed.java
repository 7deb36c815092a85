package com.nokia.em.poseidon.services.snapshot.desc;

import java.util.List;

/**
 * Data class for saving all failed mediator information.
 */
public class SavingFailed {
  
  /**
   * The list is stored and returned as given, without copying, so changes made by the caller show
   * through. It is null until set.
   */
  private List<FailedMediator> myFailedMediators;
  
  public List<FailedMediator> getFailedMediators() {
    return myFailedMediators;
  }
  
  public void setFailedMediators(List<FailedMediator> failedMediators) {
    myFailedMediators = failedMediators;
  }
}
