/*
 * Checks numeric related parameters, alone or as entries of a parameter list, against inclusive
 * minimum and maximum bounds and a step read from a range element. validate routes each parameter
 * to validateParameter, which scales decimal values into display units. It then runs the bound and
 * step checks independently and adds one result per failed check through addValidationError. List
 * entries are tagged by setting the context index and a listName property on the shared simple
 * type before each call. Objects of other types are ignored.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameterList;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationErrorMessageFactory;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlConditionRelatedParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLDecimal;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLDecimalValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSimpleType;
import com.nokia.em.poseidon.util.GeneralUtils;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

	public class RAMLRelatedParameterRangeValidator extends RAMLRelatedParameterValidator {
		private static final long serialVersionUID = 4167026462106877104L;
		/**
		 * Raw attribute strings; null means that check is skipped.
		 */
		private String myMinIncl;
		private String myMaxIncl;
		private String myStep;
		
		public RAMLRelatedParameterRangeValidator(Node node, RamlConditionRelatedParameter parent) {
			super(node, parent);
			NamedNodeMap attributes = node.getAttributes();
			myMinIncl = readAttribute(attributes, "minIncl");
			myMaxIncl = readAttribute(attributes, "maxIncl");
			myStep = readAttribute(attributes, "step");
		}
		
		@Override
		public void validate(RAMLValidationContext validationContext, Object metaData, Object objectToBeValidated) {
			if (objectToBeValidated instanceof RAMLParameter) {
				validateParameter(validationContext, metaData, objectToBeValidated);
			}
			else if (objectToBeValidated instanceof RAMLParameterList) {
				RAMLParameterList pList = (RAMLParameterList) objectToBeValidated;
				List<RAMLParameter> pListParameters = pList.getParameters();
				// One simple type serves every entry, so its listName property is overwritten per
				// entry before the entry is validated.
				RAMLSimpleType simpleType = (RAMLSimpleType)((RAMLMetaParameter) metaData).getValueType();
				for (int i = 0; i < pListParameters.size(); i++) {
					validationContext.setValidatedObjectIndex(i);
					RAMLParameter ramlParameter = pListParameters.get(i);
					String listParamName = MessageFormat.format(myRB.getString("RAMLValidation.List.Parameter.Name.Index"), new Object[]{pList.getName(), Integer.toString(i + 1)});
					simpleType.putProperty("listName", listParamName);
					validateParameter(validationContext, metaData, ramlParameter);
				}
			} 
		}

		private void validateParameter(
				RAMLValidationContext validationContext, Object metaData,
				Object objectToBeValidated) {
			RAMLParameter parameterToBeValidated = (RAMLParameter) objectToBeValidated;
			RAMLMetaParameter metaParameter = (RAMLMetaParameter)metaData;
			
			String value = parameterToBeValidated.getValue();
			// A null or empty value skips all range checks and instead reports a mandatory error
			// with an empty UI value.
			if (value !=null && !GeneralUtils.isEmptyString(value)) {
				String uiValue = value;
				double valueToBeValidated = RAMLLogicalValidatorBase.parseDouble(value);
				RAMLSimpleType parameterType = (RAMLSimpleType) metaParameter.getValueType();
				// Decimal types are compared in scaled form: with multiplier 10, divisor 4 and
				// shift 1, a stored 6 becomes 6*10/4+1 = 16, which is what the bounds and step
				// see.
				if(parameterType instanceof RAMLDecimal) {
					Integer multiplier = (Integer) ((RAMLDecimal) parameterType).getMultiplier();
					Integer divisor = (Integer) ((RAMLDecimal) parameterType).getDivisor();
					Double shift = (Double) ((RAMLDecimal) parameterType).getShift();
					// Values listed as special are compared unscaled.
					if (!RAMLDecimalValidator.isSpecialValue(valueToBeValidated, ((RAMLDecimal) parameterType).getSpecialValues())) {
						valueToBeValidated = valueToBeValidated * multiplier.intValue(); 
						valueToBeValidated = valueToBeValidated / divisor.intValue(); 
						valueToBeValidated = valueToBeValidated + shift; 
						// The message shows the scaled number only when scaling changes something;
						// with 1, 1 and 0 it keeps the stored text.
						if ((multiplier.intValue() != 1) || (divisor.intValue() != 1) || (shift != 0)) {
							uiValue = String.valueOf(valueToBeValidated);
						}
					}
				}
				// Both bounds are inclusive: with minIncl 0 and maxIncl 100, 0 and 100 pass and
				// 100.5 reports maxIncl.
				if(myMinIncl != null && RAMLLogicalValidatorBase.parseDouble(myMinIncl) > valueToBeValidated) {
					addValidationError(validationContext, metaParameter, parameterToBeValidated, uiValue, "minIncl");			
				}
				if(myMaxIncl != null && RAMLLogicalValidatorBase.parseDouble(myMaxIncl) < valueToBeValidated) {
					addValidationError(validationContext, metaParameter, parameterToBeValidated, uiValue, "maxIncl");		
				}
				// Step is checked as a remainder of the scaled value from zero, not from minIncl,
				// so with step 0.5 the value 2.5 passes and 2.3 fails. The remainder is taken on
				// the decimal forms of the values, so decimal steps such as 0.1 work as expected.
				if(myStep != null && !isMultipleOfStep(valueToBeValidated, RAMLLogicalValidatorBase.parseDouble(myStep))) {
					addValidationError(validationContext, metaParameter, parameterToBeValidated, uiValue, "step");			
				}
			} else {
				addValidationError(validationContext, metaParameter, parameterToBeValidated, "", "mandatory");
			}
		}

		/**
		 * For a zero, NaN or infinite operand BigDecimal cannot be used, so plain double remainder
		 * decides. A zero step gives NaN and fails, a NaN or infinite value fails, and an infinite
		 * step passes only a value of zero.
		 */
		private static boolean isMultipleOfStep(double value, double step) {
			if (step == 0 || Double.isNaN(value) || Double.isInfinite(value) || Double.isNaN(step) || Double.isInfinite(step)) {
				return value % step == 0;
			}
			// A signum of 0 means no remainder; a negative multiple such as -1.5 with step 0.5
			// also passes.
			return BigDecimal.valueOf(value).remainder(BigDecimal.valueOf(step)).signum() == 0;
		}

		private void addValidationError(
				RAMLValidationContext validationContext,
				RAMLMetaParameter metaParameter,
				RAMLParameter parameterToBeValidated, String uiValue, String errorType) {
			// errorType tells the message factory which check failed: minIncl, maxIncl, step or
			// mandatory.
			String details = RAMLValidationErrorMessageFactory.createRangeErrorMessage(this, metaParameter, parameterToBeValidated, uiValue, errorType);	
			RAMLValidationResult validationError = RAMLLogicalValidatorBase.generateValidationError(metaParameter, parameterToBeValidated, details);
			validationError.setRelationshipId(getRelationshipId());
			validationContext.addResult(validationError);
		}
		
		public String getMinIncl() {
			return myMinIncl;
		}

		public String getMaxIncl() {
			return myMaxIncl;
		}

		public String getStep() {
			return myStep;
		}
		
	}
