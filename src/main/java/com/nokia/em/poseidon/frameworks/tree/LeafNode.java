package com.nokia.em.poseidon.frameworks.tree;

/**
 * This class represents a leaf element in a tree, holding a key and associated data.
 *
 * @param <DataType> The data type bound to this node.
 */
public class LeafNode<DataType> extends AbstractNode
{
	/**
	 * This class is public, but AbstractNode can only be reached from inside this package.
	 */
	protected DataType myData;
	protected Object myKey;

	/**
	 * Create a new instance.
	 */
	public LeafNode()
	{
	}

	/**
	 * Create a new instance.
	 *
	 * @param key The key for this leaf node.
	 * @param data The data to use for this node, associated with the given key.
	 */
	public LeafNode(Object key,
					DataType data)
	{
		myKey = key;
		myData = data;
	}

	/**
	 * Check if this node's key is equal to the given target. A <code>null</code> key matches only a
	 * <code>null</code> target.
	 *
	 * @param target The target to compare this node's key with.
	 * @return Return the data represented by this leaf node if the key matches the target, or
	 * <code>null</code> otherwise.
	 */
	@Override
	public DataType find(Object target)
	{
		// The key is matched with equals(). On a match the data is returned, and that data may
		// itself be null, so null does not prove there was no match.
		return (myKey == null ? target == null : myKey.equals(target)) ? myData : null;
	}

	/**
	 * Returns the data bound to this leaf node.
	 *
	 * @return The data bound to this node.
	 */
	public DataType getData()
	{
		return myData;
	}

	/**
	 * Get the key used when searching for leaf nodes.
	 *
	 * @return The key to use in <code>equals()</code> operations by <code>find()</code>.
	 */
	public Object getKey()
	{
		return myKey;
	}

	/**
	 * Set the data bound to this leaf node.
	 *
	 * @param data The data bound to this node. The data can be replaced (changed) at any time.
	 */
	public void setData(DataType data)
	{
		myData = data;
	}

	/**
	 * Set the key used when searching for leaf nodes.
	 *
	 * @param key The key to use in <code>equals()</code> operations by <code>find()</code>.
	 */
	public void setKey(Object key)
	{
		myKey = key;
	}

}
