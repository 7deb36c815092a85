/*
 * Builds localized, readable error and reason texts for parameter validation. Most public create
 * methods pick a message pattern key by whether the validated parameter, and sometimes a related
 * parameter, sits in a list, fill an argument array in the order that pattern expects, format it
 * with MessageFormat, and then append a reason clause. The generate methods build those reason
 * clauses and calculation formulas from conditions, preconditions, related parameters and
 * operations, and several create methods reuse them. Pattern texts come from a resource bundle
 * loaded in the static initializer and cached per key in a static map, so loadResourceBundle must
 * run before any getString call. All state is static and the class cannot be instantiated.
 */
package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.metadata.ConditionBase;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLCondition;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaManagedObject;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLOperation;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLPreCondition;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlConditionRelatedParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.RAMLLogicalValidatorBase;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.RAMLRelatedParameterOccursValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.RAMLRelatedParameterRangeValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSimpleType;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLValue;
import com.nokia.em.poseidon.util.GeneralUtils;
import com.nokia.em.poseidon.util.TextUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Holds only static members. Every message method reads pattern texts through getString, so they
 * all depend on the bundle being loaded first.
 */
public final class RAMLValidationErrorMessageFactory {

  /**
   * Memoizes bundle texts by key. getString fills it lazily and never removes entries, so once a
   * key has been read, later lookups return the cached text even if loadResourceBundle runs again.
   */
  private static Map<String, String> myResourceBundleCache = new HashMap<String, String>();

  private static final String SPACE = " ";

  private static final String COMMA = ",";
    
  private static final String PERIOD = ".";
  
  /**
   * Stays null until loadResourceBundle assigns it. Any getString call for an uncached key before
   * that point dereferences null.
   */
  private static ResourceBundle resourceBundle;

  /**
   * Cached localized text for RAMLValidation.Because. It is read once at load time and used
   * directly by the builders that join operation reasons.
   */
  private static String BECAUSE;

  static {
    // Static field initializers run in textual order before this block, so the cache map already
    // exists when loadResourceBundle calls getString to fill BECAUSE.
    loadResourceBundle();
  }

  /**
   * Appends a comparison phrase for value to reason. When a related parameter of the given managed
   * object matches the referenced name and class, the raw value is first turned into its UI text
   * through RAMLLogicalValidatorBase.getUIValue.
   */
  private static void addReasonBasedOnUIValue(RamlConditionRelatedParameter ramlConditionRelatedParameter,
    StringBuilder reason, String value, String valueOperation, RAMLManagedObject myManagedObject) {

    String myUIValue = null;
    if (myManagedObject != null) {
      List<RAMLParameter> params = ramlConditionRelatedParameter.getRelatedParameters();
      // The null check in the loop condition makes a null related-parameter list behave like an
      // empty one. In that case no UI value is found.
      for (int i = 0; params != null && i < params.size(); i++) {
        // look for the related parameter matching the referenced name and class
        RAMLParameter param = params.get(i);
        // The referenced name and class are the same on every pass. A candidate must match both,
        // and the loop stops at the first match.
        String myParamName = ramlConditionRelatedParameter.getParamName();
        String myClassName = ramlConditionRelatedParameter.getClassName();
        // Every link in the chain is null-checked before equals is called. A parameter without a
        // name, managed object or class is skipped rather than throwing.
        if (param != null && param.getName() != null && param.getManagedObject() != null
            && param.getManagedObject().getMOClass() != null
            && param.getName().equals(myParamName) && param.getManagedObject().getMOClass().equals(myClassName)) {
          myUIValue = RAMLLogicalValidatorBase.getUIValue(param, value);
          break;
        }
      }
    }
    // Falls back to the raw value when there is no managed object, no matching parameter, or
    // getUIValue returned null.
    if (myUIValue == null) {
      myUIValue = value;
    }

    // With no operation, the phrase is the Equal.To text followed by the value. For value "5" that
    // gives the Equal.To text, a space, then "5".
    if (valueOperation == null) {
      reason.append(getString("RAMLValidation.Equal.To") + SPACE + myUIValue);
    } else {
      // Any operation containing EQUAL is lowercased with underscores turned into spaces, then
      // followed by the To text. For example, "NOT_EQUAL" with value 3 becomes "not equal", the To
      // text, then "3". Other operations, such as "BIGGER", are only lowercased and followed by
      // the Than text.
      if (valueOperation.toUpperCase().contains("EQUAL")) {
        reason.append(valueOperation.toLowerCase().replace("_", SPACE));
        reason.append(SPACE+getString("RAMLValidation.To")+SPACE);
      } else {
        reason.append(valueOperation.toLowerCase());
        reason.append(SPACE+getString("RAMLValidation.Than")+SPACE);
      }
      reason.append(myUIValue);
    }
  }

  /**
   * Cache-first lookup. A miss reads the bundle and stores the result. A key whose bundle value is
   * null is stored as null and therefore fetched from the bundle again on every call.
   */
  private static String getString(String key) {
    String valueString = myResourceBundleCache.get(key);
    if (valueString == null) {
      valueString = resourceBundle.getString(key);
      myResourceBundleCache.put(key, valueString);
    }
    return valueString;
  }

  /** 
   * merge the given list of reasons into one string
   * @param reasons list of reasons
   * @return merged string
   */
  public static String concatenateReasons(Iterable<String> reasons) {
    // Joins reasons with ", ". Entries that GeneralUtils.isEmptyString reports as empty are
    // dropped without leaving a stray delimiter.
    return getCombinedStringWithDelimiter(reasons, COMMA+SPACE);
  }

  /**
   * Returns a StringBuilder rather than a String so callers can append a reason clause to the
   * formatted pattern.
   */
  private static StringBuilder constructErrorMessage(String resourceBundleString, Object[] texts) {
    return new StringBuilder(MessageFormat.format(getString(resourceBundleString), texts));
  }
  
  /**
   * Describes a calculation mismatch as the parameter's value being "equal to" the condition's
   * expected value. It then appends the operation's joined reasons and ends with a period.
   */
  public static String createCalculationErrorMessage(RAMLCondition condition, RAMLOperation operation) 
  {
    // The hard-coded "EQUAL" compare type makes generatedCalculationClauseStart choose the To text
    // and render the comparison as "equal".
    String details = generatedCalculationClauseStart(condition.getMetaParameter(), condition.getParameterToBeValidated(), "EQUAL", condition.getValue());
        
    details += SPACE + BECAUSE + SPACE + concatenateReasons(operation.getReasons()) + PERIOD;
    
    return details;
  }

