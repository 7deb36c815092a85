package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaManagedObject;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.util.TextUtils;
import com.nokia.em.poseidon.util.xml.XmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents list node within RAML file. List contains parameters or
 * items.
 * <p>
 * RAMLList can sort in the natural order, that is by name
 * 
 * 
 * 
 * remarks - Following is a representation of layout for a list RAML node <br>
 * <br>
 * 
 * <code>&lt;list name="ParameterList"&gt;<br>&emsp;&lt;parameter name="name1" value="value1"&gt;<br>&emsp;&lt;parameter name="nameN" value="valueN"&gt;<br>&lt;/list&gt;</code>
 */
public class RAMLList<T> implements Comparable<RAMLList<T>>, Serializable {

    /**
     * Changing this breaks deserialization of previously serialized lists.
     */
    private static final long serialVersionUID = 7420934149016832622L;
    /**
     * The owning MO; null until the list is attached, which also disables parameter cache
     * clearing.
     */
    private RAMLManagedObject myOwnerMO;    
    
    /** list of parameters or items */
    protected ArrayList<T> myItems;

    /** list name*/
    private String myName;

    /**
     * Get name of the item list
     * @return list name 
     */
    public String getName() {
        return myName;
    }

    /**
     * Set name of the list. Name is case sensitive
     * @param name
     *            name of list
     */
    public void setName(String name) {
        // A null name is ignored, so an earlier name is kept.
        if (name != null) {
            this.myName = TextUtils.stringIntern(name);
        }
    }

    /**
     * Add a RAML Item inside this list
     * @param obj
     *            item or parameter added to the list
     */
    public void add(T obj) {
        this.myItems.add(obj);
        
        // Must follow the add so the owner MO rereads the parameters it just gained from this
        // list.
        clearParentMOCache(obj);
    }

    /**
     * Remove RAML parameter or item from the list
     * @param obj
     *            RAML parameter or item
     */
    public void remove(T obj) {

        /* IMPORTANT: Do not remove this - Critical to remove only the instance
         * that is included by this list. Not with value comparison, but with
         * reference comparison. A plain Collection.remove would remove the first
         * existing entry with an equal value, which may not be the given instance.
         */

        int indexOfItemToBeRemoved = -1;
        for (int i = 0; i < myItems.size(); i++) {
            // Reference comparison, so that of two equal entries only this exact instance is
            // removed.
            if (myItems.get(i) == obj) {
                indexOfItemToBeRemoved = i;
                break; // We found the item we need.
            }
        }
        // Falls back to equals-based removal, which removes the first equal entry or nothing.
        if (indexOfItemToBeRemoved == -1) {
            // The instance is not in this list, so remove an item of same value instead

            this.myItems.remove(obj);
        } else {
            this.myItems.remove(indexOfItemToBeRemoved);
        }
        
        // The cache is cleared even if nothing was removed, which only causes an extra reread.
        clearParentMOCache(obj);
    }

    /**
     * Get list size
     * @return size of list
     */
    public int size() {
        return myItems.size();
    }

    /**
     * Get list objects
     * @return list object for internal use only
     */
    public List<T> getListObjects() {
        // The live backing list; changes through it bypass the parent and cache bookkeeping of add
        // and remove.
        return this.myItems;
    }

    /**
     * Get copy of all list objects
     * @return a copy of list objects
     */
    public List<T> copyOfListObjects() {
        // The base class has no copy and returns null; subclasses such as RAMLItemList override
        // it.
        return null;
    }

    /**
     * Deep copy of the object
     * @param oldList the list to be copied
     * @return the newly created copy
     */
    public RAMLList deepCopy(RAMLList oldList) {
        // Any other list type gets an empty plain RAMLList whose myItems stays null.
        RAMLList newList = new RAMLList();
        if (null != oldList) {
            if (oldList instanceof RAMLParameterList) {
                newList = new RAMLParameterList();
            } else if (oldList instanceof RAMLItemList) {
                newList = new RAMLItemList();
            }
            // The list types hold copies of the old entries; a plain RAMLList has none.
            if (newList.myItems != null) {
                for (Object copy : oldList.copyOfListObjects()) {
                    newList.add(copy);
                }
            }
            newList.setName(oldList.getName());
            // The copy shares the owner MO but that MO does not list it.
            newList.setRAMLManagedObject(oldList.getManagedObject());
        }
        return newList;
    }

    /**
     * Set the owner RAML Managed Object of this list.
     * 
     * @param mo the RAMLManagedObject
     */
    public void setRAMLManagedObject(RAMLManagedObject mo) {
        this.myOwnerMO = mo;
    }

    /**
     * Get the parent RAML Managed Object
     * @return the parent RAML Managed Object.
     */
    public RAMLManagedObject getManagedObject() {
        return this.myOwnerMO;
    }

