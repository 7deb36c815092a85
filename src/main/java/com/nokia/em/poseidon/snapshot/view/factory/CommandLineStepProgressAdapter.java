/*
 * Gives command-line runs a step-progress listener in which every callback has an empty body, so
 * task lists, updates, completions and failures passed to it are not shown anywhere.
 */
package com.nokia.em.poseidon.snapshot.view.factory;

import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressErrorEvent;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressEvent;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressListener;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressTask;

import java.util.List;

public class CommandLineStepProgressAdapter implements PStepProgressListener {

    /**
     * not supported in command line
     */
    @Override
    public void setProgressTasks(List<PStepProgressTask> snapShotOperations) {
    }

    @Override
    public void taskUpdated(PStepProgressEvent e) {
    }

    @Override
    public void operationCompleted(PStepProgressEvent event) {
    }

    @Override
    public void operationFailed(PStepProgressErrorEvent event) {
    }
}
