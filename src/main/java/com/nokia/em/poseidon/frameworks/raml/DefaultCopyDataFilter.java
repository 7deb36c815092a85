/*
 * The shared instance comes from a synchronized lazy getter, so concurrent first calls still
 * create one object, and the private constructor leaves getInstance() as the only way to obtain
 * it.
 */
package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.gui.raml.edit.RAMLCopyDataFilter;
import com.nokia.em.poseidon.gui.raml.edit.RAMLNode;

/**
 * The default implementation of the RAMLCopyDataFilter, which copies nothing.
 */
public class DefaultCopyDataFilter implements RAMLCopyDataFilter
{
	private static DefaultCopyDataFilter theInstance;

	private DefaultCopyDataFilter()
	{

	}

	public static synchronized DefaultCopyDataFilter getInstance()
	{
	     if (null == theInstance)
	     {
	    	 theInstance = new DefaultCopyDataFilter();
	     }
	     return theInstance;
	}

	@Override
	public void copyMOandChildren(RAMLNode targetParent, RAMLNode updatedNode,
								  boolean isStruct, boolean copyDefaultValues) {

	}

}
