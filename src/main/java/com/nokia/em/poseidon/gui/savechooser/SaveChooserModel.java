package com.nokia.em.poseidon.gui.savechooser;

import com.nokia.em.poseidon.util.PSettings;
import com.nokia.em.poseidon.util.file.PFileFilter;

/**
 * Holds the configuration of a save chooser.
 */
public class SaveChooserModel {

    /**
     * Custom Dialog title
     */
    protected String mySaveDialogTitle;


    /**
     * The selectable fileFilter for files. Null if no filter is set.
     */
    protected PFileFilter myFileFilter;


    /**
     * The default folder where the file browser shall lead if no previous path
     * is found.
     */
    protected String myDefaultFolder;
   /**
     * The default path where the file browser shall lead if no previous path
     * is found.
     */
    protected String myDefaultPath;
    /**
     * The default file name that shall be automatically set
     */
    protected String myDefaultFileName;


    /**
     * The object to get and set settings.
     */
    protected PSettings mySettings;
    
    /**
     * The spesific key where the folder path is saved/get directly from settings.
     */
    protected String mySettingsKey;  
    
    /**
     * Overridable title key; getDialogTitle holds a literal title that is separate from this key.
     */
    protected String myDialogTitleKey =  "SaveFileChooser.DialogTitle";
    
    /**
    * The validator for the selected file.
    */
   protected SaveChooserFileValidator myFileValidator;
    
	/**
	 * Shall overwrite query happen or not.
	 */
	protected boolean myOverwriteQuery = true;
    
    /**
     * Constructor
     */
    public SaveChooserModel() { 
	    // Set the default validator
	    myFileValidator = new SaveChooserDefaultValidator();    	
    }

    /**
     * @param folder the default folder name to set to the path
     */
    public void setDefaultFolder(String folder) {
        myDefaultFolder = folder;
    }
    
    /**
     * Getter of the  default folder name
     */
    
    public String getDefaultFolder(){
    	return myDefaultFolder;
    }

    /**
     * @param path the default path
     */
    public void setDefaultPath(String path) {
        myDefaultPath = path;
    }
    
    /**
     * Getter of the  default path
     */    
    public String getDefaultPath(){
    	return myDefaultPath;
    }
    
    /**
     * Setter of the default file name.
     * @param fileName
     */
    public void setDefaultFileName(String fileName){
    	myDefaultFileName = fileName;
    }
    
    /**
     * Getter of the  default file name
     */
    public String getDefaultFileName(){
    	return myDefaultFileName;
    }

    /**
     * Setter for the current settings. This can be usually used 
     * directly from PSettings.getInstance() or may be set to some other 
     * settings object.
     * @param settings the settings object
     */
    public void setSettings(PSettings settings) {
        mySettings = settings;
    }

    /**
     * @return The settings set into the model, or null if none is set
     */
    public PSettings getSettings() {
        // Returns null rather than the global settings; the controller applies that fallback
        // itself.
        if (mySettings != null) {
            return mySettings;
        }
        
        return null;
    }
    
    /**
     * Setter for the current settings key.
     * @param key the spesific key where the folder path is saved/get directly from settings.     
     */
    public void setSettingsKey(String key){
    	mySettingsKey = key;
    }
    
    /**
     * Getter of the folder path key in settings.
     * @return the spesific key where the folder path is saved/get directly from settings.     
     */   
    public String getSettingsKey(){
    	return mySettingsKey;
    }
    
    /**
     * Setter of the dialog title.
     * @param title
     */
    public void setDialogTitle(String title){
    	mySaveDialogTitle = title;
    }
    
    /**
     * Getter of the dialog title.
     * @return the spesific the dialog title.
     */     
    public String getDialogTitle(){
    	return mySaveDialogTitle;
    }
    
    /**
     * Setter of the dialog title key.
     * @param titleKey
     */
    public void setDialogTitleKey(String titleKey){
    	myDialogTitleKey = titleKey;
    }
    
    /**
     * Getter of the dialog title key.
     * @return the spesific the dialog title key.
     */     
    public String getDialogTitleKey(){
    	return myDialogTitleKey;
    }    
    
    /**
     * Sets the PFileFilter to this file chooser model.
     * 
     * @param filter
     */
    public void setFileFilter(PFileFilter filter) {
        myFileFilter = filter;
    }
    
    /**
     * Returns the FileFilter of the class
     * @return the FileFilter of the class
     */
    public PFileFilter getFileFilter() {
        return myFileFilter;
    }    
    
    /**
     * Creates new PFileFilter.
     * 
     * @param extensions A list of file extensions (without a leading dot) to
     *            be shown in the file chooser
     * @param description A readable description of this kind of files.
     */
    public void createFileFilter(String[] extensions, String description) {
        myFileFilter = new PFileFilter(extensions, description);
    }

    /**
     * Passing null is allowed and leaves the model without a validator.
     */
    public void setFileValidator(SaveChooserFileValidator fileValidator) {
    	myFileValidator = fileValidator;
    }
    
    /**
     * Method that returns the SaveChooserFileValidator implementation.
     * A SaveChooserDefaultValidator is used unless another one is set.
     * 
     * @return SaveChooserFileValidator The file validator (may be <code>null</code> if set so)
     */    
    public SaveChooserFileValidator getFileValidator() {
		return myFileValidator;
    }
    
    public boolean getOverwriteQuery() {
    	return myOverwriteQuery;
    }
  
    /**
     * Defaults to true, so overwriting an existing file is queried unless turned off.
     */
    public void setOverwriteQuery(boolean askOverwrite) {
    	myOverwriteQuery = askOverwrite;
    }
}
