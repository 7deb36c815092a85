/*
 * Static helpers for RAML logical validation. They compare string values under named comparison
 * types, numerically when both sides parse and otherwise as strings or regular expressions, and
 * combine such comparisons over lists under ANY, ALL or CURRENT scopes. They also build
 * RAMLValidationResult errors, run chained arithmetic and MIN/MAX over related parameters, and
 * turn internal decimal and enumeration values into display values. The overloads that take
 * RAMLMetaParameter may replace enum texts with indexes, then hand off to the scope overloads,
 * which call the single-value isValueValid; that method dispatches through getValue. The only
 * shared state is the static resource bundle and logger.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.RAMLHelpper;
import com.nokia.em.poseidon.frameworks.raml.RAMLItem;
import com.nokia.em.poseidon.frameworks.raml.RAMLItemList;
import com.nokia.em.poseidon.frameworks.raml.RAMLList;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationErrorMessageFactory;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaManagedObject;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLOperation;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlConditionRelatedParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLDecimal;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLDecimalValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLEnum;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLNumber;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSimpleType;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLValue;
import com.nokia.em.poseidon.util.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Every member is static, and the private constructor stops instances from being created.
 */
public final class RAMLLogicalValidatorBase implements Serializable
{
	private static final long	serialVersionUID	= 5841560637076689018L;

	/**
	 * Comparison kinds recognised by getValue; any other type string maps to VALUE, which
	 * isValueValid handles like EQUAL.
	 */
	public enum Value
	{
		SMALLER, BIGGER, SMALLER_OR_EQUAL, BIGGER_OR_EQUAL, EMPTY, NOT_EMPTY, EQUAL, NOT_EQUAL, VALUE, MATCHES, NOT_MATCHES;
	}

	/**
	 * Supplies the localized texts for every validation result built below; both static fields are
	 * shared by all callers.
	 */
	private static transient ResourceBundle myRB = I18n.getI18n().getBundle(RAMLLogicalValidatorBase.class);
	private static transient Logger			myLogger	= Logger.getLogger(RAMLLogicalValidatorBase.class);
	public static final String WHOLE_SCF = "WHOLE_RAML";
	public static final String SINGLE_MO = "SINGLE_MO";
	public static final String CURRENT_MO = "CURRENT_MO";
	

	private RAMLLogicalValidatorBase()
	{
	}

	/**
	 * Validates <code>comparedValue</code> against <code>targetValue</code> using the given value type.
	 */
	public static boolean isValueValid(String valueType, String targetValue, String comparedValue)
	{
		// The type string is matched case-insensitively. Ordering comparisons first require both
		// sides to be non-null and non-empty, so a missing side gives false instead of reaching
		// the parse step. Example: BIGGER with target "5" and compared "10" parses both and
		// returns true because 10 > 5.
		switch (getValue(valueType))
		{
			case SMALLER:
				return areValuesNotEmpty(targetValue, comparedValue) && isValueSmaller(targetValue, comparedValue);
			case BIGGER:
				return areValuesNotEmpty(targetValue, comparedValue) && isValueBigger(targetValue, comparedValue);
			case SMALLER_OR_EQUAL:
				return areValuesNotEmpty(targetValue, comparedValue) && isValueSmallerOrEqual(targetValue, comparedValue);
			case BIGGER_OR_EQUAL:
				return areValuesNotEmpty(targetValue, comparedValue) && isValueBiggerOrEqual(targetValue, comparedValue);
			// EMPTY and NOT_EMPTY look only at the compared value; the target is ignored.
			case EMPTY:
				return isValueEmpty(comparedValue);
			case NOT_EMPTY:
				return isValueNotEmpty(comparedValue);
			case EQUAL:
				return isEquals(targetValue, comparedValue);
			case NOT_EQUAL:
				return isNotEquals(targetValue, comparedValue);
			// The target is the regular expression and must match the whole compared value: target
			// "[0-9]+" matches "12" but not "12a". An invalid pattern throws
			// PatternSyntaxException out of this call.
			case MATCHES:
				return isMatches(targetValue, comparedValue);
			// A null on either side makes isMatches false, so NOT_MATCHES then returns true.
			case NOT_MATCHES:
				return !isMatches(targetValue, comparedValue);
			default:
				return isEquals(targetValue, comparedValue);
		}
	}

