/*
 * Supplies one shared filter, created on first request through the static accessor, that reports
 * no parameter as unchangeable.
 */
package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.gui.raml.edit.RAMLUnmodifiableFilter;

/**
 * Implements simple unmodifiable filter which doesn't filter anything out
 *
 */
public class DefaultUnmodifiableFilter implements RAMLUnmodifiableFilter {
  private static DefaultUnmodifiableFilter theInstance = null;
  private DefaultUnmodifiableFilter()
  {
  }
  public static DefaultUnmodifiableFilter getInstance() {
    if (theInstance == null) {
      theInstance = new DefaultUnmodifiableFilter();
    }
    return theInstance;
  }
  public boolean isUnchangeable(RAMLMetaParameter metaP) {
    // Returns false whatever is passed, including null, since the argument is never read.
    return false;
  }
}
