/*
 * Captures the type, text and access attributes of one reference element once, at construction,
 * and offers them through getters, a debug string and an XML rendering that writes the same three
 * attributes back.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.util.TextUtils;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
* A class to represent a <reference> element within a RAML file. 
*/
public class RAMLReference implements Serializable
{	
	private static final long serialVersionUID = -6011784006438789001L;
	
	private String myType;
    private String myText;
    private String myAccess;
    
    
    public RAMLReference(Node referenceNode)
    {
    	readAttributes(referenceNode);
    }
    
    private void readAttributes(Node referenceNode)
    {
        NamedNodeMap attributes = referenceNode.getAttributes();
        // All three attributes are required: if any is absent, getNamedItem returns null and the
        // constructor fails with NullPointerException.
        myType    = TextUtils.stringIntern(attributes.getNamedItem("type").getNodeValue());
        myText    = TextUtils.stringIntern(attributes.getNamedItem("text").getNodeValue());
        myAccess  = TextUtils.stringIntern(attributes.getNamedItem("access").getNodeValue());
    }    
    
    public boolean isPublic()
    {
    	// Exact, case-sensitive match, so an access of "Public" or " public" counts as not public.
    	return myAccess.equals("public");
    }
    
    public String getType()
    {
    	return myType;
    }
    
    public String getText()
    {
    	return myText;
    }
    
    public String getAccess()
    {
    	return myAccess;
    }
    
    public String toString()
    {
    	StringBuilder sb = new StringBuilder();
    	sb.append("Reference type: ");
    	sb.append(myType);
    	sb.append(" access: ");
    	sb.append(myAccess);
		sb.append(" text:");
		sb.append(myText);
		return sb.toString();
    }
    
	public String toXmlString()
	{
		StringBuilder tagData = new StringBuilder();        
        // Attribute order is fixed as type, text, access, with each value appended as read.
        tagData.append("<reference");
        tagData.append(" type=\"");
        tagData.append(myType);
        tagData.append("\" text=\"");
        tagData.append(myText);
        tagData.append("\" access=\"");
        tagData.append(myAccess);
        tagData.append("\"");
        tagData.append("/>");
        tagData.append("\n");
		return tagData.toString();
	}
	
}