  /*
   * used in case of comparison condition of 
   *    1. raml simple type without list,
   *    2. simple raml type with list,
   */
  public static String createCompareValidationErrorMessage (
    RAMLCondition condition, RamlConditionRelatedParameter relatedP) {

    // The condition value is the comparison type, for example "BIGGER" or "SMALLER_OR_EQUAL".
    // getComparisonString turns it into display text.
    String compType = condition.getValue();
    RAMLParameter p = condition.getParameterToBeValidated();
    RAMLMetaParameter metaP = condition.getMetaParameter();
    // The meta parameter's value type must be a RAMLValue, or this cast throws ClassCastException.
    RAMLValue valueType = (RAMLValue) metaP.getValueType();
    String relatedPListName = relatedP.getListName();
    String relatedPClassName = relatedP.getClassName();
    String relatedParameterName = relatedP.getParamName();
    String listName = null;
    String relatedPListFullName = null;
    String relatedParameterFullName = null;
    // The related class is resolved in the same metadata file as the validated parameter. This
    // resolution is only used to obtain display full names for the related side.
    RAMLMetaManagedObject relatedMetaManagedObject = metaP.getMetaManagedObject().getMetaDataFile().getMetaManagedObject(relatedPClassName);
    if (relatedMetaManagedObject != null) {
        RAMLMetaManagedObject metaManagedObject = relatedMetaManagedObject;
        RAMLMetaParameter relatedMetaParameterList = metaManagedObject.getMetaParameter(relatedPListName); 
        RAMLMetaParameter relatedMetaParameterFromList = metaManagedObject.getMetaParameterFromList(relatedPListName, relatedParameterName);
        // When the list name is absent, or either list-level lookup fails, the related parameter
        // is treated as a direct managed-object parameter. relatedPListFullName then stays null.
        if (relatedPListName == null || relatedMetaParameterList == null || relatedMetaParameterFromList == null) {
            RAMLMetaParameter relatedMetaParameterFromMo = metaManagedObject.getMetaParameter(relatedParameterName);
            if (relatedParameterName != null && relatedMetaParameterFromMo != null) {
                relatedParameterFullName = relatedMetaParameterFromMo.getFullName();
            }
        } else {
            relatedPListFullName = relatedMetaParameterList.getFullName();
            relatedParameterFullName = relatedMetaParameterFromList.getFullName();
        }
    } else {
        // For a class not found in the metadata, the plain parameter name stands in as the full
        // name.
        relatedParameterFullName = relatedP.getParamName();
    }
    if (valueType instanceof RAMLSimpleType)
    {
      // A listName property on a simple type marks the validated parameter as part of a list. That
      // value selects the IsList patterns below.
      listName = ((RAMLSimpleType) valueType).getProperty("listName");
    }

    String compareStr = getComparisonString(compType);

    String displayValue = RAMLLogicalValidatorBase.getUIValue(p);
    StringBuilder errorMessage;
    // Four patterns cover list or non-list on each side, and each takes a different argument count
    // and order: 7, 8, 9 and 10 arguments in the order written. The placeholders in each bundle
    // text must follow these arrays.
    if (listName == null && relatedPListName == null) {
      Object[] texts = new Object[] {p.getName(), metaP.getFullName(), displayValue, compareStr, relatedParameterName, relatedParameterFullName, relatedPClassName};

      errorMessage = constructErrorMessage("RAMLValidation.Compare.Details.NotList_NotList", texts);

    } else if (listName != null && relatedPListName == null) {
        Object[] texts = new Object[] { p.getName(), metaP.getFullName(),
            listName, displayValue, compareStr,
            relatedParameterName, relatedParameterFullName, relatedPClassName};

        errorMessage = constructErrorMessage("RAMLValidation.Compare.Details.IsList_NotList", texts);

    } else if (listName == null && relatedPListName != null) {
      Object[] texts = new Object[] { p.getName(), metaP.getFullName(),
          displayValue, compareStr,
          relatedParameterName, relatedParameterFullName, relatedPListName, relatedPListFullName, relatedPClassName };

      errorMessage = constructErrorMessage("RAMLValidation.Compare.Details.NotList_IsList", texts);

    } else {
      Object[] texts = new Object[] { p.getName(), metaP.getFullName(),
          listName, displayValue,  compareStr,
         relatedParameterName, relatedParameterFullName, relatedPListName, relatedPListFullName, relatedPClassName };

      errorMessage = constructErrorMessage("RAMLValidation.Compare.Details.IsList_IsList", texts);
    }

    // generateBecauseClause supplies the leading " because …" when reasons exist and always ends
    // the message with a period.
    errorMessage.append(generateBecauseClause(condition));

    return errorMessage.toString();
  }
  
  public static String createHWValidationComparisonReason(String operation, String hwProperty, String hwPropertyValue) 
  {
	// All three inputs feed the formatted text directly, so null is rejected up front instead of
	// appearing as "null" in the message.
	if (operation == null || hwProperty == null || hwPropertyValue == null)
	{
	  throw new IllegalArgumentException("Argument can't be null");
	}
	  
    // For example, operation "SMALLER_OR_EQUAL" becomes "smaller than or equal" followed by the
    // lowercased To text, and that text fills placeholder {0}.
    String compareStr = getComparisonString(operation);

    Object[] details = new Object[] {compareStr, hwProperty, hwPropertyValue};
    
    return constructErrorMessage("RAMLValidation.HW.Property.Restriction", details).toString();
  }

  /*
   * builds the out of range message depending on whether the parameter is in a list item,
   * a parameter list or directly in a managed object.
   */  
  public static String createOutOfRangeErrorMessage (
    RAMLParameter param, RAMLMetaParameter metaP, String rangeText, String value) {

    // The parameter's parent decides which out-of-range pattern is used. A parent of any other
    // type leaves the result as the empty string.
    Object parent = param.getParent();
    String errorMessage = "";

    // A parameter inside a list item is reported against the item's owning list. The list name and
    // full name fill placeholders {3} and {4}, and the range text fills {5}.
    if (parent instanceof RAMLItem) {
      parent = ((RAMLItem) parent).getParentList();
      Object[] values = new Object[] {
          param.getName(), metaP.getFullName(),
          value, ((RAMLList<?>) parent).getName(),
          ((RAMLList<?>) parent).getMetaData().getFullName(), rangeText };
      errorMessage = MessageFormat.format(getString("RAMLValidation.List.Simple.Value.Out.Of.Range"), values);

    }else if (parent instanceof RAMLParameterList) {
        // For a member of a parameter list, only the list's name and full name are shown. The
        // parameter's own name is not part of this pattern.
        Object[] values = new Object[] {
            value, ((RAMLParameterList) parent).getName(),
            ((RAMLParameterList) parent).getMetaData().getFullName(), rangeText };
        errorMessage = MessageFormat.format(getString("RAMLValidation.List.Value.Out.Of.Range"), values);

    } else if (parent instanceof RAMLManagedObject) {
        Object[] values = new Object[] { param.getName(), metaP.getFullName(), value, rangeText };

      errorMessage = MessageFormat.format(getString("RAMLValidation.Value.Out.Of.Range"), values);
    }

    return errorMessage;
  }

  /*
   * generate whole error message, normally used for unconstrained "empty" or "not_empty".
   */
  public static String createEmptyOrNotEmptyErrorMessage(RAMLCondition ramlCondition) {
    // The start text has no trailing period. generateBecauseClause adds the optional reasons and
    // the closing period.
    return generateEmptyOrNotEmptyErrorMessageStart(ramlCondition) + generateBecauseClause(ramlCondition);
  }

