/*
 * Root of a tree that holds the real state: attached nodes forward their identity, parent, weight,
 * child and search calls here, and these methods read or write the package-private fields of
 * AbstractNode and BranchNodeImpl directly. Each Node or BranchNode argument is cast unchecked, so
 * it must be one of those implementations.
 */
package com.nokia.em.poseidon.frameworks.tree;

import java.util.ArrayList;
import java.util.List;

class RootNodeImpl extends BranchNodeImpl implements RootNode
{

	@Override
	public void add(BranchNode parent,
					Node child)
	{
		TreeHelper.addChild((BranchNodeImpl)parent, (AbstractNode)child);
	}

	@Override
	public Object find(BranchNode start,
					   Object target)
	{
		return ((BranchNodeImpl)start).findImpl(target);
	}

	@Override
	public Node findNode(Node start,
						 String id)
	{
		// A branch start searches itself, its children, then deeper branches; any other node only
		// matches its own identity. A null id throws NullPointerException from equals.
		if (start instanceof BranchNodeImpl)
		{
			return ((BranchNodeImpl)start).findNodeImpl(id);
		}
		else if (id.equals(start.getId()))
		{
			return start;
		}

		return null;
	}

	@Override
	public List<Node> getChildrenOf(BranchNode parent)
	{
		return new ArrayList<>(((BranchNodeImpl)parent).getChildrenImpl());
	}

	@Override
	public String getIdOf(Node node)
	{
		return ((AbstractNode)node).getIdImpl();
	}

	@Override
	public BranchNode getParentOf(Node child)
	{
		return ((AbstractNode)child).getParentImpl();
	}

	@Override
	public Node[] getPathTo(Node node)
	{
		return TreeHelper.getPath(node);
	}

	@Override
	public RootNode getRoot()
	{
		// A root without a parent is its own root; one attached below another branch reports that
		// tree's root.
		return getParentImpl() == null ? this : super.getRoot();
	}

	@Override
	public int getWeightOf(Node node)
	{
		return ((AbstractNode)node).getWeightImpl();
	}

	@Override
	public void remove(BranchNode parent,
					   Node child)
	{
		TreeHelper.removeChild((BranchNodeImpl)parent, (AbstractNode)child);
	}

	@Override
	public void setIdFor(Node node,
						 String id)
	{
		((AbstractNode)node).setIdImpl(id);
	}

	@Override
	public void setParentFor(Node node,
							 BranchNode parent)
	{
		TreeHelper.setParent((AbstractNode)node, (BranchNodeImpl)parent);
	}

	@Override
	public void setWeightFor(Node node,
							 int weight)
	{
		AbstractNode abstractNode = (AbstractNode)node;

		// Re-sorts siblings only when the weight really changed, e.g. setting 4 on a node already
		// weighted 4 skips the sort; a detached node has nothing to sort.
		if (abstractNode.setWeightImpl(weight))
		{
			sortChildrenOf(abstractNode.getParentImpl());
		}
	}

	private void sortChildrenOf(BranchNodeImpl parent)
	{
		if (parent != null)
		{
			parent.sortChildren();
		}
	}
}
