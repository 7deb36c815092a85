/*
 * Defines the single check a filter makes: whether a given parameter is unchangeable.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;

public interface RAMLUnmodifiableFilter {
  boolean isUnchangeable(RAMLMetaParameter metaP);
}
