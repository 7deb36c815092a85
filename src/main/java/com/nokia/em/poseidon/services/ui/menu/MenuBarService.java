package com.nokia.em.poseidon.services.ui.menu;

import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.widgets.PMenuBar;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * Contract for building the application menu bar; items are located by their component name, so
 * callers should give every item a unique name.
 */
public interface MenuBarService extends Service{

	/**
	 * Adds a menu item to location specified by the menu item properties.
	 * <p>
	 * If the menu item is a PoseidonMenu (subclass of JMenu) or extends RelativeItem interface,
	 * the relative item name and its before/after property are used.
	 *
	 * @param menuItem Menu item or separator to add
	 */
	public abstract void add(JMenuItem menuItem);

	/**
	 * Adds a menu item to a parent item specified by the
	 * <code>location.parentName</code>, or to the menu bar if the
	 * <code>parentName</code> is <code>null</code>. The menu item is inserted
	 * at <code>location.index</code> position - if index is <code>-1</code>,
	 * component is added to the end.
	 * <p>
	 * In case the menu item is a <code>PoseidonMenu</code> (subclass of JMenu)
	 * or extends <code>RelativeItem</code> interface, the relative item name
	 * and its before/after property are used.
	 * <p>
	 * For example, to add menuitem "B" after menu "A", you should use:
	 * <code>add(new JMenuItem("B"), new MenuItemLocation("A", false))</code>.
	 *
	 * @param menuItem Menu item or separator to add.
	 * @param location Location where to add the menu item
	 */
	public abstract void add(JMenuItem menuItem, MenuItemLocation location);

	/**
	 * Adds an component item to a parent item specified by the
	 * <code>location.parentName</code>, or to the menu bar if the
	 * <code>parentName</code> is <code>null</code>. The component is inserted
	 * at <code>location.index</code> position - if index is <code>-1</code>,
	 * component is added to the end.
	 * <p>
	 * In case the menu item is a <code>PoseidonMenu</code> (subclass of JMenu)
	 * or extends <code>RelativeItem</code> interface, the relative item name
	 * and its before/after property are used.
	 * <p>
	 * For example, to add menuitem "B" after menu "A", you should use:
	 * <code>add(new JMenuItem("B"), new MenuItemLocation("A", false))</code>.
	 *
	 * @param comp Menu item or separator to add.
	 * @param location Location where to add the menu item
	 */
	public abstract void addComponent(JComponent comp, MenuItemLocation location);

	/**
	 * Adds a action to location specified by the action properties.
	 * <p>
	 * <code>RELATIVE_ITEM_NAME</code>_PROPERTY and
	 * <code>BEFORE_RELATIVE_ITEM</code>_PROPERTY can be used
	 * to specify the relative position of the action.
	 *
	 * @param action Action object used to create the menu item.
	 */
	public abstract void add(Action action);


	/**
	 * Add a action to a parent item specified by the
	 * <code>location.parentName</code>, or to the menu bar if the
	 * <code>parentName</code> is <code>null</code>. The menu item is inserted
	 * at <code>location.index</code> position - if index is <code>-1</code>,
	 * menu item is added to the end.
	 * <p>
	 * <code>RELATIVE_ITEM_NAME</code>_PROPERTY and
	 * <code>BEFORE_RELATIVE_ITEM</code>_PROPERTY can be used to specify
	 * the relative position of the action.
	 *
	 * @param action Action object used to create the menu item.
	 * @param location Location where to add the menu item
	 *
	 */
	public abstract void add(Action action, MenuItemLocation location);

	/**
	 * Adds a separator to a parent item specified by the
	 * <code>location.parentName</code>, or to the menu bar if the
	 * <code>parentName</code> is <code>null</code>. The separator is inserted
	 * at <code>location.index</code> position - if index is <code>-1</code>,
	 * separator is added to the end.
	 * <p>
	 * In case the menu item is a <code>PoseidonMenu</code> (subclass of JMenu)
	 * or extends <code>RelativeItem</code> interface, the relative item name
	 * and its before/after property are used.
	 * <p>
	 * For example, to add separator after menu "A", you should use:
	 * <code>add(new JSeparator(), new MenuItemLocation("A", false))</code>.
	 *
	 * @param separator separator to add.
	 * @param location Location where to add the menu item
	 */
	public abstract void add(JSeparator separator, MenuItemLocation location);


	/**
	 * Sets the application icon which is added to the end of the menu bar.
	 *
	 * @param applicationIcon Icon to display at the end of the menu bar.
	 */
	public abstract void setApplicationIcon(Icon applicationIcon);


	/**
	 * Gets the menu item by name.
	 *
	 * @param name Name of the menu item to locate
	 * @return <code>Component</code> found or <code>null</code> if not found
	 */
	public abstract Component get(final String name);

	/**
	 * Checks whether menu bar contains a registered programmatically menu item
	 * with the specified name.
	 *
	 * @param name Name of the menu item to locate
	 * @return <code>true</code> if the menu contains an item with <code>name</code>,
	 *         <code>false</code> otherwise
	 */
	public abstract boolean contains(final String name);

	/**
	 * Removes the registered menu item with specified <code>name</code>.
	 *
	 * @param name Name of the menu item to remove
	 */
	public abstract void remove(final String name);

	/**
	 * Removes all the registered menu items.
	 */
	public abstract void removeAll();

	/**
	 * Returns the menu bar all items are added to; the implementation creates it in start(), so
	 * before that it is null.
	 */
	public abstract PMenuBar getMenuBar();

}
