/*
 * Gives a tool-bar separator a relative item name, a before/after flag and an index so it can be
 * placed relative to other items. Unlike the buttons, it has no rule list and does not implement
 * RuledItem.
 */
package com.nokia.em.poseidon.services.ui.items;

import javax.swing.JToolBar;

/**
 * Extends javax.swing.JToolBar$Separator in order to add some bits of
 * extended behavior - enabled by implementing the interface RelativeItem.
 *
 * @see javax.swing.JToolBar
 * @see com.nokia.em.poseidon.services.ui.items.RelativeItem
 */
public class PoseidonToolBarSeparator extends JToolBar.Separator implements RelativeItem {

    protected String myRelativeItemName;
    protected boolean myBeforeRelativeItem;
    /**
     * Holds -1 until setIndex is called; none of the setters validates its argument.
     */
    protected int myIndex = -1;

    public PoseidonToolBarSeparator() {
        super();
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
}
