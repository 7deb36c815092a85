package com.nokia.em.poseidon.gui.print;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.frameworks.mvc.swing.JDialogViewBase;
import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.PBorderFactory;
import com.nokia.widgets.PTabbedPane;
import com.nokia.widgets.buttons.PButton;
import com.nokia.widgets.buttons.PHelpButton;
import com.nokia.widgets.icons.CommonIcons;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.layout.PButtonRowLayout;
import com.nokia.widgets.layout.PMatrixLayout;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;

import javax.print.PrintService;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterLocation;
import javax.print.attribute.standard.PrinterMakeAndModel;
import javax.print.attribute.standard.PrinterState;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * This class implements a print dialog.
 * 
 */
public class PPrintDialog extends JDialogViewBase implements ActionListener, ChangeListener {

    protected static final String VIEW_LOCATION = "printDialog.location";

    protected static final int[] DEFAULT_BOUNDS = new int[] { 100, 100, 343, 473 };

    public static final int INSETS_SIZE_VERTICAL = 3;

    public static final int INSETS_SIZE_HORIZONTAL = 2;

    public static final int SPINNER_MIN_VALUE = 1;
    
    // Not exposed to the user, so we don't need to translate this...
    public static final String PROTOTYPE_DISPLAYABLE_VALUE_FOR_COMBO_BOXES = "PrototypeDisplayValueForComboBoxes";

    public static final int SPINNER_MAX_VALUE = 999;

    public static final int DIALOG_WIDTH = 315;

    public static final int DIALOG_HEIGTH = 450;

    public static final double SPINNER_MIN_DOUBLE_VALUE = 0.5;

    public static final double SPINNER_INCHES_STEP_LENGTH = 0.1;

    public static final double SPINNER_MM_STEP_LENGTH = 1.0;

    /** Reference to the print controller */
    private PPrintControl myPrintController;

    /** The page format for the document to print */
    private PageFormat myPageFormat;

    /** Printer general panel variables */
    private JLabel myPrinterTypeLabel;
    private JLabel myPrinterStatusLabel;
    private JLabel myPrinterLocationLabel;
    protected JComboBox myPrinterNameBox;
    private PLabel mySourceLabel;
    private JComboBox myMediaSourceBox;
    private PLabel mySizeLabel;
    private JComboBox myMediaSizeBox;
    private JRadioButton myAllPrintRange;
    private JRadioButton myPagesPrintRange;
    
    /** Margin panel variables */
    private JRadioButton myMarginsInInches;
    private JRadioButton myMarginsInMm;
    
    /** Orientation panel variables */
    private JRadioButton myPortraitButton;
    private JRadioButton myLandscapeButton;
    
    /** Range panel variables */
    private JSpinner myFromPrintRangeSpinner;
    private int myPrintRangeTo = SPINNER_MIN_VALUE;
    private JSpinner myToPrintRangeSpinner;
    private int myPrintRangeFrom = SPINNER_MIN_VALUE;
    private PLabel myPageRangeToLabel;
    
    /** Number of copies spinner variables */
    private JSpinner myNumberOfCopiesSpinner;
    private int myNumberOfCopies = SPINNER_MIN_VALUE;

    /** Page setup panel variables*/
    private Media[] myMediaSizes = null;
    private Media[] myMediaSources = null;
    
    /** Button panel variables */
    private PTabbedPane myTabbedPane;
    private PButton myPrintButton;
    private PHelpButton myHelpButton;
    private JButton myCancelButton;
    
    /** Margin spinner variables */
    private JSpinner myTopMarginSpinner;
    private JSpinner myBottomMarginSpinner;
    private JSpinner myLeftMarginSpinner;
    private JSpinner myRightMarginSpinner;
    private double myTopMargin = 1.0;
    private double myBottomMargin = 1.0;
    private double myLeftMargin = 1.0;
    private double myRightMargin = 1.0;
    private int myPageRangeMax = SPINNER_MIN_VALUE;
    private boolean myMarginalsUpdated = true;
    private boolean myIsSelectedInches;

    private String myKeySettings;
    
    private ResourceBundle myBundle;
    
    private boolean myIsInitialized;

    /*
     * CONSTRUCTORS AND INIT
     */

    /**
     * Constructor.
     * 
     * 
     */
    public PPrintDialog(PPrintControl controller) {
        super(controller);
        initDialog();
    }

    public PPrintDialog(PPrintControl controller, final Frame frame) {
        super(controller, frame);
        initDialog();
    }

    public PPrintDialog(PPrintControl controller, final Dialog dialog) {
        super(controller, dialog);
        initDialog();
    }

    /**
     * Stores the dialogs settings.
     */
    @Override
    protected void storeSettings() {
        super.storeSettingsByKeySettings(myKeySettings);
    }

    /**
     * Restores the view location.
     */
    @Override
    protected void restoreLocation() {
        super.restoreLocation(myKeySettings);
    }

    /**
     * Needed to unregister all event listeners and call super's dispose.
     */
    @Override
    public void dispose() {
        // Prevents multiple removals with null pointer
        if (myPrintController == null) {
            return;
        }

        // Remove listeners for all major buttons
        myTabbedPane.removeChangeListener(this);
        myPrintButton.removeActionListener(this);
        myCancelButton.removeActionListener(this);
        myHelpButton.removeActionListener(this);
        myPrinterNameBox.removeActionListener(this);
        myAllPrintRange.removeActionListener(this);
        myPagesPrintRange.removeActionListener(this);

        // Remove listeners for all spinners
        myNumberOfCopiesSpinner.removeChangeListener(this);
        myTopMarginSpinner.removeChangeListener(this);
        myBottomMarginSpinner.removeChangeListener(this);
        myLeftMarginSpinner.removeChangeListener(this);
        myRightMarginSpinner.removeChangeListener(this);  
        
        // Remove listeners for all unit buttons
        myMarginsInInches.removeActionListener(this);
        myMarginsInMm.removeActionListener(this);
        
        // Null references to print service info and printcontroller
        myMediaSizes = null;
        myMediaSources = null;
        myPrintController = null;
        
        super.dispose();
    }

    /**
     * This should be set when document to be printed changes.
     * 
     * @param pageCount
     *            The maximum of pages to select from
     */
    public void setPageCount(final int pageCount) {
        // The page count is not applied as the spinner maximum, which stays 999. A count above 999
        // makes setValue throw IllegalArgumentException, and a count of 0 does the same because it
        // is below the minimum of 1.
        myPageRangeMax = pageCount;
        // This should only be done when all pages range is selected.
        if (!myPagesPrintRange.isSelected()) {
            myPrintRangeTo = myPageRangeMax;
            myToPrintRangeSpinner.setValue(myPageRangeMax);
        }
    }

    /**
     * Select or deselect document's orientation of landscape.
     * 
     * @param blnSelected
     *            <code>true</code> if landscape is selected, otherwise
     *            <code>false</code>
     */
    public void setLandscapeSelection(final boolean blnSelected) {
        myLandscapeButton.setSelected(blnSelected);
    }

    /**
     * Select or deselect document's orientation of portrait.
     * 
     * @param blnSelected
     *            <code>true</code> if portrait is selected, otherwise
     *            <code>false</code>
     */
    public void setPortraitSelection(final boolean blnSelected) {
        myPortraitButton.setSelected(blnSelected);
    }

