/*
 * Checks how often a related parameter or list occurs against bounds read from an occurs element,
 * and how many different values one parameter takes across a list. The constructor reads four
 * optional attributes. validate picks the count by the type of the object, runs each configured
 * bound independently, and adds one result per broken bound to the context, each tagged with this
 * validator's relationship id. The getters let the message factory read the bounds back when it
 * builds the text.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import com.nokia.em.poseidon.frameworks.raml.RAMLItem;
import com.nokia.em.poseidon.frameworks.raml.RAMLList;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationErrorMessageFactory;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlConditionRelatedParameter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RAMLRelatedParameterOccursValidator extends RAMLRelatedParameterValidator {
	private static final long serialVersionUID = -5547660547553302741L;
	/**
	 * Bounds are kept as the raw attribute strings; null means the bound is not set and its check
	 * is skipped.
	 */
	private String myMinOccurs;
	private String myExactOccurs;
	private String myMaxOccurs;
	private String myMaxDifferentOccurs;

	private transient Logger myLogger = Logger.getLogger(getClass());

	public RAMLRelatedParameterOccursValidator(Node node, RamlConditionRelatedParameter parent) {
		super(node, parent);
		readAttributes(node);
	}

	private void readAttributes(Node node) {
		NamedNodeMap attributes = node.getAttributes();
		myMinOccurs = readAttribute(attributes, "minOccurs");
		myMaxOccurs = readAttribute(attributes, "maxOccurs");
		myExactOccurs = readAttribute(attributes, "exactOccurs");
		myMaxDifferentOccurs = readAttribute(attributes, "maxDifferentOccurs");
	}

	public void validate(RAMLValidationContext validationContext, Object metaData,
			Object objectToBeValidated) {
		RAMLList myListToBeValidated = null;
		RAMLMetaParameter metaParameter = (RAMLMetaParameter) metaData;
		int occurrence = 0;
		// A parameter is counted by the parent's target values. A list also keeps its own
		// reference, and the bound checks below then use the list's size. Any other object leaves
		// the count at 0, so minOccurs 1 would then report.
		if (objectToBeValidated instanceof RAMLParameter) {
			occurrence = myParentParameter.getTargetParameterValues().size();
			
		} else if (objectToBeValidated instanceof RAMLList){
			occurrence = myParentParameter.getTargetLists().size();
			myListToBeValidated = (RAMLList) objectToBeValidated;
		}
		// The checks are not exclusive: with exactOccurs 2, minOccurs 3 and a count of 1, both
		// this check and the minOccurs check add an error.
		if (myExactOccurs != null && RAMLLogicalValidatorBase.parseInt(myExactOccurs) != ((myListToBeValidated == null) ? occurrence : myListToBeValidated.size())) {
			String details = RAMLValidationErrorMessageFactory.createParameterOccurrenceErrorMessage(this, metaParameter, objectToBeValidated, "exactOccurs");
			// The context is pointed at the object before the result is built and added.
			validationContext.setValidatedObject(objectToBeValidated);
			RAMLValidationResult result =  RAMLLogicalValidatorBase.generateValidationError(metaParameter, objectToBeValidated, details);
			result.setRelationshipId(getRelationshipId());
			validationContext.addResult(result);
		}
		if(myMinOccurs != null && RAMLLogicalValidatorBase.parseInt(myMinOccurs) > ((myListToBeValidated == null) ? occurrence : myListToBeValidated.size())) {
			String details = RAMLValidationErrorMessageFactory.createParameterOccurrenceErrorMessage(this, metaParameter, objectToBeValidated, "minOccurs");
			validationContext.setValidatedObject(objectToBeValidated);
			RAMLValidationResult validationError = RAMLLogicalValidatorBase.generateValidationError(metaParameter, objectToBeValidated, details);
			validationError.setRelationshipId(getRelationshipId());
			validationContext.addResult(validationError);
		}
		if (myMaxOccurs != null && RAMLLogicalValidatorBase.parseInt(myMaxOccurs) < ((myListToBeValidated == null) ? occurrence : myListToBeValidated.size())) {
			String details = RAMLValidationErrorMessageFactory.createParameterOccurrenceErrorMessage(this, metaParameter, objectToBeValidated, "maxOccurs");	
			validationContext.setValidatedObject(objectToBeValidated);
			RAMLValidationResult result =  RAMLLogicalValidatorBase.generateValidationError(metaParameter, objectToBeValidated, details);
			result.setRelationshipId(getRelationshipId());
			validationContext.addResult(result);
		}

		// Only applies to lists, since it reads the parent's parameter from each list item.
		if (myMaxDifferentOccurs != null && myListToBeValidated != null) {
			List<String> values = new ArrayList<String>();
			try {
				// Collects distinct values in first-seen order, and items without the parameter
				// are skipped. With values a, b, a and maxDifferentOccurs 1, the two distinct
				// values give an error.
				for (Object item : myListToBeValidated.getListObjects()) {
					RAMLParameter parameter = ((RAMLItem) item).getParameter(myParentParameter.getParamName());
					if (parameter != null) {
						if (!values.contains(parameter.getValue())) 
							values.add(parameter.getValue());
					}
				}

				if (RAMLLogicalValidatorBase.parseInt(myMaxDifferentOccurs) < values.size()) {
					Object[] texts = {myParentParameter.getParamName(), metaParameter.getName(), metaParameter.getFullName(), myMaxDifferentOccurs, values.size()};
					String details = MessageFormat.format(myRB.getString("RAMLValidation.MaxDifferentOccur.ParameterPerList_Text"), texts) + getDetailReason();
					validationContext.setValidatedObject(objectToBeValidated);
					RAMLValidationResult result =  RAMLLogicalValidatorBase.generateValidationError(metaParameter, objectToBeValidated, details);
					result.setRelationshipId(getRelationshipId());
					validationContext.addResult(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myLogger.debug("Failed to validate Parameter/List:" + metaParameter.getName() + ", please check the definition of relatedConditions in PDDB.");
			}
		}
	}

	public String getMinOccurs() {
		return myMinOccurs;
	}

	public String getExactOccurs() {
		return myExactOccurs;
	}

	public String getMaxOccurs() {
		return myMaxOccurs;
	}

	public String getMaxDifferentOccurs() {
		return myMaxDifferentOccurs;
	}
}
