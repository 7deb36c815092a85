package com.nokia.em.poseidon.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Command-line parameters of Poseidon in the form <code>-key value1 value2 -flag</code>. Keys are stored without the
 * leading '-' and are case-sensitive; a key given without values is defined with an empty value list. Values given
 * for a key more than once are collected in order. Arguments before the first key are ignored.
 */
public class PCmdLineParams {
    /**
     * A LinkedHashMap keeps keys in command-line order, and toString shows them that way.
     */
    protected Map<String, List<String>> myParams = new LinkedHashMap<String, List<String>>();

    /**
     * Creates empty parameters.
     */
    public PCmdLineParams() {
    }

    /**
     * Parses the given command-line arguments.
     * 
     * @param args
     *            the command-line arguments
     */
    public PCmdLineParams(String[] args) {
        List<String> values = null;
        for (String arg : args) {
            // A lone "-" is not a key and is read as a value. A negative number such as "-5"
            // becomes the key "5".
            if (arg.startsWith("-") && arg.length() > 1) {
                String key = arg.substring(1);
                // A repeated key appends to its list, so "-f a -f b" gives f = [a, b].
                values = myParams.get(key);
                if (values == null) {
                    values = new ArrayList<String>();
                    myParams.put(key, values);
                }
            } else if (values != null) {
                // Arguments before the first key are dropped while values is still null.
                values.add(arg);
            }
        }
    }

    /**
     * @param key
     *            the parameter name without '-'
     * @return the values of the parameter, empty for a flag, null if the parameter is not defined
     */
    public List<String> getValues(String key) {
        return myParams.get(key);
    }

    /**
     * @param key
     *            the parameter name without '-'
     * @return the first value of the parameter, null if it is not defined or has no value
     */
    public String getFirstValue(String key) {
        List<String> values = myParams.get(key);
        // A flag and an undefined key both give null; isDefined tells them apart.
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /**
     * @param key
     *            the parameter name without '-'
     * @return true if the parameter is defined, with or without values
     */
    public boolean isDefined(String key) {
        return myParams.containsKey(key);
    }

    /**
     * Defines the parameter with the given values, replacing any earlier values.
     * 
     * @param key
     *            the parameter name without '-'
     * @param values
     *            the new values
     */
    public void storeParamValues(String key, List<String> values) {
        // The list is copied, so later changes to the caller's list do not show here. An empty
        // list defines a flag.
        myParams.put(key, new ArrayList<String>(values));
    }

    @Override
    public String toString() {
        return myParams.toString();
    }
}