    /*
     * GETTERS AND SETTERS
     */

    /**
     * Get the value of the bottom margin set by user.
     * 
     * @return A double value of the bottom margin
     */
    public double getBottomMargin() {
        updateMarginals();
        return myBottomMargin;
    }

    /**
     * Get the value of the top margin set by user.
     * 
     * @return A double value of the top margin
     */
    public double getTopMargin() {
        updateMarginals();
        return myTopMargin;
    }

    /**
     * Get the value of the left margin set by user.
     * 
     * @return A double value of the left margin
     */
    public double getLeftMargin() {
        updateMarginals();
        return myLeftMargin;
    }

    /**
     * Get the value of the right margin set by user.
     * 
     * @return A double value of the right margin
     */
    public double getRightMargin() {
        updateMarginals();
        return myRightMargin;
    }

    /**
     * Get the number of copies set by the user.
     * 
     * @return The number of copies set by the user
     */
    public int getNumberOfCopies() {
        // The value is read from the model rather than from the cached field, so the result is
        // current even without a change event.
        myNumberOfCopies = ((SpinnerNumberModel) myNumberOfCopiesSpinner.getModel()).getNumber().intValue();
        return myNumberOfCopies;
    }

    /**
     * Get the starting page number set by the user. Note: this is only used when
     * "All pages" are not selected.
     * 
     * @return The starting page set by the user
     */
    public int getPrintPagesFrom() {
        myPrintRangeFrom = ((SpinnerNumberModel) myFromPrintRangeSpinner.getModel())
                .getNumber().intValue();
        return myPrintRangeFrom;
    }

    /**
     * Get the ending page number set by the user. Note: this is only used when
     * "All pages" are not selected. 
     * 
     * @return The ending page set by the user
     */
    public int getPrintPagesTo() {
        myPrintRangeTo = ((SpinnerNumberModel) myToPrintRangeSpinner.getModel())
                .getNumber().intValue();
        return myPrintRangeTo;
    }

    /**
     * Find out if landscape is selected.
     * 
     * @return <code>true</code> if landscape is selected
     */
    public boolean isLandscapeSelected() {
        return myLandscapeButton.isSelected();
    }

    /**
     * Find out if portrait is selected.
     * 
     * @return <code>true</code> if portrait is selected
     */
    public boolean isPortraitSelected() {
        return myPortraitButton.isSelected();
    }

    /**
     * Find out if range radio button "all" is selected.
     * 
     * @return <code>true</code> if all pages are selected
     */
    public boolean isRangeAll() {
        return myAllPrintRange.isSelected();
    }

    /**
     * Find out if range radio button "pages" is selected.
     * 
     * @return <code>true</code> if a range of pages is selected
     */
    public boolean isRangePages() {
        return myPagesPrintRange.isSelected();
    }

    /**
     * Get a selected media size.
     * 
     * @return The selected media size
     */
    public MediaSizeName getSelectedMediaSize() {
        return (MediaSizeName) myMediaSizeBox.getSelectedItem();
    }

    /**
     * Get a selected media source.
     * 
     * @return The selected media source
     */
    public Media getSelectedMediaSource() {
        Object mediaSource = myMediaSourceBox.getSelectedItem();
        // The first entry, "Automatic", is a String and any non-tray media gives null; callers
        // treat null as no explicit tray.
        return mediaSource instanceof MediaTray ? ((MediaTray) mediaSource) : null;
    }

    /**
     * Find out if automatic source selection is used.
     * 
     * @return <code>true</code> if automatic source selection is used
     */
    public boolean isAutomaticSourceSelected() {
        // This compares against the same localized text that done() inserts as the first source
        // entry, so both sides must use the same bundle key.
        final String AUTOMATIC_SELECT = myBundle.getString("PPrintDialog.printServiceAutomaticSource_Text");
        Object selection = myMediaSourceBox.getSelectedItem();
        boolean booleanAutomatic = false;
        if (selection instanceof String) {
            String tmp = (String) selection;
            if (tmp.equals(AUTOMATIC_SELECT)) {
                booleanAutomatic = true;
            }
        }
        return booleanAutomatic;
    }

    /**
     * Initializes the dialog.
     */
    private void initDialog() {
        // Assumes the base class stores the controller passed to the constructor and that it is a
        // PPrintControl; otherwise this cast throws.
        myPrintController = (PPrintControl) getController();
        // The settings key may be null when the controller has no "keySettings" property; it is
        // passed through as-is to store and restore the dialog location.
        myKeySettings = (String) myPrintController.getProperties().get("keySettings");
        myBundle = I18n.getI18n().getBundle(this.getClass());
        // The order matters. The widgets must exist before the page settings write to them, and
        // listeners are added last so the setup steps do not trigger event handling.
        buildUI();
        initPageSettings();
        // initPageSettings selects mm, so the margins held in inches are shown in mm here. For
        // example a default of 1.0 in shows as 25.
        updateMarginalSpinners();
        // Disable the view if no print service is selected
        if (getSelectedPrintService() == null) {
            enableView(false);
        }
        myPrintButton.requestFocus();
        initListeners();
        // This runs after listeners are added, so anything restoreSettings changes on watched
        // components fires the handlers.
        restoreSettings();
    }

