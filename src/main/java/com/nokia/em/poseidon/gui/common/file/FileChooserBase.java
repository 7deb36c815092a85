package com.nokia.em.poseidon.gui.common.file;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.em.poseidon.util.ViewUtils;
import com.nokia.widgets.balloon.Balloon;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * BaseClass for All File Chooser dialogs.
 */
public class FileChooserBase extends JFileChooser implements PropertyChangeListener {
    
    /** Delay time for quick select search. */
    private static final int DELAY_TIME = 10;
    
    /** Used to synchronise setFileFilter and accept. */
    private static Object lock = new Object();
    
    /** Postfix for Last selection key in settings. */
    public static final String LAST_SELECTED_FILE_POSTFIX = "_LastSelection";
    
    /** Postfix for ListView key in settings. */
    public static final String LIST_VIEW_ON_POSTFIX = "_ListView";
    
    /** Simple Interface for component filtering. */
    protected interface ComponentFilter {
        /**
         * Accepts component to some search process.
         * @param comp to accept or not.
         * @return is accepted or not.
         */
        boolean accept(Component comp);
    }

    /** Used to search for DetailsView button in this. */
    protected transient ComponentFilter DETAILSVIEW_FILTER = new DetailsViewFilter();

    /** Used to search for ListView button in this. */
    protected transient ComponentFilter LISTVIEW_FILTER = new ListViewFilter();

    /** Used to search for approve (saveOrOpen) button in this. */
    protected transient ComponentFilter APPROVEBUTTON_FILTER = new ApproveButtonFilter();

    /** Used to search for reject (cancel) button in this. */
    protected transient ComponentFilter REJECTBUTTON_FILTER = new RejectButtonFilter();

    /** Used to search for file name field in this. */
    protected transient ComponentFilter FILENAME_FIELD_FILTER = new FileNameFieldFilter();

    /** Approve button.*/
    protected JComponent myApproveButton;

    /** Reject button.*/
    protected JComponent myRejectButton;

    /** File name field.*/
    protected JTextField myFilenameField;

    /** Details viewbutton.*/
    protected AbstractButton myDetailsViewButton;

    /** List view button.*/
    protected AbstractButton myListViewButton;

    /** Balloon object. */
    protected Balloon myBalloon;

    /** Settings for this. */
    protected PSettings mySettings;
    
    /** Location X coordinate. */
    protected int myX;

    /** Location Y coordinate. */
    protected int myY;

    /** Width of Dialog. */
    protected int myWidth;

    /** Height of Dialog. */
    protected int myHeight;
    
    /** Key used in searching from PSettings. */
    protected String mySettingsKey;
    
    /** Default X cordinate of dialog.  */
    private int myDefaultXCoordinate;
    
    /** Default Y cordinate of dialog.  */
    private int myDefaultYCoordinate;
    
    /** Default height of dialog. */
    private int myDefaultHeight;
    
    /** Default width of dialog. */
    private int myDefaultWidth;

    /** Flag for using quick selection. */
    private boolean myUseQuickSelection = true;
    
    /** KeyLister for quick search. */
    private KeyAdapter myQuickSelectionKeyAdapter;

    /**
     * Constructor for FileChooserBase.
     */
    public FileChooserBase() {
        super();
        init();
    }

    /**
     * Constructor for FileChooserBase.
     * @param currentDirectoryPath Path of current directory.
     */
    public FileChooserBase(final String currentDirectoryPath) {
        super(currentDirectoryPath);
        init();
    }

    /**
     * Constructor for FileChooserBase.
     * @param currentDirectory Path of current directory.
     */
    public FileChooserBase(final File currentDirectory) {
        super(currentDirectory);
        init();
    }

    /**
     * Constructor for FileChooserBase.
     * @param fsv FileSystemView associated with this FileChooser.
     */
    public FileChooserBase(final FileSystemView fsv) {
        super(fsv);
        init();
    }

