/*
 * Contract for one data source whose data goes into a snapshot. It gives its description, its
 * progress task and its modules, saves at a chosen level to a URL and can be cancelled. It also
 * answers liveness checks and keeps registered change listeners.
 */
package com.nokia.em.poseidon.services.snapshot;

import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressTask;
import com.nokia.em.poseidon.plugin.application.AppDescription;

import java.net.URL;
import java.util.List;

public interface PSnapshotMediator {

    public AppDescription getDescription();

    public PStepProgressTask getSnapshotSavingTasks(PSnapshotConst.SNAPSHOT_LEVEL level);

    public void addSnapshotChangeListener(PSnapshotChangeListener listener);

    public void removeSnapshotChangeListener(PSnapshotChangeListener listener);

    public void cancelSnapshotSaving();

    public void saveSnapshot(URL url, PSnapshotConst.SNAPSHOT_LEVEL level);

    public boolean stillAlive();

    public List<PSaveSnapshotModules> getModules();

}
