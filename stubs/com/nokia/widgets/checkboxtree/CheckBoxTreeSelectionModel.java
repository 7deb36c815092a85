// Stands in for the outside widget library.
package com.nokia.widgets.checkboxtree;

import javax.swing.tree.DefaultTreeSelectionModel;

/** The checked paths of a CheckBoxTree; getSelectionPaths() returns every checked node. */
public class CheckBoxTreeSelectionModel extends DefaultTreeSelectionModel
{
	public CheckBoxTreeSelectionModel()
	{
		setSelectionMode(DISCONTIGUOUS_TREE_SELECTION);
	}
}
