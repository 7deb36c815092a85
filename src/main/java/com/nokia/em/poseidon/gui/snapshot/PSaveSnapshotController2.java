/*
 * Drives the save-snapshot dialog and the save that follows it. The constructor registers this
 * object with the runtime and builds the chooser view. It proposes a default file name made from
 * the connected network element and today's date, shows the dialog, and starts saving if a file
 * was chosen, using the level and notes the view stored through setLevel and setNotes.
 * startSavingSnapshot registers this object as a service GUI listener and opens a step progress
 * dialog driven by the service. operationFinished unregisters it and reports partial or total
 * failure. A DialogCloseEvent, or closing the progress window, destroys the controller.
 */
package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.event.EventProcessor;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressSource;
import com.nokia.em.poseidon.gui.common.events.DialogCloseEvent;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserController;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserModel;
import com.nokia.em.poseidon.services.conninfo.BasicConnectionFilter;
import com.nokia.em.poseidon.services.conninfo.ConnectionEvent;
import com.nokia.em.poseidon.services.conninfo.ConnectionInfo;
import com.nokia.em.poseidon.services.conninfo.ConnectionStatus;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;
import com.nokia.em.poseidon.services.snapshot.PSnapshotGuiListener;
import com.nokia.em.poseidon.services.snapshot.PSnapshotGuiListenerEvent;
import com.nokia.em.poseidon.services.snapshot.PSnapshotMediator;
import com.nokia.em.poseidon.services.snapshot.PSnapshotService;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.nokia.widgets.progress.ProgressDialogController;
import com.nokia.widgets.progress.ProgressFactory;
import com.nokia.widgets.progress.models.ProgressDialogModel;
import com.nokia.widgets.progress.models.StepProgressModel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import org.apache.log4j.Logger;

public class PSaveSnapshotController2 extends SaveChooserController implements PSnapshotGuiListener, EventProcessor {

    /**
     * Year, month and day as eight digits, used in the default file name.
     */
    protected final SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd");

    protected ResourceBundle myResourceBundle;

    protected PSnapshotService myService;

    protected Logger myLogger;

    /**
     * Cached site name. createFileName fills it from the latest connection event and turns it into
     * a file name fragment ending in an underscore.
     */
    protected String mySiteName = "";

    protected ProgressDialogController myProgressDialogController;

    //view initiates the saving, so save the saving parameters here.
    protected PSnapshotConst.SNAPSHOT_LEVEL myLevel;
    /**
     * myLevel above has no default and holds whatever the view last passed to setLevel; the notes
     * start empty so that an unchanged field is passed on as "" rather than null.
     */
    protected String myNotes = "";
    protected PSettings mySettings;

    public PSaveSnapshotController2() {
        // Passes null as the list of disabled levels.
        this(null);
    }

    public PSaveSnapshotController2(List<PSnapshotConst.SNAPSHOT_LEVEL> disabledLevels) throws IllegalArgumentException {
        super();
        myLogger = Logger.getLogger(getClass());

        myService = PoseidonRuntime.getRuntime().getService(PSnapshotService.class);
        myResourceBundle = I18n.getI18n().getBaseBundle();
        mySettings = PSettings.getInstance();
        // Added to the runtime here; operationFinished, processEvent and the failed-start path in
        // startSavingSnapshot remove it again.
        PoseidonRuntime.getRuntime().addObject(this);

        PSaveSnapshotView2 view = new PSaveSnapshotView2(
                this,
                PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame());

        view.setDisabledLevels(disabledLevels);

        SaveChooserModel model = getModel();

        //model:
        model.setDialogTitle(myResourceBundle.getString("PSaveSnapshotView_Title"));
        // The file type comes from the snapshotFileType setting, with "zip" as the fallback;
        // createFileName uses the same value as the default name's extension.
        model.setFileFilter(PSnapshotViewUtils.createFileFilter(mySettings.get("snapshotFileType", "zip")));
        model.setSettingsKey("SnapshotPreviousFileLocation");
        model.setDefaultPath(myService.getSaveLocation());

        final String originalFilename = createFileName();
        final String fileName = PFileUtils.removeInvalidCharacters(originalFilename);
        model.setDefaultFileName(fileName);

        // The site name can contain characters not allowed in file names. If removing them changed
        // the proposed name, the user is warned in a balloon before the dialog is shown.
        if (!fileName.equals(originalFilename)) {
            view.showError(myResourceBundle.getString("PSaveSnapshotView_invalidSiteName_header"),
                    myResourceBundle.getString("PSaveSnapshotView_invalidSiteName_text"));
        }
        setView(view);
        setVisible(true);
        File file = selectFile();

        // Saving starts only when selectFile returns a file, using the level and notes the view
        // stored while the dialog was open.
        if (file != null) {
            startSavingSnapshot(myLevel, file, myNotes);
        }
    }

