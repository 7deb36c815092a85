package com.nokia.em.poseidon.gui.treeview;

/**
 * Unified interface that is used in PTreeViewModels.
 * 
 */
public interface PTreeViewModel {

	/**
	 * Initialisation method for the model.
	 * 
	 * @param initParams
	 *            parameters
	 */
	void initialise(Object[] initParams);

	/**
	 * Gets the main level nodes.
	 * 
	 * @return main level nodes
	 */
	PAbstractNode[] getMainLevelNodes();

	/**
	 * Clears the model.
	 */
	void clearModel();
}
