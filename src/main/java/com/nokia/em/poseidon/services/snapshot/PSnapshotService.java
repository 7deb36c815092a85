package com.nokia.em.poseidon.services.snapshot;

import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressListener;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressTask;
import com.nokia.em.poseidon.services.snapshot.desc.SnapshotInfo;
import com.nokia.em.poseidon.snapshot.view.handler.ProgressHandler;
import com.nokia.em.poseidon.snapshot.view.handler.SnapshotExecutionHandler;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.widgets.systeminfo.SystemInfoInterface;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Interface for the snapshot service
 */
public interface PSnapshotService {

    /**
     * Get the progress tasks
     *
     * @param level
     *            what kind of tasks are needed.
     * @return the progress tasks for the given level
     */
    public List<PStepProgressTask> getSnapshotSavingProgressTasks(PSnapshotConst.SNAPSHOT_LEVEL level);

    /**
     * Get the snapshot from the sources and save it to disk
     *
     * @param level
     *            what kind of snapshot do we want saved
     * @param file
     *            where to save the snapshot
     * @param user
     *            name of snapshot creator.
     * @param progressListener
     *            for tracking progress and cancellation
     * @param moduleList
     *            modules to be saved
     */
    public void saveSnapshot(PSnapshotConst.SNAPSHOT_LEVEL level, File file, String user,
        PStepProgressListener progressListener, List<PSaveSnapshotModules> moduleList)
        throws MalformedURLException;

    /**
     * Get the snapshot from the sources and save it to disk
     *
     * @param level
     *            what kind of snapshot do we want saved
     * @param file
     *            where to save the snapshot
     * @param user
     *            name of snapshot creator.
     * @param progressListener
     *            for tracking progress and cancellation
     */
    public void saveSnapshot(PSnapshotConst.SNAPSHOT_LEVEL level, File file, String user,
        PStepProgressListener progressListener)
        throws MalformedURLException;

    /**
     * Get the snapshot from the sources and save it to disk
     *
     * @param level
     *            what kind of snapshot do we want saved
     * @param file
     *            where to save the snapshot
     * @param user
     *            name of snapshot creator.
     */
    public void saveSnapshot(PSnapshotConst.SNAPSHOT_LEVEL level, File file, String user)
        throws MalformedURLException;

    /**
     * Get the snapshot from the sources and save it to disk
     *
     * @param level
     *            what kind of snapshot do we want saved
     * @param file
     *            where to save the snapshot
     * @param user
     *            name of snapshot creator.
     * @param moduleList
     *            modules to be saved
     */
    public void saveSnapshot(PSnapshotConst.SNAPSHOT_LEVEL level, File file, String user,
        List<PSaveSnapshotModules> moduleList)
        throws MalformedURLException;

    /**
     * Get the snapshot info for the current active snapshot
     *
     * @return the snapshot info
     */
    public SnapshotInfo getSnapshotInfo();

    /**
     * Get the time out value for opening a snapshot
     *
     * @return the time out in milliseconds
     */
    public long getSnapshotOpeningTimeout();

    /**
     * Get the settings for the current active snapshot
     *
     * @return the settings
     */
    public PSettings getSnapshotSettings();

    /**
     * Get the system information for the current active snapshot
     *
     * @return the system information
     */
    public SystemInfoInterface getSnapshotSystemInfo();

    /**
     * Opens a snapshot given by url.Creates temporary folder to extract
     * snapshot, in case snapshot is a archive. Removes previous opened snapshot
     * if it exists.
     *
     * @param url
     *            snapshot URL
     * @return map containing authed managers. Mediator name as key, and url as
     *         value
     */
    public Map<String, URL> openSnapshot(URL url)
        throws IOException;

    /**
     * Add snapshot GUI listener
     *
     * @param listener
     *            PSnapshotGuiListener
     */
    public void addGuiListener(PSnapshotGuiListener listener);

    /**
     * Remove snapshot GUI listener
     *
     * @param listener
     *            PSnapshotGuiListener
     */
    public void removeGuiListener(PSnapshotGuiListener listener);

    /**
     * Tells whether the mediators keep some data when saving is interrupted.
     */
    public boolean isDataKeptInInterrupt();

    /**
     * Sets the saving location of the saved snapshot
     *
     * @param location
     *            Destination of where the snapshot is saved
     */
    public void setSaveLocation(String location);

    /**
     * Returns the saving location of the saved snapshot
     */
    public String getSaveLocation();

    /**
     * Returns whether a snapshot is being saved
     */
    public boolean isSnapshotOngoing();

    /**
     * Sets additional info for the snapshot
     */
    public void setAdditionalInfo(String info);

    /**
     * Returns the additional info
     */
    public String getAdditionalInfo();

    /**
     * Not covered by the Javadoc on the other members; no null handling is shown here.
     */
    public void setExecutionHandler(SnapshotExecutionHandler executionHandler);

    public void setProgressHandler(ProgressHandler progressHandler);

    /**
     * Cancels the operation if in progress.
     *
     * @return boolean that indicates if the cancellation is ready. False if the
     *         saving operations is in progress and cancellation must wait for
     *         it.
     *
     */
    public boolean cancel();

}
