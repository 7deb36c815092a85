// Stands in for the outside widget library.
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of N columns filled row by row in add order. Each column is as wide as its widest
 * component (the last column takes the spare width) and each row as high as its highest one.
 * Components fill their cell's width; vertically they keep their preferred height, aligned
 * 1 top (default), 2 center, 3 bottom, or 0 fill.
 */
public class PMatrixLayout implements LayoutManager
{
	private final int myColumns;

	private final int myHgap;

	private int myVgap;

	private final int myHMargin;

	private final int myVMargin;

	private int myVerticalAlignment = 1;

	public PMatrixLayout(int columns)
	{
		this(columns, 12, 6, 0, 0);
	}

	public PMatrixLayout(int columns, int hgap, int vgap, int hMargin, int vMargin)
	{
		myColumns = Math.max(1, columns);
		myHgap = hgap;
		myVgap = vgap;
		myHMargin = hMargin;
		myVMargin = vMargin;
	}

	public void setComponentVerticalAlignment(int alignment)
	{
		myVerticalAlignment = alignment;
	}

	public void setVgap(int vgap)
	{
		myVgap = vgap;
	}

	@Override
	public void addLayoutComponent(String name, Component comp)
	{
	}

	@Override
	public void removeLayoutComponent(Component comp)
	{
	}

	private static List<Component> visible(Container parent)
	{
		List<Component> list = new ArrayList<Component>();
		for (Component c : parent.getComponents())
		{
			if (c.isVisible())
			{
				list.add(c);
			}
		}
		return list;
	}

	/** Column widths followed by row heights. */
	private int[][] measure(List<Component> comps, boolean preferred)
	{
		int rows = (comps.size() + myColumns - 1) / myColumns;
		int[] widths = new int[myColumns];
		int[] heights = new int[rows];
		for (int i = 0; i < comps.size(); i++)
		{
			Dimension d = preferred ? comps.get(i).getPreferredSize() : comps.get(i).getMinimumSize();
			widths[i % myColumns] = Math.max(widths[i % myColumns], d.width);
			heights[i / myColumns] = Math.max(heights[i / myColumns], d.height);
		}
		return new int[][] { widths, heights };
	}

	private Dimension size(Container parent, boolean preferred)
	{
		int[][] m = measure(visible(parent), preferred);
		Insets in = parent.getInsets();
		return new Dimension(sum(m[0], myHgap) + 2 * myHMargin + in.left + in.right,
			sum(m[1], myVgap) + 2 * myVMargin + in.top + in.bottom);
	}

	private static int sum(int[] values, int gap)
	{
		int total = Math.max(0, values.length - 1) * gap;
		for (int v : values)
		{
			total += v;
		}
		return total;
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

	@Override
	public void layoutContainer(Container parent)
	{
		List<Component> comps = visible(parent);
		int[][] m = measure(comps, true);
		int[] widths = m[0];
		Insets in = parent.getInsets();
		int left = in.left + myHMargin;
		int spare = parent.getWidth() - left - in.right - myHMargin - sum(widths, myHgap);
		widths[myColumns - 1] = Math.max(0, widths[myColumns - 1] + spare);
		int y = in.top + myVMargin;
		for (int row = 0; row < m[1].length; row++)
		{
			int x = left;
			int rowHeight = m[1][row];
			for (int col = 0; col < myColumns && row * myColumns + col < comps.size(); col++)
			{
				Component c = comps.get(row * myColumns + col);
				int h = myVerticalAlignment == 0 ? rowHeight : Math.min(rowHeight, c.getPreferredSize().height);
				int dy = myVerticalAlignment == 2 ? (rowHeight - h) / 2 : myVerticalAlignment == 3 ? rowHeight - h : 0;
				c.setBounds(x, y + dy, widths[col], h);
				x += widths[col] + myHgap;
			}
			y += rowHeight + myVgap;
		}
	}
}