    /**
     * Constructor for FileChooserBase.
     * @param currentDirectory Path of current directory.
     * @param fsv FileSystemView associated with this FileChooser.
     */
    public FileChooserBase(final File currentDirectory, final FileSystemView fsv) {
        this(currentDirectory, fsv, null);
    }

    /**
     * Constructor for FileChooserBase.
     * @param currentDirectoryPath Path of current directory.
     * @param fsv FileSystemView associated with this FileChooser.
     */
    public FileChooserBase(final String currentDirectoryPath, final FileSystemView fsv) {
        this(currentDirectoryPath, fsv, null);
    }

    /**
     * Constructor for FileChooserBase.
     * @param currentDirectoryPath Path of current directory.
     * @param fsv FileSystemView associated with this FileChooser.
     * @param settingsKey Key to be used in PSettings search.
     */
    public FileChooserBase(final String currentDirectoryPath, final FileSystemView fsv,
            final String settingsKey) {
        super(currentDirectoryPath, fsv);
        // The key is set before init(), but init does not read it. It is read later, when the
        // dialog is created or closed.
        setSettingsKey(settingsKey);
        init();
    }

    /**
     * Constructor for FileChooserBase.
     * @param fsv FileSystemView associated with this FileChooser.
     * @param settingsKey Key to be used in PSettings search.
     */
    public FileChooserBase(final FileSystemView fsv,
            final String settingsKey) {
        super(fsv);
        setSettingsKey(settingsKey);
        init();
    }

    /**
     * Constructor for FileChooserBase.
     * @param currentDirectory Path of current directory.
     * @param fsv FileSystemView associated with this FileChooser.
     * @param settingsKey Key to be used in PSettings search.
     */
    public FileChooserBase(final File currentDirectory,
            final FileSystemView fsv,
            final String settingsKey) {
        super(currentDirectory, fsv);
        setSettingsKey(settingsKey);
        init();
    }

    /**
     * Constructor for FileChooserBase.
     * @param currentDirectory Path of current directory.
     * @param settingsKey Key to be used in PSettings search.
     */
    public FileChooserBase(final File currentDirectory,
            final String settingsKey) {
        super(currentDirectory);
        setSettingsKey(settingsKey);
        init();
    }

    /**
     * Initialize method.
     */
    protected void init() {
        mySettings = PSettings.getInstance();
        // Every lookup here walks the child tree the superclass constructor built, so init must
        // run only after super(...) returns. Each lookup returns the first match in depth-first
        // order, or null if none matches.
        myApproveButton = (JComponent) searchComponents(APPROVEBUTTON_FILTER);
        myRejectButton = (JComponent) searchComponents(REJECTBUTTON_FILTER);
        // FileNameFieldFilter accepts any JTextField, so this is the first text field in the tree.
        // If the look and feel has none, the next line throws a NullPointerException.
        myFilenameField = (JTextField) searchComponents(FILENAME_FIELD_FILTER);
        myDetailsViewButton = (AbstractButton) searchComponents(DETAILSVIEW_FILTER);
        myListViewButton = (AbstractButton) searchComponents(LISTVIEW_FILTER);
        // The balloon for an invalid file closes as soon as the file name text changes in any way.
        myFilenameField.getDocument().addDocumentListener(new BalloonCloser());
        // The chooser listens to its own property changes, so the approve button is located again
        // when its text changes.
        addPropertyChangeListener(this);
        // This runs after the button lookups because it calls methods on both buttons. It fails if
        // either button was not found.
        removeTooltipText();
    }


    /**
     * Setter for settings key.
     * @param settingsKey Key to be used in PSettings search.
     */
    public void setSettingsKey(final String settingsKey) {
        mySettingsKey = settingsKey;
    }

    /**
     * Removes settings key. Effectively disabling the storage of settings.
     */
    public void removeSettingsKey() {
        // With a null key, both loadDefaultsFromSettingsToDialog and saveSettings do nothing.
        mySettingsKey = null;
    }

