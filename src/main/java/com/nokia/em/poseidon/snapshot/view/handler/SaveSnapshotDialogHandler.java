package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.widgets.progress.ProgressDialogController;

/**
 * This is an interface responsible for creating/controlling the progress dialog.
 */
public interface SaveSnapshotDialogHandler {
    /**
     * Creates Progress Dialog Controller.
     */
    void createDialogController();

    /**
     * Displays Progress dialog.
     */
    void displayProgressDialog();

    /**
     * Updates step progress model.
     */
    void updateProgressStepModelForDialogController();

    /**
     * Returns the dialog controller.
     *
     * @return {@link ProgressDialogController}
     */
    ProgressDialogController getDialogController();

    /**
     * Invokes operation finished events.
     */
    void invokeOperationFinished();

    /**
     * Enables action button of progress dialog.
     */
    void enableActionButton();

    /**
     * Returns boolean value indicating whether the progress dialog is cancelled by user or not.
     *
     * @return an boolean which indicates that whether the snapshot saving is cancelled or not.
     */
    boolean isCancelled();

    /**
     * method to close the progress dialog.
     */
    void hideProgressDialog();
}
