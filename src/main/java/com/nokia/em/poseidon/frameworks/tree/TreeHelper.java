/*
 * Does the raw linking of nodes, reading and writing parent fields and child lists directly; the
 * root and detached nodes both use it.
 */
package com.nokia.em.poseidon.frameworks.tree;

import java.util.ArrayList;
import java.util.List;

final class TreeHelper
{
	public static void addChild(BranchNodeImpl parent,
								AbstractNode child)
	{
		if (parent == child)
		{
			throw new IllegalArgumentException("child can not be parent to itself");
		}

		final BranchNodeImpl oldParent = child.getParentImpl();

		// Re-adding to the current parent is a no-op, so the child is never listed twice.
		if (oldParent != parent)
		{
			// Example: with A above B above C, adding A under C walks up from C to B, then finds
			// A, so it throws.
			if (isAncestorOf(child, parent))
			{
				throw new IllegalArgumentException("parent cannot be child to one of its children");
			}

			if (oldParent != null)
			{
				removeChild(oldParent, child);
			}

			child.setParentImpl(parent);
			parent.getChildrenImpl().add(child);
			parent.sortChildren();
		}
	}

	public static Node[] getPath(Node node)
	{
		List<Node> reversePath = new ArrayList<Node>(10);
		AbstractNode tmp = (AbstractNode)node;

		do
		{
			reversePath.add(tmp);
			tmp = tmp.getParentImpl();
		}
		while (tmp != null);

		Node[] path = new Node[reversePath.size()];

		// Fills from the end: a reverse list C, B, A yields the array A, B, C.
		for (int i = path.length; --i >= 0;)
		{
			path[i] = reversePath.remove(0);
		}

		return path;
	}

	public static void removeChild(BranchNodeImpl parent,
								   AbstractNode child)
	{
		// Clears the parent only when it matches, but removes the child from the list either way.
		if (child.getParentImpl() == parent)
		{
			child.setParentImpl(null);
		}

		parent.getChildrenImpl().remove(child);
	}

	public static void setParent(AbstractNode node,
								 BranchNodeImpl parent)
	{
		addChild(parent, node);
	}

	private static boolean isAncestorOf(AbstractNode ancestor,
										AbstractNode child)
	{
		final AbstractNode tmp = child.getParentImpl();
		return tmp == ancestor || (tmp != null && isAncestorOf(ancestor, tmp));
	}

	private TreeHelper()
	{
	}

}
