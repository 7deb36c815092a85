package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLValidator;

/**
 * Top element of RAML value hierarchy. Each value must be capable of doing validation.
 * 
 * 
 */
public interface RAMLValue extends RAMLValidator {

  /**
   * SIMPLE is returned by RAMLSimpleType.
   */
  public enum Type {
    SIMPLE, COMPLEX
  }

  /**
   * Type of value.
   * 
   * @return whether the value is simple or complex
   */
  public Type getType();
}
