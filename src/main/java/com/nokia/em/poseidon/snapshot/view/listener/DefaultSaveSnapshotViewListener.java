/*
 * Runs one snapshot save from the view and reacts to its end. startSavingSnapshot clears old
 * saving observers, registers itself as a GUI listener, builds the dialog and links a progress
 * adapter to it. It then starts the save through the save controller, adjusts step scrolling,
 * marks the snapshot as ongoing and shows the dialog. The service later calls operationFinished,
 * which clears the ongoing flag, unregisters the listener and reports any error unless the dialog
 * was destroyed. On success it enables the dialog's action button, and it then clears all view
 * observers. A timed variant also schedules an automatic cancel.
 */
package com.nokia.em.poseidon.snapshot.view.listener;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.gui.snapshot.PSnapshotController;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;
import com.nokia.em.poseidon.services.snapshot.PSnapshotGuiListener;
import com.nokia.em.poseidon.services.snapshot.PSnapshotGuiListenerEvent;
import com.nokia.em.poseidon.services.snapshot.listener.SaveSnapshotGUIServiceListenerImpl;
import com.nokia.em.poseidon.services.snapshot.observer.manager.SnapshotSavingObserverManager;
import com.nokia.em.poseidon.snapshot.controller.guilistener.SaveSnapshotGUIListenerController;
import com.nokia.em.poseidon.snapshot.controller.guilistener.SaveSnapshotGUIListenerControllerImpl;
import com.nokia.em.poseidon.snapshot.controller.snapshotsaving.SaveSnapshotControllerImpl;
import com.nokia.em.poseidon.snapshot.controller.snapshotsaving.SaveSnapshotWithCancelController;
import com.nokia.em.poseidon.snapshot.view.factory.StepProgressAdapterFactory;
import com.nokia.em.poseidon.snapshot.view.handler.SaveSnapshotDestroyHandler;
import com.nokia.em.poseidon.snapshot.view.handler.SaveSnapshotDialogHandler;
import com.nokia.em.poseidon.snapshot.view.handler.SaveSnapshotModuleHandler;
import com.nokia.em.poseidon.snapshot.view.handler.SaveSnapshotViewHandler;
import com.nokia.em.poseidon.snapshot.view.listener.observer.event.SaveSnapshotViewListenerEvent;
import com.nokia.em.poseidon.snapshot.view.listener.observer.manager.SaveSnapshotViewListenerObserverManager;
import com.nokia.em.poseidon.snapshot.view.listener.request.object.SnapshotRequestObject;
import com.nokia.widgets.progress.ProgressDialogController;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Implementation of view listener.
 * <p>
 * Reacts on dialog's actions and or service events.
 * </p>
 */
