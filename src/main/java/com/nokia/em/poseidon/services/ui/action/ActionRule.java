package com.nokia.em.poseidon.services.ui.action;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;

/**
 * A rule enables, disables, shows or hides the actions it is bound to. The last state set is kept
 * and given to actions bound later, so a rule may decide in its constructor.
 */
public abstract class ActionRule {

	/** Name of the action value that tells whether the items of the action are visible. */
	public static final String VISIBLE = "visible";

	private final List<Action> myActions = new CopyOnWriteArrayList<Action>();
	/**
	 * null means never set: nothing of that kind is applied, and the action keeps its own state.
	 */
	private Boolean myEnabled;
	private Boolean myVisible;

	/**
	 * Binds an action to this rule and applies the state set so far.
	 */
	public void addAction(Action action) {
		myActions.add(action);
		// An action bound late gets the current state at once.
		apply(action);
	}

	public void setEnabled(boolean enabled) {
		myEnabled = enabled;
		applyAll();
	}

	public void setVisible(boolean visible) {
		myVisible = visible;
		applyAll();
	}

	/**
	 * Hook called before the state is applied to a PoseidonAction; subclasses may change the
	 * action's values here.
	 */
	public void updateAction(PoseidonAction action) {
	}

	private void applyAll() {
		for (Action action : myActions) {
			apply(action);
		}
	}

	private void apply(Action action) {
		if (action instanceof PoseidonAction) {
			// The hook runs first, so the rule's enabled and visible state overrides what the hook
			// sets for those two values.
			updateAction((PoseidonAction) action);
		}
		if (myEnabled != null) {
			action.setEnabled(myEnabled);
		}
		if (myVisible != null) {
			action.putValue(VISIBLE, myVisible);
		}
	}
}
