/*
 * Represents one operation element in a validation condition tree, whose value attribute says how
 * its child pRef parameters and nested condition elements combine. Construction parses those
 * children from the DOM. Before evaluation the caller pushes the parameter, list, managed object
 * or meta parameter down the tree through the set methods, which also rebuild each pRef's location
 * and reason. areAllRequirementsTrue evaluates the children and records their reasons, and for AND
 * both validate and the two has...Check methods call it to decide whether to descend into the
 * children.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.frameworks.raml.RAMLList;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationErrorMessageFactory;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.RAMLLogicalValidatorBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RAMLOperation implements RAMLValidator, Serializable
{    
	private static final long serialVersionUID = 5754259470746619241L;
	/**
	 * Set by the two-argument constructor or setParentCondition; getRelationshipId reads through
	 * it, so that call throws NullPointerException when no parent was set.
	 */
	private RAMLCondition myParentCondition;
	private String myOperationValue;	
	private List<RAMLCondition> myConditions;
	private List<RamlConditionRelatedParameter> myParameters; 
	/**
	 * Reasons from the latest areAllRequirementsTrue call; the TreeSet keeps them sorted and drops
	 * duplicates.
	 */
	private SortedSet<String> myReason = new TreeSet<>();

	public RAMLOperation(Node referenceNode, RAMLCondition parent)
	{
		this(referenceNode);
		setParentCondition(parent);
    }

	/**
	 * The lists are created before reading because readElement appends to them.
	 */
	public RAMLOperation(Node referenceNode)
	{
		myConditions = new ArrayList<>();
		myParameters = new ArrayList<>();
		readAttributes(referenceNode);
		readElement(referenceNode);
	}

	private void readAttributes(Node referenceNode) {
		NamedNodeMap attributes = referenceNode.getAttributes();
		// Stays null when the attribute is missing; the null-tolerant checks, validate included,
		// treat that like OR.
		myOperationValue = readAttribute(attributes, "value"); 		
	}

	private String readAttribute(NamedNodeMap attributes, String name) {
		Node attr = attributes.getNamedItem(name);
		return attr == null ? null : attr.getNodeValue();
	}

	/**
	 * Children are kept in document order; any node not named pRef or condition, such as
	 * whitespace text, is skipped. Calling this again appends to the existing lists rather than
	 * replacing them.
	 */
	public void readElement(Node conditionNode) {
		NodeList childNodes = conditionNode.getChildNodes();
		Node childNode = null;
		for (int i = 0; i < childNodes.getLength(); i++)
		{
			childNode = childNodes.item(i);
			if (childNode.getNodeName().equals("pRef")) { 
				myParameters.add(new RamlConditionRelatedParameter(childNode));
			}
			if (childNode.getNodeName().equals("condition")) { 
				myConditions.add(new RAMLCondition(childNode));
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("RAMLOperation: ");
		sb.append(myOperationValue);
		sb.append(" related params: ");
		for (RamlConditionRelatedParameter parameter : myParameters) {
			sb.append(parameter.toString());
		}
		sb.append("related condition:");
		for (RAMLCondition condition : myConditions) {
			sb.append(condition.toString());
		}
		return sb.toString();
	}
	
	/**
	 * Only the nested condition elements are written inside the tag; the pRef children are not
	 * serialized.
	 */
	public String toXmlString() {
		StringBuilder tagData = new StringBuilder();
		tagData.append("<operation");
		tagData.append(" value=\"");
		tagData.append(myOperationValue);
		tagData.append("\"");
		tagData.append(">");
		tagData.append("\n");
		for (RAMLCondition condition : myConditions) {
			tagData.append(condition.toXmlString());
		}
        tagData.append("</operation>");
		tagData.append("\n");
		return tagData.toString();
	}

	public String getOperationValue()
	{
		return myOperationValue;
	}

	/**
	 * Returns a new flat list: this operation's own pRefs first, then each nested condition's
	 * parameters in order.
	 */
	public List<RamlConditionRelatedParameter> getAllRelatedParameters()
	{
		List<RamlConditionRelatedParameter> parameters = new ArrayList<>();
		parameters.addAll(myParameters);
		for (RAMLCondition condition : myConditions)		
			parameters.addAll(condition.getAllRelatedParameters());
		return parameters;
	}
	/**
	 * Defined only when there is exactly one child in total. For example, one pRef and no
	 * conditions parses that pRef's result value, while two pRefs, or none, give -1.
	 */
	public double getParameterValue()
	{
		if((myConditions.size() + myParameters.size()) == 1) {
			if (myConditions.size() == 1)
				return RAMLLogicalValidatorBase.parseDouble(myConditions.get(0).getCalculationValue());
			else if (myParameters.size() == 1)
				return RAMLLogicalValidatorBase.parseDouble(myParameters.get(0).getResultValue());
		}
		return -1;
	}
    
    /**
     * A condition is used only when it is the sole child; every other shape takes the first pRef,
     * so an operation with no pRef children throws IndexOutOfBoundsException at get(0).
     */
    public String getFormsOfOperation() {
		if(((myConditions.size() + myParameters.size()) == 1) && (myConditions.size() == 1))// if the only element here is a condition.
            return myConditions.get(0).getFormsOfCalculation(true);
        else
            return myParameters.get(0).getFormsOfCalculation(); 
	}

	/**
	 * For OR or a missing value, any child with a min-occurs check answers true. For AND the
	 * children are asked only when areAllRequirementsTrue holds, which also refreshes the reasons.
	 * Any other value gives false.
	 */
	public boolean hasMinOccursCheck(RAMLManagedObject moToBeValidated) {
		if (myOperationValue == null || myOperationValue.equals("OR")) {
			for (RamlConditionRelatedParameter parameter : myParameters)
				if (parameter.hasMinOccursCheck(moToBeValidated))
					return true;
			for (RAMLCondition condition : myConditions)
				if (condition.hasMinOccursCheck(moToBeValidated))
					return true;
		} else if (myOperationValue.equals("AND") && areAllRequirementsTrue()) {
			for (RamlConditionRelatedParameter parameter : myParameters)
				if (parameter.hasMinOccursCheck(moToBeValidated))
					return true;
			for (RAMLCondition condition : myConditions)
				if (condition.hasMinOccursCheck(moToBeValidated))
					return true;
		}
		return false;
	}

	/**
	 * Same shape as hasMinOccursCheck, asking each child for a mandatory check instead.
	 */
	public boolean hasMandatoryCheck(RAMLManagedObject moToBeValidated) {
		if (myOperationValue == null || myOperationValue.equals("OR")) {
			for (RamlConditionRelatedParameter parameter : myParameters)
				if (parameter.hasMandatoryCheck(moToBeValidated))
					return true;
			for (RAMLCondition condition : myConditions)
				if (condition.hasMandatoryCheck(moToBeValidated))
					return true;
		} else if (myOperationValue.equals("AND") && areAllRequirementsTrue()) {
			for (RamlConditionRelatedParameter parameter : myParameters)
				if (parameter.hasMandatoryCheck(moToBeValidated))
					return true;
			for (RAMLCondition condition : myConditions)
				if (condition.hasMandatoryCheck(moToBeValidated))
					return true;
		}
		return false;
	}

	/**
	 * The parameter is attached to every child first so their values and reasons reflect it.
	 * A missing operation value is treated as OR.
	 */
	@Override
	public void validate(RAMLValidationContext validationContext, Object metaData, Object objectToBeValidated) { 
		RAMLParameter parameterToBeValidated = (RAMLParameter) objectToBeValidated;
		RAMLMetaParameter metaParameter = (RAMLMetaParameter)metaData;
		setRAMLParameter(parameterToBeValidated);
		// When the pRefs form a calculation, their computed result is compared with the
		// parameter's value by String.equals, so the match is textual, and a mismatch adds one
		// error built with EQUAL. Otherwise the children are validated only when every requirement
		// holds.
		if("AND".equals(myOperationValue)){
			if(RAMLLogicalValidatorBase.shouldRelatedParamCal(myParameters)){
				String result = RAMLLogicalValidatorBase.doRelatedParamCal(myParameters);
				if(!result.equals(parameterToBeValidated.getValue())){
					String details = RAMLValidationErrorMessageFactory.generatedCalculationClauseStart(metaParameter, parameterToBeValidated, "EQUAL", result);
					validationContext.addResult(RAMLLogicalValidatorBase.generateValidationError(metaParameter, parameterToBeValidated, details));
				}
			}else if(areAllRequirementsTrue()){
				validateConditions(validationContext, metaData, objectToBeValidated);
				validateParameters(validationContext, metaData, objectToBeValidated);
			}
		}
		// Values other than AND, OR and null, such as EQUAL or MIN, add no results here.
		if(myOperationValue == null || myOperationValue.equals("OR")){
			validateConditions(validationContext, metaData, objectToBeValidated);
			validateParameters(validationContext, metaData, objectToBeValidated);
		}
	}

	private void validateConditions(RAMLValidationContext validationContext, Object metaData, Object objectToBeValidated) {
		if(myConditions.size() != 0) {										
			for (RAMLCondition condition : myConditions)
				condition.validate(validationContext, metaData, objectToBeValidated);
		}
	}	
	
	private void validateParameters(RAMLValidationContext validationContext, Object metaData, Object objectToBeValidated) {
		if (myParameters.size() != 0) {
			for (RamlConditionRelatedParameter parameter : myParameters) {
				// Only pRefs whose validation already matched are validated further.
				if (parameter.isValidationMatched()) {
					parameter.validate(validationContext, metaData, objectToBeValidated);
				}
			}
		}
	}

	public boolean areAllRequirementsTrue() {
		// Cleared first, so the set holds only this evaluation's reasons; every false result below
		// leaves it empty.
		myReason.clear();

		// OR: nested conditions are tried before pRefs, and the first true child wins, keeping
		// only its reasons. Unlike in validate, a null value does not count as OR here; it reaches
		// the final branch and needs every child to be true.
		if ("OR".equals(myOperationValue)) {
			for (RAMLCondition condition: myConditions)
				if (condition.areAllRequirementsTrue()) {					
					myReason.addAll(condition.getReasons());
					return true;
				}

			for (RamlConditionRelatedParameter parameter: myParameters) {
				if (parameter.isValidationMatched()) {
					if (parameter.isErrorReasonVisible())
						myReason.add(parameter.getReason());
					return true;
				}
			}

			return false;
		}
		else if ("EQUAL".equals(myOperationValue) || 
				 "NOT_EQUAL".equals(myOperationValue)) {
			// Without exactly two pRefs the comparison is treated as satisfied with no reason,
			// e.g. one pRef gives true.
			if (myParameters.size() != 2) 
				return true;

				boolean isSame = myParameters.get(0).hasSameValue(myParameters.get(1));

				if ((isSame && "EQUAL".equals(myOperationValue)) ||
					(!isSame && "NOT_EQUAL".equals(myOperationValue))) {
					myReason.add(RAMLValidationErrorMessageFactory.generateReasonClause(this));
					return true;
				}
				return false;
		}
		else // AND and any other operation
		{
			// Reasons are gathered locally and committed only after every child passes; with no
			// children at all the result is true.
			List<String> reasons = new ArrayList<>();
			for (RAMLCondition condition: myConditions) 
				if (condition.areAllRequirementsTrue())
					reasons.addAll(condition.getReasons());
				else
					return false;
			
			for (RamlConditionRelatedParameter parameter: myParameters) {
				if (parameter.isValidationMatched()) {
					if (parameter.isErrorReasonVisible())
						reasons.add(parameter.getReason());
				}
				else
					return false;
			}
			myReason.addAll(reasons);
			return true;
		}
	}	

	/**
	 * Returns the live set, which the next areAllRequirementsTrue call clears.
	 */
	public SortedSet<String> getReasons()
	{
		return myReason;
	}

	/**
	 * Each pRef gets its location and reason rebuilt right after attaching, so they reflect the
	 * new parameter; nested conditions receive the parameter too.
	 */
	public void setRAMLParameter(RAMLParameter ramlparameter) {
		for (RamlConditionRelatedParameter parameter : myParameters) {
			parameter.setRAMLParameter(ramlparameter);
			parameter.createParameterLocation();
			parameter.createReason();
		}
		for (RAMLCondition condition : myConditions)
			condition.setRAMLParameter(ramlparameter);
	}

	public void setRAMLList(RAMLList ramlList) {
		for (RamlConditionRelatedParameter parameter : myParameters) {
			parameter.setRAMLList(ramlList);
			parameter.createParameterLocation();
			parameter.createReason();
		}
		for (RAMLCondition condition : myConditions)
			condition.setRAMLList(ramlList);
	}

	/**
	 * Unlike the other three set methods, this one does not rebuild pRef locations or reasons.
	 */
	public void setManagedObject(RAMLManagedObject managedObject) {
		for (RamlConditionRelatedParameter parameter : myParameters)
			parameter.setManagedObject(managedObject);
		for (RAMLCondition condition : myConditions)
			condition.setManagedObject(managedObject);
	}
	
	public void setMetaParameter(RAMLMetaParameter metaParameter) {
		for (RamlConditionRelatedParameter parameter : myParameters) {
			parameter.setMetaParameter(metaParameter);
			parameter.createParameterLocation();
			parameter.createReason();
		}
		for (RAMLCondition condition : myConditions)
			condition.setMetaParameter(metaParameter);		
	}
	
	public boolean isCalculativeOperation()
	{
		return RAMLLogicalValidatorBase.isCalculativeOperation(myOperationValue);
	}
	
	/**
	 * Case-insensitive, so min or Max also count; a missing value gives false.
	 */
	public boolean isMinMaxOperation() {
		if (myOperationValue == null)
			return false;
		String oper = myOperationValue.toUpperCase();
		return "MIN".equals(oper) || "MAX".equals(oper);
	}
	
	public RAMLCondition getParentCondition() {
		return myParentCondition;
	}
	public void setParentCondition(RAMLCondition parentCondition) {
		myParentCondition = parentCondition;
	}

	public String getRelationshipId() {
		return myParentCondition.getRelationshipId();
	}
	
	/**
	 * Passes the detach down to every pRef and nested condition.
	 */
	public void detachFromSCF() {
		
		if (myParameters != null) {
			for (RamlConditionRelatedParameter parameter: myParameters)
				parameter.detachFromSCF();
		}
		
		if (myConditions != null) {
			for (RAMLCondition condition: myConditions)
				condition.detachFromSCF();
		}
	}

}
