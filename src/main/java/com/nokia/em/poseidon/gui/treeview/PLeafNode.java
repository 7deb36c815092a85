package com.nokia.em.poseidon.gui.treeview;

/**
* This class implements a leaf node
*
*/
public class PLeafNode
	extends PAbstractNode
{
	/**
	 * A leaf starts with a null title and always sits at LEVEL_LEAF_NODE.
	 */
	public PLeafNode(boolean pSelected){
		super(null, pSelected, PAbstractNode.LEVEL_LEAF_NODE);
	}

	/**
	* Adds new nodes to the node
	* @param pChildren children node to be added
	* @throws UnsupportedOperationException if this is a leaf node
	*/
	public void addChildren(PAbstractNode[] pChildren)
		throws UnsupportedOperationException
	{
		// Every child-changing override throws, so a leaf never creates a child list and the
		// inherited getChildren returns null.
		throw new UnsupportedOperationException();
	}

	/**
	* Adds new node to the node
	* @param pChild child node to be added
	* @throws UnsupportedOperationException if this is a leaf node
	*/
	public void addChild(PAbstractNode pChild)
			throws UnsupportedOperationException
	{
		throw new UnsupportedOperationException();
	}

	/**
	* Adds new node to the node at the specified index
	* @param pChild child node to be added
	* @throws UnsupportedOperationException if this is a leaf node
	*/
	public void addChild(PAbstractNode pChild, int index)
			throws UnsupportedOperationException
	{
		throw new UnsupportedOperationException();
	}

	/**
	* Returns the child index for the given node
	*
	* @return child index
	* @throws UnsupportedOperationException if this is a leaf node
	*/
	public int getChildIndex(PAbstractNode child)
		throws UnsupportedOperationException
	{
		// The base class returns 0 for a node without children, but a leaf throws instead.
		throw new UnsupportedOperationException();
	}

	/**
	* removes a single node
	* @param pChild the node to be removed
	* @throws UnsupportedOperationException if this is a leaf node
	*/
	public void removeChild(PAbstractNode pChild)
		throws UnsupportedOperationException
	{
		throw new UnsupportedOperationException();
	}

	/**
	* removes a collection of nodes
	* @param pChildren the nodes to be removed
	* @throws UnsupportedOperationException if this is a leaf node
	*/
	public void removeChildren(PAbstractNode[] pChildren)
		throws UnsupportedOperationException
	{
		throw new UnsupportedOperationException();
		
	}

	/**
	 * Removes all children
	 *
	 * @throws UnsupportedOperationException if this is a leaf node
	 */
	public void removeChildren()
		throws UnsupportedOperationException
	{
		throw new UnsupportedOperationException();
	}

	/**
	* gets the save format of the node; leaf nodes dont have a save field.
	*/
	public Object[] getSaveFormat()
	{
		// Null marks that a leaf has nothing to save, so callers must handle it.
		return null;
	}

	/**
	* gets the print format of the node; leaf nodes dont have a print field.
	*/
	public Object[] getPrintFormat()
	{
		return null;
	}

	/**
	 * Get the value this node is holding. Leaf nodes hold no values.
	 *
	 * @return always null
	 */
	public String[] getValues()
	{
		// This overrides the base title cell, so a leaf yields null rather than a one-element
		// array.
		return null;
	}

}