    /**
     * Enables or disables approve button.
     * @param enabled enable or disable button.
     */
    public void setApproveButtonEnabled(final boolean enabled) {
        if (myApproveButton != null) {
            myApproveButton.setEnabled(enabled);
        }
    }

    /**
     * Enables or disables quick selection by typed file name.
     * @param useQuickSelection Boolean value to decide if quick selection is used or not.
     */
    public void setUseQuickSelection(final boolean useQuickSelection) {
        myUseQuickSelection = useQuickSelection;
    }

    /**
     * Tells whether quick selection is used.
     * @return Boolean value to decide is quick selection enabled or not.
     */
    public boolean getUseQuickSelection() {
        return myUseQuickSelection;
    }
    
    /*
     * (non-Javadoc)
     * @see javax.swing.JFileChooser#approveSelection()
     */
    @Override
    public void approveSelection() {
        // Only open dialogs check that the selected file exists. Save dialogs accept any name, and
        // they also skip saveSettings here.
        if (OPEN_DIALOG == getDialogType()) {
            if (checkOpenFile(getSelectedFile())) {
                saveSettings();
                // This listener is added on every createDialog call, so it must be removed on each
                // close. Otherwise a reused chooser would stack duplicate listeners.
                if (myQuickSelectionKeyAdapter != null) {  // Stop quick selection rescans once the dialog closes.
                    myFilenameField.removeKeyListener(myQuickSelectionKeyAdapter);
                }
                super.approveSelection();
            } else {
                showInvalidOpenFileMessage();
            }
        } else {
            if (myQuickSelectionKeyAdapter != null) {  // Stop quick selection rescans once the dialog closes.
                myFilenameField.removeKeyListener(myQuickSelectionKeyAdapter);
            }
            super.approveSelection();
        }
    }
    
    @Override
    public void cancelSelection() {
        if (myQuickSelectionKeyAdapter != null) {  // Stop quick selection rescans once the dialog closes.
            myFilenameField.removeKeyListener(myQuickSelectionKeyAdapter);
        }
        super.cancelSelection();
    }

    /**
     * Loads default values for the JFileChooser dialog from PSettings for:
     *  - Location
     *  - Size
     *  - ListView
     *  - LastSelection.
     * @param dialog The dialog to apply the settings to.
     */
    public void loadDefaultsFromSettingsToDialog(final JDialog dialog) {
        // An empty key is treated the same as null, so nothing is restored.
        if ((mySettingsKey != null) && (mySettingsKey.length() > 0)) {
            // When no selection was saved, the default "" makes the chooser select new File("").
            // The list view is the default when nothing is stored.
            final String lastSelection = mySettings.get(mySettingsKey + LAST_SELECTED_FILE_POSTFIX, "");
            final boolean listViewOn = mySettings.get(mySettingsKey + LIST_VIEW_ON_POSTFIX, true);
            // The bounds are restored before the view button is clicked and the file is selected.
            // If either view button was not found, the click throws a NullPointerException.
            restoreLocationBounds(dialog);
            if (listViewOn) {
                myListViewButton.doClick();
            } else {
                myDetailsViewButton.doClick();
            }
            setSelectedFile(new File(lastSelection));
        }
    }
    
    /**
     * Save current file chooser settings, i.e. the location, size, last selection and list view state.
     */
    public void saveSettings() {
        if ((mySettingsKey != null) && (mySettingsKey.length() > 0)) {
            // This stores the last values copied by the window listener, not the live dialog
            // bounds. Before the dialog's first activation, all four values are still 0.
            ViewUtils.storeSettings(mySettingsKey,
                             new Rectangle(myX, myY, myWidth, myHeight));
            if (getSelectedFile() != null) {
                mySettings.set(mySettingsKey + LAST_SELECTED_FILE_POSTFIX, getSelectedFile().getPath());
            }
            // Only the list view state is stored. "Not list view" is restored as details view.
            mySettings.set(mySettingsKey + LIST_VIEW_ON_POSTFIX, myListViewButton.isSelected());
        }
    }
    
