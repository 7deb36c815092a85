package com.nokia.em.poseidon.services.ui.items;

import java.util.List;

/**
 * Provides functionality in order to bind rules to UI
 * components. As soon as a component implements this interface,
 * it is able to provide a listing of rule names.
 */
public interface RuledItem {

    /**
     * This is a regex for String.split, so ";" works as a literal character. A regex metacharacter
     * here would change how names split.
     */
    public static final String DELIM_CHAR = ";";

    /**
     * Set the rule names to be bound to this UI item.
     *
     * @param ruleNames rule names separated by DELIM_CHAR
     */
    public void setRules(String ruleNames);

    /**
     * Returns the rule names bound to this UI item.
     *
     * @return the rule names
     */
    public List<String> getRuleNames();
}
