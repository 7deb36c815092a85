/*
 * Holds the priority attribute of a creation element in a related-parameter condition; validate
 * adds no results, so the validator only carries that attribute for callers of getPriority.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlConditionRelatedParameter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RAMLRelatedParameterCreationValidator extends RAMLRelatedParameterValidator {
	private static final long serialVersionUID = 1537542195323821602L;
	private String myPriority;

	public RAMLRelatedParameterCreationValidator(Node node, RamlConditionRelatedParameter parent) {
		super(node, parent);
		NamedNodeMap attributes = node.getAttributes();
		// Null when the element has no priority attribute.
		myPriority = readAttribute(attributes, "priority");
	}
	
	public void validate(RAMLValidationContext validationContext, Object metaData, Object objectToBeValidated) {
		// nothing to validate here
	}
	
	public String getPriority() {
		return myPriority;
	}

}
