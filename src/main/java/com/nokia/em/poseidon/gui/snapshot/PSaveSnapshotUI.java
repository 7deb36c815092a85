/*
 * Builds the save-snapshot version of a file chooser UI. Below the normal chooser it stacks a
 * detail-level radio group, an optional module checklist table with warning labels, and a notes
 * area capped at 500 characters, then localizes the whole panel. Radio buttons, module checkboxes
 * and chooser property events all feed one decision: whether the first JButton in the button panel
 * is enabled. That decision combines a selected directory or typed file name, at least one checked
 * module while the table is enabled, and the runtime's save-availability rules. The chosen level,
 * module list and notes go to the SaveChooserController, which is fetched from the
 * PSaveSnapshotView on each radio action and stays null until the first one.
 */
package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.gui.common.edittable.PEditTable;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserController;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.em.poseidon.services.snapshot.PSaveSnapshotModules;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;
import com.nokia.em.poseidon.services.snapshot.PSnapshotService;
import com.nokia.laf.NetFileChooserUI;
import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.buttons.PHelpButton;
import com.nokia.widgets.infotip.InfoButton;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.table.CheckBoxHeaderRenderer;
import com.nokia.widgets.table.PTableModelSorter;
import com.nokia.widgets.util.ScaleUtils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputMethodEvent;
import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A custom file chooser UI for choosing location for save snapshot dialog and enter other optional snapshot data
 */
public class PSaveSnapshotUI extends NetFileChooserUI implements ActionListener {
    /**
     * Recommended height for table
     */
    private static final int DEFAULT_TABLE_HEIGHT = 135;
    /**
     * Recommended width for table initially
     */
    private static final int DEFAULT_TABLE_WIDTH = 181;
    /**
     * The maximum width for the select column 
     */
    private static final int COLUMN_SELECT_MAX_WIDTH = 60;

    /**
     * The maximum number of characters for Notes
     */
    protected final int MAX_CHARACTERS = 500;
    /**
     * Suffix showing the separator and the total number of characters
     */
    protected final String STR_MAX_CHARACTERS = "/" + MAX_CHARACTERS;

    /**
     * Table where the modules are displayed
     */
    protected PEditTable myTable;
    /**
     * Data model for the PTable
     */
    protected PSaveSnapshotTableModel mySnapshotTableModel;
    /**
     * Notes textarea
     */
    protected JTextArea myNotesArea;

    /**
     * Save data at "All" radio button
     */
    protected JRadioButton myAllButton;
    /**
     * Save data at "Most important" radio button
     */
    protected JRadioButton myMostImportantButton;
    /**
     * Save data at "Current" radio button
     */
    protected JRadioButton myCurrentButton;

    /**
     * Resource bundle used for this dialog
     */
    protected ResourceBundle myResourceBundle =
        I18n.getI18n().getBundle(getClass());
    /**
     * Label which shows how many more character notes can contain
     */
    protected PLabel myCharactersCountLabel;

    /**
     * The name of the application
     */
    protected String myApplicationName =
        (String) PoseidonRuntime.getRuntime().getRuntimeProperty("shortPublicName");
    /**
     * Set by isModuleVisible while the custom panel is built, and true only when the model has at
     * least one module. Every use of myTable or myWarningLabelMap elsewhere is guarded by this
     * flag, because both stay null otherwise.
     */
    private boolean myModuleVisible;
    
    /**
     * Fetched again from the PSaveSnapshotView on every radio action in actionPerformed. It is
     * null before the first one, so the module listener and setControllerModules do nothing until
     * then.
     */
    protected SaveChooserController myController;
    protected PSnapshotService myService;
    /**
     * Maps each module's warning label to the levels at which it shows. It is built only when
     * modules are visible; a label shared by two modules keeps the visibility of the later one.
     */
    private Map<PLabel, PSaveSnapshotModules.PSaveSnapshotWarningLabelVisibility> myWarningLabelMap;
    
