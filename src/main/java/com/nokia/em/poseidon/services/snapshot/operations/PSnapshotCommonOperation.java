/*
 * Snapshot step: an Operation that also reports a display name.
 */
package com.nokia.em.poseidon.services.snapshot.operations;

import com.nokia.em.poseidon.plugin.operation.Operation;

public interface PSnapshotCommonOperation extends Operation {

	String getName();

}
