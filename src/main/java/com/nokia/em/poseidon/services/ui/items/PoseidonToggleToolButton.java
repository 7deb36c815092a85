/*
 * Builds on PToggleToolButton by adding a relative item name, a before/after flag, an index and a
 * rule-name list, each exposed through the RelativeItem and RuledItem accessors. Constructors
 * forward to the matching PToggleToolButton constructor and then call init. The no-argument
 * constructor relies on the implicit superclass call.
 */
package com.nokia.em.poseidon.services.ui.items;

import com.nokia.widgets.buttons.PToggleToolButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Extends com.nokia.widgets.buttons.PToggleToolButton in order to add
 * some bits of extended behavior - enabled by implementing the interfaces
 * RelativeItem and RuledItem.
 *
 * @see com.nokia.em.poseidon.services.ui.items.RelativeItem
 * @see com.nokia.widgets.buttons.PToggleToolButton
 */
public class PoseidonToggleToolButton extends PToggleToolButton implements RelativeItem, RuledItem {

    protected String myRelativeItemName;
    protected boolean myBeforeRelativeItem;
    protected List<String> myRuleNames;
    /**
     * Stays -1 unless setIndex is called.
     */
    protected int myIndex = -1;

    public PoseidonToggleToolButton() {
        init();
    }

    public PoseidonToggleToolButton(String text) {
        super(text);
        init();
    }

    public PoseidonToggleToolButton(String text, boolean selected) {
        super(text, selected);
        init();
    }

    public PoseidonToggleToolButton(Action a) {
        super(a);
        init();
    }

    public PoseidonToggleToolButton(Icon icon) {
        super(icon);
        init();
    }

    public PoseidonToggleToolButton(Icon icon, boolean selected) {
        super(icon, selected);
        init();
    }

    public PoseidonToggleToolButton(String text, Icon icon) {
        super(text, icon);
        init();
    }

    public PoseidonToggleToolButton(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
        init();
    }

    /**
     * Runs after the superclass constructor has finished. If it is overridden without assigning
     * myRuleNames, getRuleNames returns null.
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
     * The parameter shadows the field, so this.myRuleNames is the target. "x;y" becomes [x, y] in
     * a fixed-size list, and a null string throws NullPointerException.
     */
    public void setRules(String myRuleNames) {
        this.myRuleNames = Arrays.asList(myRuleNames.split(DELIM_CHAR));
    }

    /**
     * Hands out the stored list itself, so changes made by the caller affect this button.
     */
    public List<String> getRuleNames() {
        return myRuleNames;
    }
}
