package com.nokia.em.poseidon.gui.common.file;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.widgets.PComboBox;
import com.nokia.widgets.folderbrowser.FolderBrowser;

import java.awt.FontMetrics;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;

import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

/**
 * A JComboBox for storing File items.
 */
public class FileComboBox extends PComboBox {
    /** Default key.*/
    public static final String DEFAULT_SETTINGS_KEY = "_DefaultSettingsKey";
    
    /** Postfix key for default file of this combobox.*/
    public static final String DEFAULT_DIR_POSTFIX = "_DefaultDirectory";
    
    /**
     * Selection type (file or folder).
     */
    public enum SELECTION_TYPE {
        /** File selection enabled.*/
        FILE_SELECTION,

        /** Folder selection enabled.*/
        FOLDER_SELECTION
    };
    
    /** Selection type.*/
    protected SELECTION_TYPE mySelectionType;
    
    /** Optional file chooser which can be used to browse other files.*/
    protected JFileChooser myChooser;
    
    /** Optional folder chooser which can be used to browse other folders.*/
    protected FolderBrowser myFolderChooser;
    
    /** Previous selected item.*/
    protected Object myPreviousItemListenerItem;
    
    /** Previous selected item.*/
    protected Object myPreviousActionListenerItem;
    
    /** Text to be displayed as initial text.*/
    protected String myInitialText;
    
    /** Settings key of the default directory.*/
    protected String myDefaultDirKey;
    
    /** Defaults directory.*/
    protected String myDefaultDir;
    
    /** PSettings for storing/getting directory to/from.*/
    protected PSettings mySettings;
    
    /**
     * Default constructor, uses defaults for settings keys etc.
     */
    public FileComboBox() {
        this(DEFAULT_SETTINGS_KEY);
    }
    
    /**
     * Default constructor, uses defaults for settings keys etc.
     * @param settingsKey settings key to use with PSettings
     */
    public FileComboBox(final String settingsKey) {
        this(settingsKey, null);
    }
    
    /**
     * Default constructor, uses defaults for settings keys etc.
     * @param settingsKey settings key to use with PSettings
     * @param defaultDirectory default directory to use if directory in settings is not found.
     */
    public FileComboBox(final String settingsKey, final String defaultDirectory) {
        this(settingsKey, defaultDirectory, PSettings.getInstance());
    }
    
    /**
     * Default constructor, uses defaults for settings keys etc.
     * @param settingsKey settings key to use with PSettings
     * @param defaultDirectory default directory to use if directory in settings is not found.
     * @param settings PSettings instance to use when storing directories
     */
    public FileComboBox(final String settingsKey, final String defaultDirectory, final PSettings settings) {
        this(settingsKey, defaultDirectory, settings, SELECTION_TYPE.FILE_SELECTION);
    }
    
    /**
     * Default constructor, uses defaults for settings keys etc.
     * @param settingsKey settings key to use with PSettings
     * @param defaultDirectory default directory to use if directory in settings is not found.
     * @param settings PSettings instance to use when storing directories
     * @param selectionType specifies, whether the selection goal is to select a file or a folder
     */
    public FileComboBox(final String settingsKey, final String defaultDirectory, final PSettings settings, final SELECTION_TYPE selectionType) {
        // The model is built with the settings and key. The 5 is passed as an argument whose
        // meaning lives in FileComboBoxModel.
        super(new FileComboBoxModel(settings, settingsKey, 5), " ");
        // The default directory is stored under the settings key plus the "_DefaultDirectory"
        // postfix, separate from the model's own entries.
        myDefaultDirKey = settingsKey + DEFAULT_DIR_POSTFIX;
        mySettings = settings;
        myDefaultDir = defaultDirectory;
        mySelectionType = selectionType;
        myInitialText = I18n.getI18n().getBundle(this.getClass()).getString("File.Browse_Select_Text");
        // The model starts with the prompt text, not a file. isProperItemSelected and the fire
        // methods treat this text as "no choice".
        getModel().setSelectedItem(myInitialText);
        FileComboBoxRenderer comboRenderer = new FileComboBoxRenderer();
        comboRenderer.setSelectionType(selectionType);
        setRenderer(comboRenderer);
        putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
        putClientProperty("JComboBox.isFileChooserCombo", Boolean.TRUE);
    }

    /**
     * Sets the FileChooser used to pick up other files than that which are stored in this ComboBox.
     * @param chooser
     */
    public void setFileChooser(final JFileChooser chooser) {
        myChooser = chooser;
    }
    