    /** {@inheritDoc} */
    @Override
    protected JDialog createDialog(final Component component) throws HeadlessException {
        final JDialog dialog = super.createDialog(component);
        // The minimum size is set before the saved bounds are applied. A saved size smaller than
        // 600x400 is then held to the minimum by the window system.
        dialog.setMinimumSize(new Dimension(600, 400));
        loadDefaultsFromSettingsToDialog(dialog);
        dialog.addWindowListener(new WindowAdapter() {
            // Both activation and deactivation copy the dialog bounds and save them. This way the
            // last position and size survive however the dialog is closed.
            public void windowActivated(final WindowEvent e) {
                myHeight = dialog.getHeight();
                myWidth = dialog.getWidth();
                myX = dialog.getX();
                myY = dialog.getY();
                saveSettings();
            }

            @Override
            public void windowDeactivated(final WindowEvent e) {
                windowActivated(e);
            }
        });

        if (myUseQuickSelection) {
            // Each plain filter is replaced by a CustomFileNameFilter wrapping it, so the typed
            // text can narrow the listing. Filters that are already wrapped only get their search
            // text cleared, so wrapping happens only once per filter across repeated dialogs.
            final FileFilter[] allFilters = getChoosableFileFilters();
            FileFilter fileFilter;
            for (int x = 0; x < allFilters.length; x++) {
                if (allFilters[x] instanceof CustomFileNameFilter) {
                    ((CustomFileNameFilter) allFilters[x]).setSearchedText("");
                } else {
                    fileFilter = allFilters[x];
                    removeChoosableFileFilter(fileFilter);
                    allFilters[x] = new CustomFileNameFilter(fileFilter);
                    addChoosableFileFilter(allFilters[x]);
                    // setFileFilter is called after each replacement, so the last wrapped filter
                    // in the array ends up as the active one.
                    setFileFilter(allFilters[x]);
                }
            }
            // This time is captured once per createDialog call. The adapter is created only on the
            // first call, so later dialogs keep comparing against the first dialog's time.
            final long currentTime = System.currentTimeMillis();
            if (myQuickSelectionKeyAdapter == null) {
                myQuickSelectionKeyAdapter = new KeyAdapter() {
                    public void keyReleased(final KeyEvent e) {
                        // Keystrokes within DELAY_TIME (10 ms) of that time do not update the
                        // search text. For example, a key 5 ms after creation only triggers a
                        // rescan.
                        final long diff = e.getWhen() - currentTime;
                        if ((getFileFilter() instanceof CustomFileNameFilter) && diff > DELAY_TIME) {
                            ((CustomFileNameFilter) getFileFilter())
                                    .setSearchedText(myFilenameField.getText());
                        }
                        // The rescan runs on every key release, even when the search text was not
                        // updated.
                        rescanCurrentDirectory();
                    }
                };
            }
            myFilenameField.addKeyListener(myQuickSelectionKeyAdapter);
            rescanCurrentDirectory();
        }
        return dialog;
    }

    /**
     * Performs necessary checks for file when opening file with FileDialog.
     * @param file File asked to be opened
     * @return operation was success or not.
     */
    protected boolean checkOpenFile(final File file) {
        // A null selection or a path that does not exist is rejected. In that case
        // approveSelection shows the balloon instead of closing.
        return ((file != null) && file.exists());
    }

    /**
     * Shows message about File is not valid.
     */
    protected void showInvalidOpenFileMessage() {
        // Any earlier balloon is disposed first, so only one error balloon is shown at a time.
        closeBalloon();
        myBalloon = new Balloon(myFilenameField,
                                SwingUtilities.getWindowAncestor(this),
                                I18n.getI18n().getBundle(this.getClass()).getString("FileChooserBase.FileNotValid_Text"),
                                I18n.getI18n().getBundle(this.getClass()).getString("FileChooserBase.FileNotValid_Title"),
                                0, 0);
        myBalloon.showBalloon();
    }

