// Stands in for the outside widget library.
package com.nokia.widgets.checkboxtree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** Tree with a check box on each node; a click toggles the node and its subtree. */
public class CheckBoxTree extends JTree
{
	private final CheckBoxTreeSelectionModel myChecks = new CheckBoxTreeSelectionModel();
	private boolean myDefaultIcons = true;

	public CheckBoxTree(DefaultMutableTreeNode root)
	{
		super(root);
		setCellRenderer(new CheckRenderer());
		addMouseListener(createHandler());
	}

	public CheckBoxTreeSelectionModel getCheckBoxTreeSelectionModel()
	{
		return myChecks;
	}

	public void setDefaultIcons(boolean defaultIcons)
	{
		myDefaultIcons = defaultIcons;
		repaint();
	}

	public boolean isCheckBoxEnabled(TreePath path)
	{
		return true;
	}

	protected Handler createHandler()
	{
		return new Handler(this);
	}

	/** Checks or unchecks the path with its subtree; unchecking also unchecks its ancestors, checking the last sibling checks the parent. */
	void toggle(TreePath path)
	{
		boolean check = !myChecks.isPathSelected(path);
		List<TreePath> paths = new ArrayList<TreePath>();
		Enumeration<?> nodes = ((DefaultMutableTreeNode) path.getLastPathComponent()).breadthFirstEnumeration();
		while (nodes.hasMoreElements())
		{
			paths.add(new TreePath(((DefaultMutableTreeNode) nodes.nextElement()).getPath()));
		}
		for (TreePath parent = path.getParentPath(); parent != null; parent = parent.getParentPath())
		{
			if (!check)
			{
				paths.add(parent);
			}
			else if (allChildrenCheckedBut(parent, paths))
			{
				paths.add(parent);
			}
		}
		TreePath[] array = paths.toArray(new TreePath[paths.size()]);
		if (check)
		{
			myChecks.addSelectionPaths(array);
		}
		else
		{
			myChecks.removeSelectionPaths(array);
		}
		repaint();
	}

	private boolean allChildrenCheckedBut(TreePath parent, List<TreePath> checking)
	{
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		for (int i = 0; i < node.getChildCount(); i++)
		{
			TreePath child = parent.pathByAddingChild(node.getChildAt(i));
			if (!myChecks.isPathSelected(child) && !checking.contains(child))
			{
				return false;
			}
		}
		return true;
	}

	/** Mouse handler toggling the check box of the clicked row. */
	public static class Handler extends MouseAdapter
	{
		private final CheckBoxTree myTree;

		public Handler(CheckBoxTree tree)
		{
			myTree = tree;
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			TreePath path = myTree.getPathForLocation(e.getX(), e.getY());
			if (path != null && myTree.isEnabled() && myTree.isCheckBoxEnabled(path) && e.getClickCount() <= 1)
			{
				myTree.toggle(path);
			}
		}
	}

	private class CheckRenderer extends JPanel implements TreeCellRenderer
	{
		private final JCheckBox myBox = new JCheckBox();
		private final DefaultTreeCellRenderer myLabel = new DefaultTreeCellRenderer();

		CheckRenderer()
		{
			super(new BorderLayout());
			setOpaque(false);
			myBox.setOpaque(false);
			add(myBox, BorderLayout.WEST);
			add(myLabel, BorderLayout.CENTER);
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus)
		{
			myLabel.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
			if (!myDefaultIcons)
			{
				myLabel.setIcon(null);
			}
			TreePath path = tree.getPathForRow(row);
			myBox.setSelected(path != null && myChecks.isPathSelected(path));
			myBox.setEnabled(tree.isEnabled() && path != null && isCheckBoxEnabled(path));
			return this;
		}
	}
}