  public static String createEmptyOrNotEmptyErrorMessage(
    RAMLCondition ramlCondition, RAMLOperation operation) {
    // Same start text as the other overload, but the reasons come from the operation and are
    // always introduced by BECAUSE, even when that joined list is empty.
    StringBuilder error = new StringBuilder(generateEmptyOrNotEmptyErrorMessageStart(ramlCondition));
    error.append(SPACE);
    error.append(BECAUSE);
    error.append(SPACE);
    error.append(concatenateReasons(operation.getReasons()));
    error.append(PERIOD);
    return error.toString();
  }

  public static String createInvalidValueErrorMessage (
    RAMLCondition ramlCondition, RamlConditionRelatedParameter relatedParameter, String targetValue) {

    RAMLMetaParameter metaParameter = ramlCondition.getMetaParameter();

    StringBuilder details = new StringBuilder();

    // The condition value serves as the compare type, for example "SMALLER_OR_EQUAL". targetValue
    // is shown through getUIValue as the value the parameter was expected to relate to.
    details.append(generatedCalculationClauseStart(metaParameter,
        ramlCondition.getParameterToBeValidated(), ramlCondition.getValue(),
        targetValue));

    // Related-parameter text takes precedence. The related parameter's own reason is used only
    // when that text is empty and the reason is marked visible.
    String relatedParamText = generateRelatedParamText(relatedParameter);

    if (!GeneralUtils.isEmptyString(relatedParamText)) {
      details.append(SPACE);
      details.append(relatedParamText);
    } else if (relatedParameter.isErrorReasonVisible()) {
      details.append(SPACE);
      details.append(BECAUSE);
      details.append(SPACE);

      details.append(relatedParameter.getReason());
    }
    // The period is added in every branch, including when no reason text is appended.
    details.append(PERIOD);

    return details.toString();
  }

  public static String createInvalidValueErrorMessage (
    RAMLMetaParameter metaP, RAMLParameter param) {

    String paramValue = param.getValue();
    Object[] values = null;
    String pattern = null;
    Object parent = param.getParent();

    // For a parameter inside a list item, the message names both the parameter and its owning
    // list, using the list's meta name and full name.
    if (parent instanceof RAMLItem) {
      String name = param.getName();
      String fullName = metaP.getFullName();     
      RAMLMetaParameter parentMetaParameter = ((RAMLItem) parent)
          .getParentList().getMetaData();     
      String parentName = parentMetaParameter.getName();
      String parentFullName = parentMetaParameter.getFullName();     
      pattern = getString("RAMLValidation.Incorrect.List.Parameter.Value");
      values = new Object[] { name, fullName, parentName, parentFullName,
          paramValue };
    } else {
      String name;
      String fullName;
      // A member of a parameter list is reported under the list's name and full name instead of
      // its own. The value is still the parameter's.
      if (parent instanceof RAMLParameterList) {
        name = ((RAMLParameterList) parent).getName();
        fullName = ((RAMLParameterList) parent).getMetaData().getFullName();
        pattern = getString("RAMLValidation.Incorrect.List.Simple.Parameter.Value");
      } else {
        name = param.getName();
        fullName = metaP.getFullName();
        pattern = getString("RAMLValidation.Incorrect.Parameter.Value");
      }
      // Both non-item patterns take the same three arguments: name, full name and raw value.
      values = new Object[] { name, fullName, paramValue };
    }

    return MessageFormat.format(pattern, values);
  }

  /** build the error message for the unconstrained mandatory case, 
   * This case applies for List of Parameters 
   * @param itemList 
   * @param reasonClause - This clause needs to append to error message. Contains the 
   *  reason text.
   * @return formatted message 
   */
  public static String createMandatoryErrorMessageForRAMLItemList (
    RAMLItemList itemList, RAMLMetaParameter metaParameter, String reasonClause) {
    // Only a non-empty reasonClause selects the WithReason pattern and fills the details argument.
    boolean hasReason = !GeneralUtils.isEmptyString(reasonClause);

    // The localized "because" text and the reason go into argument {4}. Without a reason, an empty
    // string is passed and the plain pattern is used.
    String details = hasReason ? getString("RAMLValidation.Because")
        + SPACE + reasonClause : "";
    // The list's full name falls back to the item list's own name when metadata or its full name
    // is missing.
    String itemListFullName = itemList.getMetaData() != null
        && itemList.getMetaData().getFullName() != null ? itemList.getMetaData()
        .getFullName() : itemList.getName();
    Object[] values = new Object[] { metaParameter.getName(),
      metaParameter.getFullName(), itemList.getName(),
      itemListFullName, details };

    if (hasReason) {
      details = MessageFormat
          .format(
              getString("RAMLValidation.Missing.Mandatory.List.Parameter.WithReason"),
              values);
    } else {
      details = MessageFormat.format(getString("RAMLValidation.Missing.Mandatory.List.Parameter"), values);
    }
    return details;
  }

  /** 
   * build the error message for the mandatory case 
   * This function applies for ManagedObject Parameter and ManagedObject List Parameters 
   * @param moToBeValidated
   * @param metaP
   * @param   list
   * @param reasonClause - This clause needs to append to error message. Contains the 
   *  reason text.
   * @return formatted message 
   */
  public static String createMandatoryErrorMessageForRAMLManagedObject (
    RAMLManagedObject moToBeValidated, RAMLMetaParameter metaP,
    RAMLList<?> list, String reasonClause) {
    // Same reason handling as the item-list variant, but details here is argument {2}.
    boolean hasReason = !GeneralUtils.isEmptyString(reasonClause);
    String details = hasReason ? getString("RAMLValidation.Because")
        + SPACE + reasonClause : "";
    Object[] values = new Object[] { metaP.getName(), metaP.getFullName(),
        details };

    // && binds tighter than ||, so this reads (simple type with maxOccurs 1) or a mandatory,
    // absent, multi-occurrence list. For example, a simple type with maxOccurs 5 whose list exists
    // takes the Missing.Mandatory.List patterns.
    if (metaP.isSimpleType() && metaP.getMaxOccurs() == 1 || isMandatoryEmptyList(metaP, list)) {

      if (hasReason) {
        details = MessageFormat
            .format(
                getString("RAMLValidation.Missing.Mandatory.Parameter.WithReason"),
                values);
      } else {
        details = MessageFormat.format(getString("RAMLValidation.Missing.Mandatory.Parameter"), values);
      }
    } else {
      if (hasReason) {
        details = MessageFormat.format(
            getString("RAMLValidation.Missing.Mandatory.List.WithReason"),
            values);
      } else {
        details = MessageFormat.format(getString("RAMLValidation.Missing.Mandatory.List"), values);
      }
    }

    return details;
  }

