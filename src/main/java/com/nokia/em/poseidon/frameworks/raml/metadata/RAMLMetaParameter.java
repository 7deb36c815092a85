/*
 * Turns one parameter element of a managed-object class's metadata DOM into a descriptor used to
 * classify and validate parameter values. The constructor wires up collections, the simple-type
 * creator, the resource bundle and the parameter filter, then reads the element's attributes and
 * child elements into fields. After reading, it derives the instance and no-GUI flags from product
 * data. Validation hands the value to the parameter's value type first, then runs related
 * conditions unless a range or invalid-value result already exists for the same scope. Min-occurs
 * and mandatory answers are cached per managed object until clearCache or detachFromSCF empties
 * them. The class also writes itself back out as an XML fragment and orders itself for display.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.RAMLDefaultParameterFilter;
import com.nokia.em.poseidon.frameworks.raml.RAMLHelpper;
import com.nokia.em.poseidon.frameworks.raml.RAMLItem;
import com.nokia.em.poseidon.frameworks.raml.RAMLList;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameterList;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLComplexType;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLDecimal;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSimpleType;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLValue;
import com.nokia.em.poseidon.util.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.SortedSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Instances sort with instance parameters first, then by full name ignoring case. The bundle field
 * and the filter field are transient, so default serialization skips them.
 */
public class RAMLMetaParameter implements Comparable<RAMLMetaParameter>, Serializable {

    private static final long serialVersionUID = 4304039843114863558L;

    /**
     * Interned value of the required "name" attribute. It is the key used to find this parameter
     * inside an item and to match validation results to this parameter.
     */
    private String myName;

    /**
     * Taken from the required "fullName" attribute. compareTo sorts on this value, ignoring case.
     */
    private String myFullName;

    /**
     * Taken from the optional "group" attribute. It is an empty string when the attribute is
     * absent, never null.
     */
    private String myGroup;

    /**
     * Parsed with Integer.parseInt, so a missing or non-numeric "maxOccurs" attribute makes
     * construction throw.
     */
    private int myMaxOccurs;

    /**
     * Starts false. Only setLocked and setUnlocked change it, and no logic in this class reads it.
     */
    private boolean myLocked;

    /**
     * Text content of the last validationRule child, or null when there is none. In that case
     * toString and toXmlString leave it out.
     */
    private String myValidationRule;

    private String myValidationPattern;

    /**
     * Text content of the last regularExpression child. isValueValid and isUTF8Supported read it,
     * and null means no pattern.
     */
    private String myRegularExpression;

    /**
     * Compiled lazily by the first isValueValid call and then reused. It stays null until that
     * call.
     */
    private Pattern myCompiledRegularExpressionPattern;

    private String myStatus; // current, deleted etc

    /**
     * The raw "hidden" attribute, defaulting to false. isHidden may still report false when this
     * is true.
     */
    private boolean myHiddenState;

    /**
     * Taken from the optional "tgppName" attribute. It is an empty string when the attribute is
     * absent.
     */
    private String my3GPPName;

    private RAMLDescription myDescription;

    private RAMLDescription myShortDescription;

    private RAMLRelatedFunctions myRelatedFunctions;

    private List<RAMLInterface> myInterfaces;
    private List<RAMLFeature> myFeatures;

    private List<RAMLReference> myReferences;

    private List<RAMLProductData> myProductData;

    /**
     * The first non-empty hidden category among additionalProperty children. It is null when there
     * are no such children, and "" when none of them carries a category.
     */
    private String myHiddenCategory;

    /**
     * True only when the hidden category is exactly "FutureFeature". Together with RD mode it can
     * lift the hidden flag.
     */
    private boolean myIsFutureFeature;

    private RAMLRelatedParams myRelatedParams;

    private RAMLRelatedConditions myRelatedConditions;

    /**
     * Value of the creation element's "priority" attribute. The checks compare it against
     * "mandatory", "optional" and "Value set by the system".
     */
    private String myCreationType;

    /**
     * Value of the modification element's "type" attribute. isUnModifiable compares it with
     * "unmodifiable", and setModificationType can replace it.
     */
    private String myModificationType;

    private List<String> myParameterCategories;

    /**
     * Set by the last simpleType or complexType child. isSimpleType and isComplexType dereference
     * it, so the element needs one of these children.
     */
    private RAMLValue myValueType;

    private RAMLMetaManagedObject myMetaMO;

    /**
     * Taken from the global "simpleDataCreator" property when that is set, otherwise a default
     * creator. It must be assigned before child nodes are read.
     */
    private RAMLSimpleTypeCreator mySimpleTypeCreator;

    private transient ResourceBundle myResourceBundle;

    /**
     * Name of the element that encloses this parameter's parent complexType. It stays null for
     * parameters that are not nested in a complexType.
     */
    private String myParentParamName = null;


    /**
     * Computed once after reading. It is true when any product data entry reports isInstance.
     */
    private boolean myInstanceParameter = false;

    /**
     * Computed once after reading from the "addDefaultNoGuiSupport" product data phrase. It
     * changes how isVisibleInGUI decides.
     */
    private boolean myDefaultNoGuiSupport;

    /**
     * Per-managed-object cache of hasMinOccursCheck answers. The key is the managed object passed
     * in.
     */
    private Map<Object, Boolean> myBasicCheckCache = new HashMap<Object, Boolean>();

    /**
     * Per-managed-object cache of hasMandatoryCheck answers, but only for the one-argument form.
     */
    private Map<Object, Boolean> myMandatoryCheckCache = new HashMap<Object, Boolean>();

