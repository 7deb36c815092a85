package com.nokia.em.poseidon.services.ui.items;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The UI container base class. It provides a possibility to
 * register action, rule and operation packages.
 *
 */
public class UI extends Container {

    /**
     * This is a regex for String.split. A trailing separator is dropped, so "a;b;" gives [a, b].
     */
    public final static String DELIM_CHAR = ";";
    protected List<String> myActionPackages;
    protected List<String> myRulePackages;
    protected List<String> myOperationPackages;

    /**
     * It instantiates the following:
     * list of action packages,
     * list of rules packages,
     * list of operation packages.
     */
    public UI() {
        // The lists start empty, so the getters return an empty list rather than null until a
        // setter runs.
        myActionPackages = new ArrayList<String>();
        myRulePackages = new ArrayList<String>();
        myOperationPackages = new ArrayList<String>();
    }

    /**
     * Returns the action packages.
     *
     * @return The action packages.
     */
    public List<String> getActionPackages() {
        return myActionPackages;
    }

    /**
     * Sets the action packages.
     *
     * @param actionPackages The new action packages.
     */
    public void setActionPackages(String actionPackages) {
        // The result is a fixed-size list backed by the split array, so later adds throw. A null
        // argument throws. An empty string gives a list holding one empty string.
        myActionPackages = Arrays.asList(actionPackages.split(DELIM_CHAR));
    }

    /**
     * Returns the rule packages.
     *
     * @return The rule packages.
     */
    public List<String> getRulePackages() {
        return myRulePackages;
    }

    /**
     * Sets the rule packages.
     *
     * @param rulePackages The new rule packages.
     */
    public void setRulePackages(String rulePackages) {
        // The same split rules apply: the list is fixed-size, a null argument throws, and an empty
        // string gives one empty entry.
        myRulePackages = Arrays.asList(rulePackages.split(DELIM_CHAR));
    }

    /**
     * Returns the operation packages.
     *
     * @return The operation packages.
     */
    public List<String> getOperationPackages() {
        return myOperationPackages;
    }

    /**
     * Sets the operation packages.
     *
     * @param operationPackage The new operation packages.
     */
    public void setOperationPackages(String operationPackage) {
        // The same split rules apply: the list is fixed-size, a null argument throws, and an empty
        // string gives one empty entry.
        myOperationPackages = Arrays.asList(operationPackage.split(DELIM_CHAR));
    }
}
