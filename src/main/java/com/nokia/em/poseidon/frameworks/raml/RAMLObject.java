/*
 * Holds a string attribute map, a list of its keys in the order they were first set, and a
 * separate map of arbitrary properties, and renders the attributes as text or as XML attribute
 * pairs. Both renderers walk the key list, so attributes come out in first-set order. Values are
 * interned only for names returned by getInternAttributes, which subclasses may override to widen
 * that set.
 */
package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.util.TextUtils;
import com.nokia.em.poseidon.util.xml.XmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RAMLObject implements Serializable {

	/**
	 * Shared by every instance; only the name attribute gets its value interned unless a subclass
	 * returns another list.
	 */
	private static List<String> INTERN_ATTRIBUTES = new ArrayList<String>();
	
	static {
		INTERN_ATTRIBUTES.add("name");
	}

	private static final long serialVersionUID = 1821830406426679924L;
	private Map<String, String> myAttributes = new HashMap<String, String>();
	private ArrayList<String> myAttributeKeys = new ArrayList<String>(); // to preserve attribute order
	private Map<String, Object> myProperties = new HashMap<String, Object>();
	

	protected RAMLObject() {
	}

	public String getAttribute(String name) {
		return myAttributes.get(name);
	}

	public void setAttribute(String name, String value) {
		// Null or empty names are ignored without error.
		if (name != null && !"".equals(name)) {
			final String internName = TextUtils.stringIntern(name);
			// Checking before putting keeps each key only once in the order list; setting an
			// existing key again keeps its original position.
			if (!myAttributes.containsKey(name)) {
				myAttributeKeys.add(internName);
			}
			
            if (getInternAttributes().contains(name)) {
			    myAttributes.put(internName, TextUtils.stringIntern(value));
			} else {
				myAttributes.put(internName, value);
			}
		}
	}

    protected List<String> getInternAttributes() {
        return INTERN_ATTRIBUTES;
    }

	public void destroy() {
		myAttributes.clear();
		myAttributes = null;
		myAttributeKeys.clear();
		myAttributeKeys = null;
	}
    
    protected void clear() {
        myAttributes.clear();
        myAttributeKeys.clear();
    }

	public List<String> getAttributeKeys() {
		// Returns a copy, so callers can't reorder or change the key list through it.
		return (ArrayList<String>) myAttributeKeys.clone();
	}
	
	public void removeAttribute(String name) {
		this.myAttributes.remove(name);
		// Removes the key's first occurrence from the order list, which setAttribute keeps free of
		// duplicates.
		this.myAttributeKeys.remove(name);
	}

    public void setProperty(String key, Object value) {
        final String internKey = TextUtils.stringIntern(key);
        if (value instanceof String && getInternAttributes().contains(key)) {
            myProperties.put(internKey, TextUtils.stringIntern((String) value));
        } else {
            myProperties.put(internKey, value);
        }
    }
	public Object getProperty(String key){
	    return myProperties.get(key);
	}
	/**
	 * Counts the slashes in distName by recursing on the text after the first one, e.g.
	 * "A-1/B-2/C-3" gives 2; a name without a slash gives 0.
	 */
	protected int getHierarchyDepth(String distName){
	    
	    int depth = 0;
	    int dividerIndex = 0;
	    if(distName.contains("/")){
	        depth++;
	        
	        dividerIndex = distName.indexOf("/");
	        depth += getHierarchyDepth(distName.substring(dividerIndex+1));
	    }
	    return depth;
	}


	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		Iterator<String> iter = this.getAttributeKeys().iterator();
		while (iter.hasNext()) {
			final String key = iter.next();			
			builder.append("  Attribute: " + key + " Value: " + this.getAttribute(key) + "\n");
		}
		return builder.toString();
	}

	public String toXmlString() {
	    StringBuilder ramlObjectData = new StringBuilder();
		Iterator<String> iter = this.getAttributeKeys().iterator();
		while (iter.hasNext()) {
			final String key = iter.next();
			ramlObjectData.append(" " + XmlUtils.encode(key) + "=\"" + appendAttributeValue(key) + "\"");
		}
		return ramlObjectData.toString();
	}
	
	/**
	 * Subclasses can override this to change how a value is written; the default XML-encodes the
	 * stored attribute.
	 */
	protected String appendAttributeValue(String key) {
		return XmlUtils.encode(this.getAttribute(key));
	}
}
