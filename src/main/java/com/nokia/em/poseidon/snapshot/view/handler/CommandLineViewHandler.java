/*
 * Reports snapshot errors by printing the error type to standard output; the info array of the
 * two-argument form is not printed.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.gui.snapshot.PSnapshotController;

public class CommandLineViewHandler implements SaveSnapshotViewHandler {

    @Override
    public void showMessage(PSnapshotController.ErrorType errorType) {

        System.out.println(errorType);

    }

    @Override
    public void showMessage(PSnapshotController.ErrorType errorType, Object[] info) {

        System.out.println(errorType);

    }

}
