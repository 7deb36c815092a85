/*
 * Holds one parameter reference identified by class and parameter name, plus an optional list,
 * scope, value, value operation, hidden text and description, filled by whichever constructor
 * matches the source. Each string a constructor sets passes through TextUtils.stringIntern; fields
 * a constructor does not take stay null, and the description is set only afterwards, through
 * setDescription. compareTo orders instances by parameter name, and toXmlString writes a pRef
 * element carrying only class, name and hidden.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.util.TextUtils;

import java.io.Serializable;

/**
* A class to represent a sequence of elements within a RAML file. 
* A RAMLRelatedParameter Class stores the information related to a RAML parameter 
* element when the parameter appears in a constraint, a when clause, a RelatedParams group, 
* or actual parameter of a function invocation within a function definition. 
* 
*/
public class RAMLRelatedParameter implements Serializable, Comparable<RAMLRelatedParameter>
{   
	private static final long serialVersionUID = 6366240014735300012L;
    private String myClassName;
    private String myParamName;
    private String myListName;
    private String myScope;
    private String myValue;
    private String myValueOperation;
    
    // Description
    private RAMLDescription myDescription;
    
    // Parameter visibility
    private String myHidden;
    
    /**
     * Leaves myHidden null, so toXmlString later writes hidden="null" for objects built this way.
     */
    public RAMLRelatedParameter(String className, String pName)
    {
    	myClassName = TextUtils.stringIntern(className);
    	myParamName = TextUtils.stringIntern(pName);
        myScope = null;
        myListName = null;
        myValue = null;
        myValueOperation = null;
    }
    
    /*Visibility related*/
    public RAMLRelatedParameter(String className, String pName, String pHidden)
    {
    	myClassName = TextUtils.stringIntern(className);
    	myParamName = TextUtils.stringIntern(pName);
    	myHidden    = TextUtils.stringIntern(pHidden);
        myScope     = null;
        myListName  = null;
        myValue     = null;
        myValueOperation = null;
    }
    
    
    //Init information from when clause
    public RAMLRelatedParameter(String className, String listName, String pName, String valueOperation, String value, String scope)
    {
    	// The argument order differs from the field order: listName comes before pName and
    	// valueOperation before value, so callers must pass them in this order.
    	myClassName = TextUtils.stringIntern(className);
    	myParamName = TextUtils.stringIntern(pName);
    	myListName = TextUtils.stringIntern(listName);
    	myValue = TextUtils.stringIntern(value);
    	myScope = TextUtils.stringIntern(scope);
    	myValueOperation = TextUtils.stringIntern(valueOperation);
    }
    
    //Initialise using the '/' sep string.
    public RAMLRelatedParameter(String copyFormat)
    {
        // Class and parameter name come from the string, for example "ClassA/paramB" gives class
        // ClassA and parameter paramB; the other fields stay null.
        initFromCopyFormat(copyFormat);
        myListName = null;
        myValue = null;
        myValueOperation = null;
        myScope = null;
    }
    
    private void initFromCopyFormat(String copyFormat)
    {
    	// Parts after the second are ignored, so "A/b/c" still gives A and b; a string without "/"
    	// yields a single part, and tmp[1] throws ArrayIndexOutOfBoundsException.
    	String[] tmp = copyFormat.split("/");
    	myClassName = TextUtils.stringIntern(tmp[0]);
    	myParamName = TextUtils.stringIntern(tmp[1]);
    }
    
    public RAMLDescription getDescription()
    {
    	return myDescription;
    }
    
    public void setDescription(RAMLDescription description)
    {
    	myDescription = description;
    }
    
    public String getClassName()
    {
    	return myClassName;
    }
    
    public String getParamName()
    {
    	return myParamName;
    }
    
    public String getListName()
    {
    	return myListName;
    }
        
    public String getValue()
    {
    	return myValue;
    }
    
    public String getValueOperation()
    {
    	return myValueOperation;
    }
    
    public String getScope()
    {
    	return myScope;
    }
    
    public String getHidden()
    {
    	return myHidden;
    }
    
    /**
     * Leaves out scope, hidden and description.
     */
    public String toString()
    {
    	StringBuilder sb = new StringBuilder();
    	sb.append("Related param class: ");
    	sb.append(myClassName);
    	sb.append(" param: ");
    	sb.append(myParamName);
    	sb.append(" list: ");
    	sb.append(myListName);
    	sb.append(" valueOperation: ");
    	sb.append(myValueOperation);
    	sb.append(" value: ");
    	sb.append(myValue);
    	return sb.toString();
    }
     
	public String toXmlString()
	{
		StringBuilder tagData = new StringBuilder();
        
        // Only class, name and hidden are written; list, value, value operation and scope are not
        // part of the XML form.
        tagData.append("<pRef");
        tagData.append(" class=\"");
        tagData.append(myClassName);
        tagData.append("\" name=\"");
        tagData.append(myParamName);
        tagData.append("\" hidden=\"");
        tagData.append(myHidden);
        tagData.append("\"");
        tagData.append(">");
 		tagData.append("\n");
		if(myDescription != null)
		{
			tagData.append(myDescription.toXmlString());
		}
		tagData.append("</pRef>");
		tagData.append("\n");
		return tagData.toString();
	}
	
	public int compareTo(RAMLRelatedParameter o) 
	{
		// A null parameter name sorts before any other name, and because this side is tested
		// first, two null names also give -1.
		if(this.getParamName() == null) return -1;
		if(o.getParamName() == null) return 1;
		
		return (this.getParamName()).compareTo(o.getParamName());
	}
	

}
