package com.nokia.em.poseidon.gui.treeview;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

/**
 * Focus order is exactly the array given to the constructor, and traversal wraps around at both
 * ends. A component not in the array leads back to the first entry.
 */
public class PTreeViewFocusTraversalPolicy extends FocusTraversalPolicy {

	/**
	 * Stored as given, not copied, so later changes to the caller's array change the focus order.
	 * An empty array makes the after, before, default and first lookups throw.
	 */
	private Component[] myComponents;

	/**
	 * Constructor.
	 * 
	 * @param aComponents
	 *            focusable components in order.
	 */
	public PTreeViewFocusTraversalPolicy(Component[] aComponents) {
		myComponents = aComponents;
	}

	/**
	 * @see FocusTraversalPolicy#getComponentAfter(Container, Component)
	 * 
	 * @param aFocusCycleRoot
	 *            root
	 * @param aComponent
	 *            component
	 * @return component after given component
	 */
	@Override
	public Component getComponentAfter(Container aFocusCycleRoot, Component aComponent) {
		int lIndex = getComponentIndex(aComponent);

		// A component outside the cycle restarts traversal at the first entry.
		if (lIndex == -1) {
			return myComponents[0];
		}

		if (lIndex == myComponents.length - 1) {
			return myComponents[0];
		}

		return myComponents[lIndex + 1];
	}

	/**
	 * @see FocusTraversalPolicy#getComponentBefore(Container, Component)
	 * 
	 * @param aFocusCycleRoot
	 *            root
	 * @param aComponent
	 *            component
	 * @return component before given component
	 */
	@Override
	public Component getComponentBefore(Container aFocusCycleRoot, Component aComponent) {
		int lIndex = getComponentIndex(aComponent);

		// An unknown component goes to the first entry here as well, not the last, so backward
		// traversal from outside the cycle also starts at the front.
		if (lIndex == -1) {
			return myComponents[0];
		}

		if (lIndex == 0) {
			return myComponents[myComponents.length - 1];
		}

		return myComponents[lIndex - 1];
	}

	/**
	 * @see FocusTraversalPolicy#getDefaultComponent(Container)
	 * 
	 * @param aFocusCycleRoot
	 *            root
	 * @return first component in the order
	 */
	@Override
	public Component getDefaultComponent(Container aFocusCycleRoot) {
		// Guards only against null; an empty array still throws here, unlike getLastComponent.
		return myComponents != null ? myComponents[0] : null;
	}

	/**
	 * @see FocusTraversalPolicy#getLastComponent(Container)
	 * 
	 * @param aFocusCycleRoot
	 *            root
	 * @return last component in the order
	 */
	@Override
	public Component getLastComponent(Container aFocusCycleRoot) {
		return (myComponents != null && myComponents.length > 0) ? myComponents[myComponents.length - 1] : null;
	}

	/**
	 * @see FocusTraversalPolicy#getFirstComponent(Container)
	 * 
	 * @param aFocusCycleRoot
	 *            root
	 * @return first component in the order
	 */
	@Override
	public Component getFirstComponent(Container aFocusCycleRoot) {
		return myComponents != null ? myComponents[0] : null;
	}

	/**
	 * Matches by identity, not equals, so only the exact instances passed in are found.
	 */
	private int getComponentIndex(Component aComp) {
		for (int i = 0; i < myComponents.length; i++) {
			if (aComp == myComponents[i])
				return i;
		}

		return -1;
	}
}
