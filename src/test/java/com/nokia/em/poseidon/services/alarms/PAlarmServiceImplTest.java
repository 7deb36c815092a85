/*
 * Tests the alarm service's bookkeeping and notifications through recording listeners. Raised
 * alarms are kept, and an equal alarm raised again is ignored. Clearing marks an entry inactive
 * with a clear time but keeps it listed. Clearing by application sends one batch event, and only
 * for active alarms. Broadcasts go only to broadcast listeners, reach a listener registered twice
 * once, and are not stored. Each test builds its own service, so recorders start empty.
 */
package com.nokia.em.poseidon.services.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class PAlarmServiceImplTest {

	/** Records the change events as "kind:description". */
	static class Recorder implements PAlarmChangeListener {
		final List<String> events = new ArrayList<String>();

		public void alarmReceived(PAlarmEntry alarm) {
			events.add("received:" + alarm.getDescription());
		}

		public void alarmCleared(PAlarmEntry alarm) {
			events.add("cleared:" + alarm.getDescription());
		}

		public void alarmRemoved(PAlarmEntry alarm) {
			events.add("removed:" + alarm.getDescription());
		}

		public void alarmsReceived(List<PAlarmEntry> alarms) {
			events.add("received " + alarms.size());
		}

		public void alarmsCleared(List<PAlarmEntry> alarms) {
			events.add("cleared " + alarms.size());
		}

		public void alarmsRemoved(List<PAlarmEntry> alarms) {
			events.add("removed " + alarms.size());
		}

	}

	static class BroadcastRecorder implements PAlarmBroadcastListener {
		final List<String> events = new ArrayList<String>();

		public void alarmReceived(Object alarm) {
			// The cast holds because the tests broadcast only PAlarmEntry objects.
			events.add("broadcast:" + ((PAlarmEntry) alarm).getDescription());
		}

		public void alarmsReceived(List alarms) {
			events.add("broadcast " + alarms.size());
		}
	}

	/**
	 * Shared so alarms built from the same arguments also carry the same time.
	 */
	static final Calendar TIME = Calendar.getInstance();

	static PAlarmEntry alarm(String description, String application) {
		// Every alarm starts active.
		return new PAlarmEntry(PAlarmEntry.SEVERITY_MAJOR, 1, TIME, description, "NE", application, true);
	}

	@Test
	public void raiseAndClearKeepTheAlarmsAndTellTheChangeListeners() {
		PAlarmServiceImpl service = new PAlarmServiceImpl();
		Recorder changes = new Recorder();
		service.addAlarmChangeListener(changes);
		PAlarmEntry a = alarm("a", "App");
		PAlarmEntry b = alarm("b", "App");
		service.raiseAlarm(a);
		service.raiseAlarm(b);
		// an equal alarm raised again is ignored
		service.raiseAlarm(alarm("a", "App"));
		// Only a and b are kept; the third alarm equals a and is ignored.
		assertEquals(2, service.getAllAlarms().size());

		service.clearAlarm(a);
		assertFalse(a.isActive());
		assertNotNull(a.getClearTime());
		assertNull(b.getClearTime());
		// A cleared alarm stays in getAllAlarms; only the active list shrinks.
		assertEquals(2, service.getAllAlarms().size());
		assertEquals(1, service.getAllActiveAlarms().size());
		assertTrue(service.getAllActiveAlarms().contains(b));

		// clearing again, an unknown alarm or null changes nothing and tells nobody
		service.clearAlarm(a);
		service.clearAlarm(alarm("unknown", "App"));
		service.clearAlarm(null);
		// Exactly three events: two receipts and one clear. The duplicate raise and the three
		// later clears add nothing.
		assertEquals("[received:a, received:b, cleared:a]", changes.events.toString());
	}

	@Test
	public void clearByApplicationClearsOnlyThatApplicationsActiveAlarms() {
		PAlarmServiceImpl service = new PAlarmServiceImpl();
		Recorder changes = new Recorder();
		service.addAlarmChangeListener(changes);
		PAlarmEntry mine1 = alarm("mine1", "Mine");
		PAlarmEntry mine2 = alarm("mine2", "Mine");
		PAlarmEntry other = alarm("other", "Other");
		service.raiseAlarm(mine1);
		service.raiseAlarm(mine2);
		service.raiseAlarm(other);
		// Clearing mine1 first leaves a single active "Mine" alarm for the batch clear.
		service.clearAlarm(mine1);
		// Resets the recorder so that only the batch clear is checked.
		changes.events.clear();

		service.clearAlarms("Mine");
		assertFalse(mine2.isActive());
		assertTrue(other.isActive());
		// One batch event counting 1: mine2 only, since mine1 is already inactive and "Other" is
		// left alone.
		assertEquals("[cleared 1]", changes.events.toString());
		service.clearAlarms("Mine");
		// With no active "Mine" alarm left, the second call sends no event at all, not even an
		// empty batch.
		assertEquals("[cleared 1]", changes.events.toString());
	}

	@Test
	public void broadcastReachesOnlyTheBroadcastListenersAndIsNotKept() {
		PAlarmServiceImpl service = new PAlarmServiceImpl();
		Recorder changes = new Recorder();
		BroadcastRecorder broadcasts = new BroadcastRecorder();
		service.addAlarmChangeListener(changes);
		service.addAlarmBroadcastListener(broadcasts);
		// Registered twice, yet the broadcast below is recorded once.
		service.addAlarmBroadcastListener(broadcasts);

		service.broadcastAlarm(alarm("news", "App"));
		assertEquals("[broadcast:news]", broadcasts.events.toString());
		assertTrue(changes.events.isEmpty());
		assertTrue(service.getAllAlarms().isEmpty());
	}
}
