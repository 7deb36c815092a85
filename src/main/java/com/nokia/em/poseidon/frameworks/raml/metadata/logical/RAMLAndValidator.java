package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLOperation;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLRelatedParameter;

/**
 * Applies its check only when every related parameter matches; an operation with no related
 * parameters always passes straight to validation.
 */
public class RAMLAndValidator extends RAMLLogicalValidatorBase {

	public RAMLAndValidator(final String targetValue, final RAMLOperation operation) {
		super(targetValue, operation);
	}

	/**
	 * Validation rule:
	 * 
	 * The value is validated only if all related values match with the set.
	 */
	@Override
	public void validate(final RAMLValidationContext validationContext, final Object metaData, final Object objectToBeValidated) {
		final RAMLOperation operation = this.getOperation();
		final RAMLParameter parameter = (RAMLParameter)objectToBeValidated;
		RAMLRelatedParameter allScope = null;
		for (final RAMLRelatedParameter rp : operation.getRelatedParameters()) {
			// If several related parameters have scope ALL, the last one wins, but only after all
			// of them have matched.
			if ("ALL".equals(rp.getScope())) {
				allScope = rp;
			}
			// The match test runs for ALL-scope entries too, so a non-matching ALL entry still
			// ends validation.
			if (!this.hasMatchingValue(rp, parameter)) {
				// A related value does not match, so the rule does not apply
				return;
			}
		}
		// Still here, so all related parameter values match
		if (allScope != null) {
			// Handle as if the parameter is a part of list scope
			this.validateScopeAllValues(allScope, validationContext, operation, parameter);
		}
		else {
			// Reached with no ALL-scope entry, including when the related parameter list is empty.
			this.validateValue(validationContext, operation, parameter);
		}
	}

}
