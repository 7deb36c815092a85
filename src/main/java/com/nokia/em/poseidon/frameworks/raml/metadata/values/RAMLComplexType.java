/*
 * Holds the sub parameters of a list-like parameter and validates a list of items against them.
 * The constructor reads every child element named p into a RAMLMetaParameter bound to the given
 * meta managed object. validate then checks the item count against maxOccurs and, for each sub
 * parameter and each item, either reports a missing mandatory value or hands the value to the sub
 * parameter's own validation. Missing mandatory values produce one error per recorded reason,
 * built by the overloaded createMandatoryErrors methods. Localized texts come from a class-wide
 * resource bundle that readObject restores after deserialization.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.RAMLItem;
import com.nokia.em.poseidon.frameworks.raml.RAMLItemList;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationErrorMessageFactory;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaManagedObject;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.util.GeneralUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents a RAML complex type. Contains sub type parameters. Type can be used, for instance, in parameter lists
 * containing several (sub) parameters e.g ears. Complex can also be used when parameter value needs to have extra
 * information e.g. (maximum user limit).
 * 
 */
public class RAMLComplexType implements RAMLValue, Serializable {
    /**
     * Loaded once by getResourceBundle and shared by all instances.
     */
    private static ResourceBundle RESOURCE_BUNDLE;
    private static final String SPACE = " ";
    private static final long serialVersionUID = -6788000719388326704L;
    private List<RAMLMetaParameter> myParameters;
    private RAMLMetaManagedObject myMetaMO;
    private transient ResourceBundle myResourceBundle;

    /**
     * Creates a complex type. {@link RAMLMetaParameter} is used for parsing sub parameters.
     * @param complexNode node to be parsed
     * @param metaMO meta mo object associated to parsed parameter
     */
    public RAMLComplexType(final Node complexNode, final RAMLMetaManagedObject metaMO) {
        // The list and metaMO must be set before readComplexType, which adds to the list and
        // passes metaMO to each new sub parameter.
        myParameters = new ArrayList<RAMLMetaParameter>();
        myMetaMO = metaMO;
        myResourceBundle = getResourceBundle();
        readComplexType(complexNode);
    }

    private ResourceBundle getResourceBundle() {
        if (RESOURCE_BUNDLE == null) {
            RESOURCE_BUNDLE = I18n.getI18n().getBundle(getClass());
        }
        return RESOURCE_BUNDLE;
    }

    /**
     * The transient bundle is not serialized, so it is reloaded here after the default fields are
     * read.
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        myResourceBundle = getResourceBundle();
    }

    /**
     * Only direct children named p are read, in document order; text nodes and other elements are
     * skipped.
     */
    private void readComplexType(final Node complexNode) {
        NodeList childNodes = complexNode.getChildNodes();
        Node childNode = null;
        for (int i = 0; i < childNodes.getLength(); i++) {
            childNode = childNodes.item(i);
            String nodeName = childNode.getNodeName();
            if (nodeName.equals("p")) {
                myParameters.add(new RAMLMetaParameter(childNode, myMetaMO));
            }
        }
    }

    /**
     * Returns list of sub parameters.
     * @return sub parameters
     */
    public List<RAMLMetaParameter> getParameters() {
        return myParameters;
    }

