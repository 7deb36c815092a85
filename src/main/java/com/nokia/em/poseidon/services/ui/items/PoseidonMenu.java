/*
 * Gives a Swing JMenu the same placement fields and rule-name list as the other items in this
 * package. The no-argument constructor relies on the implicit JMenu() call before init. The rule
 * list can be replaced either by parsing a delimited string or by handing over a ready list.
 */
package com.nokia.em.poseidon.services.ui.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * Extends javax.swing.JMenu in order to add some bits of extended behavior - enabled by
 * implementing the interfaces RelativeItem and RuledItem.
 *
 * @see javax.swing.JMenu
 * @see com.nokia.em.poseidon.services.ui.items.RelativeItem
 * @see com.nokia.em.poseidon.services.ui.items.RuledItem
 */
public class PoseidonMenu extends JMenu implements RelativeItem, RuledItem {

    protected String myRelativeItemName;
    protected boolean myBeforeRelativeItem;
    protected List<String> myRuleNames;
    /**
     * Stays -1 until setIndex is called.
     */
    protected int myIndex = -1;

    public PoseidonMenu() {
        init();
    }

    public PoseidonMenu(Action a) {
        super(a);
        init();
    }

    public PoseidonMenu(String s, boolean b) {
        super(s, b);
        init();
    }

    public PoseidonMenu(String s) {
        super(s);
        init();
    }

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
     * A null argument throws NullPointerException. An empty string yields a one-element list
     * holding an empty string.
     */
    public void setRules(String myRuleNames) {
        this.myRuleNames = Arrays.asList(myRuleNames.split(DELIM_CHAR));
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getRuleNames. A null argument is kept as given.
     */
    public void setRuleNames(List<String> ruleNames) {
        myRuleNames = ruleNames;
    }

    public List<String> getRuleNames() {
        return myRuleNames;
    }
}
