/*
 * Adds placement data (a relative item name, a before/after flag and an index) and a list of rule
 * names to a Swing check-box menu item. Each value is held in a plain field that the RelativeItem
 * and RuledItem accessors read and write. Every constructor delegates to the matching
 * JCheckBoxMenuItem constructor and then calls init.
 */
package com.nokia.em.poseidon.services.ui.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

/**
 * Extends javax.swing.JCheckBoxMenuItem in order to enable relative location specifications
 * through the configuration attributes myRelativeItemName, myBeforeRelativeItem and myIndex.
 * Besides this, a list of rule names can be bound to this component.
 */
public class PoseidonCheckBoxMenuItem extends JCheckBoxMenuItem implements RelativeItem, RuledItem {

    protected String myRelativeItemName;
    protected boolean myBeforeRelativeItem;
    protected List<String> myRuleNames;
    protected int myIndex = -1;

    public PoseidonCheckBoxMenuItem() {
        super();
        init();
    }

    public PoseidonCheckBoxMenuItem(Icon icon) {
        super(icon);
        init();
    }

    public PoseidonCheckBoxMenuItem(String text) {
        super(text);
        init();
    }

    public PoseidonCheckBoxMenuItem(Action a) {
        super(a);
        init();
    }

    public PoseidonCheckBoxMenuItem(String text, Icon icon) {
        super(text, icon);
        init();
    }

    public PoseidonCheckBoxMenuItem(String text, boolean b) {
        super(text, b);
        init();
    }

    public PoseidonCheckBoxMenuItem(String text, Icon icon, boolean b) {
        super(text, icon, b);
        init();
    }

    /**
     * Runs after the superclass constructor, so the rule list starts as an empty mutable
     * ArrayList. An override that skips this assignment leaves getRuleNames returning null.
     */
    protected void init() {
        myRuleNames = new ArrayList<String>();
    }

    public String getRelativeItemName() {
        return myRelativeItemName;
    }

    public void setRelativeItemName(String relativeComponentId) {
        this.myRelativeItemName = relativeComponentId;
    }

    public boolean isBeforeRelativeItem() {
        return myBeforeRelativeItem;
    }

    public void setBeforeRelativeItem(boolean beforeRelativeComponent) {
        this.myBeforeRelativeItem = beforeRelativeComponent;
    }

    public void setIndex(int index) {
        myIndex = index;
    }

    public int getIndex() {
        return myIndex;
    }

    /**
     * Splits on the ";" regex, so "a;b" gives [a, b] and a trailing ";" adds nothing. The
     * Arrays.asList result is fixed-size, unlike the list that init creates.
     */
    public void setRules(String myRuleNames) {
        this.myRuleNames = Arrays.asList(myRuleNames.split(DELIM_CHAR));
    }

    public List<String> getRuleNames() {
        return myRuleNames;
    }
}
