/*
 * Looks up a hardware property's current value and its display name by key.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

public interface RAMLHWPropertySupplier {
	String getValue(String property);
	String getDisplayName(String property);
}
