/*
 * Drives the save-snapshot dialog: the constructor loads settings, creates the module and dialog
 * handlers, registers the instance in the runtime, configures the inherited chooser model, builds
 * a visible PSaveSnapshotView and then immediately asks for a file. When a file is chosen, the
 * save is handed to a DefaultSaveSnapshotViewListener together with the level and notes held by
 * this object. When no file is chosen, the instance removes itself from the runtime and is
 * destroyed. The inner validator fills in a generated default file name on its first call only,
 * built from runtime properties, the connected site and a timestamp.
 */
package com.nokia.em.poseidon.snapshot.view;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.event.EventProcessor;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserController;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserDefaultValidator;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserModel;
import com.nokia.em.poseidon.gui.snapshot.PSaveSnapshotView;
import com.nokia.em.poseidon.gui.snapshot.PSnapshotSaveAvailability;
import com.nokia.em.poseidon.gui.snapshot.PSnapshotViewUtils;
import com.nokia.em.poseidon.gui.snapshot.UIClassIDProvider;
import com.nokia.em.poseidon.services.conninfo.BasicConnectionFilter;
import com.nokia.em.poseidon.services.conninfo.ConnectionEvent;
import com.nokia.em.poseidon.services.conninfo.ConnectionInfo;
import com.nokia.em.poseidon.services.conninfo.ConnectionStatus;
import com.nokia.em.poseidon.services.snapshot.PSaveSnapshotModules;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst.SNAPSHOT_LEVEL;
import com.nokia.em.poseidon.services.snapshot.PSnapshotServiceImpl;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.snapshot.view.handler.DefaultDestroyHandler;
import com.nokia.em.poseidon.snapshot.view.handler.DefaultModuleHandler;
import com.nokia.em.poseidon.snapshot.view.handler.DefaultViewHandler;
import com.nokia.em.poseidon.snapshot.view.handler.SaveSnapshotDialogGUIHandler;
import com.nokia.em.poseidon.snapshot.view.handler.SaveSnapshotDialogHandler;
import com.nokia.em.poseidon.snapshot.view.handler.SaveSnapshotModuleHandler;
import com.nokia.em.poseidon.snapshot.view.listener.DefaultSaveSnapshotViewListener;
import com.nokia.em.poseidon.snapshot.view.listener.SaveSnapshotViewListener;
import com.nokia.em.poseidon.snapshot.view.listener.observer.SaveSnapshotGUIViewListenerObserver;
import com.nokia.em.poseidon.snapshot.view.listener.observer.manager.SaveSnapshotViewListenerObserverManager;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.em.poseidon.util.file.PFileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;

