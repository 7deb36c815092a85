/*
 * Declares the calls a tree view offers its users: showing and enabling its save, print, help and
 * search controls, setting the title, turning expand-all and collapse-all on or off, setting the
 * number of tree levels they act on, and enabling the tree itself. It also covers adding custom
 * actions and tool buttons, passing context-specific tooltip data, and adding or removing
 * main-level nodes.
 */
package com.nokia.em.poseidon.gui.treeview;

import com.nokia.widgets.buttons.PToolButton;

import javax.swing.Action;

public interface PTreeViewUI {
	
	//Show
	
	public abstract void setSaveVisible(boolean visible);

	public abstract void setPrintVisible(boolean visible);

	public abstract void setHelpVisible(boolean visible);

	public abstract void setSearchFieldVisible(boolean visible);

	//Enable
	
	public abstract void setSaveEnable(boolean enable);

	public abstract void setPrintEnable(boolean enable);

	public abstract void setHelpEnable(boolean enable);

	public abstract void setSearchFieldEnable(boolean enable);

	public abstract void setTitle(String title);

	public abstract void setExpandAllEnabled(boolean enable);

	public abstract void setCollapseAllEnabled(boolean enable);

	public abstract void setCollapseExpandTreeLevels(int levels);

	public abstract void setTreeViewTreeEnabled(boolean enable);

	public abstract void addCustomAction(Action action);

	public abstract void addCustomToolButton(PToolButton button);

	public abstract void setContextSpecificTooltipData(String data);

	public abstract void addMainLevelNodes(PAbstractNode[] nodes);

	public abstract void removeMainLevelNodes(PAbstractNode[] nodes);

}
