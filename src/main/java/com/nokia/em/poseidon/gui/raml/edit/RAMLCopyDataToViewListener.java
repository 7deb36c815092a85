package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.widgets.checkboxtree.CheckBoxTreeSelectionModel;

/**
 * Callbacks from RAMLCopyDataToView; all registered listeners are called in the order they were
 * added.
 */
public interface RAMLCopyDataToViewListener {

    /**
     * void startCopyDataTo method
     *
     * Start copying the data
     *
     * @param selectionModel
     *            CheckBoxTreeSelectionModel, store the tree selection
     * @param copyChildMOsSelected
     *            boolean, if copy the child MOs
     * @param copyChildListsSelected
     *            boolean, if copy the child lists
     */
    void startCopyDataTo(CheckBoxTreeSelectionModel selectionModel, boolean copyChildMOsSelected,
            boolean copyChildListsSelected);

    /**
     * check the status of the copy button according to the tree status
     *
     * @param selectionModel
     *            CheckBoxTreeSelectionModel, store the tree selection
     */
    void checkCopyButtonStatus(CheckBoxTreeSelectionModel selectionModel);
}