  public static String createMultiplicityErrorMessage(RAMLMetaParameter metaP,
      RAMLParameter p, RamlConditionRelatedParameter relatedParameter, String value)
  {
    // The listName property of a simple value type decides between the list and non-list
    // multiplicity patterns.
    RAMLValue valueType = (RAMLValue) metaP.getValueType();
    String list = null;
    if (valueType instanceof RAMLSimpleType) {
      list = ((RAMLSimpleType) valueType).getProperty("listName");
    }
    String error;
    if (list == null) {
      Object[] texts = new Object[] {p.getName(), metaP.getFullName(), value};

      error = MessageFormat.format(getString("RAMLValidation.Multiplicity.Details_SimpleText"), texts);
    }
    else {
      Object[] texts = new Object[] {p.getName(), metaP.getFullName(), list, value};

      error = MessageFormat.format(getString("RAMLValidation.Multiplicity.Details_Text"), texts);
    }

    // Related-parameter text, when present, goes between the multiplicity text and the final
    // period.
    String relatedParamText = generateRelatedParamText(relatedParameter);

    if (GeneralUtils.isEmptyString(relatedParamText)) {
      return error + PERIOD;
    } else {
      return error + SPACE + relatedParamText + PERIOD;
    }
  }

  public static String createParameterOccurrenceErrorMessage(RAMLRelatedParameterOccursValidator validator, 
                                                             RAMLMetaParameter metaP, Object object, String errorType)
  {
    // The validator's related parameter leads to the condition whose reasons explain the failure.
    // With no parent condition, the message only gets a period.
    RamlConditionRelatedParameter myParentParameter = validator.getMetaParameter();
    String detailReason = "";
    if(myParentParameter != null)
    {
      if(myParentParameter.getParentCondition() != null)
      {
        // generateBecauseClause always returns at least ".", so detailReason can only stay empty
        // when no parent condition exists.
        detailReason = generateBecauseClause(myParentParameter.getParentCondition());
      }
    }

    if(detailReason.isEmpty())
    {
      detailReason = PERIOD;
    }
    
    RAMLValue valueType = (RAMLValue) metaP.getValueType();
    String list = null;
    String name = "";
    int occurrence = 0;
    boolean isList = false;
    // Without a related parameter, or for an object that is neither a parameter nor a list, the
    // name stays "" and the occurrence count stays 0.
    if(myParentParameter != null)
    {
      if(object instanceof RAMLParameter)
      {
        RAMLParameter ramlParameter = (RAMLParameter) object;
        name = ramlParameter.getName();
        // A single parameter's occurrence is the number of target values collected on the related
        // parameter, not anything read from the object itself.
        occurrence = myParentParameter.getTargetParameterValues().size();        
      }
      else if(object instanceof RAMLList<?>)
      {
        RAMLList<?> ramlList = (RAMLList<?>) object;
        name = ramlList.getName();
        // A list's occurrence is its item count, and the message switches to the For.List pattern.
        occurrence = ramlList.size();
        isList = true;
      }
    }
   
    if (valueType instanceof RAMLSimpleType) {
      list = ((RAMLSimpleType) valueType).getProperty("listName");
    }
    
    String str = null;

    // "exactOccurs" and "minOccurs" are matched exactly, and any other errorType is reported as a
    // maxOccurs breach. For example, minOccurs 2 gives the Bigger.Than.Or.Equal.To text followed
    // by " 2".
    if(errorType.equals("exactOccurs")) 
    {
      str = getString("RAMLValidation.Equal.To")+SPACE+validator.getExactOccurs();
    }
    else if(errorType.equals("minOccurs"))
    {
      str = getString("RAMLValidation.Bigger.Than.Or.Equal.To")+SPACE+validator.getMinOccurs();
    }
    else
    {
      str = getString("RAMLValidation.Smaller.Than.Or.Equal.To")+SPACE+validator.getMaxOccurs();      
    }
    
    if (list == null)
    {
      Object[] texts = new Object[] {name, metaP.getFullName(), occurrence, str};
      
      if(isList)
      {
        return MessageFormat.format(getString("RAMLValidation.Occur.Details.For.List_Text"), texts) + detailReason;
      }
      else
      {
        return MessageFormat.format(getString("RAMLValidation.Occur.Details_SimpleText"), texts) + detailReason;
      }
    }
    else
    {
      Object[] texts = new Object[] {name, metaP.getFullName(), list, occurrence, str};

      return MessageFormat.format(getString("RAMLValidation.Occur.Details_Text"), texts) + detailReason;
    }
  }

  public static String createRangeErrorMessage (RAMLRelatedParameterRangeValidator validator, RAMLMetaParameter metaP, RAMLParameter p,
                                               String disValue, String errorType) {

    // The reason text is taken from the validator's parent condition when present. Otherwise it
    // stays empty.
    String detailedReason = "";
    RamlConditionRelatedParameter myParentParameter = validator.getMetaParameter();
    if (myParentParameter != null) {
      if (myParentParameter.getParentCondition() != null) {
        detailedReason = generateBecauseClause(myParentParameter.getParentCondition());
      }
    }
    
    
    String displayValue = RAMLLogicalValidatorBase.getUIValue(p);
    // trim removes the leading space that generateBecauseClause puts before BECAUSE, so the reason
    // can be re-spaced or used as a pattern argument.
    String reason = detailedReason.trim();
    
    String errorStr = null;
    String validationPattern = null;
    // errorStr is set only for "minIncl", "maxIncl" and "step". For any other errorType it stays
    // null.
    if (errorType.equals("minIncl"))
    {
      errorStr = getString("RAMLValidation.MinIncl.Details_Text")+" " +validator.getMinIncl();
    }
    else if (errorType.equals("maxIncl"))
    {
      errorStr = getString("RAMLValidation.MaxIncl.Details_Text")+" " +validator.getMaxIncl();
    }
    else if (errorType.equals("step"))
    {
      // Unlike the min and max branches, no space is inserted between the step text and the step
      // value.
      errorStr = getString("RAMLValidation.Step.Details_Text")+validator.getStep();
    }
    // The trailing period is stripped so it is not doubled when the reason is re-punctuated below.
    // For example, " because x." becomes "because x", then " because x.".
    if(reason.endsWith(PERIOD))
    {
      reason = reason.substring(0, reason.length()-1);
    }
    
    // A missing value under the "mandatory" error type is reported as a missing mandatory
    // parameter instead of a range breach. The reason, if any, is the third argument.
    if (GeneralUtils.isEmptyString(displayValue)
        && "mandatory".equals(errorType)) {
      Object[] texts;
      if (reason.isEmpty()) {
        validationPattern = getString("RAMLValidation.Missing.Mandatory.Parameter");
        texts = new Object[] { p.getName(), metaP.getFullName() };
      } else {
        validationPattern = getString("RAMLValidation.Missing.Mandatory.Parameter.WithReason");
        texts = new Object[] { p.getName(), metaP.getFullName(), reason};
      }
      return MessageFormat.format(validationPattern, texts);
    }
    
    // From here the reason is either just "." or " " + reason + "." and is appended after the
    // formatted pattern.
    if (reason.isEmpty()) {
      reason = PERIOD;
    } else {
      reason = SPACE + reason + PERIOD;
    }
 
        
    Object parent = p.getParent();
    if (parent instanceof RAMLItem) {
      RAMLItemList parentList = ((RAMLItem) parent).getParentList();
      RAMLMetaParameter metaP_List = parentList.getMetaData();      
      // The owning list is shown as "name (fullName)", for example "cellList (Cell list)".
      String listNameCombination = metaP_List.getName() + " (" + metaP_List.getFullName() + ")";

      Object[] texts = new Object[] { p.getName(), metaP.getFullName(), displayValue, listNameCombination, errorStr};
      return MessageFormat.format(getString("RAMLValidation.Range.Details_Text"), texts) + reason;
    }
    else {
      Object[] texts = new Object[] {p.getName(), metaP.getFullName(), displayValue, errorStr};
      return MessageFormat.format(getString("RAMLValidation.Range.Details_SimpleText"), texts) + reason;
    }
  }