    /**
     * Sets the FolderChooser used to pick up other folders than that which are stored in this ComboBox.
     * @param browser
     */
    public void setFolderBrowser(final FolderBrowser browser) {
        myFolderChooser = browser;
    }
    
    /**
     * Returns associated FolderChooser. Creates one if not created yet.
     * @return associated FolderChooser
     */
    public FolderBrowser getFolderBrowser() {
        if (myFolderChooser == null) {
            myFolderChooser = new FolderBrowser(null);
            if (myDefaultDir != null) {
                try {
                    final File dir = new File(myDefaultDir);
                    // The default directory is preselected only if it exists and is a directory.
                    // Any failure leaves the browser's own default in place.
                    if (dir.exists() && dir.isDirectory()) {
                        myFolderChooser.setSelectedDirectory(dir);
                    }
                } catch (Exception e) {
                    // selection cannot be done, there is something wrong with the location specified
                }
            }
            myFolderChooser.getHelpButton().setVisible(false);
        }
        return myFolderChooser;
    }
    
    /**
     * Returns associated JFileChooser. Creates one if not created yet.
     * @return associated JFileChooser
     */
    public JFileChooser getFileChooser() {
        if (myChooser == null) {
            // The chooser is created lazily and opens in the directory stored in settings, or in
            // the default directory.
            myChooser = new FileChooserBase(getFileDirectory());
        }
        return myChooser;
    }
    
    /**
     * This method sets the selection type for <code>this</code>
     * @param selection <code>this</code> selection will be of this type.
     */
    public void setSelectionType(final SELECTION_TYPE selection) {
        mySelectionType = selection;
        if (getRenderer() instanceof FileComboBoxRenderer) {
            ((FileComboBoxRenderer) getRenderer()).setSelectionType(selection);
        }
    }
    
    /**
     * This method sets a new defaultDirectory key to <code>this</code>.
     * @param newKey <code>this</code> key will be this.
     */
    public void setDefaultFolderKey(String newKey) {
        myDefaultDirKey = newKey;
    }
    
    /**
     * Find if the selected item is proper one. The initial text is not a proper item.
     * This method takes into account whether mandatory entry is marked or not.
     * In case if mandatory entry is not required, empty item is allowed.
     * OK button etc, can be decided and enabled based on the boolean return value of this method.
     * @return true if proper item is selected otherwise false.
     */
    public boolean isProperItemSelected() {
        return !isInitialItemSelected() && !isMissing();
    }
    
    /**
     * Calculates width of Combobox content.
     * @return combo's popup window width
     */
    public int calculatePopUpWidth() {
        final FontMetrics fm = getFontMetrics(getFont());
        int width = getSize().width;

        // If size of the component has not been initialized yet,
        // use the preferred size instead.
        if (width == 0) {
            width = getPreferredSize().width;
        }

        for (int i = 0; i < getItemCount(); i++) {
            final Object value = getItemAt(i);
            if (value instanceof File) {
                // The 20 pixels leave room beside the name for the icon and padding. For example,
                // a 100-pixel name gives a width of 120 unless the combo is wider. A null item
                // would throw in the else branch.
                width = Math.max(width, fm.stringWidth(((File) value).getName()) + 20);
            } else if (value instanceof ImageIcon) {
                final ImageIcon icon = (ImageIcon) value;
                width = Math.max(width, icon.getIconWidth() + fm.stringWidth(icon.getDescription()) + 20);
            } else {
                width = Math.max(width, fm.stringWidth(value.toString()));
            }
        }

        width = adjustWidth(width);

        return width;
    }

    /**
     * Calculates the new value of popup window width.
     * @param width Width of the combobox.
     * @return returns calculated a width value.
     */
    private int adjustWidth(final int width) {
        int tempWidth = width;
        // With more than 8 items the popup is widened by 14 pixels, presumably so a scrollbar does
        // not cover the text.
        if (getItemCount() > 8) {
            tempWidth = width + 14;
        }
        return tempWidth;
    }
    
    /**
     * Handles selection to be stored in settings to be remembered
     * even on application startup.
     * @param approved true the user has selected a directory or false.
     * @param selectedFile selected file
     */
    protected void handleSelection(final boolean approved, final File selectedFile) {
        if (approved) {
            // An approved choice is added, selected and stored as the default directory.
            // selectedFile must not be null here.
            addItem(selectedFile);
            setSelectedItem(selectedFile);
            mySettings.set(myDefaultDirKey, selectedFile.getAbsolutePath());
        } else {
            // On cancel, the item that was deselected before "Browse..." was chosen is restored.
            getModel().setSelectedItem(myPreviousItemListenerItem);
        }
    }
    
