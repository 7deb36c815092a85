package com.nokia.em.poseidon.services.alarms;

import java.util.List;

/**
 * Listener for alarms broadcast between applications through {@link PAlarmService#broadcastAlarm}.
 * Broadcast alarms are not kept by the service; each listener decides what to do with them.
 */
public interface PAlarmBroadcastListener {

	/**
	 * An alarm was broadcast.
	 * @param alarm the broadcast alarm
	 */
	void alarmReceived(Object alarm);

	/**
	 * Several alarms were broadcast at once.
	 * @param alarms the broadcast alarms
	 */
	void alarmsReceived(List alarms);
}
