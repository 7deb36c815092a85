package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.raml.RAMLItemList;
import com.nokia.em.poseidon.frameworks.raml.RAMLList;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameterList;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLChildManagedObject;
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

    /**
     * Null for the root node, so getParent returns null there.
     */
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

    /**
     * Private: only this class creates child nodes, each linked to its parent.
     */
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
        // A name without '/' is returned whole, because lastIndexOf gives -1. Example:
        // "MRBTS-7/LNCEL-1" gives "LNCEL-1".
        return distName.substring(distName.lastIndexOf('/') + 1);
    }

    /**
     * @return the instance id, the part of the name after its last hyphen, e.g. "1"
     */
    @Override
    public String getId()
    {
        // A name without a hyphen is returned whole. Example: "LNCEL-12" gives "12".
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
        // Unchecked: a caller expecting anything other than a RAMLManagedObjectNode type gets a
        // ClassCastException at its own assignment.
        return (T) myParent;
    }

    @Override
    public List<RAMLNode> getChilds()
    {
        // Built on the first call only; after that, only createChild and removeChild change the
        // list.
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

    /**
     * @return the child classes the metadata allows that have not reached their maxOccurs
     */
    @Override
    public List<RAMLCreatable> getMetaChilds()
    {
        List<RAMLCreatable> creatables = new ArrayList<RAMLCreatable>();
        if (myManagedObject.getMetaData() != null)
        {
            for (RAMLChildManagedObject child : myManagedObject.getMetaData().getChildManagedObjects())
            {
                // The metadata must know every allowed child class; a null result here throws.
                String fullName = myManagedObject.getMetaData(child.getClassName()).getFullName();
                // Example: with maxOccurs 2 and two existing children of the class, the class is
                // not offered.
                if (!child.hasMaxOccurance() || myManagedObject.getChildMOsByClass(child.getClassName()).size() < child.getMaxOccurs())
                {
                    creatables.add(new RAMLCreatable(child.getClassName(), fullName, child.getClassName(), fullName));
                }
            }
        }
        return creatables;
    }

    /**
     * Adds a managed object of the class with the next free instance id under this one, e.g.
     * "MRBTS-7/LNCEL-1".
     */
    @Override
    public RAMLNode createChild(String className)
    {
        String distNamePrefix = myManagedObject.getDistName() + "/" + className + "-";
        int id = 1;
        // Takes the lowest free id from 1 upward, checked across the whole file. Example: with -1
        // and -3 present, the new object gets -2.
        while (!myManagedObject.getCMData().getMOsByDistName(distNamePrefix + id).isEmpty())
        {
            id++;
        }
        // The new object shares this object's version and CM data.
        RAMLNode child = new RAMLManagedObjectNode(new RAMLManagedObject(className, distNamePrefix + id,
                null, myManagedObject.getVersion(), myManagedObject.getCMData()), this);
        // Added to the cached list, so the tree sees this node object.
        getChilds().add(child);
        return child;
    }

    @Override
    public RAMLNode createChild(String className, boolean childHasCounterpart)
    {
        // The counterpart flag has no effect here.
        return createChild(className);
    }

    /**
     * Takes the child's managed object and its children out of the file. The child list is
     * replaced, not changed, so a caller looping over the old one goes on.
     */
    @Override
    public void removeChild(RAMLNode child)
    {
        // The child must be a RAMLManagedObjectNode, because it is cast here.
        myManagedObject.getCMData().removeMOandAllChildren(((RAMLManagedObjectNode) child).getManagedObject());
        // The list is copied before the removal, so a caller iterating the old list is unaffected.
        myChilds = new ArrayList<RAMLNode>(getChilds());
        myChilds.remove(child);
    }

    /**
     * @return true when the parent may hold one more object of this class
     */
    @Override
    public boolean isCopyable()
    {
        // The root has no parent, so it is never copyable.
        if (myParent != null)
        {
            for (RAMLCreatable creatable : myParent.getMetaChilds())
            {
                // A class is listed only while the parent is below the class's maxOccurs.
                if (creatable.getClassIdentifier().equals(myManagedObject.getMOClass()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds an object of this class with the next free id under the parent, holding this object's
     * parameters and lists; the instance parameter holds the new id.
     */
    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public RAMLNode copyInto(RAMLNode parent)
    {
        // The copy gets the next free id under the target parent, which may differ from this
        // object's id.
        RAMLNode copy = parent.createChild(myManagedObject.getMOClass());
        RAMLManagedObject copyMO = ((RAMLManagedObjectNode) copy).getManagedObject();
        RAMLMetaParameter instanceP = (myManagedObject.getMetaData() == null) ? null : myManagedObject.getMetaData().getInstanceParameter();
        for (RAMLParameter parameter : myManagedObject.getParameters())
        {
            // The instance parameter takes the copy's id, so the copy does not repeat the source's
            // id; without metadata every parameter is copied as is.
            boolean isInstance = (instanceP != null) && instanceP.getName().equals(parameter.getName());
            copyMO.setParameter(new RAMLParameter(parameter.getName(), isInstance ? copy.getId() : parameter.getValue()));
        }
        for (RAMLList list : myManagedObject.getLists())
        {
            // Item lists stay item lists; every other kind of list becomes a parameter list.
            RAMLList listCopy = (list instanceof RAMLItemList) ? new RAMLItemList() : new RAMLParameterList();
            listCopy.setName(list.getName());
            copyMO.addList(listCopy);
            for (Object item : list.copyOfListObjects())
            {
                listCopy.add(item);
            }
        }
        return copy;
    }

    @Override
    public List<RAMLMetaParameter> getMetaParameters()
    {
        // Without metadata a new empty list is returned on each call.
        return (myManagedObject.getMetaData() == null) ? new ArrayList<RAMLMetaParameter>()
                : myManagedObject.getMetaData().getMetaParameters();
    }

    @Override
    public RAMLMetaParameter getMetaParameter(String moClass, String name)
    {
        // Uses the metadata of the whole file, so any class can be looked up, not only this
        // object's class.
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
        // A missing parameter is added; an existing one is changed in place.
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
        // This parameter is temporary, so the check leaves the file unchanged.
        RAMLParameter parameter = new RAMLParameter(metaP.getName(), value, myManagedObject);
        parameter.setRAMLManagedObject(myManagedObject);
        RAMLValidationContext context = new RAMLValidationContext("RAMLEdit");
        try
        {
            ((RAMLValue) metaP.getValueType()).validate(context, metaP, parameter);
        }
        catch (RuntimeException e)
        {
            // Any runtime failure of the check counts as an error result, including a value type
            // that is not a RAMLValue.
            return RAMLValidationResult.createErrorResult();
        }
        // Only the first result is returned; any others are dropped.
        return context.getResults().isEmpty() ? RAMLValidationResult.createOkResult() : context.getResults().get(0);
    }

    /**
     * @return true when the metadata rules of this managed object give no result
     */
    @Override
    public boolean isValid()
    {
        // Without metadata there are no rules to check, so the object counts as valid.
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
        // Every managed object node can be edited.
        return true;
    }
}
