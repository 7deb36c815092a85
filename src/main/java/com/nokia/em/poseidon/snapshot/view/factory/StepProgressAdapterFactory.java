/*
 * Builds the two step-progress listeners: a GUI adapter tied to a progress dialog and to the
 * runtime's snapshot service as its event source, or a command-line adapter with no display.
 */
package com.nokia.em.poseidon.snapshot.view.factory;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressSource;
import com.nokia.em.poseidon.gui.snapshot.StepProgressAdapter;
import com.nokia.em.poseidon.services.snapshot.PSnapshotService;
import com.nokia.widgets.progress.ProgressDialogController;

public class StepProgressAdapterFactory {

    public static StepProgressAdapter createAdapter(ProgressDialogController progressDialogController) {
        StepProgressAdapter adapter = new StepProgressAdapter(progressDialogController);
        // The service registered under PSnapshotService must also implement PStepProgressSource;
        // otherwise this cast throws ClassCastException.
        PStepProgressSource snapshotService = (PStepProgressSource) PoseidonRuntime.getRuntime().getService(PSnapshotService.class);

        adapter.setProgressSource(snapshotService);
        return adapter;
    }

    public static CommandLineStepProgressAdapter createCommandLineStepProgressAdapter() {
        return new CommandLineStepProgressAdapter();
    }

}
