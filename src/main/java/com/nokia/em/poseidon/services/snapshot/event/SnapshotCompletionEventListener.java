/*
 * Callback contract telling observers whether a snapshot finished fully or only partially.
 */
package com.nokia.em.poseidon.services.snapshot.event;

public interface SnapshotCompletionEventListener {

	void updateEventSnapshotCompletedSuccessfully();

	void updateEventSnapshotCompletedPartially();

}
