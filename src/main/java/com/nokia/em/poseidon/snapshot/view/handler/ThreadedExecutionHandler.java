/*
 * Starts one asynchronous save task per snapshot mediator. For each mediator that has a
 * description, it creates a subdirectory of the temporary snapshot directory named after the
 * description's internalName property. It then submits a Saver for that mediator, its directory
 * URL and the snapshot level to the shared completion service. execute returns once submission
 * ends and does not wait for any task.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;
import com.nokia.em.poseidon.services.snapshot.PSnapshotMediator;
import com.nokia.em.poseidon.services.snapshot.operations.Saver;
import com.nokia.em.poseidon.util.file.PFileUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.ExecutorCompletionService;

public class ThreadedExecutionHandler implements SnapshotExecutionHandler {
    private MediatorStatusHandler myMediatorHandler;

    private ExecutorCompletionService<Boolean> myExecutorService;

    /**
     * Constructor.
     * 
     * @param mediatorHandler of type {@link MediatorStatusHandler}
     * @param executorService of type {@link ExecutorCompletionService}
     */
    public ThreadedExecutionHandler(MediatorStatusHandler mediatorHandler, ExecutorCompletionService<Boolean> executorService) {
        this.myMediatorHandler = mediatorHandler;
        this.myExecutorService = executorService;
    }

    /**
     * A mediator without a description, or whose directory can't be created, gets no task. If a
     * URL conversion throws, the loop stops and tasks already submitted keep running.
     */
    private void runSavers(PSnapshotConst.SNAPSHOT_LEVEL level, File snapshotTempDir) throws MalformedURLException {
        URL mediatorUrl = null;

        Iterator iter = myMediatorHandler.getMediatorIterator();
        while (iter.hasNext()) {
            PSnapshotMediator mediator = (PSnapshotMediator) iter.next();
            if (mediator.getDescription() != null) {
                File file =
                        PFileUtils.createDirectory(snapshotTempDir, mediator.getDescription()
                                .getStringProperty("internalName"));

                if (file != null) {
                    mediatorUrl = file.toURI().toURL();

                    // Each task completes with Boolean.TRUE as its result, so a completed future
                    // says only that a Saver finished.
                    myExecutorService.submit(new Saver(mediator, mediatorUrl, level), Boolean.TRUE);
                }
            }

        }
    }

    @Override
    public void execute(PSnapshotConst.SNAPSHOT_LEVEL level, File snapshotTempDir)
            throws MalformedURLException {
        runSavers(level, snapshotTempDir);

    }
}