	/**
	 * Returns false as soon as one value is null or empty; with no arguments it returns true.
	 */
	private static boolean areValuesNotEmpty(String... values)
	{
		for (String value : values)
		{
			if (value == null || value.isEmpty())
			{
				return false;
			}
		}
		return true;
	}

	private static boolean isMatches(String targetValue, String comparedValue)
	{
		if (targetValue == null || comparedValue == null)
		{
			return false;
		}
		return Pattern.matches(targetValue, comparedValue);
	}

	/**
	 * Value validation when targetValues is a list; valid if any target value is valid.
	 */
	public static boolean isValueValid(String valueType, List<String> targetValues, String comparedValue)
	{
		// With no targets, the compared value is tested against "". EMPTY and NOT_EMPTY still work
		// this way, EQUAL passes only for an empty compared value, and ordering types fail.
		if (targetValues == null || targetValues.size() == 0)
		{
			if (isValueValid(valueType, "", comparedValue))
			{
				return true;
			}
		}
		else
		{
			for (String targetValue : targetValues)
			{
				if (isValueValid(valueType, targetValue, comparedValue))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A missing meta parameter counts as valid. A decimal-typed parameter whose compared value is
	 * not numeric is also accepted without any comparison. Any other case goes to the scope
	 * overload.
	 */
	public static boolean isValueValid(RAMLMetaParameter metaData, String valueType, List<String> targetValues,
			String comparedValue, String operationScope)
	{
		if (metaData == null)
		{
			return true;
		}
		if (metaData.getValueType() instanceof RAMLDecimal && !TextUtils.isNumeric(comparedValue))
		{
			return true;
		}
		return isValueValid(valueType, targetValues, comparedValue, operationScope);
	}

	/**
	 * Same acceptance rules as the overload above. In addition, for ordering types, enum texts can
	 * be replaced by their enum indexes so that the comparison follows enum order.
	 */
	public static boolean isValueValid(RAMLMetaParameter metaData, String valueType, List<String> targetValues,
			String comparedValue, String operationScope, RAMLMetaParameter targetMetaData)
	{
		if (metaData == null)
		{
			return true;
		}
		if (metaData.getValueType() instanceof RAMLDecimal && !TextUtils.isNumeric(comparedValue))
		{
			return true;
		}
		else
		{
			String newComparedValue = comparedValue;
			List<String> newTargetValues = targetValues;
			// contains() catches every ordering type, because SMALLER_OR_EQUAL and BIGGER_OR_EQUAL
			// also contain SMALLER or BIGGER. Conversion happens only when target metadata is
			// given.
			if (targetMetaData != null && (valueType.contains("SMALLER") || valueType.contains("BIGGER")))
			{
				// A compared text that is not numeric becomes its index. A text unknown to the
				// enum (index -1) is kept as it is and then compared as a string.
				if (metaData.getValueType() instanceof RAMLEnum
						&& !com.nokia.em.poseidon.util.TextUtils.isNumeric(comparedValue))
				{
					RAMLEnum valueEnum = (RAMLEnum) metaData.getValueType();
					int value = valueEnum.getIndex(comparedValue);
					if (value != -1)
					{
						newComparedValue = String.valueOf(value);
					}
				}
				// Whether to convert is decided by the first target alone. A new list is built so
				// the caller's list is not changed. Example: if getIndex gives 2 for compared
				// "High" and 1 for target "Mid", BIGGER compares "2" with "1" and passes.
				if (targetValues.size() > 0 && targetMetaData.getValueType() instanceof RAMLEnum
						&& !com.nokia.em.poseidon.util.TextUtils.isNumeric(targetValues.get(0)))
				{
					newTargetValues = new ArrayList<String>();
					RAMLEnum valueEnum = (RAMLEnum) targetMetaData.getValueType();
					for (String targetValue : targetValues)
					{
						int value = valueEnum.getIndex(targetValue);
						// An unknown target text becomes "", so any ordering comparison against it
						// fails through areValuesNotEmpty.
						String newTargetValue = value == -1 ? "" : String.valueOf(value);
						newTargetValues.add(newTargetValue);
					}
				}
			}
			return isValueValid(valueType, newTargetValues, newComparedValue, operationScope);
		}
	}

	/**
	 * The mirror image of the overload above, with one target and several compared values. An
	 * unknown target text stays unchanged, while unknown compared texts become "". Unlike the
	 * overloads above, there is no early return for missing metadata.
	 */
	public static boolean isValueValid(RAMLMetaParameter metaData, String valueType, String targetValue,
			List<String> comparedValues, String operationScope, RAMLMetaParameter targetMetaData)
	{
		List<String> newComparedValues = comparedValues;
		String newTargetValue = targetValue;
		if (targetMetaData != null && (valueType.contains("SMALLER") || valueType.contains("BIGGER")))
		{
			if (newTargetValue != null && targetMetaData.getValueType() instanceof RAMLEnum
					&& !com.nokia.em.poseidon.util.TextUtils.isNumeric(newTargetValue))
			{
				RAMLEnum valueEnum = (RAMLEnum) targetMetaData.getValueType();
				int value = valueEnum.getIndex(newTargetValue);
				if (value != -1)
				{
					newTargetValue = String.valueOf(value);
				}
			}
			if (comparedValues.size() > 0 && metaData.getValueType() instanceof RAMLEnum
					&& !com.nokia.em.poseidon.util.TextUtils.isNumeric(comparedValues.get(0)))
			{
				newComparedValues = new ArrayList<String>();
				RAMLEnum valueEnum = (RAMLEnum) metaData.getValueType();
				for (String comparedValue : comparedValues)
				{
					int value = valueEnum.getIndex(comparedValue);
					String newComparedValue = value == -1 ? "" : String.valueOf(value);
					newComparedValues.add(newComparedValue);
				}
			}
		}
		return isValueValid(valueType, newTargetValue, newComparedValues, operationScope);
	}

	/**
	 * Validates <code>comparedValue</code> against a list of target values.
	 * <p>
	 * Support the operator:
	 * <p>
	 * -- ALL, if all targetValue are valid, return true. If any return false
	 * <p>
	 * -- ANY, if any targetValue valid, return true. If all return false.
	 * <p>
	 * -- CURRENT, If the current targetValue valid, return true
	 */
	public static boolean isValueValid(String valueType, List<String> targetValues, String comparedValue,
			final String operationScope)
	{
		// A null scope means ANY, which passes on the first target that validates; an empty list
		// gives false. ALL fails on the first target that does not validate and is true for an
		// empty list. CURRENT checks only the first target, so it needs a non-empty list. Any
		// other scope gives false. The list itself must not be null.
		if (operationScope == null || "ANY".equals(operationScope))
		{
			for (String targetValue : targetValues)
				if (isValueValid(valueType, targetValue, comparedValue))
					return true;
			return false;
		}
		else if ("ALL".equals(operationScope))
		{
			for (String targetValue : targetValues)
				if (isValueValid(valueType, targetValue, comparedValue) == false)
					return false;
			return true;
		}
		else if (operationScope.equals("CURRENT"))
		{
			return isValueValid(valueType, targetValues.get(0), comparedValue);
		}
		else
			return false;
	}

	/**
	 * Validates a list of compared values against <code>targetValue</code>.
	 * <p>
	 * Support the operator:
	 * <p>
	 * -- ALL, if all comparedValues are valid, return true. If any return false
	 * <p>
	 * -- ANY, if any comparedValues valid, return true. If all return false.
	 * <p>
	 * -- This method has no CURRENT operator
	 */
	public static boolean isValueValid(String valueType, String targetValue, List<String> comparedValues,
			final String operationScope)
	{
		// An empty compared list is valid only when the type is exactly "EMPTY"; this check is
		// case-sensitive, unlike getValue.
		if (comparedValues.isEmpty())
		{
			return "EMPTY".equals(valueType);
		}

		// ANY and ALL behave as in the overload above, applied here to the compared values.
		// CURRENT and other scopes give false.
		if (operationScope == null || "ANY".equals(operationScope))
		{
			for (String comparedValue : comparedValues)
				if (isValueValid(valueType, targetValue, comparedValue))
					return true;
			return false;
		}
		else if ("ALL".equals(operationScope))
		{
			for (String comparedValue : comparedValues)
				if (isValueValid(valueType, targetValue, comparedValue) == false)
					return false;
			return true;
		}
		else
			return false;
	}

	private static boolean isValueBiggerOrEqual(String targetValue, String comparingValue)
	{
		// Equality is tested through isEquals, so two numeric texts that differ only in formatting
		// still count as equal.
		return (isValueBigger(targetValue, comparingValue) || isEquals(targetValue, comparingValue));
	}

	private static boolean isNotEquals(String targetValue, String comparingValue)
	{
		return isEquals(targetValue, comparingValue) == false;
	}

	private static boolean isEquals(String targetValue, String comparingValue)
	{
		// When TextUtils treats both sides as numeric they are compared as doubles. Otherwise
		// exact string equality is used, and two nulls are equal.
		if ((TextUtils.isNumeric(targetValue) && TextUtils.isNumeric(comparingValue)))
		{
			return Double.parseDouble(targetValue) == Double.parseDouble(comparingValue);
		}
		if (targetValue != null)
		{
			return targetValue.equals(comparingValue);
		}
		return comparingValue == null;
	}

	private static boolean isValueNotEmpty(String comparingValue)
	{
		return (comparingValue != null && comparingValue.length() > 0);
	}

	private static boolean isValueEmpty(String comparingValue)
	{
		return (comparingValue == null || comparingValue.length() == 0);
	}

	private static boolean isValueSmallerOrEqual(String targetValue, String comparingValue)
	{
		return (isValueSmaller(targetValue, comparingValue) || isEquals(targetValue, comparingValue));
	}

	private static boolean isValueBigger(String targetValue, String comparingValue)
	{
		// Returns whether the compared value is above the target. If either side fails to parse as
		// a double, the method falls back to lexicographic order, where "10a" sorts below "9a".
		// Callers reach this only after areValuesNotEmpty, so the fallback never sees null.
		try
		{
			Double target = Double.parseDouble(targetValue);
			Double compared = Double.parseDouble(comparingValue);
			return compared.compareTo(target) > 0;
		}
		catch (Exception e)
		{
			return comparingValue.compareTo(targetValue) > 0;
		}
	}
	
	/**
	 * Same parse-then-fallback rule as isValueBigger, reversed: true when the compared value is
	 * below the target.
	 */
	private static boolean isValueSmaller(String targetValue, String comparingValue)
	{
		try
		{
			Double target = Double.parseDouble(targetValue);
			Double compared = Double.parseDouble(comparingValue);
			return compared.compareTo(target) < 0;
		}
		catch (Exception e)
		{
			return comparingValue.compareTo(targetValue) < 0;
		}
	}

	private static Value getValue(String value)
	{
		// Case-insensitive mapping. A null or unrecognised string returns VALUE, because
		// equalsIgnoreCase(null) is false.
		if ("SMALLER".equalsIgnoreCase(value))
			return Value.SMALLER;
		else if ("BIGGER".equalsIgnoreCase(value))
			return Value.BIGGER;
		else if ("SMALLER_OR_EQUAL".equalsIgnoreCase(value))
			return Value.SMALLER_OR_EQUAL;
		else if ("BIGGER_OR_EQUAL".equalsIgnoreCase(value))
			return Value.BIGGER_OR_EQUAL;
		else if ("EMPTY".equalsIgnoreCase(value))
			return Value.EMPTY;
		else if ("NOT_EMPTY".equalsIgnoreCase(value))
			return Value.NOT_EMPTY;
		else if ("EQUAL".equalsIgnoreCase(value))
			return Value.EQUAL;
		else if ("NOT_EQUAL".equalsIgnoreCase(value))
			return Value.NOT_EQUAL;
		else if ("MATCHES".equalsIgnoreCase(value))
			return Value.MATCHES;
		else if ("NOT_MATCHES".equalsIgnoreCase(value))
			return Value.NOT_MATCHES;
		else
			return Value.VALUE;
	}

	public static RAMLValidationResult generateValidationError(RAMLMetaParameter metaP, Object object, String details)
	{
		// Adds the parameter name to the shared result; metaP must not be null.
		RAMLValidationResult result = generateValidationErrorWithoutParameterName(metaP, object, details);
		result.setParameterName(metaP.getName());
		return result;
	}

	public static RAMLValidationResult generateValidationErrorWithoutParameterName(RAMLMetaParameter metaP,
			Object object, String details)
	{
		String disName = "";
		String version = "";
		String value = "";
		// Dist name and version come from the owning managed object of a parameter or list. Any
		// other object leaves them empty.
		if (object instanceof RAMLParameter)
		{
			RAMLParameter ramlParameter = (RAMLParameter) object;
			disName = ramlParameter.getManagedObject().getDistName();
			version = ramlParameter.getManagedObject().getVersion();
			value = ramlParameter.getValue();
		}
		else if (object instanceof RAMLList)
		{
			RAMLList ramlList = (RAMLList) object;
			disName = ramlList.getManagedObject().getDistName();
			version = ramlList.getManagedObject().getVersion();
		}
		RAMLValidationResult result = RAMLValidationResult.createErrorResult();
		result.setDistName(disName);
		result.setVersion(version);

		// A parameter with a non-empty value is reported as an incorrect parameter. A list, or a
		// parameter without a value, is reported as an incomplete configuration.
		if (value.length() > 0)
			result.setText(myRB.getString("RAMLValidation.Incorrect.Parameter"));
		else
			result.setText(myRB.getString("RAMLValidation.Incomplete.Configuration"));
		result.setDetails(details);

		return result;
	}

	public static RAMLValidationResult generateValidationError(RAMLMetaManagedObject object, String details)
	{
		RAMLValidationResult result = RAMLValidationResult.createErrorResult();
		// A meta object has no instance, so its class name fills the dist-name field.
		result.setDistName(object.getClassName());
		result.setParameterName("");
		result.setVersion(object.getVersion());

		result.setText(myRB.getString("RAMLValidation.Incomplete.Configuration"));
		result.setDetails(details);

		return result;
	}
	
	/**
	 * Same shape as the overload above, but uses the dist name of the instance.
	 */
	public static RAMLValidationResult generateValidationError(RAMLManagedObject object, String details)
	{
		RAMLValidationResult result = RAMLValidationResult.createErrorResult();
		result.setDistName(object.getDistName());
		result.setParameterName("");
		result.setVersion(object.getVersion());

		result.setText(myRB.getString("RAMLValidation.Incomplete.Configuration"));
		result.setDetails(details);

		return result;
	}

	/**
	 * Case-insensitive check; the operation must not be null. These six names are the ones
	 * calculate handles.
	 */
	public static boolean isCalculativeOperation(String operation)
	{
		String oper = operation.toUpperCase();
		if (oper.equals("ADD") ||
				oper.equals("SUBTRACT") || 
				oper.equals("MULTIPLY") ||
				oper.equals("DIVIDE") || 
				oper.equals("MODULO") ||
				oper.equals("POWER"))
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Accepts the comparison type names that getValue knows, except EMPTY and NOT_EMPTY; the
	 * operation must not be null.
	 */
	public static boolean isComparativeOperation(String operation)
	{
		String oper = operation.toUpperCase();
		if (oper.equals("EQUAL") ||
				oper.equals("NOT_EQUAL") ||
				oper.equals("SMALLER") || 
				oper.equals("SMALLER_OR_EQUAL") || 
				oper.equals("BIGGER") ||
				oper.equals("BIGGER_OR_EQUAL") ||
				oper.equals("MATCHES") ||
				oper.equals("NOT_MATCHES"))
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Folds the operations left to right, starting from the given number. Example: 10 with ADD 5
	 * then MULTIPLY 2 gives 30.0, returned as "30.0". An unknown operation replaces the running
	 * value with -1.
	 */
	public static String doCalculation(List<RAMLOperation> operations, double parameter)
	{
		double parameterA = parameter;
		
		for (RAMLOperation operation : operations)
		{
			String operationValue = operation.getOperationValue();
			double parameterB = operation.getParameterValue();
			parameterA = calculate(parameterA, operationValue, parameterB);
		}
		return String.valueOf(parameterA);
	}

	public static String doCalculation(RAMLOperation operation)
	{
		// Needs at least one related parameter. Any operation other than MIN or MAX (trimmed,
		// case-sensitive) returns the first value unchanged.
		List<RamlConditionRelatedParameter> parameters = operation.getAllRelatedParameters();
		String parameterA = parameters.get(0).getConditionRelatedParameterValue();
		if (operation.getOperationValue().trim().equals("MIN"))
		{
			for (int i = 1; i < parameters.size(); i++)
			{
				String parameterB = parameters.get(i).getConditionRelatedParameterValue();
				// Values are compared as truncated ints through parseInt, and the winning original
				// string is kept. On a tie the later value wins, and unparseable or empty values
				// count as -1.
				parameterA = (parseInt(parameterA) < parseInt(parameterB)) ? parameterA : parameterB;
			}
		}
		else if (operation.getOperationValue().trim().equals("MAX"))
		{
			for (int i = 1; i < parameters.size(); i++)
			{
				String parameterB = parameters.get(i).getConditionRelatedParameterValue();
				// Example: MAX over "4", "", "7" keeps "4" over "" (4 > -1), then takes "7".
				parameterA = (parseInt(parameterA) > parseInt(parameterB)) ? parameterA : parameterB;
			}
		}
		
		return parameterA;
	}
	
	public static double calculate(double parameterA, String calculateType, double parameterB)
	{
		// Operation names are case-sensitive here, unlike isCalculativeOperation. An unknown name
		// returns -1. Division or modulo by zero follows double rules and gives Infinity or NaN.
		if (calculateType.equals("ADD"))
		{
			return parameterA + parameterB;
		}
		else if (calculateType.equals("SUBTRACT"))
		{
			return parameterA - parameterB;
		}
		else if (calculateType.equals("MULTIPLY"))
		{
			return parameterA * parameterB;
		}
		else if (calculateType.equals("DIVIDE"))
		{
			return parameterA / parameterB;
		}
		else if (calculateType.equals("MODULO"))
		{
			return parameterA % parameterB;
		}
		else if (calculateType.equals("POWER"))
		{
			return Math.pow(parameterA, parameterB);
		}
		else
		{
			return -1;
		}
	}
	
	public static boolean shouldRelatedParamCal(List<RamlConditionRelatedParameter> parameters)
	{
        // Decides whether related parameters should be combined through doRelatedParamCal.
        if (parameters == null || parameters.size() <= 0)
        {
            return false;
        }
        else if (parameters.size() == 1)
        {
            // A single entry qualifies if its operation is arithmetic or CONCATENATE, or if it
            // carries a literal value with no parameter name.
            RamlConditionRelatedParameter param = parameters.get(0);
            if (param.getValueOperation() != null && (isCalculativeOperation(param.getValueOperation()) || param.getValueOperation().equals("CONCATENATE")))
            {
                return true;
            }
            else if (param.getValue() != null && param.getParamName() == null)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else{
	        // With several entries, the first entry's operation is ignored. Every later entry must
	        // have an arithmetic or CONCATENATE operation, or the method returns false.
	        for (int i = 1; i < parameters.size(); i++)
	        {
	            RamlConditionRelatedParameter param = parameters.get(i);
	            if (param.getValueOperation() == null || (!isCalculativeOperation(param.getValueOperation()) && !param.getValueOperation().equals("CONCATENATE")))
	            {
	                return false;
	            }
	        }
	        return true;
        }
	}
	
	public static String doRelatedParamCal(List<RamlConditionRelatedParameter> parameters)
	{
		// Left fold over the result values, starting from the first entry. Each operation type
		// must be non-null.
		String parameterA = parameters.get(0).getResultValue();
		for (int i = 1; i < parameters.size(); i++)
		{
			String parameterB = parameters.get(i).getResultValue().toString();
			String operationType = parameters.get(i).getValueOperationType();
			// CONCATENATE appends text. Example: "2" ADD "3" gives "5.0", and a following
			// CONCATENATE "x" gives "5.0x".
			if (operationType.equals("CONCATENATE")){
				parameterA = parameterA + parameterB;
			}
			else if (isCalculativeOperation(operationType.toString()))
			{
				// Both sides are parsed as doubles, with empty or bad text becoming -1, so the
				// running value becomes a double string. Entries with any other operation type are
				// skipped.
				parameterA = String.valueOf(calculate(parseDouble(parameterA), operationType.toString(), parseDouble(parameterB)));
			}
		}
		
		return parameterA;
	}

	public static String getParameterValue(RAMLManagedObject mObject, String listName, String parameterName, RAMLParameter parameterToBeValidated)
	{
		RAMLParameter parameter = null;
		// Without a list name, the parameter is read directly from the managed object.
		if (listName==null || "".equals(listName.trim()))
		{
			parameter = mObject.getParameter(parameterName);
		}
		else
		{
			RAMLList list = mObject.getList(listName);
			// Only item lists are searched; any other list kind leaves the parameter unresolved.
			if (list instanceof RAMLItemList)
			{
				RAMLItemList itemList = (RAMLItemList) list;
				//There are more than 1 list items 
				if (parameterToBeValidated!=null && itemList.getItems().size()>1)
				{
					// With several rows, the row holding the parameter being validated is chosen,
					// so the sibling value comes from the same row. If more than one row matches,
					// the last one wins.
					for (int i=0; i<itemList.getItems().size(); i++)
					{
						RAMLItem item = itemList.getItems().get(i);
						// Identity comparison: only the same parameter instance counts, not an
						// equal value.
						if (item.getParameter(parameterToBeValidated.getName())==parameterToBeValidated)
						{
							parameter = item.getParameter(parameterName);
						}
					}
				}
				else
				{
					// With one row, or with no parameter to validate, the first row is used; an
					// empty list leaves the parameter unresolved.
					if (itemList.getItems().size()>0){
						RAMLItem item = itemList.getItems().get(0);
						parameter = item.getParameter(parameterName);
					}
				}
			}
		}
		
		if (parameter!=null){
			String value = parameter.getValue();
			// Integer values are returned in the parameter's own integer string form.
			if (TextUtils.isInteger(value))
			{
				return parameter.getIntegerValueAsString();
			}
			return value;
		}
		else
		{
			// A name that is not found but equals the managed object's instance parameter name
			// resolves to the object's id; otherwise the method returns null.
			if (mObject.getMetaData().getInstanceParameter().getName().equals(parameterName))
			{
				return mObject.getId();
			}
		}
		return null;
	}
	
	/**
	 * Delegates to RAMLHelpper. The scope string must be exactly a RAMLScope constant name, or
	 * valueOf throws IllegalArgumentException.
	 */
	@Deprecated
	public static List<RAMLList> getLists(RAMLManagedObject mObject,String className, String listName,String scope)
	{
		return RAMLHelpper.getLists(mObject, className, listName, RAMLHelpper.RAMLScope.valueOf(scope));
	}

	@Deprecated
	public static RAMLManagedObject getParentMOByName(RAMLManagedObject mo, String parentName)
	{
		return RAMLHelpper.getParentMOByName(mo, parentName);
	}
	
	@Deprecated
	public static List<String> getParameterValues(RAMLManagedObject mObject, String className, String listName, String parameterName,String scope)
	{
		return RAMLHelpper.getParameterValues(mObject, className, listName, parameterName, RAMLHelpper.RAMLScope.valueOf(scope));
	}

	@Deprecated
	public static List<RAMLParameter> getParameters(RAMLManagedObject mObject, String className, String listName, String parameterName,String scope)
	{
		return RAMLHelpper.getParameters(mObject, className, listName, parameterName, RAMLHelpper.RAMLScope.valueOf(scope));
	}

	@Deprecated
	public static List<RAMLManagedObject> getMOsByScope(RAMLManagedObject mObject, String className, String scope)
	{
		return RAMLHelpper.getMOsByScope(mObject, className, RAMLHelpper.RAMLScope.valueOf(scope));
	}

	/**
	 * Parses through Double and truncates toward zero, so "7.9" becomes 7 and "-2.5" becomes -2.
	 * Null, blank or unparseable input returns -1, and parse failures are logged.
	 */
	public static int parseInt(String number)
	{
		if (number!=null && !"".equals(number.trim()))
		{
			try 
			{
				return new Double(number).intValue();
			} 
			catch (NumberFormatException e) 
			{
				myLogger.error(e.toString());
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Null, blank or unparseable input returns -1; only parse failures are logged.
	 */
	public static double parseDouble(String number)
	{
		if (number!=null && !"".equals(number.trim()))
		{
			try 
			{
				return Double.parseDouble(number);
			} 
			catch (NumberFormatException e) 
			{
				e.printStackTrace();
				myLogger.error("Incorrect number format");
				return -1;
			}
		}
		return -1;
	}
	
	public static String getUIValue(RAMLParameter parameter)
    {
        if (parameter == null)
        {
            return null;
        }
        else
        {
            // Delegates using the parameter's own stored value.
            return getUIValue(parameter, parameter.getValue());
        }
    }

	public static String getUIValue(RAMLParameter parameter, String internalValue)
	{
		// Without metadata or a value type, the internal value is shown as it is.
		if (parameter == null || parameter.getMetaData() == null || parameter.getMetaData().getValueType() == null)
		{
			return internalValue;
		}

		RAMLValue metadataValue = (RAMLValue) parameter.getMetaData().getValueType();
		// Only simple types are converted; every other kind of value is returned unchanged.
		if(RAMLValue.Type.SIMPLE.equals(metadataValue.getType()))
		{
			String baseType = ((RAMLSimpleType)metadataValue).getBaseType();
			// Decimal values are scaled only when they are non-empty and numeric.
			if(baseType.equals("decimal") && internalValue.length()!=0 && TextUtils.isNumeric(internalValue))
			{
				return getUIValueForDecimalParameter(metadataValue, internalValue);
			}
			else if("enumeration".equals(baseType))
			{
				// An enumeration value that is not one of the enum texts but is an integer is
				// re-rendered through a double as a plain int.
				if (!(((RAMLEnum)metadataValue).getTexts().contains(internalValue)) && TextUtils.isInteger(internalValue))
				{
					Double value = Double.parseDouble(internalValue);
					return String.valueOf(value.intValue());
				}
			}
		}
		return internalValue;
	}

	private static String getUIValueForDecimalParameter(RAMLValue metadataValue, String internalValue)
	{
		Double value = Double.parseDouble(internalValue);
		RAMLDecimal decimalMetadata = (RAMLDecimal)metadataValue;
		Integer multiplier = (Integer)decimalMetadata.getMultiplier();
		Integer divisor = (Integer)decimalMetadata.getDivisor();
		Double shift = (Double)decimalMetadata.getShift();
		// Special values and identity scaling (multiplier 1, divisor 1, shift 0) skip the
		// arithmetic. In that case an integral double prints without its fraction; otherwise the
		// raw text is returned.
		if (RAMLDecimalValidator.isSpecialValue(value, decimalMetadata.getSpecialValues()) 
				|| (multiplier == 1 && divisor == 1 && shift == 0))
		{
			//For special values always keep the value.
			//Multiplier/divisor/shift don't do anything - don't bother calculating
			if (TextUtils.isInteger(String.valueOf(value)))
			{
				return String.valueOf(value.intValue());
			}
			else
			{
				return internalValue;
			}
		}

		// The division goes through safeDivide to avoid rounding errors.
		value = value * multiplier;
		value = RAMLLogicalValidatorBase.safeDivide(value, divisor);
		value = value + shift;
		//If step is an integer, all min, max and value are integers,
		//then we can set ui value to an integer as well. If conditions are not fulfilled,
		//we can't do it because rounding errors might occur.
		if (TextUtils.isInteger(String.valueOf(value)) && isUIValueInteger(decimalMetadata))
		{
			return String.valueOf(value.intValue());
		}
		else
		{
			return String.valueOf(value);
		}
	}
	
	private static boolean isUIValueInteger(RAMLDecimal decimalMetadata)
	{
		// All three casts require the metadata to hold Double values; all three must print as
		// integers.
		Double step = (Double)decimalMetadata.getStep();
		Double maxValue = (Double)decimalMetadata.getMaxValue();
		Double minValue = (Double)decimalMetadata.getMinValue();
		return TextUtils.isInteger(String.valueOf(step))
				&& TextUtils.isInteger(String.valueOf(maxValue))
				&& TextUtils.isInteger(String.valueOf(minValue));
	}

	public static Double safeDivide(Double value, Integer divisor)
	{
		// Returns null if either input is null.
		if( value == null || divisor == null)
		{
			return null;
		}
		double result = value;
		double tempDivisor = divisor;
		String str = String.valueOf(value);
		// Values printed in exponent form, such as 1.0E-5, skip the scaling and are divided
		// directly.
		if (str.contains(".") && !(str.contains("E")))
		{
			// The count is taken from Double.toString, so 2.5 gives 1 and 100.0 also gives 1
			// (raise 10). The scaled divisor is kept as a double.
			int count = str.length() - 1 - str.indexOf(".");
			double raise = Math.pow(10,count);

			// Scaling both operands by the same power of ten keeps the quotient the same while
			// dividing whole numbers. Example: 0.3 / 3 becomes 3.0 / 30.0 = 0.1, where plain
			// division gives 0.09999999999999999.
			result = result * raise;
			tempDivisor = tempDivisor * raise;
		}
		// A zero divisor gives Infinity or NaN under double rules.
		return result/tempDivisor;
	}

	public static void createInvalidValueError(RAMLValidationContext validationContext,
												RAMLParameter param, String value, RAMLMetaParameter metaP,
												RAMLNumber metaData)
	{
		String details = RAMLValidationErrorMessageFactory.createInvalidValueErrorMessage(metaP, param);
		// Builds the ERROR result directly and adds it to the context instead of returning it. The
		// text is always the incorrect-parameter message.
		RAMLValidationResult result = new RAMLValidationResult(RAMLValidationResult.State.ERROR);
		result.setParameterName(param.getName());
		result.setDistName(param.getManagedObject().getDistName());
		result.setVersion(param.getManagedObject().getVersion());

		result.setText(myRB.getString("RAMLValidation.Incorrect.Parameter"));
		result.setDetails(details);
		// Marks the result as coming from the invalid-value check.
		result.setInvalidValueCheckIssue(true);
		validationContext.addResult(result);
	}
}
