package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.util.xml.XmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * ItemList node. Represents one item list node within RAML file. 
 * List contains items.
 */
public class RAMLItemList extends RAMLList<RAMLItem> {

    /**
     * Changing this breaks deserialization of previously serialized item lists.
     */
    private static final long serialVersionUID = -9055152145754118455L;

    /**
     * Constructor
     */
    public RAMLItemList() {
        super();
        // The backing list must exist before add; RAMLList itself never creates one.
        super.myItems = new ArrayList<RAMLItem>();
    }

    /* (non-Javadoc)
     * @see com.nokia.em.poseidon.frameworks.raml.RAMLList#add(java.lang.Object)
     */
    @Override
    public void add(RAMLItem item) {
        super.add(item);
        // The parent link is set after the list add, so the item is already present when the
        // parent is set.
        item.setParentList(this);
        
        //If the list already belongs to an MO, e.g. when an item is added manually after parsing,
        //take care that all is consistent. 
        if (getManagedObject() != null) {
            // Parameters only get the owner MO when the list is already attached; items added
            // before attachment keep their old owner.
            List<RAMLParameter> itemParas = item.getParameters();
            for (RAMLParameter p : itemParas) {
                p.setRAMLManagedObject(getManagedObject());
            }
        }
    }
    /* (non-Javadoc)
     * @see com.nokia.em.poseidon.frameworks.raml.RAMLList#copyOfListObjects()
     */
    @Override
    public List<RAMLItem> copyOfListObjects() {
        List<RAMLItem> copyItems = new ArrayList<RAMLItem>();
        for (RAMLItem item : myItems) {
            // Copies are unattached: no parent list and no owner MO are set on them.
            RAMLItem newPara = this.deepCopy(item);
            copyItems.add(newPara);
        }
        return copyItems;
    }

    /**
     * Used to copy one item with its attributes and parameters.
     * @param oldItem The item to copy
     * @return The newly created but equal RAMLItem object.
     */
    private RAMLItem deepCopy(RAMLItem oldItem) {
        RAMLItem newItem = new RAMLItem();
        List<String> attrKeys = oldItem.getAttributeKeys();
        for (String key : attrKeys) {
            newItem.setAttribute(key, oldItem.getAttribute(key));
        }
        List<RAMLParameter> itemParas = oldItem.getParameters();
        for (RAMLParameter itemPara : itemParas) {
            // Only name and value are copied; other parameter state is not carried over.
            RAMLParameter newPara = new RAMLParameter(itemPara.getName(), itemPara.getValue());
            newItem.addParameter(newPara);
        }
        return newItem;
    }
    
    /* (non-Javadoc)
     * @see com.nokia.em.poseidon.frameworks.raml.RAMLList#remove(java.lang.Object)
     */
    @Override
    public void remove(RAMLItem item) {
        super.remove(item);
        // The parent is cleared even when the item was not found by reference and an equal one was
        // removed instead.
        item.setParentList(null);
    }
    /**
     * Get all instance of RAMLItems for current itemlist.
     * <p>Remarks: Because this API exposed a special list copy from the 
     * internal generic list to RAMLItem, therefore this API is marked
     * as deprecated.
     * @return items list of items
     */
    @Deprecated
    public List<RAMLItem> getItems() {
        // The items themselves are shared, not copied; only the list is new.
        List<RAMLItem> items = new ArrayList<RAMLItem>();
        Iterator<RAMLItem> ite = this.myItems.iterator();
        while(ite.hasNext()) {
            items.add(ite.next());            
        }
        return items;
    }
 
    /**
     * <p>Get all instance of RAMLItems for current itemlist as an unmodifiable view.
     * @return items list of items
     */
    public List<RAMLItem> getAllItems() {
        // Read-only view backed by the live list, so later adds and removes show through it.
        return Collections.unmodifiableList(myItems);
    }
    
    /* (non-Javadoc)
     * @see com.nokia.em.poseidon.frameworks.raml.RAMLList#toString()
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RAMLItemList: " + getName() + "\n");
        // Iterates over a fresh copy, so items changed during output do not break iteration.
        Iterator<RAMLItem> iter = getItems().iterator();
        while (iter.hasNext()) {
            builder.append(iter.next().toString());
        }
        return builder.toString();
    }
    
    /* (non-Javadoc)
     * @see com.nokia.em.poseidon.frameworks.raml.RAMLList#toXmlString()
     */
    @Override
    public String toXmlString() {
        StringBuilder ramlObjectData = new StringBuilder();
        ramlObjectData.append("<list name=\"");
        ramlObjectData.append(XmlUtils.encode(getName()));
        ramlObjectData.append("\">");
        Iterator<RAMLItem> iter = getItems().iterator();
        while (iter.hasNext()) {
            ramlObjectData.append(iter.next().toXmlString());
        }
        ramlObjectData.append("</list>");
        return ramlObjectData.toString();
    }
}
