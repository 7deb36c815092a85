/*
 * Keeps raised alarms in memory, in the order raised, and calls listeners synchronously on the
 * caller's thread. raiseAlarm stores an alarm unless an equal one is already kept. clearAlarm and
 * clearAlarms mark kept alarms inactive with a clear time instead of removing them, so
 * getAllAlarms still returns cleared alarms while getAllActiveAlarms filters them out. Broadcast
 * alarms go only to the broadcast listeners and are not stored. stop drops both listener lists but
 * keeps the alarms.
 */
package com.nokia.em.poseidon.services.alarms;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Default alarm service: keeps the alarms in memory and tells the listeners on the calling thread.
 */
public class PAlarmServiceImpl implements PAlarmService {

	/**
	 * Iteration over these lists works on a snapshot, so a listener that raises or clears an alarm
	 * during a callback does not disturb the loop in progress.
	 */
	private final List<PAlarmEntry> myAlarms = new CopyOnWriteArrayList<PAlarmEntry>();
	private final List<PAlarmChangeListener> myChangeListeners = new CopyOnWriteArrayList<PAlarmChangeListener>();
	private final List<PAlarmBroadcastListener> myBroadcastListeners = new CopyOnWriteArrayList<PAlarmBroadcastListener>();
	private final Logger myLogger = Logger.getLogger(PAlarmServiceImpl.class);

	public void start() {
	}

	public void stop() {
		myChangeListeners.clear();
		myBroadcastListeners.clear();
	}

	/**
	 * An alarm equal to one already kept (same source, code, time and description) is ignored.
	 */
	public void raiseAlarm(PAlarmEntry alarm) {
		if (alarm == null || myAlarms.contains(alarm)) {
			return;
		}
		myAlarms.add(alarm);
		myLogger.debug("Alarm raised: " + alarm.getUniqueId());
		for (PAlarmChangeListener listener : myChangeListeners) {
			listener.alarmReceived(alarm);
		}
	}

	public void broadcastAlarm(PAlarmEntry alarm) {
		for (PAlarmBroadcastListener listener : myBroadcastListeners) {
			listener.alarmReceived(alarm);
		}
	}

	/**
	 * Alarms not kept here, or already cleared, are left as they are and nobody is told.
	 */
	public void clearAlarm(PAlarmEntry alarm) {
		if (alarm == null) {
			return;
		}
		// indexOf matches by equals, so the kept entry may be a different instance from the
		// argument; that kept entry is the one marked cleared and reported.
		int index = myAlarms.indexOf(alarm);
		if (index < 0 || !myAlarms.get(index).isActive()) {
			return;
		}
		PAlarmEntry kept = myAlarms.get(index);
		markCleared(kept);
		for (PAlarmChangeListener listener : myChangeListeners) {
			listener.alarmCleared(kept);
		}
	}

	public void clearAlarms(String application) {
		List<PAlarmEntry> cleared = new ArrayList<PAlarmEntry>();
		for (PAlarmEntry alarm : myAlarms) {
			// A null application matches nothing; listeners get one alarmsCleared call with the
			// whole batch, and no call when nothing matched.
			if (alarm.isActive() && application != null && application.equals(alarm.getApplication())) {
				markCleared(alarm);
				cleared.add(alarm);
			}
		}
		if (!cleared.isEmpty()) {
			for (PAlarmChangeListener listener : myChangeListeners) {
				listener.alarmsCleared(cleared);
			}
		}
	}

	private void markCleared(PAlarmEntry alarm) {
		alarm.setClearTime(Calendar.getInstance());
		alarm.setIsActive(false);
	}

	public void addAlarmChangeListener(PAlarmChangeListener listener) {
		// A listener added twice is kept once, so it is told only once per event.
		if (listener != null && !myChangeListeners.contains(listener)) {
			myChangeListeners.add(listener);
		}
	}

	public void addAlarmBroadcastListener(PAlarmBroadcastListener listener) {
		if (listener != null && !myBroadcastListeners.contains(listener)) {
			myBroadcastListeners.add(listener);
		}
	}

	public List<PAlarmEntry> getAllActiveAlarms() {
		List<PAlarmEntry> active = new ArrayList<PAlarmEntry>();
		for (PAlarmEntry alarm : myAlarms) {
			if (alarm.isActive()) {
				active.add(alarm);
			}
		}
		return active;
	}

	public List<PAlarmEntry> getAllAlarms() {
		return new ArrayList<PAlarmEntry>(myAlarms);
	}
}
