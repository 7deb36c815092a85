package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.frameworks.raml.RAMLItem;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationErrorMessageFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The relatedConditions element of a meta parameter: its condition children, validated one by
 * one. The reasons of the conditions that matched the last mandatory check are kept with their
 * relationship ids.
 */
public class RAMLRelatedConditions implements Serializable
{
    private static final long serialVersionUID = -4721660738517349512L;

    private List<RAMLCondition> myConditions = new ArrayList<RAMLCondition>();

    private List<SortedSet<String>> myReasons = new ArrayList<SortedSet<String>>();

    private List<String> myRelationshipIds = new ArrayList<String>();

    public RAMLRelatedConditions()
    {
    }

    /**
     * Appends every condition child of the given relatedConditions node.
     */
    public void readChildNodes(Node relatedConditions)
    {
        NodeList childNodes = relatedConditions.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++)
        {
            Node childNode = childNodes.item(i);
            if ("condition".equals(childNode.getNodeName()))
            {
                myConditions.add(new RAMLCondition(childNode));
            }
        }
    }

    public boolean isEmpty()
    {
        return myConditions.isEmpty();
    }

    public void validate(RAMLValidationContext validationContext, RAMLMetaParameter metaParameter, Object objectToBeValidated)
    {
        for (RAMLCondition condition : myConditions)
        {
            condition.validate(validationContext, metaParameter, objectToBeValidated);
        }
    }

    public boolean hasMinOccursCheck(RAMLManagedObject moToBeValidated)
    {
        for (RAMLCondition condition : myConditions)
        {
            if (condition.hasMinOccursCheck(moToBeValidated))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks every condition, so that the reasons and relationship ids of all matching conditions
     * are collected; they replace those of the previous check.
     */
    public boolean hasMandatoryCheck(RAMLManagedObject moToBeValidated)
    {
        myReasons.clear();
        myRelationshipIds.clear();
        for (RAMLCondition condition : myConditions)
        {
            if (condition.hasMandatoryCheck(moToBeValidated))
            {
                myReasons.add(new TreeSet<String>(condition.getReasons()));
                myRelationshipIds.add(condition.getRelationshipId());
            }
        }
        return !myReasons.isEmpty();
    }

    /**
     * Binds the conditions to the managed object, or to its value for this parameter when it has
     * one.
     */
    public void setParameter(RAMLMetaParameter metaParameter, RAMLManagedObject managedObject)
    {
        RAMLParameter parameter = managedObject.getParameter(metaParameter.getName());
        for (RAMLCondition condition : myConditions)
        {
            if (parameter != null)
            {
                condition.setRAMLParameter(metaParameter, parameter);
            }
            else
            {
                condition.setManagedObject(metaParameter, managedObject);
            }
        }
    }

    public void setRAMLParameter(RAMLMetaParameter metaParameter, RAMLParameter parameter)
    {
        for (RAMLCondition condition : myConditions)
        {
            condition.setRAMLParameter(metaParameter, parameter);
        }
    }

    public void setParentRAMLItem(RAMLMetaParameter metaParameter, RAMLItem item)
    {
        for (RAMLCondition condition : myConditions)
        {
            condition.setMetaParameter(metaParameter);
            condition.setParentRAMLItem(item);
        }
    }

    public void setManagedObject(RAMLMetaParameter metaParameter, RAMLManagedObject managedObject)
    {
        for (RAMLCondition condition : myConditions)
        {
            condition.setManagedObject(metaParameter, managedObject);
        }
    }

    /**
     * All reasons of the last mandatory check in one text.
     */
    public String getReason()
    {
        SortedSet<String> all = new TreeSet<String>();
        for (SortedSet<String> reasons : myReasons)
        {
            all.addAll(reasons);
        }
        return RAMLValidationErrorMessageFactory.concatenateReasons(all);
    }

    /**
     * Parallel to getRelationshipIds: one entry per condition that matched the last mandatory check.
     */
    public List<SortedSet<String>> getReasons()
    {
        return myReasons;
    }

    public List<String> getRelationshipIds()
    {
        return myRelationshipIds;
    }

    public void detachFromSCF()
    {
        for (RAMLCondition condition : myConditions)
        {
            condition.detachFromSCF();
        }
    }
}
