// Stands in for the outside widget library.
package com.nokia.widgets.layout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One row: components added with "West" or "Center" run from the left edge, all others are
 * right-aligned, each group in add order. As a button bar (default) all get the widest
 * preferred width. Components keep their preferred height, centered in the row.
 */
public class RowAlignLayout implements LayoutManager2
{
	private final Map<Component, Object> myConstraints = new WeakHashMap<Component, Object>();

	private final int myGap;

	protected int myHMargin;

	private final int myVMargin;

	private boolean myButtonBar = true;

	public RowAlignLayout()
	{
		this(6, 6, 6);
	}

	public RowAlignLayout(int gap, int hMargin, int vMargin)
	{
		myGap = gap;
		myHMargin = hMargin;
		myVMargin = vMargin;
	}

	public void setButtonBar(boolean buttonBar)
	{
		myButtonBar = buttonBar;
	}

	/** The stand-in never scales component sizes. */
	public void setComponentScaled(boolean scaled)
	{
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints)
	{
		myConstraints.put(comp, constraints);
	}

	@Override
	public void addLayoutComponent(String name, Component comp)
	{
		myConstraints.put(comp, name);
	}

	@Override
	public void removeLayoutComponent(Component comp)
	{
		myConstraints.remove(comp);
	}

	private boolean isLeft(Component c)
	{
		Object where = myConstraints.get(c);
		return BorderLayout.WEST.equals(where) || BorderLayout.CENTER.equals(where);
	}

	private List<Component> visible(Container parent)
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

	private int commonWidth(List<Component> comps)
	{
		int w = 0;
		for (Component c : comps)
		{
			w = Math.max(w, c.getPreferredSize().width);
		}
		return w;
	}

	private int width(Component c, int common)
	{
		return myButtonBar ? common : c.getPreferredSize().width;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent)
	{
		List<Component> comps = visible(parent);
		int common = commonWidth(comps);
		int w = 0;
		int h = 0;
		for (Component c : comps)
		{
			w += width(c, common);
			h = Math.max(h, c.getPreferredSize().height);
		}
		w += Math.max(0, comps.size() - 1) * myGap;
		Insets in = parent.getInsets();
		return new Dimension(w + 2 * myHMargin + in.left + in.right, h + 2 * myVMargin + in.top + in.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	@Override
	public Dimension maximumLayoutSize(Container target)
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public void layoutContainer(Container parent)
	{
		List<Component> comps = visible(parent);
		int common = commonWidth(comps);
		int rowHeight = 0;
		for (Component c : comps)
		{
			rowHeight = Math.max(rowHeight, c.getPreferredSize().height);
		}
		Insets in = parent.getInsets();
		int top = in.top + myVMargin;
		int x = in.left + myHMargin;
		List<Component> right = new ArrayList<Component>();
		for (Component c : comps)
		{
			if (isLeft(c))
			{
				x += place(c, x, top, rowHeight, common) + myGap;
			}
			else
			{
				right.add(c);
			}
		}
		x = parent.getWidth() - in.right - myHMargin;
		for (int i = right.size() - 1; i >= 0; i--)
		{
			x -= width(right.get(i), common);
			place(right.get(i), x, top, rowHeight, common);
			x -= myGap;
		}
	}

	private int place(Component c, int x, int top, int rowHeight, int common)
	{
		int w = width(c, common);
		int h = Math.min(rowHeight, c.getPreferredSize().height);
		c.setBounds(x, top + (rowHeight - h) / 2, w, h);
		return w;
	}

	@Override
	public float getLayoutAlignmentX(Container target)
	{
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container target)
	{
		return 0.5f;
	}

	@Override
	public void invalidateLayout(Container target)
	{
	}
}
