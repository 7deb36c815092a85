package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.gui.savechooser.SaveChooserController;

import java.beans.PropertyChangeListener;

/**
 * Rules telling whether a snapshot can be saved now, set by an application as the runtime property
 * "SAVE_SNAPSHOT_FUNCTION_AVAILABLE". The save dialog registers itself and listens to changes; the
 * dialog's UI enables its Save button, tooltip and balloon from the answers.
 */
public interface PSnapshotSaveAvailability
{
    /**
     * Gives the save dialog's controller that is open now.
     */
    void setSaveSnapshotController(SaveChooserController controller);

    /**
     * Adds a listener under a name, telling it when the availability changes.
     */
    void addPropertyChangeListener(String name, PropertyChangeListener listener);

    /**
     * Removes the listener added under the name.
     */
    void removePropertyChangeListener(String name);

    /**
     * Removes the given listener added under the name.
     */
    void removePropertyChangeListener(String name, PropertyChangeListener listener);

    boolean isSnapshotSaveAvailable();

    /**
     * @return true when there are no rules, so the availability does not restrict saving
     */
    boolean isSaveAvailabilityRulesEmpty();

    String getSaveSnapshotButtonTooltip();

    /**
     * @return why saving is not available, or null
     */
    PSaveSnapshotInAvailabilityDetails getSaveSnapshotButtonDetails();
}
