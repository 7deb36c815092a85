package com.nokia.em.poseidon.frameworks.tree;

/**
 * Base for all tree nodes. Every public accessor asks getRoot() first: outside a tree it uses its
 * own fields, inside a tree it hands the call to the root, so a synchronised root can wrap every
 * change.
 */
abstract class AbstractNode implements Node, Comparable<AbstractNode>
{
	private String myId;
	private BranchNodeImpl myParent;
	private int myWeight;

	/**
	 * Create a new instance.
	 */
	public AbstractNode()
	{
	}

	/**
	 * Create a new instance.
	 *
	 * @param parent The parent node.
	 * @param weight The node's weight.
	 */
	public AbstractNode(BranchNode parent,
						int weight)
	{
		myWeight = weight;
		setParent(parent);
	}

	/**
	 * Compares this object with the specified object for order. Returns a negative integer, zero, or
	 * a positive integer as this object is less than, equal to, or greater than the specified object.
	 *
	 * @param other The other tree node object to be compared.
	 * @return A negative integer, zero, or a positive integer as this object is less than, equal to,
	 * or greater than the specified object.
	 * @see Comparable#compareTo(Object)
	 */
	@Override
	public int compareTo(AbstractNode other)
	{
		// Subtraction can overflow for weights far apart, for example Integer.MAX_VALUE against -1
		// gives a negative result, so such weights may sort in the wrong order.
		return myWeight - other.myWeight;
	}

	/**
	 * Find a node with the given identity. If this node is not part of a tree only this node's own
	 * identity is checked, otherwise the search is delegated to the root node.
	 *
	 * @param id The identity of the node to find.
	 * @return The node matching the specified identity, or <code>null</code> if not found.
	 * @see Node#findNode(String)
	 */
	@Override
	public Node findNode(String id)
	{
		RootNode root = getRoot();

		// Outside a tree only this node's own identity is compared. A null id throws
		// NullPointerException here.
		return root == null  ? (id.equals(myId)  ? this : null)
							 : root.findNode(this, id);
	}

	/**
	 * Returns the optional identity for this node.
	 *
	 * @return The identity of this node, or <code>null</code> if this node does not have an identity.
	 * @see Node#getId()
	 */
	@Override
	public String getId()
	{
		RootNode root = getRoot();

		return root == null  ? myId : root.getIdOf(this);
	}

	/**
	 * Get the parent of this node. <code>null</code> will be returned if this node does not have a
	 * parent.
	 *
	 * @return The parent of this node, or <code>null</code> if there is none.
	 * @see Node#getParent()
	 */
	@Override
	public BranchNode getParent()
	{
		RootNode root = getRoot();

		return root == null  ? myParent : root.getParentOf(this);
	}

	/**
	 * Get the path from the topmost ancestor down to this node.
	 *
	 * @return An array where the first element is the topmost ancestor and the last element is this
	 * node.
	 * @see Node#getPath()
	 */
	@Override
	public Node[] getPath()
	{
		RootNode root = getRoot();

		return root == null ? TreeHelper.getPath(this) : root.getPathTo(this);
	}

	/**
	 * Get the root node of this tree.
	 *
	 * @return The root node, or <code>null</code> if this node is not part of a tree.
	 * @see Node#getRoot()
	 */
	@Override
	public RootNode getRoot()
	{
		// A root is found only by climbing parents. RootNodeImpl overrides this to return itself
		// when it has no parent, which ends the climb.
		return myParent == null ? null : myParent.getRoot();
	}

	/**
	 * Get the weight used for sorting this node among its siblings.
	 *
	 * @return Returns the weight in this node, or zero if none is applied.
	 * @see Node#getWeight()
	 */
	@Override
	public int getWeight()
	{
		RootNode root = getRoot();

		return root == null  ? myWeight : root.getWeightOf(this);
	}

	/**
	 * Set the optional identity for this instance.
	 *
	 * @param id An optional identity for this node. Using the same identity for two or more nodes in
	 *           the same tree makes identity searches return only one of them.
	 * @see Node#setId(String)
	 */
	@Override
	public void setId(String id)
	{
		RootNode root = getRoot();

		if (root == null)
		{
			myId = id;
		}
		else
		{
			root.setIdFor(this, id);
		}
	}

	/**
	 * Set a new parent for this instance.
	 *
	 * @param parent The new parent for this instance.
	 * @see Node#setParent(BranchNode)
	 */
	@Override
	public void setParent(BranchNode parent)
	{
		// A null parent is rejected at once, before any state changes.
		if (parent == null)
		{
			throw new NullPointerException("setParent(): parent can not be null");
		}

		RootNode root = parent.getRoot();

		if (root == null)
		{
			// The cast means the parent must be a BranchNodeImpl. Any other BranchNode type throws
			// ClassCastException.
			TreeHelper.setParent(this, (BranchNodeImpl)parent);
		}
		else
		{
			root.setParentFor(this, parent);
		}
	}

	/**
	 * Set the weight for this node. The weight will be used to sort child nodes within a tree.
	 *
	 * @param weight The weight to use for this node.
	 * @see Node#setWeight(int)
	 */
	@Override
	public void setWeight(int weight)
	{
		RootNode root = getRoot();

		if (root == null)
		{
			myWeight = weight;
		}
		else
		{
			root.setWeightFor(this, weight);
		}
	}

	/**
	 * The *Impl accessors read and write the fields directly, with no root delegation. Only the
	 * root and TreeHelper should call them, so that synchronisation is not bypassed.
	 */
	String getIdImpl()
	{
		return myId;
	}

	BranchNodeImpl getParentImpl()
	{
		return myParent;
	}

	int getWeightImpl()
	{
		return myWeight;
	}

	void setIdImpl(String id)
	{
		myId = id;
	}

	void setParentImpl(BranchNodeImpl parent)
	{
		myParent = parent;
	}

	/**
	 * Returns true only if the weight really changed, so the root can skip re-sorting the siblings
	 * when it did not.
	 */
	boolean setWeightImpl(int weight)
	{
		int oldWeight = myWeight;
		myWeight = weight;

		return oldWeight != weight;
	}

}