    /**
     * Construct a new PSaveSnapshotUI
     * @param chooser the chooser to bind
     */
    public PSaveSnapshotUI(JFileChooser chooser) {
        // Field initializers run once super returns, so the resource bundle and the runtime
        // application name are already set for the check below.
        super(chooser);
        // A missing or empty runtime name falls back to the bundle's default, which later fills
        // the Current radio button's text.
        if ((myApplicationName == null) || (myApplicationName.length() == 0)) {
            myApplicationName = myResourceBundle.getString("PSaveSnapshotView_Default_AppName");
        }
        myService = PoseidonRuntime.getRuntime()
                .getService(PSnapshotService.class);
        // The availability object is read from the runtime again in checkSaveSnapshotAvailability
        // and handleDispose instead of being kept in a field.
        PSnapshotSaveAvailability saveAvailability = (PSnapshotSaveAvailability) PoseidonRuntime.getRuntime()
                                             .getRuntimeProperty("SAVE_SNAPSHOT_FUNCTION_AVAILABLE");

        if (saveAvailability != null) {
            // Any listener under this name is removed before this instance registers, and
            // handleDispose removes it by the same name. Events from it arrive in propertyChange.
            saveAvailability.removePropertyChangeListener("SAVESNAPSHOTUI_PROPERTYCHANGE");
            saveAvailability.addPropertyChangeListener("SAVESNAPSHOTUI_PROPERTYCHANGE", this);
        }
    }