public class SaveSnapshotGUIView
 	extends SaveChooserController
 	implements EventProcessor, SaveSnapshotView { 


    /*********************************************************************/
    /*                                                                   */
    /* STATIC FIELDS                                                     */
    /*                                                                   */
    /*********************************************************************/

	public static final String SNAPSHOT_FILE_SW_VERSION = "SNAPSHOT_FILE_SW_VERSION";
	/**
	 * Runtime property key whose String value follows the "Snapshot_" prefix in the generated file
	 * name; the software-version key above comes right after it, and an unset property adds
	 * nothing.
	 */
	public static final String SNAPSHOT_FILE_DIST_NAME = "SNAPSHOT_FILE_DIST_NAME";
	
    /**
     * Appended after the site name so that it is separated from the timestamp.
     */
    private static final String SEPARATOR = "_";


    /*********************************************************************/
    /*                                                                   */
    /* FIELDS                                                            */
    /*                                                                   */
    /*********************************************************************/

    private boolean myIsSnapshotOngoing;

	/**
	 * Timestamp pattern for the default file name: year, month, day, a dash, then 24-hour hours
	 * and minutes.
	 */
	protected final SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd-HHmm");

    protected ResourceBundle myResourceBundle;
	protected Logger myLogger;
	
	/**
	 * Overwritten by createFileName with the connected network element name or the localised
	 * unknown text, and kept afterwards.
	 */
	protected String mySiteName = "";
	
	/**
	 * Level and notes are passed unchanged to the saver by startSavingSnapshot; the level stays
	 * null until setLevel is called.
	 */
	protected SNAPSHOT_LEVEL myLevel;
	protected String myNotes = "";

	protected PSettings mySettings;
	
	 /**
     * This flag is needed to distinguish between the first time the user opens the dialog and any other consecutive times. The point is that at the first time a default 
     * file has to be displayed. It is required at first because we only need to generate the default file name once (we don't need to regenerate it every now and then)
     * and at the first time the user is prompted to save the file. Therefore we need to set the default file name at this stage.
     */
    private boolean myIsFirstime;
    
    /**
     * Holds the modules given to setModules; the same instance is passed to the saver.
     */
    private SaveSnapshotModuleHandler myModuleHandler;
    
    /**
     * Also passed to the saver; isCancelled and hideProgressDialog delegate to it.
     */
    private SaveSnapshotDialogHandler myDialogHandler;

    /*********************************************************************/
    /*                                                                   */
    /* CONSTRUCTORS                                                      */
    /*                                                                   */
    /*********************************************************************/

    public SaveSnapshotGUIView() {
        // A null list means the caller disables no levels, so only those from the runtime's
        // UIClassIDProvider apply.
        this(null);
    }

	/**
	 * The order matters: the resource bundle and settings are needed by the chooser setup, the
	 * handlers must exist before startSavingSnapshot passes them to the saver, and the view must
	 * be set before a file is selected. Construction itself runs the whole selection and the start
	 * of the save.
	 */
	public SaveSnapshotGUIView(List<SNAPSHOT_LEVEL> disabledLevels) throws IllegalArgumentException {
        initSettings();
        initModuleHandler();
        initDialogHandler();
        addObjectToRuntime();
        initSaveAvailability();
        initFileChooser();
        initView(disabledLevels);
        startSavingSnapshot();
    }
	
	private void initSettings() {
	    myLogger = Logger.getLogger(getClass());
        myResourceBundle = I18n.getI18n().getBaseBundle();
	    mySettings = PSettings.getInstance();
	}
	
    private void initModuleHandler() {
        myModuleHandler = new DefaultModuleHandler();
    }
    
    private void initDialogHandler() {
        myDialogHandler = new SaveSnapshotDialogGUIHandler();
    }
	
    private void addObjectToRuntime() {
        PoseidonRuntime.getRuntime().addObject(this);
    }
    
    private void initSaveAvailability() {
        // The runtime property is optional; when it is present, it is told that this instance
        // controls snapshot saving.
        PSnapshotSaveAvailability ps = (PSnapshotSaveAvailability)PoseidonRuntime.getRuntime().getRuntimeProperty("SAVE_SNAPSHOT_FUNCTION_AVAILABLE");
		if (ps != null) {
			ps.setSaveSnapshotController(this);
		}
    }
    
    private void initFileChooser() {
        SaveChooserModel model = getModel();
        // The chooser remembers the last folder under this settings key, starts in the snapshot
        // service's save location and filters by the configured file type, which is zip by
        // default.
        model.setSettingsKey("SnapshotPreviousFileLocation");
        model.setDialogTitle(myResourceBundle.getString("PSaveSnapshotAsView_Title"));
        model.setFileFilter(PSnapshotViewUtils.createFileFilter(mySettings.get("snapshotFileType", "zip")));
        PSnapshotServiceImpl service = PoseidonRuntime.getRuntime().getService(PSnapshotServiceImpl.class);
        model.setDefaultPath(service.getSaveLocation());
        // Set just before the validator is installed, so that its first validateSelection call
        // generates the default name.
        myIsFirstime = true;
        model.setFileValidator(new SaveSnapshotChooserCustomValidator(model));
    }

	private void initView(List<SNAPSHOT_LEVEL> initDisabledLevels) {
        PSaveSnapshotView view = new PSaveSnapshotView(this, PoseidonRuntime.getRuntime()
                .getService(UserInterface.class).getFrame());
        configureDisabledLevels(view, initDisabledLevels);
        setView(view);
        setVisible(true);
    }
	
    private void configureDisabledLevels(PSaveSnapshotView view, List<SNAPSHOT_LEVEL> initDisabledLevels) {
        // The provider object is optional in the runtime; when it is absent, the UI contributes no
        // disabled levels.
        List<SNAPSHOT_LEVEL> uiDisabledLevels = Optional.ofNullable(
                PoseidonRuntime.getRuntime().getObject(UIClassIDProvider.class))
                .map(classProvider -> classProvider.getDisabledLevels()).orElse(null);

        // Caller-supplied levels come first, then the UI ones, each level at most once; for
        // example [A, B] plus [B, C] gives [A, B, C].
        List<SNAPSHOT_LEVEL> combinedLevels = new ArrayList<>();
        addLevels(combinedLevels, initDisabledLevels);
        addLevels(combinedLevels, uiDisabledLevels);
        view.setDisabledLevels(combinedLevels);
    }
    
    /**
     * Skips a null list and any level already present, keeping first-seen order.
     */
    private void addLevels(List<SNAPSHOT_LEVEL> result, List<SNAPSHOT_LEVEL> toAdd) {
        if (toAdd != null) {
            for (SNAPSHOT_LEVEL level : toAdd) {
                if (!result.contains(level)) {
                    result.add(level);
                }
            }
        }
    }
    
	@Override
    public void startSavingSnapshot() {
	    // selectFile comes from the chooser controller; a null result is treated as the user
	    // choosing no file.
	    File file = selectFile();
	    if (file != null) {
	        // The observer is registered with the global manager before the save begins.
	        SaveSnapshotViewListenerObserverManager.addListener(new SaveSnapshotGUIViewListenerObserver(this));
	        SaveSnapshotViewListener saver = new DefaultSaveSnapshotViewListener(
	                myModuleHandler, 
	                new DefaultViewHandler((PSaveSnapshotView)getView()), 
	                new DefaultDestroyHandler(this), 
	                myDialogHandler);
	        saver.startSavingSnapshot(myLevel, file, myNotes);
	    } else {
	        // Without a file no save runs, so the instance unregisters from the runtime it joined
	        // in the constructor and is torn down.
	        PoseidonRuntime.getRuntime().removeObject(this);
	        destroy();
	    }
	    
	}
	
	/**
	 * Builds "Snapshot_" + dist name + SW version + site + timestamp + "." + file type. For
	 * example, with no runtime properties, a connected element "Site A" and type zip, the result
	 * is "Snapshot_SiteA_" followed by the timestamp and ".zip".
	 */
	protected String createFileName() {
		String distName = getDistName();
		String softwareReleaseVersion = getSWReleaseVersion();
		ConnectionInfo connectionInfoService = PoseidonRuntime.getRuntime().getService(ConnectionInfo.class);
		if (connectionInfoService != null) {
			// Only the latest event with CONNECTED status is considered; with no connection
			// service or no such event, the site name already in the field is used.
			ConnectionEvent event = connectionInfoService.getLatestConnectionEvent(new BasicConnectionFilter(ConnectionStatus.CONNECTED));
			if (event != null) {
				mySiteName = event.getNetworkElementName();
			}
		}
		if (mySiteName != null && mySiteName.length() > 0) {
			//remove white spaces
			mySiteName = mySiteName.replaceAll(" ", "") + SEPARATOR;
		} else {
			// The unknown text is used as it is, without SEPARATOR, so it sits directly before the
			// timestamp.
			mySiteName = myResourceBundle.getString("unknown_Text");
		}
		return "Snapshot_" + distName + softwareReleaseVersion + mySiteName + myFormat.format(new Date()) + "." + mySettings.get("snapshotFileType", "zip");
	}
	
	/**
	 * Returns the runtime property cast to String, or an empty string when it is unset; the value
	 * is used verbatim in the file name, so any separator has to be part of it.
	 */
	protected String getSWReleaseVersion() {
		if (PoseidonRuntime.getRuntime().getRuntimeProperty(SNAPSHOT_FILE_SW_VERSION) == null) {
			return "";
		} else {
			return (String)PoseidonRuntime.getRuntime().getRuntimeProperty(SNAPSHOT_FILE_SW_VERSION);
		}
	}
	
	/**
	 * Same lookup as getSWReleaseVersion, for the distribution-name property.
	 */
	protected String getDistName() {
		if (PoseidonRuntime.getRuntime().getRuntimeProperty(SNAPSHOT_FILE_DIST_NAME) == null) {
			return "";
		} else {
			return (String)PoseidonRuntime.getRuntime().getRuntimeProperty(SNAPSHOT_FILE_DIST_NAME);
		}
	}
	
	/**
	 * Trims the value: blank input yields an empty string, and anything else gets a trailing
	 * underscore, e.g. " R1 " becomes "R1_". Expects a non-null value.
	 */
	public static String format(String property) {
    	if (property.trim().length() == 0) {
    		return "";
    	} else {
    		return property.trim() + "_";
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
	
	public void setSnapshotOngoing(boolean isSnapshotOngoing) {
		myIsSnapshotOngoing = isSnapshotOngoing;
	}

	public boolean isSnapshotOngoing() {
		return myIsSnapshotOngoing;
	}

    /**
     * Events routed to this processor are ignored.
     */
    @Override
    public void processEvent(EventObject event) {
        // NOP
    }
    
    public boolean isCancelled() {
        return myDialogHandler.isCancelled();
    }
    
    public void hideProgressDialog() {
        myDialogHandler.hideProgressDialog();
    }
    
    /**
     * The modules are stored in the module handler shared with the saver, so modules set before
     * the save starts reach it.
     */
    @Override
    public void setModules(List<PSaveSnapshotModules> modules) {
        myModuleHandler.setModules(modules);
   }

   @Override
   public List<PSaveSnapshotModules> getModules() {
       return myModuleHandler.getModules();
   }
    
    /**
     * Replaces the default validation on the first call only, to seed the chooser with a generated
     * file name.
     */
    private final class SaveSnapshotChooserCustomValidator extends SaveChooserDefaultValidator {
        
        private final SaveChooserModel mySaveChooserModel;

        private SaveSnapshotChooserCustomValidator(SaveChooserModel model) {
            mySaveChooserModel = model;
        }
        
        /**
         * Builds the candidate path in the view's current directory; if a file already exists
         * there, the view supplies an alternative file instead.
         */
        private File checkFileNameUniqueness(String defaultFilename) {
            String currentDirectory = ((PSaveSnapshotView) myView).getCurrentDirectory() + System.getProperty("file.separator");
            File defaultFile = new File(currentDirectory + defaultFilename);
            return defaultFile.exists() ? ((PSaveSnapshotView)myView).createAlternativeDefaultFile(defaultFile) : defaultFile;
        }

        @Override
        public boolean validateSelection(File selectedFile) {
            if (myIsFirstime) {
                myIsFirstime = false;
                // The generated name is cleaned of invalid characters and made unique before it
                // becomes both the model's default name and the view's selected file.
                String originalFilename = createFileName();
                String fileName = PFileUtils.removeInvalidCharacters(originalFilename);
                File validSelectedFile = checkFileNameUniqueness(fileName);
                mySaveChooserModel.setDefaultFileName(validSelectedFile.getName());
                ((PSaveSnapshotView)myView).setSelectedFile(validSelectedFile);
                
                // If cleaning changed the name, for example because of characters in the site
                // name, the invalid-site-name messages are queued and false is returned; otherwise
                // the generated file is accepted.
                if (!fileName.equals(originalFilename)) {
                    myMessageMap.put("Save.InvalidFileHeader", myResourceBundle.getString("PSaveSnapshotView_invalidSiteName_header"));
                    myMessageMap.put("Save.InvalidFileBody", myResourceBundle.getString("PSaveSnapshotView_invalidSiteName_text"));
                    return false;
                } else {
                    return true;
                }
            } else {
                // Every later call uses the inherited validation.
                return super.validateSelection(selectedFile);
            }
        }
        
    }

}
