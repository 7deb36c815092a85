// Stands in for the outside widget library.
package com.nokia.widgets.buttons;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/** Button that shows its popup menu below itself when clicked; it listens to its own popup. */
public class MenuButton extends JButton implements PopupMenuListener
{
	protected JPopupMenu myPopupMenu;

	public MenuButton(String text)
	{
		super(text);
		init();
	}

	public MenuButton(Icon icon)
	{
		super(icon);
		init();
	}

	private void init()
	{
		initMenuButton();
		addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (myPopupMenu.getComponentCount() > 0)
				{
					myPopupMenu.show(MenuButton.this, 0, getHeight());
				}
			}
		});
	}

	/** Starts over with a new, empty popup. */
	protected void initMenuButton()
	{
		myPopupMenu = new JPopupMenu();
		configurePopupMenu();
	}

	protected void configurePopupMenu()
	{
		myPopupMenu.addPopupMenuListener(this);
	}

	public JPopupMenu getPopupMenu()
	{
		return myPopupMenu;
	}

	/** Uses the given popup as this button's menu. */
	public void add(JPopupMenu popup)
	{
		myPopupMenu = popup;
		configurePopupMenu();
	}

	/** Cosmetic in the stand-in. */
	public void setToolButton(boolean toolButton)
	{
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e)
	{
	}
}
