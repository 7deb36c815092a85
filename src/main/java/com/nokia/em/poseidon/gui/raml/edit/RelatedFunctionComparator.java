package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBit;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Orders rows for the related-functions view: the instance parameter first, then rows with related
 * functions by their first function name, then rows without any, by upper-cased full name or bit
 * text.
 */
public class RelatedFunctionComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		
	  // Instance parameter will always show as the first in the list
	  boolean o1Instance = o1 instanceof RAMLMetaParameter && ((RAMLMetaParameter) o1).isInstanceParameter();
	  boolean o2Instance = o2 instanceof RAMLMetaParameter && ((RAMLMetaParameter) o2).isInstanceParameter();
	  if (o1Instance && !o2Instance) 
	    return -1;
	  // If both are instance parameters, they are ordered as the other rows below.
	  if (o2Instance && !o1Instance) 
      return 1;
	  
		// Anything that is not a RAMLMetaParameter, such as a RAMLBit, counts as having no related
		// functions.
		List<String> params1 = (o1 instanceof RAMLMetaParameter) ? ((RAMLMetaParameter) o1).getRelatedFunctions().getFunctions() : new ArrayList<String>();
		List<String> params2 = (o2 instanceof RAMLMetaParameter) ? ((RAMLMetaParameter) o2).getRelatedFunctions().getFunctions() : new ArrayList<String>();

		// If we have empty related functions, fields are sorted
		// by full parameter name (or bit text). Else fields are sorted
		// by their first related function.
		if (params1.isEmpty() && params2.isEmpty()) {
			
			// RAMLBit entries are compared by their text so that they can be
			// sorted among the child nodes of a RAMLBitList.
			String o1String = (o1 instanceof RAMLBit) ? ((RAMLBit) o1).getText().toUpperCase() : ((RAMLMetaParameter) o1).getFullName().toUpperCase();
			// If an object is neither a RAMLBit nor a RAMLMetaParameter, this cast throws
			// ClassCastException.
			String o2String = (o2 instanceof RAMLBit) ? ((RAMLBit) o2).getText().toUpperCase() : ((RAMLMetaParameter) o2).getFullName().toUpperCase();

			return o1String.compareTo(o2String);
		}
		else {
			// A row with related functions sorts before a row without any.
			if (params2.isEmpty()) {
				return -1;
			}
			else if (params1.isEmpty()) {
				return 1;
			}
			else {
				// Only the first related function decides the order; the rest of each list is
				// ignored.
				return (params1.get(0)).compareTo(params2.get(0));
			}
		}
	}
}
