/*
 * Switches the minor alarm filter of the alarm view: reads whether minor alarms are filtered now
 * and passes the opposite to showMinorAlarms.
 */
package com.nokia.em.poseidon.gui.common.actions;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.alarmsview.PAlarmViewService;
import com.nokia.em.poseidon.services.ui.action.PoseidonAction;

import java.awt.event.ActionEvent;

public class ShowMinorAlarmsAction extends PoseidonAction {
	
	/**
	 * Default constructor.
	 */
	public ShowMinorAlarmsAction() {
		super(ShowMinorAlarmsAction.class.getSimpleName());
	}
	
	/* (non-Javadoc)
	 * @see com.nokia.em.poseidon.services.ui.action.PoseidonAction#actionExecuted(java.awt.event.ActionEvent)
	 */
	public void actionExecuted(ActionEvent e) {
	    
	    PAlarmViewService alarmService = PoseidonRuntime.getRuntime().getService(PAlarmViewService.class);
	    // For example, filtered true leads to showMinorAlarms(false), and false to true.
	    alarmService.showMinorAlarms(!alarmService.getFilteringCriteria().isMinorAlarmsFiltered());
	    
	    
	}
	
	
}
