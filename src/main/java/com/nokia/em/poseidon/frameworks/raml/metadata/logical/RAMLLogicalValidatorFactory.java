/*
 * Chooses a logical validator from the operation's type, passing the condition's value and the
 * operation to it.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLCondition;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLOperation;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLValidator;

public class RAMLLogicalValidatorFactory {

	public static RAMLValidator createValidator(final RAMLCondition condition, final RAMLOperation operation) {
		switch (operation.getType()) {
		case AND:
			return new RAMLAndValidator(condition.getValue(), operation);
		case OR:
			return new RAMLOrValidator(condition.getValue(), operation);
		// Any type other than AND or OR gets no validator, so callers receive null.
		default:
			return null;
		}
	}

}
