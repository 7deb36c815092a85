/*
 * Holds one notes string passed to its constructor.
 */
package com.nokia.em.poseidon.services.snapshot.desc;

/**
 * Describes notes
 */
public class Notes {
  
  /**
   * Null when the no-argument constructor is used.
   */
  private String myNotes;

  /**
   * Constructor
   */
  public Notes() {
    
  }

  /**
   * Constructor
   */
  public Notes(String notes) {
    myNotes = notes;
  }

  /**
   * Get notes value.
   */
  public String getNotes() {
    if (myNotes != null) {
      return myNotes;
    }
    return myNotes;
  }
}
