package com.nokia.em.poseidon.plugin.properties;

import com.nokia.em.poseidon.PoseidonRuntime;

import java.util.List;

/**
 * Handler of the "userhome" property: its first value becomes the user home of Poseidon.
 */
public class UserHomePropertyHandler {

    /**
     * @param values
     *            the property values
     */
    public void invoke(List<String> values) {
        // Only the first value counts. An empty list leaves the user home unchanged, and a null
        // list is not accepted.
        if (!values.isEmpty()) {
            PoseidonRuntime.getRuntime().setUserHome(values.get(0));
        }
    }
}
