/*
 * Passes GUI listener registration and removal straight through to PSnapshotService, which is
 * fetched from the runtime when each instance is constructed; this class keeps no listener list of
 * its own.
 */
package com.nokia.em.poseidon.snapshot.controller.guilistener;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.snapshot.PSnapshotGuiListener;
import com.nokia.em.poseidon.services.snapshot.PSnapshotService;

public class SaveSnapshotGUIListenerControllerImpl implements
        SaveSnapshotGUIListenerController {

    private PSnapshotService myService = PoseidonRuntime.getRuntime().getService(PSnapshotService.class);
    
    @Override
    public void addGuiListener(PSnapshotGuiListener listener) {
        myService.addGuiListener(listener);
    }

    @Override
    public void removeGuiListener(PSnapshotGuiListener listener) {
        myService.removeGuiListener(listener);
    }
}
