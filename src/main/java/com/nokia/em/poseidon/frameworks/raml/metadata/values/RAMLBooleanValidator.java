/*
 * Accepts or rejects a boolean parameter value given as a string, according to which spellings are
 * allowed: true/false in any case, 0/1, or both. validate passes the raw value to isValueValid
 * and, when it fails, adds one ERROR result to the context naming "true, false" as the allowed
 * range. The static isValueTrue and isValueFalse helpers classify a string independently of any
 * instance setting.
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

import java.io.Serializable;

/**
 * Validates boolean values. Allowed value types are defined by {@link AllowedValueType}.
 * By default both true/false and 1/0 is ok.
 */
public class RAMLBooleanValidator implements RAMLValidator, Serializable {
    /**
     * Loaded by the first getResourceBundle call and shared by every instance.
     */
    private static ResourceBundle RESOURCE_BUNDLE;
    private static final long serialVersionUID = -6318472321712374335L;
    private transient ResourceBundle myResourceBundle;
    /**
     * Chooses which spellings isValueValid accepts; TEXT_AND_NUMBER unless the other constructor
     * sets it.
     */
    private AllowedValueType myAllowedValueType;

    private ResourceBundle getResourceBundle() {
        if (RESOURCE_BUNDLE == null) {
            RESOURCE_BUNDLE = I18n.getI18n().getBundle(getClass());
        }
        return RESOURCE_BUNDLE;
    }

    /**
     * Creates a new validator.
     */
    public RAMLBooleanValidator() {
        myResourceBundle = getResourceBundle();
        myAllowedValueType = AllowedValueType.TEXT_AND_NUMBER;
    }

    /**
     * Creates a new validator and defines what values are allowed.
     * @param allowedValueType values allowed
     */
    public RAMLBooleanValidator(final AllowedValueType allowedValueType) {
        // Runs the default constructor first so the bundle is loaded, then replaces the default
        // allowed type.
        this();
        myAllowedValueType = allowedValueType;
    }

    @Override
    public void validate(final RAMLValidationContext validationContext, final Object metaData, final Object objectToBeValidated) {
        final RAMLParameter param = (RAMLParameter) objectToBeValidated;
        final RAMLMetaParameter metaP = (RAMLMetaParameter) metaData;
        if (!isValueValid(param.getValue())) {
            createErrorResult(validationContext, param, metaP);
        }
    }

    private void createErrorResult(final RAMLValidationContext validationContext, final RAMLParameter param, final RAMLMetaParameter metaP) {
        RAMLValidationResult result = new RAMLValidationResult(RAMLValidationResult.State.ERROR);
        result.setParameterName(param.getName());
        result.setDistName(param.getManagedObject().getDistName());
        result.setVersion(param.getManagedObject().getVersion());
        // Uses getResourceBundle rather than the instance field, so this also works after
        // deserialization has left the transient field null.
        result.setText(getResourceBundle().getString("RAMLValidation.Incorrect.Parameter"));
        String errorMsg = RAMLValidationErrorMessageFactory.createOutOfRangeErrorMessage(param, metaP, "true, false", param.getValue());
        result.setDetails(errorMsg);
        result.setRangeCheckIssue(true);
        validationContext.addResult(result);
    }
    
    /**
     * Text forms match in any case, so TRUE and False pass, while numbers must be exactly "0" or
     * "1"; a null value matches nothing and is invalid. A null allowed type falls through every
     * branch to the final return and yields false.
     */
    private boolean isValueValid(final String tmp) {
        boolean valueValid = false;
        if (AllowedValueType.TEXT.equals(myAllowedValueType)) {
            return "true".equalsIgnoreCase(tmp) || "false".equalsIgnoreCase(tmp);
        } else if (AllowedValueType.NUMBER.equals(myAllowedValueType)) {
            return "0".equals(tmp) || "1".equals(tmp);
        } else if (AllowedValueType.TEXT_AND_NUMBER.equals(myAllowedValueType)) {
            return "true".equalsIgnoreCase(tmp) || "false".equalsIgnoreCase(tmp) || "0".equals(tmp) || "1".equals(tmp);
        }
        return valueValid;
    }

    /**
     * Checks if given value is positive.
     * @param value string representation of boolean value
     * @return true if value is positive
     */
    public static boolean isValueTrue(final String value) {
        // Null counts as not true; Boolean.parseBoolean accepts "true" in any case, and "1" is the
        // only numeric form taken as true.
        if (value == null) {
            return false;
        }
        return Boolean.parseBoolean(value) || "1".equalsIgnoreCase(value);
    }

    /**
     * Checks if given value is negative.
     * @param value string representation of boolean value
     * @return true if value is negative
     */
    public static boolean isValueFalse(final String value) {
        // A null value yields false here too, so null is neither true nor false for these helpers.
        return "false".equalsIgnoreCase(value) || "0".equalsIgnoreCase(value);
    }
}
