/*
 * Orders RAMLMetaParameter and RAMLBit objects for display: parameters that report themselves as
 * instance parameters come before everything else, and items within each group are compared by
 * name, ignoring case.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBit;

import java.util.Comparator;

/**
 * Sorts parameters and bits alphabetically, instance parameters first.
 */
public class AlphabeticalComparator implements Comparator {

    @SuppressWarnings("unchecked")
    public int compare(Object o1, Object o2) {

        // instance parameters come first
        boolean o1Instance = o1 instanceof RAMLMetaParameter && ((RAMLMetaParameter) o1).isInstanceParameter();
        boolean o2Instance = o2 instanceof RAMLMetaParameter && ((RAMLMetaParameter) o2).isInstanceParameter();
        if (o1Instance && !o2Instance) {
            // If both objects are instance parameters, they are ordered alphabetically below.
            return -1;
        }
        if (o2Instance && !o1Instance) {
            return 1;
        }
        
        // Anything that is not a RAMLBit must be a RAMLMetaParameter or the cast throws
        // ClassCastException. Bits use their text and parameters their full name, both
        // upper-cased, so "abc" and "ABC" tie and "abc" against "ABD" is negative.
        String o1String = o1 instanceof RAMLBit ? ((RAMLBit) o1).getText().toUpperCase() :
        	((RAMLMetaParameter) o1).getFullName().toUpperCase();
        String o2String = o2 instanceof RAMLBit ? ((RAMLBit) o2).getText().toUpperCase() : 
        	((RAMLMetaParameter) o2).getFullName().toUpperCase();

        return o1String.compareTo(o2String);
    }
}