    /**
     * One bundle shared by every instance, looked up on first use.
     */
    private static ResourceBundle RESOURCE_BUNDLE;

    /**
     * The filter that answers isUnChangeable and isCommissionable. It is resolved from the runtime
     * in the constructor.
     */
    private transient RAMLParameterFilter myRamlParameterFilter;

    /**
     * The order here matters. The lists and related-info holders must exist before readParameter,
     * because the child readers add to them. The creator must be set before simpleType children
     * are seen. The derived flags must be computed after reading, because they inspect
     * myProductData.
     */
    public RAMLMetaParameter(Node paramNode, RAMLMetaManagedObject metaMO) {
        myMetaMO = metaMO;
        myLocked = false;
        myInterfaces = new ArrayList<RAMLInterface>();
        myReferences = new ArrayList<RAMLReference>();
        myFeatures = new ArrayList<RAMLFeature>();
        myParameterCategories = new ArrayList<String>();
        myProductData = new ArrayList<RAMLProductData>();
        myRelatedParams = new RAMLRelatedParams();
        myRelatedFunctions = new RAMLRelatedFunctions();
        myRelatedConditions = new RAMLRelatedConditions();

        // The bundle is static and created lazily. Because it is transient, readObject restores it
        // after deserialization, as validate uses it on the error path.
        myResourceBundle = getResourceBundle();

        if (RAMLHelpper.getGlobalProperty("simpleDataCreator") == null) {
            mySimpleTypeCreator = new DefaultRAMLSimpleTypeCreator(); // by default
        } else {
            mySimpleTypeCreator = (RAMLSimpleTypeCreator) RAMLHelpper.getGlobalProperty("simpleDataCreator");
        }

        readParameter(paramNode);
        myInstanceParameter = calculateInstanceParameter();
        myDefaultNoGuiSupport = hasNoGuiSupportParameter();

        myBasicCheckCache = new HashMap<Object, Boolean>();

        myRamlParameterFilter = getParameterFilter();
    }