    /**
     * Removes tooltips from approve and reject buttons.
     */
    protected void removeTooltipText() {
        myApproveButton.setToolTipText(null);
        myRejectButton.setToolTipText(null);
        // The look and feel may set the tooltip again later, for example when the button text
        // changes. This listener clears it each time.
        myApproveButton.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent evt) {
                if ("ToolTipText".equals(evt.getPropertyName())) {
                    if (myApproveButton != null) {
                        myApproveButton.setToolTipText(null);
                    }
                }
            }
        });
    }
    
    /**
     * Close balloon dialog which shows previous error.
     */
    protected void closeBalloon() {
        if (myBalloon != null) {
            myBalloon.dispose();
            myBalloon = null;
        }
    }

    /**
     * Restores the Dialog location/size from PSettings.
     * @param dialog The FileChooser dialog.
     */
    private void restoreLocationBounds(final JDialog dialog) {
        initializeDefaultDialogProperties(dialog);
        // When no bounds are stored under the key, the centred default computed above is used.
        final Rectangle bounds = ViewUtils.restoreSettings(mySettingsKey,
                new Rectangle(myDefaultXCoordinate, myDefaultYCoordinate, myDefaultWidth, myDefaultHeight));
        dialog.setBounds(bounds);
    }
    
    /**
     * Computes the default location and size of the dialog, centred on the default screen.
     * @param dialog FileChooserBase dialog.
     */
    private void initializeDefaultDialogProperties(final JDialog dialog) {

        // Get the graphics environment
        final GraphicsConfiguration graphConfig = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice()
                .getDefaultConfiguration();

        final Rectangle screenBounds = graphConfig.getBounds();
        // The dialog is centred on the default screen using its current size. For example, on a
        // 1920x1080 screen an 800x600 dialog gets x=560 and y=240. The screen origin is ignored,
        // which matters on multi-monitor setups where that screen is not at 0,0.
        myDefaultXCoordinate = (int) ((screenBounds.width / 2) - (dialog.getSize().getWidth() / 2.0));
        myDefaultYCoordinate = (int) ((screenBounds.height / 2) - (dialog.getSize().getHeight() / 2.0));
        myDefaultWidth = (int) dialog.getSize().getWidth();
        myDefaultHeight = (int) dialog.getSize().getHeight();

    }
    
    // Swing search methods

    /**
     * Searches JComponents which match to filter.
     *  @param filter ComponentFilter used to filter right components out.
     * @return Found component
     */
    private Component searchComponents(final ComponentFilter filter) {
        Component component = null;
        // Top-level children are searched in order, and each subtree is searched fully before the
        // next one. The first match wins.
        for (int i = 0; i < getComponents().length; i++) {
            final Component comp = getComponents()[i];
            component = searchComponent(comp, filter);
            if (component != null) {
                return component;
            }
        }
        return component;
    }

    /**
     * Searches JComponent which match to filter.
     * @param component Component to search.
     *  @param filter ComponentFilter used to filter right components out.
     * @return Found component
     */
    private Component searchComponent(final Component component, final ComponentFilter filter) {
        Component result = null;
        if (filter.accept(component)) {
            result = component;
        } else {
            if (component instanceof Container) {
                for (int i = 0; i < ((Container) component).getComponents().length; i++) {
                    final Component comp = ((Container) component).getComponents()[i];
                    result = searchComponent(comp, filter);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return result;
    }
    
    @Override
    public void setFileFilter(final FileFilter filter) {
        // setFileFilter and accept share one static lock, so a filter swap never overlaps a file
        // check. Because the lock is static, this holds across all chooser instances.
        synchronized (lock) {
            super.setFileFilter(filter);
        }
    }

    /**
     * Method returns default X cordinate of the file chooser dialog.
     * @return Xcoordinate.
     */
    public int getDefaultXCoordinate() {
        return myDefaultXCoordinate;
    }

    /**
     * Method returns default Y cordinate of the file chooser dialog.
     * @return Ycoordinate.
     */
    public int getDefaultYCoordinate() {
        return myDefaultYCoordinate;
    }

    @Override
    public boolean accept(final File file) {
        synchronized (lock) {
            return super.accept (file);
        }
    }


    /*
     * (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(final PropertyChangeEvent evt) {
        if ("ApproveButtonTextChangedProperty".equals(evt.getPropertyName())) {
            // While the chooser is not showing, a change to the button text does not trigger a new
            // lookup, and the old reference is kept.
            if (!isShowing()) {
                return;  // do not update
            }
            // The lookup uses ApproveButtonFilter, which matches only the look and feel's
            // open-button text. If the approve text is custom, this can return null.
            myApproveButton = (JComponent) searchComponents(APPROVEBUTTON_FILTER);
        }
    }
    
    /**
     * Component filter for ListView button.
     */
    protected static class ListViewFilter implements ComponentFilter {
        /** {@inheritDoc} */
        public boolean accept(final Component comp) {
            if (comp instanceof AbstractButton) {
                // The button is identified by its icon, so this depends on the look and feel
                // supplying FileChooser.listViewIcon. If that icon is null, nothing matches.
                final Icon i = UIManager.getIcon("FileChooser.listViewIcon");
                return ((i != null) && i.equals(((AbstractButton) comp).getIcon()));
            }
            return false;
        }
    }

    /**
     * Component filter for DetailsView button.
     */
    protected static class DetailsViewFilter implements ComponentFilter {
        /** {@inheritDoc} */
        public boolean accept(final Component comp) {
            if (comp instanceof AbstractButton) {
                final Icon i = UIManager.getIcon("FileChooser.detailsViewIcon");
                return ((i != null) && i.equals(((AbstractButton) comp).getIcon()));
            }
            return false;
        }
    }

    /**
     * Filter to locate approve button in the file chooser dialog.
     */
    protected static class ApproveButtonFilter implements ComponentFilter {
        /** {@inheritDoc} */
        public boolean accept(final Component comp) {
            if (comp instanceof AbstractButton) {
                final String buttonText = ((AbstractButton) comp).getText();
                // The approve button is matched by the look and feel's open-button text. A save
                // dialog or custom approve text does not match.
                return ((buttonText != null) && buttonText.equals(UIManager.getString("FileChooser.openButtonText", null)));
            }
            return false;
        }
    }

    /**
     * Filter to locate reject button in the file chooser dialog.
     */
    protected static class RejectButtonFilter implements ComponentFilter {
        /** {@inheritDoc} */
        public boolean accept(final Component comp) {
            if (comp instanceof AbstractButton) {
                final String buttonText = ((AbstractButton) comp).getText();
                return ((buttonText != null) && buttonText.equals(UIManager.getString("FileChooser.cancelButtonText", null)));
            }
            return false;
        }
    }

    /**
     * Filter to locate file name field in the file chooser dialog.
     */
    protected static class FileNameFieldFilter implements ComponentFilter {
        /** {@inheritDoc} */
        public boolean accept(final Component comp) {
            return (comp instanceof JTextField);
        }
    }
    
    /**
     * Closes balloon automatically if user starts typing there.
     */
    protected class BalloonCloser implements DocumentListener {
        /** {@inheritDoc} */
        public void insertUpdate(final DocumentEvent e) {
            closeBalloon();
        }

        /** {@inheritDoc} */
        public void removeUpdate(final DocumentEvent e) {
            closeBalloon();
        }

        /** {@inheritDoc} */
        public void changedUpdate(final DocumentEvent e) {
            closeBalloon();
        }
    }
}
