/*
 * Runs the whole save-snapshot flow from its constructor: it registers itself with the runtime,
 * configures a save chooser model and view, and waits for file selection. It then either starts
 * saving or unregisters and destroys itself. Saving adds the controller as a GUI listener of the
 * snapshot service, builds a step progress dialog fed by that service, and asks the service to
 * save with the selected modules. The service reports back through operationFinished, which
 * removes the listener, shows a message for each failure event type, and enables the dialog's
 * action button only on SUCCESS. myLevel, myNotes and myModules are read only after selectFile
 * returns, so whatever the setters stored by then is what gets saved.
 */
package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.event.EventProcessor;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressSource;
import com.nokia.em.poseidon.gui.common.CloseConfirmationMessage;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserController;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserDefaultValidator;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserModel;
import com.nokia.em.poseidon.services.conninfo.BasicConnectionFilter;
import com.nokia.em.poseidon.services.conninfo.ConnectionEvent;
import com.nokia.em.poseidon.services.conninfo.ConnectionInfo;
import com.nokia.em.poseidon.services.conninfo.ConnectionStatus;
import com.nokia.em.poseidon.services.snapshot.PSaveSnapshotModules;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst.SNAPSHOT_LEVEL;
import com.nokia.em.poseidon.services.snapshot.PSnapshotGuiListener;
import com.nokia.em.poseidon.services.snapshot.PSnapshotGuiListenerEvent;
import com.nokia.em.poseidon.services.snapshot.PSnapshotService;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.nokia.widgets.progress.ProgressDialogController;
import com.nokia.widgets.progress.ProgressFactory;
import com.nokia.widgets.progress.models.ProgressDialogModel;
import com.nokia.widgets.progress.models.StepProgressModel;
import com.nokia.widgets.progress.views.ProgressDialogCloseListener;
import com.nokia.widgets.progress.views.ProgressGuiEvent;

import java.awt.Dimension;
import java.io.File;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Save Snapshot dialog controller
 */
@Deprecated
public class PSaveSnapshotController extends SaveChooserController implements PSnapshotGuiListener, EventProcessor {
    /**
     * Appended after the site name in createFileName and after a trimmed value in format.
     */
    private static final String SEPARATOR = "_";
    /**
     * Extra pixels added to the progress dialog's measured width when its minimum size is set.
     */
    private static final int DIALOG_WIDTH_OFFSET = 100;
    /**
     * Set once saveSnapshot has returned and cleared in operationFinished; isSnapshotOngoing
     * exposes it.
     */
    private boolean myIsSnapshotOngoing;
    /**
     * Static, so each construction overwrites the single reference shared by all instances.
     */
    private static CloseConfirmationMessage myCloseMsg;
    protected final SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd-HHmm");
    protected ResourceBundle myResourceBundle;
    protected PSnapshotService myService;
    protected Logger myLogger;
    /**
     * Overwritten by createFileName; when no connected event is found, the value left from an
     * earlier call is reused.
     */
    protected String mySiteName = "";
    protected ProgressDialogController myProgressDialogController;
    /**
     * Stays null until setLevel is called and is passed to the service as it is.
     */
    protected SNAPSHOT_LEVEL myLevel;
    protected String myNotes = "";
    /**
     * createFileName adds no separator after this value or the distribution name, so any
     * underscore must already be part of the stored property; format produces values of that
     * shape.
     */
    public static final String SNAPSHOT_FILE_SW_VERSION = "SNAPSHOT_FILE_SW_VERSION";
    public static final String SNAPSHOT_FILE_DIST_NAME = "SNAPSHOT_FILE_DIST_NAME";
    protected PSettings mySettings;
    protected List<PSaveSnapshotModules> myModules;
    /**
     * Makes the validator's first call replace the selection with a generated name; later calls
     * use the default validation.
     */
    private boolean myIsFirstime;

    /**
     * Default constructor.
     * 
     * @see PSaveSnapshotController(List<SNAPSHOT_LEVEL>)
     */
    @Deprecated
    public PSaveSnapshotController() {
        // Passes null as the disabled-levels list to the main constructor.
        this(null);
    }

