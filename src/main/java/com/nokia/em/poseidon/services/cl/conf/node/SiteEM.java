/*
 * Holds a notation version and an ordered list of NetworkElement objects, and offers indexed list
 * access, an array copy and a check for whether any element reports sharing. The list is exposed
 * and replaced by reference, so callers holding it share state with this object.
 */
package com.nokia.em.poseidon.services.cl.conf.node;

import java.util.ArrayList;
import java.util.List;

public class SiteEM {

	private String myNotationVersion;
	private List<NetworkElement> myNetworkElementList;

	public SiteEM() {
		super();
		// Creating the list here lets the add methods work without a prior setNetworkElements
		// call.
		myNetworkElementList = new ArrayList<NetworkElement>();
	}

	public void addNetworkElement(final NetworkElement vNetworkElement) {
		myNetworkElementList.add(vNetworkElement);
	}

	public void addNetworkElement(final int index,
			final NetworkElement vNetworkElement) {
		// Valid indexes run from 0 to the current size; inserting shifts later elements right.
		myNetworkElementList.add(index, vNetworkElement);
	}

	public NetworkElement getNetworkElement(final int index)
			throws IndexOutOfBoundsException {
		return myNetworkElementList.get(index);
	}

	/**
	 * Builds a new array, so changing its slots leaves the list unchanged, though the elements
	 * themselves are shared.
	 */
	public NetworkElement[] getNetworkElementsArray() {
		int size = myNetworkElementList.size();
		NetworkElement[] mArray = new NetworkElement[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = myNetworkElementList.get(index);
		}
		return mArray;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it change this SiteEM.
	 */
	public List getNetworkElements() {
		return myNetworkElementList;
	}

	public int getNetworkElementCount() {
		return myNetworkElementList.size();
	}

	public String getNotationVersion() {
		return myNotationVersion;
	}

	public void removeAllNetworkElement() {
		myNetworkElementList.clear();
	}

	public NetworkElement removeNetworkElement(final int index) {
		return myNetworkElementList.remove(index);
	}

	public void setNetworkElement(final int index,
			final NetworkElement vNetworkElement)
			throws IndexOutOfBoundsException {
		// Rejects negative indexes and indexes above size with a message naming the range; an
		// index equal to size passes this check, but the list's own set then throws.
		if (index < 0 || index > myNetworkElementList.size()) {
			throw new IndexOutOfBoundsException(
					"setNetworkElement: Index value '" + index
							+ "' not in range [0.."
							+ (myNetworkElementList.size()) + "]");
		}
		myNetworkElementList.set(index, vNetworkElement);
	}

	public void setNetworkElements(final NetworkElement[] networkElementArray) {
		// The list is cleared before the array is read, so an empty array leaves no elements.
		myNetworkElementList.clear();
		for (int i = 0; i < networkElementArray.length; i++) {
			myNetworkElementList.add(networkElementArray[i]);
		}
	}

	public void setNetworkElements(final List networkElementList) {
		// Stores the caller's list itself, so later adds here also appear in the caller's list.
		myNetworkElementList = networkElementList;
	}

	/**
	 * Shortcut for checking if member element is in 'sharing' state
	 * 
	 * @return true if any member element has sharing in use
	 */
	public boolean isElementSharingInUse() {
		// Stops at the first element reporting sharing; an empty list yields false.
		for (int i = 0; i < getNetworkElementCount(); i++) {
			final NetworkElement element = getNetworkElement(i);
			if (element.isSharingInUse()) {
				// if any of the member items have 'sharing' on the whole
				// product is sharing..
				return true;
			}
		}
		return false;
	}

	public void setNotationVersion(final String notationVersion) {
		myNotationVersion = notationVersion;
	}

	public String toString() {
		StringBuffer stringBuffer = new StringBuffer("NotationVersion: ");
		stringBuffer.append(myNotationVersion);
		stringBuffer.append(", NetworkElements: {");
		int neCount = myNetworkElementList.size();
		for (int neCounter = 0; neCounter < neCount; neCounter++) {
			stringBuffer.append(myNetworkElementList.get(neCounter));
			// Commas only go between entries, so two elements give "{a, b}" and none gives "{}".
			if (neCounter < (neCount - 1)) {
				stringBuffer.append(", ");
			}
		}
		stringBuffer.append("}");
		return stringBuffer.toString();
	}
}
