package com.nokia.em.poseidon.services.snapshot.desc;

/**
 * Represents log coverage.
 */
public class LogCoverage {

  /**
   * Null when built with the no-argument constructor, and immutable otherwise.
   */
  private String myLogCoverge;

  /** Constructor. */
  public LogCoverage() {
  }

  /** Constructor. */
  public LogCoverage(String logCoverge) {
    myLogCoverge = logCoverge;
  }

  /** Get log coverage. */
  public String getLogCoverge() {
    return myLogCoverge;
  }
}
