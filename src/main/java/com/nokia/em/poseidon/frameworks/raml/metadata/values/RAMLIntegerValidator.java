/*
 * Validates an integer parameter value against its RAMLInteger metadata and adds an ERROR result
 * to the validation context when it fails. A value that is not numeric, or does not parse as an
 * int, is reported as an invalid value through RAMLLogicalValidatorBase. A special value is
 * accepted outright. Any other value is scaled by the metadata's multiplier, divisor and shift,
 * then checked against min, max and step, and range and step failures share one error builder that
 * marks the result as a range-check issue.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationErrorMessageFactory;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.RAMLLogicalValidatorBase;
import com.nokia.em.poseidon.util.TextUtils;

import java.io.Serializable;
import java.util.List;

public class RAMLIntegerValidator implements RAMLValidator, Serializable {

    private static ResourceBundle RESOURCE_BUNDLE;

    private static final long serialVersionUID = 6297664969530423288L;

    /**
     * Transient and null after deserialization, which is why createValidationError reloads it
     * before generateRangeText reads it.
     */
    private transient ResourceBundle myResourceBundle;

    public RAMLIntegerValidator() {
        super();
        myResourceBundle = getResourceBundle();
    }

    private ResourceBundle getResourceBundle() {
        if (RESOURCE_BUNDLE == null) {
            RESOURCE_BUNDLE = I18n.getI18n().getBundle(getClass());
        }
        return RESOURCE_BUNDLE;
    }

    @Override
    public void validate(RAMLValidationContext validationContext, Object metaData, Object objectToBeValidated) {
		RAMLParameter param = (RAMLParameter) objectToBeValidated;
		String paramValue = param.getValue();
		RAMLMetaParameter metaP = (RAMLMetaParameter) metaData;

		// The value type must be a RAMLInteger; the getters below are cast to Integer, which
		// matches what RAMLInteger's init and create hooks produce.
		RAMLInteger intMetadata = (RAMLInteger) metaP.getValueType();

		if (!TextUtils.isNumeric(paramValue)) {
			RAMLLogicalValidatorBase.createInvalidValueError(
					validationContext, param, paramValue, metaP, intMetadata);
			return;
		}
		// TextUtils.isNumeric passing does not ensure the value fits in an int; an overflowing
		// value is reported as an invalid value.
		Integer tmp;
		try {
			tmp = Integer.parseInt(param.getValue());
		} catch (NumberFormatException e) {
			RAMLLogicalValidatorBase.createInvalidValueError(
					validationContext, param, paramValue, metaP, intMetadata);
			return;
		}
		Integer min = (Integer) intMetadata.getMinValue();
		Integer max = (Integer) intMetadata.getMaxValue();
		Integer step = (Integer) intMetadata.getStep();

		if (isSpecialValue(tmp, intMetadata.getSpecialValues())) {
			// if the value is one of the defined special values ignore the
			// possibly defined min, max and step value and return.
			return;
		}

        Integer multiplier = (Integer) intMetadata.getMultiplier();
        Integer divisor = (Integer) intMetadata.getDivisor();
        Integer shift = (Integer) intMetadata.getShift();

        // Integer arithmetic in this order: for example, value 7 with multiplier 10, divisor 4 and
        // shift 3 gives 70, then 17 because the division truncates, then 20. That scaled number is
        // what is compared with min, max and step.
        tmp = tmp * multiplier;
        tmp = tmp / divisor;
        tmp = tmp + shift;

        // Range is checked first and both bounds are inclusive, so an out-of-range value is
        // reported without step details even when it also misses the step.
        if ((min != null && min.intValue() > tmp) || (max != null && tmp > max.intValue())) {
            createValidationError(validationContext, param, metaP, intMetadata, false);
        } else if (step != null && (tmp % step) != 0) {
            createValidationError(validationContext, param, metaP, intMetadata, true);
        }
    }

    private void createValidationError(RAMLValidationContext validationContext, RAMLParameter param,
            RAMLMetaParameter metaP, RAMLInteger integerMetadata, boolean includeStep) {
        RAMLValidationResult result = new RAMLValidationResult(RAMLValidationResult.State.ERROR);
        // The name comes only from the parameter itself, so it is null for a parameter without a
        // name.
        result.setParameterName(param.getName());
        result.setDistName(param.getManagedObject().getDistName());
        result.setVersion(param.getManagedObject().getVersion());
        myResourceBundle = getResourceBundle();
        result.setText(myResourceBundle.getString("RAMLValidation.Incorrect.Parameter"));
        String errorMsg =
                RAMLValidationErrorMessageFactory.createOutOfRangeErrorMessage(param, metaP,
                        generateRangeText(integerMetadata, includeStep), param.getValue().toString());
        result.setDetails(errorMsg);
        result.setRangeCheckIssue(true);
        validationContext.addResult(result);
    }

    /**
     * Builds text of the form min label, value, then max label, value. With min 0, max 100 and
     * step 5, includeStep gives the Min.Value text, then 0,5..., then the Max.Value text and 100;
     * otherwise the middle is just 0 followed by a comma and space. A missing bound shows the
     * Unspecified text, and the step part needs both min and step.
     */
    private String generateRangeText(RAMLInteger integerMetadata, boolean includeStep) {
        Integer min = (Integer) integerMetadata.getMinValue();
        Integer max = (Integer) integerMetadata.getMaxValue();
        Integer step = (Integer) integerMetadata.getStep();

        StringBuilder sb = new StringBuilder();
        sb.append(myResourceBundle.getString("RAMLValidation.Min.Value"));
        sb.append(" ");
        sb.append(min == null ? (Object) myResourceBundle.getString("RAMLValidation.Unspecified") : (Object) min);
        if (includeStep && min != null && step != null) {
            sb.append(",");
            sb.append(min.intValue() + step.intValue());
            sb.append("...");
            sb.append(",");
        } else {
            sb.append(", ");
        }

        sb.append(myResourceBundle.getString("RAMLValidation.Max.Value"));
        sb.append(" ");
        sb.append(max == null ? (Object) myResourceBundle.getString("RAMLValidation.Unspecified") : (Object) max);
        return sb.toString();
    }

    /**
     * Returns false for an empty list; matching is by int value.
     */
    public static boolean isSpecialValue(int value, List<RAMLSpecialValue<Integer>> specialValues) {
        for (RAMLSpecialValue<Integer> special : specialValues) {
            if (special.getValue().intValue() == value) {
                return true;
            }
        }
        return false;
    }

}
