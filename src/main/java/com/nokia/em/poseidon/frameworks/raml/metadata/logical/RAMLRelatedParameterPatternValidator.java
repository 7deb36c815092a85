/*
 * Checks a related parameter, or each entry of a parameter list, against the regular expression in
 * the element's value attribute. validate hands each parameter to generatePatternValidationError,
 * which normalises the value, matches it over its full length and, on a miss, adds an error whose
 * details come from getErrorDetails. For list entries the entry name is stored as a listName
 * property on the meta parameter's simple type, which getErrorDetails reads to choose the list
 * form of the message.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameterList;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlConditionRelatedParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSimpleType;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLValue;

import java.text.MessageFormat;
import java.util.regex.Pattern;

import org.w3c.dom.Node;

public class RAMLRelatedParameterPatternValidator extends RAMLRelatedParameterValidator{
	private static final long serialVersionUID = -1419810384181407893L;

	public RAMLRelatedParameterPatternValidator(Node node, RamlConditionRelatedParameter parent) {
		super(node, parent);
	}
	
	public void validate(RAMLValidationContext validationContext, Object metaData, Object objectToBeValidated) {
		RAMLMetaParameter metaParameter = (RAMLMetaParameter) metaData;
		if(objectToBeValidated instanceof RAMLParameterList) { 
			RAMLParameterList paramListToBeValidated = (RAMLParameterList) objectToBeValidated;
			for(int i = 0; i < paramListToBeValidated.size(); i++) {
				// The context's index follows the entry so each result points at its position in
				// the list.
				validationContext.setValidatedObjectIndex(i);
				RAMLParameter ramlParameter = paramListToBeValidated.getParameters().get(i);
				String listParamName = MessageFormat.format(myRB.getString("RAMLValidation.List.Parameter.Name.Index"), new Object[]{paramListToBeValidated.getName(), Integer.toString(i + 1)});
				RAMLSimpleType simpleType = (RAMLSimpleType)metaParameter.getValueType();
				simpleType.putProperty("listName", listParamName);
				generatePatternValidationError(validationContext, metaParameter, ramlParameter);
			}
		} else { 
			RAMLParameter parameterToBeValidated = (RAMLParameter) objectToBeValidated;
			generatePatternValidationError(validationContext, metaParameter, parameterToBeValidated);
		}
	}
	private void generatePatternValidationError(
			RAMLValidationContext validationContext, RAMLMetaParameter metaParameter,
			RAMLParameter parameterToBeValidated) {
		String validatedValue = getPatternValidateValue(parameterToBeValidated);
		// Pattern.matches needs the whole value to match; a null value always counts as a
		// mismatch.
		if(validatedValue == null || !Pattern.matches(myValue, validatedValue)) {
			String details = getErrorDetails(metaParameter, parameterToBeValidated);
			RAMLValidationResult result = RAMLLogicalValidatorBase.generateValidationError(metaParameter, parameterToBeValidated, details);
			// The headline text is replaced with the generic incorrect-parameter message, and the
			// source is set to the parameter.
			result.setText(myRB.getString("RAMLValidation.Incorrect.Parameter"));
			result.setSource(parameterToBeValidated);
			result.setRelationshipId(getRelationshipId());
			validationContext.addResult(result);
		}
	}

	/**
	 * Numbers are compared in their shortest integral form: a UI value of 5.0 becomes 5, 5.5 stays
	 * 5.5, and a value that does not parse falls back to the raw stored value.
	 */
	private String getPatternValidateValue(RAMLParameter parameter) {
		try {
			String uiValue = RAMLLogicalValidatorBase.getUIValue(parameter);
			Double value = Double.parseDouble(uiValue);
			if(value - value.intValue() != 0 ) {
				return uiValue;
			}
			else {
				return String.valueOf(value.intValue());
			}
		} catch(Exception e) {
			return parameter.getValue();
		}
	}

	private String getErrorDetails(RAMLMetaParameter metaP, RAMLParameter p) {
		RAMLValue valueType = (RAMLValue) metaP.getValueType();
		String list = null;
		if(valueType instanceof RAMLSimpleType) {
			list = ((RAMLSimpleType) valueType).getProperty("listName");
		} 
		// Without a listName property the simple message is used; otherwise the list entry name is
		// inserted as a third argument.
		if(list == null) {
			Object[] texts = {p.getName(), metaP.getFullName(), RAMLLogicalValidatorBase.getUIValue(p), getFormatChangedValue()};
			return MessageFormat.format(myRB.getString("RAMLValidation.ValuePattern.Details_SimpleText"), texts) + getDetailReason();
		} else {
			Object[] texts = {p.getName(), metaP.getFullName(), list, RAMLLogicalValidatorBase.getUIValue(p), getFormatChangedValue()};
			return MessageFormat.format(myRB.getString("RAMLValidation.ValuePattern.Details_Text"), texts) + getDetailReason();
		}
	}

	/**
	 * Turns the alternation into readable text: a|b|c gives a,b or c, while a pattern without | is
	 * returned as is.
	 */
	private String getFormatChangedValue() {
		return (myValue.lastIndexOf("|") == -1) ? myValue : myValue.substring(0, myValue.lastIndexOf("|")).replaceAll("\\|", ",") + myValue.substring(myValue.lastIndexOf("|"), myValue.length()).replaceAll("\\|", " or ");
	}
}
