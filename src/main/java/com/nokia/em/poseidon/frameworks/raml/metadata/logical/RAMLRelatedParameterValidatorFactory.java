/*
 * Maps a condition child element to its validator by exact, case-sensitive element name: range,
 * occurs, multiplicity, validationPattern or creation. Each validator receives the element and the
 * shared parent parameter.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import com.nokia.em.poseidon.frameworks.raml.metadata.RamlConditionRelatedParameter;

import org.w3c.dom.Node;

public class RAMLRelatedParameterValidatorFactory {

	public static RAMLRelatedParameterValidator createValidator(Node node, RamlConditionRelatedParameter parameter) {
		String nodeName = node.getNodeName();
		
		if (nodeName.equals("range")) {
			return new RAMLRelatedParameterRangeValidator(node, parameter);
		}
		else if (nodeName.equals("occurs")) {
			return new RAMLRelatedParameterOccursValidator(node, parameter);
		} 
		else if (nodeName.equals("multiplicity")) {
			return new RAMLRelatedParameterMultiplicityValidatior(node, parameter);
		} else if (nodeName.equals("validationPattern")) {
			return new RAMLRelatedParameterPatternValidator(node, parameter);
		}
		else if (nodeName.equals("creation")) {
			return new RAMLRelatedParameterCreationValidator(node, parameter);
		}
		// Any other element name returns null rather than throwing.
		return null;
	}
}
