package com.nokia.em.poseidon.gui.raml.edit;

/**
 * Listener that can be used to when tree node is selected.
 * 
 */
public interface RAMLTreeListener
{
    /**
     * Called when new child has been added under the selected node.
     * 
     * @param node Child that was added
     */
	void childAdded(RAMLNode node);
	
	/**
	 * Called when node has been removed.
	 * 
	 * @param node Node that removed
	 */
	void childRemoved(RAMLNode node);

    /**
     * Called when selection has changed.
     * 
     * @param node Selected node
     */
    void selectionChanged(RAMLNode node);
}
