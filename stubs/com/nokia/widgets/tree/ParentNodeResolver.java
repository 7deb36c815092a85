// Stands in for the outside widget library.
package com.nokia.widgets.tree;

/** Gives the parent of a tree model node, for models whose nodes do not know their path. */
public interface ParentNodeResolver
{
	Object getParentNode(Object node);
}
