package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * RAMLItem which contains list of parameters, the real item is RAMLParameter
 */
public class RAMLItem extends RAMLObject {

    /**
     * Changing this breaks deserialization of previously serialized items.
     */
    private static final long serialVersionUID = -9159593329695274558L;

    /**
     * Name lookup; must be kept in step with myParametersCollection, which keeps the file order.
     */
    private Map<String, RAMLParameter> myParameters = new HashMap<String, RAMLParameter>();
    /** Use to keep the same order as within the RAML file */
    private ArrayList<RAMLParameter> myParametersCollection = new ArrayList<RAMLParameter>();
    
    private RAMLItemList myParentList;

    /**
     * Get a copy of the parameter list
     * @return parameters, list of RAMLParameter
     */
    public List<RAMLParameter> getParameters() {
        // Shallow copy: the list is new but the RAMLParameter objects are shared with this item.
        return (ArrayList<RAMLParameter>)this.myParametersCollection.clone();
    }

    /**
     * Add a certain RAML Parameter into the current RAMLItem
     * @param param RAMLParameter instance
     */
    public void addParameter(RAMLParameter param) {
        if (param != null) {
            // A parameter with the same name replaces the old one in place, so its position in
            // file order is kept.
            final boolean alreadyContainsParam = this.myParameters.containsKey(param.getName());
            if (alreadyContainsParam) {
                // Replace old object in collection with the new one
                for (int i = 0; i < this.myParametersCollection.size(); i++) {
                    // Every entry with that name is replaced, not only the first.
                    if (this.myParametersCollection.get(i).getName().equals(param.getName())) {
                        this.myParametersCollection.set(i, param);
                    }
                }
            } else {
                // It was a completely new object that did not exist before
                this.myParametersCollection.add(param);
            }
            // The parent is set on every add, including replacements; null parameters are silently
            // ignored.
            param.setParent(this);
            // Put after the list update so the map always points at the same instance held in the
            // collection.
            this.myParameters.put(param.getName(), param);
        }
    }

    /**
     * Set the operation code value to the current item
     * @param operation operation code value.
     */
    public void setOperation(String operation) {
        if (operation != null) {
            // Interned because the same operation codes repeat across many items.
            super.setAttribute("operation", TextUtils.stringIntern(operation));
        }
    }

    /**
     * Get operation code from current RAML item
     * @return operation code
     */
    public String getOperation() {
        // Null when no operation has been set.
        return super.getAttribute("operation");
    }

    /**
     * Remove a certain parameter of current RAML item.
     * 
     * @param name the name of the Parameter
     */
    public void removeParameter(String name) {
        // The collection removes by equals, so with equal parameters the first equal entry goes;
        // an unknown name removes nothing.
        myParametersCollection.remove(myParameters.get(name));
        myParameters.remove(name);
    }

    /**
     * Return parameter by name from current RAML item
     * @param name parameter name
     * @return parameter object
     */
    public RAMLParameter getParameter(String name) {
        return myParameters.get(name);
    }

    /**
     * This is a helper function of function getParameter.
     * @param name the parameter name
     * @return value of the parameter
     */
    public String getParameterValue(String name) {
        RAMLParameter parameter = getParameter(name);
        if (parameter != null) {
            return parameter.getValue();
        } else {
            return null;
        }
    }

    /*
    * (non-Javadoc)
    * 
    * @see com.nokia.em.poseidon.frameworks.raml.RAMLObject#destroy()
    */
    @Override
    public void destroy() {
        // After destroy both parameter fields are null and any further parameter call throws
        // NullPointerException.
        super.destroy();
        myParameters.clear();
        myParameters = null;
        myParametersCollection.clear();
        myParametersCollection = null;
    }

    /**
     * Returns a string representation of the RAMLItem prefixed with its parent list name.
     * @return the formatted string represents the RAMLItem instance.
     */
    public String getString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ParentList: ");
        // The parent name line is omitted when the item is not in a list; the "ParentList: " label
        // is still written.
        if (myParentList != null) {
            builder.append(myParentList.getName() + "\n");
        }
        builder.append(this.toString());
        return builder.toString();
    }
    
    /* (non-Javadoc)
    * @see com.nokia.em.poseidon.frameworks.raml.RAMLObject#toString()
    */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RAMLItem \n");
        builder.append(super.toString());
        Iterator<RAMLParameter> iter = this.getParameters().iterator();
        while (iter.hasNext()) {
            builder.append("  " + iter.next().toString() + "\n");
        }
        return builder.toString();
    }

    /* (non-Javadoc)
     * @see com.nokia.em.poseidon.frameworks.raml.RAMLObject#toXmlString()
     */
    @Override
    public String toXmlString() {
        StringBuilder ramlObjectData = new StringBuilder();
        ramlObjectData.append("<item");
        ramlObjectData.append(super.toXmlString());
        ramlObjectData.append(">");
        Iterator<RAMLParameter> iter = this.getParameters().iterator();
        while (iter.hasNext()) {
            ramlObjectData.append(iter.next().toXmlString());
        }
        ramlObjectData.append("</item>");
        return ramlObjectData.toString();
    }

    
    /* (non-Javadoc)
    * @see java.lang.Object#hashCode()
    */
    @Override
    public int hashCode() {
        // Only the parameters take part, matching equals; item attributes do not affect equality.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((myParametersCollection == null) ? 0 : new HashSet<RAMLParameter>(myParametersCollection).hashCode());
        return result;
    }

    /* (non-Javadoc)
    * @see java.lang.Object#equals(java.lang.Object)
    */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        RAMLItem other = (RAMLItem) obj;
        if (myParametersCollection == null) {
            if (other.myParametersCollection != null) {
                return false;
            }
        } else {
            if (other.myParametersCollection == null) {
                return false;
            } else {
                // Equality is set-like in both directions: order is ignored, and duplicate counts
                // are not compared.
                for (RAMLParameter item : myParametersCollection) {
                    // getParameters makes a copy on every iteration, so this check is quadratic
                    // with extra allocation.
                    if (!other.getParameters().contains(item)) {
                        return false;
                    }
                }
                for (RAMLParameter item : other.getParameters()) {
                    if (!myParametersCollection.contains(item)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * <p>Returns the parent list of the current RAMLItem.
     * <p>Please note the reference is set when the current RAMLItem is added to a RAMLItemList
     * and cleared when it is removed from it.
     * @return the parent list instance
     */
    public RAMLItemList getParentList() {
        return myParentList;
    }

    /**
     * Set parent list of the current Item.
     * @param parentList the parent list
     */
    public void setParentList(RAMLItemList parentList) {
        // Maintained by RAMLItemList.add and remove; setting it directly does not add the item to
        // the list.
        this.myParentList = parentList;
    }
}
