/*
 * Immutable key/value pair: both fields are final and set once in the constructor, null included.
 */
package com.nokia.em.poseidon.services.cl;

/**
 * One key/value parameter of a confirmation message.
 */
public class Parameter
{
    private final String myKey;
    private final String myValue;

    public Parameter(String key, String value)
    {
        myKey = key;
        myValue = value;
    }

    public String getKey()
    {
        return myKey;
    }

    public String getValue()
    {
        return myValue;
    }
}
