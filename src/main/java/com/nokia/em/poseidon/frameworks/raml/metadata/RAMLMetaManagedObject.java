/*
 * Holds the metadata for one managed object class, read from a DOM managedObject element, and
 * checks managed object instances against it. readManagedObject fills the version, release and
 * attribute properties, then builds the description, parameters keyed by name, interfaces and
 * child managed objects from the child elements. validate runs the metadata rules for each
 * parameter and then reports parameters and list fields the metadata does not define, adding every
 * finding to the shared validation context. The logger and resource bundle are transient, so
 * readObject rebuilds them after deserialization. toXmlString writes the class, version, id,
 * description, children and parameters back out as XML.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.RAMLHelpper;
import com.nokia.em.poseidon.frameworks.raml.RAMLItem;
import com.nokia.em.poseidon.frameworks.raml.RAMLItemList;
import com.nokia.em.poseidon.frameworks.raml.RAMLList;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameterList;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationErrorMessageFactory;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.RAMLLogicalValidatorBase;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLComplexType;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSimpleType;
import com.nokia.em.poseidon.util.GeneralUtils;
import com.nokia.em.poseidon.util.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RAMLMetaManagedObject implements Serializable {

  /**
   * Keys whose String values setProperty interns along with the key. The static block fills it,
   * and subclasses can supply a different list through getInternAttributes.
   */
  private static List<String> INTERN_ATTRIBUTES = new ArrayList<String>();
  /**
   * Lazily loaded bundle cache shared by every instance. It is fetched for the runtime class of
   * whichever instance first needs it.
   */
  private static ResourceBundle RESOURCE_BUNDLE;

  
