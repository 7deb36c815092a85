package com.nokia.em.poseidon.gui.common;

import java.awt.Component;

/**
 * Close confirmations shown before a view or the application closes. Each boolean result reports
 * whether the close went ahead.
 */
public interface CloseConfirmationMessage {

    /**
     * Shows the close confirmation; by default the same as
     * stopAndDisconnectRequested.
     */
    default boolean stopAndExitRequested(Component parent, String parentDialogName, String operation) {
        return stopAndDisconnectRequested(parent, parentDialogName, operation);
    }

    /**
     * Shows the close confirmation, stops the debug process and disconnects the phone if needed.
     */
    boolean stopAndDisconnectRequested(Component parent, String dialogName, String action);

    /**
     * Asks the user the close confirmation and closes the view at the end.
     * No action when the user rejects the close confirmation.
     * @param action ResourceBundles string name for the action string.
     */
    boolean closeAndContinueRequested(Component parent, String dialogName, String action);

    /**
     * Asks the user the close confirmation and closes the view at the end.
     * No action when the user rejects the close confirmation.
     * @param action ResourceBundles string name for the action string.
     * @param name The name of the closing entity; for example document name.
     */
    boolean closeAndContinueRequested(Component parent, String dialogName, String action, String name);


    /**
     * Asks the user the close confirmation and closes the view at the end.
     * No action when the user rejects the close confirmation.
     * @param action ResourceBundles string name for the action string.
     * @param name The name of the closing entity; for example document name.
     */
    boolean closeAndContinueRequested(Component parent, String dialogName, String action, String name, String editorSpecificQuestion);

    /**
     * Asks the user the close confirmation; the close is completed when
     * operationFinished is called.
     */
    boolean closeAndStopRequested(Component parent, String dialogName, String action, String name);

    /**
     * Asks the user the close confirmation; the close is completed when
     * operationFinished is called.
     */
    boolean closeAndStopRequested(Component parent, String dialogName, String action);

    /**
     * Indicates that the operation on non-edt thread has finished and that the
     * close operation is ready.
     */
    void operationFinished(Component window);

}
