/*
 * Checks that a bit list parameter's numeric value lies between zero and the largest value its
 * bits can form. validate reads the RAMLBitList from the meta parameter, asks it for the value
 * with every bit on, and compares the parameter's long value against that. An out-of-range value
 * becomes one ERROR result, with a localized range text, added to the validation context.
 * Localized texts come from a resource bundle loaded once per class and shared by all instances.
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
 * Validates a bitlist parameter value. Checks that value is in range
 * that is defined by bitlist. Assumes that bits are in sequence (including
 * possible gaps).
 */
public class RAMLBitValidator implements RAMLValidator, Serializable {
    /**
     * Loaded on the first getResourceBundle call and then reused by every instance of this
     * validator.
     */
    private static ResourceBundle RESOURCE_BUNDLE;
    private static final long serialVersionUID = -4897865935163515515L;
    private transient ResourceBundle myResourceBundle;

    private ResourceBundle getResourceBundle() {
        if (RESOURCE_BUNDLE == null) {
            RESOURCE_BUNDLE = I18n.getI18n().getBundle(getClass());
        }
        return RESOURCE_BUNDLE;
    }

    /**
     * Creates a new validator.
     */
    public RAMLBitValidator() {
        // The instance field is transient, so after deserialization it is null and error reporting
        // loads it again before use.
        myResourceBundle = getResourceBundle();
    }

    /**
     * With bits 0, 1 and 2 the all-ones array gives max = 1 + 2 + 4 = 7, so values 0 to 7 pass,
     * while -1 or 8 produce an error whose range reads from 0 to 7. Only this range is checked,
     * not which bit positions a value uses.
     */
    @Override
    public void validate(final RAMLValidationContext validationContext, final Object metaData, final Object objectToBeValidated) {
        final RAMLParameter param = (RAMLParameter) objectToBeValidated;
        final RAMLMetaParameter metaP = (RAMLMetaParameter) metaData;
        final RAMLBitList bits = (RAMLBitList) metaP.getValueType();
        final int size = bits.getBits().size();
        // One entry per bit, all set to 1, so generateBitValue adds up the on value of every bit
        // in the list.
        int[] values = new int[size];
        for (int i = 0; i < size; i++) {
            values[i] = 1;
        }
        final long max = bits.generateBitValue(values);
        final long value = param.getValueAsLong();
        if (0 <= value) { // left side is zero, not min value
            if (value <= max) {
                return;
            }
        }
        createValidationError(validationContext, param, value, metaP, 0, max);
    }

    private void createValidationError(final RAMLValidationContext validationContext, final RAMLParameter param,
                                       final long value, final RAMLMetaParameter metaP, final long min, final long max) {
        // Restores the bundle when this instance was deserialized, since the transient field is
        // then null.
        if (myResourceBundle == null) {
            myResourceBundle = getResourceBundle();
        }
        RAMLValidationResult result = new RAMLValidationResult(RAMLValidationResult.State.ERROR);
        result.setParameterName(param.getName());
        result.setDistName(param.getManagedObject().getDistName());
        result.setVersion(param.getManagedObject().getVersion());
        result.setText(myResourceBundle.getString("RAMLValidation.Incorrect.Parameter"));
        String errorMsg = RAMLValidationErrorMessageFactory.createOutOfRangeErrorMessage(param, metaP, generateRangeText(min, max), 
                                                                                         String.valueOf(value));
        result.setDetails(errorMsg);
        result.setRangeCheckIssue(true);
        validationContext.addResult(result);
    }

    /**
     * Builds the localized range text, for example the min label, a space, 0, a comma, the max
     * label, a space and 7.
     */
    private String generateRangeText(final long min, final long max) {
        final StringBuilder sb = new StringBuilder();
        sb.append(myResourceBundle.getString("RAMLValidation.Min.Value"));
        sb.append(" ");
        sb.append(min);
        sb.append(", ");
        sb.append(myResourceBundle.getString("RAMLValidation.Max.Value"));
        sb.append(" ");
        sb.append(max);
        return sb.toString();
    }
}
