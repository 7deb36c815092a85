package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaDataFile;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree node of the RAML edit panel over a managed object of a RAML file with metadata: its
 * children are the child managed objects, its parameters those the metadata defines. Values are
 * checked against the metadata as they are edited.
 * 
 */
public class RAMLManagedObjectNode extends RAMLNodeAdapter
{
    private final RAMLManagedObject myManagedObject;

    private final RAMLManagedObjectNode myParent;

    /** child nodes, created once so that the tree sees the same node objects */
    private List<RAMLNode> myChilds;

    /**
     * @param managedObject root managed object of the tree
     */
    public RAMLManagedObjectNode(RAMLManagedObject managedObject)
    {
        this(managedObject, null);
    }

    private RAMLManagedObjectNode(RAMLManagedObject managedObject, RAMLManagedObjectNode parent)
    {
        myManagedObject = managedObject;
        myParent = parent;
    }

    public RAMLManagedObject getManagedObject()
    {
        return myManagedObject;
    }

    /**
     * @return the last part of the distinguished name, e.g. "LNCEL-1"
     */
    @Override
    public String getName()
    {
        String distName = myManagedObject.getDistName();
        return distName.substring(distName.lastIndexOf('/') + 1);
    }

    /**
     * @return the instance id, the part of the name after its last hyphen, e.g. "1"
     */
    @Override
    public String getId()
    {
        return getName().substring(getName().lastIndexOf('-') + 1);
    }

    @Override
    public String getDescription()
    {
        return (myManagedObject.getMetaData() == null) ? "" : myManagedObject.getMetaData().getFullName();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getParent()
    {
        return (T) myParent;
    }

    @Override
    public List<RAMLNode> getChilds()
    {
        if (myChilds == null)
        {
            myChilds = new ArrayList<RAMLNode>();
            for (RAMLManagedObject child : myManagedObject.getChildMOs(1))
            {
                myChilds.add(new RAMLManagedObjectNode(child, this));
            }
        }
        return myChilds;
    }

    @Override
    public List<RAMLMetaParameter> getMetaParameters()
    {
        return (myManagedObject.getMetaData() == null) ? new ArrayList<RAMLMetaParameter>()
                : myManagedObject.getMetaData().getMetaParameters();
    }

    @Override
    public RAMLMetaParameter getMetaParameter(String moClass, String name)
    {
        RAMLMetaDataFile metaData = myManagedObject.getCMData().getMetaData();
        return (metaData == null) ? null : metaData.getMetaParameter(moClass, name);
    }

    @Override
    public RAMLParameter getParameter(String paraName)
    {
        return myManagedObject.getParameter(paraName);
    }

    @Override
    public void setValue(RAMLMetaParameter metaP, String value)
    {
        RAMLParameter parameter = myManagedObject.getParameter(metaP.getName());
        if (parameter == null)
        {
            myManagedObject.setParameter(new RAMLParameter(metaP.getName(), value));
        }
        else
        {
            parameter.setValue(value);
        }
    }

    /**
     * Checks the value against the value type of the parameter (range, length, pattern...);
     * relations to other parameters are left to the validation of the whole file.
     * 
     * @return an OK result, or the first result the check gave
     */
    @Override
    public RAMLValidationResult isValueAllowed(RAMLMetaParameter metaP, String value)
    {
        RAMLParameter parameter = new RAMLParameter(metaP.getName(), value, myManagedObject);
        parameter.setRAMLManagedObject(myManagedObject);
        RAMLValidationContext context = new RAMLValidationContext("RAMLEdit");
        try
        {
            ((RAMLValue) metaP.getValueType()).validate(context, metaP, parameter);
        }
        catch (RuntimeException e)
        {
            return RAMLValidationResult.createErrorResult();
        }
        return context.getResults().isEmpty() ? RAMLValidationResult.createOkResult() : context.getResults().get(0);
    }

    /**
     * @return true when the metadata rules of this managed object give no result
     */
    @Override
    public boolean isValid()
    {
        if (myManagedObject.getMetaData() == null)
        {
            return true;
        }
        RAMLValidationContext context = new RAMLValidationContext("RAMLEdit");
        myManagedObject.getMetaData().validate(context, myManagedObject);
        return context.getResults().isEmpty();
    }

    @Override
    public boolean isModifiable()
    {
        return true;
    }
}
