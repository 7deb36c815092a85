/*
 * Reports a related parameter whose parent has more target values than the limit in the element's
 * value attribute. validate reads the count from the shared parent condition parameter, not from
 * the object being validated, and adds at most one error to the context.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationErrorMessageFactory;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlConditionRelatedParameter;

import java.util.List;

import org.w3c.dom.Node;

public class RAMLRelatedParameterMultiplicityValidatior extends RAMLRelatedParameterValidator {
	private static final long serialVersionUID = 19710177836742503L;

	public RAMLRelatedParameterMultiplicityValidatior(Node node, RamlConditionRelatedParameter parent) {
		super(node, parent);
	}
	
	public void validate(RAMLValidationContext validationContext, Object metaData, Object objectToBeValidated) {
		RAMLParameter parameterToBeValidated = (RAMLParameter) objectToBeValidated;
		RAMLMetaParameter metaParameter = (RAMLMetaParameter) metaData;
		List<String> targetValues = myParentParameter.getTargetParameterValues();
		// Strictly greater: with value 2, two target values pass and three add an error; the
		// validated parameter and meta parameter only feed the message.
		if (targetValues.size() > RAMLLogicalValidatorBase.parseInt(myValue)) {
			String details = RAMLValidationErrorMessageFactory.createMultiplicityErrorMessage(metaParameter, parameterToBeValidated, myParentParameter, myValue);
			validationContext.addResult(RAMLLogicalValidatorBase.generateValidationError(metaParameter, parameterToBeValidated, details));
		}
	}
	
}
