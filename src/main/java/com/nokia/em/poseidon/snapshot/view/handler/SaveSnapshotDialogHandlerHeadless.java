/*
 * Implements the dialog handler with no user interface: every action does nothing,
 * getDialogController returns null so callers skip the progress adapter, and isCancelled always
 * reports false.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.widgets.progress.ProgressDialogController;

public class SaveSnapshotDialogHandlerHeadless implements SaveSnapshotDialogHandler {

    @Override
    public void createDialogController() {
    }

    @Override
    public void displayProgressDialog() {

    }

    @Override
    public void updateProgressStepModelForDialogController() {
    }

    @Override
    public ProgressDialogController getDialogController() {
        return null;
    }

    @Override
    public void invokeOperationFinished() {
    }

    @Override
    public void enableActionButton() {
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void hideProgressDialog() {

    }

}