    /**
     * Constructor that accepts disabled snapshot options.
     * 
     * @param disabledLevels
     *            disabled snapshot saving levels.
     * @throws IllegalArgumentException
     */
    @Deprecated
    public PSaveSnapshotController(List<SNAPSHOT_LEVEL> disabledLevels) throws IllegalArgumentException {
        super();
        myLogger = Logger.getLogger(getClass());
        myService = PoseidonRuntime.getRuntime().getService(PSnapshotService.class);
        myResourceBundle = I18n.getI18n().getBaseBundle();
        mySettings = PSettings.getInstance();
        // Registered before the dialog opens; the cancelled-selection branch and the
        // temp-directory failure path both remove it again.
        PoseidonRuntime.getRuntime().addObject(this);

        // Optional runtime property; when it is present it receives this controller.
        PSnapshotSaveAvailability ps = (PSnapshotSaveAvailability) PoseidonRuntime.getRuntime().getRuntimeProperty(
            "SAVE_SNAPSHOT_FUNCTION_AVAILABLE");
        if (ps != null) {
            ps.setSaveSnapshotController(this);
        }

        // Close confirmation message
        myCloseMsg = PoseidonRuntime.getRuntime().getObject(CloseConfirmationMessage.class);

        // Model configuration for the service
        SaveChooserModel model = getModel();
        model.setSettingsKey("SnapshotPreviousFileLocation");
        
        // Snapshot view configuration
        PSaveSnapshotView  view = new PSaveSnapshotView(this, PoseidonRuntime.getRuntime()
            .getService(UserInterface.class).getFrame());
        view.setDisabledLevels(disabledLevels);

        model.setDialogTitle(myResourceBundle.getString("PSaveSnapshotAsView_Title"));
        // Both the filter here and the extension in createFileName read snapshotFileType with the
        // same zip default, so the generated name matches the filter.
        model.setFileFilter(PSnapshotViewUtils.createFileFilter(mySettings.get("snapshotFileType",
            "zip")));
        model.setDefaultPath(myService.getSaveLocation());
        
        // Must be true before the validator is installed, so that its first call builds the name
        // instead of checking the user's choice.
        myIsFirstime = true;
        model.setFileValidator(new SaveChooserDefaultValidator() {
            @Override
            public boolean validateSelection(File selectedFile) {
                // On the first call the passed file is ignored: a name is generated, invalid
                // characters are stripped, the view makes it unique, and it becomes both the
                // default and the selected file. If stripping changed the name, the
                // invalid-site-name texts are stored in myMessageMap and false is returned;
                // otherwise the generated file is accepted.
                if (myIsFirstime) {
                    myIsFirstime = false;
                    String originalFilename = createFileName();
                    String fileName = PFileUtils.removeInvalidCharacters(originalFilename);
                    File validSelectedFile =  ((PSaveSnapshotView) myView).checkFileNameUniqueness(fileName);
                    model.setDefaultFileName(validSelectedFile.getName());
                    ((PSaveSnapshotView) myView).setSelectedFile(validSelectedFile);
                    if (!fileName.equals(originalFilename)) {
                        myMessageMap.put("Save.InvalidFileHeader", myResourceBundle
                            .getString("PSaveSnapshotView_invalidSiteName_header"));
                        myMessageMap.put("Save.InvalidFileBody", myResourceBundle
                            .getString("PSaveSnapshotView_invalidSiteName_text"));
                        return false;
                    }
                    return true;
                } else {
                    return super.validateSelection(selectedFile);
                }
            }
        });
        setView(view);
        setVisible(true);
        // A null result ends the flow here; the service is never contacted, and the controller
        // unregisters and destroys itself.
        File file = selectFile();
        if (file != null) {
            startSavingSnapshot(myLevel, file, myNotes);
        } else {
            PoseidonRuntime.getRuntime().removeObject(this);
            destroy();
        }
    }

