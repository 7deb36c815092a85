package com.nokia.em.poseidon.frameworks.tree;

import java.util.List;

public final class TreeFactory
{
	/**
	 * Create and add a new child branch node to the given parent node with a weight of zero. The
	 * created node will be added as a child to this node.
	 *
	 * @param parent The parent node to which the new branch will be added to.
	 * @return The newly created branch node. If the given parent node is part of a tree the new branch
	 * will be added to that tree.
	 */
	public static BranchNode createBranch(BranchNode parent)
	{
		// Weight zero is the default.
		return createBranch(parent, 0);
	}

	/**
	 * Create and add a new child branch node to the given parent node with the given weight. The
	 * created node will be added as a child to this node.
	 *
	 * @param parent The parent node to which the new branch will be added to.
	 * @param weight The weight to use for the new node.
	 * @return The newly created branch node. If the given parent node is part of a tree the new branch
	 * will be added to that tree.
	 */
	public static BranchNode createBranch(BranchNode parent,
										  int weight)
	{
		// The cast means the parent must be a BranchNodeImpl. The constructor attaches the new
		// node at once through setParent, so the new branch always has a parent.
		return new BranchNodeImpl((BranchNodeImpl)parent, weight);
	}

	/**
	 * Create a new root node without synchronisation.
	 *
	 * @return The new root node.
	 * @see #createSynchronisedRoot()
	 * @see RootNode
	 */
	public static RootNode createRoot()
	{
		return new RootNodeImpl();
	}

	/**
	 * Create a new root node whose operations are synchronised on the root node instance.
	 *
	 * @return The new root node.
	 * @see #createRoot()
	 * @see RootNode
	 */
	public static RootNode createSynchronisedRoot()
	{
		return new SynchronisedRootNodeImpl();
	}

	/**
	 * Debug information about the tree with the given root node.
	 *
	 * @param root The root node for the tree to debug.
	 * @return String representation of the whole tree.
	 */
	public static String debug(RootNode root)
	{
		return debug(new StringBuilder(), root, 0).toString();
	}

	/**
	 * Not instantiable.
	 */
	private TreeFactory()
	{
	}

	/**
	 * Debug the given tree node.
	 *
	 * @param output Debug output information buffer.
	 * @param node The node to debug.
	 * @param indent Number of blank spaces added at the start of the line for this node.
	 * @return The given output buffer.
	 */
	private static StringBuilder debug(StringBuilder output,
									   Node node,
									   int indent)
	{
		indent(output, indent);
		// Output format is "(weight) class name", one line per node, indented two spaces per
		// level.
		output.append('(').append(node.getWeight()).append(") ");
		output.append(node.getClass().getName()).append('\n');

		if (node instanceof BranchNode)
		{
			final List<Node> children = ((BranchNode)node).getChildren();

			// Children are written from last to first, so the highest weight appears first. This
			// matches the order findImpl searches in.
			for (int i = children.size(); --i >= 0;)
			{
				debug(output, children.get(i), indent + 2);
			}
		}

		return output;
	}

	/**
	 * Add indentation to string output.
	 *
	 * @param output Output buffer to add indentation to.
	 * @param size The number of blank spaces to add to the given buffer.
	 */
	private static void indent(StringBuilder output,
							   int size)
	{
		for (int i = size; --i >= 0;)
		{
			output.append(' ');
		}
	}

}
