/*
 * Checks UIUtil against a checkbox menu item and a popup menu. The first test registers action and
 * rule package names from a UI, lets UIUtil bind the item to the action named like the item and
 * apply its rule, then fires the action. The second lays out separators around two items and
 * checks which ones updateSpacers leaves visible. The version property and the root logger level
 * set here are global and stay set after the test.
 */
package com.nokia.em.poseidon.services.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRegistry;
import com.nokia.em.poseidon.services.ui.items.PoseidonCheckBoxMenuItem;
import com.nokia.em.poseidon.services.ui.items.PoseidonMenuItem;
import com.nokia.em.poseidon.services.ui.items.PoseidonMenuSeparator;
import com.nokia.em.poseidon.services.ui.items.UI;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

/**
 * Configured items get their action and rules by name; separators follow the visible items.
 */
public class UIUtilTest {

	@Test
	public void itemGetsItsActionFromThePackagesAndTheRuleDecidesItsVisibility() {
		// A version ending in FDSW, which the HideInFDSWRule attached below is expected to react
		// to by hiding the item.
		PoseidonRuntime.getRuntime().setRuntimeProperty("version", "2.0-FDSW");
		UI ui = new UI();
		ui.setActionPackages("com.nokia.em.poseidon.gui.common.actions");
		ui.setRulePackages("com.nokia.em.poseidon.gui.common.rules");
		// Package names must be added before the lookups below, which resolve the item's action
		// and rule names within them.
		UIUtil.addPackages(ui);
		PoseidonCheckBoxMenuItem item = new PoseidonCheckBoxMenuItem();
		item.setName("LoggingLevelWarnAction");
		item.setRules("HideInFDSWRule");

		// Action and rules are attached first; setActionPropertiesTo then applies them to the
		// item, including visibility.
		UIUtil.addActionAndRules(item);
		UIUtil.setActionPropertiesTo(item);

		Action action = item.getAction();
		// The item holds the same instance that the ActionRegistry keeps under that name.
		assertSame(action, ActionRegistry.getInstance().get("LoggingLevelWarnAction"));
		assertFalse("hidden by the rule", item.isVisible());
		// Firing the action sets the root logger to WARN.
		action.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, null));
		assertEquals(Level.WARN, Logger.getRootLogger().getLevel());
	}

	@Test
	public void separatorsShowOnlyBetweenVisibleItems() {
		JPopupMenu menu = new JPopupMenu();
		JSeparator leading = new PoseidonMenuSeparator();
		PoseidonMenuItem a = new PoseidonMenuItem("a");
		JSeparator middle = new PoseidonMenuSeparator();
		JSeparator doubled = new PoseidonMenuSeparator();
		PoseidonMenuItem b = new PoseidonMenuItem("b");
		JSeparator trailing = new PoseidonMenuSeparator();
		menu.add(leading);
		menu.add(a);
		menu.add(middle);
		menu.add(doubled);
		menu.add(b);
		menu.add(trailing);

		// The leading separator, the trailing one and the second of two adjacent ones are hidden;
		// only the one between a and b shows.
		UIUtil.updateSpacers(menu);
		assertFalse(leading.isVisible());
		assertTrue(middle.isVisible());
		assertFalse(doubled.isVisible());
		assertFalse(trailing.isVisible());

		// With b hidden, middle has no visible item after it and is hidden too.
		b.setVisible(false);
		UIUtil.updateSpacers(menu);
		assertFalse(middle.isVisible());
	}
}
