package com.nokia.em.poseidon.services.ui.action;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Action;

/**
 * Holds actions by the simple name of their class, so menu and tool bar configurations can name
 * them.
 */
public class ActionRegistry {

	private static final ActionRegistry theInstance = new ActionRegistry();

	private final Map<String, Action> myActions = new ConcurrentHashMap<String, Action>();

	protected ActionRegistry() {
	}

	public static ActionRegistry getInstance() {
		return theInstance;
	}

	/**
	 * Adds the action under its class's simple name, replacing an action of the same name.
	 */
	public void add(Action action) {
		// The key is the class's simple name, not the action's NAME. Classes with the same simple
		// name in different packages replace each other.
		myActions.put(action.getClass().getSimpleName(), action);
	}

	/**
	 * @return the action of that name or null
	 */
	public Action get(String name) {
		// ConcurrentHashMap rejects null keys, hence the check.
		return (name == null) ? null : myActions.get(name);
	}

	public void removeAll() {
		myActions.clear();
	}
}