    /**
     * Creates a new instance of this UI implementation
     * @param comp JFileChooser comp
     * @return ComponentUI
     */
    public static ComponentUI createUI(final JComponent comp) {
        // Swing UI factory entry point; the component must be a JFileChooser or the cast fails.
        return new PSaveSnapshotUI((JFileChooser) comp);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JPanel getAccessoryPanel() {
        JPanel panel = super.getAccessoryPanel();
        // add some height to the east side of this accessory panel
        panel.add(Box.createVerticalStrut(155), BorderLayout.EAST);
        return panel;
    }

    /**
     * Adds the custom UI.
     */
    protected void addControlButtons() {
        // Stacks three rows top to bottom: the inherited bottom panel, the custom snapshot panel,
        // and the button row with the help button appended. All three are placed at the chooser's
        // south edge.
        myControlButtonPanel = new JPanel();
        myControlButtonPanel.setLayout(new BoxLayout(myControlButtonPanel, BoxLayout.Y_AXIS));
        myControlButtonPanel.add(getBottomPanel());
        myControlButtonPanel.add(createCustomPanel());
        PHelpButton helpButton = new PHelpButton();
        
        helpButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    // Opens help for the save-snapshot topic, parented to the window that holds
                    // the chooser.
                    PoseidonRuntime.getRuntime()
                        .getService(PHelp.class)
                        .showHelp(
                            SwingUtilities.getWindowAncestor(getFileChooser()),
                            "Poseidon_Savingsnapshotfile");
                }
            });
        
        // On approve with a module table present, the Current level clears every module checkbox
        // before the module list is handed to the controller. So the controller never receives
        // module selections at the Current level.
        getApproveButton(getFileChooser()).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                if (myModuleVisible) { 
                    unselectAllModules();
                    setControllerModules();
                }
            }
        });
        
        JPanel buttons = getButtonPanel();
        buttons.add(helpButton);
        myControlButtonPanel.add(buttons);
        getFileChooser().add(myControlButtonPanel, BorderLayout.SOUTH);
    }

    /**
     * Acts only when the Current level is selected; at the other levels the user's checkbox
     * choices are left as they are.
     */
    protected void unselectAllModules() {
        if (myCurrentButton.isSelected()) {
            mySnapshotTableModel.setAllModuleSelected(false);
        }
    }

    /**
     * This method creates the custom panel where the layout, etc., logic is
     * described.
     * @return JPanel
     */
    protected JPanel createCustomPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // No text is set on this label here. It is left to the swing localizer pass at the end of
        // this method, which walks the whole panel with this class's bundle.
        PLabel detailLevelLabel = new PLabel();
        detailLevelLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        detailLevelLabel.setName("PSaveSnapshotView_DetailLevel");

        // Must run before addDetailLevelToPanel, which adds the three buttons created here. None
        // is selected here; a level is chosen later by the user or by the disabledlevels handling
        // in propertyChange.
        createRadioButtonGroup();

        PLabel charactersLabel = new PLabel();
        charactersLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        charactersLabel.setName("PSaveSnapshotView_CharactersLeft");
        // Created before the notes area because CustomDocument updates this label on every insert
        // and remove, including the guide text set in createNotesTextArea.
        myCharactersCountLabel = PLabel.createValueText();
        myCharactersCountLabel.setForeground(new Color(0, 0, 0));

        PLabel notesLabel = new PLabel();
        notesLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        notesLabel.setName("PSaveSnapshotView_Notes");

        JScrollPane scrollPane = createNotesTextArea();
        notesLabel.setLabelFor(myNotesArea);

        // gridx and gridy carry over from helper to helper, so reordering or skipping a helper
        // shifts every later cell. With the info button and modules present: detail label (0,1),
        // radio buttons in column 1 rows 1 to 3, info button (2,3), fetch label (0,4), table and
        // warning labels (2,4), characters caption (2,5), count (3,5), notes label (1,5), notes
        // area from (1,6) across three columns.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 0;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 1;
        gbc.gridy++;
        Insets labelInsets = new Insets(2, 18, 0, 0);
        addDetailLevelToPanel(panel, detailLevelLabel, gbc, labelInsets);
        
        // The info button is added only when the service exists and reports additional info. Its
        // column shift is what addFetchDataFromToPanel's two-column step back starts from.
        if (myService != null && myService.getAdditionalInfo() != null) {
            addAdditionalInfoToPanel(panel, gbc, myService.getAdditionalInfo());
        }
            
        // Created whether or not any module exists; isModuleVisible below reads its module list to
        // decide if the table is built at all.
        initTableModel();
        
        List<PSaveSnapshotModules> modules = mySnapshotTableModel.getModules();
        if (isModuleVisible(modules)) {
            PLabel fetchDataFromLabel = new PLabel();
            
            fetchDataFromLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
            fetchDataFromLabel.setName("PSaveSnapshotView_FetchDataFrom");
    
            // Must come before createTableScrollPane, which wraps myTable and measures with its
            // font for the preferred width.
            createTable();
            
            
            JScrollPane tableScrollPane = createTableScrollPane();
            
            myWarningLabelMap = new HashMap<PLabel, PSaveSnapshotModules.PSaveSnapshotWarningLabelVisibility>();
    
            //modules with warning texts
            for (PSaveSnapshotModules module : modules) {
                if (module.getWarningLabel() != null) {
                    // Modules without a warning label are skipped. The map's key set becomes the
                    // labels added beside the table, and its values drive
                    // updateWarningLabelVisibility.
                    myWarningLabelMap.put(module.getWarningLabel(), 
                            module.getWarningLabelVisibility());
                }
            }
            addFetchDataFromToPanel(panel, fetchDataFromLabel, tableScrollPane, myWarningLabelMap.keySet(), gbc);
        }
              
        addCharactersCountToPanel(panel, charactersLabel, gbc);
        addNotesToPanel(panel, notesLabel, scrollPane, gbc, labelInsets);
        
        // localize the panel content
        Localizer localizer = LocalizerRegistry.lookup("swing");
        // Localization runs last so every label and button added above, including the warning
        // labels, is in the hierarchy the iterator walks.
        localizer.setResourceBundle(myResourceBundle);
        localizer.localizeObjectHierarchy(new SwingHierarchyIterator(panel));
        
        return panel;
    }

    protected boolean isModuleVisible(List<PSaveSnapshotModules> modules) {
        // An empty module list gives false and leaves myTable and myWarningLabelMap null.
        myModuleVisible = (modules.size() > 0);
        return myModuleVisible;
    }

    protected void initTableModel() {
        // Column 0 gets an empty header because createTable gives it a checkbox header renderer;
        // isAnyRowSelected reads that column's cells as Boolean.
        String[] columnNames = {
            "", myResourceBundle.getString("PSaveSnapshotTableModel_Module")
        };
        mySnapshotTableModel = new PSaveSnapshotTableModel(columnNames);
    }

    /**
     * Creates radio buttons "All", "Most important", "Current" in a button
     * group.
     */
    private void createRadioButtonGroup() {
        ButtonGroup bg = new ButtonGroup();

        // create the button for the last detail level
        Object[] args = new Object[1];
        args[0] = myApplicationName;
        // The application name is argument 0 of the localized message pattern, so the Current
        // label names the running application.
        myCurrentButton =
                new JRadioButton(MessageFormat.format(myResourceBundle.getString("PSaveSnapshotView_Current"),
                                                      args));
        myCurrentButton.setName("PSaveSnapshotUI.CurrentDataRadioButton");
        myCurrentButton.addActionListener(this);
        bg.add(myCurrentButton);

        // create the button for the middle detail level
        myMostImportantButton =
                new JRadioButton(myResourceBundle.getString("PSaveSnapshotView_MostImportant"));
        myMostImportantButton.setName("PSaveSnapshotUI.MostImportantDataRadioButton");
        myMostImportantButton.addActionListener(this);
        bg.add(myMostImportantButton);

        // create the button for the default detail level
        myAllButton = new JRadioButton(myResourceBundle.getString("PSaveSnapshotView_All"));
        myAllButton.setName("PSaveSnapshotUI.AllDataRadioButton");
        myAllButton.addActionListener(this);
        bg.add(myAllButton);
    }

    private void createTable() {
        // The model is wrapped in a sorter, so myTable.getModel() returns the PTableModelSorter
        // that setTableState casts to. Row data is still read from mySnapshotTableModel directly.
        myTable = new PEditTable(new PTableModelSorter(mySnapshotTableModel));
        myTable.setName("ModulesTable");
        myTable.setDragEnabled(false);
        myTable.setFocusable(true);
        myTable.sizeColumnsToFit(1);
        myTable.getTableHeader().setReorderingAllowed(false);
        myTable.packColumns();

        TableColumnModel tableColumn = myTable.getColumnModel();
        // Column 0 holds the selection checkboxes, is capped at 60 pixels, and gets a checkbox
        // header renderer bound to this table.
        tableColumn.getColumn(0).setHeaderRenderer(new CheckBoxHeaderRenderer(myTable));
        tableColumn.getColumn(0).setPreferredWidth(COLUMN_SELECT_MAX_WIDTH);
        tableColumn.getColumn(0).setMaxWidth(COLUMN_SELECT_MAX_WIDTH);

        tableColumn.getColumn(1).setPreferredWidth(getMaxWidthForModuleColumn());
        // Registered on the sorter model, so every checkbox change re-sends the modules to the
        // controller and re-evaluates the save button.
        myTable.getModel().addTableModelListener(new ModuleSelectionListener());
    }

    /**
     * Calculates maximum width of the module column in the table after localization
     * @return the max width of the module column
     */
    private int getMaxWidthForModuleColumn() {
        // Starts from three times the header text width, rounded up, then widens to fit the widest
        // row text. For example, a 40.2 pixel header gives ceil(120.6) = 121, and rows of 90 and
        // 130 pixels raise it to 130 before scaling and the 10 pixel pad.
        int max = (int)Math.ceil(3.0 * getStringWidth(myTable.getFont(), mySnapshotTableModel.getColumnName(1)));
        int current;
        for (int row = 0; row < mySnapshotTableModel.getRowCount(); row++) {
            // Each cell value's toString is measured, and its width is truncated to int before the
            // comparison.
            current = (int)getStringWidth(myTable.getFont(), mySnapshotTableModel.getValueAt(row, 1).toString());
            max = Math.max(max, current);
        }
        //add 10 for padding
        return ScaleUtils.scale(max) + 10;
    }

    private JScrollPane createTableScrollPane() {
        JScrollPane tableScrollPane = new JScrollPane(myTable);
        tableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        tableScrollPane.setColumnHeaderView(myTable.getTableHeader());
        tableScrollPane.setPreferredSize(new Dimension(getMaxTableWidth(), DEFAULT_TABLE_HEIGHT));
        return tableScrollPane;
    }

    private int getMaxTableWidth() {
        // Never narrower than 181 pixels; for example, a module column of 140 gives max(181, 60 +
        // 140) = 200.
        return Math.max(DEFAULT_TABLE_WIDTH, COLUMN_SELECT_MAX_WIDTH + getMaxWidthForModuleColumn());
    }

    private JScrollPane createNotesTextArea() {
        // The CustomDocument is in place before setText, so the guide text below already goes
        // through the 500 character cap and sets the count label.
        myNotesArea = new MultiLanguageTextArea(new CustomDocument());
        // The guide text stays until the first focus gain, when CustomFocusListener clears it.
        myNotesArea.setText(myResourceBundle.getString("PSaveSnapshotView_NotesGuideText")); // the guide text
        myNotesArea.setLineWrap(true);
        myNotesArea.setWrapStyleWord(true);
        myNotesArea.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        myNotesArea.addFocusListener(new CustomFocusListener());

        // Put the notes' text area inside of a unit known as a JScrollPane. The scroll pane will handle scrolling for us and provide a viewport onto our document.
        JScrollPane scrollPane = new JScrollPane(myNotesArea);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 14, 0, 16));
        scrollPane.setPreferredSize(new Dimension(105, 115));
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        return scrollPane;
    }

    private void addDetailLevelToPanel(JPanel panel, PLabel detailLevelLabel, GridBagConstraints gbc,
                                       Insets labelInsets) {
        // The detail label uses the shared label insets, which addNotesToPanel reuses for the
        // notes label so both start at the same left offset.
        gbc.insets = labelInsets;
        panel.add(detailLevelLabel, gbc);

        // add the button for the last detail level to the panel
        gbc.gridx++;
        // The three radio buttons share column 1, one per row, leaving gbc at column 1 on the All
        // button's row.
        gbc.insets = new Insets(0, 15, 0, 0);
        panel.add(myCurrentButton, gbc);

        // add the button for the middle detail level to the panel
        gbc.gridy++;
        gbc.insets = new Insets(0, 15, 0, 0);
        panel.add(myMostImportantButton, gbc);

        // add the button for the default detail level to the panel
        gbc.gridy++;
        panel.add(myAllButton, gbc);
    }
    
    private void addAdditionalInfoToPanel(JPanel panel, GridBagConstraints gbc, String additionalInfo) {
        // add tooltip info button
        gbc.gridx++;
        // Sits one column right of the All button on the same row, leaving gridx at 2.
        gbc.insets = new Insets(0, 15, 0, 0);
        InfoButton infoButton = new InfoButton(additionalInfo);
        panel.add(infoButton, gbc);
    }
    
    private void addFetchDataFromToPanel(JPanel panel, PLabel fetchDataFromLabel, JScrollPane tableScrollPane, Set<PLabel> warningLabels, GridBagConstraints gbc) {
        // Steps back two columns from where the previous helpers left gridx. After the info button
        // that is column 0, one row below the radio buttons.
        gbc.gridx -= 2;
        gbc.gridy++;
        gbc.insets = new Insets(12, 18, 0, 0);
        panel.add(fetchDataFromLabel, gbc);

        gbc.gridx += 2;
        gbc.insets = new Insets(12, 18, 0, 12);
        panel.add(tableScrollPane, gbc);

        // Every warning label goes into the table's cell with a 220 pixel left inset; which ones
        // show is set later by updateWarningLabelVisibility.
        for (PLabel warningLabel : warningLabels) {
            gbc.insets = new Insets(12, 220, 0, 12);
            panel.add(warningLabel, gbc);
        }
    }
    
    private void addCharactersCountToPanel(JPanel panel, PLabel charactersLabel, GridBagConstraints gbc) {
        // Opens a new row for the characters-left caption, anchored to the end of its cell and
        // given all spare horizontal weight. The count label goes in the next column.
        gbc.gridy++;
        gbc.insets = new Insets(2, 0, 6, 18);
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.FIRST_LINE_END;
        panel.add(charactersLabel, gbc);

        // Weight is reset so the count label and later cells take no extra width.
        gbc.weightx = 0;
        gbc.gridx++;
        panel.add(myCharactersCountLabel, gbc);
    }


    private void addNotesToPanel(JPanel panel, PLabel notesLabel, JScrollPane scrollPane,
                                 GridBagConstraints gbc, Insets labelInsets) {
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        // Steps back two columns on the same row, so the notes label shares the characters
        // caption's row.
        gbc.gridx -= 2;
        gbc.insets = labelInsets;
        panel.add(notesLabel, gbc);

        gbc.gridy++;
        gbc.insets = new Insets(0, 4, 12, 0);
        // The notes area spans three columns and fills both ways, taking all spare vertical space.
        gbc.gridwidth = 3;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(scrollPane, gbc);
    }

    /**
     * Returns true if at least one module is selected in "Modules" table
     *
     * @return true if at least one module is selected in "Modules" table
     */
    private boolean isAnyRowSelected() {
        // Stops at the first checked row; an empty table gives false.
        boolean anyRowSelected = false;
        for (int i = 0; i < mySnapshotTableModel.getRowCount(); i++) {
            anyRowSelected = (Boolean) mySnapshotTableModel.getValueAt(i, 0);
            if (anyRowSelected)
                break;
        }
        return anyRowSelected;
    }

    /**
     * Enable or disables the save button
     *
     * @param flag boolean value which enables or disables save button
     */
    private void setSaveButtonEnabled(boolean flag) {
        // The first JButton in the button panel is taken as the save button. The help button is
        // appended after that panel is built, so it comes later.
        Component[] components = getButtonPanel().getComponents();
        Component saveButton = null;

        for (Component component : components) {
            if (component instanceof JButton) {
                saveButton = component;
                break;
            }
        }

        if (saveButton != null) {
            saveButton.setEnabled(flag);
            // Enabling also closes any balloon shown by showSaveButtonBalloon; disabling leaves it
            // open.
            closeSaveButtonBalloon(flag);
        }
    }

    /**
     * {@inheritDoc}
     * Installs the listeners for the given filechooser.
     */
    @Override
    protected void installListeners(JFileChooser fc) {
        super.installListeners(fc);
        // This UI also hears chooser property changes, which feed propertyChange below;
        // uninstallListeners removes it again.
        fc.addPropertyChangeListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void uninstallListeners(JFileChooser fc) {
        super.uninstallListeners(fc);
        fc.removePropertyChangeListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // First the button is enabled when a directory is selected or a file name is typed, and
        // then the availability rules may override that.
        setSaveButtonEnabled(isDirectorySelectedOrHasFileName());      
        checkSaveSnapshotAvailability();
                    
        // Runs only with an enabled module table, that is, any level but Current. It also requires
        // at least one checked module, then applies the rules again; the flag's short-circuit
        // keeps a null myTable from being read.
        if (myModuleVisible && myTable.isEnabled()) { 
            setSaveButtonEnabled(isAnyRowSelected() && isDirectorySelectedOrHasFileName());
            checkSaveSnapshotAvailability();
        }

        // The new value is the list of levels to disable; null means none are disabled.
        if ("disabledlevels".equals(evt.getPropertyName())) {
            List<PSnapshotConst.SNAPSHOT_LEVEL> disabledLevels = (List<PSnapshotConst.SNAPSHOT_LEVEL>)evt.getNewValue();
            if (disabledLevels == null) {
                disabledLevels = Collections.emptyList();
            }

            myCurrentButton.setEnabled(!disabledLevels.contains(PSnapshotConst.SNAPSHOT_LEVEL.AVAILABLE_DATA));
            myMostImportantButton.setEnabled(
                    !disabledLevels.contains(PSnapshotConst.SNAPSHOT_LEVEL.MOST_IMPORTANT_DATA));
             myAllButton.setEnabled(!disabledLevels.contains(PSnapshotConst.SNAPSHOT_LEVEL.ALL_DATA));

            // Picks the widest enabled level: All, then Most important, then Current. doClick
            // fires actionPerformed, which pushes the level to the controller and updates the
            // table and save button. With all three disabled, the exception comes after the
            // buttons are already disabled.
            if (myAllButton.isEnabled()) {
                myAllButton.doClick();
            } else if (myMostImportantButton.isEnabled()) {
                myMostImportantButton.doClick();
            } else if (myCurrentButton.isEnabled()) {
                myCurrentButton.doClick();
            } else {
                throw new IllegalArgumentException("All levels cannot be disabled.");
            }
        }
    }
    
    private boolean isDirectorySelectedOrHasFileName() {
        // getFileName comes from the superclass; an empty name with no directory selected yields
        // false.
        return isDirectorySelected() || getFileName().length() > 0;
    }

    private void checkSaveSnapshotAvailability() {
        PSnapshotSaveAvailability saveAvailable = (PSnapshotSaveAvailability)PoseidonRuntime.getRuntime().getRuntimeProperty("SAVE_SNAPSHOT_FUNCTION_AVAILABLE");
        // Without the runtime availability object or a text field, the save button keeps the state
        // the caller set.
        if (saveAvailable != null && myTextField != null) {
            
            // An empty name with no directory selected forces the button off even when the rules
            // would allow saving.
            if (myTextField.getText().isEmpty() && saveAvailable.isSnapshotSaveAvailable() && !isDirectorySelected()) { 
                setSaveButtonEnabled(false);
            }
            else if (!saveAvailable.isSaveAvailabilityRulesEmpty()) {
                // The rules decide only when some exist; with none, the caller's state stands.
                setSaveButtonEnabled(saveAvailable.isSnapshotSaveAvailable());
            }
            
            // The tooltip and balloon are refreshed on every call that reaches here, whichever
            // branch ran.
            setTooltipAndBalloon(saveAvailable);
        }
    }

    private void setTooltipAndBalloon(PSnapshotSaveAvailability saveAvailable) {
        getApproveButton(getFileChooser()).setToolTipText(saveAvailable.getSaveSnapshotButtonTooltip());

        if (shouldShowSaveButtonBalloon(saveAvailable)) {
            showSaveButtonBalloon(saveAvailable);
        }
    }

    private void showSaveButtonBalloon(PSnapshotSaveAvailability saveAvailable) {
        PSaveSnapshotInAvailabilityDetails details = saveAvailable.getSaveSnapshotButtonDetails();

        ((PSaveSnapshotView)getFileChooser()).showSaveButtonBalloon(details.getTitle(), details.getDetails());
    }

    private boolean shouldShowSaveButtonBalloon(PSnapshotSaveAvailability saveAvailable) {
        // A balloon is shown only when details exist and saving is not available.
        return  saveAvailable.getSaveSnapshotButtonDetails() != null &&
                !saveAvailable.isSnapshotSaveAvailable();
    }

    private void closeSaveButtonBalloon(boolean saveButtonEnable) {
        if (saveButtonEnable) {
            ((PSaveSnapshotView)getFileChooser()).closeSaveButtonBalloon();
        }
    }

    /**
     * Calculates the width of the string in pixels when the given font is used.
     *
     * @param font type of font
     * @param text the string in which the width is calculated
     * @return string width in pixels
     */
    public static double getStringWidth(Font font, String text) {
        double width = 0.0;
        // A new AWT Button is created on each call only to obtain FontMetrics for the given font.
        FontMetrics fm = (new Button()).getFontMetrics(font);
        width = SwingUtilities.computeStringWidth(fm, text);
        return width;
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e) {
        // Fetched on every action, so the controller is set the first time any radio button fires,
        // including a doClick from propertyChange.
        myController = (SaveChooserController)((PSaveSnapshotView)getFileChooser()).getController();

        // The Current button maps to AVAILABLE_DATA.
        if (e.getSource().equals(myAllButton)) {
            myController.setLevel(PSnapshotConst.SNAPSHOT_LEVEL.ALL_DATA);
        } else if (e.getSource().equals(myMostImportantButton)) {
            myController.setLevel(PSnapshotConst.SNAPSHOT_LEVEL.MOST_IMPORTANT_DATA);
        } else if (e.getSource().equals(myCurrentButton)) {
            myController.setLevel(PSnapshotConst.SNAPSHOT_LEVEL.AVAILABLE_DATA);
        }

        if (myModuleVisible) { 
            // Updates the table first, since the branch below reads myTable.isEnabled, which
            // setTableState has just set.
            setTableState();
            if (myTable.isEnabled()) {
                setSaveButtonEnabled(isAnyRowSelected() && isDirectorySelectedOrHasFileName());
                // As in the module listener, the rules are checked only while the button is
                // enabled, so they cannot enable it with no module checked.
                if (getApproveButton(getFileChooser()).isEnabled()) {
                    checkSaveSnapshotAvailability();
                }
            }
            else {
                // At the Current level the table is disabled and module checkboxes do not count; a
                // directory or file name is enough before the rules apply.
                setSaveButtonEnabled(isDirectorySelectedOrHasFileName());
                checkSaveSnapshotAvailability();
            }
    
            // Warning labels follow the button that fired this event, not the current selection
            // state.
            updateWarningLabelVisibility(e);
        }
    }

    protected void setTableState() {
        // The Current level disables the table model, header and table together; the other two
        // levels enable them.
        boolean currentDetailLevelselected = myCurrentButton.isSelected();
        mySnapshotTableModel.setTableDisabled(currentDetailLevelselected);
        myTable.getTableHeader().setEnabled(!currentDetailLevelselected);

        PTableModelSorter dm = (PTableModelSorter) myTable.getModel();
        // The checkbox column is set unsortable again on each state change.
        dm.setColumnSortable(0, false);
        myTable.setEnabled(!currentDetailLevelselected);
        myTable.repaint();
    }
    
    private void updateWarningLabelVisibility(ActionEvent e) {
        for (PLabel warningLabel : myWarningLabelMap.keySet()) {
            PSaveSnapshotModules.PSaveSnapshotWarningLabelVisibility warningLabelVisibility = myWarningLabelMap.get(warningLabel);

            // Visibility values other than these four leave the label unchanged. For example, a
            // MOST_AND_ALL_VISIBLE label shows for Most important or All and hides for Current.
            if (warningLabelVisibility == PSaveSnapshotModules.PSaveSnapshotWarningLabelVisibility.CURRENT_VISIBLE) {
                warningLabel.setVisible(e.getSource().equals(myCurrentButton));
            } else if (warningLabelVisibility == PSaveSnapshotModules.PSaveSnapshotWarningLabelVisibility.MOST_VISIBLE) {
                warningLabel.setVisible(e.getSource().equals(myMostImportantButton));      
            } else if (warningLabelVisibility == PSaveSnapshotModules.PSaveSnapshotWarningLabelVisibility.ALL_VISIBLE) {
                warningLabel.setVisible(e.getSource().equals(myAllButton));
            } else if (warningLabelVisibility == PSaveSnapshotModules.PSaveSnapshotWarningLabelVisibility.MOST_AND_ALL_VISIBLE) {
                warningLabel.setVisible(e.getSource().equals(myMostImportantButton) || e.getSource().equals(myAllButton));
            }
        }
    }

    public void handleDispose() {
        // Removes the registration the constructor made under the same name.
        PSnapshotSaveAvailability saveAvailability = (PSnapshotSaveAvailability)PoseidonRuntime.getRuntime().getRuntimeProperty("SAVE_SNAPSHOT_FUNCTION_AVAILABLE");
        if (saveAvailability != null) {
            saveAvailability.removePropertyChangeListener("SAVESNAPSHOTUI_PROPERTYCHANGE", this);
        }
    }

    protected void setControllerModules() {
        // Does nothing before the first radio action, since the controller is null until then;
        // without a model, an empty list is sent.
        if (myController != null) {
            if (mySnapshotTableModel != null) {
                myController.setModules(mySnapshotTableModel.getModules());
            } else {
                myController.setModules(Collections.<PSaveSnapshotModules>emptyList());
            }
        }
    }  
    
    /**
     * A listener class used to listen for changes in "Modules" table.
     */
    private class ModuleSelectionListener implements TableModelListener {
        /**
         * {@inheritDoc}
         */
        public void tableChanged(TableModelEvent e) {
            // Ignored until a radio action has set the controller. After that, each table change
            // re-sends the whole module list before the save button is re-evaluated.
            if ((myController != null) && (mySnapshotTableModel != null)) {
                // Listens for the check boxes selected in "Modules" table and sets its enabled property
                setControllerModules();

                setSaveButtonEnabled(isAnyRowSelected() && isDirectorySelectedOrHasFileName());
                           
                if (getApproveButton(getFileChooser()).isEnabled()) {                        
                    checkSaveSnapshotAvailability();
                }                   
            }
        }
    }

    /**
     * An Inner class used for substringing the overrange character input to max characters input
     */
    protected class CustomDocument extends PlainDocument {
        /**
         * {@inheritDoc}
         */
        public void insertString(int offset, String str,
                                 AttributeSet attrs)
            throws BadLocationException {
            String inserted = str;

            // Overflowing input keeps only its leading part. With 495 characters and a 10
            // character paste, substring(0, 5) is inserted and the label reads 0/500; at 500
            // characters an empty string is inserted.
            int currentLength = getLength();
            // If the length is over the MAX_CHARACTERS,
            // re-create the string by substringing the part
            // of the input string. Then use the newly created
            // string as the input for super class.
            if (currentLength + str.length() > MAX_CHARACTERS) {
                inserted = str.substring(0, MAX_CHARACTERS - currentLength);
            }

            super.insertString(offset, inserted, attrs);

            // Updates the number of characters
            myCharactersCountLabel.setText((MAX_CHARACTERS - getLength()) + STR_MAX_CHARACTERS);
        }

        /**
         * {@inheritDoc}
         */
        public void remove(int offs, int len)
            throws BadLocationException {
            // Removal also refreshes the count, so clearing the guide text on first focus resets
            // the label to 500/500.
            super.remove(offs, len);

            // Updates the number of characters
            myCharactersCountLabel.setText((MAX_CHARACTERS - getLength()) + STR_MAX_CHARACTERS);
        }
    }

    /**
     * An Inner class to handle the focus gained/lost of notes text area
     */
    protected class CustomFocusListener implements FocusListener {
        /**
         * Per-listener flag; one listener is attached to the notes area in createNotesTextArea.
         */
        private boolean myFirstTime = true; // About Notes

        /**
         * {@inheritDoc}
         */
        public void focusGained(FocusEvent e) {
            // Only the first focus gain clears the area, which then holds the guide text; later
            // gains keep whatever the user typed.
            if (myFirstTime) {
                myNotesArea.setText(""); // Remove the guide text
                myFirstTime = false;
            }
        }

        /**
         * {@inheritDoc}
         */
        public void focusLost(FocusEvent e) {
            // Updates the notes in controller
            myController.setNotes(myNotesArea.getText());
        }
    }

    /**
     * Handles JTextArea keystroke events for multi-byte character input.
     */
    protected class MultiLanguageTextArea extends JTextArea {
        /**
         * Constructor for the MultiLanguageTextArea class.
         *
         * @param doc document for the information about character count left
         */
        public MultiLanguageTextArea(Document doc) {
            super(doc);
        }

        /**
         * Overridden processInputMethodEvent().
         * Consumes input method events that carry no committed characters.
         *
         * @param e input method event (entered character for instance)
         */
        @Override
        protected void processInputMethodEvent(InputMethodEvent e) {
            // An event with no committed characters is marked consumed before reaching the
            // superclass, so only events that commit text pass through unconsumed.
            int commitCount = e.getCommittedCharacterCount();

            if (commitCount > 0) {
                // do nothing, let super handle the event processing
            } else {
                e.consume();
            }

            super.processInputMethodEvent(e);
        }
    }
}
