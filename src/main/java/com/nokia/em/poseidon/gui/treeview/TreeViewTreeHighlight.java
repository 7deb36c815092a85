/*
 * Adds a row and a column to the path, text and offset kept by TreeHighlight, so a search hit can
 * point at one cell of a table node. Both default to -1, and the search field uses row -2 for
 * header-group hits. Equality and hash include row and column, so hits at the same path and offset
 * but in different cells stay distinct.
 */
package com.nokia.em.poseidon.gui.treeview;

import com.nokia.widgets.tree.TreeHighlight;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeViewTreeHighlight extends TreeHighlight {
	private int myRow = -1;
    private int myColumn = -1;

	public TreeViewTreeHighlight(TreePath path, int row, int column, String text, int index) {
		super(path, text, index);
        myRow = row;
        myColumn = column;
	}

	public int getColumn() {
		return myColumn;
	}

	public int getRow() {
		return myRow;
	}

	public void scrollToVisible(JTree tree) {
		// Only a PTreeViewTree can scroll to a row inside a node; any other tree is left as it is.
		if (tree instanceof PTreeViewTree) {
		    ((PTreeViewTree)tree).scrollRowToVisible(getPath(), getRow());
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + myColumn;
		result = prime * result + myRow;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		TreeViewTreeHighlight other = (TreeViewTreeHighlight) obj;
		if (myColumn != other.myColumn)
			return false;
		if (myRow != other.myRow)
			return false;
		return true;
	}

}
