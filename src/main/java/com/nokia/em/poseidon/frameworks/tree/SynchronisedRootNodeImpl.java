/*
 * Root whose tree operations lock on the root instance, each override just calling the inherited
 * method inside a synchronized one. Calls that attached nodes forward to the root, such as add,
 * remove, setWeight or getChildren, therefore also run under this lock.
 */
package com.nokia.em.poseidon.frameworks.tree;

import java.util.List;

final class SynchronisedRootNodeImpl extends RootNodeImpl
{
	/**
	 * The whole move, from detaching the child from its old parent to inserting and re-sorting,
	 * happens inside one lock.
	 */
	@Override
	public synchronized void add(BranchNode parent,
								 Node child)
	{
		super.add(parent, child);
	}

	@Override
	public synchronized void add(Node child)
	{
		// Reaches the two-argument add through getRoot and root.add; intrinsic locks are
		// reentrant, so taking the same monitor again does not block.
		super.add(child);
	}

	@Override
	public synchronized BranchNode createBranch()
	{
		return super.createBranch();
	}

	@Override
	public synchronized BranchNode createBranch(int weight)
	{
		return super.createBranch(weight);
	}

	@Override
	public synchronized Object find(BranchNode start,
									Object target)
	{
		return super.find(start, target);
	}

	@Override
	public synchronized Object find(Object target)
	{
		return super.find(target);
	}

	/**
	 * findNodeImpl calls getId on each child, which re-enters getIdOf on this root while the lock
	 * is held.
	 */
	@Override
	public synchronized Node findNode(Node start,
									  String id)
	{
		return super.findNode(start, id);
	}

	@Override
	public synchronized Node findNode(String id)
	{
		return super.findNode(id);
	}

	@Override
	public synchronized List<Node> getChildren()
	{
		return super.getChildren();
	}

	@Override
	public synchronized List<Node> getChildrenOf(BranchNode parent)
	{
		return super.getChildrenOf(parent);
	}

	@Override
	public synchronized String getId()
	{
		return super.getId();
	}

	@Override
	public synchronized String getIdOf(Node child)
	{
		return super.getIdOf(child);
	}

	@Override
	public synchronized BranchNode getParent()
	{
		return super.getParent();
	}

	@Override
	public synchronized BranchNode getParentOf(Node child)
	{
		return super.getParentOf(child);
	}

	@Override
	public synchronized Node[] getPath()
	{
		return super.getPath();
	}

	@Override
	public synchronized Node[] getPathTo(Node node)
	{
		return super.getPathTo(node);
	}

	@Override
	public synchronized RootNode getRoot()
	{
		return super.getRoot();
	}

	@Override
	public synchronized int getWeight()
	{
		return super.getWeight();
	}

	@Override
	public synchronized int getWeightOf(Node node)
	{
		return super.getWeightOf(node);
	}

	@Override
	public synchronized void remove(BranchNode parent,
									Node child)
	{
		super.remove(parent, child);
	}

	@Override
	public synchronized void remove(Node child)
	{
		super.remove(child);
	}

	@Override
	public synchronized void setId(String id)
	{
		super.setId(id);
	}

	@Override
	public synchronized void setIdFor(Node node,
									  String id)
	{
		super.setIdFor(node, id);
	}

	@Override
	public synchronized void setParent(BranchNode parent)
	{
		super.setParent(parent);
	}

	@Override
	public synchronized void setParentFor(Node node,
										  BranchNode parent)
	{
		super.setParentFor(node, parent);
	}

	@Override
	public synchronized void setWeight(int weight)
	{
		super.setWeight(weight);
	}

	/**
	 * Changing the weight and re-sorting the siblings under one lock keeps getChildrenOf from
	 * copying a list that has the new weight but the old order.
	 */
	@Override
	public synchronized void setWeightFor(Node node,
										  int weight)
	{
		super.setWeightFor(node, weight);
	}

}