public class DefaultSaveSnapshotViewListener implements PSnapshotGuiListener,
        SaveSnapshotViewListener {

    private Logger myLogger = Logger.getLogger(getClass());

    // Control handlers
    private SaveSnapshotModuleHandler myModuleHandler;

    private SaveSnapshotViewHandler myViewHandler;

    private SaveSnapshotDestroyHandler myDestroyHandler;

    private SaveSnapshotGUIListenerController myGUIListenerController;

    private SaveSnapshotWithCancelController mySaveSnapshotController;

    private SaveSnapshotDialogHandler myDialogHandler;

    /**
     * Constructor of this class.
     *
     * @param moduleHandler of type {@link SaveSnapshotModuleHandler}
     * @param viewHandler of type {@link SaveSnapshotViewHandler}
     * @param destroyHandler of type {@link SaveSnapshotDestroyHandler}
     * @param dialogHandler of type {@link SaveSnapshotDialogHandler}
     */
    public DefaultSaveSnapshotViewListener(SaveSnapshotModuleHandler moduleHandler,
            SaveSnapshotViewHandler viewHandler,
            SaveSnapshotDestroyHandler destroyHandler,
            SaveSnapshotDialogHandler dialogHandler) {

        myModuleHandler = moduleHandler;
        myViewHandler = viewHandler;
        myDestroyHandler = destroyHandler;
        myDialogHandler = dialogHandler;

        // The save and GUI-listener controllers are created here rather than injected, and the
        // same save controller is the one cancelAfter later cancels.
        mySaveSnapshotController = new SaveSnapshotControllerImpl();
        myGUIListenerController = new SaveSnapshotGUIListenerControllerImpl();
    }

    @Override
    public void startSavingSnapshot(PSnapshotConst.SNAPSHOT_LEVEL level, File location, String notes) {
        // Clears observers left from an earlier save before this save's adapter is added.
        SnapshotSavingObserverManager.removeAll();
        myGUIListenerController.addGuiListener(this);
        myDialogHandler.createDialogController();
        ProgressDialogController progressDialogController = myDialogHandler.getDialogController();
        // Null with the headless dialog handler, in which case progress is not forwarded anywhere.
        if (progressDialogController != null) {
            SnapshotSavingObserverManager.addListener(new SaveSnapshotGUIServiceListenerImpl(
                    StepProgressAdapterFactory.createAdapter(progressDialogController)));
        }

        try {
            // The dialog is shown only after the save has started and the ongoing flag is set.
            saveSnapshot(new SnapshotRequestObject(level, location, notes));
            myDialogHandler.updateProgressStepModelForDialogController();
            SaveSnapshotViewListenerObserverManager.notifyListeners(new SaveSnapshotViewListenerEvent(
                    SaveSnapshotViewListenerEvent.TURN_SNAPSHOT_ONGOING, Boolean.TRUE));
            myDialogHandler.displayProgressDialog();

        } catch (MalformedURLException exception) {
            handleMalformeURLException(exception);
            SnapshotSavingObserverManager.removeAll();

        }
    }

    @Override
    public void startSavingSnapshot(PSnapshotConst.SNAPSHOT_LEVEL level, File location, String notes,
            int cancelAfter) {
        startSavingSnapshot(level, location, notes);
        // Scheduled even when the start failed; the timer task then finds no ongoing snapshot and
        // does nothing.
        cancelAfter(cancelAfter);
    }

    private void cancelAfter(int cancelAfter) {

        // A new daemon Timer per call; the task cancels it once it has run, so its thread ends
        // with the task.
        final Timer timer = new Timer(true);

        // creating a TimerTask object
        TimerTask tasknew = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (mySaveSnapshotController.isSnapshotOngoing()) {
                        myLogger.debug("Cancelling snapshot..");
                        mySaveSnapshotController.cancel();
                    }
                } finally {
                    timer.cancel();
                }
            }
        };

        // scheduling the task at given time
        timer.schedule(tasknew, cancelAfter * 1000);

    }

    private void saveSnapshot(SnapshotRequestObject snapshotRequestObject)
            throws MalformedURLException {

        // A non-empty module list saves only the selected modules; a null or empty list saves
        // without a module selection.
        if (myModuleHandler.getModules() != null && myModuleHandler.getModules().size() > 0) {
            mySaveSnapshotController.saveSnapshot(snapshotRequestObject,
                    myModuleHandler.getSelectedModules());
        } else {
            mySaveSnapshotController.saveSnapshot(snapshotRequestObject);
        }
    }

    /**
     * Undoes the listener registration, removes this object from the runtime, shows
     * CANNOT_CREATE_TEMP_DIR and tells view observers to destroy.
     */
    private void handleMalformeURLException(MalformedURLException exception) {

        myLogger.error("Snapshot temporary directories cannot be created" + exception);
        myGUIListenerController.removeGuiListener(this);
        PoseidonRuntime.getRuntime().removeObject(this);
        myViewHandler.showMessage(PSnapshotController.ErrorType.CANNOT_CREATE_TEMP_DIR);
        SaveSnapshotViewListenerObserverManager.notifyListeners(new SaveSnapshotViewListenerEvent(
                SaveSnapshotViewListenerEvent.DESTROY));
    }

    @Override
    public void operationStarted(PSnapshotGuiListenerEvent event) {
        // Nothing
    }

    @Override
    public void operationFinished(PSnapshotGuiListenerEvent event) {
        // These steps run for every result, even when the dialog was already destroyed.
        SaveSnapshotViewListenerObserverManager.notifyListeners(new SaveSnapshotViewListenerEvent(
                SaveSnapshotViewListenerEvent.TURN_SNAPSHOT_ONGOING, Boolean.FALSE));
        myGUIListenerController.removeGuiListener(this);
        myDialogHandler.invokeOperationFinished();
        PSnapshotGuiListenerEvent.Type eventType = event.getType();
        // Error messages are shown only while the dialog still exists; a forced close suppresses
        // them.
        if (!myDestroyHandler.isDestroyed()) {
            boolean isMediatorDiskIsFull =
                    PSnapshotGuiListenerEvent.Type.MEDIATOR_FAILED_DISK_FULL.equals(eventType);
            boolean isMediatorFailed =
                    PSnapshotGuiListenerEvent.Type.MEDIATORS_FAILED_SAVING.equals(eventType);
            if (isMediatorFailed || isMediatorDiskIsFull) {
                myLogger.warn("Snapshot saving finished with errors, Failed mediators and tasks: "
                        + event);

                // The two flags can't both be true because they test the same type, so a false
                // isMediatorFailed means disk full.
                PSnapshotController.ErrorType error =
                        isMediatorFailed ? PSnapshotController.ErrorType.MEDIATORS_FAILED_SAVING
                                : PSnapshotController.ErrorType.MEDIATOR_FAILED_DISK_FULL;
                myViewHandler.showMessage(error, event.getInfo());

            } else if (PSnapshotGuiListenerEvent.Type.SNAPSHOT_SAVING_FAILED.equals(eventType)) {
                myLogger.error("Snapshot saving failed " + event);
                myViewHandler.showMessage(PSnapshotController.ErrorType.SAVING_FAILED, event.getInfo());

            } else if (PSnapshotGuiListenerEvent.Type.SNAPSHOT_COPYING_FAILED.equals(eventType)) {

                myLogger.error("Copying snapshot file to destination failed " + event);
                myViewHandler.showMessage(PSnapshotController.ErrorType.COPYING_FAILED, event.getInfo());

            } else {
                myLogger.debug("Snapshot saving finished successfully");
            }

        } else {
            myLogger.debug("Snapshot saving dialog closed forcefully");
        }
        // Checked outside the destroyed test, so the button is enabled on SUCCESS even after a
        // forced close.
        if (PSnapshotGuiListenerEvent.Type.SUCCESS.equals(eventType)) {
            myDialogHandler.enableActionButton();
        }

        // Remove all observer listeners
        SaveSnapshotViewListenerObserverManager.removeAll();
    }

}
