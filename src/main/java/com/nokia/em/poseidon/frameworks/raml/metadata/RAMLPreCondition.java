/*
 * Evaluates a precondition element by combining its child operation, pRef and hw elements
 * according to getValue. The reasons of whatever made it true go into a sorted set that each
 * evaluation clears. Construction parses the children, and hw elements become validators that
 * receive a supplier of hardware properties; by default that supplier looks up
 * RAMLHWPropertySupplier in the runtime only when invoked. Comparison values such as SMALLER or
 * EMPTY instead test the parameter to be validated against a target value.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.RAMLLogicalValidatorBase;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Supplier;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RAMLPreCondition extends ConditionBase {
	private static final long serialVersionUID = 6887543779912591003L;
	private SortedSet<String> myReason = new TreeSet<>();
	private List<RAMLHWPropertyValidator> myHWProperties;
	private Supplier<RAMLHWPropertySupplier> myHWPropertySupplier;

	public RAMLPreCondition(Node conditionNode) {
		this(() -> PoseidonRuntime.getRuntime().getObject(RAMLHWPropertySupplier.class), conditionNode);
	}

	/**
	 * The supplier and the hw list are assigned before readElement, which needs both for hw
	 * children.
	 */
	public RAMLPreCondition(Supplier<RAMLHWPropertySupplier> hwPropertySupplier, Node conditionNode) {
		super(conditionNode);
		myHWPropertySupplier = hwPropertySupplier;
		myHWProperties = new ArrayList<>();
		readElement(conditionNode);
	}
	/**
	 * Operations created here get no parent condition; children other than operation, pRef and hw
	 * are ignored.
	 */
	public void readElement(Node conditionNode) {
		NodeList childNodes = conditionNode.getChildNodes();
		Node childNode = null;
		for (int i = 0; i < childNodes.getLength(); i++) {
			childNode = childNodes.item(i);
			if (childNode.getNodeName().equals("operation")) {
				addOperation(new RAMLOperation(childNode));
			} else if (childNode.getNodeName().equals("pRef")) {
				addRelatedParameter(new RamlConditionRelatedParameter(childNode));
			} else if (childNode.getNodeName().equals("hw")) {
				myHWProperties.add(new RAMLHWPropertyDefaultValidator(myHWPropertySupplier, childNode));
			}
		}
	}

	public boolean isPreConditionTrue() {
		myReason.clear();
		RAMLOperation operation;
		RamlConditionRelatedParameter relatedParameter;
		// With no value, exactly one kind of child is used, checked in this order: a single
		// operation, else a single pRef, else a single hw. For example, two operations and no
		// other children fall through to false.
		if (getValue() == null) {
			if (getOperations().size() == 1) { // There is exactly one operation
				operation = getOperations().get(0);
				boolean result = operation.areAllRequirementsTrue();
				myReason.addAll(operation.getReasons());
				return result;
			} else if (getRelatedParameters().size() == 1) { // There is exactly one relatedParameter
				relatedParameter = getRelatedParameters().get(0);
				// The reason is added before the match is known, so a visible reason stays even
				// when the result is false.
				if (relatedParameter.isErrorReasonVisible())
					myReason.add(relatedParameter.getReason());
				return relatedParameter.isValidationMatched();
			} else if (myHWProperties.size() == 1) {
				if (myHWProperties.get(0).validate()) {
					myReason.add(myHWProperties.get(0).getReason());
					return true;
				}

				return false;
			}
		} else if (getValue().equals("AND")) {
			// AND: every operation, pRef and hw must hold. Reasons are committed only at the end,
			// and hw reasons are added without a visibility check.
			List<String> reasons = new ArrayList<>();
			for (RAMLOperation nOperation : getOperations()) {
				if (!nOperation.areAllRequirementsTrue())
					return false;
				if (nOperation.getReasons().size() > 0) {
					reasons.addAll(nOperation.getReasons());
				}
			}
			for (RamlConditionRelatedParameter nRelatedParameter : getRelatedParameters()) {
				if (!nRelatedParameter.isValidationMatched()) {
					return false;
				} else {
					if (nRelatedParameter.isErrorReasonVisible())
						reasons.add(nRelatedParameter.getReason());
				}

			}

			for (RAMLHWPropertyValidator propertyValidator : myHWProperties) {
				if (propertyValidator.validate())
					reasons.add(propertyValidator.getReason());
				else
					return false;
			}
			myReason.addAll(reasons);
			return true;
		} else if (getValue().equals("OR")) {
			// OR: operations are tried first, then pRefs, then hw. The first true one supplies the
			// only reason, and when none is true the method reaches the final false.
			for (RAMLOperation nOperation : getOperations()) {
				if (nOperation.areAllRequirementsTrue()) {
					myReason.addAll(nOperation.getReasons());
					return true;
				}
			}
			for (RamlConditionRelatedParameter nRelatedParameter : getRelatedParameters()) {
				if (nRelatedParameter.isValidationMatched()) {
					if (nRelatedParameter.isErrorReasonVisible())
						myReason.add(nRelatedParameter.getReason());
					return true;
				}
			}
			for (RAMLHWPropertyValidator propertyValidator : myHWProperties) {
				if (propertyValidator.validate()) {
					myReason.add(propertyValidator.getReason());
					return true;
				}
			}
		} else if (hasSpecialValue()) {

			// Comparison values add no reasons. A ready calculation compares against
			// getCalculationValue. Otherwise the first pRef must match: a pRef with a value but no
			// parameter name is compared as one result value, while the others supply a list of
			// values unless the pRefs form a calculation.
			if (isReadyForCalculation()) {
				return isCalculationTrue(getValue());
			}
			if (getRelatedParameters().size() > 0) {
				RamlConditionRelatedParameter relatedPara = getRelatedParameters().get(0);
				if (relatedPara.isValidationMatched()) {
					if (!RAMLLogicalValidatorBase.shouldRelatedParamCal(this.getRelatedParameters())) {
						if (relatedPara.getParamName() == null && relatedPara.getValue() != null) {
							String targetValue = relatedPara.getResultValue();
							String ValueToBeValidated = getParameterToBeValidated().getValue();
							return RAMLLogicalValidatorBase.isValueValid(getValue(), targetValue, ValueToBeValidated);
						} else {
							List<String> targetValues = relatedPara.getConditionRelatedParameterValues();
							String ValueToBeValidated = getParameterToBeValidated().getValue();
							return RAMLLogicalValidatorBase.isValueValid(getValue(), targetValues, ValueToBeValidated);
						}
					} else {
						String targetValue = relatedPara.getResultValue();
						String ValueToBeValidated = getParameterToBeValidated().getValue();
						return RAMLLogicalValidatorBase.isValueValid(getValue(), targetValue, ValueToBeValidated);
					}
				}
			} else {
				// Without pRefs only EMPTY and NOT_EMPTY are handled: the first operation must
				// hold, and the value is then tested against an empty target.
				if ((getValue().equals("EMPTY") || getValue().equals("NOT_EMPTY"))) {
					String targetValue = "";

					if (getOperations().size() > 0) {
						operation = getOperations().get(0);
						if (operation.areAllRequirementsTrue()) {
							String ValueToBeValidated = getParameterToBeValidated().getValue();
							return RAMLLogicalValidatorBase.isValueValid(getValue(), targetValue, ValueToBeValidated);
						}
					}
				}
			}
		}
		return false;
	}
	
	public SortedSet<String> getReason() {
		return myReason;
	}

	/**
	 * Called only after getValue was found non-null; matches the eight comparison values exactly,
	 * case included.
	 */
	private boolean hasSpecialValue() {
		if ((getValue().equals("SMALLER") 
			|| getValue().equals("SMALLER_OR_EQUAL")
			|| getValue().equals("BIGGER")
			|| getValue().equals("BIGGER_OR_EQUAL")) 
			|| (getValue().equals("EMPTY") 
				|| getValue().equals("NOT_EMPTY")) 
			|| (getValue().equals("EQUAL")  
				|| getValue().equals("NOT_EQUAL"))) 		
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns false when no parameter to validate is attached; conditionValue is the comparison
	 * operator.
	 */
	private boolean isCalculationTrue(String conditionValue) {
		String targetValue = getCalculationValue();
			
		if (getParameterToBeValidated() != null) {
			String ValueToBeValidated = getParameterToBeValidated().getValue();
			return RAMLLogicalValidatorBase.isValueValid(conditionValue, targetValue, ValueToBeValidated);
		}
		return false; 
	}		
}
