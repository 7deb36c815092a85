/*
 * Turns one XML condition element into a related-parameter check and evaluates that check against
 * parameters or lists found in a tree of RAML managed objects. The constructor parses attributes,
 * builds one child validator per child node through a factory, builds reason and location text,
 * then records whether any child validator carries a minOccurs or mandatory check. A managed
 * object must be bound before evaluation, through setManagedObject, setRAMLParameter, setRAMLList,
 * hasMinOccursCheck or hasMandatoryCheck, because several lookups dereference it.
 * isValidationMatched combines comparison, occurrence and inclusive range tests on values that
 * getRelatedParameters collects according to the scope, parentClass, class and list attributes,
 * and detachFromSCF drops the bound objects again.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.frameworks.raml.RAMLHelpper;
import com.nokia.em.poseidon.frameworks.raml.RAMLItem;
import com.nokia.em.poseidon.frameworks.raml.RAMLList;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameterList;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationErrorMessageFactory;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.RAMLLogicalValidatorBase;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.RAMLRelatedParameterCreationValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.RAMLRelatedParameterOccursValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.RAMLRelatedParameterValidatorFactory;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBoolean;
import com.nokia.em.poseidon.util.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a condition related parameter element in RAMLCondition.
 */

public class RamlConditionRelatedParameter
    extends AbstractRelationshipIDEnabledRAMLValidator
    implements Serializable {

    private static final long serialVersionUID = -1877048021432406439L;

    /**
     * Class name of the anchor object for scoped searches; it takes part only when myScope is also
     * set, see hasScope.
     */
    private String myParentClass;
    /**
     * Compared against "CURRENT", "ALL" and "SINGLE"; with a parentClass, any other value makes
     * the scoped searches return nothing.
     */
    private String myScope;
    private String myClassName;
    private String myListName;
    private String myParamName;
    /**
     * Expected value or second operand, kept as raw attribute text and, unlike the other
     * attributes, not interned.
     */
    private String myValue;
    /**
     * The three occurrence limits stay as text and are parsed on each evaluation, so a changed
     * tree gives a fresh count.
     */
    private String myMaxOccurs;
    private String myMinOccurs;
    private String myExactOccurs;
    /**
     * Inclusive bounds used by isRangeValidated; each one applies on its own when only one is
     * given.
     */
    private String myMaxIncl;
    private String myMinIncl;
    /**
     * Holds a comparison such as EQUAL, EMPTY or NOT_EMPTY, a calculative operation, or
     * CONCATENATE; null means a plain equality check against myValue.
     */
    private String myValueOperation;
    /**
     * Prefix that getResultValue puts before the related value when the operation is CONCATENATE.
     */
    private String myBinding;
    /**
     * ALL or ANY for range checks; it is also passed to isValueValid for comparisons.
     */
    private String myOperationScope;

    /**
     * Set by validate or the setters; getTargetParameters reads the bound parameter to decide what
     * to search for.
     */
    private RAMLParameter myRAMLParameter = null;
    private RAMLList myRAMLList = null;
    private RAMLMetaParameter myMetaParameter = null;

    /**
     * One entry per child node of the condition element; entries may be null, and both validate
     * and readBasicValidateCheck tolerate that.
     */
    private List<AbstractRelationshipIDEnabledRAMLValidator> myParameterValidators;

    /**
     * Starting point of every lookup; it is replaced by the setters and by hasMinOccursCheck or
     * hasMandatoryCheck, and cleared by detachFromSCF.
     */
    private RAMLManagedObject myManagedObject;
    /**
     * Reason and location text are generated once in the constructor and not rebuilt when
     * attributes or bound objects change.
     */
    private String myReason = "";
    private String myLocation = "";
    /**
     * Set only by the two-argument constructor; otherwise it stays null.
     */
    private RAMLCondition myParentCondition;
    /**
     * Item whose parameters are searched in CURRENT scope when a list name is configured.
     */
    private RAMLItem myParentRAMLItem;
    /**
     * Defaults to true and changes only when the attribute is present; Boolean.valueOf gives false
     * for any text other than "true" in any case.
     */
    private boolean myIsErrorReasonVisible = true;

    // Set from the child validators: a minOccurs check or a mandatory creation check.
    private boolean myHasMinOccursCheck = false;
    private boolean myHasMandatoryCheck = false;

    /**
     * Constructor.
     * @param conditionNode conditionNode
     * @param condition parent condition
     */
    public RamlConditionRelatedParameter(Node conditionNode, RAMLCondition condition) {
        // The one-argument constructor runs first, so the reason and location generators see a
        // null parent condition.
        this(conditionNode);
        myParentCondition = condition;
    }

    /**
     * Constructor.
     *
     * @param conditionNode
     *            conditionNode
     */
    public RamlConditionRelatedParameter(Node conditionNode) {
        // Created before readElement, which appends to it.
        myParameterValidators = new ArrayList<AbstractRelationshipIDEnabledRAMLValidator>();
        // Attributes are parsed first; readElement, createParameterLocation and createReason each
        // pass this on, and they see the parsed fields only because of this order.
        readAttributes(conditionNode);
        readElement(conditionNode);
        createParameterLocation();
        createReason();
        //Extract validation info from readValidate child or scopeValidate child
        readBasicValidateCheck();
    }

    /**
     * Reads the minOccurs and mandatory checks from the child validators.
     */
    private void readBasicValidateCheck() {
        // With no child validators both flags stay false.
        if(myParameterValidators == null || myParameterValidators.size() == 0) {
            return;
        }
        // Each validator is checked, so one condition can set both flags.
        for(RAMLValidator rv : myParameterValidators) {
            if(rv instanceof RAMLRelatedParameterOccursValidator) {
                readMinOccursCheck(rv);
            } else if(rv instanceof RAMLRelatedParameterCreationValidator) {
                readMandatoryCheck(rv);
            }
        }
    }

    private void readMandatoryCheck(RAMLValidator rv) {
        RAMLRelatedParameterCreationValidator rov = (RAMLRelatedParameterCreationValidator)rv;
        // The priority must equal "mandatory" exactly, including case.
        if(rov.getPriority() != null && rov.getPriority().equals("mandatory")) {
            myHasMandatoryCheck = true;
        }

    }

    private void readMinOccursCheck(RAMLValidator rv) {
        RAMLRelatedParameterOccursValidator rov = (RAMLRelatedParameterOccursValidator)rv;
        // Runs from the constructor, before any managed object is bound, so the count comes from
        // getOccurrence with myManagedObject null. For a named parameter outside CURRENT scope
        // that count is 0, so a child minOccurs of "1" sets the flag; with neither name nor list
        // the count is -1, and even "0" sets it.
        if(rov.getMinOccurs() != null && RAMLLogicalValidatorBase.parseInt(rov.getMinOccurs()) > getOccurrence()) {
            myHasMinOccursCheck = true;
        }

    }

    /**
     * @param referenceNode
     *            Node
     */
    private void readAttributes(Node referenceNode) {
        // A missing attribute yields null, and throughout the class a null field means that check
        // is not configured.
        NamedNodeMap attributes = referenceNode.getAttributes();

        // Repeated names such as class or list are interned, so the many conditions built from
        // metadata share one String per distinct text.
        myClassName = TextUtils.stringIntern(readAttribute(attributes, "class"));
        myListName = TextUtils.stringIntern(readAttribute(attributes, "list"));
        myParamName = TextUtils.stringIntern(readAttribute(attributes, "name"));
        myValue = readAttribute(attributes, "value");
        myValueOperation = TextUtils.stringIntern(readAttribute(attributes, "valueOperation"));
        myBinding = TextUtils.stringIntern(readAttribute(attributes, "binding"));
        myMaxOccurs = TextUtils.stringIntern(readAttribute(attributes, "maxOccurs"));
        myMinOccurs = TextUtils.stringIntern(readAttribute(attributes, "minOccurs"));
        myExactOccurs = TextUtils.stringIntern(readAttribute(attributes, "exactOccurs"));
        myMaxIncl = TextUtils.stringIntern(readAttribute(attributes, "maxIncl"));
        myMinIncl = TextUtils.stringIntern(readAttribute(attributes, "minIncl"));
        myParentClass = TextUtils.stringIntern(readAttribute(attributes, "parentClass"));
        myScope = TextUtils.stringIntern(readAttribute(attributes, "scope"));
        myOperationScope = TextUtils.stringIntern(readAttribute(attributes, "operationScope"));
        String errorReasonVisibleAttribute = readAttribute(attributes, "errorReasonVisible");
        if(null != errorReasonVisibleAttribute) {
            // Only a present attribute overrides the default of true.
            myIsErrorReasonVisible = Boolean.valueOf(errorReasonVisibleAttribute);
        }
    }

    private String readAttribute(NamedNodeMap attributes, String name) {
        // getNamedItem returns null for an absent attribute, which becomes a null value here.
        Node attr = attributes.getNamedItem(name);
        return attr == null ? null : attr.getNodeValue();
    }

    /**
     * Checks whether the related parameter values satisfy this condition.
     *
     * @return boolean
     *             true if the condition is matched
     */
    public boolean isValidationMatched() {
        // A condition that names neither a parameter nor a list matches without any lookup.
        if (ispRefEmpty()) {
            return true;
        }

        // Gathered once and reused by the comparison, equality and range checks below.
        List<String> valuesToBeValidated = getConditionRelatedParameterValues();
        if (hasComparisonOperation()) {
            // The meta data is taken from the first related parameter.
            RAMLMetaParameter targetMeta = getRelatedParameters().size() > 0 ? getRelatedParameters().get(0).getMetaData() : null;
            if (!RAMLLogicalValidatorBase.isValueValid(targetMeta,
                    myValueOperation, myValue, valuesToBeValidated, myOperationScope, targetMeta)) {
                return false;
            }
        }
        // Each occurrence test calls getOccurrence again. With minOccurs "1", maxOccurs "3" and
        // two values found, both limit tests pass; exactOccurs "0" with one value found fails.
        if (myExactOccurs != null &&
                RAMLLogicalValidatorBase.parseInt(myExactOccurs) != getOccurrence()) {
            return false;
        }

        if (myMinOccurs != null &&
                RAMLLogicalValidatorBase.parseInt(myMinOccurs) > getOccurrence()) {
            return false;
        }

        if (myMaxOccurs != null &&
                RAMLLogicalValidatorBase.parseInt(myMaxOccurs) < getOccurrence()) {
            return false;
        }
        //Check that value of parameter matches to given value
        if (myValue != null && myValueOperation == null && !RAMLLogicalValidatorBase.isValueValid(
                "EQUAL", myValue, valuesToBeValidated, myOperationScope)) {
            return false;
        }

        // Range bounds are checked last and pass when neither bound is set.
        if (!isRangeValidated(valuesToBeValidated)) {
            return false;
        }

        return true;
    }

    /**
     * Compare RelatedParameter with other one.
     *
     * @param relatedParameter
     *            RamlConditionRelatedParameter
     * @return boolean
     *             boolean
     */
    public boolean hasSameValue(RamlConditionRelatedParameter relatedParameter) {
        // A null value on this side gives false even when the other side is also null.
        String valueToBeValidated = this.getConditionRelatedParameterValue();
        String otherValueToBeValidated = relatedParameter.getConditionRelatedParameterValue();
        if (valueToBeValidated != null &&
                valueToBeValidated.equals(otherValueToBeValidated)) {
            return true;
        }
        return false;
    }

    /**
     * A parameter name takes precedence, so the count is the number of related values; otherwise
     * the list count is used, and -1 marks that neither is configured.
     */
    private int getOccurrence() {
        if (myParamName != null && myParamName.trim().length() != 0) {
           return getConditionRelatedParameterValues().size();
        } else if (myListName != null && myListName.trim().length() != 0) {
            return getRelatedLists().size();
        }
        return -1;
    }

    /**
     * Validates the object with the child validators.
     */
    @Override
    public void validate(RAMLValidationContext validationContext, Object metaData, Object objectToBeValidated) {
        // Keeps the validated object so that the value and target lookups can use it; a
        // RAMLParameter or RAMLList replaces any earlier one of the same kind.
        if (objectToBeValidated instanceof RAMLParameter) {
            myRAMLParameter = (RAMLParameter)objectToBeValidated;
        } else if (objectToBeValidated instanceof RAMLList) {
            myRAMLList = (RAMLList)objectToBeValidated;
        }
        myMetaParameter = (RAMLMetaParameter)metaData;
        for (AbstractRelationshipIDEnabledRAMLValidator validator : myParameterValidators) {
            if (validator != null) {
                // Each child gets this condition's relationship id before it validates, so the
                // results it reports carry the same id.
                validator.setRelationshipId(getRelationshipId());
                validator.validate(validationContext, metaData, objectToBeValidated);
            }
        }
    }

    /**
     * @return String stringValue
     */
    public String getConditionRelatedParameterValue() {
        // Without a parameter name the condition's own literal value stands in for the related
        // value.
        if (myParamName == null) {
            return myValue;
        }

        // Dereferences the bound managed object. When its class is the configured class, the value
        // is read from that object directly, together with the bound parameter; otherwise the
        // first related value is used, or null when none is found.
        if (myManagedObject.getMOClass().equals(myClassName)) {
            return RAMLLogicalValidatorBase.getParameterValue(myManagedObject, myListName, myParamName, myRAMLParameter);
        }

        List<String> stringValue = getConditionRelatedParameterValues();
        if (stringValue != null && !stringValue.isEmpty()) {
            return stringValue.get(0);
        }
        return null;
    }

    /**
     * @return values of the related parameters
     */
    public List<String> getConditionRelatedParameterValues() {
        List<RAMLParameter> parameters = getRelatedParameters();
        List<String> values = new ArrayList<String>();
        // Values are collected only when the first parameter has metadata. Integer text is
        // normalized by getIntegerValueAsString, boolean text is lower-cased, and null values are
        // kept, so the list size always equals the number of parameters found.
        if (parameters != null && parameters.size() > 0 && parameters.get(0).getMetaData() != null) {
            for (RAMLParameter parameter : parameters) {
                String value = parameter.getValue();
                if (TextUtils.isInteger(value)) {
                    value = parameter.getIntegerValueAsString();
                } else if (value != null) {
                    if (parameter.getMetaData().getValueType() instanceof RAMLBoolean) {
                        value = value.toLowerCase();
                    }
                }
                values.add(value);

            }
        }
        return values;
    }

    /**
     * get related parameters.
     *
     * @return List<RAMLParameter>
     */
    public List<RAMLParameter> getRelatedParameters() {
        List<RAMLParameter> parameters = new ArrayList<RAMLParameter>();
        // CURRENT scope looks only at the enclosing item when a list is named, or at the bound
        // object itself. Any other scope searches from the bound object, and with no bound object
        // the list stays empty.
        if ("CURRENT".equals(myScope)) {
            if (myListName != null) {
                RAMLItem item = getParentRAMLItem();
                RAMLParameter parameter = item.getParameter(myParamName);
                if (parameter != null) {
                    parameters.add(parameter);
                }
            } else if (myManagedObject != null) {
                RAMLParameter param = myManagedObject.getParameter(myParamName);
                if (param != null) {
                    parameters.add(param);
                }
            }
        } else if (myManagedObject != null) {
            //Seek parameters in the configured scope
            return getParametersInScope();
        }
        return parameters;
    }

    /**
     * get target parameter values.
     *
     * @return List<String>
     */
    public List<String> getTargetParameterValues() {
        List<String> values = new ArrayList<String>();
        // Unlike getConditionRelatedParameterValues, these values are returned without integer or
        // boolean normalization.
        for (RAMLParameter parameter : getTargetParameters()) {
            values.add(parameter.getValue());
        }
        return values;
    }

    /**
     * get target parameters.
     *
     * @return List<RAMLParameter>
     */
    public List<RAMLParameter> getTargetParameters() {
        List<RAMLParameter> result = new ArrayList<RAMLParameter>();
        // With no bound parameter there is nothing to target and the list is empty.
        if (myRAMLParameter == null) {
            return result;
        }

        // An unnamed bound parameter is handled as a whole list: the meta parameter's name is
        // looked up as a list on the bound object, and all of its parameters are returned.
        if (myRAMLParameter.getName() == null) {
            RAMLList parameterList = myManagedObject.getList(myMetaParameter.getName());
            RAMLParameterList pList = (RAMLParameterList) parameterList;
            for(int n = 0; n < pList.getParameters().size(); n++) {
            RAMLParameter p = pList.getParameters().get(n);
            	result.add(p);
            }
            return result;
        } else if (myParamName != null && myRAMLParameter.getName().equals(myParamName)) {
            result = getParametersInScope();
        } else {
            result = RAMLHelpper.getParameters(myManagedObject, myClassName, myListName, myRAMLParameter.getName(), RAMLHelpper.RAMLScope.WHOLE_RAML);
        }

        return result;
    }

    private List<RAMLParameter> getParametersInScope() {
        List<RAMLParameter> result = null;
        // The anchor is the bound object when its class equals parentClass, otherwise the nearest
        // ancestor of that class. ALL searches from the anchor's parent and finds nothing when the
        // anchor has no parent; SINGLE searches from the anchor.
        if (hasScope() && !"CURRENT".equals(myScope)) {

            RAMLManagedObject parentMO = null;
            if (myManagedObject.getMOClass().equals(myParentClass)) {
                parentMO = myManagedObject;
            } else {
                parentMO = RAMLHelpper.getParentMOByName(myManagedObject, myParentClass);
            }

            if (parentMO != null) {
                RAMLManagedObject parentMO2 = parentMO.getParentMO();
                if (parentMO2 != null && myScope.equals("ALL")) {
                    result = RAMLHelpper.getParameters(parentMO2, myClassName, myListName, myParamName, RAMLHelpper.RAMLScope.SINGLE_MO);
                } else if (myScope.equals("SINGLE")) {
                    result = RAMLHelpper.getParameters(parentMO, myClassName, myListName, myParamName, RAMLHelpper.RAMLScope.SINGLE_MO);
                }
            }
        } else {

            // Without a usable scope, the search starts at the nearest ancestor of the configured
            // class, or at the bound object itself when none exists.
            RAMLManagedObject parentMO = RAMLHelpper.getParentMOByName(myManagedObject, myClassName);
            if (parentMO == null) {
                result = RAMLHelpper.getParameters(myManagedObject, myClassName, myListName, myParamName, RAMLHelpper.RAMLScope.CURRENT_MO);
            } else {
                result = RAMLHelpper.getParameters(parentMO, myClassName, myListName, myParamName, RAMLHelpper.RAMLScope.CURRENT_MO);
            }

        }

        // A null result becomes an empty list, so callers can always iterate and take sizes.
        if (result == null) {
            result = Collections.emptyList();
        }
        return result;
    }

    /**
     * get target lists.
     *
     * @return List<RAMLList>
     */
    public List<RAMLList> getTargetLists() {
        // Dereferences myMetaParameter, so validate or setMetaParameter must have run first.
        if (myListName != null && myListName.equals(myMetaParameter.getName())) {
            return getListsInScope();
        }
        return RAMLHelpper.getLists(myManagedObject, myClassName, myMetaParameter.getName(), RAMLHelpper.RAMLScope.WHOLE_RAML);
    }

    private List<RAMLList> getRelatedLists() {
        // Without a list name there are no related lists, so the occurrence count for lists is 0.
        if (myListName != null) {
            return getListsInScope();
        }
        return new ArrayList<RAMLList>();
    }

    private List<RAMLList> getListsInScope() {
        List<RAMLList> ramlLists = new ArrayList<RAMLList>();
        // The anchor here is always found through getParentMOByName and is never the bound object
        // itself; ALL searches from the anchor's parent, SINGLE from the anchor, and other scopes
        // leave the list empty.
        if (hasScope()) {
            RAMLManagedObject parentMO = RAMLHelpper.getParentMOByName(myManagedObject, myParentClass);
            if (parentMO != null) {
                if (myScope.equals("ALL")) {
                    ramlLists = RAMLHelpper.getLists(parentMO.getParentMO(), myClassName, myListName, RAMLHelpper.RAMLScope.SINGLE_MO);
                } else if (myScope.equals("SINGLE")) {
                    ramlLists = RAMLHelpper.getLists(parentMO, myClassName, myListName, RAMLHelpper.RAMLScope.SINGLE_MO);
                }
            }
        } else {
            // Without parentClass and scope, lists are searched around the bound object only.
            ramlLists = RAMLHelpper.getLists(myManagedObject, myClassName, myListName, RAMLHelpper.RAMLScope.CURRENT_MO);
        }
        return ramlLists;
    }

    /**
     * @return result
     */
    public String getResultValue() {
        // For a calculative operation: no value gives the related value; a missing class or
        // parameter name gives the literal value; otherwise both sides are parsed as doubles and
        // combined. A result of 15 is returned as "15.0" by String.valueOf.
        if (myValueOperation != null &&
                RAMLLogicalValidatorBase.isCalculativeOperation(myValueOperation)) {

            try {
                if (myValue == null) {
                    return getConditionRelatedParameterValue();
                }

                if (myClassName == null ||
                        myParamName == null) {

                    return myValue;
                }

                double parameterA =
                        RAMLLogicalValidatorBase.parseDouble(getConditionRelatedParameterValue());
                double parameterB =
                        RAMLLogicalValidatorBase.parseDouble(myValue);

                return String.valueOf(RAMLLogicalValidatorBase.calculate(
                        parameterA, myValueOperation, parameterB));
            } catch (Exception e) {
            }
            return null;
        } else if ("CONCATENATE".equals(myValueOperation)) {
            // With binding "A" and related value "7" the result is "A7"; without a binding only
            // the related value is returned.
            if (myBinding != null) {
                return myBinding + getConditionRelatedParameterValue();
            } else {
                return getConditionRelatedParameterValue();
            }
        }

        // Any other operation returns the literal value when no parameter is named, and the
        // related value otherwise.
        if (myParamName == null) {
            return myValue;
        }

        return getConditionRelatedParameterValue();
    }

    /**
     * @return String myValueOperation
     */
    public String getValueOperationType() {
        return myValueOperation;
    }

    /**
     * @return String stringValue
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb
            .append("Related param class: ")
            .append(myClassName)
            .append(" param: ")
            .append(myParamName)
            .append(" list: ")
            .append(myListName)
            .append(" valueOperation: ")
            .append(myValueOperation)
            .append(" value: ")
            .append(myValue);

        return sb.toString();
    }

    /**
     * @param conditionNode
     *            Node
     */
    private void readElement(Node conditionNode) {
        // getChildNodes also returns text and comment nodes, and every child is handed to the
        // factory, whose result is stored even when it is null.
        NodeList childNodes = conditionNode.getChildNodes();
        Node childNode = null;
        //Create child RAMLValidators with RAMLRelatedParameterValidatorFactory for
        //validating this related parameter
        for (int i = 0; i < childNodes.getLength(); i++) {
            childNode = childNodes.item(i);
            myParameterValidators.add(RAMLRelatedParameterValidatorFactory.createValidator(childNode, this));
        }
    }

    /**
     * @param parameter
     *            RAMLParameter
     */
    public void setRAMLParameter(RAMLParameter parameter) {
        myRAMLParameter = parameter;
        // Dereferences the parameter, so null is not accepted here; the parent item is captured
        // only when the parent is a RAMLItem, and the managed object is always replaced.
        if (myRAMLParameter.getParent() instanceof RAMLItem) {
            myParentRAMLItem = (RAMLItem) myRAMLParameter.getParent();
        }
        myManagedObject = myRAMLParameter.getManagedObject();
    }

    /**
     * @param ramlList
     *            RAMLList
     */
    public void setRAMLList(RAMLList ramlList) {
        myRAMLList = ramlList;
        // A null list clears the stored list but keeps the previously bound managed object.
        if (myRAMLList != null) {
            myManagedObject = myRAMLList.getManagedObject();
        }
    }

    /**
     * @param managedObject
     *            RAMLManagedObject
     */
    public void setManagedObject(RAMLManagedObject managedObject) {
        myManagedObject = managedObject;
    }

    /**
     * @param metaParameter
     *            RAMLMetaParameter
     */
    public void setMetaParameter(RAMLMetaParameter metaParameter) {
        myMetaParameter = metaParameter;
    }

    /**
     * @return metaParameter
     */
    public RAMLMetaParameter getMetaParameter() {
        return myMetaParameter;
    }

    /**
     * @return the className
     */
    public String getClassName() {
        return myClassName;
    }

    /**
     * @return the paramName
     */
    public String getParamName() {
        return myParamName;
    }

    /**
     * @return the full name of the related meta parameter, or null if not found
     */
    public String getFullParamName() {
        RAMLMetaParameter metaParam = null;
        if (myManagedObject != null) {
            // Metadata is read directly when the bound object has the configured class, from the
            // list's metadata if a list is named.
            if (myManagedObject.getMOClass().equals(myClassName)) {
                if (myListName == null) {
                    metaParam = myManagedObject.getMetaData().getMetaParameter(myParamName);
                } else {
                    metaParam = myManagedObject.getMetaData().getMetaParameterFromList(myListName, myParamName);
                }
            }

            // Otherwise the first related parameter whose name and class both match supplies the
            // metadata; null results when nothing matches or no object is bound.
            if (metaParam == null) {
                List<RAMLParameter> params = getRelatedParameters();
                for (int i = 0; params != null && i < params.size(); i++) {
                    RAMLParameter param = params.get(i);
                    if (isConditionRelatedParameterFound(param)) {
                        metaParam = param.getMetaData();
                        break;
                    }
                }
            }
        }
        if (metaParam != null) {
            return metaParam.getFullName();
        }
        return null;
    }

    /**
     * @return the parentClass
     */
    public String getParentClass() {
        return myParentClass;
    }

    /**
     * @return the scope
     */
    public String getScope() {
        return myScope;
    }

    /**
     * if the conditionRelatedParameter has parentClass and scope attributes
     * return true.
     */
    public boolean hasScope() {
        // Both attributes are required; a scope without parentClass counts as unscoped, except for
        // the CURRENT test in getRelatedParameters.
        return myParentClass != null && myScope != null;
    }

    /**
     * @return the listName
     */
    public String getListName() {
        return myListName;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return myValue;
    }

    /**
     * @return the valueOperation
     */
    public String getValueOperation() {
        return myValueOperation;
    }

    /**
     * @return the minOccurs
     */
    public String getMinOccurs() {
        return myMinOccurs;
    }

    /**
     * @return the myMaxOccurs
     */
    public String getMaxOccurs() {
        return myMaxOccurs;
    }

    public String getExactOccurs() {
        return myExactOccurs;
    }


    /**
     * @return the myOperationScope
     */
    public String getOperationScope() {
        return myOperationScope;
    }

    public boolean isPreCondition() {
        // True when the condition configures any value, range, occurrence or emptiness test;
        // calculative and CONCATENATE operations alone do not count.
        return hasValueCheck() || hasRangeCheck()|| hasOccursCheck() || hasEmptyCheck();
    }

    private boolean hasValueCheck() {
        // Counts only a plain value or a comparison, so a value used as a calculation operand is
        // not a check.
        return myValue != null && myParamName != null &&
                (myValueOperation == null || hasComparisonOperation());
    }

    private boolean hasRangeCheck() {
        return myParamName != null &&
                (myMaxIncl != null || myMinIncl != null);
    }

    private boolean hasOccursCheck() {
        return (myParamName != null || myListName != null) &&
        (myMaxOccurs != null || myMinOccurs != null|| myExactOccurs != null);
    }

    private boolean hasEmptyCheck() {
        return (myParamName != null || myListName != null) && hasEmptyOperation();
    }

    private boolean hasEmptyOperation() {
        return myValueOperation != null && (myValueOperation.equals("EMPTY") ||
                                          myValueOperation.equals("NOT_EMPTY"));
    }

    public boolean hasMinOccursCheck(RAMLManagedObject moToBeValidated) {
        // Binds the given object, replacing any earlier one, and reports the construction-time
        // flag only when the condition matches for it.
        myManagedObject = moToBeValidated;
        if(this. isValidationMatched()) {return myHasMinOccursCheck;}
        else {return false;}
    }

    public boolean hasMandatoryCheck(RAMLManagedObject moToBeValidated) {
        // Same binding and matching rule as hasMinOccursCheck, reporting the mandatory flag
        // instead.
        myManagedObject = moToBeValidated;
        if(this. isValidationMatched()) {return myHasMandatoryCheck;}
        else {return false;}
    }

    public RAMLCondition getParentCondition() {
        return myParentCondition;
    }

    private boolean ispRefEmpty() {
        return myParamName == null && myListName == null;
    }

    private boolean hasComparisonOperation() {
        // EMPTY and NOT_EMPTY are included, so they go through isValueValid in isValidationMatched
        // even when myValue is null.
        return myValueOperation != null && (myValueOperation.equals("EQUAL") ||
                                          myValueOperation.equals("NOT_EQUAL") ||
                                          myValueOperation.equals("BIGGER") ||
                                          myValueOperation.equals("SMALLER") ||
                                          myValueOperation.equals("BIGGER_OR_EQUAL") ||
                                          myValueOperation.equals("SMALLER_OR_EQUAL") ||
                                          myValueOperation.equals("EMPTY") ||
                                          myValueOperation.equals("NOT_EMPTY") ||
                                          myValueOperation.equals("MATCHES") ||
                                          myValueOperation.equals("NOT_MATCHES"));
    }

    private boolean isRangeValidated(List<String> valuesToBeValidated) {
        // Range checks are skipped when neither bound is set.
        if (myMinIncl == null && myMaxIncl == null) {
            return true;
        }

        // ALL requires every value inside the bounds. With minIncl "1", maxIncl "10" and values
        // "0" and "5", ALL fails on "0" while ANY passes on "5". An empty value list passes ALL
        // and fails ANY, and any other operation scope passes.
        if ("ALL".equals(myOperationScope)) {
            for (String valueToBeValidated : valuesToBeValidated) {
                boolean isMinNotValidated =
                        myMinIncl != null && RAMLLogicalValidatorBase.parseInt(myMinIncl) > RAMLLogicalValidatorBase.parseInt(valueToBeValidated);
                boolean isMaxNotValidated =
                        myMaxIncl != null && RAMLLogicalValidatorBase.parseInt(valueToBeValidated) > RAMLLogicalValidatorBase.parseInt(myMaxIncl);
                if (isMinNotValidated || isMaxNotValidated) {
                    return false;
                }
            }
            return true;
        } else if (myOperationScope == null ||
                "ANY".equals(myOperationScope)) {
            for (String valueToBeValidated : valuesToBeValidated) {
                boolean isMinNotValidated =
                        myMinIncl != null && RAMLLogicalValidatorBase.parseInt(myMinIncl) > RAMLLogicalValidatorBase.parseInt(valueToBeValidated);
                boolean isMaxNotValidated =
                        myMaxIncl != null && RAMLLogicalValidatorBase.parseInt(valueToBeValidated) > RAMLLogicalValidatorBase.parseInt(myMaxIncl);
                if (!isMinNotValidated && !isMaxNotValidated) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    public void setParentRAMLItem(RAMLItem item) {
        myParentRAMLItem = item;
    }

    private RAMLItem getParentRAMLItem() {
        // An explicitly set item wins; then the bound parameter's parent item is used; otherwise
        // an empty RAMLItem is returned instead of null.
        if (myParentRAMLItem != null) {
            return myParentRAMLItem;
        }

        if (myRAMLParameter != null) {
            if (myRAMLParameter.getParent() instanceof RAMLItem) {
                return (RAMLItem) myRAMLParameter.getParent();
            }
        }

        return new RAMLItem();
    }

    public String getReason() {
        // Null text becomes an empty string for callers building messages.
        return myReason == null ? "" : myReason.toString();
    }

    protected void createReason() {
        myReason = RAMLValidationErrorMessageFactory.generateReasonClause(this);
    }

    public String getParameterLocation() {
        return myLocation == null ? "" : myLocation.toString();
    }

    protected void createParameterLocation() {
        myLocation = RAMLValidationErrorMessageFactory.generateParameterLocation(this);
    }

    public RAMLMetaParameter getListMetaParameter() {
        // Takes the first related parameter whose name and class match, then looks the list name
        // up in that parameter's managed object metadata.
        return getRelatedParameters().stream()
                .filter(this::isConditionRelatedParameterFound)
                .map(RAMLParameter::getManagedObject)
                .map(RAMLManagedObject::getMetaData)
                .map(metadata -> metadata.getMetaParameter(myListName))
                .findFirst()
                .orElse(null);
    }

    public RAMLMetaParameter getListMetaParameterWithoutParameterName() {
        // Used when no parameter name is available: the list's metadata is read from the managed
        // object that getItemListManagedObject chooses, and null is returned when no object or
        // entry is found.
        return getItemListManagedObject()
                .map(RAMLManagedObject::getMetaData)
                .map(metaData -> metaData.getMetaParameter(myListName))
                .orElse(null);
    }

    private Optional<RAMLManagedObject> getItemListManagedObject() {
        RAMLManagedObject parentMO = null;
        // Uses the same anchor choice as getParametersInScope, but ALL moves to the anchor's
        // parent only when that parent exists and otherwise keeps the anchor.
        if (hasScope() && !"CURRENT".equals(myScope) && myManagedObject != null) {
            if (myManagedObject.getMOClass().equals(myParentClass)) {
                parentMO = myManagedObject;
            } else {
                parentMO = RAMLHelpper.getParentMOByName(myManagedObject, myParentClass);
            }
            if (parentMO != null) {
                RAMLManagedObject parentMO2 = parentMO.getParentMO();
                if (parentMO2 != null && myScope.equals("ALL")) {
                    parentMO = parentMO2;
                }
            }
        } else {
            // Outside scoped searches, the nearest ancestor of the configured class is used,
            // falling back to the bound object.
            parentMO = Optional.ofNullable(RAMLHelpper.getParentMOByName(myManagedObject, myClassName)).orElse(myManagedObject);
        }

        return Optional.ofNullable(parentMO);
    }

    /**
     * @param param Parameter to inspect
     * @return true if the parameter related to the condition is found
     */
    private boolean isConditionRelatedParameterFound(RAMLParameter param) {
        // All null checks run before the comparisons, so a partly built parameter simply counts as
        // not found.
        return param != null
                && param.getName() != null
                && param.getManagedObject() != null
                && param.getManagedObject().getMOClass() != null
                && param.getName().equals(myParamName)
                && param.getManagedObject().getMOClass().equals(myClassName);
    }

    /**
     * @return Forms of calculation attribute value as string containing of supplied condition attributes.
     */
    public String getFormsOfCalculation() {
        return RAMLValidationErrorMessageFactory.generateFormsOfCalculationClause(this);
    }

    /**
     * @return attribute errorReasonVisible value
     */
    public boolean isErrorReasonVisible() {
        return myIsErrorReasonVisible;
    }

    public String getMaxIncl() {
        return myMaxIncl;
    }

    public String getMinIncl() {
        return myMinIncl;
    }

    public RAMLManagedObject getManagedObject() {
        return myManagedObject;
    }

    public RAMLList<?> getRAMLList() {
        return myRAMLList;
    }

    /**
     * Clears the references to the managed object, parameter, item and list.
     */
    public void detachFromSCF() {
        // After this, lookups that need a managed object must wait for a new binding; the meta
        // parameter and child validators are kept.
        myManagedObject = null;
        myRAMLParameter = null;
        myParentRAMLItem = null;
        myRAMLList = null;
    }
}
