package com.nokia.em.poseidon.services.ui.items;

/**
 * An item placed relative to another item (before or after it, found by name) or at an index of
 * its parent.
 */
public interface RelativeItem {

	public String getRelativeItemName();

	/**
	 * In the tool bar, a relative item found by name takes priority over the index.
	 */
	public void setRelativeItemName(String relativeComponentId);

	public boolean isBeforeRelativeItem();

	public void setBeforeRelativeItem(boolean beforeRelativeComponent);

	/**
	 * @return index in the parent, -1 when not set
	 */
	public int getIndex();

	public void setIndex(int index);
}