    /**
     * Checks whether the initial text is the selected item.
     * @return is initial item selected.
     */
    private boolean isInitialItemSelected() {
    	if (getSelectedItem() != null) {
    		return getSelectedItem().equals(myInitialText);
    	}
    	return false;
    }
    
    /**
     * @param x x.
     * @param y y.
     * @param width width.
     * @param height height.
     * {@inheritDoc}
     */
    @Override
    public void setBounds(final int x, final int y, final int width, final int height) {
        super.setBounds(x, y, width, height);
        // The popup width is recalculated on every resize, because it depends on the current
        // width.
        setPopupWidth(calculatePopUpWidth());
    }
    
    /** {@inheritDoc} */
    @Override
    public void setSize(final int width, final int height) {
        super.setSize(width, height);
        setPopupWidth(calculatePopUpWidth());
    }
    
    /** {@inheritDoc} */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        super.propertyChange(evt);
        String propertyName = evt.getPropertyName();
        if ("mandatoryEntry".equals(propertyName)) {
            final ComboBoxModel model = getModel();
            if (model instanceof FileComboBoxModel) {
                final Object empty = getEmptyItem();
                // If an entry becomes mandatory while the empty item is selected, the selection
                // falls back to the prompt text before the empty item is hidden.
                if (isMandatoryEntry() && (empty != null) && empty.equals(getSelectedItem())) {
                    getModel().setSelectedItem(myInitialText);
                }
                ((FileComboBoxModel) model).setShowEmptyItem(!isMandatoryEntry());
            }
        }
    }
    
    /** {@inheritDoc} */
    @Override
    protected void fireItemStateChanged(final ItemEvent event) {        
        // Deselect events record the previous item, so a cancelled browse can restore it.
        if (ItemEvent.SELECTED == event.getStateChange()) {            
            if ("Browse...".equals(event.getItem())) {
                setPopupVisible(false);
                if (mySelectionType.equals(SELECTION_TYPE.FILE_SELECTION)) {
                    setSelectedFile();
                    // setSelectedFile() has just made sure myChooser exists before it is used
                    // here.
                    final int selection = myChooser.showOpenDialog(this);
                    handleSelection(selection == JFileChooser.APPROVE_OPTION, myChooser.getSelectedFile());
                } else {
                    getFolderBrowser().setVisible(true);
                    handleSelection(myFolderChooser.isOKClicked(), myFolderChooser.getSelectedDirectory());
                }
            }
        } else {
            myPreviousItemListenerItem = event.getItem();
        }
        
        // Selection events for "Browse..." and the prompt text are never passed on to listeners.
        if (("Browse...".equals(event.getItem())) || (myInitialText.equals(event.getItem()))) {
            return;  // Do not call super method !!
        }
        super.fireItemStateChanged(event);       
    }
    
    /** {@inheritDoc} */
    @Override
    protected void fireActionEvent() {
        final Object selection = getSelectedItem();
        if ("Browse...".equals(selection) || myInitialText.equals(selection)) {
            return; // Do not call super method !!
        }
        // The same item is not fired twice in a row. Only a change of selection reaches listeners.
        if ((myPreviousActionListenerItem != null) && ((myPreviousActionListenerItem).equals(selection))) {
            return; // Do not call super method !! It've been called already !!
        }

        // A null selection is replaced by the prompt text, and nothing is fired.
        if (selection == null) {
            getModel().setSelectedItem(myInitialText);
            return;  // Do not call super method !!
        }
        myPreviousActionListenerItem = selection;
        super.fireActionEvent();
    }

    /**
     * Sets a file to file chooser.
     */
    private void setSelectedFile() {
        final String fileDir = getFileDirectory();
        File file = null;
        if (myChooser == null) {
            myChooser  = new FileChooserBase(fileDir);
        } else {
            // Clearing the selection first means the chooser starts from the settings directory,
            // not from the previous pick. When there is no directory, the selection stays cleared.
            myChooser.setSelectedFile(null);  // Set null so file will be selected based on settings, not judging by previous selection
        }
        if (fileDir != null) {
            file = new File(fileDir);
        }
        myChooser.setSelectedFile(file);
    }

    /**
     * Gets directory stored in settings.
     * @return directory
     */
    private String getFileDirectory() {
        String fileDir = mySettings.get(myDefaultDirKey, myDefaultDir);  // Get default
        // The literal string "null" stored in settings is treated as having no directory.
        if ("null".equals(fileDir)) {
            fileDir = null;
        }
        return fileDir;
    }
}
