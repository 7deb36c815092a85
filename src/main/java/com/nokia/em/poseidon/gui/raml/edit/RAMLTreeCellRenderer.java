/*
 * Renders tree rows for RAMLNode values after the default rendering, then sets the row icon from a
 * caller-supplied validity map: a warning icon for nodes mapped to false, and otherwise a blank
 * icon built from the warning icon's dimensions.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.widgets.icons.CommonIcons;
import com.nokia.widgets.icons.PEmptyIcon;
import com.nokia.widgets.tree.PDefaultTreeCellRenderer;

import java.awt.Component;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;

public class RAMLTreeCellRenderer extends PDefaultTreeCellRenderer {

	private final ImageIcon WARNING_ICON = CommonIcons.getWarningIcon();
	private final Icon PLACEHOLDER_ICON = new PEmptyIcon(
			WARNING_ICON.getIconHeight(), WARNING_ICON.getIconWidth());
	protected JLabel myLabel;
	protected RAMLNode myNode;
	/**
	 * The constructor replaces this map with the caller's own map, so lookups use that map's key
	 * rules and later changes by the caller apply to rows rendered afterwards.
	 */
	private Map<RAMLNode, Boolean> myRAMLNodeValidity = new IdentityHashMap<RAMLNode, Boolean>();

	public RAMLTreeCellRenderer(Map<RAMLNode, Boolean> ramlNodeValidity) {
		super();
		
		myRAMLNodeValidity = ramlNodeValidity;
	}
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree,Object value, 
			boolean sel,boolean expanded,boolean leaf, int row,
			boolean focus) {
		Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
		myLabel = (JLabel) c;
		// Every row value must be a RAMLNode; any other value throws ClassCastException.
		myNode = (RAMLNode) value;
		myLabel.setName(myNode.getName());
		myLabel.setToolTipText(null);
		// A node with no entry in the map gets the blank icon, the same as a valid node.
		Boolean isValid = myRAMLNodeValidity.get(myNode);
		if (isValid != null) {
			myLabel.setIcon(isValid ? PLACEHOLDER_ICON : WARNING_ICON);
		} else {
			myLabel.setIcon(PLACEHOLDER_ICON);
		}
		return myLabel;
	}
}
