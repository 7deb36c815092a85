/*
 * Holds the module list handed to setModules and picks out the selected modules from it.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.services.snapshot.PSaveSnapshotModules;

import java.util.ArrayList;
import java.util.List;

public class DefaultModuleHandler implements SaveSnapshotModuleHandler {

    private List<PSaveSnapshotModules> myModules;


    @Override
    public void setModules(List<PSaveSnapshotModules> modules) {

        // The caller's list is stored as is, so later changes made through either reference are
        // seen by both.
        myModules = modules;

    }

    @Override
    public List<PSaveSnapshotModules> getModules() {
        return myModules;
    }

    /**
     * Builds a new list on each call; setModules must be called first, since a null list makes the
     * loop throw NullPointerException.
     */
    @Override
    public List<PSaveSnapshotModules> getSelectedModules() {
        List<PSaveSnapshotModules> selectedModules = new ArrayList<>();

        for (PSaveSnapshotModules module : getModules()) {
            if (module.isModuleSelected()) {
                selectedModules.add(module);
            }
        }
        return selectedModules;
    }

}