    protected void startSavingSnapshot(PSnapshotConst.SNAPSHOT_LEVEL level, File location, String notes) {
        // Registering before saveSnapshot is called means that a completion event raised during or
        // right after that call still reaches operationFinished.
        myService.addGuiListener(this);

        ProgressDialogModel dialogModel = new ProgressDialogModel();
        dialogModel.setTitle(myResourceBundle.getString("PSaveSnapshotController_Saving_Title"));
        dialogModel.setHeadingText(myResourceBundle.getString("PSaveSnapshotController_Saving_Header"));


        myProgressDialogController = ProgressFactory.createStepProgressDialog(PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame(), dialogModel);

        // The step dialog's progress model is treated as a StepProgressModel so that the estimated
        // duration can be hidden.
        StepProgressModel progressModel = (StepProgressModel) (Object) myProgressDialogController.getProgressControllerModel();
        progressModel.setEstimatedDurationVisible(false);

        // The action button stays disabled until operationFinished receives a SUCCESS event.
        myProgressDialogController.getModel().setActionButtonEnabled(false);
        StepProgressAdapter adapter = new StepProgressAdapter(myProgressDialogController);
        // The service must also be a PStepProgressSource; the adapter passes its step progress to
        // the dialog, using the task list for the chosen level.
        adapter.setProgressSource((PStepProgressSource) myService);
        adapter.setProgressTasks(myService.getSnapshotSavingProgressTasks(level));

        // Closing the progress window destroys this controller, which operationFinished then
        // detects through isDestroyed and skips its messages.
        myProgressDialogController.getView().addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent event) {
                destroy();
            }

        });

        try {
            // The dialog is shown only if saveSnapshot returns normally. On MalformedURLException,
            // both registrations are undone, the temp-directory error is shown and the controller
            // is destroyed, so no progress dialog appears.
            myService.saveSnapshot(level, location, notes, adapter);
            myProgressDialogController.show();
        } catch (MalformedURLException exception) {
            myLogger.error("Snapshot temporary directories cannot be created" + exception);
            myService.removeGuiListener(this);
            PoseidonRuntime.getRuntime().removeObject(this);
            ((PSaveSnapshotView2) getView()).showMessage(PSnapshotController.ErrorType.CANNOT_CREATE_TEMP_DIR, null);
            destroy();
        }
    }

    protected void setLevel(PSnapshotConst.SNAPSHOT_LEVEL level) {
        myLevel = level;
    }

    protected void setNotes(String notes) {
        myNotes = notes;
    }

    protected String createFileName() {
        // The site is looked up only if none is cached. The connection service or a CONNECTED
        // event may be missing, in which case the site stays empty.
        if (mySiteName == null || mySiteName.equals("")) {
            ConnectionInfo connectionInfoService = PoseidonRuntime.getRuntime().getService(ConnectionInfo.class);

            if (connectionInfoService != null) {
                ConnectionEvent event = connectionInfoService.getLatestConnectionEvent(new BasicConnectionFilter(ConnectionStatus.CONNECTED));

                if (event != null) {
                    mySiteName = event.getNetworkElementName();
                } else {
                    mySiteName = "";
                }
            }
        }

        // Example: site "My Site" becomes "MySite_", giving "Snapshot_MySite_" + date + ".zip";
        // with no site the result is "Snapshot_" + date + ".zip". Only spaces are removed here,
        // and the constructor strips other invalid characters.
        if (mySiteName == null || mySiteName.equals("")) {
            mySiteName = "";
        } else {
            //remove spaces
            mySiteName = mySiteName.replaceAll(" ", "") + "_";
        }

        final String snapshotFileName = "Snapshot_" + mySiteName + myFormat.format(new Date()) + "." + mySettings.get("snapshotFileType", "zip");

        return snapshotFileName;
    }

    public void operationFinished(PSnapshotGuiListenerEvent event) {
        // Unregistering first stops any further service events from reaching this controller after
        // the first completion.
        myService.removeGuiListener(this);
        PoseidonRuntime.getRuntime().removeObject(this);

        // If the user has already closed the dialog and destroyed the controller, only a debug
        // line is logged and no message is shown.
        if (!isDestroyed()) {
            if (event.getType().equals(PSnapshotGuiListenerEvent.Type.MEDIATORS_FAILED_SAVING)) {
                // For a partial failure the event info holds the list of mediators that failed.
                // Their elementName properties are joined with ", " (for example "A, B") and
                // passed to the view as the message parameter.
                List<PSnapshotMediator> failedMediators = (List<PSnapshotMediator>) event.getInfo();
                StringBuilder mediatorList = new StringBuilder();

                for (int i = 0; i < failedMediators.size(); i++) {
                    if (i == 0) {
                        mediatorList.append(failedMediators.get(i).getDescription().getStringProperty("elementName"));
                    } else {
                        mediatorList.append(", " + failedMediators.get(i).getDescription().getStringProperty("elementName"));
                    }
                }

                myLogger.warn("Snapshot saving finished with errors" + "Failed mediators: " + mediatorList.toString());
                ((PSaveSnapshotView2) getView()).showMessage(PSnapshotController.ErrorType.MEDIATORS_FAILED_SAVING, mediatorList.toString());
            } else if (event.getType().equals(PSnapshotGuiListenerEvent.Type.SNAPSHOT_SAVING_FAILED)) {
                myLogger.error("Snapshot saving failed");
                ((PSaveSnapshotView2) getView()).showMessage(PSnapshotController.ErrorType.SAVING_FAILED, null);
            } else {
                myLogger.debug("Snapshot saving finished successfully");
            }
        } else {
            myLogger.debug("Snapshot saving dialog closed forcefully");
        }

        // This check runs even when the controller is destroyed. The action button is re-enabled
        // only on SUCCESS, so it stays disabled after any failure.
        if (event.getType().equals(PSnapshotGuiListenerEvent.Type.SUCCESS)) {
            myProgressDialogController.getModel().setActionButtonEnabled(true);
        }
    }

    public void processEvent(EventObject event) {
        // Other event types are ignored. On close, the runtime registration is removed, and the
        // progress dialog is destroyed (if saving ever started) before the controller itself.
        if (event instanceof DialogCloseEvent) {
            PoseidonRuntime.getRuntime().removeObject(this);

            if (myProgressDialogController != null) {
                myProgressDialogController.destroy();
            }

            destroy();
        }
    }
}
