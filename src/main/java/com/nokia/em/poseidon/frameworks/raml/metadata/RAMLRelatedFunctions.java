/*
 * Collects the name attributes of the function children of a relatedFunctions DOM node into an
 * ordered list, and can render that list back as a relatedFunctions element with one function
 * child per name. The object starts empty and is filled only by readRelatedFunctions.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.util.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RAMLRelatedFunctions implements Serializable
{

	private static final long serialVersionUID = 2534665842964714032L;
	
	private List<String> myRelatedFunctions = new ArrayList<String>();
	
	public RAMLRelatedFunctions()
	{
		
	}
	
	/**
	 * Appends rather than replaces, so calling it twice on the same node doubles the list;
	 * duplicate names are kept in document order.
	 */
	public void readRelatedFunctions(Node relatedFunctions) 
    {
        NodeList childNodes = relatedFunctions.getChildNodes();
        Node childNode = null;
        
        for (int i = 0; i < childNodes.getLength(); i++)
        {
            childNode = childNodes.item(i);
            if(childNode.getNodeName().equals("function"))
            {
                NamedNodeMap attributes = childNode.getAttributes();
                Node func = attributes.getNamedItem("name");
                // A function child without a name attribute is skipped instead of causing a
                // failure.
                if(func != null)
                {
                    myRelatedFunctions.add(TextUtils.stringIntern(func.getNodeValue()));
                }        
            }
        }
    }
    
    public List<String> getFunctions()
    {
    	// Returns the live list, so changes made by a caller show up in toXmlString.
    	return myRelatedFunctions;
    }
    
    public String toString()
    {
    	StringBuilder sb = new StringBuilder();
    	sb.append("Related functions description: ");
    	sb.append(myRelatedFunctions);
		return sb.toString();
    }
    
	public String toXmlString()
	{
		StringBuilder tagData = new StringBuilder();        
        tagData.append("<relatedFunctions>");
        tagData.append("\n");
        
        for(String name : myRelatedFunctions)
        {
        	tagData.append("<function ");
            tagData.append("name=\"");
            tagData.append(name);
            tagData.append("\"/>");
     		tagData.append("\n");
        }
        
        
        tagData.append("</relatedFunctions>");
        tagData.append("\n");
		return tagData.toString();
	}
}
