package com.nokia.em.poseidon.gui.savechooser;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.event.EventProcessor;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;
import com.nokia.em.poseidon.gui.common.events.DialogCloseEvent;
import com.nokia.em.poseidon.services.snapshot.PSaveSnapshotModules;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;
import com.nokia.em.poseidon.snapshot.view.adapter.SnapshotAttributesAdapter;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.em.poseidon.util.file.PFileFilter;
import com.nokia.em.poseidon.util.file.PFileUtils;

import java.io.File;
import java.util.EventObject;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Prepares a save chooser window for view and handles
 * the selection of the file to save to.
 */
public class SaveChooserController extends ControllerBase implements EventProcessor, SnapshotAttributesAdapter {

	/**
	 * Flag to indicate whether a file was selected or
	 * not
	 */
	protected boolean myIsFileSelected = false;
	/**
	 * The model of the class
	 */
	private SaveChooserModel mySaveChooserModel;
	/**
	 * Logger
	 */
	private Logger myLogger = Logger.getLogger(getClass());

	/**
	 * Constructor
	 */
	public SaveChooserController() {
		this(new SaveChooserModel());
	}

	/**
	 * Constructor
	 * @param model
	 */
	public SaveChooserController(SaveChooserModel model) {
		mySaveChooserModel = model;
		// Registers with the runtime; destroy removes it again, so every controller built must be
		// destroyed to be released.
		PoseidonRuntime.getRuntime().addObject(this);
	}
	
	
	/**
	 * Sets the model of the controller
	 * 
	 * @param model
	 */
	public void setModel(SaveChooserModel model) {
		mySaveChooserModel = model;
	}

	/**
	 * Getter for Save chooser controller Model
	 * @return
	 */
	@Override
	public SaveChooserModel getModel() {
		return mySaveChooserModel;
	}
	
	/**
	 * Method used to select a file
	 */
    public File selectFile() {
    	// A null view returns null at once without showing a dialog.
    	SaveChooserView chooserView = ((SaveChooserView) myView);
    	
    	// Kept in a loop so that unsuccessful validation will again invoke file chooser
		while(chooserView != null && chooserView.requestFile()) {			
			File file = ((SaveChooserView) myView).getSelectedFile();
			SaveChooserView saveChooserView = (SaveChooserView)getView();
			PFileUtils.FileState state = PFileUtils.canWriteTo(file);
			// A rejected file state or too little disk space reopens the chooser instead of
			// returning.
			if (saveChooserView.confirmFileState(file, state) == false) {
				continue;
			}
			if (saveChooserView.confirmDiskSpace(file) == false) {
				continue;
			}

			//all checks done, take selection
			storeFileLocation(saveChooserView.getSelectedFile());
			return saveChooserView.getSelectedFile();
		}
		return null;
    }
    
	/**
	 * Method that restores the previously used folder path if
	 * any
	 * @return
	 */    
    protected String restoreFileLocation() {
    	String folderName = null;
    	// Dialog created by classes extending this controller contain file path
    	
        if(mySaveChooserModel.getDefaultPath() != null) {
        	folderName = mySaveChooserModel.getDefaultPath();
        } else {
        	folderName = ((SaveChooserView) getView()).getCurrentDirectory().getAbsolutePath() + System.getProperty("file.separator") ;
        	if(mySaveChooserModel.getDefaultFolder() != null) {
        		folderName += mySaveChooserModel.getDefaultFolder();
        	}
        }
		try {
			// A folder stored under the settings key takes precedence over the computed fallback.
			return getSettings().get(mySaveChooserModel.getSettingsKey(), folderName);
		} catch (Exception ex) {
			myLogger.warn("Cannot restore last used saving path. "
					+ "Probably PSettings is not set into model and parent controller is not in HMVC Hierarcy", ex);
			return folderName;
		}
	}
    
	/**
	 * Method that stores the file location to preferences
	 */	
    protected void storeFileLocation(File fileLocation) {
		try {
			// Only the parent folder is stored, so the next dialog opens in the same directory but
			// not with the same file name.
			getSettings().set(mySaveChooserModel.getSettingsKey(), fileLocation.getParent());
		} catch (Exception ex) {
			myLogger.warn("Cannot store last used saving path. "
					+ "Probably PSettings is not set into model and parent controller is not in HMVC Hierarcy", ex);
		} 
	}
	
    /**
     * Method to return the folder name.
     * @return
     */
	protected String getFolder() {
		return restoreFileLocation();
	}
	
	/**
	 * Returns the default file name.
	 */
	protected String getDefaultFileName() {
		return mySaveChooserModel.getDefaultFileName();
	}
	
	/**
	 * Returns the FileFilter of the class
	 * @return the FileFilter of the class
	 */
	protected PFileFilter getFileFilter() {
		return mySaveChooserModel.getFileFilter();
	}
	
	/**
	 * Returns the Dialog title key.
	 */
	protected String getDialogTitleKey() {
		return mySaveChooserModel.getDialogTitleKey();
	}
	
	/**
	 * Returns the dialog title string.
	 */
	protected String getDialogTitleString() {
		return mySaveChooserModel.getDialogTitle();
	}
	
	/**
	 * Method to return the SaveChooserFileValidator implementation
	 * 
	 * @return SaveChooserFileValidator
	 */
	protected SaveChooserFileValidator getFileValidator() {
		return mySaveChooserModel.getFileValidator();
	}

	public boolean getOverwriteQuery() {
		return mySaveChooserModel.getOverwriteQuery();
	}	

    /**
     * Cancels the selection of file  
     */
	public void closeSaveChooserView() {
		if(myView instanceof SaveChooserView) {
			((SaveChooserView) myView).cancelSelection();
		}
	}	
	
	/**
	 * Returns the PSettings
	 * 
	 * @return PSettings
	 */
	private PSettings getSettings() {
		try {
			// Settings from the model take precedence; the global instance is used when none is
			// set.
			return (mySaveChooserModel.getSettings() != null) ? mySaveChooserModel.getSettings()
				: PSettings.getInstance();
		} catch (Exception ex) {
			myLogger.warn("Did not get settings in SaveChooserController. "
					+ "Obviously conroller parent is not in HMVC hierarcy", ex);
			return null;
		}
	}
	
	@Override
	public void destroy() {
		PoseidonRuntime.getRuntime().removeObject(this);
		super.destroy();
	}

	@Override
	public void processEvent(EventObject event) {
		// Closing the dialog destroys the controller, which deregisters it from the runtime.
		if(event instanceof DialogCloseEvent){
			destroy();
		}		
	}

	@Override
	public List<PSaveSnapshotModules> getModules() {
		return null;
	}

	@Override
	public PSnapshotConst.SNAPSHOT_LEVEL getLevel() {
		return null;
	}

	@Override
	public void setLevel(PSnapshotConst.SNAPSHOT_LEVEL level) {
	}

	@Override
	public void setNotes(String notes) {
	}

	@Override
	public void setModules(List<PSaveSnapshotModules> modules) {		
	}	

}
