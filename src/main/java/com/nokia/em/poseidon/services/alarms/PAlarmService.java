package com.nokia.em.poseidon.services.alarms;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.plugin.service.Service;

import java.util.List;

/**
 * Service keeping the alarms of the applications. Raised and cleared alarms are told to the
 * {@link PAlarmChangeListener}s, broadcast alarms only to the {@link PAlarmBroadcastListener}s.
 */
public interface PAlarmService extends Service {

	/**
	 * Keep the alarm and tell the change listeners.
	 * @param alarm the alarm to raise
	 */
	void raiseAlarm(PAlarmEntry alarm);

	/**
	 * Send the alarm to the broadcast listeners. The alarm is not kept.
	 * @param alarm the alarm to broadcast
	 */
	void broadcastAlarm(PAlarmEntry alarm);

	/**
	 * Mark a kept, active alarm cleared with the current time as its clear time and tell the change
	 * listeners.
	 * @param alarm the alarm to clear
	 */
	void clearAlarm(PAlarmEntry alarm);

	/**
	 * Clear all active alarms of an application.
	 * @param application the application the alarms were raised with
	 */
	void clearAlarms(String application);

	/**
	 * @param listener to be told about raised and cleared alarms
	 */
	void addAlarmChangeListener(PAlarmChangeListener listener);

	/**
	 * @param listener to be told about broadcast alarms
	 */
	void addAlarmBroadcastListener(PAlarmBroadcastListener listener);

	/**
	 * @return a copy of the list of active alarms, in the order raised
	 */
	List<PAlarmEntry> getAllActiveAlarms();

	/**
	 * @return a copy of the list of all kept alarms, active and cleared, in the order raised
	 */
	List<PAlarmEntry> getAllAlarms();
}
