package com.nokia.em.poseidon.gui.raml.edit;

/**
 * Combo item
 */
public class RAMLComboBoxItem {
    private String myDisplay;

    private RAMLNode myNode;

    public RAMLComboBoxItem(RAMLNode node) {
        // The display text is copied when the item is built; a later change of the node name is
        // not reflected until setDisplay is called.
        myDisplay = node.getName();
        myNode = node;
    }

    /**
     * @return Returns the display.
     */
    public String getDisplay() {
        return myDisplay;
    }

    /**
     * @param display The display to set.
     */
    public void setDisplay(String display) {
        myDisplay = display;
    }

    /**
     * @return Returns the node.
     */
    public RAMLNode getNode() {
        return myNode;
    }

    /**
     * @param node The node to set.
     */
    public void setNode(RAMLNode node) {
        myNode = node;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // The combo box shows items through toString, so this value is what the user sees.
        return myDisplay;
    }

}