    /**
     * Returns parameter meta data by its parameter name/id. Search does not recurse
     * complex parameters.
     * 
     * @param pName parameter name or id
     * @return parameter meta data or null if parameter was not found
     */
    public RAMLMetaParameter getParameter(final String pName) {
        // Linear search returning the first sub parameter whose name equals pName exactly.
        for (RAMLMetaParameter p : myParameters) {
            if (p.getName().equals(pName)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public Type getType() {
        return Type.COMPLEX;
    }
    
    /**
     * Validates complex type's parameters. Checks the number of list items and validates the sub parameters
     * of every item.
     * @param validationContext for adding results
     * @param metaData {@link RAMLMetaParameter} of the list
     * @param objectToBeValidated {@link RAMLItemList}
     */
    @Override
    public void validate(final RAMLValidationContext validationContext, final Object metaData, final Object objectToBeValidated) {
        RAMLItemList itemList = (RAMLItemList) objectToBeValidated;
        RAMLMetaParameter meta = (RAMLMetaParameter) metaData;
        List<RAMLItem> items = itemList.getItems();
        // A deleted list is not limited by maxOccurs. For example, 5 items with maxOccurs 4
        // produce one error reporting the list name, 5 and 4.
        if ((items.size() > meta.getMaxOccurs()) && (!meta.isDeleted())) {
            RAMLValidationResult result = new RAMLValidationResult(RAMLValidationResult.State.ERROR);
            result.setParameterName(itemList.getName());
            result.setDistName(itemList.getManagedObject().getDistName());
            result.setVersion(itemList.getManagedObject().getVersion());
            result.setText(myResourceBundle.getString("RAMLValidation.Incorrect.Parameter"));
            Object[] values = { itemList.getName(), items.size(), meta.getMaxOccurs() };
            result.setDetails(MessageFormat.format(myResourceBundle.getString("RAMLValidation.Too.Many.Parameters"), values));
            // The count error belongs to the managed object rather than to an item, so that object
            // is set as the validated object.
            validationContext.setValidatedObject(itemList.getManagedObject());
            validationContext.addResult(result);
        }

        // Results come out grouped by sub parameter, then by item in list order.
        for (RAMLMetaParameter metaParameter : getParameters()) {
            for (int i = 0; i < items.size(); i++) {
                RAMLItem tmpItem = items.get(i);
                RAMLParameter parameter = tmpItem.getParameter(metaParameter.getName());
                // Set before each check so any result added below is tied to this item.
                validationContext.setValidatedObject(tmpItem);
                boolean hasMandatoryCheck = metaParameter.hasMandatoryCheck(tmpItem, itemList.getManagedObject());
                boolean isMandatory = metaParameter.isMandatory() || hasMandatoryCheck;
                boolean notDeletedAndHidden = !metaParameter.isDeleted() && !metaParameter.isHidden();
                // A missing parameter or one holding only whitespace counts as empty.
                boolean isEmpty = parameter == null || parameter.getValue().trim().length() == 0;
                // A conditional mandatory check counts like the fixed mandatory flag, but deleted
                // or hidden sub parameters are never reported as missing.
                if (isMandatory && notDeletedAndHidden && isEmpty) {
                    createMandatoryParameterNotFoundError(validationContext, itemList, metaParameter);
                } else if (!isEmpty && !metaParameter.isDeleted() && 
                           (!metaParameter.isSetByTheSystem())) { // no point in validation if parameter doesn't exist or it is set by the system 
                // the list name is passed to the validator of a simple sub parameter
                    if (metaParameter.isSimpleType()) {
                        RAMLSimpleType simple = (RAMLSimpleType) metaParameter.getValueType();
                        // For a list named abc whose meta full name is Foo, the listName property
                        // becomes "abc (Foo)".
                        String name = itemList.getName() + SPACE + '(' + meta.getFullName() + ')';
                        simple.putProperty("listName", name);
                    }
                    metaParameter.validate(validationContext, parameter);
                }
            }
        }
        // Cleared so results added later are not attached to the last item visited.
        validationContext.setValidatedObject(null);
    }
    
    private void createMandatoryParameterNotFoundError(final RAMLValidationContext validationContext, final RAMLItemList itemList, final RAMLMetaParameter metaParameter) {
        // Reasons and relationship ids are paired by index, so the id list needs at least as many
        // entries as the reason list. With no reasons, a single error is created with an empty
        // reason and a null relationship id.
        List<SortedSet<String>> reasons = metaParameter.getReasons();
        List<String> relationshipIds = metaParameter.getRelationshipIds();
        if (reasons.isEmpty()) {
            createMandatoryErrors(validationContext, itemList, metaParameter, "", null);
        } else {
            for (int index = 0; index < reasons.size(); index++) {
                // A SortedSet argument selects the overload that first joins the reasons into one
                // string.
                createMandatoryErrors(validationContext, itemList, metaParameter, reasons.get(index), relationshipIds.get(index));
            }
        }
    }
    
    private void createMandatoryErrors(final RAMLValidationContext validationContext, final RAMLItemList itemList, 
                                       final RAMLMetaParameter metaParameter, final SortedSet<String> reasons, final String relationshipId) {
        String reason = RAMLValidationErrorMessageFactory.concatenateReasons(reasons);
            createMandatoryErrors(validationContext, itemList, metaParameter, reason, relationshipId);
    }
    
    private void createMandatoryErrors(final RAMLValidationContext validationContext, final RAMLItemList itemList, 
                                       final RAMLMetaParameter metaParameter, final String reason, final String relationshipId) {
        boolean hasReason = !GeneralUtils.isEmptyString(reason);
        // This reason text is placed in the format arguments as {4} before details is reused for
        // the final message.
        String details = hasReason ? (myResourceBundle.getString("RAMLValidation.Because") + SPACE + reason) : "";
        // Falls back to the plain list name when the list has no meta data or no full name.
        String itemListFullName = itemList.getMetaData() != null && itemList.getMetaData().getFullName() != null ? itemList.getMetaData().getFullName() : itemList.getName();
        RAMLValidationResult result = new RAMLValidationResult(RAMLValidationResult.State.ERROR);
        result.setParameterName(metaParameter.getName());
        result.setDistName(itemList.getManagedObject().getDistName());
        result.setVersion(itemList.getManagedObject().getVersion());
        result.setText(myResourceBundle.getString("RAMLValidation.Incomplete.Configuration"));
        Object[] values = { metaParameter.getName(), metaParameter.getFullName(), itemList.getName(), itemListFullName, details };
        // The arguments are {0} sub parameter name, {1} its full name, {2} list name, {3} list
        // full name and {4} the reason text.
        if (hasReason) {
            details = MessageFormat.format(myResourceBundle.getString("RAMLValidation.Missing.Mandatory.List.Parameter.WithReason"), values);
        } else {
            details = MessageFormat.format(myResourceBundle.getString("RAMLValidation.Missing.Mandatory.List.Parameter"), values);
        }
        result.setDetails(details);
        result.setRelationshipId(relationshipId);
        validationContext.addResult(result);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(" Complex type, parameters:\n");
        // Sub parameter texts are appended one after another with no separator.
        for (RAMLMetaParameter p : getParameters()) {
            sb.append(p.toString());
        }
        return sb.toString();
    }

    /**
     * Delegates detachFromSCF to each sub parameter in list order.
     */
    public void detachFromSCF() {
        for (RAMLMetaParameter metaP : myParameters) {
            metaP.detachFromSCF();
        }
    }

}
