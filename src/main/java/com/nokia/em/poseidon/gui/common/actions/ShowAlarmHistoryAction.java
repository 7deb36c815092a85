package com.nokia.em.poseidon.gui.common.actions;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.alarmsview.PAlarmViewService;
import com.nokia.em.poseidon.services.ui.action.PoseidonAction;

import java.awt.event.ActionEvent;

/**
 * Shows or hides the cleared alarms (alarm history) in the alarm view, switching the current state.
 */
public class ShowAlarmHistoryAction extends PoseidonAction {
	
	/**
	 * Default constructor.
	 */
	public ShowAlarmHistoryAction() {
		// The simple class name is passed to the superclass as this action's identifier, so
		// renaming the class changes that identifier.
		super(ShowAlarmHistoryAction.class.getSimpleName());
	}
	
	/* (non-Javadoc)
	 * @see com.nokia.em.poseidon.services.ui.action.PoseidonAction#actionExecuted(java.awt.event.ActionEvent)
	 */
	public void actionExecuted(ActionEvent e) {
	    PAlarmViewService alarmService = PoseidonRuntime.getRuntime().getService(PAlarmViewService.class);
	    // History hidden now means it is to be shown.
	    alarmService.showHistory(alarmService.getFilteringCriteria().isAlarmHistoryFiltered());
	}
}
