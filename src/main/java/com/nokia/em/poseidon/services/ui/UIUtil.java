package com.nokia.em.poseidon.services.ui;

import com.nokia.em.poseidon.services.ui.action.ActionRegistry;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.nokia.em.poseidon.services.ui.items.RuledItem;
import com.nokia.em.poseidon.services.ui.items.UI;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Helpers for the menu and tool bar services: binding actions and rules to configured items by
 * name, and keeping separators sensible when items are hidden.
 */
public final class UIUtil {

	/**
	 * These lists are shared by all loaded configurations and only grow. Copy-on-write lets create
	 * read them without a lock while addPackages appends.
	 */
	private static final List<String> theActionPackages = new CopyOnWriteArrayList<String>();
	private static final List<String> theRulePackages = new CopyOnWriteArrayList<String>();

	private UIUtil() {
	}

	/**
	 * Adds the action and rule packages of a loaded configuration to the packages searched by
	 * addActionAndRules.
	 */
	public static void addPackages(UI ui) {
		theActionPackages.addAll(ui.getActionPackages());
		theRulePackages.addAll(ui.getRulePackages());
	}

	/**
	 * Gives a button without action the action named like the component: the one in the
	 * ActionRegistry, else a new instance of that class from the action packages (which is then
	 * registered). The rules a RuledItem names are created from the rule packages and bound to
	 * the action.
	 */
	public static void addActionAndRules(Component comp) {
		// A menu holds items rather than doing an action itself. An unnamed component has no name
		// to look up.
		if (!(comp instanceof AbstractButton) || comp instanceof JMenu || comp.getName() == null) {
			return;
		}
		AbstractButton button = (AbstractButton) comp;
		// A button that already has an action keeps it; only its rules are added.
		Action action = button.getAction();
		if (action == null) {
			action = ActionRegistry.getInstance().get(comp.getName());
			if (action == null) {
				action = (Action) create(comp.getName(), theActionPackages);
				if (action != null) {
					ActionRegistry.getInstance().add(action);
				}
			}
			if (action == null) {
				return;
			}
			// setAction replaces the text with the action's NAME, which may be null. The
			// configured text is saved first and put back when the action has no name.
			String text = button.getText();
			button.setAction(action);
			if (action.getValue(Action.NAME) == null) {
				button.setText(text);
			}
		}
		if (comp instanceof RuledItem) {
			for (String ruleName : ((RuledItem) comp).getRuleNames()) {
				// Rule names are trimmed of spaces from the configuration. Each RuledItem gets new
				// rule instances, so items never share a rule.
				ActionRule rule = (ActionRule) create(ruleName.trim(), theRulePackages);
				if (rule != null) {
					rule.addAction(action);
				}
			}
		}
	}

	/**
	 * Applies the action's "visible" value to its button.
	 */
	public static void setActionPropertiesTo(Component comp) {
		if (comp instanceof AbstractButton && ((AbstractButton) comp).getAction() != null) {
			Object visible = ((AbstractButton) comp).getAction().getValue(ActionRule.VISIBLE);
			if (visible instanceof Boolean) {
				comp.setVisible((Boolean) visible);
			}
		}
	}

	/**
	 * Runs the task on the event dispatch thread and waits for it; a failure is rethrown as a
	 * RuntimeException.
	 */
	public static void runAndWaitOnEDT(Runnable task) {
		// invokeAndWait throws when called on the event dispatch thread, so the task runs directly
		// there.
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (InterruptedException e) {
			// Restore the interrupt flag before turning the interruption into an unchecked
			// exception.
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			// Rethrow the task's own failure, not the wrapper.
			throw new RuntimeException(e.getCause());
		}
	}

	/**
	 * Shows a separator only between visible items: never first, last or after another shown
	 * separator.
	 */
	public static void updateSpacers(Container parent) {
		if (parent == null) {
			return;
		}
		// Example: [sep, A, sep, sep, hidden B, C, sep]. The first sep stays hidden because no
		// item precedes it. After A, only the first of the two seps becomes pending. Hidden B is
		// skipped, and C shows the pending sep. The last sep stays hidden because nothing follows
		// it.
		JSeparator pending = null;
		boolean itemBefore = false;
		for (Component comp : parent.getComponents()) {
			if (comp instanceof JSeparator) {
				comp.setVisible(false);
				if (itemBefore && pending == null) {
					pending = (JSeparator) comp;
				}
			} else if (comp.isVisible()) {
				if (pending != null) {
					pending.setVisible(true);
					pending = null;
				}
				itemBefore = true;
			}
		}
	}

	/**
	 * Creates an instance of the named class (a full class name, or a simple one searched in the
	 * packages); null if none can be made.
	 */
	private static Object create(String name, List<String> packages) {
		// The name as given is tried first, so a full class name wins over package matches.
		List<String> candidates = new CopyOnWriteArrayList<String>();
		candidates.add(name);
		for (String pkg : packages) {
			candidates.add(pkg.trim() + "." + name);
		}
		for (String className : candidates) {
			Class<?> cls;
			try {
				cls = Class.forName(className);
			} catch (ClassNotFoundException e) {
				// A class that is missing or cannot be linked just means the next candidate is
				// tried.
				continue;
			} catch (LinkageError e) {
				continue;
			}
			try {
				// The first class found decides. If it cannot be instantiated, later packages are
				// not tried.
				return cls.newInstance();
			} catch (Exception e) {
				Logger.getLogger(UIUtil.class).error("Cannot create " + className, e);
				return null;
			}
		}
		Logger.getLogger(UIUtil.class).warn("No class found for " + name + " in " + packages);
		return null;
	}
}