  public static String createUniqueValidationErrorMessage(RAMLCondition condition, List<String> parameters, String definedScope) {
    RAMLMetaParameter metaP = condition.getMetaParameter();
    RAMLValue valueType = (RAMLValue) metaP.getValueType();
    String list = null;
    
    if (valueType instanceof RAMLSimpleType) {
      list = ((RAMLSimpleType) valueType).getProperty("listName");
    }
    
    String reason = generateBecauseClause(condition);
   
    StringBuilder builder = new StringBuilder();
    // Joins the parameter names with ", ". Placing the delimiter before every name except the
    // first avoids a trailing separator.
    for (String parameterName : parameters) {
      if (builder.length() > 0) {
        builder.append(COMMA + SPACE);
      }
      builder.append(parameterName);
    }
    String paramsStr = builder.toString();
    // The pattern depends on whether the value type has a list and whether one or several
    // parameters clash. An empty parameter list, or a single parameter with a list, reaches the
    // last branch.
    if (list == null && (parameters.size() > 1)) {
      Object[] texts = new Object[] {paramsStr, definedScope};
      return MessageFormat.format(getString("RAMLValidation.Unique.Parameters.Details_SimpleText"), texts) + reason;
    }
    else if (list != null && (parameters.size() > 1)){
      Object[] texts = new Object[] {paramsStr, list, definedScope};
      return MessageFormat.format(getString("RAMLValidation.Unique.Parameters.Details_Text"), texts) + reason;
    }
    else if (list == null && (parameters.size() == 1)) {
      Object[] texts = new Object[] {paramsStr, definedScope};
      return MessageFormat.format(getString("RAMLValidation.Unique.Parameter.Details_SimpleText"), texts) + reason;
    }
    else {
      Object[] texts = new Object[] {paramsStr, list, definedScope};
      return MessageFormat.format(getString("RAMLValidation.Unique.Parameter.Details_Text"), texts) + reason;
    }
  }

  /*
   * call the appropriate method to generate a reason statement
   */
  private static void generateAdditionalReasonBasedOnValue(
    RamlConditionRelatedParameter ramlConditionRelatedParameter,
    StringBuilder reason, String value, String valueOperation, String maxIncl, String minIncl) {
    // generate the additional part based on current condition's value is null or not
    if (value == null) {
      // With no value, the reason describes the inclusive bounds: both bounds give
      // "Within.The.Range min To max", and one bound gives Smaller.Than or Bigger.Than. With no
      // bounds, nothing is appended.
      if (maxIncl != null && minIncl != null) {
        reason.append(getString("RAMLValidation.Within.The.Range") + SPACE + minIncl + SPACE + getString("RAMLValidation.To") + SPACE + maxIncl);
      } else if (maxIncl != null) {
        reason.append(getString("RAMLValidation.Smaller.Than") + SPACE + maxIncl);
      } else if (minIncl != null) {
        reason.append(getString("RAMLValidation.Bigger.Than") + SPACE + minIncl);
      }
    } else {
      // With a value, the related parameter's managed object lets addReasonBasedOnUIValue show the
      // value's UI form.
      RAMLManagedObject myManagedObject = ramlConditionRelatedParameter.getManagedObject();
      addReasonBasedOnUIValue(ramlConditionRelatedParameter, reason, value, valueOperation, myManagedObject);
    }
  }

  /*
   * generate a reason statement based on given condition
   */
  public static String generateBecauseClause(RAMLCondition condition) {
    // The TreeSet sorts reasons lexicographically and drops duplicates. Reasons therefore appear
    // in sorted order, not in the order they were collected.
    SortedSet<String> reasons = new TreeSet<String>();
    RAMLPreCondition preCondition = condition.getPrecondition();
    // Precondition reasons count only when the precondition evaluated true and has at least one
    // reason.
    if (preCondition != null && preCondition.isPreConditionTrue() && preCondition.getReason().size() > 0) {
      reasons.addAll(preCondition.getReason());
    }
    reasons.addAll(condition.getIfElseReasons());
    // collect precondition's related param reason if needed
    for (RamlConditionRelatedParameter relatedParam : condition.getAllRelatedParameters()) {
      // A related parameter contributes its reason only when it is a precondition, its validation
      // matched, its reason is visible and the reason is non-empty.
      if (relatedParam.isPreCondition() && relatedParam.isValidationMatched() 
          && relatedParam.isErrorReasonVisible() && !relatedParam.getReason().isEmpty()) {
        reasons.add(relatedParam.getReason());
      }
    }
    
    StringBuilder detailedReason = new StringBuilder();
    // With no reasons, the clause is just "."; otherwise it is " ", BECAUSE, " ", the sorted
    // reasons joined by ", ", then ".". For example, {"b", "a"} gives " <because> a, b.".
    if (!reasons.isEmpty()){
    	detailedReason.append(SPACE + BECAUSE + SPACE);
    	detailedReason.append(getCombinedStringWithDelimiter(reasons, COMMA+SPACE));
    }
    detailedReason.append(".");
    return detailedReason.toString();
  }

