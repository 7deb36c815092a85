package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLOperation;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLRelatedParameter;

/**
 * Checks related parameters in list order and acts on the first that has scope ALL or matches.
 */
public class RAMLOrValidator extends RAMLLogicalValidatorBase {

	public RAMLOrValidator(final String targetValue, final RAMLOperation operation) {
		super(targetValue, operation);
	}

	/**
	 * Validation rule:
	 * 
	 * The value is validated if a related parameter has scope ALL or
	 * if any related value matches with the set; otherwise nothing is validated.
	 */
	@Override
	public void validate(final RAMLValidationContext validationContext, final Object metaData, final Object objectToBeValidated) {
		final RAMLOperation operation = this.getOperation();
		final RAMLParameter parameter = (RAMLParameter)objectToBeValidated;
		for (final RAMLRelatedParameter rp : operation.getRelatedParameters()) {
			// Scope ALL takes precedence even without a value match, and no later entry is
			// examined.
			if ("ALL".equals(rp.getScope())) {
				this.validateScopeAllValues(rp, validationContext, operation, parameter);
				return;
			}
			else if (this.hasMatchingValue(rp, parameter)) {
				// An empty related parameter list, or no match at all, leaves the parameter
				// unvalidated.
				this.validateValue(validationContext, operation, parameter);
				return;
			}
		}
	}

}
