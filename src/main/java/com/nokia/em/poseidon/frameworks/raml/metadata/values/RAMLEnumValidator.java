/*
 * Checks a parameter's string value against the enumeration metadata of its meta parameter and
 * adds an ERROR result to the validation context when the value matches nothing. The
 * AllowedValueType chosen at construction decides which forms count: TEXT accepts only an entry
 * text, NUMBER only an integer that is an entry index or a special value, and TEXT_AND_NUMBER
 * tries text first, then number. A rejected value produces one result marked as a range-check
 * issue, whose details list the allowed indexes or texts. The resource bundle is shared through a
 * static field loaded on first use.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameterList;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationErrorMessageFactory;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLValidator;

import java.io.Serializable;
import java.util.List;

public class RAMLEnumValidator implements RAMLValidator, Serializable {

    /**
     * Shared by all instances and loaded on the first getResourceBundle call.
     */
    private static ResourceBundle RESOURCE_BUNDLE;

    private static final long serialVersionUID = -3962426538223894711L;

    /**
     * Transient, so it is null after deserialization; validate therefore reads the bundle through
     * getResourceBundle rather than this field.
     */
    private transient ResourceBundle myResourceBundle;
    private AllowedValueType myAllowedValueType;

    public RAMLEnumValidator() {
        super();
        myResourceBundle = getResourceBundle();
        myAllowedValueType = AllowedValueType.TEXT_AND_NUMBER;
    }

    public RAMLEnumValidator(AllowedValueType allowedValueType) {
        // Chains to the default constructor so the bundle is loaded, then replaces its
        // TEXT_AND_NUMBER default.
        this();
        myAllowedValueType = allowedValueType;
    }

    private ResourceBundle getResourceBundle() {
        if (RESOURCE_BUNDLE == null) {
            RESOURCE_BUNDLE = I18n.getI18n().getBundle(getClass());
        }
        return RESOURCE_BUNDLE;
    }

    @Override
    public void validate(RAMLValidationContext validationContext, Object metaData,
            Object objectToBeValidated) {
        // All three casts are unchecked: the object must be a RAMLParameter and the metadata a
        // RAMLMetaParameter whose value type is a RAMLEnum, or a ClassCastException is thrown.
        RAMLParameter param = (RAMLParameter) objectToBeValidated;

        RAMLMetaParameter metaP = (RAMLMetaParameter) metaData;
        String tmp = param.getValue();
        RAMLEnum enumMetadata = (RAMLEnum) metaP.getValueType();

        if (AllowedValueType.TEXT_AND_NUMBER.equals(myAllowedValueType)
                || AllowedValueType.TEXT.equals(myAllowedValueType)) {
            // Text comparison is exact and case-sensitive; for example, with entries 0 off and 1
            // on, the value on is accepted here.
            for (String s : enumMetadata.getTexts()) {
                if (tmp.equals(s)) {
                    return;
                }
            }
        }
        if (AllowedValueType.TEXT_AND_NUMBER.equals(myAllowedValueType)
                || AllowedValueType.NUMBER.equals(myAllowedValueType)) {
            // isNumber also lets a decimal point or comma through, so the value must also parse
            // as an int before it is used as an index.
            if (isNumber(tmp) && isParsableInt(tmp)) {
                int enumIndex = Integer.parseInt(tmp);
                // Special values are tried before the entry indexes, so a special value such as
                // 255 is accepted even though no entry has that index.
                if (isSpecialValue(enumIndex, enumMetadata.getSpecialValues())) {
                    return;
                } else {
                    for (int i : enumMetadata.getIndexes()) {
                        if (i == enumIndex) {
                            return;
                        }
                    }
                }
            }
        }

        // Reached only when no accepted form matched; for example, 2 with entries 0 and 1 and no
        // special values, or 1 when only TEXT is allowed.
        RAMLValidationResult result = new RAMLValidationResult(RAMLValidationResult.State.ERROR);
        // A list item has no name of its own, so the name of the enclosing RAMLParameterList is
        // reported instead.
        if (param.getName() == null && param.getParent() != null
                && param.getParent() instanceof RAMLParameterList) {
            RAMLParameterList ramlParameterList = (RAMLParameterList) param.getParent();
            result.setParameterName(ramlParameterList.getName());
        } else {
            result.setParameterName(param.getName());
        }
        result.setDistName(param.getManagedObject().getDistName());
        result.setVersion(param.getManagedObject().getVersion());
        result.setText(getResourceBundle().getString("RAMLValidation.Incorrect.Parameter"));
        String errorMsg =
                RAMLValidationErrorMessageFactory.createOutOfRangeErrorMessage(param, metaP,
                        createRangeText(enumMetadata), param.getValue().toString());
        result.setDetails(errorMsg);
        result.setRangeCheckIssue(true);
        validationContext.addResult(result);
    }

    /**
     * For NUMBER and TEXT_AND_NUMBER, the range is the entry indexes joined by commas without
     * spaces, such as 0,1,2. Only for TEXT is it the texts joined by a comma and a space, such as
     * off, on. Special values are not listed.
     */
    private String createRangeText(RAMLEnum enumMetadata) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        if (AllowedValueType.NUMBER.equals(myAllowedValueType)
                || AllowedValueType.TEXT_AND_NUMBER.equals(myAllowedValueType)) {
            for (int i : enumMetadata.getIndexes()) {
                Integer i1 = Integer.valueOf(i);
                if (!first) {
                    sb.append(",");
                }
                sb.append(i1);
                first = false;
            }
        } else if (AllowedValueType.TEXT.equals(myAllowedValueType)
                || AllowedValueType.TEXT_AND_NUMBER.equals(myAllowedValueType)) {
            for (String text : enumMetadata.getTexts()) {
                if (!first) {
                    sb.append(", ");
                }
                sb.append(text);
                first = false;
            }
        }
        return sb.toString();
    }

    /**
     * After trimming, accepts digits with at most one leading sign and at most one decimal point
     * or comma; for example, -12, +3 and 1,5 pass, while 1-2, --5 and 1.2.3 fail. A lone sign such
     * as - also passes, since no digit is required.
     */
    public static boolean isNumber(String value) {
        if (value == null || value.length() == 0) {
            return false;
        } else {
            char[] letters = value.trim().toCharArray();
            if (letters.length == 0) {
                return false;
            }
            boolean startsWithSign = letters[0] == '-' || letters[0] == '+';

            boolean signFound = false;
            boolean pointFound = false;
            for (char c : letters) {
                if (!Character.isDigit(c)) {
                    // A non-digit counts as the sign only when the string starts with a sign and
                    // none has been seen yet, so the single allowed sign is always the first
                    // character.
                    if (signFound || !startsWithSign || (c != '-' && c != '+')) {
                        // Any other character must be the first decimal point or comma; a second
                        // one, or any other non-digit, rejects the value.
                        if (pointFound || c != ',' && c != '.') {
                            return false;
                        } else {
                            pointFound = true;
                        }
                    } else {
                        signFound = true;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Parses the untrimmed string, so a value such as " 5" that isNumber accepts after trimming is
     * still rejected here, as are values beyond the int range.
     */
    private static boolean isParsableInt(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Compares by int value and returns false for an empty list.
     */
    public boolean isSpecialValue(int value, List<RAMLSpecialValue<Integer>> specialValues) {
        for (RAMLSpecialValue<Integer> special : specialValues) {
            if (special.getValue().intValue() == value) {
                return true;
            }
        }
        return false;
    }

}
