/*
 * Wraps a Swing JMenuItem with placement fields (relative item name, before/after flag, index) and
 * a rule-name list. Each constructor forwards to the matching JMenuItem constructor, including the
 * text-and-mnemonic form, and then runs init to create the empty rule list.
 */
package com.nokia.em.poseidon.services.ui.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Extends javax.swing.JMenuItem in order to add some bits
 * of extended behavior - enabled by implementing the interfaces RelativeItem and RuledItem.
 *
 * @see javax.swing.JMenuItem
 * @see com.nokia.em.poseidon.services.ui.items.RelativeItem
 * @see com.nokia.em.poseidon.services.ui.items.RuledItem
 */
public class PoseidonMenuItem extends JMenuItem implements RelativeItem, RuledItem {

    protected String myRelativeItemName;
    protected boolean myBeforeRelativeItem;
    protected List<String> myRuleNames;
    protected int myIndex = -1;

    public PoseidonMenuItem() {
        super();
        init();
    }

    public PoseidonMenuItem(Icon icon) {
        super(icon);
        init();
    }

    public PoseidonMenuItem(String s) {
        super(s);
        init();
    }

    public PoseidonMenuItem(Action a) {
        super(a);
        init();
    }

    public PoseidonMenuItem(String text, Icon icon) {
        super(text, icon);
        init();
    }

    public PoseidonMenuItem(String text, int mnemonic) {
        super(text, mnemonic);
        init();
    }

    /**
     * This method is protected and not final, so a subclass may replace it. The replacement runs
     * after super(...) and must set myRuleNames itself.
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
     * For input "rule1;rule2" this yields [rule1, rule2]. The new list is backed by the split
     * array, so set works but add and remove throw UnsupportedOperationException.
     */
    public void setRules(String myRuleNames) {
        this.myRuleNames = Arrays.asList(myRuleNames.split(DELIM_CHAR));
    }

    /**
     * Returns the field itself, not a copy, so a caller can alter the stored list.
     */
    public List<String> getRuleNames() {
        return myRuleNames;
    }
}
