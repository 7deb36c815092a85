package com.nokia.em.poseidon.services.snapshot.desc;

/**
 * Represents snapshot description.
 */
public class SnapshotDescription {

  /**
   * Null when built with the no-argument constructor, and immutable otherwise.
   */
  private String myDescripion;

  /** Constructor. */
  public SnapshotDescription() {
  }

  /** Constructor. */
  public SnapshotDescription(String description) {
    myDescripion = description;
  }

  /** Get snapshot description. */
  public String getDescripion() {
    return myDescripion;
  }
}
