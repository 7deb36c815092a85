package com.nokia.em.poseidon.frameworks.tree;

/**
 * This interface defines a tree node. Children of a branch are kept sorted by their weight.
 *
 * @see RootNode
 */
public interface Node
{
	/**
	 * Search this node and any descendants for the given target.
	 *
	 * @param target The target object for the search.
	 * @return Found object, or <code>null</code> if not found.
	 */
	Object find(Object target);

	/**
	 * Find a node with the given identity, starting at this node.
	 *
	 * @param id The identity of the node to find.
	 * @return The node with the given identity, or <code>null</code> if not found.
	 */
	Node findNode(String id);

	/**
	 * Returns the optional identity for this node.
	 *
	 * @return The identity of this node, or <code>null</code> if it has none.
	 */
	String getId();

	/**
	 * Get the parent of this node. <code>null</code> will be returned if this node does not have any
	 * parent.
	 *
	 * @return The parent of this node, or <code>null</code> if there is none.
	 */
	BranchNode getParent();

	/**
	 * Get the path from the topmost ancestor down to this node.
	 *
	 * @return An array where the first element is the topmost ancestor and the last element is this
	 * node.
	 */
	Node[] getPath();

	/**
	 * Get the root node of this tree.
	 *
	 * @return The root node, or <code>null</code> if this node is not part of a tree.
	 */
	RootNode getRoot();

	/**
	 * Get the weight used for sorting this node among its siblings.
	 *
	 * @return Returns the weight used for this node, or zero if none is applied.
	 */
	int getWeight();

	/**
	 * Set the identity for this instance.
	 *
	 * @param id An optional identity for this node.
	 */
	void setId(String id);

	/**
	 * Set a new parent for this instance. The node is removed from its previous parent.
	 *
	 * @param parent The new parent for this instance. The parent must not be <code>null</code>.
	 */
	void setParent(BranchNode parent);

	/**
	 * Set the weight for this node. The weight is used for sorting the node among its siblings on the
	 * same tree level.
	 *
	 * @param weight The weight to use for this node.
	 */
	void setWeight(int weight);
}
