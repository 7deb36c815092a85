package com.nokia.em.poseidon.services.ui.toolbar;

import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.services.ui.UIUtil;
import com.nokia.em.poseidon.services.ui.action.ActionPropertyListener;
import com.nokia.em.poseidon.services.ui.items.PoseidonToolButton;
import com.nokia.em.poseidon.services.ui.items.RelativeItem;

import java.awt.Component;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

/**
 * Keeps one non-floating tool bar. Items get their action and rules by name like menu items, and
 * are localized by the "swing" localizer.
 */
public class ToolBarServiceImpl implements ToolBarService {

	/**
	 * Created on the event dispatch thread in start().
	 */
	protected JToolBar myToolBar;

	/**
	 * This is written before the event thread task is queued, so the task sees the new value.
	 */
	protected boolean myShowTexts;

	/** Client property keeping the text of a button while texts are hidden. */
	private static final String HIDDEN_TEXT = "hiddenToolButtonText";

	@Override
	public void start() {
		UIUtil.runAndWaitOnEDT(new Runnable() {
			@Override
			public void run() {
				myToolBar = new JToolBar();
				myToolBar.setFloatable(false);
			}
		});
		Logger.getLogger(getClass()).debug("ToolBar service started");
	}

	@Override
	public void stop() {
		UIUtil.runAndWaitOnEDT(new Runnable() {
			@Override
			public void run() {
				myToolBar.removeAll();
			}
		});
	}

	@Override
	public void add(Action action) {
		PoseidonToolButton button = new PoseidonToolButton(action);
		// The button is named after its action's NAME; that name is how actions and relative items
		// find it.
		button.setName((String) action.getValue(Action.NAME));
		add(button);
	}

	@Override
	public void add(final JComponent item) {
		UIUtil.runAndWaitOnEDT(new Runnable() {
			@Override
			public void run() {
				// The action is bound before localizing, because setAction resets the text. The
				// visible value is applied to the final button.
				UIUtil.addActionAndRules(item);
				LocalizerRegistry.lookup("swing").localizeObject(item);
				UIUtil.setActionPropertiesTo(item);
				// An index of -1 appends at the end.
				myToolBar.add(item, indexFor(item));
				if (item instanceof AbstractButton) {
					showText((AbstractButton) item);
					final Action action = ((AbstractButton) item).getAction();
					if (action != null) {
						// Every change of the action's visible value rechecks the separators. This
						// listener is never removed, and each button sharing the action adds its
						// own.
						action.addPropertyChangeListener(new ActionPropertyListener(item) {
							@Override
							public void propertyChange(PropertyChangeEvent evt) {
								super.propertyChange(evt);
								UIUtil.updateSpacers(myToolBar);
							}
						});
					}
				}
				// The new item may be visible or hidden, so separators are rechecked after every
				// add.
				UIUtil.updateSpacers(myToolBar);
				myToolBar.revalidate();
			}
		});
	}

	/**
	 * Index before or after the relative item, else the item's own index, else the end (-1).
	 */
	protected int indexFor(JComponent item) {
		if (!(item instanceof RelativeItem)) {
			return -1;
		}
		RelativeItem rItem = (RelativeItem) item;
		Component[] comps = myToolBar.getComponents();
		if (rItem.getRelativeItemName() != null) {
			for (int i = 0; i < comps.length; i++) {
				if (rItem.getRelativeItemName().equals(comps[i].getName())) {
					// Example: with [A, B, C], after B gives 2 and before B gives 1.
					return rItem.isBeforeRelativeItem() ? i : i + 1;
				}
			}
		}
		// An index equal to the item count appends; any other out-of-range index falls back to the
		// end.
		return (rItem.getIndex() >= 0 && rItem.getIndex() <= comps.length) ? rItem.getIndex() : -1;
	}

	@Override
	public void setShowToolButtonTexts(final boolean show) {
		myShowTexts = show;
		UIUtil.runAndWaitOnEDT(new Runnable() {
			@Override
			public void run() {
				for (Component comp : myToolBar.getComponents()) {
					if (comp instanceof AbstractButton) {
						showText((AbstractButton) comp);
					}
				}
			}
		});
	}

	/**
	 * A button with an icon shows its text only when texts are on; one without an icon always
	 * does.
	 */
	protected void showText(AbstractButton button) {
		// Without an icon the text is the only content, so it is never hidden.
		if (button.getIcon() == null) {
			return;
		}
		if (!myShowTexts && button.getText() != null) {
			// The text is kept so it can be restored. A second call with texts off changes
			// nothing, since the text is then null.
			button.putClientProperty(HIDDEN_TEXT, button.getText());
			button.setText(null);
		} else if (myShowTexts && button.getClientProperty(HIDDEN_TEXT) != null) {
			button.setText((String) button.getClientProperty(HIDDEN_TEXT));
			button.putClientProperty(HIDDEN_TEXT, null);
		}
	}

	@Override
	public JToolBar getToolBar() {
		return myToolBar;
	}
}
