/*
 * Checks a string parameter against its RAMLString metadata and adds ERROR results to the
 * validation context. validate casts its inputs and returns early when the value equals a special
 * value. Otherwise it applies one check, chosen in this order: IPv4-or-IPv6, IPv6 only, IPv4 only,
 * length range, then regular expression. A length failure therefore suppresses the regex check.
 * Message texts come from a resource bundle cached in a static field, which is reattached on
 * deserialization because the instance field is transient.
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
import com.nokia.em.poseidon.util.TextUtils;
import com.nokia.widgets.ipfield.rules.IpRule;
import com.nokia.widgets.ipfield.rules.IpRuleFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.List;

/**
 * RAML String validator implementation.
 * 
 */
public class RAMLStringValidator implements RAMLValidator, Serializable {

  /**
   * Loaded lazily on first use and then shared by all instances.
   */
  private static ResourceBundle RESOURCE_BUNDLE;

  /** Generated unique ID */
  private static final long serialVersionUID = -6294410918787024661L;

  /**
   * Built once when the class loads; a value counts as valid IPv6 if any one of these rules
   * matches.
   */
  private static final List<IpRule> ipv6PatternList = IpRuleFactory.getIpv6Rules();

  private transient ResourceBundle myResourceBundle;

  public RAMLStringValidator() {
    myResourceBundle = getResourceBundle();
  }

  /**
   * The transient bundle is not serialized, so it is reattached after default deserialization;
   * without this, building a message would dereference a null bundle.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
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
    RAMLMetaParameter metaP = (RAMLMetaParameter) metaData;

    String value = param.getValue();

    RAMLString stringMetadata = (RAMLString) metaP.getValueType();
    // A value equal to any special value is accepted before any IP, length or pattern check.
    if (isSpecialValue(value, stringMetadata.getSpecialValues())) {
      return;
    }

    // Only the first matching branch runs, so IP parameters skip length and regex checks, and the
    // regex runs only when the length is within range.
    if (metaP.isIPv6Address() && metaP.isIPv4Address()) {
      validateIPAddress(metaP, validationContext, param);
    } else if (metaP.isIPv6Address()) {
      validateIPv6Address(metaP, validationContext, param);
    } else if (metaP.isIPv4Address()) {
      validateIPv4Address(metaP, validationContext, param);
    } else if (isWithinRange(value, metaP) == false) {
      validateLength(metaP, validationContext, param);
    } else if (metaP.getRegularExpression() != null && isRegularExpressionSkipped(param) == false) {
      validateRegularExpression(metaP, validationContext, param);
    }
  }

  public void createErrorResult(int min, int max, RAMLMetaParameter metaP, RAMLValidationContext validationContext, RAMLParameter param) {
    RAMLValidationResult result = new RAMLValidationResult(RAMLValidationResult.State.ERROR);
    result.setParameterName(param.getName());
    result.setDistName(param.getManagedObject().getDistName());
    result.setVersion(param.getManagedObject().getVersion());
    result.setText(myResourceBundle.getString("RAMLValidation.Incorrect.Parameter"));

    String errorMsg = RAMLValidationErrorMessageFactory.createOutOfRangeErrorMessage(param, metaP, generateRangeText(min, max), param.getValue()
        .toString());

    result.setDetails(errorMsg);
    // Marks this result as a range problem, unlike the IP and regex error results.
    result.setRangeCheckIssue(true);
    validationContext.addResult(result);
  }

  private String generateRangeText(int min, int max) {

    StringBuilder sb = new StringBuilder();
    sb.append(myResourceBundle.getString("RAMLValidation.Min.Length"));
    sb.append(" ");
    // -1 is the unset marker from RAMLString.init, and it is shown as the bundle's unspecified
    // word instead of the number; for example, min -1 and max 10 give the min-length label,
    // unspecified, the and word, the max-length label and 10.
    sb.append(min == -1 ? myResourceBundle.getString("RAMLValidation.Unspecified") : min);
    sb.append(" ");
    sb.append(myResourceBundle.getString("RAMLValidation.And"));
    sb.append(" ");
    sb.append(myResourceBundle.getString("RAMLValidation.Max.Length"));
    sb.append(" ");
    sb.append(max == -1 ? myResourceBundle.getString("RAMLValidation.Unspecified") : max);
    return sb.toString();

  }

  private void validateRegularExpression(RAMLMetaParameter metaP, RAMLValidationContext validationContext, RAMLParameter param) {
    // Despite the local name, this is the parameter value, which the metadata's isValueValid
    // checks.
    String regularExpression = param.getValue();

    if (metaP.isValueValid(regularExpression) == false) {
      generateMetadataRegularExpressionError(metaP, param, regularExpression, validationContext);
    }
  }

  private void validateIPv6Address(RAMLMetaParameter metaP, RAMLValidationContext validationContext, RAMLParameter param) {
    if (isIPv6AddressValid(param.getValue()) == false) {
      validationContext.addResult(createInvalidIPResult(metaP, param));
    }
  }

  private void validateIPv4Address(RAMLMetaParameter metaP, RAMLValidationContext validationContext, RAMLParameter param) {
    if (isIPAddressValid(param.getValue()) == false) {
      validationContext.addResult(createInvalidIPResult(metaP, param));
    }
  }

  private void validateIPAddress(RAMLMetaParameter metaP, RAMLValidationContext validationContext, RAMLParameter param) {
    String ipAddress = param.getValue();
    // Accepted if either the IPv4 or the IPv6 form is valid; a single error is reported only when
    // both fail.
    if (isIPAddressValid(ipAddress) == false && isIPv6AddressValid(ipAddress) == false) {
      validationContext.addResult(createInvalidIPResult(metaP, param));
    }
  }

  private boolean isIPAddressValid(String ipAddress) {
    if ("".equals(ipAddress.trim())) {
      return false;
    }
    // Rejects a trailing dot, which split would otherwise drop: "1.2.3.4." splits into just four
    // parts.
    if (".".equals(ipAddress.substring(ipAddress.length() - 1))) {
      return false;
    }
    String[] numbers = ipAddress.split("\\.");
    // Exactly four parts are required; an empty part, as in "1..2.3", passes this count but fails
    // when parseInt throws.
    if (numbers.length != 4) {
      return false;
    }
    for (String number : numbers) {
      if (number.length() > 3) {
        return false;
      }
      try {
        // parseInt accepts signs, so "+1" and "-0" parse, but the length comparison below rejects
        // them because String.valueOf gives "1" and "0".
        int num = Integer.parseInt(number);

        // Check that the octet is correctly represented, i.e. if there is
        // leading-zero in the byte
        if (String.valueOf(num).length() != number.length()) {
          return false;
        }

        // Keeps each octet within 0 to 255; "256" parses but fails here.
        if (num < 0 || num > 255) {
          return false;
        }
        if (num == 0 && number.length() > 1) {
          return false;
        }
      } catch (Exception e) {
        // Any non-numeric part, including an empty one, makes the address invalid.
        return false;
      }
    }

    return true;
  }

  private boolean isIPv6AddressValid(String ipAddress) {

    for (IpRule ipv6Pattern : ipv6PatternList) {
      if (ipv6Pattern.matches(ipAddress)) {
        return true;
      }
    }

    return false;
  }

  private RAMLValidationResult createInvalidIPResult(RAMLMetaParameter metaP, RAMLParameter param) {

    String detailsString = RAMLValidationErrorMessageFactory.createInvalidValueErrorMessage(metaP, param);
    RAMLValidationResult result = new RAMLValidationResult(RAMLValidationResult.State.ERROR);
    result.setParameterName(param.getName());
    result.setDistName(param.getManagedObject().getDistName());
    result.setVersion(param.getManagedObject().getVersion());
    result.setText(myResourceBundle.getString("RAMLValidation.Incorrect.Parameter"));

    result.setDetails(detailsString);
    return result;
  }

  public boolean isSpecialValue(String value, List<RAMLSpecialValue<String>> specialValues) {
    for (RAMLSpecialValue<String> special : specialValues) {
      // The comparison is exact and case-sensitive, and a null parameter value matches nothing.
      if (special.getValue().equals(value)) {
        return true;
      }
    }
    return false;

  }
  
  private boolean isRegularExpressionSkipped(RAMLParameter param) {
    // A managed-object property can switch off pattern checks. When it is absent the regex is
    // applied, and a non-Boolean value throws ClassCastException.
    Object managedObjectProperty = param.getManagedObject().getProperty("Skip regular expression validation");
    if (managedObjectProperty == null) {
      return false;
    }
    return (Boolean) managedObjectProperty;
  }

  private void validateLength(RAMLMetaParameter metadata, RAMLValidationContext validationContext, RAMLParameter param) {

    // The reported limits are the effective ones, with a fixed length replacing both when it is
    // set.
    int[] minMaxLength = determineMinMaxLength(metadata);
    createErrorResult(minMaxLength[0], minMaxLength[1], metadata, validationContext, param);
  }

  /**
   * determines the minimum and maximum length of the parameter field.
   * 
   * @param metadata
   *          metaparameter of object attribute
   * @return a two item int array so that int[0] = min length and int[1] = max length.
   */
  private int[] determineMinMaxLength(RAMLMetaParameter metadata) {
    RAMLString stringMetadata = (RAMLString) metadata.getValueType();

    int minLength = stringMetadata.getMinLength();
    int maxLength = stringMetadata.getMaxLength();
    int fixedLength = stringMetadata.getFixedLength();

    // A fixed length of 0 or more overrides both limits; for example, min 2, max 10 and fixed 5
    // give [5, 5].
    if (fixedLength > -1) {
      minLength = fixedLength;
      maxLength = fixedLength;
    }

    return new int[] { minLength, maxLength };
  }

