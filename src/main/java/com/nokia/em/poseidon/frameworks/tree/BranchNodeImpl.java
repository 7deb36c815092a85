package com.nokia.em.poseidon.frameworks.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Children are kept sorted by weight in ascending order. Every add and every weight change made
 * through the root re-sorts the parent's list.
 */
class BranchNodeImpl extends AbstractNode implements BranchNode
{
	private final List<AbstractNode> myImmediateChildren = new ArrayList<>(10);

	/**
	 * Create a new instance.
	 */
	public BranchNodeImpl()
	{
	}

	/**
	 * Create a new instance.
	 *
	 * @param parent The parent node.
	 * @param weight The node's weight.
	 */
	public BranchNodeImpl(BranchNodeImpl parent,
						  int weight)
	{
		super(parent, weight);
	}

	/**
	 * Add an existing child node to this parent node. If the node has an existing parent it will be
	 * removed from its current parent.
	 *
	 * @param child A child node to add to this parent node.
	 * @see BranchNode#add(Node)
	 */
	@Override
	public void add(Node child)
	{
		RootNode root = getRoot();

		if (root == null)
		{
			TreeHelper.addChild(this, (AbstractNode)child);
		}
		else
		{
			root.add(this, child);
		}

	}

	/**
	 * Create and add a new child branch node to this parent with a weight of zero. The created node
	 * will be added as child to this node.
	 *
	 * @return The newly created branch node.
	 * @see BranchNode#createBranch()
	 */
	@Override
	public BranchNode createBranch()
	{
		return TreeFactory.createBranch(this);
	}

	/**
	 * Create and add a new child branch node to this parent with the given weight. The created node
	 * will be added as child to this node.
	 *
	 * @return The newly created branch node.
	 * @see BranchNode#createBranch(int)
	 */
	@Override
	public BranchNode createBranch(int weight)
	{
		return TreeFactory.createBranch(this, weight);
	}

	/**
	 * Search this node's descendants for the given target.
	 *
	 * @param target The target object for the search.
	 * @return Found object, or <code>null</code> if not found.
	 * @see BranchNode#find(Object)
	 */
	@Override
	public Object find(Object target)
	{
		RootNode root = getRoot();

		return root == null  ? findImpl(target) : root.find(this, target);
	}

	/**
	 * Searches this node and its descendants for a node with the given identity.
	 *
	 * @param id The identity to search for.
	 * @return The node with the given identity, or <code>null</code> if not found.
	 * @see BranchNode#findNode(String)
	 */
	@Override
	public Node findNode(String id)
	{
		RootNode root = getRoot();

		return root == null  ? findNodeImpl(id) : root.findNode(this, id);
	}

	/**
	 * Get immediate child nodes of this parent.
	 *
	 * @return A new list with the immediate children of this branch node, or an empty list if there
	 * are no children.
	 */
	@Override
	public List<Node> getChildren()
	{
		RootNode root = getRoot();

		// Returns a copy, so callers cannot change the internal list.
		return root == null  ? new ArrayList<Node>(myImmediateChildren) : root.getChildrenOf(this);
	}

	/**
	 * Remove a child node from this parent.
	 *
	 * @param child The child node to remove from this parent.
	 * @see BranchNode#remove(Node)
	 */
	@Override
	public void remove(Node child)
	{
		RootNode root = getRoot();

		if (root == null)
		{
			TreeHelper.removeChild(this, (AbstractNode)child);
		}
		else
		{
			root.remove(this, child);
		}
	}

	/**
	 * Depth-first search from the last child to the first, which is the highest weight first. The
	 * first non-null result wins.
	 */
	Object findImpl(Object target)
	{
		int i = myImmediateChildren.size();

		while (--i >= 0)
		{
			AbstractNode child = myImmediateChildren.get(i);
			// Branches recurse through findImpl so that nested searches do not go back through the
			// root and its lock.
			Object object = child instanceof BranchNodeImpl
						  ? ((BranchNodeImpl)child).findImpl(target) : child.find(target);

			if (object != null)
			{
				return object;
			}
		}

		return null;
	}

	/**
	 * Breadth-first by level: this node first, then every immediate child, and only then the
	 * sub-branches. A shallower match therefore beats a deeper one.
	 */
	Node findNodeImpl(String id)
	{
		// A null id throws NullPointerException.
		if (id.equals(getIdImpl()))
		{
			return this;
		}

		List<BranchNodeImpl> branches = new ArrayList<>(myImmediateChildren.size());

		for (int i = myImmediateChildren.size(); --i >= 0;)
		{
			AbstractNode child = myImmediateChildren.get(i);

			// getId() may go through the root. Under a synchronised root this re-enters the same
			// lock, which is reentrant.
			if (id.equals(child.getId()))
			{
				return child;
			}

			if (child instanceof BranchNodeImpl)
			{
				branches.add((BranchNodeImpl)child);
			}
		}

		for (BranchNodeImpl branch : branches)
		{
			Node node = branch.findNodeImpl(id);

			if (node != null)
			{
				return node;
			}
		}

		return null;
	}

	List<AbstractNode> getChildrenImpl()
	{
		// Returns the live list. Changing it without calling sortChildren breaks the weight
		// ordering.
		return myImmediateChildren;
	}

	void sortChildren()
	{
		Collections.sort(myImmediateChildren);
	}
}
