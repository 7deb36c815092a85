/*
 * Represents one named RAML parameter whose value is either a string or a reference to a managed
 * object, in which case the referenced object's getDistName() result serves as the value. A
 * parameter may sit in a RAMLParameterList or inside a RAMLItem of an item list, and that parent,
 * together with the owning managed object, decides where its metadata is looked up. The parent
 * also decides which owner parameter-cache entry is dropped when the value changes. Numeric views
 * are derived on demand, and the integer string is cached until the next setValue.
 */
package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaManagedObject;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.util.TextUtils;
import com.nokia.em.poseidon.util.xml.XmlUtils;

import java.io.Serializable;
import java.util.List;

public class RAMLParameter implements Comparable<RAMLParameter>, Serializable {
    
    private static final long serialVersionUID = 6584818435506140293L;
    /**
     * Set only through setRAMLManagedObject; while null, setValue skips cache invalidation and
     * getMetaData finds nothing.
     */
    private RAMLManagedObject myOwnerMO;
    private Object myParent;
    private String myName;
    private String myValue;
    private RAMLManagedObject myValueRef;
    /**
     * Cache for getIntegerValueAsString; every setValue overload resets it to null.
     */
    private String myValueAsInt;
    private RAMLMetaParameter myMetaParameter;

    public RAMLParameter(String name, String value, Object parent){
        this(name, value);
        setParent(parent);
    }
    public RAMLParameter(String name, int value, Object parent){
        this(name, value);
        setParent(parent);
    }
    public RAMLParameter(String name, RAMLManagedObject valueRef, Object parent){
        this(name, valueRef);
        setParent(parent);
    }

    /**
     * Each constructor chain sets the value first, then the name, then the parent; no owner is
     * attached yet, so construction never touches an owner cache.
     */
    public RAMLParameter(String name, String value) {
        this( value );
        setName( name );
    }
    
    public RAMLParameter(String name, int value) {
        this( value );
        setName(name);
    }
    public RAMLParameter(String name, RAMLManagedObject valueRef) {
        this(valueRef);
        setName(name);
    }

    public RAMLParameter(String value) {
        setValue(value);
    }

    public RAMLParameter(int value) {
        setValue(value);
    }
    
    public RAMLParameter( RAMLManagedObject valueRef ) {
        setValue( valueRef );
    }
    
    public String getName() {
        return myName;
    }
    
    /**
     * A reference, when present, takes priority; setValue(RAMLManagedObject) also nulls myValue.
     */
    public String getValue() {
    	return myValueRef == null ? myValue : myValueRef.getDistName();
    }

    public RAMLManagedObject getValueRef() {
        return myValueRef;
    }

    /**
     * @return value as int, possibly truncated.
     * @throws NumberFormatException
     *             if the parameter is not a numeric value.
     */
    public int getValueAsInt() throws NumberFormatException {
        // Parsing through Double accepts decimals and truncates toward zero, e.g. "12.7" gives 12
        // and "-3.9" gives -3; it reads only the string value, not a reference.
        return new Double(this.myValue).intValue();
    }
    
    public long getValueAsLong() throws NumberFormatException {
        return new Double(this.myValue).longValue();
    }
    
    /**
     * @return value as String, possibly truncated.
     * @throws NumberFormatException
     *             if the parameter is not a numeric value.
     */
    public String getIntegerValueAsString() throws NumberFormatException {
        // Computed once via getValueAsLong, e.g. "42.0" yields "42"; a parse failure throws and
        // leaves the cache empty, so the next call tries again.
        if(myValueAsInt == null){
            myValueAsInt = calculateIntegerValueAsString();
        }
        return myValueAsInt;
    }
    
    
    private String calculateIntegerValueAsString() throws NumberFormatException {
        return String.valueOf(this.getValueAsLong());
    }
    

    public boolean isNumeric() {
        return TextUtils.isNumeric(this.myValue);
    }
    
    public boolean isInteger() {
        return TextUtils.isInteger(this.myValue);
    }

    public boolean isRefValue() {
        return myValueRef != null;
    }
    
    public void setRAMLManagedObject(RAMLManagedObject mo) {
        myOwnerMO = mo;
    }
    
    /**
     * Only a found result is cached; a null lookup is repeated on each call.
     */
    public RAMLMetaParameter getMetaData() {
        if (myMetaParameter == null) {
            myMetaParameter = findMetaData();
        }
        return myMetaParameter;
    }

