/*
 * Builds a serializable view of one productData element from a DOM node. The constructor reads the
 * name attribute, then walks the child property elements into a name-to-value map, deriving five
 * boolean flags from the names and values it sees. The getters expose the map and the flags,
 * getValueWithKeyPhrase searches keys by substring, and toXmlString writes the element back out
 * from the map. The flags are set only while reading, so later edits through getProperties change
 * the XML output but not the flags.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.util.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* A class to represent a <productData> element within a RAML file. 
*/
public class RAMLProductData implements Serializable  
{


	private static final long serialVersionUID = 8367969779093761492L;
	
    /**
     * Keyed by property name, so a repeated name keeps the last value read; HashMap order means
     * lookups and XML output do not follow document order.
     */
    private Map<String, String> myProperties = new HashMap<String, String>();
    private String myName;
    
    /**
     * Becomes true once any value contains "$instance" in any letter case and is never reset,
     * unlike the three flags parsed from values below.
     */
    private boolean myIsInstance = false;
    private boolean myIsCopy = false;
    
    private boolean myVendor = false;
    
    private boolean myPrintableString = false;
    
    
    private boolean mySecAdmOnly = false;

	public RAMLProductData(Node productNode)
	{
		readAttributes(productNode);
		readProperties(productNode);
	}
    
	private void readAttributes(Node referenceNode)
	{
	    NamedNodeMap attributes = referenceNode.getAttributes();
	    // Null when the node has no name attribute, because readAttribute returns null instead of
	    // throwing.
	    myName = TextUtils.stringIntern(readAttribute(attributes, "name"));
	}
	
	private String readAttribute(NamedNodeMap attributes, String name)
	{
	    Node attr = attributes.getNamedItem(name);
	    return (attr == null) ? null : attr.getNodeValue();
	}
	
    public void readProperties(Node productNode) 
    {
    	String name;
    	String value;
        NodeList childNodes = productNode.getChildNodes();
        Node childNode = null;
        
        for (int i = 0; i < childNodes.getLength(); i++)
        {
            childNode = childNodes.item(i);
            if(childNode.getNodeName().equals("property"))
            {   
                NamedNodeMap attributes = childNode.getAttributes();

                // Each property child must carry both a name and a value attribute; if one is
                // missing, getNamedItem returns null and this line throws NullPointerException.
                name = TextUtils.stringIntern(attributes.getNamedItem("name").getNodeValue());
                value = TextUtils.stringIntern(attributes.getNamedItem("value").getNodeValue());
            
                myProperties.put(name, value);
                if(value.toLowerCase().indexOf("$instance") > -1)
             	{
             		myIsInstance = true;
             	}
                
                // Case-sensitive substring test, so a name such as sourceCopyId sets the flag but
                // copyId does not.
                if(name.indexOf("Copy") > -1)
                {
                	myIsCopy = true;
                }
                
                if(name.indexOf("isVendorSpecific") > -1)
 	            {
                	// parseBoolean gives true only for "true" in any case, so "TRUE" yields true
                	// while "yes" or "1" yield false; a later matching property overwrites the
                	// result of an earlier one.
                	myVendor = Boolean.parseBoolean(value);
                }
                if(name.indexOf("isPrintableString") > -1)
 	            {
                	myPrintableString = Boolean.parseBoolean(value);
                }      
                
                if(name.indexOf("secAdmOnly") > -1)
 	            {
                	mySecAdmOnly = Boolean.parseBoolean(value);
                }  
            }
        }
    }
    
    public Map<String, String> getProperties()
    {
    	return myProperties;
    }
    
    public boolean isInstance()
    {
    	return myIsInstance;
    }
    
    public boolean isCopyTarget()
    {
    	return myIsCopy;
    }
    
    public boolean isVendorSpecific()
    {
    	return myVendor;
    }
    
    public boolean isPrintableString()
    {
    	return myPrintableString;
    }
    
    
    public boolean isSecAdmOnly()
    {
    	return mySecAdmOnly;
    }
    
    /**
     * Returns the value of the first key containing keyPhrase in HashMap iteration order, so when
     * several keys match, which one is returned is not defined; returns null when no key matches.
     */
    public String getValueWithKeyPhrase(String keyPhrase)
    {
    	for(String key:myProperties.keySet())
    	{
    		if(key.indexOf(keyPhrase) > -1)
    		{
    			return myProperties.get(key);
    		}
    	}
    	return null;
    }

	public String getName() 
	{
		return myName;
	}

	public String toXmlString()
	{
		StringBuilder tagData = new StringBuilder();        
        tagData.append("<productData");
        tagData.append(" name=\"");
        tagData.append(getName());
        tagData.append("\">");
        tagData.append("\n");
        
        // Properties are written in the map's iteration order, each value appended exactly as
        // stored.
        Iterator<String> iter = myProperties.keySet().iterator();
        
        while(iter.hasNext())
        {
        	 String key = iter.next();
        	 tagData.append("<property name=\"");
        	 tagData.append(key);
        	 tagData.append("\" value=\"");
        	 tagData.append(myProperties.get(key)); 
        	 tagData.append("\"/>");
        	 tagData.append("\n");
        }
        
        
        tagData.append("</productData>");
        tagData.append("\n");
		
		return tagData.toString();
	}
	
}