    /**
     * Build the UI.
     */
    private void buildUI() {
        // Create content panel
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = new Insets(12, 0, 0, 0);
        constraints.fill = GridBagConstraints.BOTH;
        panel.add(createTabbedPane(), constraints);
        constraints.anchor = GridBagConstraints.SOUTH;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridy = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 0, 0, 0);
        panel.add(createButtonPanel(), constraints);
        getContentPane().add(panel);
        // Some common dialog settings
        if (!myPrintController.isDefined("dialogtitle")) {
            // The "dialogtitle" property overrides the localized default title.
            setTitle(myBundle.getString("PPrintDialog.printDialogView_Text"));
        } else {
            setTitle((String) myPrintController.getProperty("dialogtitle"));
        }
        // Localization
        Localizer localiser = LocalizerRegistry.lookup("swing");
        // Localization runs after all widgets exist, so texts can be set from the component names
        // given during construction.
        localiser.localizeObjectHierarchy(new SwingHierarchyIterator(this));
        // Some common frame settings
        pack();
        // Modal, so setVisible(true) blocks the caller until the dialog closes.
        setModal(true);
        setResizable(false);
        setLocationRelativeTo(getParent());
    }

    /**
     * Initializes the various listeners used in the GUI.
     */
    private void initListeners() {
        myTabbedPane.addChangeListener(this);
        // Add listeners to button area.
        myPrintButton.addActionListener(this);
        myCancelButton.addActionListener(this);
        myHelpButton.addActionListener(this);
        // Add listeners to all major components
        myPrinterNameBox.addActionListener(this);
        myAllPrintRange.addActionListener(this);
        myPagesPrintRange.addActionListener(this);
        myNumberOfCopiesSpinner.addChangeListener(this);
        myTopMarginSpinner.addChangeListener(this);
        myBottomMarginSpinner.addChangeListener(this);
        myLeftMarginSpinner.addChangeListener(this);
        myRightMarginSpinner.addChangeListener(this);
        myMarginsInInches.addActionListener(this);
        myMarginsInMm.addActionListener(this);        
    }

    /**
     * Enable or disable dialog view.
     * 
     * @param enabled
     *            <code>true</code> to enable all major components of
     *            PrintdialogView, <code>false</code> for disabling them
     */
    private void enableView(final boolean enabled) {
        // Main button
        myPrintButton.setEnabled(enabled);

        // Margins
        myMarginsInInches.setEnabled(enabled);
        myMarginsInMm.setEnabled(enabled);
        myTopMarginSpinner.setEnabled(enabled);
        myBottomMarginSpinner.setEnabled(enabled);
        myLeftMarginSpinner.setEnabled(enabled);
        myRightMarginSpinner.setEnabled(enabled);
        // Range
        myPagesPrintRange.setEnabled(enabled);
        myAllPrintRange.setEnabled(enabled);
        // Nbr of copies
        myNumberOfCopiesSpinner.setEnabled(enabled);
        // Source & size
        myMediaSourceBox.setEnabled(enabled);
        mySourceLabel.setEnabled(enabled);
        myMediaSizeBox.setEnabled(enabled);
        mySizeLabel.setEnabled(enabled);
        // Orientation
        myPortraitButton.setEnabled(enabled);
        myLandscapeButton.setEnabled(enabled);
    }

    /**
     * Creates a {@link java.awt.print.PageFormat} object and sets suitable
     * defaults for it, obeying the controller's properties.
     */
    private void initPageSettings() {
        createDefaultPageFormat();
        // Restore the printer info.
        restorePrinterSettings();
        // Set defaults for other than printer settings
        myAllPrintRange.setSelected(true);
        myTopMarginSpinner.setEnabled(true);
        myBottomMarginSpinner.setEnabled(true);
        myLeftMarginSpinner.setEnabled(true);
        myRightMarginSpinner.setEnabled(true);
        // This overrides the inch selection made in createUnitPanel, so margins are first shown in
        // mm.
        myMarginsInMm.setSelected(true);
        myPortraitButton.setEnabled(true);
        if (myPageFormat.getOrientation() == PageFormat.LANDSCAPE) {
            setLandscapeSelection(true);
        } else {
            setPortraitSelection(true);
        }
        // Apply orientation from the properties, if present.
        if ("landscape".equals(myPrintController.getProperty("orientation"))) {
            myLandscapeButton.setSelected(true);
        }
        // Margins
        if (myPrintController.isDefined("topmargin")) {
            // The margin properties must hold Double values in inches; other types throw
            // ClassCastException here.
            Double topMargin = (Double) myPrintController
                    .getProperty("topmargin");
            myTopMargin = topMargin.doubleValue();
            // This value is an inch value, but updateMarginalSpinners then shows it in mm because
            // mm is selected.
            myTopMarginSpinner.setValue(topMargin);
        }
        if (myPrintController.isDefined("leftmargin")) {
            Double leftMargin = (Double) myPrintController
                    .getProperty("leftmargin");
            myLeftMargin = leftMargin.doubleValue();
            myLeftMarginSpinner.setValue(leftMargin);
        }
        if (myPrintController.isDefined("bottommargin")) {
            Double bottomMargin = (Double) myPrintController
                    .getProperty("bottommargin");
            myBottomMargin = bottomMargin.doubleValue();
            myBottomMarginSpinner.setValue(bottomMargin);
        }
        if (myPrintController.isDefined("rightmargin")) {
            Double rightMargin = (Double) myPrintController
                    .getProperty("rightmargin");
            myRightMargin = rightMargin.doubleValue();
            myRightMarginSpinner.setValue(rightMargin);
        }
    }

    /**
     * Creates a new default {@link java.awt.print.PageFormat}.
     */
    private void createDefaultPageFormat() {
        myPageFormat = new PageFormat();
        // A new PageFormat is already portrait, so this call does not change the orientation.
        if ("portrait".equals(myPrintController.getProperty("orientation"))) {
            myPageFormat.setOrientation(PageFormat.PORTRAIT);
        }
    }

    /**
     * Restores the printer settings.
     */
    private void restorePrinterSettings() {
        if (myPrintController.isDefined("defaultprinter")) {
            // The selection matches only if the stored name is one of the listed printers;
            // otherwise the default printer stays selected.
            myPrinterNameBox.setSelectedItem(myPrintController
                    .getProperty("defaultprinter"));
        }
        if (myPrintController.isDefined("defaultsize")) {
            // The size box is still empty at this point because media are loaded later, so this
            // stored size is not selected.
            myMediaSizeBox.setSelectedItem(myPrintController
                    .getProperty("defaultsize"));
        }
    }

    /**
     * Stores the printer settings to make them persistent.
     */
    private void storePrinterSettings() {
        // The catch covers getSelectedMediaSize returning null or a failing service query; storing
        // is then skipped and only a log entry is written.
        try {
            if (myIsInitialized && getSelectedPrintService() != null) {
                myPrintController.setProperty("defaultprinter",
                        getSelectedPrintService().getName());
                myPrintController.setProperty("defaultsize", getSelectedMediaSize().getName());
            }
        }
        // If the selected printer's attributes can't be retrieved, storing
        // the printer name and size is skipped.
        catch (Exception e) {
            Logger.getLogger(getClass()).error("Cannot store selected printer settings.", e);
        }
    }

    /**
     * Creates and returns the tabbed pane.
     * 
     * @return tabbed pane
     */
    private JTabbedPane createTabbedPane() {
        myTabbedPane = new PTabbedPane();
        int[] borders = { 1 };
        // This is a client property read by the look and feel; the array selects which segments of
        // the content border are painted.
        myTabbedPane.putClientProperty("OrangeTouch.paintedContentBorderSegments",
                borders);
        JPanel generalPanel = createGeneralTab();
        JPanel pageSetupPanel = createPageSetupTab();
        myTabbedPane.add(myBundle.getString("PPrintDialog.printGeneralPanel_Text"),
                generalPanel);
        myTabbedPane.add(myBundle.getString("PPrintDialog.printPageSetupPanel_Text"),
                pageSetupPanel);
        // 71 and 80 are the key codes for 'G' and 'P', the first letters of the two tabs.
        myTabbedPane.setMnemonicAt(0, 71);
        myTabbedPane.setMnemonicAt(1, 80);
        return myTabbedPane;
    }

    /**
     * Creates and returns the button panel.
     * 
     * @return button panel
     */
    private JPanel createButtonPanel() {
        myPrintButton = new PButton();
        myPrintButton.setDefaultButton(true);
        myPrintButton.setName("PPrintDialog.printButton");
        myCancelButton = new JButton();
        myCancelButton.setName("CancelAction");
        myHelpButton = new PHelpButton();
        JPanel buttonPanel = new JPanel(new PButtonRowLayout());
        buttonPanel.add(myPrintButton);
        buttonPanel.add(myCancelButton);
        buttonPanel.add(myHelpButton);
        buttonPanel.putClientProperty("panelType", ClientProperties.PANEL_BUTTONAREA_BACKGROUND);
        buttonPanel.setBorder(PBorderFactory.getButtonBarBorder());        
        return buttonPanel;
    }

    /**
     * Creates and returns the general tab panel.
     * 
     * @return general tab panel
     */
    private JPanel createGeneralTab() {
        PMatrixLayout layout = new PMatrixLayout(1, 12, 12, 12, 12);
        JPanel generalPanel = new JPanel(layout);
        createPrinterArea(generalPanel);
        createPrintRangeArea(generalPanel);
        createCopiesArea(generalPanel);
        return generalPanel;
    }
    
    /**
     * Creates the printer area and adds it into <code>generalPanel</code>.
     * 
     * @param generalPanel a panel to which the printer area is added
     */
    private void createPrinterArea(JPanel generalPanel) {

        // Printer status variables
        myPrinterStatusLabel = PLabel.createValueText();
        myPrinterLocationLabel = PLabel.createValueText();
        myPrinterTypeLabel = PLabel.createValueText();        

        // Printer properties area
        PLabel printerLabel = PLabel.createTitle();
        printerLabel.setName("PPrintDialog.printPrinterLabel");
        generalPanel.add(printerLabel);

        JPanel printerPanel = new JPanel(new MigLayout("insets 0 10 0 0"));

        PLabel nameLabel = new PLabel();
        nameLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        myPrinterNameBox = new JComboBox<Object>();

        nameLabel.setLabelFor(myPrinterNameBox);
        nameLabel.setName("PPrintDialog.printerNameLabel");
        nameLabel.setDisplayedMnemonic(myBundle.getMnemonic("PPrintDialog.printerNameLabel_Mnemonic"));
        printerPanel.add(nameLabel);

        myPrinterNameBox.setName("printNameBox");
        // The prototype value fixes the combo box width so that long printer or media names do not
        // resize the layout.
        myPrinterNameBox.setPrototypeDisplayValue(PROTOTYPE_DISPLAYABLE_VALUE_FOR_COMBO_BOXES);
        // Fill printers into box
        PrintService[] services = myPrintController.getPrintServices();
        PrintService defaultService = myPrintController.getDefaultPrintService();
        // A null list falls back to just the default printer. If both are null, the box is empty
        // and the dialog starts disabled.
        if (services != null) {
            for (int i = 0; i < services.length; i++) {
                myPrinterNameBox.addItem(services[i].getName());
            }
        } else if (defaultService != null) {
            myPrinterNameBox.addItem(defaultService.getName());
        }
        if (defaultService != null) {
            myPrinterNameBox.setSelectedItem(defaultService.getName());
        }
        printerPanel.add(myPrinterNameBox, "wrap");

        // Printer type
        PLabel typeLabel = new PLabel();
        typeLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        typeLabel.setName("PPrintDialog.printTypeLabel");
        printerPanel.add(typeLabel);
        printerPanel.add(myPrinterTypeLabel, "wrap");

        // Printer status
        PLabel statusLabel = new PLabel();
        statusLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        statusLabel.setName("PPrintDialog.printerStatusLabel");
        printerPanel.add(statusLabel);
        printerPanel.add(myPrinterStatusLabel, "wrap");

        // Printer Location
        PLabel locationLabel = new PLabel();
        locationLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        locationLabel.setName("PPrintDialog.printerLocationLabel");
        printerPanel.add(locationLabel);
        printerPanel.add(myPrinterLocationLabel);

        generalPanel.add(printerPanel);        
        // This needs the name box filled and a selection made; it runs before listeners are
        // attached, so the media lookup is not started here.
        updatePrinterInfo();
    }
    
    /**
     * Creates the print range area and adds it into <code>generalPanel</code>.
     * 
     * @param generalPanel a panel to which the print range area is added
     */
    private void createPrintRangeArea(JPanel generalPanel) {
        
        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
        ButtonGroup bGroup = new ButtonGroup();

        // Print range title and "All pages" area
        PMatrixLayout rangeAllLayout = new PMatrixLayout(4, 12, 0, 12, 0);
        rangeAllLayout.setComponentVerticalAlignment(2);

        JPanel rangeAllPanel = new JPanel(rangeAllLayout);

        PLabel rangeLabel = new PLabel();
        rangeLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        rangeLabel.setLabelType(ClientProperties.LABEL_TITLE);
        rangeLabel.setName("PPrintDialog.printRangeLabel");

        generalPanel.add(rangeLabel);

        myAllPrintRange = new JRadioButton();
        myAllPrintRange.setName("PPrintDialog.printAllPagesButton");

        bGroup.add(myAllPrintRange);
        rangeAllPanel.add(myAllPrintRange);
        buttons.add(rangeAllPanel);

        // "Pages" area
        PMatrixLayout rangePagesLayout = new PMatrixLayout(4, 12, 0, 12, 0);
        rangePagesLayout.setComponentVerticalAlignment(2);

        JPanel rangePagesPanel = new JPanel(rangePagesLayout);

        myPagesPrintRange = new JRadioButton();
        myPagesPrintRange.setName("PPrintDialog.printPagesButton");

        bGroup.add(myPagesPrintRange);
        rangePagesPanel.add(myPagesPrintRange);

        myFromPrintRangeSpinner = new JSpinner(new SpinnerNumberModel(SPINNER_MIN_VALUE,
                SPINNER_MIN_VALUE, SPINNER_MAX_VALUE, 1));

        JFormattedTextField fromSpinnerField = ((JSpinner.DefaultEditor) myFromPrintRangeSpinner
                .getEditor()).getTextField();

        ((DefaultFormatter) fromSpinnerField.getFormatter()).setAllowsInvalid(false);
        // This starts disabled because "All pages" is the default range; enablePrintRangeSelection
        // switches it on.
        myFromPrintRangeSpinner.setEnabled(false);
        rangePagesPanel.add(myFromPrintRangeSpinner);

        myPageRangeToLabel = PLabel.createSystemText();
        myPageRangeToLabel.setName("PPrintDialog.printToLabel");
        myPageRangeToLabel.setEnabled(false);
        myPageRangeToLabel.setBorder(BorderFactory.createEmptyBorder());
        rangePagesPanel.add(myPageRangeToLabel);

        myToPrintRangeSpinner = new JSpinner(new SpinnerNumberModel(SPINNER_MIN_VALUE,
                SPINNER_MIN_VALUE, SPINNER_MAX_VALUE, 1));

        JFormattedTextField toSpinnerField = ((JSpinner.DefaultEditor) myToPrintRangeSpinner
                .getEditor()).getTextField();

        ((DefaultFormatter) toSpinnerField.getFormatter()).setAllowsInvalid(false);
        myToPrintRangeSpinner.setEnabled(false);
        rangePagesPanel.add(myToPrintRangeSpinner);

        buttons.add(rangePagesPanel);

        generalPanel.add(buttons);
    }
    
    /**
     * Creates the copies area and adds it into <code>generalPanel</code>.
     * 
     * @param generalPanel a panel to which the copies area is added
     */ 
    private void createCopiesArea(JPanel generalPanel) {
        
        // Number of copies spinner
        myNumberOfCopiesSpinner = new JSpinner(new SpinnerNumberModel(SPINNER_MIN_VALUE,
                SPINNER_MIN_VALUE, SPINNER_MAX_VALUE, 1));
        
        PLabel copiesLabel = new PLabel();
        copiesLabel.setLabelType(ClientProperties.LABEL_TITLE);
        copiesLabel.setName("PPrintDialog.printCopiesLabel");
        generalPanel.add(copiesLabel);

        JPanel nocPanel = new JPanel(new MigLayout("insets 0 10 0 0"));
        
        // Number of copies
        PLabel numberOfCopiesLabel = new PLabel();
        numberOfCopiesLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        numberOfCopiesLabel.setName("PPrintDialog.printNumberOfCopiesLabel");
        numberOfCopiesLabel.setDisplayedMnemonic(myBundle.getMnemonic("PPrintDialog.printNumberOfCopiesLabel_Mnemonic"));
        nocPanel.add(numberOfCopiesLabel);
        JFormattedTextField field = ((JSpinner.DefaultEditor) myNumberOfCopiesSpinner.getEditor()).getTextField();
        ((DefaultFormatter) field.getFormatter()).setAllowsInvalid(false);
        numberOfCopiesLabel.setLabelFor(field);
        numberOfCopiesLabel.setBorder(BorderFactory.createEmptyBorder());
        nocPanel.add(myNumberOfCopiesSpinner);
        
        generalPanel.add(nocPanel);
    }
    
    /**
     * Creates and returns the page setup tab panel.
     * 
     * @return page setup tab panel
     */
    private JPanel createPageSetupTab() {
        PMatrixLayout pageLayout = new PMatrixLayout(1, 12, 12, 12, 12);
        JPanel pageSetupPanel = new JPanel(pageLayout);
        pageSetupPanel.setName("PPrintDialog.printPageSetupPanel");
        createMarginsPanel(pageSetupPanel);
        createUnitPanel(pageSetupPanel);
        createOrientationPanel(pageSetupPanel);
        createMediaPanel(pageSetupPanel);
        return pageSetupPanel;
    }

    /**
     * Creates the margins area and adds it into <code>pageSetupPanel</code>.
     * 
     * @param pageSetupPanel a panel to which the margins area is added
     */
    private void createMarginsPanel(JPanel pageSetupPanel) {
        // Margins Area
        PLabel marginsLabel = new PLabel();

        marginsLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        marginsLabel.setLabelType(ClientProperties.LABEL_TITLE);
        marginsLabel.setName("PPrintDialog.printMarginsLabel");
        pageSetupPanel.add(marginsLabel);

        PLabel topLabel = new PLabel();

        PLabel bottomLabel = new PLabel();

        PLabel leftLabel = new PLabel();

        PLabel rightLabel = new PLabel();

        topLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        bottomLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        leftLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        rightLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);

        PMatrixLayout marginsLayout = new PMatrixLayout(4, 12, 7, 12, 0);
        marginsLayout.setComponentVerticalAlignment(2);
        JPanel marginsPanel = new JPanel(marginsLayout);

        // All four spinners start from myBottomMargin, which is 1.0 at this point; the real values
        // are set later by updateMarginalSpinners.
        myTopMarginSpinner = new JSpinner(new SpinnerNumberModel(myBottomMargin,
                SPINNER_MIN_DOUBLE_VALUE, SPINNER_MAX_VALUE, SPINNER_MM_STEP_LENGTH));

        JFormattedTextField topMarginSpinnerField = ((JSpinner.DefaultEditor) myTopMarginSpinner
                .getEditor()).getTextField();

        ((DefaultFormatter) topMarginSpinnerField.getFormatter()).setAllowsInvalid(false);
        topLabel.setLabelFor(topMarginSpinnerField);
        topLabel.setName("PPrintDialog.printTopMarginLabel");
        topLabel.setDisplayedMnemonic(myBundle.getMnemonic("PPrintDialog.printTopMarginLabel_Mnemonic"));
        marginsPanel.add(topLabel);
        marginsPanel.add(myTopMarginSpinner);

        myBottomMarginSpinner = new JSpinner(new SpinnerNumberModel(myBottomMargin,
                SPINNER_MIN_DOUBLE_VALUE, SPINNER_MAX_VALUE, SPINNER_MM_STEP_LENGTH));

        JFormattedTextField bottomMarginSpinnerField = ((JSpinner.DefaultEditor) myBottomMarginSpinner
                .getEditor()).getTextField();

        ((DefaultFormatter) bottomMarginSpinnerField.getFormatter()).setAllowsInvalid(false);
        bottomLabel.setLabelFor(bottomMarginSpinnerField);
        bottomLabel.setName("PPrintDialog.printBottomMarginLabel");
        bottomLabel.setDisplayedMnemonic(myBundle.getMnemonic("PPrintDialog.printBottomMarginLabel_Mnemonic"));
        marginsPanel.add(bottomLabel);
        marginsPanel.add(myBottomMarginSpinner);

        myLeftMarginSpinner = new JSpinner(new SpinnerNumberModel(myBottomMargin,
                SPINNER_MIN_DOUBLE_VALUE, SPINNER_MAX_VALUE, SPINNER_MM_STEP_LENGTH));

        JFormattedTextField leftMarginSpinnerField = ((JSpinner.DefaultEditor) myLeftMarginSpinner
                .getEditor()).getTextField();

        ((DefaultFormatter) leftMarginSpinnerField.getFormatter()).setAllowsInvalid(false);
        leftLabel.setLabelFor(leftMarginSpinnerField);
        leftLabel.setName("PPrintDialog.printLeftMarginLabel");
        leftLabel.setDisplayedMnemonic(myBundle.getMnemonic("PPrintDialog.printLeftMarginLabel_Mnemonic"));
        marginsPanel.add(leftLabel);
        marginsPanel.add(myLeftMarginSpinner);

        myRightMarginSpinner = new JSpinner(new SpinnerNumberModel(myBottomMargin,
                SPINNER_MIN_DOUBLE_VALUE, SPINNER_MAX_VALUE, SPINNER_MM_STEP_LENGTH));

        JFormattedTextField rightMarginSpinnerField = ((JSpinner.DefaultEditor) myRightMarginSpinner
                .getEditor()).getTextField();

        ((DefaultFormatter) rightMarginSpinnerField.getFormatter()).setAllowsInvalid(false);
        rightLabel.setLabelFor(rightMarginSpinnerField);
        rightLabel.setName("PPrintDialog.printRightMarginLabel");
        rightLabel.setDisplayedMnemonic(myBundle
                .getMnemonic("PPrintDialog.printRightMarginLabel_Mnemonic"));
        marginsPanel.add(rightLabel);
        marginsPanel.add(myRightMarginSpinner);
        pageSetupPanel.add(marginsPanel);
    }

    /**
     * Creates the margins unit area and adds it into <code>pageSetupPanel</code>.
     * 
     * @param pageSetupPanel a panel to which the unit area is added
     */
    private void createUnitPanel(JPanel pageSetupPanel) {
        // Margins unit area
        PLabel unitLabel = new PLabel();
        unitLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        unitLabel.setLabelType(ClientProperties.LABEL_TITLE);
        unitLabel.setName("PPrintDialog.printMarginsUnitLabel");
        pageSetupPanel.add(unitLabel);

        PMatrixLayout unitLayout = new PMatrixLayout(2, 12, 6, 12, 0);

        JPanel unitPanel = new JPanel();
        unitPanel.setLayout(unitLayout);

        ButtonGroup unitButtonGroup = new ButtonGroup();

        myMarginsInInches = new JRadioButton();
        myMarginsInInches.setMargin(new Insets(INSETS_SIZE_VERTICAL, INSETS_SIZE_HORIZONTAL,
                INSETS_SIZE_VERTICAL, INSETS_SIZE_HORIZONTAL));
        myMarginsInInches.setName("PPrintDialog.printMarginsInInchesButton");
        unitButtonGroup.add(myMarginsInInches);
        unitPanel.add(myMarginsInInches);

        myMarginsInMm = new JRadioButton();
        myMarginsInMm.setMargin(new Insets(INSETS_SIZE_VERTICAL, INSETS_SIZE_HORIZONTAL,
                INSETS_SIZE_VERTICAL, INSETS_SIZE_HORIZONTAL));
        myMarginsInMm.setName("PPrintDialog.printMarginsInMmButton");
        unitButtonGroup.add(myMarginsInMm);
        unitPanel.add(myMarginsInMm);

        // set default value
        myMarginsInInches.setSelected(true);
        pageSetupPanel.add(unitPanel);
    }

    /**
     * Creates the orientation area and adds it into <code>pageSetupPanel</code>.
     * 
     * @param pageSetupPanel a panel to which the orientation area is added
     */
    private void createOrientationPanel(JPanel pageSetupPanel) {
        // Orientation area
        PLabel orientationLabel = new PLabel();
        orientationLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        orientationLabel.setLabelType(ClientProperties.LABEL_TITLE);
        orientationLabel.setName("PPrintDialog.printOrientationLabel");
        pageSetupPanel.add(orientationLabel);

        PMatrixLayout orientationLayout = new PMatrixLayout(2, 12, 6, 12, 0);
        orientationLayout.setComponentVerticalAlignment(2);

        JPanel orientationPanel = new JPanel(orientationLayout);

        ButtonGroup orientationGroup = new ButtonGroup();
        myPortraitButton = new JRadioButton();
        myPortraitButton.setMargin(new Insets(INSETS_SIZE_VERTICAL, INSETS_SIZE_HORIZONTAL,
                INSETS_SIZE_VERTICAL, INSETS_SIZE_HORIZONTAL));
        myPortraitButton.setName("PPrintDialog.printPortraitButton");
        // Selecting by default.
        if (myPortraitButton.isEnabled()) {
            myPortraitButton.setSelected(true);
        }

        orientationGroup.add(myPortraitButton);

        JLabel portraitIconLabel = new JLabel();
        JLabel landscapeIconLabel = new JLabel();

        portraitIconLabel.setIcon(CommonIcons.getPrintPortraitIcon());
        landscapeIconLabel.setIcon(CommonIcons.getPrintLandscapeIcon());

        myLandscapeButton = new JRadioButton();
        myLandscapeButton.setMargin(new Insets(INSETS_SIZE_VERTICAL, INSETS_SIZE_HORIZONTAL,
                INSETS_SIZE_VERTICAL, INSETS_SIZE_HORIZONTAL));
        myLandscapeButton.setName("PPrintDialog.printLandscapeButton");
        myLandscapeButton.setEnabled(true);
        // Selecting by default.
        if (myLandscapeButton.isEnabled() && !myPortraitButton.isSelected()) {
            myLandscapeButton.setSelected(true);
        }
        orientationGroup.add(myLandscapeButton);
        orientationPanel.add(portraitIconLabel);
        orientationPanel.add(myPortraitButton);
        orientationPanel.add(landscapeIconLabel);
        orientationPanel.add(myLandscapeButton);
        pageSetupPanel.add(orientationPanel);
    }

    /**
     * Creates the media area and adds it into <code>pageSetupPanel</code>.
     * 
     * @param pageSetupPanel a panel to which the media area is added
     */
    private void createMediaPanel(JPanel pageSetupPanel) {
        // Media Area
        PLabel mediaLabel = new PLabel();
        mediaLabel.setName("PPrintDialog.printMediaLabel");
        mediaLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        mediaLabel.setLabelType(ClientProperties.LABEL_TITLE);

        JPanel mediaPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(6, 0, 0, 6);
        mediaPanel.add(mediaLabel, gbc);

        mySourceLabel = new PLabel();

        mySourceLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = new Insets(12, 12, 0, 0);
        myMediaSourceBox = new JComboBox<Object>();

        // Source and size stay disabled until done() has media to offer.
        myMediaSourceBox.setEnabled(false);
        mySourceLabel.setLabelFor(myMediaSourceBox);
        mySourceLabel.setName("PPrintDialog.printMediaSourceLabel");
        mySourceLabel.setDisplayedMnemonic(myBundle.getMnemonic("PPrintDialog.printMediaSourceLabel_Mnemonic"));
        mySourceLabel.setEnabled(false);
        mediaPanel.add(mySourceLabel, gbc);

        gbc.gridx = 1;
        gbc.insets = new Insets(12, 12, 0, 6);
        myMediaSourceBox.setPrototypeDisplayValue(PROTOTYPE_DISPLAYABLE_VALUE_FOR_COMBO_BOXES);
        mediaPanel.add(myMediaSourceBox, gbc);

        mySizeLabel = new PLabel();
        mySizeLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.insets = new Insets(6, 12, 4, 0);
        myMediaSizeBox = new JComboBox<Object>();

        myMediaSizeBox.setEnabled(false);
        mySizeLabel.setLabelFor(myMediaSizeBox);
        mySizeLabel.setName("PPrintDialog.printMediaSizeLabel");
        mySizeLabel.setDisplayedMnemonic(myBundle.getMnemonic("PPrintDialog.printMediaSizeLabel_Mnemonic"));
        mySizeLabel.setEnabled(false);
        mediaPanel.add(mySizeLabel, gbc);

        gbc.gridx = 1;
        gbc.insets = new Insets(6, 12, 4, 0);
        myMediaSizeBox.setPrototypeDisplayValue(PROTOTYPE_DISPLAYABLE_VALUE_FOR_COMBO_BOXES);
        mediaPanel.add(myMediaSizeBox, gbc);

        pageSetupPanel.add(mediaPanel);
    }

    /**
     * Returns the selected printService
     * 
     * @return a <code>PrintService</code>
     */
    private PrintService getSelectedPrintService() {
        // The combo box index is used as the index into the controller's services, which holds
        // because the box is filled from getPrintServices in the same order. When only the default
        // service was added, index 0 is still passed. A null controller after dispose gives null.
        return myPrintController != null ? myPrintController.getPrintService(myPrinterNameBox
                .getSelectedIndex()) : null;
    }

    /**
     * Enable or disable print range area and components associated with it.
     * 
     * @param enabled
     *            <code>true</code>enable, <code>false</code>disable
     */
    private void enablePrintRangeSelection(final boolean enabled) {
        myFromPrintRangeSpinner.setEnabled(enabled);
        myToPrintRangeSpinner.setEnabled(enabled);
        myPageRangeToLabel.setEnabled(enabled);
    }

    /**
     * Update margin spinners depending on chosen unit.
     */
    private void updateMarginalSpinners() {
        if (myMarginsInMm.isSelected()) {
            myIsSelectedInches = false;
            Double stepSize = new Double(SPINNER_MM_STEP_LENGTH);
            // Set step size to "mm" value
            ((SpinnerNumberModel) myTopMarginSpinner.getModel()).setStepSize(stepSize);
            ((SpinnerNumberModel) myBottomMarginSpinner.getModel()).setStepSize(stepSize);
            ((SpinnerNumberModel) myLeftMarginSpinner.getModel()).setStepSize(stepSize);
            ((SpinnerNumberModel) myRightMarginSpinner.getModel()).setStepSize(stepSize);
            // Show the margins in mm, capped at the spinner maximum
            myTopMarginSpinner.setValue(new Double(Math.min(myTopMargin * 25,
                    SPINNER_MAX_VALUE)));
            myBottomMarginSpinner.setValue(new Double(Math.min(myBottomMargin * 25,
                    SPINNER_MAX_VALUE)));
            myLeftMarginSpinner.setValue(new Double(Math.min(myLeftMargin * 25,
                    SPINNER_MAX_VALUE)));
            myRightMarginSpinner.setValue(new Double(Math.min(myRightMargin * 25,
                    SPINNER_MAX_VALUE)));
        } else if (myMarginsInInches.isSelected()) {
            myIsSelectedInches = true;
            Double stepSize = new Double(SPINNER_INCHES_STEP_LENGTH);
            // Set step size to "inch" value
            ((SpinnerNumberModel) myTopMarginSpinner.getModel()).setStepSize(stepSize);
            ((SpinnerNumberModel) myBottomMarginSpinner.getModel()).setStepSize(stepSize);
            ((SpinnerNumberModel) myLeftMarginSpinner.getModel()).setStepSize(stepSize);
            ((SpinnerNumberModel) myRightMarginSpinner.getModel()).setStepSize(stepSize);
            // In inch mode the stored values are shown unchanged. These setValue calls fire
            // stateChanged, which clears myMarginalsUpdated, so the flag is set back to true
            // afterwards.
            myTopMarginSpinner.setValue(new Double(myTopMargin));
            myBottomMarginSpinner.setValue(new Double(myBottomMargin));
            myLeftMarginSpinner.setValue(new Double(myLeftMargin));
            myRightMarginSpinner.setValue(new Double(myRightMargin));
        }
        // After the spinners are resynchronised, the fields and spinners agree, so a later Print
        // or tab switch needs no extra conversion.
        myMarginalsUpdated = true;
    }

    /**
     * Updates margins corresponding to the selected unit to be used by the
     * print options.
     */
    private void updateMarginals() {
        if (myMarginsInMm.isSelected()) {
            // Setting a minimum of 0.5 inches top margin
            myTopMargin = Math.max(
                    ((SpinnerNumberModel) myTopMarginSpinner.getModel()).getNumber()
                            .doubleValue() / 25, 0.5);
            // Setting a minimum of 0.5 inches bottom margin
            myBottomMargin = Math
                    .max(((SpinnerNumberModel) myBottomMarginSpinner.getModel())
                            .getNumber().doubleValue() / 25, 0.5);
            // Setting a minimum of 0.5 inches left margin
            myLeftMargin = Math.max(
                    ((SpinnerNumberModel) myLeftMarginSpinner.getModel()).getNumber()
                            .doubleValue() / 25, 0.5);
            // Setting a minimum of 0.5 inches right margin
            myRightMargin = Math.max(
                    ((SpinnerNumberModel) myRightMarginSpinner.getModel()).getNumber()
                            .doubleValue() / 25, 0.5);
            myMarginalsUpdated = true;
        } else if (myMarginsInInches.isSelected()) {
            myTopMargin = ((SpinnerNumberModel) myTopMarginSpinner.getModel()).getNumber()
                    .doubleValue();
            myBottomMargin = ((SpinnerNumberModel) myBottomMarginSpinner.getModel())
                    .getNumber().doubleValue();
            myLeftMargin = ((SpinnerNumberModel) myLeftMarginSpinner.getModel())
                    .getNumber().doubleValue();
            myRightMargin = ((SpinnerNumberModel) myRightMarginSpinner.getModel())
                    .getNumber().doubleValue();
            myMarginalsUpdated = true;
        }        
    }

    /**
     * Update the printer information.
     */
    private void updatePrinterInfo() {
        PrintService printService = getSelectedPrintService();
        // Nothing to show without a selected print service.
        if (printService == null) {
            return;
        }
        String printerType = myBundle.getString("PPrintDialog.printServiceTypeNotAvailable_Text");
        String printerStatus = myBundle
                .getString("PPrintDialog.printServiceStatusNotAvailable_Text");
        String printerLocation = myBundle
                .getString("PPrintDialog.printServiceLocationNotAvailable_Text");
        // Printer attributes
        PrintServiceAttribute pServiceTypeAttr = printService
                .getAttribute(PrinterMakeAndModel.class);
        if (pServiceTypeAttr != null) {
            printerType = pServiceTypeAttr.toString();
        }
        myPrinterTypeLabel.setText(printerType);
        PrintServiceAttribute pServiceStatusAttr = printService
                .getAttribute(PrinterState.class);
        if (pServiceStatusAttr != null) {
            printerStatus = pServiceStatusAttr.toString();
        } else {
            // If printer status
            // (javax.print.attribute.standard.PrinterState) is not supported
            // then try printer is accepting jobs (a boolean status attribute)
            pServiceStatusAttr = printService.getAttribute(PrinterIsAcceptingJobs.class);
            // A printer that is not accepting jobs keeps the "not available" status text instead
            // of a negative status.
            if (pServiceStatusAttr != null
                    && pServiceStatusAttr.equals(PrinterIsAcceptingJobs.ACCEPTING_JOBS)) {
                printerStatus = myBundle.getString("PPrintDialog.printServiceAcceptingJob_Text");
            }
        }
        myPrinterStatusLabel.setText(printerStatus);
        PrintServiceAttribute pServiceLocationAttr = printService
                .getAttribute(PrinterLocation.class);
        if (pServiceLocationAttr != null) {
            printerLocation = pServiceLocationAttr.toString();
        }
        myPrinterLocationLabel.setText(printerLocation);
    }    
    
    /**
     * Update the media sources depending on print service attributes.
     */
    protected void updateMediaSelections() {
        // Querying a printer for its media can block, so the lookup runs on a fresh thread to keep
        // the dialog responsive. Each printer change starts a new thread, and the threads may
        // finish in any order.
        new Thread(new MediaSourceUpdater()).start();
    }
    
    /**
     * Routine to handle a "Help" Request event.
     */
    protected void helpRequest() {
        myPrintController.helpRequested();
    }

    /**
     * Cancels the print request.
     */
    private void cancelRequest() {
        storePrinterSettings();
        // After dispose the controller is null, so the dialog is disposed directly.
        if (myPrintController != null) {
            myPrintController.destroy();
        } else {
            super.dispose();
        }
    }    

    /*
     * LISTENERS
     */

    /**
     * Handle action events for buttons and combo boxes.
     * 
     * @param event
     *            Event that happened
     */
    public void actionPerformed(final ActionEvent event) {

        // The selection in the printer combo box is also changed by restorePrinterSettings, but
        // those changes happen before initListeners, so they do not start a media lookup.
        if (event.getSource().equals(myPrinterNameBox)) {
            // Printer name
            updatePrinterInfo();
            // Update the media selections for the new printer
            updateMediaSelections();
        } else if (event.getSource().equals(myPagesPrintRange)) {
            // Print pages radio button
            enablePrintRangeSelection(true);
        } else if (event.getSource().equals(myAllPrintRange)) {
            // All pages radio button
            enablePrintRangeSelection(false);
        } else if (event.getSource().equals(myHelpButton)) {
            // Help button
            helpRequest();
        } else if (event.getSource().equals(myPrintButton)) {
            // Print button
            if (!myMarginalsUpdated) {
                // Margin fields are only recomputed when a spinner has changed since the last
                // sync, so edits made in mm are converted before the controller repaginates.
                updateMarginals();
            }
            // The order matters. The layout is repaginated with the current margins, the chosen
            // printer is saved, and only then does printing start.
            myPrintController.repaginate();
            storePrinterSettings();
            myPrintController.startPrinting(getSelectedPrintService());
            // Close the dialog unless it has already been disposed
            if (myPrintController != null) {
                myPrintController.destroy();
            }
        } else if (event.getSource().equals(myCancelButton)) {
            // Cancel printing
            cancelRequest();
        } else if (event.getSource().equals(myMarginsInInches) && !myIsSelectedInches) {
            // Switch from mm to inches
            myTopMargin = Math.max(((SpinnerNumberModel) myTopMarginSpinner.getModel())
                    .getNumber().doubleValue() / 25, 0.5);
            myBottomMargin = Math.max(((SpinnerNumberModel) myBottomMarginSpinner
                    .getModel()).getNumber().doubleValue() / 25, 0.5);
            myLeftMargin = Math.max(((SpinnerNumberModel) myLeftMarginSpinner.getModel())
                    .getNumber().doubleValue() / 25, 0.5);
            myRightMargin = Math.max(((SpinnerNumberModel) myRightMarginSpinner
                    .getModel()).getNumber().doubleValue() / 25, 0.5);
            updateMarginalSpinners();
        } else if (event.getSource().equals(myMarginsInMm) && myIsSelectedInches) {
            // Switch from inches to mm
            myTopMargin = ((SpinnerNumberModel) myTopMarginSpinner.getModel()).getNumber()
                    .doubleValue();
            myBottomMargin = ((SpinnerNumberModel) myBottomMarginSpinner.getModel())
                    .getNumber().doubleValue();
            myLeftMargin = ((SpinnerNumberModel) myLeftMarginSpinner.getModel())
                    .getNumber().doubleValue();
            myRightMargin = ((SpinnerNumberModel) myRightMarginSpinner.getModel())
                    .getNumber().doubleValue();
            updateMarginalSpinners();
        }
    }

    /**
     * Handle change events for tabbed pane and spinners.
     * 
     * @param event
     *            Change event
     */
    public void stateChanged(final ChangeEvent event) {
        // Handle spinner events.
        if (myNumberOfCopiesSpinner.equals(event.getSource())) {
            myNumberOfCopies = ((SpinnerNumberModel) myNumberOfCopiesSpinner.getModel())
                    .getNumber().intValue();
        } else if (event.getSource().getClass().equals(JTabbedPane.class)) {
            if (!myMarginalsUpdated) {
                updateMarginals();
            }
            myPrintController.repaginate();
        } else if (event.getSource().equals(myBottomMarginSpinner)
                || event.getSource().equals(myTopMarginSpinner)
                || event.getSource().equals(myLeftMarginSpinner)
                || event.getSource().equals(myRightMarginSpinner)) {
            // Both unit branches only mark the margins as out of date; the conversion is left
            // until the values are read or the document repaginates.
            if (myMarginsInMm.isSelected()) {
                myMarginalsUpdated = false;
            } else if (myMarginsInInches.isSelected()) {
                myMarginalsUpdated = false;
            }
        } else if (event.getSource().equals(myFromPrintRangeSpinner)) {
            myPrintRangeFrom = ((SpinnerNumberModel) myFromPrintRangeSpinner.getModel())
                    .getNumber().intValue();
        } else if (event.getSource().equals(myToPrintRangeSpinner)) {
            myPrintRangeTo = ((SpinnerNumberModel) myToPrintRangeSpinner.getModel())
                    .getNumber().intValue();
        }
    }
    
    /**
     * This is used to update the media source and size lists in the
     * background.
     */
    private class MediaSourceUpdater implements Runnable {

        /**
         * Run method used for getting media sizes and sources in a background
         * thread.
         */
        public void run() {
            doInBackground();
            // Swing components may only be touched on the event dispatch thread, so the combo
            // boxes are filled from there after the slow printer query has returned.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    done();
                }
            });
        }

        /**
         * Do the background task inside this.
         * 
         * @return A value as any object
         */
        protected Object doInBackground() {
            // Get possible sources and sizes, either can be null
            myMediaSources = myPrintController != null ? myPrintController
                    .getAvailableSources(getSelectedPrintService()) : null;
            myMediaSizes = myPrintController != null ? myPrintController.getAvailableSizes(getSelectedPrintService()) : null;
            return null;
        }

        /**
         * Update the GUI depending on whether the returned media source or size
         * information were null or not.
         * 
         */
        protected void done() {
            // Update the media source selection box.
            final String AUTOMATIC_SELECT = myBundle
                    .getString("PPrintDialog.printServiceAutomaticSource_Text");
            myMediaSourceBox.removeAllItems();
            myMediaSourceBox.addItem(AUTOMATIC_SELECT);
            if (myMediaSources != null) {
                for (int i = 0; i < myMediaSources.length; i++) {
                    myMediaSourceBox.addItem(myMediaSources[i]);
                }
                // Source controls are only enabled when the printer reports sources; otherwise
                // only "Automatic" is listed and the box keeps its earlier enabled state.
                myMediaSourceBox.setSelectedItem(AUTOMATIC_SELECT);
                myMediaSourceBox.setEnabled(true);
                mySourceLabel.setEnabled(true);
            }
            // Update the media size selection box.
            myMediaSizeBox.removeAllItems();
            if (myMediaSizes != null) {
                for (int i = 0; i < myMediaSizes.length; i++) {
                    // Skip sizes that have no known physical media size.
                    if (MediaSize.getMediaSizeForName((MediaSizeName) myMediaSizes[i]) != null) {
                        myMediaSizeBox.addItem(myMediaSizes[i]);
                    }
                }
                // Chooses the service's default media when it is one of the listed items; if it
                // was filtered out or is absent, the combo box keeps its own current selection.
                // This dereferences the selected service and so expects it to be non-null whenever
                // sizes came back.
                myMediaSizeBox.setSelectedItem(getSelectedPrintService()
                        .getDefaultAttributeValue(Media.class));
                myMediaSizeBox.setEnabled(true);
                mySizeLabel.setEnabled(true);
            }
            // Now it's initialized.
            myIsInitialized = true;
        }
    }
}
