package com.nokia.em.poseidon.gui.treeview;

/**
* base class for modules main nodes of the tree
*
*/
public abstract class PAbstractTreeViewModel
	implements PTreeViewModel
{
	/**
	* the main level nodes that this model is holding
	*/
	protected PAbstractNode[] myMainLevelNodes = null;

	/**
	* Initializes the model. All the models should initialize from data given by the parameters.
	*
	* @param params
	*/
	public abstract void initialise(Object[] params);
	
	/**
	* Returns the main level nodes that this model is representing
	*
	* @return the main level nodes
	*/
	public PAbstractNode[] getMainLevelNodes()
	{
		// Returns the model's own array, not a copy. It stays null until a subclass assigns it.
		return myMainLevelNodes;
	}
}