  public static String generatedCalculationClauseStart(RAMLMetaParameter metaP,
      RAMLParameter p, String compType, String result)
  {
    String compareType = compType;
    RAMLValue valueType = (RAMLValue) metaP.getValueType();
    String str = null;

    // Than versus To is chosen from the original compare type, before the OR_EQUAL rewriting. For
    // example, "BIGGER_OR_EQUAL" gets the To text.
    if(compareType.equals("BIGGER")||compareType.equals("SMALLER")){
      str = getString("RAMLValidation.Than");
    }else{
      str = getString("RAMLValidation.To");
    }

    String list = null;
    if (valueType instanceof RAMLSimpleType)
    {
      list = ((RAMLSimpleType) valueType).getProperty("listName");
    }

    // Inserting THAN makes the final phrase read "bigger than or equal" followed by the To text.
    if(compareType.equals("BIGGER_OR_EQUAL")){ 
      compareType = "BIGGER_THAN_OR_EQUAL";
    }else if(compareType.equals("SMALLER_OR_EQUAL")){
      compareType = "SMALLER_THAN_OR_EQUAL"; 
    }
    // Underscores become spaces and the type is lowercased. For example, "SMALLER" becomes
    // "smaller" and "NOT_EQUAL" becomes "not equal".
    compareType = compareType.replace("_", SPACE).toLowerCase();
    if (list == null) {
      // The parameter's current UI value fills {2}, and the expected result, converted with the
      // parameter's UI mapping, fills {5}. In the list pattern these shift one place to make room
      // for the list name.
      Object[] texts = new Object[] {p.getName(), metaP.getFullName(), RAMLLogicalValidatorBase.getUIValue(p), compareType, str, RAMLLogicalValidatorBase.getUIValue(p, result)};

      return MessageFormat.format(getString("RAMLValidation.Calculation.Details_SimpleText"), texts);
    } else {
      Object[] texts = new Object[] {p.getName(), metaP.getFullName(), list, RAMLLogicalValidatorBase.getUIValue(p), compareType, str, RAMLLogicalValidatorBase.getUIValue(p, result)};

      return MessageFormat.format(getString("RAMLValidation.Calculation.Details_Text"), texts);
    }
  }

  private static String generateEmptyOrNotEmptyErrorMessageStart(RAMLCondition ramlCondition) {
    RAMLValue valueType = (RAMLValue) ramlCondition.getMetaParameter().getValueType();
    // The condition value names the check, for example "NOT_EMPTY", which becomes "not empty".
    // replaceAll treats "_" as a regex, which matches only a literal underscore.
    String empty = ramlCondition.getValue().toLowerCase().replaceAll("_", SPACE);
    String list = null;
    RAMLParameter p = ramlCondition.getParameterToBeValidated();
    if (valueType instanceof RAMLSimpleType) {
      list = ((RAMLSimpleType) valueType).getProperty("listName");
    }
    RAMLMetaParameter metaP = ramlCondition.getMetaParameter();
    StringBuilder error;
    if (list == null) {
      Object[] texts = new Object[] {p.getName(), metaP.getFullName(), empty};

      error =new StringBuilder(MessageFormat.format(getString("RAMLValidation.Empty.Details_SimpleText"), texts));
    } else {
      Object[] texts = new Object[] {p.getName(), metaP.getFullName(), list, empty};

      error = new StringBuilder(MessageFormat.format(getString("RAMLValidation.Empty.Details_Text"), texts));
    }
    return error.toString();
  }

  /*
   * construct a dynamic calculation formula based on given Condition.
   */
  public static String generateFormsOfCalculationClause(ConditionBase condition, boolean inOperation) {
    // The condition value is rendered as a symbol by RAMLHelpper and placed between the validated
    // parameter's name and the opening parenthesis of the formula.
    String conditionValue = condition.getValue();
    List<RamlConditionRelatedParameter> relatedParameters = condition.getRelatedParameters();
    List<RAMLOperation> myOperations = condition.getOperations();
    StringBuffer formsOfCalculation = new StringBuffer();  
    String operationSymbol = RAMLHelpper.getSimpleOperationFormat(conditionValue);
    StringBuffer prefix = new StringBuffer(condition.getParameterToBeValidated().getName() + SPACE + operationSymbol + SPACE + "(");
    // With one related parameter and at least one operation, the formula is the parameter's form
    // followed by each operation symbol and operand, as in "a + b - c".
    if (relatedParameters.size() == 1 && myOperations.size() > 0) { 
      formsOfCalculation.append(relatedParameters.get(0).getFormsOfCalculation());
      for (RAMLOperation operation : myOperations) {
        String operationValue = RAMLHelpper.getSimpleOperationFormat(operation.getOperationValue());
        formsOfCalculation.append(SPACE).append(operationValue).append(SPACE).append(operation.getFormsOfOperation());           
      }     
    } else if (myOperations.size() == 0 && relatedParameters.size() > 0) {
      if (relatedParameters.get(0).getValueOperation() != null) {
        formsOfCalculation.append(relatedParameters.get(0).getFormsOfCalculation());
      }     
      for (int i = 1; i < relatedParameters.size(); i++) {
        if (relatedParameters.get(0).getValueOperation() != null) {
          formsOfCalculation.append(SPACE).append(relatedParameters.get(i).getFormsOfCalculation());
        } 
      }     
    } else if (myOperations.size() == 1 && relatedParameters.size() == 0) { 
      //generate the forms of min/max
      List<RamlConditionRelatedParameter> parameters = myOperations.get(0).getAllRelatedParameters();
      // A single operation with no related parameters is rendered as a function call over the
      // operation's own parameters, for example "max(a, b, c)".
      formsOfCalculation.append(RAMLHelpper.getSimpleOperationFormat(myOperations.get(0).getOperationValue().toLowerCase()) + "(");
      for (int i = 0; i < parameters.size() - 1; i++) {
        formsOfCalculation.append(parameters.get(i).getFormsOfCalculation() + COMMA + SPACE);
      } 
      // The last parameter is appended without a trailing delimiter. This requires the operation
      // to have at least one related parameter, because get(-1) would throw on an empty list.
      formsOfCalculation.append(parameters.get(parameters.size() -1).getFormsOfCalculation());
      formsOfCalculation.append(")");
    }

    // A per-parameter form that returned null is appended as the text "null". The whole formula is
    // then dropped, and so is an empty one.
    if (formsOfCalculation.length() == 0 || formsOfCalculation.indexOf("null") != -1) {
      return "";
    } else {
     // Outside an operation, the result reads " given that name sym (formula)". Inside an
     // operation, the formula is only wrapped in parentheses, for example "(a + b)".
     if(!inOperation){
        formsOfCalculation = prefix.append(formsOfCalculation);
        formsOfCalculation = new StringBuffer(" given that").append(SPACE).append(formsOfCalculation.append(")"));
        
      } else {
        formsOfCalculation.insert(0, "(");
        formsOfCalculation.append(")");
      }
      return formsOfCalculation.toString();
    }
  }

  /*
   * construct forms of calculation statement based on the given relative parameter.
   * Cases that we need to support:
   * paramName (fullName)
   * paramName (fullName) operation value
   * value
   */
  public static String generateFormsOfCalculationClause(RamlConditionRelatedParameter ramlConditionRelatedParameter) {
    StringBuffer formsOfCalculation = new StringBuffer();
    String paramName = ramlConditionRelatedParameter.getParamName();
    String value = ramlConditionRelatedParameter.getValue();
    String valueOperation = ramlConditionRelatedParameter.getValueOperation();
    String fullName = ramlConditionRelatedParameter.getFullParamName();

    if (paramName != null) {
      // The full "name (fullName) sym value" form requires both an operation and a value, and the
      // operation must be one RAMLLogicalValidatorBase classifies as calculative.
      if (valueOperation != null && value != null  && RAMLLogicalValidatorBase.isCalculativeOperation(valueOperation)) {
        formsOfCalculation.append(paramName).append(SPACE).append("(").append(fullName).append(")").append(SPACE);
        formsOfCalculation.append(RAMLHelpper.getSimpleOperationFormat(valueOperation));
        formsOfCalculation.append(SPACE).append(value);
        return formsOfCalculation.toString();
      } else {
        // Any other named parameter is shown as "name (fullName)". A null full name is printed as
        // "null" here.
        return (paramName + SPACE + "(" + fullName + ")");
      }

    } else {
      // Without a parameter name, only a bare literal value (no operation) has a form. Every other
      // case returns null, which makes the condition-level formula drop itself.
      if (value != null && valueOperation == null) {
        return value;
      } else {
        return null;
      }
    }
  }

