// Stands in for the outside widget library.
package com.nokia.widgets.tree;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeUtils
{
	private TreeUtils()
	{
	}

	/** Expands or collapses the whole subtree at the path. */
	public static void expand(JTree tree, TreePath path, boolean expand)
	{
		expand(tree, path, expand, Integer.MAX_VALUE);
	}

	/** Expands the path and its descendants down to the given number of levels, or collapses them all. */
	public static void expand(JTree tree, TreePath path, boolean expand, int levels)
	{
		TreeModel model = tree.getModel();
		Object node = path.getLastPathComponent();
		if (levels > 0)
		{
			for (int i = 0; i < model.getChildCount(node); i++)
			{
				expand(tree, path.pathByAddingChild(model.getChild(node, i)), expand, levels - 1);
			}
		}
		if (model.isLeaf(node))
		{
			return;
		}
		if (expand && levels > 0)
		{
			tree.expandPath(path);
		}
		else if (!expand)
		{
			tree.collapsePath(path);
		}
	}

	/** Number of nodes in the tree model, the root included. */
	public static int getTreeNodeCount(JTree tree)
	{
		TreeModel model = tree.getModel();
		return model.getRoot() == null ? 0 : count(model, model.getRoot());
	}

	private static int count(TreeModel model, Object node)
	{
		int count = 1;
		for (int i = 0; i < model.getChildCount(node); i++)
		{
			count += count(model, model.getChild(node, i));
		}
		return count;
	}
}
