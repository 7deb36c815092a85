package com.nokia.em.poseidon.frameworks.tree;

import java.util.List;

/**
 * A branch node is a tree node with (or ready to accept) child nodes.
 */
public interface BranchNode extends Node
{
	/**
	 * Add an existing child node to this parent node. If the node to add already has a parent it will
	 * be removed from its current parent before being added to the new one.
	 *
	 * @param child A child node to add to this parent node.
	 */
	void add(Node child);

	/**
	 * Create and add a new child branch node to this parent with a weight of zero. The created node
	 * will be added to this node.
	 *
	 * @return The newly created branch node.
	 */
	BranchNode createBranch();

	/**
	 * Create and add a new child branch node to this parent with the given weight. The created node
	 * will be added to this node after creation.
	 *
	 * @return The newly created branch node.
	 */
	BranchNode createBranch(int weight);

	/**
	 * Get immediate child nodes of this parent.
	 *
	 * @return The list of immediate children of this branch node, or an empty list if there are no
	 * children.
	 */
	List<Node> getChildren();

	/**
	 * Remove a child node from this parent.
	 *
	 * @param child The child node to remove from this parent.
	 */
	void remove(Node child);

}
