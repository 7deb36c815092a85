/*
 * Shows snapshot error messages by forwarding both showMessage forms, with or without extra info,
 * to the save-snapshot view given at construction.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.gui.snapshot.PSaveSnapshotView;
import com.nokia.em.poseidon.gui.snapshot.PSnapshotController;

public class DefaultViewHandler implements SaveSnapshotViewHandler {

    private PSaveSnapshotView myView;

    public DefaultViewHandler(PSaveSnapshotView view) {
        myView = view;
    }

    @Override
    public void showMessage(PSnapshotController.ErrorType errorType) {
        myView.showMessage(errorType);

    }

    @Override
    public void showMessage(PSnapshotController.ErrorType errorType, Object[] info) {
        myView.showMessage(errorType, info);

    }

}