  /*
   * generate the reason statement for occurs clause
   */
  private static String generateOccursReasonClause(RamlConditionRelatedParameter ramlConditionRelatedParameter) {
    StringBuilder reason = new StringBuilder();
    String maxOccurs = ramlConditionRelatedParameter.getMaxOccurs();
    String minOccurs = ramlConditionRelatedParameter.getMinOccurs();
    String exactOccurs = ramlConditionRelatedParameter.getExactOccurs();
    RAMLList<?> ramlList = ramlConditionRelatedParameter.getRAMLList();
    // Builds a sentence such as "Has <Less.Than.Or.Equal.To> 3 <Items>". Each non-null bound is
    // appended in turn, and exactOccurs is appended as a bare number.
    reason.append(getString("RAMLValidation.Has"));
    reason.append(SPACE);
    if (maxOccurs != null) {
      reason.append(getString("RAMLValidation.Less.Than.Or.Equal.To")+SPACE + maxOccurs);
    }
    if (minOccurs != null) {
      reason.append(getString("RAMLValidation.More.Than.Or.Equal.To")+SPACE + minOccurs);
    }
    if (exactOccurs != null) {
      reason.append(exactOccurs);
    }
    reason.append(SPACE);
    // The noun is Items when the related parameter refers to a list, and Instances otherwise.
    if (ramlList != null) {
      reason.append(getString("RAMLValidation.Items"));
    } else {
      reason.append(getString("RAMLValidation.Instances"));
    }
    return reason.toString();
  }

  /*
   * generate parameter location statement 
   */
  public static String generateParameterLocation(RamlConditionRelatedParameter ramlConditionRelatedParameter) {
    // Describes where the related parameter lives, for example "Parameter p (Full p) In.List l
    // (Full l) In.Object C". With neither a parameter name nor a list name, the result is empty.
    StringBuilder location = new StringBuilder();
    String paramName = ramlConditionRelatedParameter.getParamName();
    String listName = ramlConditionRelatedParameter.getListName();
    String className = ramlConditionRelatedParameter.getClassName();

    if (paramName != null) {
      location.append(getString("RAMLValidation.Parameter"));
      location.append(SPACE + paramName + SPACE);
      String fullParamName = ramlConditionRelatedParameter.getFullParamName();
      // The parenthesized full name is skipped when missing, so no "(null)" appears.
      if(fullParamName != null) {
        location.append("(" + fullParamName + ")" + SPACE);
      }
      if (listName != null) {
        // With a parameter name, the list's full name comes from the list meta parameter tied to
        // that parameter.
        String fullnameWithParenthesis = getFullListNameWithParenthesis(ramlConditionRelatedParameter.getListMetaParameter());  
        
        location.append(getString("RAMLValidation.In.List")+SPACE + listName + SPACE);
        if(!GeneralUtils.isEmptyString(fullnameWithParenthesis)) {
          location.append(fullnameWithParenthesis + SPACE);
        }
      }
      if (className != null) {
        location.append(getString("RAMLValidation.In.Object")+SPACE + className);
      }
    } else if (listName != null) {
      // Without a parameter name, the list's full name is resolved through the accessor that does
      // not use a parameter name.
      String fullnameWithParenthesis = getFullListNameWithParenthesis(ramlConditionRelatedParameter.getListMetaParameterWithoutParameterName());
      location.append(getString("RAMLValidation.List")+SPACE + listName + SPACE);
      if(!GeneralUtils.isEmptyString(fullnameWithParenthesis)) {
        location.append(fullnameWithParenthesis + SPACE);
      }
      if (className != null) {
        location.append(getString("RAMLValidation.In.Object")+SPACE + className);
      }
    }
    return location.toString();
  }

  /*
   * generate the reason statement for given  RamlConditionRelatedParameter
   */
  public static String generateReasonClause(RamlConditionRelatedParameter ramlConditionRelatedParameter) {
    // A related parameter with no value, bounds, occurrences or operation carries nothing to
    // explain. Such a parameter yields an empty reason.
    if (isRamlConditionRelatedParameterInvalid(ramlConditionRelatedParameter)) {
      return "";
    }

    StringBuilder reason = new StringBuilder();
    // The location and the reason string are separated by a single space, for example "Parameter p
    // In.Object C Is empty".
    reason.append(generateParameterLocation(ramlConditionRelatedParameter) + SPACE);
    reason.append(generateReasonString(ramlConditionRelatedParameter));    
    return reason.toString();
  }

  private static boolean isRamlConditionRelatedParameterInvalid(
      RamlConditionRelatedParameter ramlConditionRelatedParameter) {
    // All seven constraint fields must be null for the parameter to count as empty of content. Any
    // single one, such as minIncl, makes it reportable.
    return ramlConditionRelatedParameter.getValue() == null && ramlConditionRelatedParameter.getMaxOccurs() == null && ramlConditionRelatedParameter.getMinOccurs() == null && ramlConditionRelatedParameter.getExactOccurs() == null && ramlConditionRelatedParameter.getMaxIncl() == null && ramlConditionRelatedParameter.getMinIncl() == null && ramlConditionRelatedParameter.getValueOperation() == null;
  }

