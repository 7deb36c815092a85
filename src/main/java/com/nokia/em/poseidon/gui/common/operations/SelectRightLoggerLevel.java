/*
 * Marks the logging-level menu item matching the root logger's current level as selected. The work
 * runs on the Event Dispatch Thread because it touches Swing menu components. The level is mapped
 * to the simple class name of the matching logging-level action, which is the key used to look up
 * the menu item.
 */
package com.nokia.em.poseidon.gui.common.operations;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelAllAction;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelDebugAction;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelErrorAction;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelFatalAction;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelInfoAction;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelTraceAction;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelWarnAction;
import com.nokia.em.poseidon.plugin.operation.Operation;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.menu.MenuBarService;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SelectRightLoggerLevel implements Operation {

	@Override
	public void invoke() {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// Stays empty when the root level is none of the seven listed, such as OFF or a
				// null level. The lookup then finds no button and nothing is selected.
				String buttonName = "";
				Level rootLevel = Logger.getRootLogger().getLevel();
				// Compared by identity against log4j's shared Level constants, with one branch per
				// level from FATAL down to ALL.
				if (rootLevel == Level.FATAL) {
					buttonName = LoggingLevelFatalAction.class.getSimpleName();
				} else if (rootLevel == Level.ERROR) {
					buttonName = LoggingLevelErrorAction.class.getSimpleName();
				} else if (rootLevel == Level.WARN) {
					buttonName = LoggingLevelWarnAction.class.getSimpleName();
				} else if (rootLevel == Level.INFO) {
					buttonName = LoggingLevelInfoAction.class.getSimpleName();
				} else if (rootLevel == Level.DEBUG) {
					buttonName = LoggingLevelDebugAction.class.getSimpleName();
				} else if (rootLevel == Level.TRACE) {
					buttonName = LoggingLevelTraceAction.class.getSimpleName();
				} else if (rootLevel == Level.ALL) {
					buttonName = LoggingLevelAllAction.class.getSimpleName();
				}

				MenuBarService menu = PoseidonRuntime.getRuntime().getService(UserInterface.class).getMenu();
				Component comp = menu.get(buttonName);
				// instanceof is also false for null, so an unknown name or a missing menu item
				// leaves the menu unchanged.
				if (comp instanceof AbstractButton) {
					((AbstractButton) comp).setSelected(true);
				}

			}
		});
	}
}
