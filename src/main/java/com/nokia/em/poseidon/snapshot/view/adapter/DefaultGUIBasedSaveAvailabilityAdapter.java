/*
 * Supplies a snapshot's modules and level by forwarding each get call to the GUI view given at
 * construction, so nothing is cached in the adapter itself.
 */
package com.nokia.em.poseidon.snapshot.view.adapter;

import com.nokia.em.poseidon.services.snapshot.PSaveSnapshotModules;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;
import com.nokia.em.poseidon.snapshot.view.SaveSnapshotGUIView;

import java.util.List;

public class DefaultGUIBasedSaveAvailabilityAdapter implements SnapshotAttributesAdapter {

    /**
     * The only source for both getters; it must be non-null before getModules or getLevel is
     * called.
     */
    private SaveSnapshotGUIView myGuiController;

    public DefaultGUIBasedSaveAvailabilityAdapter(SaveSnapshotGUIView guiController) {
        myGuiController = guiController;
    }

    @Override
    public List<PSaveSnapshotModules> getModules() {
        return myGuiController.getModules();
    }

    @Override
    public PSnapshotConst.SNAPSHOT_LEVEL getLevel() {
        return myGuiController.getLevel();
    }

    @Override
    public void setLevel(PSnapshotConst.SNAPSHOT_LEVEL level) {
    }

    @Override
    public void setNotes(String notes) {
    }

    @Override
    public void setModules(List<PSaveSnapshotModules> modules) {
    }

}
