package com.nokia.em.poseidon.frameworks.tree;

import java.util.List;

/**
 * This is a special type of a branch node. Nodes that are part of a tree delegate their operations
 * to the tree's root node, which manages parents, identities and weights of the nodes.
 *
 * @see TreeFactory#createRoot()
 * @see TreeFactory#createSynchronisedRoot()
 */
public interface RootNode extends BranchNode
{
	/**
	 * Add an existing child node to the given parent node.
	 *
	 * @param parent The parent of the node to add.
	 * @param child A child node to add to this parent node.
	 * @see BranchNode#add(Node)
	 */
	void add(BranchNode parent,
			 Node child);

	/**
	 * Search the descendants of the given node for the given target.
	 *
	 * @param start The node whose descendants will be searched.
	 * @param target The target object for the search.
	 * @return Found object, or <code>null</code> if not found.
	 * @see Node#find(Object)
	 */
	Object find(BranchNode start,
				Object target);

	/**
	 * Searches for a node with the given identity, starting at the given node. If the start node is
	 * not a branch only its own identity is considered, otherwise the start node and all its
	 * descendants are searched.
	 *
	 * @param start The start point for the search.
	 * @param id The identity to search for.
	 * @return The node with the given identity, or <code>null</code> if not found.
	 * @see Node#findNode(String)
	 */
	Node findNode(Node start,
				  String id);

	/**
	 * Get the children of the given parent node.
	 *
	 * @param parent The node for which the children will be returned.
	 * @return A new list with the immediate children of the given parent node, or an empty list if
	 * the node has no children.
	 */
	List<Node> getChildrenOf(BranchNode parent);

	/**
	 * Get the identity of the given node. This is a optional value used for searching nodes within
	 * this tree.
	 *
	 * @param node The node for which the identity will be returned.
	 * @return The optional identity of the given node, <code>null</code> if the node does not have an
	 * identity.
	 */
	String getIdOf(Node node);

	/**
	 * Get the parent of the given child node.
	 *
	 * @param child The child node for which the parent will be returned.
	 * @return The parent of the given child node, <code>null</code> if the given node has no parent.
	 */
	BranchNode getParentOf(Node child);

	/**
	 * Get the path from the topmost ancestor down to the given node.
	 *
	 * @param node The node for which the path will be returned.
	 * @return An array where the first element is the topmost ancestor and the last element is the
	 * given node.
	 * @see Node#getPath()
	 */
	Node[] getPathTo(Node node);

	/**
	 * Get the weight used for sorting the given node within this tree.
	 *
	 * @param node The node for which the weight will be returned.
	 * @return Returns the weight used for this node, or zero if none is applied.
	 */
	int getWeightOf(Node node);

	/**
	 * Remove a child node from the given parent.
	 *
	 * @param parent The parent to remove the child from.
	 * @param child The child node to remove from the parent.
	 * @see BranchNode#remove(Node)
	 */
	void remove(BranchNode parent,
				Node child);

	/**
	 * Set the identity for the given node.
	 *
	 * @param node The node for which the identity will be set.
	 * @param id An optional identity for this node. Using the same identity for two or more nodes in
	 *           the same tree makes identity searches return only one of them.
	 */
	void setIdFor(Node node,
				  String id);

	/**
	 * Move a node to another parent.
	 *
	 * @param node The node for which the parent will be set.
	 * @param parent The new parent of the node.
	 */
	void setParentFor(Node node,
					  BranchNode parent);

	/**
	 * Set the weight for a given node. The weight is used for ordering the node among its siblings.
	 *
	 * @param node The node for which the weight will be set.
	 * @param weight The new weight of the node.
	 */
	void setWeightFor(Node node,
					  int weight);

}
