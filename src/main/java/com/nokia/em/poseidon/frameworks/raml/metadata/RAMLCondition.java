/*
 * Reads a condition element of XML metadata into operations, related parameter references, an
 * optional precondition and an optional IF/ELSEIF/ELSE chain, then checks a parameter or list
 * against them and adds any errors to a validation context. validate binds the meta parameter and
 * target object, and the overridden setters pass that binding on to the precondition and blocks.
 * It stops when the precondition is false and hands off to the IF chain when an IF block exists.
 * Otherwise it branches on the condition value: null, a keyword such as UNIQUE or BIGGER,
 * MIN_OCCURS/MAX_OCCURS, or a literal to compare with. The meta parameter and context stay in
 * fields after validate, so the error helpers depend on validate having run first, while
 * hasMandatoryCheck and areAllRequirementsTrue collect readable reasons into a shared sorted set.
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
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBoolean;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLEnum;
import com.nokia.em.poseidon.util.GeneralUtils;
import com.nokia.em.poseidon.util.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a condition in RAML metadata, which defines
 * constraints for a RAML parameter or list.
 */
public class RAMLCondition extends ConditionBase implements RAMLValidator {

    /**
     * Static, so one bundle serves all instances and is not written when serializing;
     * getResourceBundle loads it on first use.
     */
    private static ResourceBundle RESOURCE_BUNDLE;
    private static final long serialVersionUID = -1762104871780978217L;
    /**
     * Taken from the element's rId attribute. It is copied onto related parameters before they
     * validate and onto most results this class creates.
     */
    private String myRelationshipId = null;
    /**
     * Stays null unless the element has a preCondition child. When it is present and false,
     * validate, hasMandatoryCheck and hasMinOccursCheck all stop early.
     */
    private RAMLPreCondition myPreCondition;
    /**
     * Assigned by validate from its metaData argument. toXmlString, isNotFillCondition and every
     * error helper read it, so before the first validate it is null.
     */
    private RAMLMetaParameter myMetaParameter;
    /**
     * Assigned by validate and used by helpers that take no context argument, such as
     * noParaNameErrorMessage; detachFromSCF sets it back to null.
     */
    private RAMLValidationContext myValidationContext;
    /**
     * Transient, so both the constructor and readObject fill it; getString depends on it being
     * set.
     */
    protected transient ResourceBundle myRB;
    // Reason for condition
    private SortedSet<String> myReason = new TreeSet<String>();

    /**
     * When present, validate evaluates only the IF/ELSEIF/ELSE chain and ignores this condition's
     * own operations and related parameters.
     */
    private RAMLIfBlock myIfBlock;
    /**
     * Kept in document order. validateIfBlock uses the first one whose precondition is true and
     * skips the rest.
     */
    private List<RAMLElseIfBlock> myElseIfBLocks = new ArrayList<RAMLElseIfBlock>(0);
    private RAMLElseBlock myElseBlock;
    /**
     * Holds precondition reasons from the chosen branch, plus any set through setIfElseReasons.
     * validate clears it on each run.
     */
    private Set<String> myIfElseReasons = new HashSet<String>(0);

    // ===================== INIT and DEINIT ========================= //

    public RAMLCondition(Node conditionNode) {
        super(conditionNode);
        // Relationship id from the rId attribute. It is stamped on results so errors can be traced
        // back to this condition.
        setRelationshipId(readAttribute(conditionNode.getAttributes(), "rId"));
        // Reset before readElement so that only a preCondition child can set it.
        myPreCondition = null;
        readElement(conditionNode);
        // The transient bundle field is filled at construction time and again after
        // deserialization.
        myRB = getResourceBundle();
    }

    /**
     * Default deserialization leaves the transient bundle null, so it is looked up again here to
     * keep getString working.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        myRB = getResourceBundle();
    }

    /**
     * @return the ResourceBundle for the class
     */
    private ResourceBundle getResourceBundle() {
        // Loaded lazily on first use, keyed by the runtime class, and then reused by every later
        // instance.
        if (RESOURCE_BUNDLE == null)
            RESOURCE_BUNDLE = I18n.getI18n().getBundle(getClass());

        return RESOURCE_BUNDLE;
    }

    /**
     * This method examines the RAML file hierarchies and gets subclauses in
     * conditions for further processing
     * 
     * @param conditionNode
     *            XML document which represents RAML condition
     */
    public void readElement(Node conditionNode) {
        // Only direct children are visited, and nodes with other names, such as whitespace text or
        // comments, are skipped. If preCondition, if or else appears more than once, the last one
        // wins, while elseif children build up in order.
        NodeList childNodes = conditionNode.getChildNodes();
        Node childNode = null;

        for (int i = 0; i < childNodes.getLength(); i++) {
            childNode = childNodes.item(i);
            String nodeName = childNode.getNodeName();

            if ("operation".equals(nodeName)) {
                // The operation gets this condition as its parent and is added to the inherited
                // operation list that the validation branches iterate.
                addOperation(new RAMLOperation(childNode, this));
            } else if ("pRef".equals(nodeName)) {
                // Each pRef becomes a related parameter linked back to this condition. Most
                // branches look only at the first one.
                addRelatedParameter(new RamlConditionRelatedParameter(childNode, this));
            } else if ("preCondition".equals(nodeName)) {
                myPreCondition = new RAMLPreCondition(childNode);
            } else if ("if".equals(nodeName)) {
                myIfBlock = new RAMLIfBlock(childNode);
            } else if ("elseif".equals(nodeName)) {
                myElseIfBLocks.add(new RAMLElseIfBlock(childNode));
            } else if ("else".equals(nodeName)) {
                myElseBlock = new RAMLElseBlock(childNode);
            }
        }
    }

    /**
     * Return all related parameters, also parameters in related operations
     * 
     * @return {@link List} of related parameters.
     */
    public List<RamlConditionRelatedParameter> getAllRelatedParameters() {
        // The result lists own references first, then the precondition's, then each operation's,
        // with duplicates kept. Parameters inside the IF/ELSEIF/ELSE blocks are not included.
        List<RamlConditionRelatedParameter> parameters = new ArrayList<RamlConditionRelatedParameter>();
        parameters.addAll(getRelatedParameters());

        if (myPreCondition != null) {
            parameters.addAll(myPreCondition.getRelatedParameters());
        }

        for (RAMLOperation operation : getOperations()) {
            parameters.addAll(operation.getAllRelatedParameters());
        }

        return parameters;
    }

    /**
     * Check that all related parameters have valid values. Also all parameters
     * in related operations are checked.
     * 
     * @return <code>true</code> if all parameters are valid.
     */
    public boolean areAllRequirementsTrue() {
        // Operations are checked before related parameters, and the first failure returns false at
        // once. In that case the reasons gathered so far are thrown away, so myReason changes only
        // when everything passes.
        List<String> reasons = new ArrayList<String>();

        for (RAMLOperation operation : getOperations()) {
            if (!operation.areAllRequirementsTrue()) {
                return false;
            }
            // An operation's reasons are gathered only after it passes, so a failing operation
            // adds nothing.
            reasons.addAll(operation.getReasons());
        }

        for (RamlConditionRelatedParameter parameter : getRelatedParameters()) {
            if (!parameter.isValidationMatched()) {
                return false;
            }

            // Only parameters that pass and whose reason is marked visible add to the reason text.
            if (parameter.isErrorReasonVisible()) {
                reasons.add(parameter.getReason());
            }
        }

        // myReason is not cleared here, so reasons from earlier calls stay. Because it is a set,
        // repeated reasons are collapsed.
        myReason.addAll(reasons);

        return true;
    }

