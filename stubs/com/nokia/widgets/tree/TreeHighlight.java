// Stands in for the outside widget library.
package com.nokia.widgets.tree;

import java.util.Objects;

import javax.swing.tree.TreePath;

/** A search match: the text found at an index of the node at a path. */
public class TreeHighlight
{
	private final TreePath myPath;
	private final String myText;
	private final int myIndex;

	public TreeHighlight(TreePath path, String text, int index)
	{
		myPath = path;
		myText = text;
		myIndex = index;
	}

	public TreePath getPath()
	{
		return myPath;
	}

	public String getText()
	{
		return myText;
	}

	public int getIndex()
	{
		return myIndex;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(myPath, myText, myIndex);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof TreeHighlight))
		{
			return false;
		}
		TreeHighlight other = (TreeHighlight) obj;
		return myIndex == other.myIndex && Objects.equals(myPath, other.myPath) && Objects.equals(myText, other.myText);
	}
}