    /**
     * Provide meta data information of this list from the owner MO's meta data.
     * @return the meta data information instance, or null if the owner MO has no meta data
     */
    public RAMLMetaParameter getMetaData() {
        // Throws NullPointerException when the list is not attached to an MO.
        RAMLMetaManagedObject metaMO = this.myOwnerMO.getMetaData();
        return metaMO == null ? null : metaMO.getMetaParameter(this.myName);
    }
        
    /**
     * Conventional method for destroy.
     */
    void destroy() {
        // Destroys contained items, then clears and releases the item list.
        for (int i = 0; i < myItems.size(); i++) {
            // Only items are destroyed; parameters are just released with the list.
            if (myItems.get(i) instanceof RAMLItem) {
                ((RAMLItem) myItems.get(i)).destroy();
            }
        }
        this.myItems.clear();
        // After destroy most calls throw NullPointerException; toXmlString alone checks for null.
        this.myItems = null;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RAMLList: " + this.getName() + "\n");
        Iterator<T> iter = this.myItems.iterator();
        while (iter.hasNext()) {
            builder.append(iter.next().toString());
        }
        return builder.toString();
    }

    /**
     * Get the XML representation of the list
     * @return XML string of the list node
     */
    public String toXmlString() {
        StringBuilder ramlObjectData = new StringBuilder();
        ramlObjectData.append("<list name=\"");
        ramlObjectData.append(XmlUtils.encode(getName()));
        ramlObjectData.append("\">");
        if (this.myItems != null) {
            Iterator<T> iter = this.myItems.iterator();
            while (iter.hasNext()) {
                Object item = iter.next();
                if (item instanceof RAMLItem) {
                    ramlObjectData.append(((RAMLItem) item).toXmlString());
                } else if (item instanceof RAMLParameter) {
                    ramlObjectData.append(((RAMLParameter) item).toXmlString());
                }
            }
        }
        ramlObjectData.append("</list>");
        return ramlObjectData.toString();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((myItems == null) ? 0 : myItems.hashCode());
        result = prime * result + ((myName == null) ? 0 : myName.hashCode());
        // The owner MO hash is used here while equals compares only distNames, so equal lists can
        // hash differently.
        result = prime * result + ((myOwnerMO == null) ? 0 : myOwnerMO.hashCode());
        return result;
    }

    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        return equals(obj, true);
    }
    
    /**
     * Same comparison as equals but ignores which MO owns the list.
     */
    public boolean valueEquals(Object obj) {
        return equals(obj, false);
    }
    
    private boolean equals(Object obj, boolean checkParent) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        RAMLList<?> other = (RAMLList) obj;
        // Names are case sensitive; null equals only null.
        if (myName == null && other.myName != null) {
            return false;
        }
        if (myName != null) {
            if (!myName.equals(other.getName())) {
                return false;
            }
        }
        if (checkParent) {
            if ((getManagedObject() == null && other.getManagedObject() != null)
                    || (getManagedObject() != null && other.getManagedObject() == null)) {
                return false;
            }
            if (getManagedObject() != null && other.getManagedObject() != null
                    && !getManagedObject().getDistName().equals(other.getManagedObject().getDistName())) {
                return false;
            }
        }
        if (myItems == null && other.myItems != null) {
            return false;
        }
        // When both lists have null items this still returns false, so destroyed lists never equal
        // each other.
        if (other.myItems == null) {
            return false;
        } else {
            // Sizes must match, and entries are then checked both ways ignoring order; duplicate
            // counts can still differ.
            if (myItems.size() != other.myItems.size())
                return false;
            for (Object item : myItems) {
                if (!other.myItems.contains(item)) {
                    return false;
                }
            }
            for (Object item : other.myItems) {
                if (!myItems.contains(item)) {
                    return false;
                }
            }
        }
        return true;
    }

    
    /* (non-Javadoc)
    * @see java.lang.Comparable#compareTo(java.lang.Object)
    */
    @Override
    public int compareTo(RAMLList<T> o) {
        // Throws NullPointerException when either list has no name.
        return getName().compareTo(o.getName());
    }
    
    private void clearParentMOCache(T obj) {
        // Nothing to invalidate before the list belongs to an MO.
        if (myOwnerMO == null) { // Not in model yet
            return;
        }
        
        if (obj instanceof RAMLItem) {
            List<RAMLParameter> params = ((RAMLItem)obj).getParameters();
            for (RAMLParameter p : params) {
                // Cache entries are keyed by list name plus parameter name, so each parameter of
                // the item is cleared.
                myOwnerMO.removeFromParameterCache(getName(), p.getName());
            }
        } else if (obj instanceof RAMLParameter) {
            myOwnerMO.removeFromParameterCache(getName(), ((RAMLParameter)obj).getName());
        }
    }
}
