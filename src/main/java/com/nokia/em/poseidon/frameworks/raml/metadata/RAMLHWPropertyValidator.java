/*
 * Contract for a check that returns a pass flag and a failure reason.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

public interface RAMLHWPropertyValidator {
	boolean validate();
	String getReason();
}
