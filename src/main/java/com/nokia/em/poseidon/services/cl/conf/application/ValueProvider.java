/*
 * Holds one integer value and, optionally, an array of child ValueProvider objects, so that
 * instances can be nested into a tree of values.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.ArrayList;
import java.util.List;

public class ValueProvider
{//Value object that contains one revision digit + list of possible sub versions

    private int myValue;
    private ValueProvider[] mySubVersions;

    public ValueProvider()
    {
    }

    public ValueProvider(String value)
    {
        // Integer.parseInt throws NumberFormatException for null or non-numeric text, so this
        // constructor fails instead of defaulting to 0.
        myValue = Integer.parseInt(value);
    }

    public void setValue(final int value)
    {
        myValue = value;
    }

    public int getValue()
    {
        return myValue;
    }

    public void setSubVersions(final ValueProvider[] subVersions)
    {
        mySubVersions = subVersions;
    }

    public List<ValueProvider> getSubVersions()
    {
        // Returns null while no sub versions were set; otherwise it returns a new list over the
        // same child objects, so adding to the list does not change this object.
        List<ValueProvider> returnValue = null;
        if( mySubVersions != null )
        {
            returnValue = new ArrayList<ValueProvider>(mySubVersions.length);
            for(ValueProvider provider: mySubVersions)
            {
                returnValue.add(provider);
            }
        }
        return returnValue;
    }

    @Override
    public String toString()
    {
        return String.valueOf(myValue);
    }
}
