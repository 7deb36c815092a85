package com.nokia.em.poseidon.gui.treeview;

/**
 * Listener told when a tree view is closed and its controller destroyed.
 */
public interface PTreeViewCloseListener {

    /**
     * Called once when the tree view closes.
     */
    void treeViewClosed();
}
