/*
 * Extends a Swing radio-button menu item with placement data and a rule-name list, kept in plain
 * fields behind the RelativeItem and RuledItem accessors. All eight constructors pass their
 * arguments, including the initial selected state, to JRadioButtonMenuItem and only then call
 * init, so the rule list exists once construction finishes.
 */
package com.nokia.em.poseidon.services.ui.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;

/**
 * Extends javax.swing.JRadioButtonMenuItem in order to enable relative location specifications
 * through the configuration attributes myRelativeItemName, myBeforeRelativeItem and myIndex.
 * Besides this, a list of rule names can be bound to this component.
 *
 * @see javax.swing.JRadioButtonMenuItem
 */
public class PoseidonRadioButtonMenuItem extends JRadioButtonMenuItem implements RelativeItem, RuledItem {

    protected String myRelativeItemName;
    protected boolean myBeforeRelativeItem;
    protected List<String> myRuleNames;
    /**
     * Defaults to -1 until setIndex runs; getIndex returns whatever was last stored.
     */
    protected int myIndex = -1;

    public PoseidonRadioButtonMenuItem() {
        super();
        init();
    }

    public PoseidonRadioButtonMenuItem(Icon icon) {
        super(icon);
        init();
    }

    public PoseidonRadioButtonMenuItem(String text) {
        super(text);
        init();
    }

    public PoseidonRadioButtonMenuItem(Action a) {
        super(a);
        init();
    }

    public PoseidonRadioButtonMenuItem(String text, Icon icon) {
        super(text, icon);
        init();
    }

    public PoseidonRadioButtonMenuItem(Icon icon, boolean selected) {
        super(icon, selected);
        init();
    }

    public PoseidonRadioButtonMenuItem(String text, boolean selected) {
        super(text, selected);
        init();
    }

    public PoseidonRadioButtonMenuItem(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
        init();
    }

    /**
     * Gives each instance its own empty list. A subclass override that omits this assignment
     * leaves myRuleNames null.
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
     * Replaces the current list rather than appending to it. "a;b;" yields [a, b] because split
     * drops trailing empty strings, while ";a" yields an empty first entry. A null argument throws
     * NullPointerException.
     */
    public void setRules(String myRuleNames) {
        this.myRuleNames = Arrays.asList(myRuleNames.split(DELIM_CHAR));
    }

    public List<String> getRuleNames() {
        return myRuleNames;
    }
}
