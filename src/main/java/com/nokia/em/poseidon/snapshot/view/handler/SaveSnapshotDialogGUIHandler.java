/*
 * Builds and drives the modal step-progress dialog shown while a snapshot is saved, using
 * localized texts from the base resource bundle. createDialogController must run first because it
 * builds the dialog controller that every other method reads. The dialog is then started and shown
 * through displayProgressDialog, its scrolling is adjusted by
 * updateProgressStepModelForDialogController, and it is finished through invokeOperationFinished
 * and enableActionButton. Closing the dialog goes through a close listener that may ask for
 * confirmation, cancels the running progress, notifies view observers with DESTROY and destroys
 * the dialog.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.common.CloseConfirmationMessage;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.snapshot.controller.additionalinfo.SaveSnapshotAdditionalInfoController;
import com.nokia.em.poseidon.snapshot.controller.additionalinfo.SaveSnapshotAdditionalInfoControllerImpl;
import com.nokia.em.poseidon.snapshot.view.listener.observer.event.SaveSnapshotViewListenerEvent;
import com.nokia.em.poseidon.snapshot.view.listener.observer.manager.SaveSnapshotViewListenerObserverManager;
import com.nokia.widgets.progress.ProgressDialogController;
import com.nokia.widgets.progress.ProgressFactory;
import com.nokia.widgets.progress.models.ProgressDialogModel;
import com.nokia.widgets.progress.models.StepProgressModel;
import com.nokia.widgets.progress.views.ProgressDialogCloseListener;
import com.nokia.widgets.progress.views.ProgressGuiEvent;

import java.awt.Dimension;
import java.util.Optional;

import javax.swing.SwingUtilities;

/**
 * This is the implementation class for {@link SaveSnapshotDialogHandler}.
 * <p>
 * It's an implementation class responsible for creating/controlling the progress dialog.
 * </p>
 */
public class SaveSnapshotDialogGUIHandler implements SaveSnapshotDialogHandler {

    /**
     * Extra pixels added to the laid-out dialog width when its minimum size is fixed in
     * displayProgressDialog.
     */
    private static final int DIALOG_WIDTH_OFFSET = 100;

    private ResourceBundle myResourceBundle;

    private SaveSnapshotAdditionalInfoController myAdditionalInfoController;

    private ProgressDialogController myProgressDialogController;

    /**
     * Static, so each new handler's constructor replaces the confirmation helper that every
     * instance uses.
     */
    private static CloseConfirmationMessage myCloseMsg;

    /**
     * Default constructor.
     */
    public SaveSnapshotDialogGUIHandler() {
        myResourceBundle = I18n.getI18n().getBaseBundle();
        myAdditionalInfoController = new SaveSnapshotAdditionalInfoControllerImpl();
        myCloseMsg = PoseidonRuntime.getRuntime().getObject(CloseConfirmationMessage.class);

    }

    @Override
    public void createDialogController() {
        ProgressDialogModel dialogModel = createDialogModel();
        // Only this method assigns the controller, so displayProgressDialog,
        // updateProgressStepModelForDialogController, enableActionButton and isCancelled throw
        // NullPointerException if it has not run.
        myProgressDialogController =
                ProgressFactory.createStepProgressDialog(PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame(),
                        dialogModel);

        // The double cast compiles whatever type the model is declared as; it fails at run time
        // with ClassCastException if the step dialog's model is not a StepProgressModel.
        StepProgressModel progressModel =
                (StepProgressModel) (Object) myProgressDialogController.getProgressControllerModel();
        progressModel.setEstimatedDurationVisible(false);
        // The action button stays disabled until enableActionButton is called after a successful
        // save.
        myProgressDialogController.getModel().setActionButtonEnabled(false);
        myProgressDialogController.getView().setResizable(true);
        myProgressDialogController.setCloseListener(new ProgressDialogCloseListener() {
            @Override
            public void closeRequest() {
                // For any progress state other than 1 the user must confirm closing; in state 1
                // the dialog is destroyed without asking.
                if (myProgressDialogController.getProgressControllerModel().getProgressState() != 1) {
                    boolean confirmed =
                            myCloseMsg.closeAndStopRequested(
                                    myProgressDialogController.getView(),
                                    myResourceBundle
                                            .getString("PSaveSnapshotController_Saving_Title"),
                                    myResourceBundle
                                            .getString("PSaveSnapshotController_Saving_Operation_Text"));
                    // Declining leaves the dialog open and the progress untouched.
                    if (!confirmed) {
                        return;
                    }
                    /*
                     * Cancel the progress dialog so that its progress state is updated to
                     * cancelled before the dialog is destroyed.
                     */
                    ProgressGuiEvent event = new ProgressGuiEvent("cancelaction");
                    myProgressDialogController.guiUpdated(event);

                }
                // Observers get DESTROY before the dialog is destroyed, in both the confirmed and
                // the unconfirmed path.
                SaveSnapshotViewListenerObserverManager
                        .notifyListeners(new SaveSnapshotViewListenerEvent(
                                SaveSnapshotViewListenerEvent.DESTROY));
                myProgressDialogController.destroy();
            }
        });

    }

    /**
     * Additional info comes from the additional-info controller, and the title key is the same one
     * the close confirmation uses.
     */
    private ProgressDialogModel createDialogModel() {
        ProgressDialogModel dialogModel = new ProgressDialogModel();
        dialogModel.setAdditionalInfo(myAdditionalInfoController.getAdditionalInfo());
        dialogModel.setTitle(myResourceBundle.getString("PSaveSnapshotController_Saving_Title"));
        dialogModel.setHeadingText(myResourceBundle
                .getString("PSaveSnapshotController_Saving_Header"));

        return dialogModel;
    }

    @Override
    public void displayProgressDialog() {

        // The progress controller is started on the calling thread; sizing and showing are queued
        // on the Swing event thread.
        myProgressDialogController.getProgressController().start(true);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The minimum size is taken from the current laid-out size, e.g. a 400x300 dialog
                // gets a 500x300 minimum, so the user can't shrink it below that.
                int dialogWidth = myProgressDialogController.getView().getWidth();
                int dialogHeight = myProgressDialogController.getView().getHeight();
                myProgressDialogController.getView().setMinimumSize(
                        new Dimension(dialogWidth + DIALOG_WIDTH_OFFSET, dialogHeight));
                myProgressDialogController.show();
            }
        });
    }

    @Override
    public void updateProgressStepModelForDialogController() {

        StepProgressModel progressModel =
                (StepProgressModel) (Object) myProgressDialogController.getProgressControllerModel();
        // Scrolling turns on at 17 or more visible steps: 17 steps scroll, 16 do not.
        if (progressModel.getVisibleSteps().size() >= 17) {
            progressModel.setUseScrolling(true);
        } else {
            progressModel.setUseScrolling(false);
        }

    }

    @Override
    public ProgressDialogController getDialogController() {
        return myProgressDialogController;
    }

    @Override
    public void invokeOperationFinished() {
        // Unlike the other accessors this one tolerates a controller that was never created.
        if (myProgressDialogController != null) {
            myCloseMsg.operationFinished(myProgressDialogController.getView());
        }

    }

    @Override
    public void enableActionButton() {
        myProgressDialogController.getModel().setActionButtonEnabled(true);
    }

    @Override
    public boolean isCancelled() {
        return myProgressDialogController.getProgressControllerModel().isCanceled();
    }

    @Override
    public void hideProgressDialog() {
        // Also a no-op when createDialogController has not run.
        Optional.ofNullable(myProgressDialogController).ifPresent(ProgressDialogController::hide);
    }

}