    private RAMLMetaParameter findMetaData() {
        if (myOwnerMO == null) {
            return null;
        }
        RAMLMetaManagedObject metaMO = myOwnerMO.getMetaData();
        if (metaMO == null) {
            return null;
        }
        // For a parameter inside a RAMLItem the direct lookup is skipped and its metadata is
        // sought under its item list's name below.
        if (metaMO.getMetaParameter(myName) != null && !( myParent instanceof RAMLItem ) ) {
            return metaMO.getMetaParameter(myName);
        }
        // Only item lists holding this exact instance are consulted, and the first non-null match
        // wins.
        for (Object list : myOwnerMO.getLists()) {
            if (list instanceof RAMLItemList && isParentList((RAMLItemList) list) ) {
                RAMLMetaParameter metadataFromList = metaMO.getMetaParameterFromList(
                        ((RAMLItemList) list).getName(), myName);
                if ( metadataFromList != null ) {
                    return metadataFromList;
                }
            }
        }
        return null;
    }
    
    public RAMLManagedObject getManagedObject() {
        return myOwnerMO;
    }
    
    public Object getParent(){
    	return myParent;
    }
    public void setParent(Object parent){
    	myParent = parent;
    }

    public void setName(String name) {
        // Null or empty names are ignored, leaving any earlier name in place.
        if( name != null && name.length() > 0 )
            myName = TextUtils.stringIntern(name);
    }

    public void setValue(String value) {
        // a null value is stored as an empty string
        myValue = value == null ? "" : TextUtils.stringIntern(value);
        // Switching to a string value drops any reference and the cached integer string, so
        // getValue and getIntegerValueAsString reflect the new value.
        myValueRef = null;
        myValueAsInt = null;
        // The owner's cache entry is invalidated only once an owner is attached.
        if (myOwnerMO != null) {
            removeFromMOCache();
        }
    }

    public void setValue(int value) {
        myValue = TextUtils.stringIntern(String.valueOf(value));
        myValueRef = null;
        myValueAsInt = null;
        if (myOwnerMO != null) {
            removeFromMOCache();
        }
    }

    public void setValue(RAMLManagedObject valueRef) {
        myValue = null;
        myValueAsInt = null;
        myValueRef = valueRef;
        if (myOwnerMO != null) {
            removeFromMOCache();
        }
    }
    
    private void removeFromMOCache() {
        String listName = null;
        // The cache key's list name comes from the parent: an item's enclosing list, a parameter
        // list's own name, or null for any other parent.
        if ( myParent instanceof RAMLItem ) {
            final RAMLItemList parent = ((RAMLItem) myParent).getParentList();
            listName = parent == null ? null : parent.getName();
        } else if ( myParent instanceof RAMLParameterList ) {
            listName = ((RAMLParameterList) myParent).getName();
        }
        myOwnerMO.removeFromParameterCache(listName, getName());
    }

    public String toString() {
        return "Name: " + this.myName + " Value: " + this.myValue;
    }

    public String toXmlString() {
        StringBuilder ramlObjectData = new StringBuilder();
        ramlObjectData.append("<p name=\"");
        ramlObjectData.append(XmlUtils.encode(this.getName()));
        ramlObjectData.append("\">");
        ramlObjectData.append(XmlUtils.encode(this.getValue()));
        ramlObjectData.append("</p>");
        return ramlObjectData.toString();
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hash and equality use the name and getValue(), so a reference parameter equals a string
        // parameter holding the same dist name.
        result = prime * result + ((myName == null) ? 0 : myName.hashCode());
        result = prime * result
                + ((getValue() == null) ? 0 : getValue().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RAMLParameter other = (RAMLParameter) obj;
        if (myName == null) {
            if (other.myName != null)
                return false;
        } else if (!myName.equals(other.myName))
            return false;
        String value = getValue();
        String otherValue = other.getValue();
        if (value == null) {
            if (otherValue != null)
                return false;
        } else if (!value.equals(otherValue))
            return false;
        return true;
    }
    @Override
    public int compareTo( RAMLParameter o ) {
        // Orders by name only, ignoring values.
        return getName().compareTo( o.getName() );
    }
    /**
     * Compares by identity, not equals, so an equal parameter in another item doesn't count; the
     * result is false unless the parent is a RAMLItem.
     */
    private boolean isParentList( RAMLItemList list ) {
        if( myParent instanceof RAMLItem ) {
            List<RAMLItem> items = list.getItems();
            for( RAMLItem item : items ) {
                for( RAMLParameter p : item.getParameters() ) {
                    if( p == this )
                        return true;
                }
            }
        }
        return false;
    }
    
}
