// Stands in for the outside widget library.
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays visible components out in one line at their preferred length, with a gap between them and
 * margins around. Across the line they are aligned: 0 fill, 1 top/left, 2 center, 3 bottom/right.
 */
abstract class LineLayout implements LayoutManager
{
	private final boolean myVertical;

	private final int myAlignment;

	private final int myGap;

	private final int myHMargin;

	private final int myVMargin;

	LineLayout(boolean vertical, int alignment, int gap, int hMargin, int vMargin)
	{
		myVertical = vertical;
		myAlignment = alignment;
		myGap = gap;
		myHMargin = hMargin;
		myVMargin = vMargin;
	}

	@Override
	public void addLayoutComponent(String name, Component comp)
	{
	}

	@Override
	public void removeLayoutComponent(Component comp)
	{
	}

	@Override
	public Dimension preferredLayoutSize(Container parent)
	{
		return size(parent, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent)
	{
		return size(parent, false);
	}

	private Dimension size(Container parent, boolean preferred)
	{
		int along = 0;
		int across = 0;
		int count = 0;
		for (Component c : parent.getComponents())
		{
			if (c.isVisible())
			{
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				along += myVertical ? d.height : d.width;
				across = Math.max(across, myVertical ? d.width : d.height);
				count++;
			}
		}
		along += Math.max(0, count - 1) * myGap;
		Insets in = parent.getInsets();
		return myVertical
			? new Dimension(across + 2 * myHMargin + in.left + in.right, along + 2 * myVMargin + in.top + in.bottom)
			: new Dimension(along + 2 * myHMargin + in.left + in.right, across + 2 * myVMargin + in.top + in.bottom);
	}

	@Override
	public void layoutContainer(Container parent)
	{
		Insets in = parent.getInsets();
		int x = in.left + myHMargin;
		int y = in.top + myVMargin;
		int width = parent.getWidth() - x - in.right - myHMargin;
		int height = parent.getHeight() - y - in.bottom - myVMargin;
		int room = myVertical ? width : height;
		int pos = myVertical ? y : x;
		for (Component c : parent.getComponents())
		{
			if (!c.isVisible())
			{
				continue;
			}
			Dimension d = c.getPreferredSize();
			int length = myVertical ? d.height : d.width;
			int thick = myAlignment == 0 ? room : Math.min(room, myVertical ? d.width : d.height);
			int offset = myAlignment == 2 ? (room - thick) / 2 : myAlignment == 3 ? room - thick : 0;
			if (myVertical)
			{
				c.setBounds(x + offset, pos, thick, length);
			}
			else
			{
				c.setBounds(pos, y + offset, length, thick);
			}
			pos += length + myGap;
		}
	}
}