  private boolean isWithinRange(String paramValue, RAMLMetaParameter metadata) {

    int paramValueLength = TextUtils.getCharacterNumber(metadata, paramValue);
    int[] minMaxLength = determineMinMaxLength(metadata);
    // a maximum of -1 means no upper limit
    if (!(paramValueLength < minMaxLength[0] || (minMaxLength[1] > -1 && paramValueLength > minMaxLength[1]))) {
      return true;
    }
    return false;
  }

  private void generateMetadataRegularExpressionError(RAMLMetaParameter metaP, RAMLParameter param, String value,
      RAMLValidationContext validationContext) {
    final String msg;
    // These arguments fill the bundle pattern's placeholders in order: parameter name, metadata
    // full name, value, then pattern.
    Object[] texts = { param.getName(), metaP.getFullName(), value, metaP.getRegularExpression() };
    msg = MessageFormat.format(myResourceBundle.getString("RAMLValidation.Incorrect.Parameter.Value"), texts);

    RAMLValidationResult result = new RAMLValidationResult(RAMLValidationResult.State.ERROR);
    result.setParameterName(param.getName());
    result.setDistName(param.getManagedObject().getDistName());
    result.setVersion(param.getManagedObject().getVersion());
    result.setText(myResourceBundle.getString("RAMLValidation.Incorrect.Parameter"));

    result.setDetails(msg);
    validationContext.addResult(result);
  }
}