private static final long serialVersionUID = -3532020074588790177L;

  /**
   * Appended as the last character of toString output.
   */
  private static final String SPACE = " ";

  /**
   * Class name with any prefix before the first colon removed, interned.
   */
  private String myClass;
  private String myFullName;
  private String myVersion;
  private List<RAMLChildManagedObject> myChildManagedObjects;
  private RAMLDescription myDescription;

  /**
   * Parameters keyed by name. A later p element with the same name replaces the earlier entry.
   */
  private Map<String, RAMLMetaParameter> myMetaParameters;
  /**
   * The last non-deleted instance parameter read. It stays null when there is none, and the
   * occurrence and product data getters then fall back to defaults.
   */
  private RAMLMetaParameter myInstanceParameter;
  private RAMLMetaDataFile myMetaFile;
  private transient Logger myLogger;
  private List<RAMLInterfaceFilter> myInterfaceFilters;
  private List<RAMLInterface> myInterfaces;

  /**
   * Text before the first colon of the class name, or empty when the name has no colon.
   * toXmlString puts it back in front of the class.
   */
  private String myPrefix = "";

  /**
   * Empty until readManagedObject finds a release attribute.
   */
  private String myRelease = "";

  private transient ResourceBundle myResourceBundle;

  /**
   * Holds every attribute of the managedObject element plus any value added later through
   * setProperty.
   */
  private Map myProperties;

  // Attribute values of these keys are interned when stored as properties.
  static {
    INTERN_ATTRIBUTES.add("create");
    INTERN_ATTRIBUTES.add("delete");
    INTERN_ATTRIBUTES.add("hidden");
    INTERN_ATTRIBUTES.add("mohId");
    INTERN_ATTRIBUTES.add("release");
    INTERN_ATTRIBUTES.add("update");
  }

  /**
   * The name is split into prefix and class, and every collection starts empty. myFullName,
   * myVersion and myDescription stay null until the other constructor or readManagedObject sets
   * them.
   */
  public RAMLMetaManagedObject(final String className, final RAMLMetaDataFile metaFile) {
    readClassNameAndPrefix(className);
    this.myMetaFile = metaFile;
    this.myLogger = Logger.getLogger(this.getClass());
    this.myInterfaces = new ArrayList<RAMLInterface>();
    this.myInterfaceFilters = new ArrayList<RAMLInterfaceFilter>();
    this.myChildManagedObjects = new ArrayList<RAMLChildManagedObject>();
    this.myMetaParameters = new HashMap<String, RAMLMetaParameter>();
    this.myResourceBundle = getResourceBundle();
    this.myProperties = new HashMap();
  }
  
  private ResourceBundle getResourceBundle() {
	    // Initialised on first use, so the bundle lookup runs only once for all instances.
	    if (RESOURCE_BUNDLE == null) {
	        RESOURCE_BUNDLE = I18n.getI18n().getBundle(getClass());
	    }
	    return RESOURCE_BUNDLE;
  }
  
	
  /**
   * defaultReadObject leaves the transient logger and bundle null, so both are recreated before
   * the object is used.
   */
  private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    this.myLogger = Logger.getLogger(this.getClass());
    this.myResourceBundle = getResourceBundle();
  }

  /**
   * Returns the shared static list itself, so changes to it affect every instance.
   */
  protected List<String> getInternAttributes() {
	  return INTERN_ATTRIBUTES;
  }
  
  
  /**
   * Both class and fullName attributes must be present, because getNamedItem yields null for an
   * absent attribute. A present fullName whose node value is null becomes the empty string.
   */
  public RAMLMetaManagedObject(final NamedNodeMap moAttributes, final RAMLMetaDataFile metaFile) {
    this(moAttributes.getNamedItem("class").getNodeValue(), metaFile);
    this.myFullName =
        (moAttributes.getNamedItem("fullName").getNodeValue() == null) ? "" : moAttributes
            .getNamedItem("fullName").getNodeValue();
  }

  private void readClassNameAndPrefix(final String className) {
    // Only the first colon splits the name. For example, "a:b:c" gives prefix "a" and class "b:c",
    // and "abc" leaves the prefix empty.
    final int colonIndex = className.indexOf(":");
    if (colonIndex >= 0) {
      myClass = TextUtils.stringIntern(className.substring(colonIndex + 1));
      myPrefix = TextUtils.stringIntern(className.substring(0, colonIndex));
    } else {
      myClass = TextUtils.stringIntern(className);
    }
  }

  public String getFullName() {
    return this.myFullName;
  }

  public void setInterfaceFilters(final RAMLInterfaceFilter... filters) {
    // Replaces any earlier filters. Null or no arguments leave the list empty, and
    // hasValidInterface then accepts every parameter.
    this.myInterfaceFilters.clear();
    if (filters != null) {
      for (RAMLInterfaceFilter filter : filters) {
        this.myInterfaceFilters.add(filter);
      }
    }
  }

  public RAMLMetaParameter getMetaParameter(final String pName) {
    return this.myMetaParameters.get(pName);
  }

  public RAMLMetaParameter getInstanceParameter() {
    return this.myInstanceParameter;
  }

  public RAMLMetaParameter getMetaParameterFromList(final String listName, final String pName) {
    final RAMLMetaParameter p = this.myMetaParameters.get(listName);
    // Returns null when no parameter has the list name or that parameter has a simple type.
    // Otherwise it assumes the value type is a RAMLComplexType and asks it for the field.
    if (p != null && !p.isSimpleType()) {
      final RAMLComplexType complexType = (RAMLComplexType) p.getValueType();
      return complexType.getParameter(pName);
    } 
    return null;
  }



  public String getClassName() {
    return this.myClass;
  }

  public List<RAMLMetaParameter> getMetaParameters() {
    // Returns a new list on each call, in the map's iteration order rather than the order of the
    // XML.
    return new ArrayList<RAMLMetaParameter>(myMetaParameters.values());
  }

  public void readManagedObject(final Node metaManagedObject, final boolean readDeletedObjects) {
    final NamedNodeMap moAttributes = metaManagedObject.getAttributes();
    
    final Node version = moAttributes.getNamedItem("version");
    // A missing version or release becomes the empty string, so after reading toXmlString always
    // writes a version attribute.
    this.myVersion = (version == null) ? "" : TextUtils.stringIntern(version.getNodeValue());
    
    final Node release = moAttributes.getNamedItem("release");
    this.myRelease =
      (release == null) ? "" : TextUtils.stringIntern(release.getNodeValue());

    // Read attributes to properties.
    for (int i = 0; i < moAttributes.getLength(); i++) {
      Node attribute = moAttributes.item(i);
      if (attribute != null) {
        setProperty (attribute.getNodeName(), attribute.getNodeValue());
      }
    }
	
    NodeList childNodes = metaManagedObject.getChildNodes();
    Node childNode = null;
    // Children with other names, such as whitespace text nodes, are ignored. A second description
    // element replaces the first.
    for (int i = 0; i < childNodes.getLength(); i++) {
      childNode = childNodes.item(i);
      if (childNode.getNodeName().equals("description")) {
        createDescription(childNode);
      } else if (childNode.getNodeName().equals("p")) {
        createParameter(childNode, readDeletedObjects);
      } else if (childNode.getNodeName().equals("interfaces")) {
        createInterFaces(childNode);
      } else if (childNode.getNodeName().equals("childManagedObject")) {
        createChildManagedObject(childNode);
      }
    }
  }

  public void readManagedObject(final Node metaManagedObject) {
	  // Deleted parameters are kept by default.
	  this.readManagedObject(metaManagedObject, true);
  }
  
  public void setProperty (String key, Object value) {
	  
	  // The key is always interned. The value is interned only when it is a String and the key is
	  // in the intern list, so a non-String value is stored unchanged.
	  if(value instanceof String && getInternAttributes().contains(key)) {
		  myProperties.put(TextUtils.stringIntern(key), TextUtils.stringIntern((String) value));
	   } else {
		myProperties.put(TextUtils.stringIntern(key), value);
	   }
  }
  
  public Object getProperty (String key) {
    return myProperties.get(key);
  }
  
  private void createInterFaces(final Node interfacesNode) {
    NodeList childNodes = interfacesNode.getChildNodes();
    Node childNode = null;
    for (int i = 0; i < childNodes.getLength(); i++) {
      childNode = childNodes.item(i);
      // Only interface elements become RAMLInterface entries.
      if (childNode.getNodeName().equals("interface")) {
        this.myInterfaces.add(new RAMLInterface(childNode));
      }
    }
  }

  private void createDescription(final Node descNode) {
    this.myDescription = new RAMLDescription(descNode);
  }

  private void createParameter(final Node pNode, final boolean readDeletedObjects) {
    final RAMLMetaParameter p = new RAMLMetaParameter(pNode, this);
	// Deleted parameters are dropped only when the caller asks for that. Otherwise they go into
	// the map, where validation later skips them.
	if (! readDeletedObjects && p.isDeleted()) {
		return;
	}
    // A deleted instance parameter is never used as the instance parameter, even when it is
    // stored.
    if (p.isInstanceParameter() && ! p.isDeleted()) {
      myInstanceParameter = p;
    }
    this.myMetaParameters.put(p.getName(), p);
  }

  private void createChildManagedObject(final Node childMO) {
    this.myChildManagedObjects.add(new RAMLChildManagedObject(childMO));
  }

  public String getVersion() {
    return this.myVersion;
  }

  public List<RAMLInterface> getInterfaces() {
    return this.myInterfaces;
  }

  public List<RAMLChildManagedObject> getChildManagedObjects() {
    return this.myChildManagedObjects;
  }

  public RAMLDescription getDescription() {
    return this.myDescription;
  }

  public RAMLValidator getValidator(final String validatorKey) {
    // Lookup goes to the owning metadata file, so all managed objects of that file share the same
    // validators.
    return myMetaFile.getValidator(validatorKey);
  }

  public RAMLMetaDataFile getMetaDataFile() {

    return this.myMetaFile;

  }

  /**
   * Synchronized so concurrent validations against this metadata do not interleave the clearing of
   * parameter caches or the listName property written on shared simple types. The skip flags count
   * only when they hold Boolean.TRUE; a String "true" does not skip validation.
   */
  public synchronized void validate(final RAMLValidationContext validationContext,
      final RAMLManagedObject moToBeValidated) {
    if (!Boolean.TRUE.equals(moToBeValidated.getProperty("Do not validate this object")) &&
        !Boolean.TRUE.equals(this.getProperty("Do not validate this object")) && 
		  ! RAMLHelpper.skipThisMOValidation (getMetaDataFile(), moToBeValidated)) {

      validateMetaDataRules(validationContext, moToBeValidated);
      validateExtraRAMLFields(validationContext, moToBeValidated);
    } else {
      this.myLogger.debug(this.getClassName() + " validation skipped because DO_NOT_VALIDATE flag");
    }
  }

  private boolean hasValidInterface(List<RAMLInterface> interfaces) {
    // With no filters every parameter qualifies. Otherwise at least one filter must match at least
    // one of the parameter's interfaces, so a parameter with no interfaces fails once any filter
    // is set.
    if (this.myInterfaceFilters.size() == 0) {
      return true;
    }
    for (RAMLInterfaceFilter filter : this.myInterfaceFilters) {
      for (RAMLInterface rInterface : interfaces) {
        if (filter.isMatch(rInterface)) {
          return true;
        }
      }
    }
    return false;
  }


  /** Validate meta data rules. All parameters should match their meta data. If list: amount of items
   * should match max and min occurrence. Parameter should match it's meta data type and related
   * conditions. */
  private void validateMetaDataRules(final RAMLValidationContext validationContext,
      final RAMLManagedObject moToBeValidated) {
    // Parameters come from the map, so the order of results follows the map's iteration order and
    // not the XML.
    List<RAMLMetaParameter> params = getMetaParameters();
    for (RAMLMetaParameter metaP : params) {
      // Called before each parameter, because the simple list branch below moves the index with
      // setValidatedObjectIndex.
      validationContext.restoreObjectIndex();
      // Deleted, hidden and instance parameters, and those whose interfaces fail the filters, are
      // not checked. Their cache is still cleared.
      if (!metaP.isDeleted() && !metaP.isHidden() && ! metaP.isInstanceParameter() &&
          hasValidInterface(metaP.getInterfaces())) {
        if (!metaP.isSetByTheSystem() && !metaP.isUnChangeable()) {
          // Cleared before any check runs and again on every exit path below, so cached state from
          // one managed object never reaches the next.
          metaP.clearCache();
          final RAMLParameter parameter = moToBeValidated.getParameter(metaP.getName());
          final RAMLList<?> list = moToBeValidated.getList(metaP.getName());
          final boolean hasMandatoryCheck = metaP.hasMandatoryCheck(moToBeValidated);
          final boolean isMandatory = metaP.isMandatory() || hasMandatoryCheck;
          // Only a present parameter with a blank trimmed value counts as empty. An absent
          // parameter does not. For example, an optional parameter set to "  " is skipped without
          // any further check.
          final boolean isValueEmpty =
              parameter != null && "".equals(parameter.getValue().trim());
          if (!isMandatory && isValueEmpty) {
            metaP.clearCache();
            continue;
          } else {
            // A min-occurs error needs both the parameter and a list of that name to be absent.
            final boolean isValidatedForMinOccurs =
                metaP.hasMinOccursCheck(moToBeValidated) && parameter == null && list == null;
            // A mandatory parameter is reported only if it is also commissionable. Being blank or
            // being absent as both parameter and list are both enough.
            final boolean isValidatedForMandatory =
                isMandatory && (isValueEmpty || (parameter == null && list == null))
                    && metaP.isCommissionable();
            if (isValidatedForMinOccurs||isValidatedForMandatory) {
              List<SortedSet<String>> reasons = metaP.getReasons();
              List<String> relationshipIds = metaP.getRelationshipIds();
              // When the parameter is only conditionally mandatory and has reasons, one error is
              // made per reason set, paired with the relationship id at the same index. For
              // example, two reason sets give two errors. relationshipIds must therefore be at
              // least as long as reasons.
              if (!metaP.isMandatory() && !reasons.isEmpty()) {
                for (int index = 0; index < reasons.size(); index++) {
                  createMandatoryErrors(validationContext, moToBeValidated, metaP, list,
                          reasons.get(index), relationshipIds.get(index));
                }
              } else {
                // Plainly mandatory parameters, and conditional ones with no reasons, get a single
                // error with an empty reason and no relationship id.
                createMandatoryErrors(validationContext, moToBeValidated, metaP, list, "", null);
              }
            } else {
              if (parameter != null) {
                metaP.validate(validationContext, parameter);
              } else if (list != null) {
                // Simple lists hold plain values, so every entry is checked against this one
                // parameter's metadata.
                if (metaP.isSimpleType() && list instanceof RAMLParameterList) {
                  // simple type, all parameters have meta data parameter
                  validationContext.setValidatedObject(list);
                  RAMLParameterList pList = (RAMLParameterList) list;
                  List<RAMLParameter> pListParameters = pList.getParameters();
                  metaP.validateRelatedConditions(validationContext, list);
                  // For example, five entries against a max of four give one Too.Many error with
                  // arguments name, 5 and 4. The entries are still type-checked below.
                  if (pListParameters.size() > metaP.getMaxOccurs()) {
                    Object[] values =
                        new Object[] {pList.getName(), pListParameters.size(), metaP.getMaxOccurs()};
                    RAMLValidationResult result =
                        RAMLLogicalValidatorBase.generateValidationError(pList.getMetaData(),
                            pList, MessageFormat.format(
                                myResourceBundle.getString("RAMLValidation.Too.Many.Parameters"),
                                values));
                    result.setText(myResourceBundle
                        .getString("RAMLValidation.Incorrect.Parameter"));
                    validationContext.addResult(result);
                  } else {
                    // At least one item must be configured
                    if (!metaP.isMandatory()) {
                      // The at-least-one check runs only when the list is within its max and the
                      // parameter is not mandatory. Mandatory lists are checked entry by entry
                      // instead.
                      checkIfTheListContainsAtLeastOneItem(metaP, pList, validationContext);
                    }
                  }
                  RAMLSimpleType simpleType = (RAMLSimpleType) metaP.getValueType();// simple
                                                                                // type
                  for (int i = 0; i < pListParameters.size(); i++) {
                    // The context index is zero-based, but the display name uses i+1. For example,
                    // the entry at index 0 is shown with number 1.
                    validationContext.setValidatedObjectIndex(i);
                    RAMLParameter tmp = pListParameters.get(i);
					String listParamName = MessageFormat.format(myResourceBundle.getString("RAMLValidation.List.Parameter.Name.Index"),pList.getName(),Integer.toString(i+1)); 
					// The simple type is shared by every entry, so listName is overwritten for
					// each one before validate reads it.
					simpleType.putProperty("listName",listParamName);
                    // A blank entry in a mandatory list gets a missing-mandatory error instead of
                    // type validation.
                    if (metaP.isMandatory() && "".equals(tmp.getValue().trim())) {
                      Object[] values = new Object[] {metaP.getName(), metaP.getFullName()};

                      RAMLValidationResult result =
                          RAMLLogicalValidatorBase.generateValidationError(metaP, tmp,
                              MessageFormat.format(myResourceBundle
                                  .getString("RAMLValidation.Missing.Mandatory.Parameter"), values));
                      validationContext.addResult(result);
                    } else {
                      try {
                        simpleType.validate(validationContext, metaP, tmp);
                      } catch (Exception e) {
                        Object[] values = new Object[] {metaP.getName(), metaP.getFullName()};
                        RAMLValidationResult result =
                            RAMLLogicalValidatorBase.generateValidationError(metaP, tmp,
                                MessageFormat.format(myResourceBundle
                                    .getString("RAMLValidation.Cannot.Validate"), values));
                        validationContext.addResult(result);
                      }
                    }
                  }
                } else {
                  // meta data parameter is not simple type
                  // if the list has at least one item in it then do item-level-validations
                  if (list.getListObjects() != null) {
                    if (list.getListObjects().size() > 0) {
                      metaP.validate(validationContext, list);
                    }
                  }
                }
              }
            }
          }
          metaP.clearCache();
        } else {
          metaP.clearCache();
        }
      } else {
        metaP.clearCache();
      }
    }
  }

  private void checkIfTheListContainsAtLeastOneItem (final RAMLMetaParameter metaP, final RAMLParameterList pList, final RAMLValidationContext validationContext) {
	  List<RAMLParameter> pListParameters = pList.getParameters();
	  // The list fails when it has no entries or when every entry's value is null or empty. For
	  // example, entries "" and "" fail, and "" and "5" pass.
	  boolean isInvalid = pListParameters.isEmpty() || ! pListParameters.stream().anyMatch(param -> !TextUtils.isNullOrEmpty(param.getValue()));
	  if (isInvalid) {
		      // The third message argument is the class name of the managed object that owns the
		      // meta parameter.
		      Object[] values = new Object[] {metaP.getName(), metaP.getFullName(), metaP.getMetaManagedObject().getClassName()};
		      RAMLValidationResult result =
		          RAMLLogicalValidatorBase.generateValidationError(metaP, pList,
		              MessageFormat.format(
		                  myResourceBundle.getString("RAMLValidation.List.AtLeastOneConfigured"),
		                  values));
		      result.setText(myResourceBundle
		          .getString("RAMLValidation.Incorrect.Parameter"));
		      validationContext.addResult(result);
	  }
  }
  
  private void createMandatoryErrors(final RAMLValidationContext validationContext,
      final RAMLManagedObject moToBeValidated, final RAMLMetaParameter metaP, final RAMLList<?> list,
      final SortedSet<String> reasons, final String relationshipId) {
    // The sorted reasons are joined into one string, and the String overload builds the error.
    String reason = RAMLValidationErrorMessageFactory.concatenateReasons(reasons);
    createMandatoryErrors(validationContext, moToBeValidated, metaP, list, reason, relationshipId);
  }

  private void createMandatoryErrors(final RAMLValidationContext validationContext,
                                     final RAMLManagedObject moToBeValidated,
                                     final RAMLMetaParameter metaP,
                                     final RAMLList<?> list,
                                     final String reason,
                                     final String relationshipId) {
    
    // The details text comes from the factory, built from the object, parameter, list and reason.
    String details = RAMLValidationErrorMessageFactory.createMandatoryErrorMessageForRAMLManagedObject(moToBeValidated, metaP, list, reason);
    RAMLValidationResult result =
        new RAMLValidationResult(RAMLValidationResult.State.ERROR);
    result.setParameterName(metaP.getName());
    result.setDistName(moToBeValidated.getDistName());
    result.setVersion(moToBeValidated.getVersion());
    // Missing-mandatory problems are reported with State.ERROR. Unknown fields get the same text
    // in createMissingMetaDataError, but only as warnings.
    result.setText(myResourceBundle.getString("RAMLValidation.Incomplete.Configuration"));
    result.setRelationshipId(relationshipId);
    result.setDetails(details);
    validationContext.addResult(result);
    result.setSource(moToBeValidated);
  }


  /** Validate other than meta data parameters. */
  private void validateExtraRAMLFields(final RAMLValidationContext validationContext,
      final RAMLManagedObject moToBeValidated) {

    // parameters not found from MO meta data
    final List<RAMLParameter> moParams = moToBeValidated.getParameters();
    // Parameter lists are matched by name against the top-level metadata. Every other list is
    // treated as a RAMLItemList whose item fields are matched one by one.
    final List<RAMLList<?>> moList = moToBeValidated.getLists();
    for (int i = 0; i < moParams.size(); i++) {
      final RAMLParameter tmp = moParams.get(i);
      // Any parameter not in the metadata gets an unknown-parameter warning, even one the metadata
      // rules never inspected.
      if (getMetaParameter(tmp.getName()) == null) {
        createMissingMetaDataError(validationContext, moToBeValidated, tmp.getName(), null);
      }
    }
    // list not found from MO meta data
    for (int i = 0; i < moList.size(); i++) {
    	RAMLList<?> tmp = moList.get(i);
      if (tmp instanceof RAMLParameterList) {
        if (getMetaParameter(tmp.getName()) == null) {
          createMissingMetaDataError(validationContext, moToBeValidated, tmp.getName(), null);
        }
      } else {
    	  validateItemListParameters((RAMLItemList) tmp, validationContext, moToBeValidated);
      }
    }
  }

  private void createMissingMetaDataError(final RAMLValidationContext validationContext,
      final RAMLManagedObject moToBeValidated, final String parameterName, final String listName) {
    // Unknown fields produce warnings, not errors, so they are reported without being treated as
    // missing configuration.
    final RAMLValidationResult result = new RAMLValidationResult(RAMLValidationResult.State.WARNING);
    result.setParameterName(parameterName);
    result.setDistName(moToBeValidated.getDistName());
    result.setVersion(moToBeValidated.getVersion());
    result.setText(myResourceBundle.getString("RAMLValidation.Incomplete.Configuration"));
    // A null listName means a top-level parameter. Otherwise the details name both the field and
    // its list.
    if (listName == null) {
      Object[] values = new Object[] {parameterName};
      result.setDetails(MessageFormat.format(
          myResourceBundle.getString("RAMLValidation.Unknown.Parameter"), values));
    } else {
      Object[] values = new Object[] {parameterName, listName};
      result.setDetails(MessageFormat.format(
          myResourceBundle.getString("RAMLValidation.Unknown.List.Parameter"), values));
    }
    validationContext.addResult(result);
  }

	private void validateItemListParameters(RAMLItemList itemList, RAMLValidationContext validationContext, final RAMLManagedObject moToBeValidated) {
		
		final List<RAMLItem> items = itemList.getItems();
		
		// If the list name itself has no metadata, getMetaParameterFromList returns null for every
		// field, so each field is warned about separately.
		for (int i = 0; i < items.size(); i++) {
			RAMLItem tmpItem = items.get(i);
			List<RAMLParameter> params = tmpItem.getParameters();
			
			// Each item becomes the validated object so its warnings point at that item. The
			// context is reset to null once all items are done.
			validationContext.setValidatedObject(tmpItem);
			for ( int j = 0; j < params.size(); j++) {
				RAMLParameter tmpParameter = params.get(j);
				if (getMetaParameterFromList(itemList.getName(), tmpParameter.getName()) == null) {
					createMissingMetaDataError(validationContext, moToBeValidated, tmpParameter.getName(), itemList.getName());
				}
			}
		}
		validationContext.setValidatedObject(null);
	}
	
  @Override
  public String toString() {
    // A readable dump for logging. Parameters appear one per line in map order.
    final StringBuilder sb = new StringBuilder();
    sb.append("Managed object ");
    sb.append(this.myClass);
    sb.append(" content:\n");
    sb.append(" child MOs: ");
    sb.append(this.myChildManagedObjects);
    sb.append(" version ");
    sb.append(this.myVersion);
    for (final RAMLMetaParameter p : getMetaParameters()) {
      sb.append(p.toString());
      sb.append("\n");
    }
    sb.append(SPACE);
    return sb.toString();
  }

  public String toXmlString() {
    final StringBuilder tagData = new StringBuilder();
    tagData.append("<managedObject");
    tagData.append(" class=\"");
    // The prefix is written back only when non-empty, so "abc:XYZ" comes out unchanged and a name
    // without a prefix stays bare.
    if (!GeneralUtils.isEmptyString(myPrefix)) {
      tagData.append(myPrefix);
      tagData.append(":");
    }
    tagData.append(myClass);
    tagData.append("\"");
    // The version attribute is left out only while myVersion is null, which is before
    // readManagedObject runs. An empty version is written as an empty attribute.
    if (this.myVersion != null) {
      tagData.append(" version=\"");
      tagData.append(this.myVersion);
      tagData.append("\"");
    }
    // id is written only when the properties hold it as a String. The cast fails for any other
    // type.
    String id = (String) this.getProperty("id");
    if(id != null) {
    	tagData.append(" id=\"");
        tagData.append((String)this.getProperty("id"));
        tagData.append("\"");
    }
    tagData.append(">");
    tagData.append("\n");
    if (myDescription != null) {
      tagData.append(myDescription.toXmlString());
    }
    for (final RAMLChildManagedObject child : this.myChildManagedObjects) {
      tagData.append(child.toXmlString());
    }
    // Parameters come out in map order. Interfaces, the release and properties other than id are
    // not written.
    for (final RAMLMetaParameter p : myMetaParameters.values()) {
      tagData.append(p.toXmlString());
    }
    tagData.append("</managedObject>");
    return tagData.toString();
  }

  public int getMinOccurs() {
    // The first product data entry with MO MinOccurs decides the result. Integer.valueOf throws
    // NumberFormatException on non-numeric text.
    final RAMLMetaParameter instanceP = getInstanceParameter();
    int minOccurs = 0;
    if (instanceP != null) {
      List<RAMLProductData> pDataList = instanceP.getProductData();
      for (RAMLProductData pData : pDataList) {
        String strMinOccurs = pData.getProperties().get("MO MinOccurs");
        if (strMinOccurs != null) {
          return Integer.valueOf(strMinOccurs);
        }
      }
    }
    // 0 is returned when there is no instance parameter or no product data has the key.
    return minOccurs;
  }

  public int getMaxOccurs() {
    final RAMLMetaParameter instanceP = getInstanceParameter();
    // -1 is returned when there is no instance parameter or no product data defines MO MaxOccurs.
    // The first defined value wins.
    int maxOccurs = -1;
    if (instanceP != null) {
      List<RAMLProductData> pDataList = instanceP.getProductData();
      for (RAMLProductData pData : pDataList) {
        String strMaxOccurs = pData.getProperties().get("MO MaxOccurs");
        if (strMaxOccurs != null) {
          return Integer.valueOf(strMaxOccurs);
        }
      }
    }
    return maxOccurs;
  }

  /**
   * @param hwDataName
   *          Name of the product data property holding the allowed hw.
   * @return String array of allowed hw for the given type.
   */
  public String[] getMOLTEHW (final String hwDataName) {
    // Get instance parameter of the MO.
    final RAMLMetaParameter instanceParameter = getInstanceParameter();
    // The first product data entry with the property decides the result. Its value is split on
    // commas without trimming, so "a, b" gives "a" and " b". Null is returned when nothing is
    // found.
    if (instanceParameter != null) {
      // Get list of product datas.
      final List<RAMLProductData> productDatas = instanceParameter.getProductData();
      if (productDatas != null) {
        for (final RAMLProductData data : productDatas) {
          final String hwType = data.getProperties().get(hwDataName);
          if (hwType != null) {
            return hwType.split(",");
          }
        }
      }
    }
    return null;
  }

  public String getTotalAmount() {
    // The raw string of the first MO TotalAmount found is returned unparsed. The result is null
    // when there is no instance parameter or no entry has the key.
    final RAMLMetaParameter instanceP = getInstanceParameter();
    String retVal = null;
    if (instanceP != null) {
      List<RAMLProductData> pDataList = instanceP.getProductData();
      for (RAMLProductData pData : pDataList) {
        retVal = pData.getProperties().get("MO TotalAmount");
        if (retVal != null) {
          return retVal;
        }
      }
    }
    return retVal;
  }

  public String getPrefix() {
    return this.myPrefix;
  }

	public String getRelease() {
		return this.myRelease;
	}

	public void detachFromSCF () {
		// Delegates to every stored parameter, including deleted ones that were kept.
		for ( RAMLMetaParameter metaP : this.myMetaParameters.values()) {
			metaP.detachFromSCF();
		}
	}


}