    @Deprecated
    protected void startSavingSnapshot(SNAPSHOT_LEVEL level, File location, String notes) {
        // Added before progress is set up so that operationFinished reaches this instance; it is
        // removed again in operationFinished or in the catch block.
        myService.addGuiListener(this);
        
        // Progress dialog and step progress creation
        ProgressDialogModel dialogModel = new ProgressDialogModel();
        dialogModel.setAdditionalInfo(myService.getAdditionalInfo());

        dialogModel.setTitle(myResourceBundle.getString("PSaveSnapshotController_Saving_Title"));
        dialogModel.setHeadingText(myResourceBundle.getString("PSaveSnapshotController_Saving_Header"));

        myProgressDialogController = ProgressFactory.createStepProgressDialog(PoseidonRuntime.getRuntime().getService(
            UserInterface.class).getFrame(), dialogModel);
        StepProgressModel progressModel = (StepProgressModel) myProgressDialogController.getProgressControllerModel();
        progressModel.setEstimatedDurationVisible(false);
        // The action button stays disabled until operationFinished sees SUCCESS.
        myProgressDialogController.getModel().setActionButtonEnabled(false);
        StepProgressAdapter adapter = new StepProgressAdapter(myProgressDialogController);
        // The service object must also implement PStepProgressSource, or this cast throws
        // ClassCastException.
        adapter.setProgressSource((PStepProgressSource) myService);
        myProgressDialogController.getView().setResizable(true);
        myProgressDialogController.setCloseListener(new ProgressDialogCloseListener() {
            @Override
            public void closeRequest() {
                // With any progress state other than 1, closing needs confirmation: declining
                // returns and leaves the dialog open, while confirming sends a cancelaction event
                // first. With state 1 the dialog closes without asking. In both closing paths this
                // controller and the progress dialog are destroyed.
                if (myProgressDialogController.getProgressControllerModel().getProgressState() != 1) {
                    if (!myCloseMsg.closeAndStopRequested(myProgressDialogController.getView(), myResourceBundle
                        .getString("PSaveSnapshotController_Saving_Title"), myResourceBundle
                            .getString("PSaveSnapshotController_Saving_Operation_Text"))) {
                        return;
                    } else {
                        myProgressDialogController.guiUpdated(new ProgressGuiEvent("cancelaction"));
                    }

                }
                destroy();
                myProgressDialogController.destroy();
            }
        });
        try {
            // Only modules whose selected flag is set are passed on. If every module is
            // deselected, an empty list still goes to the module-aware overload. A null or empty
            // myModules uses the overload without modules.
            if (myModules != null && myModules.size() > 0) {
                List<PSaveSnapshotModules> selectedModules = new ArrayList<PSaveSnapshotModules>();
                for (PSaveSnapshotModules module : myModules) {
                    if (module.isModuleSelected()) {
                        selectedModules.add(module);
                    }
                }
                myService.saveSnapshot(level, location, notes, adapter, selectedModules);
            } else {
                myService.saveSnapshot(level, location, notes, adapter);
            }
            // Checked only after saveSnapshot has been called. For example, 17 visible steps
            // switch scrolling on and 16 leave it off.
            if (progressModel.getVisibleSteps().size() >= 17) {
                progressModel.setUseScrolling(true);
            } else {
                progressModel.setUseScrolling(false);
            }

            myIsSnapshotOngoing = true;
            myProgressDialogController.getProgressController().start(true);
            // Sizing is deferred to the event queue. A dialog measured at 400 by 300 gets a
            // minimum size of 500 by 300 before it is shown.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    int dialogWidth = myProgressDialogController.getView().getWidth();
                    int dialogHeight = myProgressDialogController.getView().getHeight();
                    myProgressDialogController.getView().setMinimumSize(
                        new Dimension(dialogWidth + DIALOG_WIDTH_OFFSET, dialogHeight));
                    myProgressDialogController.show();
                }
            });
        } catch (MalformedURLException exception) {
            // Undoes the listener and runtime registrations made earlier, shows the temp-directory
            // error, and destroys the controller.
            myLogger.error("Snapshot temporary directories cannot be created" + exception);
            myService.removeGuiListener(this);
            PoseidonRuntime.getRuntime().removeObject(this);
            ((PSaveSnapshotView) getView()).showMessage(PSnapshotController.ErrorType.CANNOT_CREATE_TEMP_DIR);
            destroy();
        }
    }

    @Override
    public void setLevel(SNAPSHOT_LEVEL level) {
        myLevel = level;
    }

    @Override
    public SNAPSHOT_LEVEL getLevel() {
        return myLevel;
    }

    @Override
    public void setNotes(String notes) {
        myNotes = notes;
    }

    /**
     * Creates a snapshot file name.
     * 
     * @return file name made of "Snapshot_", the distribution name, the SW release version, the site name, a
     *         timestamp and the configured file type extension
     */
    protected String createFileName() {
        String distName = getDistName();
        String softwareReleaseVersion = getSWReleaseVersion();

        ConnectionInfo connectionInfoService = PoseidonRuntime.getRuntime().getService(ConnectionInfo.class);
        // Only the latest CONNECTED event is used; if the service or the event is missing,
        // mySiteName keeps its previous value.
        if (connectionInfoService != null) {
            ConnectionEvent event = connectionInfoService
                .getLatestConnectionEvent(new BasicConnectionFilter(ConnectionStatus.CONNECTED));
            if (event != null) {
                mySiteName = event.getNetworkElementName();
            }
        }

        if (mySiteName != null && mySiteName.length() > 0) {
            mySiteName = mySiteName.replaceAll(" ", "") + SEPARATOR;
        } else {
            mySiteName = myResourceBundle.getString("unknown_Text");
        }
        return "Snapshot_" + distName + softwareReleaseVersion + mySiteName + myFormat.format(new Date()) + "."
            + mySettings.get("snapshotFileType", "zip");
    }

    /**
     * Gets the SW release version of the currently loded distribution from the runtime properties.
     * 
     * @return sw release version related to loaded distribution. If not set, returns empty string.
     */
    protected String getSWReleaseVersion() {
        // A missing property yields an empty string; a value that is not a String throws
        // ClassCastException at the cast.
        if (PoseidonRuntime.getRuntime().getRuntimeProperty(SNAPSHOT_FILE_SW_VERSION) == null) {
            return "";
        }
        return (String) PoseidonRuntime.getRuntime().getRuntimeProperty(SNAPSHOT_FILE_SW_VERSION);
    }

    /**
     * Gets the distribution name of the currently loaded distribution from the runtime properties.
     * 
     * @return distribution name related to loaded distribution. If not set, returns empty string.
     */
    protected String getDistName() {
        if (PoseidonRuntime.getRuntime().getRuntimeProperty(SNAPSHOT_FILE_DIST_NAME) == null) {
            return "";
        }
        return (String) PoseidonRuntime.getRuntime().getRuntimeProperty(SNAPSHOT_FILE_DIST_NAME);
    }

    /**
     * If <code>property</code> is not empty, formats it with underscores. Otherwise an empty string is returned.
     * 
     * @param property
     *            property to be formated.
     * @return formated property or empty string.
     */
    public static String format(String property) {
        // Example: " R1 " becomes "R1_", and a whitespace-only value becomes "".
        if (property.trim().length() == 0) {
            return "";
        } else {
            return property.trim() + SEPARATOR;
        }
    }

    @Override
    public void operationStarted(PSnapshotGuiListenerEvent event) {
    }

    @Override
    public void operationFinished(PSnapshotGuiListenerEvent event) {
        // Cleared before anything else, because this is called on every kind of finish.
        myIsSnapshotOngoing = false;
        // snapshot saving was finished always (succeeded, failed, cancelled) when this is called
        // hence the ongoing flag is always cleared.
        myService.removeGuiListener(this);
        // Guarded because the progress dialog exists only after startSavingSnapshot has run.
        if (myProgressDialogController != null) {
            myCloseMsg.operationFinished(myProgressDialogController.getView());
        }
        PSnapshotGuiListenerEvent.Type eventType = event.getType();
        // Messages are skipped once the controller is destroyed, for example after the close
        // listener has run; only a debug line is logged then.
        if (!isDestroyed()) {
            boolean isMediatorDiskIsFull = eventType
                .equals(PSnapshotGuiListenerEvent.Type.MEDIATOR_FAILED_DISK_FULL);
            boolean isMediatorFailed = eventType.equals(PSnapshotGuiListenerEvent.Type.MEDIATORS_FAILED_SAVING);
            if (isMediatorFailed || isMediatorDiskIsFull) {
                myLogger.warn("Snapshot saving finished with errors, Failed mediators and tasks: " + event);
                PSnapshotController.ErrorType error = isMediatorFailed ? PSnapshotController.ErrorType.MEDIATORS_FAILED_SAVING
                    : com.nokia.em.poseidon.gui.snapshot.PSnapshotController.ErrorType.MEDIATOR_FAILED_DISK_FULL;
                ((PSaveSnapshotView) getView()).showMessage(error, event.getInfo());
            } else if (eventType.equals(PSnapshotGuiListenerEvent.Type.SNAPSHOT_SAVING_FAILED)) {
                myLogger.error("Snapshot saving failed " + event);
                ((PSaveSnapshotView) getView()).showMessage(
                    com.nokia.em.poseidon.gui.snapshot.PSnapshotController.ErrorType.SAVING_FAILED, event.getInfo());
            } else if (eventType.equals(PSnapshotGuiListenerEvent.Type.SNAPSHOT_COPYING_FAILED)) {
                myLogger.error("Copying snapshot file to destination failed " + event);
                ((PSaveSnapshotView) getView()).showMessage(
                    com.nokia.em.poseidon.gui.snapshot.PSnapshotController.ErrorType.COPYING_FAILED, event.getInfo());
            } else {
                // Saving snapshot file finished successfully!
                myLogger.debug("Snapshot saving finished successfully");
            }
        } else {
            myLogger.debug("Snapshot saving dialog closed forcefully");
        }
        // Checked regardless of the destroyed state, so a successful save enables the button even
        // after a forced close.
        if (eventType.equals(PSnapshotGuiListenerEvent.Type.SUCCESS)) {
            myProgressDialogController.getModel().setActionButtonEnabled(true);
        }
    }

    @Override
    public void processEvent(EventObject eventObject) {
    }

    @Override
    public void setModules(List<PSaveSnapshotModules> modules) {
        myModules = modules;
    }

    @Override
    public List<PSaveSnapshotModules> getModules() {
        return myModules;
    }

    public boolean isSnapshotOngoing() {
        return myIsSnapshotOngoing;
    }

    /**
     * Valid only after startSavingSnapshot has created the progress dialog controller.
     */
    public boolean isCancelled() {
        return myProgressDialogController.getProgressControllerModel().isCanceled(); 
    }

}
