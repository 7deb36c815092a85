/*
 * When invoked, keeps the alarm-level check items of the menu in step with the alarm view's
 * filtering criteria. It first syncs once with the current criteria and then registers itself as
 * an alarm listener. After that, every criteria change re-syncs the menu. The other listener
 * callbacks are empty because only filtering changes affect the menu.
 */
package com.nokia.em.poseidon.gui.common.operations;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.gui.common.actions.ShowAlarmHistoryAction;
import com.nokia.em.poseidon.gui.common.actions.ShowCriticalAlarmsAction;
import com.nokia.em.poseidon.gui.common.actions.ShowMajorAlarmsAction;
import com.nokia.em.poseidon.gui.common.actions.ShowMinorAlarmsAction;
import com.nokia.em.poseidon.gui.common.actions.ShowWarningAlarmsAction;
import com.nokia.em.poseidon.plugin.operation.Operation;
import com.nokia.em.poseidon.services.alarmsview.PAlarmGuiListener;
import com.nokia.em.poseidon.services.alarmsview.PAlarmViewService;
import com.nokia.em.poseidon.services.alarmsview.PFilteringCriteria;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.menu.MenuBarService;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

public class SelectRightAlarmLevel implements Operation, PAlarmGuiListener {

	@Override
	public void invoke() {
		PAlarmViewService alarmViewService = PoseidonRuntime.getRuntime().getService(
				PAlarmViewService.class);
		// Syncing before adding the listener makes the menu right from the start, not only after
		// the first change.
		filteringCriteriaChangedNofity(alarmViewService.getFilteringCriteria());
		alarmViewService.addAlarmListener(this);
	}

	/**
	 * Selection, history and highlight notifications carry nothing the menu needs, so they are
	 * ignored.
	 */
	@Override
	public void alarmSelectedNotify(PAlarmEntry alarm) {
	}

	@Override
	public void alarmDeselectedNotify(PAlarmEntry alarm) {
	}

	@Override
	public void showAlarmHistory(boolean show) {
	}

	@Override
	public void switchAndHighlightSource(PAlarmEntry alarm) {
	}

	/**
	 * Each of the five items is found by its action's simple class name and is checked when its
	 * level is not filtered. For example, criteria with only warnings filtered leave critical,
	 * major, minor and history checked and warnings unchecked.
	 */
	@Override
	public void filteringCriteriaChangedNofity(final PFilteringCriteria criteria) {
		// This may be invoked from a non-GUI thread, so the menu is updated
		// on the Event Dispatch Thread.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// Select the menu items of the alarm levels that are shown.
				MenuBarService menu = PoseidonRuntime.getRuntime()
						.getService(UserInterface.class).getMenu();
				((AbstractButton) menu.get(ShowCriticalAlarmsAction.class.getSimpleName()))
						.setSelected(!criteria.isCriticalAlarmsFiltered());
				((AbstractButton) menu.get(ShowMajorAlarmsAction.class.getSimpleName()))
						.setSelected(!criteria.isMajorAlarmsFiltered());
				((AbstractButton) menu.get(ShowMinorAlarmsAction.class.getSimpleName()))
						.setSelected(!criteria.isMinorAlarmsFiltered());
				((AbstractButton) menu.get(ShowWarningAlarmsAction.class.getSimpleName()))
						.setSelected(!criteria.isWarningsFiltered());
				((AbstractButton) menu.get(ShowAlarmHistoryAction.class.getSimpleName()))
						.setSelected(!criteria.isAlarmHistoryFiltered());
			}
		});

	}
}
