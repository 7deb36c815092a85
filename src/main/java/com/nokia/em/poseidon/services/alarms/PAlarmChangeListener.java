package com.nokia.em.poseidon.services.alarms;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;

import java.util.List;

/**
 * Listener told by the {@link PAlarmService} about raised, cleared and removed alarms.
 */
public interface PAlarmChangeListener {

	/**
	 * An alarm was raised.
	 * @param alarm the new alarm
	 */
	void alarmReceived(PAlarmEntry alarm);

	/**
	 * An alarm was cleared; it stays in the service marked inactive with its clear time.
	 * @param alarm the cleared alarm
	 */
	void alarmCleared(PAlarmEntry alarm);

	/**
	 * An alarm was removed from the service.
	 * @param alarm the removed alarm
	 */
	void alarmRemoved(PAlarmEntry alarm);

	/**
	 * Several alarms were raised at once.
	 * @param alarms the new alarms
	 */
	void alarmsReceived(List<PAlarmEntry> alarms);

	/**
	 * Several alarms were cleared at once.
	 * @param alarms the cleared alarms
	 */
	void alarmsCleared(List<PAlarmEntry> alarms);

	/**
	 * Several alarms were removed at once.
	 * @param alarms the removed alarms
	 */
	void alarmsRemoved(List<PAlarmEntry> alarms);
}