    /**
     * Lazily loads the bundle for this class through I18n and keeps it in the static field. Later
     * calls reuse it.
     */
    private ResourceBundle getResourceBundle() {
        if (RESOURCE_BUNDLE == null) {
            RESOURCE_BUNDLE = I18n.getI18n().getBundle(this.getClass());
        }
        return RESOURCE_BUNDLE;
    }

    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        myResourceBundle = getResourceBundle();
    }

    /**
     * Prefers a filter registered in the runtime object registry. When none is registered, it
     * falls back to the default singleton filter.
     */
    private RAMLParameterFilter getParameterFilter() {
        RAMLParameterFilter filter = PoseidonRuntime.getRuntime().getObject(RAMLParameterFilter.class);
        if (filter == null) {
            return RAMLDefaultParameterFilter.getInstance();
        }
        return filter;
    }

    /**
     * For a parameter nested under a complexType, the parent name comes from the complexType's
     * enclosing element. For example, a complexType inside an element named "A" gives its child
     * parameters the parent name "A".
     */
    private void readParameter(Node paramNode) {
        Node parentNode = paramNode.getParentNode();
        if ("complexType".equals(parentNode.getNodeName())) {
            // The enclosing element must carry a "name" attribute. Otherwise getNamedItem returns
            // null and this line throws.
            myParentParamName = TextUtils.stringIntern(parentNode.getParentNode().getAttributes().getNamedItem("name").getNodeValue());
        }
        // attributes
        readAttributes(paramNode);
        // child nodes
        readChildNodes(paramNode);
    }

    /**
     * The "name", "fullName", "maxOccurs" and "status" attributes are required, because their
     * nodes are dereferenced directly. The "hidden", "tgppName" and "group" attributes are
     * optional, with defaults of false, "" and "".
     */
    private void readAttributes(Node paramNode) {
        NamedNodeMap attributes = paramNode.getAttributes();
        myName = TextUtils.stringIntern(attributes.getNamedItem("name").getNodeValue());
        myFullName = attributes.getNamedItem("fullName").getNodeValue();
        myMaxOccurs = Integer.parseInt(attributes.getNamedItem("maxOccurs").getNodeValue());
        myStatus = TextUtils.stringIntern(attributes.getNamedItem("status").getNodeValue());

        // hidden may be null
        Node hidden = attributes.getNamedItem("hidden");
        myHiddenState = (hidden == null) ? false : Boolean.parseBoolean(hidden.getNodeValue());

        Node tgppName = attributes.getNamedItem("tgppName");
        my3GPPName = (tgppName == null) ? "" : tgppName.getNodeValue();

        Node group = attributes.getNamedItem("group");
        myGroup = (group == null) ? "" : group.getNodeValue();
    }

    /**
     * Dispatches each direct child by element name. Text nodes and unknown names fall through and
     * are ignored. Repeated single-valued elements overwrite the earlier value, while list-valued
     * ones (product data, additional properties) accumulate.
     */
    private void readChildNodes(Node paramNode) {
        NodeList childNodes = paramNode.getChildNodes();
        Node childNode = null;
        int len = childNodes.getLength();

        // Additional properties are kept only in this local list, long enough to derive the hidden
        // category. They are not stored on the instance.
        List<RAMLAdditionalProperty> additionalPropertyList = new ArrayList<RAMLAdditionalProperty>();
        for (int i = 0; i < len; ++i) {
            childNode = childNodes.item(i);
            String nodeName = childNode.getNodeName();

            if (nodeName.equals("description") || nodeName.equals("shortDesc")) {
                createDescription(childNode);
            } else if (nodeName.equals("interfaces")) {
                createInterFaces(childNode);
            } else if (nodeName.equals("features")) {
                createFeatures(childNode);
            } else if (nodeName.equals("creation")) {
                createCreationType(childNode);
            } else if (nodeName.equals("modification")) {
                createModificationType(childNode);

            } else if (nodeName.equals("parameterCategories")) {
                createParameterCategory(childNode);
            } else if (nodeName.equals("simpleType")) {
                // The creator receives this parameter and the parameter element as well as the
                // simpleType node, so it can read context from both.
                myValueType = mySimpleTypeCreator.createSimpleTypeValue(this,
                                                                        childNode,
                                                                        paramNode);
            } else if (nodeName.equals("complexType")) {
                myValueType = createComplexTypeValue(childNode);
            } else if (nodeName.equals("references")) {
                createReferences(childNode);
            } else if (nodeName.equals("relatedParameters")) {
                myRelatedParams.readRelatedParameters(childNode);
            } else if (nodeName.equals("productData")) {
                myProductData.add(new RAMLProductData(childNode));
            } else if (nodeName.equals("additionalProperty")) {
                additionalPropertyList.add(new RAMLAdditionalProperty(childNode));
            } else if (nodeName.equals("relatedFunctions")) {
                myRelatedFunctions.readRelatedFunctions(childNode);
            } else if (nodeName.equals("relatedConditions")) {
                myRelatedConditions.readChildNodes(childNode);
            } else if (nodeName.equals("validationRule")) {
                myValidationRule = childNode.getTextContent();
            } else if (nodeName.equals("validationPattern")) {
                myValidationPattern = childNode.getTextContent();
            } else if (nodeName.equals("regularExpression")) {
                myRegularExpression = childNode.getTextContent();
            }
        }

        // When there are no additionalProperty children, myHiddenCategory stays null and the
        // future-feature flag stays false.
        if (!(additionalPropertyList.isEmpty())) {
            myHiddenCategory = getHiddenCategory(additionalPropertyList);
            myIsFutureFeature = "FutureFeature".equals(myHiddenCategory);
        }
    }

    /**
     * Only direct children named "feature" become features. Whitespace text and other elements are
     * skipped. The same pattern is used for references and interfaces.
     */
    private void createFeatures(Node featuresNode) {

        NodeList childNodes = featuresNode.getChildNodes();
        Node childNode = null;

        int len = childNodes.getLength();

        for (int i = 0; i < len; ++i) {
            childNode = childNodes.item(i);

            if (childNode.getNodeName().equals("feature")) {
                myFeatures.add(new RAMLFeature(childNode));

            }
        }
    }

    private void createReferences(Node referenceNode) {

        NodeList childNodes = referenceNode.getChildNodes();
        Node childNode = null;

        int len = childNodes.getLength();

        for (int i = 0; i < len; ++i) {
            childNode = childNodes.item(i);

            if (childNode.getNodeName().equals("reference")) {
                myReferences.add(new RAMLReference(childNode));

            }
        }
    }

    /**
     * Category elements that lack a "name" attribute are skipped silently. Names are interned
     * before they are stored.
     */
    private void createParameterCategory(Node parameterCategories) {
        NodeList childNodes = parameterCategories.getChildNodes();
        Node childNode = null;
        int len = childNodes.getLength();

        for (int i = 0; i < len; ++i) {
            childNode = childNodes.item(i);

            if ("parameterCategory".equals(childNode.getNodeName())) {

                NamedNodeMap attributes = childNode.getAttributes();
                Node nameNode = attributes.getNamedItem("name");
                if (nameNode != null) {
                    myParameterCategories.add(TextUtils.stringIntern(nameNode.getNodeValue()));
                }
            }
        }
    }

    public RAMLMetaManagedObject getMetaManagedObject() {
        return myMetaMO;
    }

    private RAMLComplexType createComplexTypeValue(Node complexTypeNode) {
        return new RAMLComplexType(complexTypeNode, myMetaMO);
    }

    /**
     * The "type" attribute is required here. Its value is interned, like other repeated metadata
     * strings.
     */
    private void createModificationType(Node modificationNode) {
        NamedNodeMap attributes = modificationNode.getAttributes();
        myModificationType = TextUtils.stringIntern(attributes.getNamedItem("type").getNodeValue());

    }

    /**
     * The "priority" attribute is required. Without a creation child, myCreationType stays null
     * and the creation checks log an error.
     */
    private void createCreationType(Node creationNode) {
        NamedNodeMap attributes = creationNode.getAttributes();
        myCreationType = TextUtils.stringIntern(attributes.getNamedItem("priority").getNodeValue());

    }

    private void createInterFaces(Node interfacesNode) {
        NodeList childNodes = interfacesNode.getChildNodes();
        Node childNode = null;

        int len = childNodes.getLength();

        for (int i = 0; i < len; ++i) {
            childNode = childNodes.item(i);
            if (childNode.getNodeName().equals("interface")) {
                myInterfaces.add(new RAMLInterface(childNode));
            }
        }
    }

    /**
     * Only one-way interfaces count, and the direction must match exactly. With a single one-way
     * interface from A to B, ("A","B") gives true and ("B","A") gives false. src and target must
     * be non-null, because equals is called on them.
     */
    public boolean isUniDirectional(String src, String target) {
        for (RAMLInterface intf : this.getInterfaces()) {
            if (intf.isBidirectional() == false) {
                if (src.equals(intf.getSource()) && target.equals(intf.getTarget())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Delegates to the filter resolved at construction.
     */
    public boolean isUnChangeable() {
        return myRamlParameterFilter.isUnchangeable(this);
    }

    public boolean isCommissionable() {
        return myRamlParameterFilter.isCommissionable(this);
    }

    /**
     * A "description" element fills the long description and a "shortDesc" element fills the short
     * one. A later element of the same kind replaces the earlier one.
     */
    private void createDescription(Node childNode) {
        RAMLDescription desc = new RAMLDescription(childNode);

        if (childNode.getNodeName().equals("description")) {
            myDescription = desc;
        } else {
            myShortDescription = desc;
        }
    }

    /**
     * Boolean.parseBoolean gives false for null or any text other than "true" ignoring case. So
     * only an explicit true value turns the flag on.
     */
    private boolean hasNoGuiSupportParameter() {
        for (RAMLProductData data : myProductData) {
            if (Boolean.parseBoolean(data.getValueWithKeyPhrase("addDefaultNoGuiSupport"))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first non-empty category in document order. It returns "" when none has one.
     */
    private String getHiddenCategory(List<RAMLAdditionalProperty> additionalPropertyList) {
        for (RAMLAdditionalProperty additionalProperty : additionalPropertyList) {
            String hiddenCategory = additionalProperty.getHiddenCategory();
            if (hiddenCategory != null && ! hiddenCategory.isEmpty()) {
                return hiddenCategory;
            }
        }
        return "";
    }

    public String getHiddenCategory() {
        return myHiddenCategory;
    }

    public String getName() {
        return myName;
    }

    public String getGroup() {
        return myGroup;
    }

    /**
     * True when any product data entry says so. It is false for a parameter without product data.
     */
    public boolean isVendorSpecific() {

        for (RAMLProductData p : myProductData) {
            if (p.isVendorSpecific()) {
                return true;
            }
        }
        return false;
    }

    public boolean isPrintableString() {

        for (RAMLProductData p : myProductData) {
            if (p.isPrintableString()) {
                return true;
            }
        }
        return false;
    }

    public String getFullName() {
        return myFullName;
    }

    public int getMaxOccurs() {
        return myMaxOccurs;
    }

    public String getStatus() {
        return myStatus;
    }

    /**
     * Compares the value type's kind rather than its class. The value type must already be set.
     */
    public boolean isSimpleType() {
        return RAMLValue.Type.SIMPLE.equals(myValueType.getType());
    }

    public boolean isComplexType() {
        return RAMLValue.Type.COMPLEX.equals(myValueType.getType());
    }

    /**
     * Only the presence of the key is tested. Its value is never read, so a value such as "false"
     * still yields true.
     */
    public boolean isIPv4Address() {
    	for (RAMLProductData data : getProductData()) {
            if (data.getProperties().containsKey("isIPv4Address")) {
                return true;
            }
        }
    	return false;
    }

    public boolean isIPv6Address() {
    	for (RAMLProductData data : getProductData()) {
            if (data.getProperties().containsKey("isIPv6Address")) {
                return true;
            }
        }
    	return false;
    }

    public boolean hasDefaultNoGuiSupport() {
        return myDefaultNoGuiSupport;
    }

    /**
     * With default no-GUI support, the parameter shows only when it is mandatory without a
     * default. Otherwise a complex type shows when any child shows, recursively, and a simple type
     * always shows. For example, a mandatory simple parameter that has a default and carries the
     * flag is hidden.
     */
    public boolean isVisibleInGUI() {
        if(hasDefaultNoGuiSupport()){
            return isMandatoryWithoutDefaultValue();
        }

        Object valueType = getValueType();
        if (valueType instanceof RAMLComplexType) {
            return hasChildParamsVisibleOnGUI(valueType);
        }else{
            return true;
        }
    }

    /**
     * For a complex type, the parameter must itself be mandatory and at least one child must be
     * mandatory with no default. For a simple type, the parameter must be mandatory and have no
     * default.
     */
    private boolean isMandatoryWithoutDefaultValue() {
        Object valueType = getValueType();
        if (valueType instanceof RAMLComplexType) {
            if (isMandatory() && hasChildParamsMandatoryWithoutDefaultValue(valueType)) {
                return true;
            }
        } else {
            if (isMandatory() && (hasDefaultValue() == false)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasChildParamsMandatoryWithoutDefaultValue(Object valueType) {
        for (RAMLMetaParameter ramlParameter : ((RAMLComplexType)valueType).getParameters()) {
            if(ramlParameter.isMandatory() && !ramlParameter.hasDefaultValue())
                return true;
        }
        return false;
    }

    private boolean hasChildParamsVisibleOnGUI(Object valueType) {
        for (RAMLMetaParameter ramlParameter : ((RAMLComplexType)valueType).getParameters()) {
            if(ramlParameter.isVisibleInGUI())
                return true;
        }
        return false;
    }

    /**
     * Looks up the given key phrase in each product data entry. The result is true when any of
     * them parses as Boolean true.
     */
    public boolean hasDMSProperty(String value) {
        for(RAMLProductData data:getProductData()){
            if(Boolean.parseBoolean(data.getValueWithKeyPhrase(value))){
                return true;
            }
        }
        return false;
    }

    /**
     * A future-feature parameter that is marked hidden is reported as visible while the metadata
     * file is in RD mode. For example, hidden=true with category FutureFeature gives false in RD
     * mode and true outside it.
     */
    public boolean isHidden() {
        return isHiddenFutureFeatureInRD() ? false : myHiddenState;
    }

    public boolean getHiddenState(){
        return myHiddenState;
    }

    /**
     * Needs the owning meta managed object and its metadata file to be present. It is true only
     * when all three conditions hold.
     */
    public boolean isHiddenFutureFeatureInRD() {
        return myMetaMO.getMetaDataFile().isRdMode() && myHiddenState && myIsFutureFeature;
    }

    public boolean isSecAdmOnly() {
        return myProductData.stream().anyMatch(p -> p.isSecAdmOnly());
    }

    public boolean isLocked() {
        return myLocked;
    }

    public void setLocked() {
        myLocked = true;
    }

    public void setUnlocked() {
        myLocked = false;
    }

    /**
     * When creation info is missing, this logs an error and still returns false instead of
     * throwing.
     */
    public boolean isMandatory() {
        if (this.myCreationType == null) {
            Logger.getLogger(getClass()).error("Missing creation info from: " + this.getName());
        }
        return ("mandatory".equals(myCreationType));
    }

    public boolean isOptional() {
        if (this.myCreationType == null) {
            Logger.getLogger(getClass()).error("Missing creation info from: " + this.getName());
        }
        return ("optional".equals(myCreationType));
    }

    /**
     * Complex types always report false. Only a simple type can carry a default.
     */
    public boolean hasDefaultValue() {
        if (isSimpleType()) {
            return ((RAMLSimpleType) myValueType).hasDefaultValue();
        }
        return false;
    }

    /**
     * The answer is cached per managed object until clearCache is called.
     */
    public boolean hasMinOccursCheck(RAMLManagedObject moToBeValidated) {
        // A null result means the answer is not cached yet. A cached false is a non-null Boolean,
        // so it is returned without recomputing.
        Boolean value = myBasicCheckCache.get(moToBeValidated);
        if( value != null ) {
            return value;
        }

        // The related conditions keep state, so they must be bound to this parameter and managed
        // object before the check runs.
        setRelatedInfo(moToBeValidated);
        // The answer is stored under the managed object itself. Later changes to that object are
        // not seen until clearCache runs.
        boolean result = myRelatedConditions.hasMinOccursCheck(moToBeValidated);
        myBasicCheckCache.put(moToBeValidated, result);

        return result;
    }

    private void setRelatedInfo(RAMLManagedObject moToBeValidated) {
        myRelatedConditions.setParameter(this, moToBeValidated);
    }

    /**
     * When the item holds a value for this parameter, the conditions are bound to that value.
     * Otherwise they are bound to the parent item and the managed object, so an absent parameter
     * can still be checked.
     */
    private void setRelatedInfo(RAMLItem itemToBeValidated, RAMLManagedObject moToBeValidated) {
        RAMLParameter parameter = itemToBeValidated.getParameter(getName());
        if (parameter != null) {
            myRelatedConditions.setRAMLParameter(this, parameter);
        } else {
            myRelatedConditions.setParentRAMLItem(this, itemToBeValidated);
            myRelatedConditions.setManagedObject(this, moToBeValidated);
        }
    }

    /**
     * Empties both per-managed-object caches. Without this, hasMinOccursCheck and
     * hasMandatoryCheck keep returning earlier answers.
     */
    public void clearCache() {
        myBasicCheckCache.clear();
        myMandatoryCheckCache.clear();
    }

    public boolean hasMandatoryCheck(RAMLManagedObject moToBeValidated) {
        Boolean value = myMandatoryCheckCache.get(moToBeValidated);
        if( value != null ) {
            return value;
        }

        setRelatedInfo(moToBeValidated);
        boolean result = myRelatedConditions.hasMandatoryCheck(moToBeValidated);
        myMandatoryCheckCache.put(moToBeValidated, result);
        return result;
    }

    // used when validating parameter within list
    public boolean hasMandatoryCheck(RAMLItem itemToBeValidated, RAMLManagedObject moToBeValidated) {
        setRelatedInfo(itemToBeValidated, moToBeValidated);
        return myRelatedConditions.hasMandatoryCheck(moToBeValidated);
    }

    /**
     * Returns whatever the related conditions recorded during the most recent check. It is
     * meaningful only after a check has run.
     */
    public String getReason() {
        return myRelatedConditions.getReason();
    }

    public List<SortedSet<String>> getReasons() {
        return myRelatedConditions.getReasons();
    }

    public List<String> getRelationshipIds() {
        return myRelatedConditions.getRelationshipIds();
    }

    /**
     * Matches the literal creation priority text exactly, including case.
     */
    public boolean isSetByTheSystem() {
        if (this.myCreationType == null) {
            Logger.getLogger(getClass()).error("Missing creation info from: " + this.getName());
        }
        return ("Value set by the system".equals(myCreationType));
    }

    /**
     * Compares the status attribute case-sensitively.
     */
    public boolean isDeleted() {
        return "deleted".equals(getStatus());
    }

    /**
     * Missing modification info is logged as a validation error, and the method returns false.
     */
    public boolean isUnModifiable() {
        if (this.myModificationType == null) {
            Logger.getLogger(getClass()).error("[RAML Validation] " + this.getName() + " missing modification type");
        }
        return ("unmodifiable".equals(myModificationType));
    }

    public String getMy3GPPName() {
        return my3GPPName;
    }

    public RAMLDescription getDescription() {
        return myDescription;
    }

    public RAMLDescription getShortDescription() {
        return myShortDescription;
    }

    public List<RAMLInterface> getInterfaces() {
        return myInterfaces;
    }

    public List<RAMLFeature> getFeatures() {
        return myFeatures;
    }

    public List<RAMLReference> getReferences() {
        return myReferences;
    }

    public String getCreationType() {
        return myCreationType;
    }

    /**
     * Interned so that equal type strings share one instance, as those read from the metadata do.
     */
    public void setModificationType(String modificationType) {
        myModificationType = TextUtils.stringIntern(modificationType);
    }

    public void setCreationType(String creationType) {
        myCreationType = TextUtils.stringIntern(creationType);
    }

    public String getModificationType() {
        return myModificationType;
    }

    public RAMLRelatedParams getRelatedParameters() {
        return myRelatedParams;
    }

    public List<String> getParameterCategories() {
        return myParameterCategories;
    }

    public List<RAMLProductData> getProductData() {
        return myProductData;
    }

    public RAMLRelatedFunctions getRelatedFunctions() {
        return myRelatedFunctions;
    }

    /**
     * Returns the value type cast to whatever type the caller expects.
     *
     * @param <T> the value type
     * @return T
     */
    @SuppressWarnings("unchecked")
    public <T> T getValueType() {
        // The cast is unchecked. A caller that asks for the wrong type gets a ClassCastException
        // at its own assignment, not here.
        return (T) myValueType;
    }

    public boolean isInstanceParameter() {
        return myInstanceParameter;
    }

    /**
     * True when any product data entry marks the parameter as an instance parameter. It is
     * evaluated once by the constructor.
     */
    private boolean calculateInstanceParameter() {
        for (RAMLProductData p : myProductData) {
            if (p.isInstance()) {
                return true;
            }
        }

        return false;
    }

    public RAMLRelatedConditions getRelatedConditions() {
        return myRelatedConditions;
    }

    /**
     * True when any product data entry marks the parameter as a copy target.
     */
    public boolean isCopyTargetParameter() {
        for (RAMLProductData p : myProductData) {
            if (p.isCopyTarget()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the source from the first copy-target entry's "Copy" phrase. It returns null when no
     * entry is a copy target.
     */
    public RAMLRelatedParameter getCopySourceParameter() {
        for (RAMLProductData p : myProductData) {
            if (p.isCopyTarget()) {
                return new RAMLRelatedParameter(p.getValueWithKeyPhrase("Copy"));
            }
        }

        return null;
    }

    /**
     * Resolves the parent name through the owning meta managed object. The Optional is empty
     * whenever that lookup gives null.
     */
    public Optional<RAMLMetaParameter> getRAMLParentMetadata() {
        return Optional.ofNullable(myMetaMO.getMetaParameter(myParentParamName));
    }

    @SuppressWarnings("unchecked")
    public synchronized boolean validate(RAMLValidationContext validationContext, Object objectToBeValidated) {
        int resultSize = validationContext.getResults().size();

        try {
            RAMLValue value = this.getValueType();

            Object source = null;
            // The validated object is recorded in the context. For a single parameter it is the
            // owning managed object, for a parameter list it is the list itself, and for anything
            // else it is null.
            if (objectToBeValidated instanceof RAMLParameter) {
                source = ((RAMLParameter)objectToBeValidated).getManagedObject();

            } else if (objectToBeValidated instanceof RAMLParameterList) {
                source = objectToBeValidated;
            }
            validationContext.setValidatedObject(source);

            value.validate(validationContext, this, objectToBeValidated);

            // Checks the whole result list, including results from earlier calls, for a range or
            // invalid-value issue on this parameter in the same scope.
            boolean hasRangeCheckOrInvalidValueIssue = hasRangeCheckOrInvalidValueIssue(objectToBeValidated, validationContext.getResults());
            if (!hasRangeCheckOrInvalidValueIssue) {
                validateRelatedConditions(validationContext, objectToBeValidated);
            }
        } catch (Exception e) {
            if (objectToBeValidated instanceof RAMLParameter) {
                ((RAMLParameter) objectToBeValidated).getValue();
                validationContext.setValidatedObject(((RAMLParameter) objectToBeValidated).getManagedObject());
            } else if (objectToBeValidated instanceof RAMLList) {
                ((RAMLList) objectToBeValidated).toString();
            }

            // Any exception during validation becomes a single ERROR result with the
            // incomplete-configuration text. Its details are formatted from the name and full
            // name, so the method returns false.
            RAMLValidationResult result = new RAMLValidationResult(RAMLValidationResult.State.ERROR);
            result.setParameterName(getName());
            if(objectToBeValidated != null && (objectToBeValidated instanceof RAMLParameter)) {
            	RAMLParameter p = (RAMLParameter)objectToBeValidated;
            	// Uses the owning managed object's dist name when there is one. Otherwise, or for
            	// non-parameter objects, it uses the meta class name.
            	result.setDistName(p.getManagedObject() == null?myMetaMO.getClassName():p.getManagedObject().getDistName());
            } else {
            	result.setDistName(myMetaMO.getClassName());
            }
            result.setVersion(myMetaMO.getVersion());
            result.setText(myResourceBundle.getString("RAMLValidation.Incomplete.Configuration"));
            Object[] values = {getName(), getFullName()};
            result.setDetails(MessageFormat.format(myResourceBundle.getString("RAMLValidation.Cannot.Validate"),values));
            validationContext.addResult(result);

            Logger.getLogger(getClass()).error("[RAML Validation] " + result.getDetails());
            Logger.getLogger(getClass()).error(e.getMessage(), e);
        }

        return (resultSize == validationContext.getResults().size());
    }

    /**
     * parameter might already have Range Check Issue or Invalid Value Issue,
     * in this case, the validation of related conditions will be skipped.
     */
    private boolean hasRangeCheckOrInvalidValueIssue(Object objectToBeValidated,
                                                     List<RAMLValidationResult> validationResults) {
        // Only RAMLParameter objects can match. Under an item, the scope matches when both items
        // belong to lists with the same name. Under a managed object, it matches on equal dist
        // names. The first match stops the scan.
        boolean flag = false;
        if (validationResults == null || validationResults.isEmpty()) {
            return flag;
        }

        for (int i = 0, size = validationResults.size(); i < size; ++i) {
            RAMLValidationResult ramlValidationResult = validationResults.get(i);
            if (ramlValidationResult.hasRangeCheckIssueAndInvalidValueCheckIssue()
                && myName.equals(ramlValidationResult.getParameterName())
                && objectToBeValidated instanceof RAMLParameter) {
                Object objectToBeValidatedParent = ((RAMLParameter) objectToBeValidated).getParent();
                if (objectToBeValidatedParent instanceof RAMLItem) {
                    if (ramlValidationResult.getSource() instanceof RAMLItem
                        && ((RAMLItem) ramlValidationResult.getSource()).getParentList().getName()
                        .equals(((RAMLItem) objectToBeValidatedParent).getParentList().getName())) {
                        flag = true;
                        break;
                    }
                } else if (objectToBeValidatedParent instanceof RAMLManagedObject) {
                    if (ramlValidationResult.getSource() instanceof RAMLManagedObject
                        && ((RAMLManagedObject) ramlValidationResult.getSource()).getDistName()
                        .equals(((RAMLManagedObject) objectToBeValidatedParent).getDistName())) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    public boolean validate(Object objectToBeValidated) {
        // Uses a fresh, throwaway context, so results never reach the caller. Related conditions
        // are not checked.
        RAMLValidationContext validationContext = new RAMLValidationContext("");
        try {
            RAMLValue value = this.getValueType();
            value.validate(validationContext, this, objectToBeValidated);
        } catch (Exception e) {
            // Any exception counts as invalid, with no logging.
            return false;
        }
        return (0 == validationContext.getResults().size());
    }

    public void validateRelatedConditions(RAMLValidationContext validationContext, Object objectToBeValidated) {
        RAMLRelatedConditions rc = getRelatedConditions();
        // Lists always reach the related conditions, even when no conditions are defined. Other
        // objects reach them only when conditions exist.
        if (objectToBeValidated instanceof RAMLList || (rc != null && !rc.isEmpty())) {
            rc.validate(validationContext, this, objectToBeValidated);
        }
    }

    public String getValidationRule() {
        return myValidationRule;
    }

    public String getValidationPattern() {
        return myValidationPattern;
    }

    public String getRegularExpression() {
        return myRegularExpression;
    }

    /**
     * Only the start of the pattern is inspected. For example, ".*[a-z]" gives true, while
     * "[a-z]+" gives false and so does a null pattern.
     */
    public boolean isUTF8Supported() {
        if (myRegularExpression == null) {
            return false;
        } else {
            if (myRegularExpression.startsWith("(.)") || myRegularExpression.startsWith(".*")) {
                return true;
            }
        }
        return false;
    }

    /**
     * only need Validate RegularExpression if it is not null and trim string length > 0
     * @return true if expression matches (valid) otherwise false (invalid)
     */
    public boolean isValueValid(String value) {
        // A null or blank pattern accepts every value.
        if (myRegularExpression == null || myRegularExpression.trim().length() <= 0) {
            return true;
        }
        if (myCompiledRegularExpressionPattern == null) {
            // An invalid pattern throws PatternSyntaxException on the first call. Nothing is
            // cached in that case, so each later call throws again.
            myCompiledRegularExpressionPattern = Pattern.compile(myRegularExpression);
        }
        // matches() must cover the whole input. For example, "[0-9]+" accepts "12" but rejects
        // "12a".
        Matcher matcher = myCompiledRegularExpressionPattern.matcher(value);
        return matcher.matches();
    }

    /*
     * Debug.
     */
    @Override
    public String toString() {
        // A multi-line dump of the main fields. The validation rule, pattern and expression lines
        // appear only when those fields are set.
        StringBuilder sb = new StringBuilder();

        sb.append("  Meta parameter ");
        sb.append(getName());
        sb.append("\n");

        sb.append("  fullName: ");
        sb.append(myFullName);
        sb.append("\n");

        sb.append("  maxOccurs: ");
        sb.append(myMaxOccurs);
        sb.append("\n");

        sb.append("  status: ");
        sb.append(myStatus);
        sb.append("\n");

        sb.append("  is hidden: ");
        sb.append(myHiddenState);
        sb.append("\n");

        sb.append("  3GPPName: ");
        sb.append(my3GPPName);
        sb.append("\n");

        sb.append("  creationType: ");
        sb.append(myCreationType);
        sb.append("\n");

        sb.append("  modificationType: ");
        sb.append(myModificationType);
        sb.append("\n");

        sb.append("  ");
        sb.append(myDescription);
        sb.append("\n");

        sb.append("  Short ");
        sb.append(myShortDescription);
        sb.append("\n");

        sb.append("  interfaces: ");
        sb.append(myInterfaces);
        sb.append("\n");

        sb.append("  features: ");
        sb.append(myFeatures);
        sb.append("\n");

        sb.append("  references: ");
        sb.append(myReferences);
        sb.append("\n");

        sb.append("  ");
        sb.append(myRelatedParams);
        sb.append("\n");

        sb.append("  Group ");
        sb.append(myGroup);
        sb.append("\n");

        sb.append("  ");
        sb.append(myRelatedFunctions);
        sb.append("\n");

        sb.append("  value: ");
        sb.append(myValueType);
        sb.append("\n");
        if (null != myValidationRule) {
            sb.append(" validationRule");
            sb.append(myValidationRule);
            sb.append("\n");
        }
        if (null != myValidationPattern) {
            sb.append(" validationPattern");
            sb.append(myValidationPattern);
            sb.append("\n");
        }
        if (null != myRegularExpression) {
            sb.append(" regularExpression");
            sb.append(myRegularExpression);
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Writes a "p" element. Its attributes come from the parsed attributes, and hidden is written
     * as literal true or false.
     */
    public String toXmlString() {
        StringBuilder tagData = new StringBuilder();

        tagData.append("<p");

        tagData.append(" name=\"");
        tagData.append(myName);

        tagData.append("\" fullName=\"");
        tagData.append(myFullName);

        tagData.append("\" maxOccurs=\"");
        tagData.append(myMaxOccurs);

        tagData.append("\" status=\"");
        tagData.append(myStatus);

        tagData.append("\" group=\"");
        tagData.append(myGroup);

        tagData.append("\" hidden=\"");
        tagData.append(myHiddenState ? "true" : "false");

        tagData.append("\" tgppName=\"");
        tagData.append(my3GPPName);
        tagData.append("\"");

        tagData.append(">");
        tagData.append("\n");

        // The description must be set, because its toXmlString is called directly.
        tagData.append(myDescription.toXmlString());

        tagData.append("<creation priority=\"");

        tagData.append(myCreationType);
        tagData.append("\"/>");
        tagData.append("\n");

        tagData.append("<modification type=\"");
        tagData.append(myModificationType);
        tagData.append("\"/>");
        tagData.append("\n");

        tagData.append(myRelatedParams.toXmlString());
        tagData.append(myRelatedFunctions.toXmlString());

        // features
        tagData.append("<features>");
        tagData.append("\n");

        for (RAMLFeature feature : myFeatures) {
            tagData.append(feature.toXmlString());
        }

        tagData.append("</features>");
        tagData.append("\n");

        // interfaces
        tagData.append("<interfaces>");
        tagData.append("\n");

        for (RAMLInterface inter : myInterfaces) {
            tagData.append(inter.toXmlString());
        }

        tagData.append("</interfaces>");
        tagData.append("\n");

        // references
        tagData.append("<references>");
        tagData.append("\n");

        for (RAMLReference ref : myReferences) {
            tagData.append(ref.toXmlString());
        }

        tagData.append("</references>");
        tagData.append("\n");


        for (RAMLProductData pData : myProductData) {
            tagData.append(pData.toXmlString());
        }

        // Validation elements are written only when they were read, so round-tripping keeps them
        // optional.
        if (null != myValidationRule) {
            tagData.append("<validationRule>");
            tagData.append(myValidationRule);
            tagData.append("</validationRule>");
            tagData.append("\n");
        }
        if (null != myValidationPattern) {
            tagData.append("<validationPattern>");
            tagData.append(myValidationPattern);
            tagData.append("</validationPattern>");
            tagData.append("\n");
        }
        if (null != myRegularExpression) {
            tagData.append("<regularExpression>");
            tagData.append(myRegularExpression);
            tagData.append("</regularExpression>");
            tagData.append("\n");
        }
        tagData.append("</p>");
        tagData.append("\n");

        return tagData.toString();
    }


    @Override
    public int compareTo(RAMLMetaParameter o) {

        // An instance parameter sorts before a non-instance one. When both or neither are instance
        // parameters, the order falls to a case-insensitive comparison of full names. For example,
        // "abc" and "ABC" compare as 0.
        RAMLMetaParameter compared = o;

        //always display instance parameter first.
        if (this.isInstanceParameter() && !compared.isInstanceParameter()) {
            return -1;
        } else if (compared.isInstanceParameter() && !this.isInstanceParameter()) {
            return 1;
        }
        return this.getFullName().compareToIgnoreCase(compared.getFullName());
    }

    public String getParentParamName() {
        return myParentParamName;
    }

    /**
     * Each Double is converted with BigDecimal.valueOf, and compareTo ignores scale, so a max of
     * 5.0 and a min of 5.0 give true. Non-decimal value types always give false.
     */
    public boolean isMinValueEqualMaxValue() {
        if (this.getValueType() instanceof RAMLDecimal) {
            RAMLDecimal valueType = this.getValueType();
            Double max = (Double) valueType.getMaxValue();
            Double min = (Double) valueType.getMinValue();
            return (BigDecimal.valueOf(max.doubleValue()).compareTo(BigDecimal.valueOf(min.doubleValue())) == 0);
        }
        return false;
    }

    /**
     * Returns null for any value type other than RAMLDecimal. Otherwise it returns the decimal's
     * minimum cast to Double.
     */
    public Double getMinValue() {
        if (this.getValueType() instanceof RAMLDecimal) {
            RAMLDecimal valueType = this.getValueType();
            return (Double) valueType.getMinValue();
        }
        return null;
    }

    /**
     * Returns null for any value type other than RAMLDecimal. Otherwise it returns the decimal's
     * maximum cast to Double.
     */
    public Double getMaxValue() {
        if (this.getValueType() instanceof RAMLDecimal) {
            RAMLDecimal valueType = this.getValueType();
            return (Double) valueType.getMaxValue();
        }
        return null;
    }

    /**
     * Detaches the related conditions and any complex-type children, then empties both caches, so
     * no cached answer outlives the detach.
     */
    public void detachFromSCF() {
        if (myRelatedConditions != null) {
            myRelatedConditions.detachFromSCF();
        }
        if ( myValueType != null && myValueType instanceof RAMLComplexType ) {
            RAMLComplexType complexType = (RAMLComplexType) myValueType;
            complexType.detachFromSCF();
        }
        clearCache();
    }
}