  /*
   * Helper method for generateReasonClause(RamlConditionRelatedParameter),
   * generate the string based on given RamlConditionRelatedParameter only
   */
  private static String generateReasonString(
      RamlConditionRelatedParameter ramlConditionRelatedParameter) {

    String value = ramlConditionRelatedParameter.getValue();
    String maxOccurs = ramlConditionRelatedParameter.getMaxOccurs();
    String minOccurs = ramlConditionRelatedParameter.getMinOccurs();    
    String valueOperation = ramlConditionRelatedParameter.getValueOperation();
    String exactOccurs = ramlConditionRelatedParameter.getExactOccurs();
    String maxIncl = ramlConditionRelatedParameter.getMaxIncl();
    String minIncl = ramlConditionRelatedParameter.getMinIncl();
    StringBuilder reason = new StringBuilder();

    // generate the reason based on if occurs exist or not
    if (maxOccurs == null && minOccurs == null && exactOccurs == null) {
      // Occurrence constraints take priority. Only when none are set does the value operation
      // decide the wording.
      if ("EMPTY".equals(valueOperation) || "NOT_EMPTY".equals(valueOperation)) {
        reason.append(getString("RAMLValidation.Is"));
        reason.append(SPACE);
        // For example, "NOT_EMPTY" gives the Is text followed by "not empty".
        reason.append(valueOperation.toLowerCase().replace("_", SPACE));
      } else if ("MATCHES".equals(valueOperation) 
          || "NOT_MATCHES".equals(valueOperation)) {
        // MATCHES and NOT_MATCHES append the pattern value after the matching localized phrase.
        String strBundleItem = "MATCHES"
            .equals(valueOperation)?"RAMLValidation.Matches":"RAMLValidation.Not.Matches";
        reason.append(getString(strBundleItem)+ SPACE + value);
      } else { 
        // Every other operation starts with "Has.The.Value.Equal.To", and the helper then appends
        // either the bounds or the comparison against the value.
        reason.append(getString("RAMLValidation.Has.The.Value.Equal.To") + SPACE);
        generateAdditionalReasonBasedOnValue(ramlConditionRelatedParameter, reason, value, valueOperation, maxIncl, minIncl);
      }
    } else {
      // Any non-null occurrence field switches to the occurrence wording, and the value and bounds
      // are ignored.
      String occursReason = generateOccursReasonClause(ramlConditionRelatedParameter);
      reason.append(occursReason);
    }
    return reason.toString();
  }

  /*
   * generate reason clause for the given RAMLOperation.
   */
  public static String generateReasonClause(RAMLOperation ramlOperation) {
    // The operation must have at least two related parameters. The first gives the location and
    // the second gives its own stored location text.
    List<RamlConditionRelatedParameter> parameters = ramlOperation.getAllRelatedParameters();
    String operationValue = ramlOperation.getOperationValue();
    StringBuilder reason = new StringBuilder(generateParameterLocation(parameters.get(0)));
    reason.append(SPACE);
    reason.append(getString("RAMLValidation.Is"));
    reason.append(SPACE);
    // The operation value is shown in words, for example "BIGGER_OR_EQUAL" becomes "bigger or
    // equal", followed by the To text.
    reason.append(operationValue.toLowerCase().replaceAll("_", SPACE));
    reason.append(SPACE);
    reason.append(getString("RAMLValidation.To"));
    reason.append(SPACE);
    reason.append(parameters.get(1).getParameterLocation());
    return reason.toString();
  }

  /*
   * generate the detail text of the given related parameter, return an empty string
   * if it has neither class nor parameter name, or has an occurs constraint.
   */
  public static String generateRelatedParamText(RamlConditionRelatedParameter p) {
    // Details of related parameter
    if ((p.getClassName() != null || p.getParamName() != null)
        && p.getMaxOccurs() == null && p.getMinOccurs() == null && p.getExactOccurs() == null) {

      // Arguments are the parameter name, the class name, an optional " List name" segment (empty
      // when there is no list) and the result value. A missing name or class appears as "null".
      Object[] text = new Object[] { p.getParamName(), p.getClassName(),
          p.getListName() == null ? "" : SPACE+getString("RAMLValidation.List")+SPACE + p.getListName(), p.getResultValue()};
      // The "because" text is prepended without a leading space, so callers add SPACE themselves.
      // The formatted details are passed through TextUtils.removeExtraSpaces first.
      return getString("RAMLValidation.Because")+ SPACE + TextUtils
          .removeExtraSpaces(MessageFormat.format(getString("RAMLValidation.RelatedParameter.Value.Details_Text"), text));
    } else {
      // Parameters with neither class nor name, or with any occurrence constraint, produce no
      // text. Callers then fall back to other reason sources.
      return "";
    }
  }
  
  private static String getCombinedStringWithDelimiter(Iterable<String> collection, String delimiter) {
    // to make a collection of reason, we can loop through to concatenate them together
    StringBuilder combiner = new StringBuilder();
    Iterator<String> iterator = collection.iterator();
    while (iterator.hasNext()) {
      String nextString = iterator.next();
      // A delimiter is added only between kept entries. Because the builder must already be
      // non-empty, leading empty entries never produce a delimiter, for example ["a", empty, "b"]
      // gives "a, b".
      if (combiner.length() > 0 && !GeneralUtils.isEmptyString(nextString)) {
        combiner.append(delimiter);
      }
      if (!GeneralUtils.isEmptyString(nextString)) {
        combiner.append(nextString);
      }
    }
    return combiner.toString();

  }
  
  private static String getComparisonString(String compType) {
    // comp type -> string
    String compareType = compType;
    String compareStr;
    if (compareType.equals("BIGGER") || compareType.equals("SMALLER")) {
      compareStr = getString("RAMLValidation.Than");
    } else {
      compareStr = getString("RAMLValidation.To");
    }
    compareStr = compareType + SPACE + compareStr;
    // Chooses Than for the strict comparisons BIGGER and SMALLER, and To for every other type,
    // including the OR_EQUAL forms.
    if (compareType.equals("BIGGER") || compareType.equals("SMALLER")) {
      compareStr = getString("RAMLValidation.Than");
    } else {
      compareStr = getString("RAMLValidation.To");
    }
    // The OR_EQUAL types are expanded so they read naturally, for example "SMALLER_OR_EQUAL"
    // becomes "SMALLER_THAN_OR_EQUAL".
    if (compareType.equals("BIGGER_OR_EQUAL")) {
      compareType = "BIGGER_THAN_OR_EQUAL";
    } else if (compareType.equals("SMALLER_OR_EQUAL")) {
      compareType = "SMALLER_THAN_OR_EQUAL";
    }
    compareStr = compareType + SPACE + compareStr;
    // The whole phrase is lowercased, including the localized Than or To text. For example,
    // "BIGGER" becomes "bigger " followed by the lowercased Than text.
    compareStr = compareStr.replace("_", SPACE).toLowerCase();
    return compareStr;
  }

  private static String getFullListNameWithParenthesis(RAMLMetaParameter metaP) {
    // A missing meta parameter or a blank full name gives "", so callers can skip the segment and
    // its trailing space.
    if (metaP == null || metaP.getFullName() == null || metaP.getFullName().length() == 0) {
      return "";
    } else {
      return "(" + metaP.getFullName() + ")";
    }
  }

  private static boolean isMandatoryEmptyList(RAMLMetaParameter metaP, RAMLList<?> list) {
    // True only for a mandatory parameter whose list is absent and whose maxOccurs exceeds 1. That
    // case is then reported with the single-parameter mandatory pattern.
    if(metaP.isMandatory() && list == null && metaP.getMaxOccurs() > 1)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Loads the bundle keyed by this class through I18n. BECAUSE is refilled through getString,
   * which returns any cached text for that key before consulting the newly loaded bundle.
   */
  protected static void loadResourceBundle() {
    resourceBundle = I18n.getI18n().getBundle(RAMLValidationErrorMessageFactory.class);
    
    BECAUSE = getString("RAMLValidation.Because");
  }

  /**
   * The private constructor prevents instances, so callers use only the static methods.
   */
  private RAMLValidationErrorMessageFactory() {
    
  }

}
