package com.nokia.em.poseidon.services.ui.menu;

/**
 * Specifies location for the menu item.
 */
public class MenuItemLocation {

	/**
	 * Location name used to specify that the menu item
	 * should be added to remaining/free space of the menu,
	 * i.e., as the last item in menubar.
	 */
	public final static int LOCATION_REMAINDER = -2;


	/**
	 * Location name used to specify that the menu item
	 * should be added relative to the specified
	 * item.
	 */
	public final static int LOCATION_RELATIVE = -1;

	private String myParentName;
	private boolean myBeforeRelativeItem;
	private String myRelativeItemName;
	private int myIndex;

	/**
	 * Creates a location without a parent item and with
	 * the default index <code>-1</code>.
	 */
	public MenuItemLocation() {
		// The cast picks the (String, int) constructor over the (String, boolean) one.
		this((String)null, -1);
	}

	public MenuItemLocation(String parentName) {
		this(parentName, -1);
	}

	public MenuItemLocation(int index) {
		this((String)null, index);
	}

	public MenuItemLocation(String parentName, int index) {
		myParentName = parentName;
		myIndex = index;
	}

	/**
	 * A relative location uses the index {@link #LOCATION_RELATIVE} and no parent name; placement uses only the
	 * relative item and the before/after flag.
	 */
	public MenuItemLocation(String relativeItemName, boolean beforeRelativeItem) {
		myRelativeItemName = relativeItemName;
		myBeforeRelativeItem = beforeRelativeItem;
		myIndex = LOCATION_RELATIVE;
	}

	/**
	 * Gets the name of the parent container.
	 *
	 * @return Parent container name.
	 */
	public String getParentName() {
		return myParentName;
	}

	/**
	 * Gets the property specifying whether the new
	 * menu item is added in front of the relative
	 * item or after it.
	 *
	 * @return Value of the boolean property specifying
	 * whether the new menu item is added in front of the
	 * relative
	 * item or after it.
	 * @see #getRelativeItemName()
	 */
	public boolean isBeforeRelativeItem() {
		return myBeforeRelativeItem;
	}

	/**
	 * Gets the name of the item before or after which
	 * the new item is added.
	 *
	 * @return Name of the item before or after which
	 * the new item is added.
	 * @see #isBeforeRelativeItem()
	 */
	public String getRelativeItemName() {
		return myRelativeItemName;
	}

	/**
	 * Gets the index in the specified parent item where the
	 * new item will be added.
	 *
	 * @return Index in the specified parent item where the
	 * new item will be added.
	 */
	public int getIndex() {
		return myIndex;
	}
}
