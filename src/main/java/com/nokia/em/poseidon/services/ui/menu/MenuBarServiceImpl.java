/*
 * Merges menu trees and single items or actions into one shared PMenuBar, placing each by relative
 * item, parent name, index or the current parse parent. parseMenus walks a source JMenuBar
 * depth-first, pushing each menu on myParents so that children without their own location land
 * under the menu of the same name in the shared bar. Every item placed through parseMenus is
 * recorded by name under its configuration ID, which lets removeConfiguration take them out again.
 * All lookups go through get, so components are matched only by name, and an unnamed component
 * cannot be found later. start must run first, because it creates the bar and both collections.
 */
package com.nokia.em.poseidon.services.ui.menu;

import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.services.ui.UIUtil;
import com.nokia.em.poseidon.services.ui.action.ActionPropertyListener;
import com.nokia.em.poseidon.services.ui.items.PoseidonMenu;
import com.nokia.em.poseidon.services.ui.items.RelativeItem;
import com.nokia.widgets.PMenuBar;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class MenuBarServiceImpl implements MenuBarService {

	/**
	 * Created on the event dispatch thread in start; every lookup and insertion works against this
	 * bar.
	 */
	protected PMenuBar myMenuBar;

	/**
	 * Configuration ID mapped to the names of the items placed for it; removeConfiguration removes
	 * those names with remove.
	 */
	protected Map<String, List<String>> myConfigurationItems;

	/**
	 * Holds the menu bar and menus being walked by parseMenus; the top element is the default
	 * parent in addWithRelativity and addComponent.
	 */
	protected Stack<Container> myParents;

	/**
	 * Recursively parses the menu item tree
	 *
	 * @param comp Component
	 */
	public void parseMenus(Component comp, String configName) {

		// addWithRelativity appends to this list without checking, so the key must exist before
		// any item is placed.
		if (! myConfigurationItems.containsKey(configName)) {
			myConfigurationItems.put(configName, new ArrayList<String>());
		}

		if (comp instanceof JMenuBar) {
			JMenuBar menuBar = (JMenuBar) comp;

			myParents.push(menuBar);
			Component[] mComps = menuBar.getComponents();
			for (Component mComp : mComps) {
				parseMenus(mComp, configName);
			}
			myParents.pop();

		} else if (comp instanceof JMenu) {
			JMenu menu = (JMenu) comp;
			// The text becomes the name so that get can find the copy placed in the shared bar.
			if (menu.getName() == null) {
				menu.setName(menu.getText());
			}
			// A menu whose name is already present is not copied again, but its children are still
			// walked and merged into the existing menu.
			if (get(menu.getName()) == null) {
				// A new PoseidonMenu with the same name goes into the shared bar; it keeps the
				// rule names and relative placement when the source is a PoseidonMenu.
				PoseidonMenu copyMenu = new PoseidonMenu(menu.getText());
				copyMenu.setName(menu.getName());
				if (menu instanceof PoseidonMenu) {
					copyMenu.setRuleNames(((PoseidonMenu) menu).getRuleNames());
					copyMenu.setRelativeItemName(((PoseidonMenu) menu).getRelativeItemName());
					copyMenu.setBeforeRelativeItem(((PoseidonMenu) menu).isBeforeRelativeItem());
				}
				if (! addWithRelativity(copyMenu, configName)) {
					// A menu without a relative item and no parent on the stack is placed by
					// addComponent's fallback, which appends a JMenu to the bar.
					addComponent(copyMenu, new MenuItemLocation());
				}
			}

			//TODO review this: Why this always uses the menu itself
			//	instead of the copy menu?
			myParents.push(menu);
			// Children look up their parent only by name, so they end up under the copy in the
			// shared bar that carries that name.
			Component[] children = menu.getMenuComponents();
			for (Component child : children) {
				parseMenus(child, configName);
			}
			myParents.pop();

		} else if (comp instanceof JMenuItem || comp instanceof JSeparator) {
			// Items whose name is already in the bar are skipped, so parsing the same tree twice
			// adds nothing new.
			if (get(comp.getName()) == null) {
				if (! addWithRelativity(comp, configName)) {
					throw new IllegalArgumentException("Unable to add menu item: " + comp + " because of a insufficient location information");
				}
			}
		}
	}

	public void removeConfiguration(String configurationID) {
		if (myConfigurationItems.containsKey(configurationID)) {
			for (String itemName : myConfigurationItems.get(configurationID)) {
				remove(itemName);
			}
			myConfigurationItems.remove(configurationID);
		}
	}

	protected boolean addWithRelativity(Component comp, String configName) {

		// The name is recorded before placement is tried.
		myConfigurationItems.get(configName).add(comp.getName());

		// An explicit relative item takes precedence over the parse parent and its index.
		if (comp instanceof RelativeItem
				&& ((RelativeItem) comp).getRelativeItemName() != null) {
			RelativeItem rItem = (RelativeItem) comp;
			addComponent((JComponent) comp,
					new MenuItemLocation(rItem.getRelativeItemName(), rItem.isBeforeRelativeItem()));
			return true;
		} else if (! myParents.isEmpty() && myParents.peek() != null) {
			// An index other than -1 on a RelativeItem gives a fixed position inside the current
			// parse parent.
			if (comp instanceof RelativeItem
					&& ((RelativeItem) comp).getIndex() != -1) {
				addComponent((JComponent) comp,
						new MenuItemLocation(myParents.peek().getName(),
								((RelativeItem) comp).getIndex()));
			} else {
				addComponent((JComponent) comp,
						new MenuItemLocation(myParents.peek().getName()));
			}
			return true;
		}
		return false;
	}

	@Override
	public void addComponent(JComponent comp, MenuItemLocation location) {
		Logger.getLogger(getClass()).trace("Add menu item: " + comp + ", location=" + location);
		// These steps run before insertion so that the item is named, localized and bound to its
		// action before any lookup or visibility handling.
		UIUtil.addActionAndRules(comp);
		localizeMenu(comp);
		UIUtil.setActionPropertiesTo(comp);

		if (location.getRelativeItemName() != null) {

			Component relativeItem = get(location.getRelativeItemName());

			if (relativeItem != null) {

				Container parent = relativeItem.getParent();
				// Computed before the parent check; with a parent present it is the item's
				// position within that parent.
				int index = getChildIndex(relativeItem);

				if (parent == null) {
					throw new IllegalArgumentException("Failed to find the parent item in order to add the component: " + comp + " to menu.");
				}

				if (location.isBeforeRelativeItem()) {
					parent.add(comp, (index >= 0) ? index : 0);
				} else {
					int childrenCount = parent.getComponentCount();
					// After the relative item means index + 1; for example, a relative item at 2
					// among 5 children gives 3. The else arm is used only when index is past the
					// last child.
					parent.add(comp, index <= childrenCount - 1 ? index + 1 : childrenCount - 1);
				}
			} else if (location.getParentName() != null) {
				JMenu parent = (JMenu) get(location.getParentName());
				if (parent != null) {
					parent.add(comp);
				}
			} else {
				// The relative item is not in the bar: the item goes into the menu named like the
				// current parse parent, a JMenu goes to the end of the bar, and anything else is
				// rejected.
				if (! myParents.isEmpty() && get(myParents.peek().getName()) != null) {
					((JMenu) get(myParents.peek().getName())).add(comp);
				} else if (comp instanceof JMenu) {
					myMenuBar.add(comp);
				} else {
					throw new IllegalArgumentException("Failed to find the relative item: "
							+ location.getRelativeItemName() + " in order to add the component: " + comp.getName());
				}
			}
		}
		else if (location.getParentName() != null) {

			JMenu parent = (JMenu) get(location.getParentName());
			if (parent == null) {
				throw new IllegalArgumentException("Failed to find the parent item: "
						+ location.getParentName() + " in order to add the component: " + comp + " to menu.");
			}
			// An index equal to the item count is allowed and appends; out-of-range values also
			// append instead of failing.
			if (location.getIndex() >= 0 && location.getIndex() <= parent.getItemCount()) {
				parent.add(comp, location.getIndex());
			} else {
				parent.add(comp);
			}
		}
		else {

			// Indices 0 through the component count insert at that position. LOCATION_REMAINDER
			// (-2) makes the item the bar's banner component, and -1 or any other value appends.
			if (location.getIndex() >= 0 && location.getIndex() <= myMenuBar.getComponentCount()) {
				myMenuBar.add(comp, location.getIndex());
			} else if (location.getIndex() == MenuItemLocation.LOCATION_REMAINDER) {
				myMenuBar.setOptionalBannerComponent(comp);
			} else {
				myMenuBar.add(comp);
			}
		}
		// Only buttons carry an action whose visible property can drive spacers.
		if (comp instanceof AbstractButton) {
			addVisiblityHandling(comp, ((AbstractButton) comp).getAction());
		}
	}

	/**
	 * Handles spacers when the menu item visibility is changed.
	 *
	 * @param comp Menu item whose visibility is changed.
	 * @param action Action whose visibility is changed.
	 */
	protected void addVisiblityHandling(Component comp, Action action) {
		if (action != null) {
			MenuActionPropertyListener listener = new MenuActionPropertyListener(comp);
			action.addPropertyChangeListener(listener);

			// When the action already has a visible value, a synthetic change from its negation to
			// that value is fired, so the listener applies the current state at once.
			Boolean value = (Boolean) action.getValue("visible");

			if (value != null) {
				listener.propertyChange(new PropertyChangeEvent(this, "visible", (Boolean) !value, value));
			}
		}
	}

	/**
	 * Handles localization for the menu.
	 *
	 * @param comp Component
	 */
	protected void localizeMenu(JComponent comp) {
		// An unset flag defaults to TRUE, so only components marked FALSE skip localization.
		if (comp.getClientProperty("autolocalization") == null) {
			comp.putClientProperty("autolocalization", Boolean.TRUE);
		}

		if ((comp instanceof JMenuItem
				&& ((Boolean) comp.getClientProperty("autolocalization"))))  {
			JMenuItem item = (JMenuItem) comp;

			// A name is filled from the action's NAME, else from the text, so that the item can be
			// found by get even when the caller never named it.
			if (item.getName() == null) {
				Action action = ((JMenuItem) comp).getAction();
				if (action != null) {
					item.setName((String) action.getValue(Action.NAME));
				} else if (item.getText() != null) {
					item.setName(item.getText());
				}
			}

			Localizer localiser = LocalizerRegistry.lookup("swing");
			localiser.localizeObject(comp);
		}
	}

	/**
	 * Finds the menu item with the given name.
	 *
	 * @param menu Menu to search the item into.
	 * @param itemName Name of the item to look for.
	 * @return Menu item found or <code>null</code> if not found.
	 */
	protected Component findItem(JMenu menu, String itemName) {
		Component result = null;

		// The menu itself is checked before its items, and the search goes depth-first, returning
		// the first match.
		if (nameMatches(menu, itemName)) {
			return menu;
		}

		for (int i = 0; i < menu.getItemCount(); i++) {
			Component item = menu.getMenuComponent(i);
			if (nameMatches(item, itemName)) {
				result = item;
				break;
			} else if (item instanceof JMenu) {
				result = findItem((JMenu) item, itemName);
				if (result != null) {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Gets the index of a given component in its parent.
	 *
	 * @param comp Component whose index in the parent is required.
	 * @return The index of the given component.
	 */
	protected int getChildIndex(Component comp) {
		Container parent = comp.getParent();
		if (parent == null) {
			// -1 means no parent or not found; addComponent checks the parent before using the
			// index.
			return -1;
		}
		for (int i = 0; i < parent.getComponentCount(); i++) {
			if (parent.getComponent(i).equals(comp)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Gets whether the name of the given component matches to the one given as parameter.
	 *
	 * @param comp Component to check
	 * @param name Name to compare
	 * @return <code>true</code> if names match, <code>false</code> otherwise.
	 */
	protected boolean nameMatches(Component comp, String name) {
		// Null-safe for both arguments: a null component or a null name never matches.
		return comp != null && comp.getName() != null
				&& comp.getName().equals(name);
	}

	@Override
	public void start() {
		// Blocks until the bar exists, so it is ready before start returns.
		UIUtil.runAndWaitOnEDT(new Runnable() {
			@Override
			public void run() {
				myMenuBar = new PMenuBar();
			}
		});
		myConfigurationItems = new HashMap<String, List<String>>();
		myParents = new Stack<Container>();

		Logger.getLogger(getClass()).debug("MenuBar service started");
	}

	@Override
	public void stop() {
		// Emptying the bar is queued on the event thread and may run after stop returns; the name
		// records are cleared at once.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				removeAll();
			}
		});
		myConfigurationItems.clear();

		Logger.getLogger(getClass()).debug("MenuBar service stopped");
	}

	@Override
	public void add(JMenuItem menuItem) {
		addComponent(menuItem, new MenuItemLocation());
	}

	@Override
	public void add(JMenuItem menuItem, MenuItemLocation location) {
		addComponent(menuItem, location);
	}

	@Override
	public void add(Action action) {
		add(action, new MenuItemLocation());
	}

	@Override
	public void add(Action action, MenuItemLocation location) {
		JMenuItem menuItem = new JMenuItem(action);
		// Naming the item after Action.NAME lets get, contains and remove find it later.
		menuItem.setName((String) action.getValue(Action.NAME));
		addComponent(menuItem, location);
	}

	@Override
	public void add(JSeparator separator, MenuItemLocation location) {
		addComponent(separator, location);
	}

	@Override
	public void setApplicationIcon(Icon applicationIcon) {
		myMenuBar.setApplicationIcon(applicationIcon);
	}

	@Override
	public Component get(final String name) {
		// Searches each JMenu of the bar in order, top-level name first and then its subtree; null
		// entries from getMenu are skipped.
		for (int i = 0; i < myMenuBar.getMenuCount(); i++) {
			JMenu menu = myMenuBar.getMenu(i);
			if (menu != null) {
				if (nameMatches(menu, name)) {
					return menu;
				}
				Component item = findItem(menu, name);
				if (item != null) {
					return item;
				}
			}
		}
		return null;
	}

	@Override
	public boolean contains(String name) {
		return get(name) != null;
	}

	@Override
	public void remove(String name) {
		Component item;

		// Detached or unknown items are left alone; spacers are refreshed in the former parent
		// after removal.
		if ((item = get(name)) != null && item.getParent() != null) {
			Container parent = item.getParent();
			parent.remove(item);
			UIUtil.updateSpacers(parent);
		}
	}

	@Override
	public void removeAll() {
		myMenuBar.removeAll();
	}

	@Override
	public PMenuBar getMenuBar() {
		return myMenuBar;
	}

	/**
	 * Re-checks spacers in the item's parent after the base listener has applied any visibility
	 * change.
	 */
	private static class MenuActionPropertyListener extends ActionPropertyListener{

		public MenuActionPropertyListener(Component comp) {
			super(comp);
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt){
			super.propertyChange(evt);
			if ("visible".equals(evt.getPropertyName())) {
				UIUtil.updateSpacers(myComp.getParent());
			}
		}
	}
}
