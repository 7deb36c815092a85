// Stands in for the outside widget library.
package com.nokia.widgets;

import java.awt.Component;

import javax.swing.JPopupMenu;

public class ScrollablePopupMenu extends JPopupMenu
{
	/** Cosmetic in the stand-in: Swing places the popup. */
	public void setAlignWithInvoker(boolean align)
	{
	}

	/** Called before showing; the stand-in needs no preparation. */
	public void configurePopupmenu()
	{
	}

	/** Whether the shown popup opened above its invoker. */
	public boolean isAboveCombo()
	{
		Component invoker = getInvoker();
		return invoker != null && isShowing() && invoker.isShowing()
			&& getLocationOnScreen().y < invoker.getLocationOnScreen().y;
	}
}