    /**
     * Returns the field itself, sorted alphabetically, so callers see changes made by later
     * hasMandatoryCheck or areAllRequirementsTrue calls.
     */
    public SortedSet<String> getReasons() {
        return myReason;
    }

    // ====================== PUBLIC METHODS ============================ //

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // getValue is the condition keyword or literal and may be null, which StringBuilder prints
        // as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("RAMLCondition: ");
        sb.append(getValue());
        sb.append(" operations: ");
        sb.append(getOperations());
        return sb.toString();
    }

    /**
     * Writes only a condition wrapper around the meta parameter's XML. Before validate has set the
     * meta parameter, the element is empty.
     */
    public String toXmlString() {
        StringBuilder tagData = new StringBuilder();
        tagData.append("<condition>");
        tagData.append("\n");

        if (myMetaParameter != null) {
            tagData.append(myMetaParameter.toXmlString());
        }

        tagData.append("</condition>");
        tagData.append("\n");

        return tagData.toString();
    }

    /**
     * Check, if minOccurs parameter has relation to other parameter(s).
     * 
     * @return true, if a related parameter or operation has a minOccurs check.
     */
    public boolean hasMinOccursCheck(RAMLManagedObject moToBeValidated) {
        // A false precondition turns off the minOccurs relation completely. Unlike
        // hasMandatoryCheck, this method records no reasons.
        if (myPreCondition != null && !myPreCondition.isPreConditionTrue()) {
            return false;
        }

        // Related parameters are asked before operations, and the first positive answer wins.
        for (RamlConditionRelatedParameter parameter : getRelatedParameters()) {
            if (parameter.hasMinOccursCheck(moToBeValidated)) {
                return true;
            }
        }

        for (RAMLOperation operation : getOperations()) {
            if (operation.hasMinOccursCheck(moToBeValidated)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check, if mandatory condition could match for this parameter - means, if
     * either (1) mandatory condition depends on other parameter(s) or (2)
     * mandatory is defined for this parameter. Also reason(s) for successful
     * match are stored.
     * 
     * @param moToBeValidated
     * @return true, if this parameter is meant for mandatory in some case. false
     *         otherwise.
     */
    public boolean hasMandatoryCheck(RAMLManagedObject moToBeValidated) {
        // Cleared first so the reasons reflect only this call. Items are gathered in a local list
        // and moved into the set at each exit.
        myReason.clear();
        List<String> reasons = new ArrayList<String>();

        if (myPreCondition != null) {
            boolean isPreConditionTrue = myPreCondition.isPreConditionTrue();

            if (!isPreConditionTrue) {
                return false;
            }
            // The precondition's reasons come first. For example, a precondition giving "A" and a
            // matching parameter with visible reason "B" leaves myReason as {A, B} and returns
            // true.
            reasons.addAll(myPreCondition.getReason());
        }

        for (RamlConditionRelatedParameter parameter : getRelatedParameters()) {
            // Only the first parameter that reports a mandatory check adds its reason. Later
            // parameters and all operations are then skipped.
            if (parameter.hasMandatoryCheck(moToBeValidated)) {
                if (parameter.isErrorReasonVisible()) {
                    reasons.add(parameter.getReason());
                }
                myReason.addAll(reasons);

                return true;
            }
        }

        for (RAMLOperation operation : getOperations()) {
            if (operation.hasMandatoryCheck(moToBeValidated)) {
                reasons.addAll(operation.getReasons());
                myReason.addAll(reasons);

                return true;
            }
        }

        // When nothing matches, the precondition reasons are still stored even though the method
        // returns false.
        if (!reasons.isEmpty()) {
            myReason.addAll(reasons);
        }

        return false;
    }

    @Override
    public void validate(RAMLValidationContext validationContext, Object metaData, Object objectToBeValidated) {
        // Reasons from a previous validate run are dropped before the IF chain can add new ones.
        clearIfElseReasons();
        // The cast needs metaData to be a RAMLMetaParameter; any other type throws
        // ClassCastException here.
        this.myMetaParameter = (RAMLMetaParameter) metaData;
        this.myValidationContext = validationContext;

        // Binding happens before the precondition test because the setters also pass the object to
        // the precondition, which then evaluates against it. If the object is neither a list nor a
        // parameter, nothing is bound and no branch below validates anything.
        if (objectToBeValidated instanceof RAMLList) {
            setRAMLList(myMetaParameter, (RAMLList) objectToBeValidated);
        } else if (objectToBeValidated instanceof RAMLParameter) {
            setRAMLParameter(myMetaParameter, (RAMLParameter) objectToBeValidated);
        }

        // A false precondition means the condition does not apply, so no result is added.
        if (myPreCondition != null && !myPreCondition.isPreConditionTrue()) {
            return;
        }

        // Validate IF / ELSEIF / ELSE blocks
        // If IF block exists, then ignore other validations
        if (myIfBlock != null) {
            // Returns right after the IF chain, so the condition's own value, operations and
            // related parameters are never checked in this case.
            validateIfBlock(validationContext, metaData, objectToBeValidated);
            return;
        }

        if (objectToBeValidated instanceof RAMLList) {
            // Lists are handled by a smaller set of rules in validateList; parameters go through
            // the full value dispatch below.
            validateList(myValidationContext, myMetaParameter, getListToBeValidated());
        } else if (objectToBeValidated instanceof RAMLParameter) {
            validateParameter(myValidationContext, myMetaParameter, getParameterToBeValidated());
        }
    }

    /**
     * Validates the IF block. This happens if the IF block exists.
     */
    private void validateIfBlock(RAMLValidationContext validationContext, Object metaData, Object objectToBeValidated) {

        // Branches are tried in order IF, then each ELSEIF, then ELSE. The chosen branch's
        // precondition reasons are added to myIfElseReasons, which is passed down before that
        // block validates.
        if (myIfBlock.isPreconditionTrue()) { // IF-block precondition is true
            myIfElseReasons.addAll(myIfBlock.getPrecondition().getReason());
            myIfBlock.setIfElseReasons(myIfElseReasons);
            myIfBlock.validate(validationContext, metaData, objectToBeValidated);
        } else {
            // Iterates ELSEIF blocks and validate precondition
            for (RAMLElseIfBlock elseIfBlock : myElseIfBLocks) {

                if (elseIfBlock.isPreconditionTrue()) { // ELSEIF-block precondition is true
                    myIfElseReasons.addAll(elseIfBlock.getPrecondition().getReason());
                    elseIfBlock.setIfElseReasons(myIfElseReasons);
                    elseIfBlock.validate(validationContext, metaData, objectToBeValidated);
                    // Returns so that later ELSEIF blocks and the ELSE block are skipped once one
                    // branch has matched.
                    return;
                }
            }
            // If ELSE block exists, then validate it (No "preconditions")
            if (myElseBlock != null) {
                // ELSE has no precondition, so it gets only the reasons already in the set. If no
                // branch matches and there is no ELSE, nothing is validated.
                myElseBlock.setIfElseReasons(myIfElseReasons);
                myElseBlock.validate(validationContext, metaData, objectToBeValidated);
            }
        }
    }

    /**
     * Returns the precondition
     * 
     * @return the precondition
     */
    public RAMLPreCondition getPrecondition() {
        return myPreCondition;
    }

    /**
     * Sets the IF-ELSE block precondition reasons inherited from the parent
     * 
     * @param reasons
     */
    protected void setIfElseReasons(Set<String> reasons) {
        // The given set replaces the current contents instead of being merged with them.
        this.myIfElseReasons.clear();
        this.myIfElseReasons.addAll(reasons);
    }

    /**
     * Returns the parent's IF-ELSE block precondition reasons combined with
     * this condition's precondition reasons (if exists)
     * 
     * @return the reasons
     */
    public Set<String> getIfElseReasons() {
        return myIfElseReasons;
    }

    /**
     * Clears the IF-ELSE block precondition reasons
     */
    protected void clearIfElseReasons() {
        this.myIfElseReasons.clear();
    }

    // ==================== PRIVATE METHODS ============================ //

    private void validateParameter(RAMLValidationContext validationContext, RAMLMetaParameter metaData,
            RAMLParameter objectToBeValidated) {

        // With no condition value, the parameter is checked for EQUAL against the calculated value
        // when a calculation is ready. Otherwise the check is passed on to each matched related
        // parameter and to each operation.
        if (getValue() == null) {
            if (isReadyForCalculation()) {
                validateCalculation("EQUAL");
            } else {
                // Iterate all parameters and ask status for it. ie, We need to
                // validate all related Ids to validate this parameter as valid
                // or invalid.
                validateRelatedParameters(validationContext, metaData, objectToBeValidated);
                validateOperations(validationContext, metaData, objectToBeValidated);
            }
        } else if (hasSpecialValue()) {
            // Either should have SMALLER,
            // SMALLER_OR_EQUAL,
            // BIGGER,
            // BIGGER_OR_EQUAL,
            // EMPTY,
            // NOT_EMPTY,
            // EQUAL,
            // NOT_EQUAL,
            // UNIQUE,
            // OR,
            // AND
            if (getValue().equals("OR")) {
                // Iterate parameters and ask status for it.
                validateRelatedParameters(validationContext, metaData, objectToBeValidated);
                validateOperations(validationContext, metaData, objectToBeValidated);
            } else if (getValue().equals("UNIQUE")) {
                // UNIQUE is handled by validateUniqueForParameter, which first requires all
                // requirements to be true.
                validateUniqueForParameter();
            } else if (isReadyForCalculation()) {
                // Special case: no operations, exactly one pRef that has no parameter or list name
                // but a literal value, an enum-typed meta parameter, and a SMALLER/BIGGER keyword.
                // For example, BIGGER with a pRef value "B" compares the enum value against ["B"]
                // through listCompare instead of the calculation.
                if (getOperations().size() == 0 && getRelatedParameters() != null
                        && getRelatedParameters().size() == 1) {
                    RamlConditionRelatedParameter parameter = getRelatedParameters().get(0);

                    if (parameter.getParamName() == null && parameter.getListName() == null
                            && parameter.getValue() != null && metaData.getValueType() instanceof RAMLEnum
                            && (getValue().contains("SMALLER") || getValue().contains("BIGGER"))) {
                        List<String> targetValues = new ArrayList<String>();
                        targetValues.add(parameter.getValue());
                        // The same meta parameter is passed as both source and target because the
                        // literal belongs to this parameter's own enum.
                        listCompare(parameter, metaData, metaData, validationContext, targetValues);
                        return;
                    }

                }

                // The condition keyword works as the operator and is applied to the calculated
                // target value.
                validateCalculation(getValue());

            } else if (getRelatedParameters().size() > 0) {
                // Only the first related parameter is used, and nothing is checked unless its
                // validation matched.
                RamlConditionRelatedParameter parameter = getRelatedParameters().get(0);

                if (parameter.isValidationMatched()) {
                    // Compares with the related parameter's single result value when the base
                    // class asks for a calculation, or when the pRef is a bare literal with no
                    // parameter or list name.
                    if (RAMLLogicalValidatorBase.shouldRelatedParamCal(getRelatedParameters())
                            || parameter.getParamName() == null && parameter.getListName() == null
                            && parameter.getValue() != null) {
                        String targetValue = parameter.getResultValue();

                        if (!RAMLLogicalValidatorBase.isValueValid(getValue(), targetValue,
                                getParameterToBeValidated().getValue())) {
                            String details = RAMLValidationErrorMessageFactory.createInvalidValueErrorMessage(this,
                                    parameter, targetValue);
                            RAMLValidationResult result = RAMLLogicalValidatorBase.generateValidationError(
                                    myMetaParameter, getParameterToBeValidated(), details);
                            result.setRelationshipId(getRelationshipId());
                            validationContext.addResult(result);
                        }
                    } else {
                        // Otherwise the comparison runs against all valid values of the other
                        // referenced parameters, with the value under validation left out.
                        List<String> targetValues = getValidRelatedParameterValuesWithoutCurrentOne(parameter);
                        // without a related parameter there is no target meta data
                        RAMLMetaParameter targetMeta = parameter.getRelatedParameters().size() > 0 ? parameter
                                .getRelatedParameters().get(0).getMetaData() : null;
                        listCompare(parameter, metaData, targetMeta, validationContext, targetValues);
                    }
                }
            } else if ((getValue().equals("EMPTY") || getValue().equals(
                    "NOT_EMPTY"))
                    && getOperations().size() > 0) {
                RAMLOperation operation = getOperations().get(0);

                if (operation.areAllRequirementsTrue()) {
                    if (!RAMLLogicalValidatorBase.isValueValid(getValue(), "", getParameterToBeValidated().getValue())) {
                        String details = RAMLValidationErrorMessageFactory.createEmptyOrNotEmptyErrorMessage(this,
                                operation);
                        RAMLValidationResult result = RAMLLogicalValidatorBase.generateValidationError(myMetaParameter,
                                getParameterToBeValidated(), details);
                        result.setRelationshipId(getRelationshipId());
                        validationContext.addResult(result);
                    }
                }
            }
        } else if (hasOccurrenceValue()) {
            // Either should have MIN_OCCURS OR MAX_OCCURS to refer to parameter
            // occurence values
            // Iterate parameters and ask status for it.
            validateRelatedParameters(validationContext, metaData, objectToBeValidated);
            // MIN_OCCURS and MAX_OCCURS are passed on to the related parameters and operations,
            // which read occurrence counts themselves.
            validateOperations(validationContext, metaData, objectToBeValidated);
        } else if (getOperations().size() == 0) {
            // A literal condition value applies when the first related parameter matched, or when
            // there are no related parameters but a precondition exists (it must be true by this
            // point). With neither, nothing is checked.
            if (((getRelatedParameters().size() != 0) && getRelatedParameters().get(0).isValidationMatched())
                    || (getRelatedParameters().size() == 0 && myPreCondition != null)) {

                if (isNotFillCondition()) {
                    addCompareErrorMessage(validationContext);
                }
            }
        } else {
            // With operations present, only the first operation decides whether the literal value
            // is required.
            RAMLOperation operation = getOperations().get(0);

            if (operation.areAllRequirementsTrue()) {
                if (isNotFillCondition()) {
                    addCalculationErrorMessage(validationContext, operation);
                }
            }
        }
    }

    /**
     * Returns true when the current value differs from the condition value. For example, condition
     * "05" and a numeric value 5 both parse to 5, so the condition is met. Boolean-typed
     * parameters compare without case, so "TRUE" matches "true"; other values need an exact match.
     */
    private boolean isNotFillCondition() {
        // true when the parameter value differs from the condition value
        if (TextUtils.isNumeric(getValue()) && getParameterToBeValidated().isNumeric()) {
            // Both sides must be numeric, and the condition text is parsed with Integer.parseInt.
            return (Integer.parseInt(getValue()) != getParameterToBeValidated().getValueAsInt()); // compare num to num

        } else if (getParameterToBeValidated().getValue() != null
                && getMetaParameter().getValueType() instanceof RAMLBoolean) {
            return (!getValue().equalsIgnoreCase(getParameterToBeValidated().getValue())); // compare boolean
                                                                                           // case insensitive

        } else {
            return (!getValue().equals(getParameterToBeValidated().getValue()));
        }
    }

    private void addCompareErrorMessage(RAMLValidationContext validationContext) {
        // The message says the value should be EQUAL to the condition value, followed by a clause
        // giving the reasons.
        String details = RAMLValidationErrorMessageFactory.generatedCalculationClauseStart(myMetaParameter,
                getParameterToBeValidated(), "EQUAL", getValue())
                + RAMLValidationErrorMessageFactory.generateBecauseClause(this);
        RAMLValidationResult result = RAMLLogicalValidatorBase.generateValidationError(myMetaParameter,
                getParameterToBeValidated(), details);
        result.setRelationshipId(getRelationshipId());
        validationContext.addResult(result);
    }

    private void addCalculationErrorMessage(RAMLValidationContext validationContext, RAMLOperation operation) {
        // The message comes from the condition and the operation whose requirements held.
        String details = RAMLValidationErrorMessageFactory.createCalculationErrorMessage(this, operation);

        validationContext.addResult(RAMLLogicalValidatorBase.generateValidationError(myMetaParameter,
                getParameterToBeValidated(), details));
    }

    /**
     * Return list of valid, non-empty values of the given related parameter's
     * parameters, except the value of the parameter under validation.
     * 
     * @param currentRelatedParameter
     *           current used related parameter.
     * @return List of valid parameter values except the one of the parameter
     *         under validation.
     */
    protected List<String> getValidRelatedParameterValuesWithoutCurrentOne(
            RamlConditionRelatedParameter currentRelatedParameter) {
        // Values are left out when they are empty or fail their own meta validation. The parameter
        // under validation is left out by identity, so another object with the same value still
        // counts. For example, related values "1", "" and the current "2" give ["1"].
        List<String> result = new ArrayList<String>();
        RAMLParameter parameterToBeValidated = getParameterToBeValidated();

        for (RAMLParameter ramlP : currentRelatedParameter.getRelatedParameters()) {
            // Count only valid parameter values and current parameter value
            // isn't count into the result
            if (ramlP != parameterToBeValidated && !GeneralUtils.isEmptyString(ramlP.getValue())
                    && ramlP.getMetaData().validate(ramlP)) {
                result.add(ramlP.getValue());
            }
        }

        return result;
    }

    /**
     * Each operation validates against the same meta data and object and adds its own results to
     * the context.
     */
    private void validateOperations(RAMLValidationContext validationContext, Object metaData, Object objectToBeValidated) {
        if (getOperations().size() != 0) {
            for (RAMLOperation operation : getOperations()) {
                operation.validate(validationContext, metaData, objectToBeValidated);
            }
        }
    }

    private void validateRelatedParameters(RAMLValidationContext validationContext, Object metaData,
            Object objectToBeValidated) {
        if (getRelatedParameters().size() != 0) {
            // Each matched parameter gets this condition's relationship id first, so its results
            // can carry it. Parameters that did not match are skipped.
            for (RamlConditionRelatedParameter parameter : getRelatedParameters()) {
                if (parameter.isValidationMatched()) {
                    parameter.setRelationshipId(getRelationshipId());
                    parameter.validate(validationContext, metaData, objectToBeValidated);
                }
            }
        }
    }

    /**
     * Checks whether the value is SMALLER, SMALLER_OR_EQUAL, BIGGER,
     * BIGGER_OR_EQUAL, EMPTY, NOT_EMPTY, EQUAL, NOT_EQUAL, UNIQUE, OR, or AND.
     * 
     * @return true if this condition has special value and need to be processed
     *         differently.
     */
    private boolean hasSpecialValue() {
        // Matching is exact and case-sensitive. getValue must not be null here, which
        // validateParameter ensures by handling null first.
        if (getValue().equals("SMALLER")
                || getValue().equals("SMALLER_OR_EQUAL")
                || getValue().equals("BIGGER")
                || getValue().equals("BIGGER_OR_EQUAL")
                || getValue().equals("EMPTY")
                || getValue().equals("NOT_EMPTY")
                || getValue().equals("EQUAL")
                || getValue().equals("NOT_EQUAL")
                || getValue().equals("UNIQUE")
                || getValue().equals("OR")
                || getValue().equals("AND")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean hasOccurrenceValue() {
        // Exact match on the two occurrence keywords, so it is checked only after hasSpecialValue
        // has failed.
        if (getValue().equals("MIN_OCCURS")
                || getValue().equals("MAX_OCCURS")) {
            return true;
        } else {
            return false;
        }
    }

    // ===================== INHERITED METHODS ===================== //

    @Override
    public void setRAMLParameter(RAMLParameter ramlParameter) {
        // Each parameter setter passes the binding to the precondition and every block, so they
        // all evaluate against the same parameter as this condition.
        super.setRAMLParameter(ramlParameter);

        if (myPreCondition != null) {
            myPreCondition.setRAMLParameter(ramlParameter);
        }

        if (myIfBlock != null) {
            myIfBlock.setRAMLParameter(ramlParameter);
        }

        if (myElseBlock != null) {
            myElseBlock.setRAMLParameter(ramlParameter);
        }

        for (RAMLElseIfBlock elseIfBlock : myElseIfBLocks) {
            elseIfBlock.setRAMLParameter(ramlParameter);
        }

    }

    @Override
    public void setRAMLParameter(RAMLMetaParameter metaParameter, RAMLParameter ramlParameter) {
        // Same passing-on with the meta parameter; validate uses this overload.
        super.setRAMLParameter(metaParameter, ramlParameter);

        if (myPreCondition != null) {
            myPreCondition.setRAMLParameter(metaParameter, ramlParameter);
        }

        if (myIfBlock != null) {
            myIfBlock.setRAMLParameter(metaParameter, ramlParameter);
        }

        if (myElseBlock != null) {
            myElseBlock.setRAMLParameter(metaParameter, ramlParameter);
        }

        for (RAMLElseIfBlock elseIfBlock : myElseIfBLocks) {
            elseIfBlock.setRAMLParameter(metaParameter, ramlParameter);
        }
    }

    @Override
    public void setParentRAMLItem(RAMLItem ramlItem) {
        // The parent item is passed on so the nested precondition and blocks resolve references
        // from the same place.
        super.setParentRAMLItem(ramlItem);

        if (myPreCondition != null) {
            myPreCondition.setParentRAMLItem(ramlItem);
        }

        if (myIfBlock != null) {
            myIfBlock.setParentRAMLItem(ramlItem);
        }

        if (myElseBlock != null) {
            myElseBlock.setParentRAMLItem(ramlItem);
        }

        for (RAMLElseIfBlock elseIfBlock : myElseIfBLocks) {
            elseIfBlock.setParentRAMLItem(ramlItem);
        }
    }

    @Override
    public void setRAMLList(RAMLList ramlList) {
        // The list binding is passed on in the same way as the parameter binding.
        super.setRAMLList(ramlList);

        if (myPreCondition != null) {
            myPreCondition.setRAMLList(ramlList);
        }

        if (myIfBlock != null) {
            myIfBlock.setRAMLList(ramlList);
        }

        if (myElseBlock != null) {
            myElseBlock.setRAMLList(ramlList);
        }

        for (RAMLElseIfBlock elseIfBlock : myElseIfBLocks) {
            elseIfBlock.setRAMLList(ramlList);
        }
    }

    @Override
    public void setRAMLList(RAMLMetaParameter metaParameter, RAMLList ramlList) {
        // The precondition gets the list and the meta parameter through separate calls, while the
        // blocks get only the list.
        super.setRAMLList(metaParameter, ramlList);

        if (myPreCondition != null) {
            myPreCondition.setRAMLList(ramlList);
            myPreCondition.setMetaParameter(metaParameter);
        }

        if (myIfBlock != null) {
            myIfBlock.setRAMLList(ramlList);
        }

        if (myElseBlock != null) {
            myElseBlock.setRAMLList(ramlList);
        }

        for (RAMLElseIfBlock elseIfBlock : myElseIfBLocks) {
            elseIfBlock.setRAMLList(ramlList);
        }
    }

    @Override
    public void setManagedObject(RAMLManagedObject managedObject) {
        // The managed object is passed on so the nested precondition and blocks look up values in
        // the same object.
        super.setManagedObject(managedObject);

        if (myPreCondition != null) {
            myPreCondition.setManagedObject(managedObject);
        }

        if (myIfBlock != null) {
            myIfBlock.setManagedObject(managedObject);
        }

        if (myElseBlock != null) {
            myElseBlock.setManagedObject(managedObject);
        }

        for (RAMLElseIfBlock elseIfBlock : myElseIfBLocks) {
            elseIfBlock.setManagedObject(managedObject);
        }

    }

    @Override
    public void setManagedObject(RAMLMetaParameter metaParameter, RAMLManagedObject managedObject) {
        // As with lists, only the precondition also receives the meta parameter.
        super.setManagedObject(metaParameter, managedObject);

        if (myPreCondition != null) {
            myPreCondition.setManagedObject(managedObject);
            myPreCondition.setMetaParameter(metaParameter);
        }

        if (myIfBlock != null) {
            myIfBlock.setManagedObject(managedObject);
        }

        if (myElseBlock != null) {
            myElseBlock.setManagedObject(managedObject);
        }

        for (RAMLElseIfBlock elseIfBlock : myElseIfBLocks) {
            elseIfBlock.setManagedObject(managedObject);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMetaParameter(RAMLMetaParameter metaParameter) {
        // Only the precondition is updated here; the IF/ELSEIF/ELSE blocks keep their own meta
        // parameter.
        super.setMetaParameter(metaParameter);

        if (myPreCondition != null) {
            myPreCondition.setMetaParameter(metaParameter);
        }

    }

    /**
     * Check whether the parameter under validation is unique, either by itself
     * or as a concatenation of the parameters of CONCATENATE operations.
     */
    private void validateUniqueForParameter() {
        // The uniqueness check runs only when every operation and related parameter passes; this
        // call can also add reasons to myReason.
        if (areAllRequirementsTrue()) {
            String scope = "";
            String parentMOName = "";
            String currentMOName = "";
            RAMLParameter currentParameter = getParameterToBeValidated();

            currentMOName = currentParameter.getManagedObject().getMOClass();

            // contains parameter names together with full parameter names
            List<String> invalidParametersWithFullNames = new ArrayList<String>();

            if (getOperations() == null || getOperations().size() == 0) {
                // This isParameterUnique returns false only when there is exactly one related
                // parameter, so the get(0) below always finds it.
                if (!isParameterUnique(getParameterToBeValidated())) {

                    // Also consider limiting scope in case of unique condition
                    // with no related operation
                    RamlConditionRelatedParameter relatedParameter = getRelatedParameters().get(0);
                    parentMOName = relatedParameter.getParentClass();
                    // A scope is used only when the pRef defines one; an empty scope gives the
                    // "current" wording in getDefinedScope.
                    scope = relatedParameter.hasScope() ? relatedParameter.getScope() : "";

                    // The error names the parameter as "name (full name)".
                    invalidParametersWithFullNames.add(getParameterToBeValidated().getName() + " ("
                            + getParameterToBeValidated().getMetaData().getFullName() + ")");

                    String details = RAMLValidationErrorMessageFactory.createUniqueValidationErrorMessage(this,
                            invalidParametersWithFullNames, getDefinedScope(currentMOName, scope, parentMOName));
                    RAMLValidationResult result = RAMLLogicalValidatorBase.generateValidationError(myMetaParameter,
                            getParameterToBeValidated(), details);
                    result.setText(getString("RAMLValidation.Incorrect.Parameter"));
                    result.setRelationshipId(getRelationshipId());
                    myValidationContext.addResult(result);
                }

            } else {
                // Names come only from CONCATENATE operations, using the first related parameter
                // of each. For example, CONCATENATE on a and b gives full names "a (A-full)", "b
                // (B-full)" and short names [a, b].
                List<String> invalidParametersWithAbbreviatedNames = new ArrayList<String>(); // contains parameter
                // names only

                for (RAMLOperation operation : getOperations()) {
                    if (operation.getOperationValue().trim().equals("CONCATENATE")) {
                        invalidParametersWithFullNames.add(operation.getAllRelatedParameters().get(0).getParamName()
                                + " ("
                                + operation.getAllRelatedParameters().get(0).getFullParamName()
                                + ")");
                        invalidParametersWithAbbreviatedNames.add(operation.getAllRelatedParameters().get(0)
                                .getParamName());
                    }
                }

                // Uniqueness is judged on the joined value built from every operation, not only
                // the CONCATENATE ones.
                if (!isParameterUnique(getParameterToBeValidated(), getOperations())) {

                    // Scope is taken from the first operation's related parameter
                    RamlConditionRelatedParameter relatedParameter = getOperations().get(0).getAllRelatedParameters()
                            .get(0);
                    parentMOName = relatedParameter.getParentClass();
                    scope = relatedParameter.getScope();

                    String details = RAMLValidationErrorMessageFactory.createUniqueValidationErrorMessage(this,
                            invalidParametersWithFullNames, getDefinedScope(currentMOName, scope, parentMOName));
                    // The result is built without a parameter name, then receives the meta
                    // parameter's name and the list of involved short names.
                    RAMLValidationResult result = RAMLLogicalValidatorBase.generateValidationErrorWithoutParameterName(
                            myMetaParameter, getParameterToBeValidated(), details);
                    result.addAllInvalidParamNames(invalidParametersWithAbbreviatedNames);
                    result.setText(getString("RAMLValidation.Incomplete.Configuration"));
                    result.setParameterName(myMetaParameter.getName());
                    result.setRelationshipId(getRelationshipId());
                    myValidationContext.addResult(result);

                }
            }
        }
    }

    private String getDefinedScope(String className, String scopeValue, String parentClassName) {
        // When the current class equals the parent class the scope is cleared, so "current"
        // wording is used. For example, class X, scope ALL, parent Y uses the ScopeAll text with
        // {0}=X and {1}=Y, while class X with parent X uses ScopeCurrent.
        String scope = scopeValue;
        String template = "";

        if (className.equals(parentClassName)) {
            scope = "";
        }

        // Literal comparisons, so a null or unknown scope falls through to the "current" template.
        if ("ALL".equals(scope)) {
            template = "RAMLValidation.Unique.Parameter.ScopeAll_Text";
        } else if ("SINGLE".equals(scope)) {
            template = "RAMLValidation.Unique.Parameter.ScopeSingle_Text";
        } else {
            template = "RAMLValidation.Unique.Parameter.ScopeCurrent_Text";
        }

        // get the text
        return MessageFormat.format(getString(template), className, parentClassName);
    }

    /**
     * Check whether the value of a given parameter(<code>ramlParameter</code>) is
     * unique in the list (the related parameter) it is contained in or in the
     * scope of the related parameter. Works for both String and Integer
     * parameters.
     * 
     * @param ramlParameter
     * @return true, if the value is unique
     */
    private boolean isParameterUnique(RAMLParameter ramlParameter) {
        // Checks only when there is exactly one related parameter; with zero or several the value
        // counts as unique. A pRef with neither a list name nor a scope also counts as unique.
        if (getRelatedParameters().size() == 1) {
            RamlConditionRelatedParameter relatedParameter = getRelatedParameters().get(0);

            // List defined without scope
            if (relatedParameter.getListName() != null && !relatedParameter.hasScope()) {
                return isParameterUniqueInList(ramlParameter, relatedParameter);

            } else if (relatedParameter.hasScope()) {

                List<RAMLParameter> parameters = relatedParameter.getTargetParameters();

                // Integer parameters are compared by their integer string form, so the value under
                // validation is normalised once before the loop.
                String ramlParameterValue = ramlParameter.isInteger() ? ramlParameter.getIntegerValueAsString()
                        : ramlParameter.getValue();

                // The parameter itself is skipped by identity. Each other target parameter is
                // checked first by its integer form and then by its raw value, and either match
                // makes the value not unique.
                for (RAMLParameter parameter : parameters) {
                    // Integer parameter
                    if (parameter != ramlParameter && parameter.isInteger()
                            && ramlParameterValue.equals(parameter.getIntegerValueAsString())) {
                        return false;
                    }

                    // String parameter
                    if (parameter != ramlParameter && parameter.getValue() != null
                            && parameter.getValue().equals(ramlParameterValue)) {
                        return false;
                    }
                }
            }

        }

        return true;
    }

    private boolean isParameterUniqueInList(RAMLParameter ramlParameter, RamlConditionRelatedParameter relatedParameter) {

        // If relatedParameter has defined parameter name, then target list
        // contains items, and the target parameter is specified by parameter
        // name
        if (relatedParameter.getParamName() != null && ramlParameter.getName() != null
                && ramlParameter.getName().equals(relatedParameter.getParamName())) {

            // Named case: the pRef names the same parameter as the one under validation, so every
            // item of the named list is searched for a parameter with that name.
            RAMLList list = ramlParameter.getManagedObject().getList(relatedParameter.getListName());

            if (list instanceof RAMLItemList) {
                RAMLItemList ramlList = (RAMLItemList) list;

                boolean excludeItself = false;

                for (RAMLItem item : ramlList.getItems()) {
                    RAMLParameter paraWithSameName = item.getParameter(ramlParameter.getName());

                    if (paraWithSameName == null) {
                        continue;
                    }

                    String ramlParameterValue = ramlParameter.isInteger() ? ramlParameter.getIntegerValueAsString()
                            : ramlParameter.getValue();
                    String paraWithSameNameValue = paraWithSameName.isInteger() ? paraWithSameName
                            .getIntegerValueAsString() : paraWithSameName.getValue();

                    // Integer parameters are compared by their integer string form, so differently
                    // written equal numbers match. A null value on the other item's parameter
                    // never matches.
                    if (paraWithSameNameValue != null && paraWithSameNameValue.equals(ramlParameterValue)) {

                        // The first equal value is taken to be the parameter itself and skipped.
                        // For example, items with values 3 and 3 skip the first and return false
                        // on the second, while a single 3 stays unique.
                        if (!excludeItself) {
                            // escape ramlParameter since it is contained in
                            // target list, otherwise it will acknowledge the
                            // validity of itself everytime
                            excludeItself = true;
                            continue;

                        } else {
                            return false;
                        }
                    }
                }
            }

        } else if (ramlParameter.getName() == null && relatedParameter.getParamName() == null
                && relatedParameter.getListName() != null && !relatedParameter.hasScope()) {

            // Unnamed case: a plain parameter list without scope, where the parameter itself is
            // skipped by identity instead of by counting.
            RAMLList list = ramlParameter.getManagedObject().getList(relatedParameter.getListName());

            if (list instanceof RAMLParameterList) {
                RAMLParameterList ramlList = (RAMLParameterList) list;

                for (RAMLParameter parameter : ramlList.getParameters()) {

                    if (ramlParameter.getValue().equals(parameter.getValue())) {

                        if (ramlParameter != parameter) {
                            // there are two String parameters with the same value
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Get the concatenated value of all the parameter values related with the
     * <code>parameter</code> and check the concatenated value is unique among
     * the managed objects of the same class in the scope of the parent class
     * 
     * @param parameter
     * @param operations
     * @return true, if the concatenated value is unique
     */
    private boolean isParameterUnique(RAMLParameter parameter, List<RAMLOperation> operations) {

        // Builds a key from the first related parameter of each operation, each followed by "+".
        // Null values are left out, so values "A", null, "B" give "A+B+".
        StringBuilder builder = new StringBuilder();
        // Get values of all the parameters that are related to the parameter
        // under validation
        for (RAMLOperation operation : operations) {
            String parameterValue = RAMLLogicalValidatorBase.getParameterValue(parameter.getManagedObject(), operation
                    .getAllRelatedParameters().get(0).getListName(), operation.getAllRelatedParameters().get(0)
                    .getParamName(), parameter);

            if (parameterValue != null) {
                builder.append(parameterValue);
                builder.append("+");
            }
        }

        String valueToBeValidated = builder.toString();

        // The comparison happens only when the first operation's pRef has a scope; without one the
        // value counts as unique.
        if (operations.get(0).getAllRelatedParameters().get(0).hasScope()) {
            String parentClasss = operations.get(0).getAllRelatedParameters().get(0).getParentClass();
            String scope = operations.get(0).getAllRelatedParameters().get(0).getScope();

            RAMLManagedObject parentMO = null;

            // The scope root is the object's own managed object when its class is the parent
            // class; otherwise the matching ancestor is looked up by class name.
            if (parameter.getManagedObject().getMOClass().equals(parentClasss)) {
                parentMO = parameter.getManagedObject();

            } else {
                parentMO = RAMLHelpper.getParentMOByName(parameter.getManagedObject(), parentClasss);
            }

            // in case of scope of all parent mos get validated
            if (scope.equals("ALL")) {
                // ALL goes one level above the parent, so objects under sibling parents are
                // compared too.
                parentMO = parentMO.getParentMO();
            }

            // fetch managed objects of same moclass type as that of the
            // parameter's managed object, belonging to the parent managed
            // object obtained above
            List<RAMLManagedObject> managedObjects = RAMLHelpper.getMOsByScope(parentMO, parameter.getManagedObject()
                    .getMOClass(), RAMLHelpper.RAMLScope.SINGLE_MO);

            for (RAMLManagedObject managedObject : managedObjects) {
                // Every other managed object of the same class under the root gets a key built the
                // same way, and an identical key means the value is not unique.
                if (managedObject != parameter.getManagedObject()) {

                    StringBuffer targetValue = new StringBuffer();
                    for (RAMLOperation operation : operations) {
                        String parameterValue = RAMLLogicalValidatorBase.getParameterValue(managedObject, operation
                                .getAllRelatedParameters().get(0).getListName(), operation.getAllRelatedParameters()
                                .get(0).getParamName(), null);

                        if (parameterValue != null) {
                            targetValue.append(parameterValue + "+");
                        }
                    }

                    if (targetValue.toString().equals(valueToBeValidated)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    private void validateCalculation(String conditionValue) {
        // A null calculated value means there is nothing to compare, so no result is added.
        String targetValue = getCalculationValue();
        String ValueToBeValidated = getParameterToBeValidated().getValue();

        if (targetValue != null) {
            if (!RAMLLogicalValidatorBase.isValueValid(conditionValue, targetValue, ValueToBeValidated)) {
                // The message joins the calculation clause, the forms of the calculation and the
                // reasons clause.
                String details = RAMLValidationErrorMessageFactory.generatedCalculationClauseStart(myMetaParameter,
                        getParameterToBeValidated(), conditionValue, targetValue)
                        + getFormsOfCalculation(false)
                        + RAMLValidationErrorMessageFactory.generateBecauseClause(this);
                RAMLValidationResult result = RAMLLogicalValidatorBase.generateValidationError(myMetaParameter,
                        getParameterToBeValidated(), details);
                result.setText(getString("RAMLValidation.Incorrect.Parameter"));
                result.setRelationshipId(getRelationshipId());
                myValidationContext.addResult(result);
            }
        }
    }

    private void validateList(RAMLValidationContext validationContext, RAMLMetaParameter metaData,
            RAMLList objectToBeValidated) {
        // With no condition value, only the first related parameter is used, and at least one pRef
        // must be present.
        if (getValue() == null) {
            RamlConditionRelatedParameter parameter = getRelatedParameters().get(0);

            if (parameter.isValidationMatched()) {
                parameter.setRelationshipId(getRelationshipId());
                parameter.validate(validationContext, metaData, objectToBeValidated);
            }
        } else if (getValue().equals("UNIQUE")) {

            String scope = "";
            String parentMOName = "";
            String currentMOName = "";
            RAMLParameter currentParameter = getParameterToBeValidated();
            // When no parameter is bound, the class name comes from the list's own managed object.
            if (currentParameter == null) {
                currentMOName = getListToBeValidated().getManagedObject().getMOClass();
            } else {
                currentMOName = currentParameter.getManagedObject().getMOClass();
            }

            if (getRelatedParameters().size() > 0) {
                RamlConditionRelatedParameter relatedParameter = getRelatedParameters().get(0);
                parentMOName = relatedParameter.getParentClass();
                scope = relatedParameter.hasScope() ? relatedParameter.getScope() : "";

                RamlConditionRelatedParameter parameter = getRelatedParameters().get(0);
                List<RAMLList> ramlLists = parameter.getTargetLists();
                // Reports an error when the target lists are equal to each other, or when a single
                // target list has equal entries.
                if (hasSameList(ramlLists)) {
                    Object[] texts = { objectToBeValidated.getName(),
                            getDefinedScope(currentMOName, scope, parentMOName),
                            RAMLValidationErrorMessageFactory.generateBecauseClause(this) };
                    RAMLValidationResult result = RAMLLogicalValidatorBase.generateValidationError(myMetaParameter,
                            getListToBeValidated(), MessageFormat.format(
                                    getString("RAMLValidation.Unique.List.Details_Text"), texts));
                    result.setRelationshipId(getRelationshipId());
                    myValidationContext.addResult(result);
                }
            }

            // The list check and the concatenation check can each add their own result.
            if (getOperations() != null && getOperations().size() != 0) {
                List<String> concatenateParameters = new ArrayList<String>(); // contains parameter names of concatenate
                // parameters
                for (RAMLOperation operation : getOperations()) {
                    // Scope and parent class are read from the first operation on every pass, so
                    // they always come from that operation.
                    RamlConditionRelatedParameter relatedParam = getOperations().get(0).getAllRelatedParameters()
                            .get(0);
                    parentMOName = relatedParam.getParentClass();
                    scope = relatedParam.getScope();

                    if (operation.getOperationValue().trim().equals("CONCATENATE")) {
                        concatenateParameters.add(operation.getAllRelatedParameters().get(0).getParamName());
                    }
                }

                if (!isParameterConcatenateUniqueInList(objectToBeValidated, concatenateParameters)) {

                    String details = RAMLValidationErrorMessageFactory.createUniqueValidationErrorMessage(this,
                            concatenateParameters, getDefinedScope(currentMOName, scope, parentMOName));
                    RAMLValidationResult result = RAMLLogicalValidatorBase.generateValidationError(myMetaParameter,
                            getListToBeValidated(), details);
                    result.setRelationshipId(getRelationshipId());
                    myValidationContext.addResult(result);
                }
            }
        }
    }

    /**
     * Builds a key for each item from the named parameters in the given order, such as "1+x+".
     * Integers are written by their int value and other parameters by their raw text.
     */
    private boolean isParameterConcatenateUniqueInList(RAMLList objectToBeValidated, List<String> concatenateParameters) {

        List<String> concatenateList = new ArrayList<String>();
        for (Object obj : objectToBeValidated.getListObjects()) {
            if (obj instanceof RAMLItem) {
                RAMLItem item = (RAMLItem) obj;

                StringBuilder builder = new StringBuilder();
                for (String parameter : concatenateParameters) {
                    for (RAMLParameter p : item.getParameters()) {
                        if (parameter.equals(p.getName())) {

                            // integer parameters are appended by their int value
                            if (p.isInteger()) {
                                builder.append(p.getValueAsInt());
                            } else {
                                builder.append(p.getValue());
                            }

                            builder.append("+");
                        }
                    }
                }
                String valueToBeValidated = builder.toString();

                // Items that contain none of the named parameters give an empty key and are
                // ignored. Objects that are not RAMLItem are skipped as well.
                if (!"".equals(valueToBeValidated)) {
                    // The first repeated key marks the later item as the validated object and
                    // stops. For example, items (a=1, b=x) and (a=1, b=x) flag the second item.
                    if (concatenateList.contains(valueToBeValidated)) {
                        myValidationContext.setValidatedObject(item);
                        return false;
                    }
                    concatenateList.add(valueToBeValidated);
                }
            }
        }

        return true;
    }

    /**
     * Checks whether the given lists contain duplicates, or the only given list
     * contains duplicate objects.
     * 
     * @param list
     * @return true, if duplicates are found
     */
    private <T> boolean hasSameList(List<T> list) {
        // First looks for duplicate lists among the targets; then, when there is exactly one list,
        // looks for duplicate entries inside it.
        if (isWithDuplicteItems(list)) {
            return true;
        }

        if (list.size() == 1) {
            if (list.get(0) instanceof RAMLList) {
                RAMLList ramlList = (RAMLList) list.get(0);
                List listObjects = ramlList.getListObjects();

                // the list itself must be unique too, if only one list is sent,
                if (listObjects.size() == 1) {
                    return false;
                } else if (isWithDuplicteItems(listObjects)) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isWithDuplicteItems(List listObjects) {
        int size = listObjects.size();

        // Compares every pair with equals, which takes quadratic time. Lists with zero or one
        // element return false because the loop never runs.
        for (int i = 0; i < (size - 1); i++) {
            for (int j = i + 1; j < size; j++) {
                if (listObjects.get(i).equals(listObjects.get(j))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Compare the values based on different conditions. Generate validation error
     * messages, if the values are not valid
     * 
     * @param parameter
     *           ->The related parameter
     * @param metaData
     *           -> The meta data of the current object
     * @param targetMeta
     *           -> The meta data of the target parameter
     * @param validationContext
     * @param targetValues
     *           -> Target value of the related parameter
     */
    private void listCompare(RamlConditionRelatedParameter parameter, RAMLMetaParameter metaData,
            RAMLMetaParameter targetMeta, RAMLValidationContext validationContext, List<String> targetValues) {

        String details = "";

        // For value comparisons, an empty target list adds no error. EMPTY and NOT_EMPTY ignore
        // the targets and test only the current value.
        if (!getValue().equals("EMPTY")
                && !getValue().equals("NOT_EMPTY")) {
            if (targetValues.size() != 0
                    && !RAMLLogicalValidatorBase.isValueValid(metaData, getValue(), targetValues,
                            getParameterToBeValidated().getValue(), parameter.getOperationScope(), targetMeta)) {
                // When the pRef names no parameter, the message shows the operator and the first
                // target value.
                if (parameter.getParamName() == null) {
                    noParaNameErrorMessage(getValue(), targetValues.get(0));
                } else {
                    // if parameter name exists, message format is
                    // "<param1> should have the same value with 5" or
                    // "<param1> should not be empty"
                    details = RAMLValidationErrorMessageFactory
                            .createCompareValidationErrorMessage(this, parameter);
                    RAMLValidationResult result = RAMLLogicalValidatorBase.generateValidationError(myMetaParameter,
                            getParameterToBeValidated(), details);
                    result.setRelationshipId(getRelationshipId());
                    validationContext.addResult(result);
                }
            }
        } else {
            // The current value is tested against the empty string with the EMPTY or NOT_EMPTY
            // keyword as operator.
            if (!RAMLLogicalValidatorBase.isValueValid(getValue(), "", getParameterToBeValidated().getValue())) {
                // for validation error:"<param1> should not be empty"
                details = RAMLValidationErrorMessageFactory.createEmptyOrNotEmptyErrorMessage(this);
                RAMLValidationResult result = RAMLLogicalValidatorBase.generateValidationError(myMetaParameter,
                        getParameterToBeValidated(), details);
                result.setRelationshipId(getRelationshipId());
                validationContext.addResult(result);
            }
        }
    }

    /**
     * Adds a validation error for a comparison against a related parameter
     * that has no parameter name.
     */
    public void noParaNameErrorMessage(String conditionValue, String targetValue) {
        // Adds its result to myValidationContext instead of a passed context, so validate must
        // have run first. The target value appears in the clause and is followed by the
        // calculation forms and the reasons.
        String details = RAMLValidationErrorMessageFactory.generatedCalculationClauseStart(myMetaParameter,
                getParameterToBeValidated(), conditionValue, targetValue) + getFormsOfCalculation(false)
                + RAMLValidationErrorMessageFactory.generateBecauseClause(this);
        RAMLValidationResult result = RAMLLogicalValidatorBase.generateValidationError(myMetaParameter,
                getParameterToBeValidated(), details);
        result.setText(getString("RAMLValidation.Incorrect.Parameter"));
        result.setRelationshipId(getRelationshipId());
        myValidationContext.addResult(result);
    }

    private String getString(String key) {
        // Looks up localised text in myRB, which the constructor and readObject set.
        return myRB.getString(key);
    }

    public String getRelationshipId() {
        return myRelationshipId;
    }

    public void setRelationshipId(String relationshipId) {
        this.myRelationshipId = relationshipId;
    }

    public RAMLMetaParameter getMetaParameter() {
        return myMetaParameter;
    }

    // =========================================================== //

    @Override
    public void detachFromSCF() {
        // The precondition is detached as well, and the context reference is dropped; validate
        // sets it again on the next run.
        super.detachFromSCF();

        if (myPreCondition != null) {
            myPreCondition.detachFromSCF();
        }

        myValidationContext = null;
    }

}
