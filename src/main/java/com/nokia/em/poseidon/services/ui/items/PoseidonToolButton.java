/*
 * Adds placement fields and a rule-name list to a PToolButton, read and written through the
 * RelativeItem and RuledItem accessors. Each of the five constructors forwards to PToolButton
 * (implicitly for the no-argument one) and then calls init to create the empty rule list.
 */
package com.nokia.em.poseidon.services.ui.items;

import com.nokia.widgets.buttons.PToolButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Extends com.nokia.widgets.buttons.PToolButton in order to
 * add some bits of extended behavior - enabled by implementing the interfaces
 * RelativeItem and RuledItem.
 *
 * @see com.nokia.em.poseidon.services.ui.items.RelativeItem
 * @see com.nokia.widgets.buttons.PToolButton
 */
public class PoseidonToolButton extends PToolButton implements RelativeItem, RuledItem {

    protected String myRelativeItemName;
    protected boolean myBeforeRelativeItem;
    protected List<String> myRuleNames;
    /**
     * Stays -1 until setIndex stores a value.
     */
    protected int myIndex = -1;

    public PoseidonToolButton() {
        init();
    }

    public PoseidonToolButton(String text) {
        super(text);
        init();
    }

    public PoseidonToolButton(Action a) {
        super(a);
        init();
    }

    public PoseidonToolButton(Icon icon) {
        super(icon);
        init();
    }

    public PoseidonToolButton(String text, Icon icon) {
        super(text, icon);
        init();
    }

    /**
     * A subclass override must still assign myRuleNames, or getRuleNames returns null.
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
     * Splitting uses the ";" regex, so "a;;b" gives [a, "", b]. The resulting list cannot grow or
     * shrink, unlike the initial ArrayList.
     */
    public void setRules(String myRuleNames) {
        this.myRuleNames = Arrays.asList(myRuleNames.split(DELIM_CHAR));
    }

    /**
     * Returns the stored list rather than a copy.
     */
    public List<String> getRuleNames() {
        return myRuleNames;
    }
}
