package com.nokia.em.poseidon.services.snapshot.desc;

/**
 * Represents saving date.
 */
public class SavingDate {

  /**
   * Unlike most holders here, the date can be replaced after construction. It is null if never
   * set.
   */
  private String mySavingDate;

  /** Constructor. */
  public SavingDate() {
  }

  /** Constructor. */
  public SavingDate(String savingDate) {
    mySavingDate = savingDate;
  }

  /** Get saving date. */
  public String getSavingDate() {
    return mySavingDate;
  }

  /** Set saving date. */
  public void setSavingDate(String savingDate) {
    this.mySavingDate = savingDate;
  }
}
