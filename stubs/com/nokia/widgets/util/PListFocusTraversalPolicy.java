// Stands in for the outside widget library.
package com.nokia.widgets.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.List;

/** Focus moves through the added components in add order, cycling, skipping those that cannot take focus. */
public class PListFocusTraversalPolicy extends FocusTraversalPolicy
{
	private final List<Component> myOrder = new ArrayList<Component>();

	public void add(Component c)
	{
		myOrder.add(c);
	}

	private Component step(Component from, int direction)
	{
		int n = myOrder.size();
		int start = myOrder.indexOf(from);
		if (start < 0)
		{
			start = direction > 0 ? -1 : n;
		}
		for (int i = 1; i <= n; i++)
		{
			Component c = myOrder.get(((start + direction * i) % n + n) % n);
			if (c.isShowing() && c.isEnabled() && c.isFocusable())
			{
				return c;
			}
		}
		return null;
	}

	@Override
	public Component getComponentAfter(Container root, Component c)
	{
		return step(c, 1);
	}

	@Override
	public Component getComponentBefore(Container root, Component c)
	{
		return step(c, -1);
	}

	@Override
	public Component getFirstComponent(Container root)
	{
		return step(null, 1);
	}

	@Override
	public Component getLastComponent(Container root)
	{
		return step(null, -1);
	}

	@Override
	public Component getDefaultComponent(Container root)
	{
		return getFirstComponent(root);
	}
}
