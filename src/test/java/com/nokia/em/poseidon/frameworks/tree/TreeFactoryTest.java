/*
 * Covers the tree built by TreeFactory: a lookup by key that prefers the branch of higher weight,
 * the path from the root to a leaf, the parent links, and the refusal of an add that would make a
 * branch its own descendant.
 */
package com.nokia.em.poseidon.frameworks.tree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class TreeFactoryTest
{
	@Test
	public void findSearchesHighestWeightFirstAndPathRunsFromRoot()
	{
		RootNode root = TreeFactory.createRoot();
		BranchNode low = TreeFactory.createBranch(root, 1);
		BranchNode high = TreeFactory.createBranch(root, 5);
		LeafNode<String> inLow = new LeafNode<String>("key", "low");
		LeafNode<String> inHigh = new LeafNode<String>("key", "high");
		low.add(inLow);
		high.add(inHigh);

		// Both branches hold a leaf under the same key. The one under weight 5 wins, although the
		// weight 1 branch was created first.
		assertEquals("high", root.find("key"));
		assertArrayEquals(new Node[] { root, low, inLow }, root.getPathTo(inLow));
		assertSame(low, inLow.getParent());
	}

	@Test
	public void cyclesAreRefused()
	{
		RootNode root = TreeFactory.createRoot();
		BranchNode branch = TreeFactory.createBranch(root);
		BranchNode child = TreeFactory.createBranch(branch);
		try
		{
			child.add(branch);
			fail("a branch became a child of its own child");
		}
		catch (IllegalArgumentException expected)
		{
			assertSame(root, branch.getParent());
		}
	}
}
