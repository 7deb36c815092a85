/*
 * Shows alarm entries in a sortable, filterable Swing table, with a title bar of counters,
 * severity filter toggles, a history toggle and a save button, next to the details view that the
 * controller supplies, in a split pane. The controller owns the alarm lists and the settings. The
 * view reports user actions back to it (selection, deselection, help, source, save) and reports
 * filter changes by passing the shared PFilteringCriteria object to filteringChangedNotify. New
 * alarm lists arrive through refreshView, which reloads the table model on the event dispatch
 * thread. The table shows a PAlarmTableSorterModel that wraps a PAlarmTableModel, so each view row
 * is mapped through getOriginalIndex before its entry is looked up. Renderers, column widths, sort
 * order and stored settings are applied once, on the first addNotify, because measuring the
 * severity column needs the displayed table's Graphics.
 */
package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.frameworks.alarm.PAlarmUtils;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.frameworks.mvc.View;
import com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase;
import com.nokia.em.poseidon.gui.common.edittable.PEditTable;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserController;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserDefaultValidator;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserFactory;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserModel;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserView;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.em.poseidon.util.file.PFileFilter;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.nokia.laf.NetLookAndFeel;
import com.nokia.laf.NetTheme;
import com.nokia.laf.borders.BaseBorder;
import com.nokia.laf.util.GradientUtils;
import com.nokia.laf.util.NetUtils;
import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.buttons.MenuButton;
import com.nokia.widgets.buttons.PToggleToolButton;
import com.nokia.widgets.buttons.PToolButton;
import com.nokia.widgets.icons.CommonIcons;
import com.nokia.widgets.icons.CompoundIcon;
import com.nokia.widgets.labels.ItemCountLabel;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.tabbutton.TabButtonPanel;
import com.nokia.widgets.table.PTable;
import com.nokia.widgets.table.PTableCellRenderer;
import com.nokia.widgets.table.StringConverter;
import com.nokia.widgets.table.TableRowFilter;
import com.nokia.widgets.util.ScaleUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Built on the framework's Swing panel view. The controller is also kept, typed, in myControl for
 * alarm-specific calls.
 */
public class PAlarmView extends JPanelViewBase
{
  /**
   * Used only to log a failed clipboard copy at debug level.
   */
  private Logger myLogger;

  /**
   * Model column indices. Header reordering is disabled in createAlarmsView, so view and model
   * indices stay equal and these values also work with getColumnModel().getColumn(i).
   */
  protected static final int SEVERITY_COLUMN_INDEX=0;
  protected static final int TIME_COLUMN_INDEX=1;
  protected static final int DESCRIPTION_COLUMN_INDEX=2;
  protected static final int SOURCE_COLUMN_INDEX=3;
  /**
   * Holds the split divider location, rewritten on each divider move once setup has finished.
   */
  private static final String SETTINGS_KEY_SPLITTER_LOCATION = "poseidon.alarmsview.splitterloc";
  /**
   * Holds three widths, in the order time, description, source. The severity column is fixed, so
   * its width is not stored.
   */
  private static final String SETTINGS_KEY_COLUMN_WIDTHS = "poseidon.alarmsview.columnwidth";
  private static final String SETTINGS_KEY_SAVING_FILE = "poseidon.alarmsview.savingfile";
  /**
   * Space left for the details view when no divider location is stored. With a 1280-pixel-wide
   * frame, the divider goes to 1280 - 450 = 830.
   */
  private static final int DEFAULT_DETAILS_VIEW_WIDTH = 450;
  /**
   * The value JTable.getSelectedRow and List.indexOf return when there is no match.
   */
  private static final int NO_SELECTED_ENTRY = -1;
  /**
   * Preferred and minimum column widths, applied once in addNotify. They are also the fallback
   * values for storeColumnWidths.
   */
  private static int TIME_COLUMN_WIDTH = 140;
  private static int DESCRIPTION_COLUMN_WIDTH = 250;
  private static int SOURCE_COLUMN_WIDTH = 150;
  private static int TIME_COLUMN_MINWIDTH = 145;
  private static int DESCRIPTION_COLUMN_MINWIDTH = 250;
  private static int SOURCE_COLUMN_MINWIDTH = 90;
  /**
   * Milliseconds the "new alarm" label stays visible after the most recent alarm.
   */
  private static int NEW_ALARM_NOTIFICATION_TIME = 5000;
  /**
   * The active-count height goes through ScaleUtils.scale. The hidden-count label uses the raw
   * height.
   */
  private static int ACTIVE_ALARMS_LABEL_WIDTH = 95;
  private static int HIDDEN_ALARMS_LABEL_WIDTH = 95;
  private static int ACTIVE_ALARMS_LABEL_HEIGHT = 20;
  private final ResourceBundle myResourceBundle;
  private JSplitPane myLeftRightSplit;
  private PAlarmTableModel myAlarmTableModel;
  private PTable myAlarmsTable;
  private PAlarmTableSorterModel mySortedAlarmModel;
  private final PAlarmController myControl;
  /**
   * One mutable criteria object shared with the controller. Every filter change edits it in place
   * and passes the same instance to filteringChangedNotify.
   */
  private final PFilteringCriteria myFilteringCriteria = new PFilteringCriteria();
  /**
   * The entry the user last selected, kept across table refreshes so the selection can be
   * restored. null means nothing is selected.
   */
  private PAlarmEntry myCurrentSelectedEntry;
  /**
   * Set at the end of the first addNotify. It stops the one-time column setup from running again,
   * and it gates saving the divider location.
   */
  private boolean myIsColumnRendererSet;
  private PToolButton mySaveButton;
  private PToggleToolButton myHistoryButton;
  private JToggleButton myWarningButton;
  private JToggleButton myMinorButton;
  private JToggleButton myMajorButton;
  private JToggleButton myCriticalButton;
  private PSettings mySettings;
  private JPopupMenu myPopupMenu;
  private JMenuItem myShowSourcePopupItem;
  private JMenuItem myCopyPopupItem;
  private JMenuItem myHelpPopupItem;
  /**
   * True once focusGained has reported a selection. It keeps that report from repeating, and it
   * lets the renderer notify the controller only while the table has focus.
   */
  private boolean myHasFocus;
  private ItemCountLabel myActiveAlarmsLabel;
  private PLabel myNewAlarmLabel;
  /**
   * Sits in the same grid cell as myNewAlarmLabel and is sized to that label's preferred size in
   * restoreTitleBar.
   */
  private JPanel myNewAlarmPlaceHolder;
  private PLabel myAllHiddenLabel;
  /**
   * Shown exactly when myAllHiddenLabel is hidden and sized like it, so the title bar keeps its
   * layout when the label toggles.
   */
  private JPanel myAllHiddenPlaceHolder;
  private final NewAlarmTimer myAlarmReceivedTimer;
  /**
   * Kept in step with myCustomComponentPanel. createCustomComponentPanel copies this list into a
   * newly built panel.
   */
  private final Collection<JComponent> myCustomComponents = new ArrayList<JComponent>();
  private JPanel myCustomComponentPanel;
  private PLabel myAlarmTitle;
  private PLabel myFilteringTitle;
  private JLabel myViewIconLabel;
  private JPanel myAlarmTitleBar;
  private JScrollPane myTableScrollPane;
  /**
   * Reset by each saveAlarms call, so the validator's default-name correction runs only on the
   * first validation of that dialog.
   */
  private boolean myIsFirstime;
  /**
   * When set, its text, icon and tooltip are copied into the help item of each popup built
   * afterwards.
   */
  private JMenuItem myCustomHelpPopupItem;

  /**
   * Two-colour pairs drawn as a vertical gradient stripe at the left of severity cells.
   * getStripeColors picks a pair from the severity, or the cleared pair for inactive alarms.
   */
  private static Color[] CRITICAL_STRIPE = new Color[] {
      NetUtils.decodeColor("#FF1A1A"),
      NetUtils.decodeColor("#E81515")
  };

  private static Color[] MAJOR_STRIPE = new Color[] {
      NetUtils.decodeColor("#FD8B18"),
      NetUtils.decodeColor("#E67401")
  };

  private static Color[] MINOR_STRIPE = new Color[] {
      NetUtils.decodeColor("#FED11A"),
      NetUtils.decodeColor("#E6B802")
  };

  private static Color[] WARNING_STRIPE = new Color[] {
      NetUtils.decodeColor("#5959EC"),
      NetUtils.decodeColor("#4040D3")
  };

  private static Color[] CLEARED_STRIPE = new Color[] {
      NetUtils.decodeColor("#76D11A"),
      NetUtils.decodeColor("#57B801")
  };

  /**
   * The class constructor. Creates the UI components and registers action listeners.
   *
   */
  public PAlarmView(PAlarmController controller)
  {
    // The base class receives the controller first; everything below depends on the fields being
    // set in this order.
    super(controller);
    myLogger = Logger.getLogger(getClass());
    myControl = controller;
    myResourceBundle = I18n.getI18n().getBundle(getClass());

    // Builds all components and sets the filter defaults before localization, so the localizer
    // pass below finds the complete hierarchy.
    buildUI();

    // A zero minimum size lets enclosing containers shrink this panel freely.
    setMinimumSize(new Dimension(0, 0));

    // Localizes every component of the built hierarchy with this view's resource bundle.
    Localizer localizer = LocalizerRegistry.lookup("swing");
    localizer.setResourceBundle(myResourceBundle);
    localizer.localizeObjectHierarchy(new SwingHierarchyIterator(PAlarmView.this));

    // Created after buildUI because the timer's task and newAlarmReceived use myNewAlarmLabel.
    myAlarmReceivedTimer = new NewAlarmTimer();
  }

  /**
   * Runs each time the panel joins a displayable parent. The table setup is guarded so it happens
   * only the first time; by then the table has a Graphics, which countSeverityColumnMaxWidth
   * needs.
   */
  @Override
  public void addNotify()
  {
    super.addNotify();

    if (myIsColumnRendererSet)
    {
      return;
    }

    //Setting column renderers
    ColumnRenderer columnRenderer = null;
    TableColumn column = null;
    int columnCount = mySortedAlarmModel.getColumnCount();

    // Each column gets its own renderer, because a renderer keeps per-cell state (severity, active
    // flag, column) that its paintComponent reads back.
    for (int i = 0; i < columnCount; i++)
    {
      columnRenderer = new ColumnRenderer(myAlarmsTable);
      column = myAlarmsTable.getColumnModel().getColumn(i);
      column.setCellRenderer(columnRenderer);

      switch (i)
      {
      case SEVERITY_COLUMN_INDEX:
        Insets insets = columnRenderer.getInsets();
        int gap = columnRenderer.getIconTextGap();
        int columnMargin = myAlarmsTable.getColumnModel().getColumnMargin();
        // Fixed width = renderer insets + icon-text gap + column margin + measured content. For
        // example, insets 1 and 1, gap 4, margin 1 and content 89 give 7 + 89 = 96. Minimum,
        // maximum and preferred are all set to that value, and resizing is off.
        int spacing = insets.left + insets.right + gap + columnMargin;
        column.setPreferredWidth(spacing + columnRenderer.countSeverityColumnMaxWidth());
        column.setMinWidth(spacing + columnRenderer.countSeverityColumnMaxWidth());
        column.setMaxWidth(spacing + columnRenderer.countSeverityColumnMaxWidth());
        column.setResizable(false);
        break;

      case TIME_COLUMN_INDEX:
        column.setPreferredWidth(TIME_COLUMN_WIDTH);
        column.setMinWidth(TIME_COLUMN_MINWIDTH);
        break;

      case DESCRIPTION_COLUMN_INDEX:
        column.setPreferredWidth(DESCRIPTION_COLUMN_WIDTH);
        column.setMinWidth(DESCRIPTION_COLUMN_MINWIDTH);
        break;

      case SOURCE_COLUMN_INDEX:
        column.setPreferredWidth(SOURCE_COLUMN_WIDTH);
        column.setMinWidth(SOURCE_COLUMN_MINWIDTH);
        break;
      default:
        break;
      }
    }
    // Sets the initial order: primary sort on the time column, and secondary sort columns
    // description and severity.
    mySortedAlarmModel.sort(false, TIME_COLUMN_INDEX);
    mySortedAlarmModel.secondarySort(DESCRIPTION_COLUMN_INDEX, SEVERITY_COLUMN_INDEX);
    // Set before restoreSettings. Moving the divider there fires the split-pane listener, which
    // then immediately writes the restored location back through storeSettings.
    myIsColumnRendererSet = true;

    restoreSettings();
    restoreTitleBar();
    myAlarmsTable.getTableHeader().repaint();
  }

  /**
   * Turns on the inline filter row, except for the severity column. Installs a converter so the
   * time column is filtered by its rendered text. Adds the settings menu button to the title bar.
   */
  public void setAlarmsTableFiltering()
  {
    myAlarmsTable.setSimpleFilteringEnabled(true);
    myAlarmsTable.setFilteringEnabled(0, false);
    mySortedAlarmModel.setStringConverter(new CalendarDateStringConverter());
    layoutMenuButton();
  }

  private MenuButton createMenuButton()
  {
    // The button's popup offers two items: toggling the inline filter row and clearing it.
    MenuButton naviSettingsButton = new MenuButton(CommonIcons.getNaviSettingsIcon());
    naviSettingsButton.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 18));
    naviSettingsButton.setToolButton(true);
    naviSettingsButton.add(initializePopupMenuForMenuButton());
    naviSettingsButton.setFocusable(false);
    return naviSettingsButton;
  }

  private JPopupMenu initializePopupMenuForMenuButton()
  {
    JPopupMenu popupMenu = new JPopupMenu();
    popupMenu.add(createShowInlineFilterMenuItem());
    popupMenu.add(createClearInlineFilterMenuItem());
    return popupMenu;

  }

  private void layoutMenuButton()
  {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(4, 0, 1, 0);
    // Grid column 9 lies after the save button in column 8, which takes all spare width with
    // weight 1. This keeps the menu button at the right edge.
    constraints.gridx = 9;
    constraints.weightx = 0;
    constraints.anchor = GridBagConstraints.EAST;
    myAlarmTitleBar.add(createMenuButton(), constraints);

  }

  private JCheckBoxMenuItem createShowInlineFilterMenuItem()
  {
    final JCheckBoxMenuItem showInlineFilterItem =
        new JCheckBoxMenuItem(myResourceBundle.getString("PAlarmView.ShowInlineFilter_Text"));
    // Starts checked, because setAlarmsTableFiltering has just enabled simple filtering.
    showInlineFilterItem.setSelected(true);
    showInlineFilterItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        myAlarmsTable.setSimpleFilteringEnabled(showInlineFilterItem.isSelected());
        myAlarmsTable.repaint();
      }
    });
    return showInlineFilterItem;
  }

  private JMenuItem createClearInlineFilterMenuItem()
  {
    JMenuItem clearInlineFilterMenu =
        new JMenuItem(myResourceBundle.getString("PAlarmView.ClearInlineFilter_Text"));
    clearInlineFilterMenu.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        myAlarmsTable.clearInlineFilter();
      }
    });
    return clearInlineFilterMenu;
  }

  /**
   * Rows in the underlying model's order. getSortedDisplayedAlarms gives them in the sorter's
   * order.
   */
  public List<PAlarmEntry> getDisplayedAlarms()
  {
    return myAlarmTableModel.getCurrentVisibleAlarms();
  }

  public List<PAlarmEntry> getSortedDisplayedAlarms()
  {
    return mySortedAlarmModel.getSortedAlarms();
  }

  /**
   * Called once while the title bar is built. It replaces myCustomComponentPanel and adds every
   * component already held in myCustomComponents.
   */
  protected JPanel createCustomComponentPanel()
  {
    myCustomComponentPanel = new JPanel();
    myCustomComponentPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

    for (JComponent customComponent : myCustomComponents)
    {
      myCustomComponentPanel.add(customComponent);
    }
    return myCustomComponentPanel;
  }

  protected void storeSettings()
  {
    // Settings may be unavailable; the splitter position is then skipped, and storeColumnWidths
    // skips the widths the same way.
    if (getSettings() != null)
    {
      getSettings().set(SETTINGS_KEY_SPLITTER_LOCATION, myLeftRightSplit.getDividerLocation());
    }
    storeColumnWidths();
  }

  /**
   * Needs the main frame from the runtime's UserInterface service; without a frame nothing
   * changes. The default divider is frame width minus DEFAULT_DETAILS_VIEW_WIDTH, and a stored
   * value overrides it. Example: a 1200-pixel frame with nothing stored gives 750.
   */
  protected void restoreSettings()
  {
    JFrame mainFrame = PoseidonRuntime.getRuntime().getService(
        UserInterface.class).getFrame();
    PSettings settings = myControl.getSettings();

    if (null == mainFrame) return;
    else
    {
      if (settings != null)
      {
        int d = mainFrame.getWidth() - DEFAULT_DETAILS_VIEW_WIDTH;
        myLeftRightSplit.setDividerLocation(settings.get(SETTINGS_KEY_SPLITTER_LOCATION, d));
      }
      else
      {
        myLeftRightSplit.setDividerLocation(mainFrame.getWidth() - DEFAULT_DETAILS_VIEW_WIDTH);
      }
    }
  }

  /**
   * Sets the details view on the right side of splitpane.
   *
   * @param detailsView the details view to be set
   */
  protected void setDetailsView(PAlarmDetailsView detailsView)
  {
    // Saved and reapplied so that swapping the right component leaves the divider where it was.
    int dividerLocation = myLeftRightSplit.getDividerLocation();
    myLeftRightSplit.setRightComponent(detailsView);
    myLeftRightSplit.setDividerLocation(dividerLocation);
  }

  /**
   * Each call wraps the list in its own ViewRefresher. On the event dispatch thread it runs at
   * once; from any other thread it is queued with invokeLater.
   */
  protected void refreshView(final List<PAlarmEntry> alarms)
  {
    if (SwingUtilities.isEventDispatchThread())
    {
      new ViewRefresher(alarms).run();
    }
    else
    {
      SwingUtilities.invokeLater(new ViewRefresher(alarms));
    }
  }

  /**
   * Before the dialog, sets the entries' hidden flags from the inline filter and notifies the
   * controller. After the dialog, whether or not a file was chosen, it clears every hidden flag
   * and the inline-active flag and notifies again.
   */
  protected void saveAlarms()
  {
    applyInlineFilteringOnAlarms(isInlineFilterActive());

    SaveChooserModel initialSaveModel = new SaveChooserModel();

    initialSaveModel.setSettings(mySettings);
    initialSaveModel.setSettingsKey(SETTINGS_KEY_SAVING_FILE);
    initialSaveModel.setDialogTitle(myResourceBundle.getString("PAlarmView.SaveDialogTitle_Text"));
    initialSaveModel.setDefaultFileName(restoreFileName());
    initialSaveModel.setDefaultPath(restorePathName());
    initialSaveModel.setFileFilter(new PFileFilter(new String[] { "txt" }, myResourceBundle
        .getString("PDefaultAlarmFileWriter.FileFilter_Text")));

    SaveChooserController saveController = SaveChooserFactory.createFileChooserController(
        initialSaveModel);

    // Change default validator and show custom dialog to the user
    final SaveChooserModel saveModel = saveController.getModel();
    final SaveChooserView saveView = (SaveChooserView) saveController.getView();
    // Flag used to determine if the file chooser is displayed for the 1st time
    myIsFirstime = true;

    // Only the first validation of this dialog is intercepted. It rebuilds the default file in the
    // dialog's current directory from the sanitized name, and picks an alternative name if that
    // file exists. If sanitizing changed the name, it rejects the selection with a message so the
    // user sees the corrected name.
    saveModel.setFileValidator(new SaveChooserDefaultValidator()
    {
      @Override
      public boolean validateSelection(File selectedFile)
      {

        if (myIsFirstime)
        {
          myIsFirstime = false;
          // Get original filename
          String originalFilename = restoreFileName();
          // Remove invalid characters from the filename
          String defaultFilename = PFileUtils.removeInvalidCharacters(originalFilename);

          // Create the default filename
          String currentDirectory = saveView.getCurrentDirectory()
              + System.getProperty("file.separator");
          File defaultFile = new File(currentDirectory + defaultFilename);

          // Append a suffix - modify the file
          defaultFile = defaultFile.exists() ? saveView.createAlternativeDefaultFile(defaultFile)
              : defaultFile;

          // Update the model and view
          saveModel.setDefaultFileName(defaultFilename);
          saveView.setSelectedFile(defaultFile);

          // If the default filename is different from the original one,
          // prompt the user but only the first time the dialog is shown
          if (!defaultFilename.equals(originalFilename))
          {
            // myMessageMap comes from SaveChooserDefaultValidator. These two keys supply the
            // header and body of the invalid-name message shown when false is returned.
            myMessageMap.put("Save.InvalidFileHeader",
                myResourceBundle.getString("PSaveSnapshotView_invalidSiteName_header"));
            myMessageMap.put("Save.InvalidFileBody",
                myResourceBundle.getString("PSaveSnapshotView_invalidSiteName_text"));
            return false;
          }
          return super.validateSelection(selectedFile);
        }
        return super.validateSelection(selectedFile);
      }
    });

    saveController.setVisible(true);
    // A null result means the dialog ended without a file, so nothing is saved and the directory
    // is not stored.
    File selectedFile = saveController.selectFile();

    if (null != selectedFile)
    {
      // Remembers the chosen file's directory under SETTINGS_KEY_SAVING_FILE for the next
      // restorePathName.
      storePathName(selectedFile.getParent());
      myControl.saveAlarms(selectedFile);
    }

    for (PAlarmEntry entry : myControl.getAllAlarms())
    {
      entry.setIsHiddenByFilter(false);
    }
    myFilteringCriteria.myInlineFilterActive = false;
    myControl.filteringChangedNotify(myFilteringCriteria);
  }

  /**
   * Filtering system alarms according to their severity
   * @param show
   */
  protected void showCriticalAlarms(boolean show)
  {
    // The argument is stored as the filter flag, so true hides critical alarms and deselects the
    // button. The button's listener passes !isSelected, so button state and flag always move in
    // opposite directions. The three methods below follow the same pattern.
    myCriticalButton.setSelected(!show);
    myFilteringCriteria.myFilterCriticalAlarms = show;
    myControl.filteringChangedNotify(myFilteringCriteria);
  }

  /**
   * Filtering system alarms according to their severity
   * @param show
   */
  protected void showMajorAlarms(boolean show)
  {
    myMajorButton.setSelected(!show);
    myFilteringCriteria.myFilterMajorAlarms = show;
    myControl.filteringChangedNotify(myFilteringCriteria);
  }

  /**
   * Filtering system alarms according to their severity
   * @param show
   */
  protected void showMinorAlarms(boolean show)
  {
    myMinorButton.setSelected(!show);
    myFilteringCriteria.myFilterMinorAlarms = show;
    myControl.filteringChangedNotify(myFilteringCriteria);
  }

  /**
   * Filtering system alarms according to their severity
   * @param show
   */
  protected void showWarnings(boolean show)
  {
    myWarningButton.setSelected(!show);
    myFilteringCriteria.myFilterWarningAlarms = show;
    myControl.filteringChangedNotify(myFilteringCriteria);
  }

  /**
   * Reversed compared with the severity filters: a selected history button means cleared alarms
   * are shown, so the filter flag is stored as !show.
   */
  protected void showClearedAlarms(boolean show)
  {
    myHistoryButton.setSelected(show);
    myFilteringCriteria.myFilterClearedAlarms = !show;
    myControl.filteringChangedNotify(myFilteringCriteria);
  }

  /**
   * When active, marks every entry hidden and then unhides those whose row passes the table's row
   * filter. When inactive, unhides every entry. Either way it records the state in the criteria
   * and notifies the controller.
   */
  protected void applyInlineFilteringOnAlarms(boolean isActive)
  {
    if (isActive)
    {
      for (PAlarmEntry entry : myControl.getAllAlarms())
      {
        entry.setIsHiddenByFilter(true);
      }
      // Walks indices 0 to size-1 of the controller's full list and checks each index against the
      // sorter model's row filter.
      for (int rowIndex = 0; rowIndex < myControl.getAllAlarms().size(); rowIndex++)
      {
        updateAlarmFilter(rowIndex);
      }
    }
    else
    {
      for (PAlarmEntry entry : myControl.getAllAlarms())
      {
        entry.setIsHiddenByFilter(false);
      }
    }
    myFilteringCriteria.myInlineFilterActive = isActive;
    myControl.filteringChangedNotify(myFilteringCriteria);
  }

  private void updateAlarmFilter(int rowIndex)
  {
    // A row that is excluded stays hidden. A row that is included is unhidden unless getEntry
    // returns null for that index.
    if (mySortedAlarmModel.getRowFilter().isIncluded(rowIndex, mySortedAlarmModel))
    {
      PAlarmEntry alarmEntry = myAlarmTableModel.getEntry(rowIndex);
      if (alarmEntry != null)
      {
        alarmEntry.setIsHiddenByFilter(false);
      }
    }
  }

  private boolean isInlineFilterActive()
  {
    TableRowFilter filter = mySortedAlarmModel.getRowFilter();
    // A table without a row filter counts as inactive.
    return filter == null ? false : filter.isActive();
  }

  /**
   * Gets the current filtering criteria applied to the alarm filter(cleared alarms, system alarms).
   *
   * @return the system alarm filter
   */
  protected PFilteringCriteria getFilteringCriteria()
  {
    return myFilteringCriteria;
  }

  /**
   * The time header is the localized column label followed by the timezone text of the
   * controller's current date format. Off the event dispatch thread, the method re-posts itself
   * there and does nothing else.
   */
  protected void updateDateFormat()
  {
    if (SwingUtilities.isEventDispatchThread())
    {
      myAlarmTableModel.setColumnName(TIME_COLUMN_INDEX,
          myResourceBundle.getString("PAlarmView.Column.Time_Text") + PAlarmUtils.getTimezoneText(myControl.getAlarmDateFormat().getTimeZone()));
      myAlarmsTable.getTableHeader().getColumnModel().getColumn(TIME_COLUMN_INDEX).setHeaderValue(
          myAlarmTableModel.getColumnName(TIME_COLUMN_INDEX));
      myAlarmsTable.getTableHeader().repaint();
    }
    else
    {
      SwingUtilities.invokeLater(
      new Runnable()
      {
        public void run()
        {
          updateDateFormat();
        }
      });
    }
  }

  /**
   * Notifies an alarm receiver that we have  a new alarm entry.
   */
  protected void showNewAlarmNotification()
  {
    myAlarmReceivedTimer.newAlarmReceived();
  }

  /**
   * This method will add the custom components to the header of the Fault
   * Manager.
   *
   * @param component
   *          Component which is added.
   */
  protected void addCustomComponentToHeader(JComponent component)
  {
    myCustomComponents.add(component);
    if (myCustomComponentPanel != null)
    {
      myCustomComponentPanel.add(component);
      myCustomComponentPanel.revalidate();
    }
  }

  /**
   * This method will remove the custom component which was added to the
   * Fault Manager Header.
   *
   * @param component
   *          The custom component which is to be removed from the Fault Manager
   *          Header.
   */
  protected void removeCustomComponentFromHeader(JComponent component)
  {
    myCustomComponents.remove(component);
    if (myCustomComponentPanel != null)
    {
      myCustomComponentPanel.remove(component);
      myCustomComponentPanel.revalidate();
    }
  }

  protected void removeAllCustomComponentFromHeader()
  {
    myCustomComponents.clear();
    if (myCustomComponentPanel != null)
    {
      myCustomComponentPanel.removeAll();
      myCustomComponentPanel.revalidate();
    }
  }

  /**
   * This method will be used to set the Fault Manager Icon.
   *
   * @param icon
   *          Icon to be set to the fault manager panel.
   */
  protected void setAlarmViewIcon(Icon icon)
  {
    // A 12-pixel left gap is added only when there is an icon, so clearing the icon leaves no
    // empty space.
    if (icon != null)
    {
      myViewIconLabel.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 0));
    }
    else
    {
      myViewIconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    }
    myViewIconLabel.setIcon(icon);
    myViewIconLabel.revalidate();
  }

  protected void storeColumnWidths()
  {
    // Slots 0, 1 and 2 hold the time, description and source widths. Without a table, the static
    // preferred widths are stored instead, and nothing is written when settings are unavailable.
    int[] columnWidths = new int[3];

    if (myAlarmsTable != null)
    {
      columnWidths[0] = myAlarmsTable.getColumnModel().getColumn(TIME_COLUMN_INDEX).getWidth();
      columnWidths[1] = myAlarmsTable.getColumnModel().getColumn(DESCRIPTION_COLUMN_INDEX).getWidth();
      columnWidths[2] = myAlarmsTable.getColumnModel().getColumn(SOURCE_COLUMN_INDEX).getWidth();
    }
    else
    {
      columnWidths[0] = TIME_COLUMN_WIDTH;
      columnWidths[1] = DESCRIPTION_COLUMN_WIDTH;
      columnWidths[2] = SOURCE_COLUMN_WIDTH;
    }
    if (getSettings() != null)
    {
      getSettings().setSequence(SETTINGS_KEY_COLUMN_WIDTHS, columnWidths);
    }
  }

  /**
   * Enable or disable different fault viewer actions such as filtering buttons, save button, history
   * button etc.
   *
   * @param enable parameter for enabling or disabling.
   */
  protected void enableActions(boolean enable)
  {
    myCriticalButton.setEnabled(enable);
    myMajorButton.setEnabled(enable);
    myMinorButton.setEnabled(enable);
    myWarningButton.setEnabled(enable);
    myHistoryButton.setEnabled(enable);
    mySaveButton.setEnabled(enable);
    myAlarmsTable.setEnabled(enable);
    myAlarmsTable.getTableHeader().setEnabled(enable);
    myControl.getDetailsViewController().enableShowSourceButton(enable);
  }

  public void setSaveButtonEnabled(boolean enable)
  {
    mySaveButton.setEnabled(enable);
  }

  protected void updateActiveAlarmsText()
  {
    int alarmCount = myControl.getAllActiveAlarms().size();
    myActiveAlarmsLabel.setItemCount(alarmCount);
    // The counter label is hidden while there are no active alarms.
    myActiveAlarmsLabel.setVisible(alarmCount > 0);
    myActiveAlarmsLabel.repaint();
  }

  /**
   * Does nothing when nothing is selected. Deselection is reported before the field is cleared so
   * the controller receives the entry, and then the details view is reset to null.
   */
  protected void clearAlarmSelection()
  {
    if (myCurrentSelectedEntry == null)
    {
      return;
    }
    myControl.alarmDeselectionNotify(myCurrentSelectedEntry);
    myAlarmsTable.clearSelection();
    myCurrentSelectedEntry = null;
    myControl.getDetailsViewController().changeAlarmDetailsView(null);
    myControl.getDetailsViewController().refreshView(null);
  }

  protected void requestFocusIntoAlarmTable()
  {
    // Queued so the focus request runs after the current event, for example a popup menu action,
    // has been handled.
    SwingUtilities.invokeLater(new Runnable()
    {
      public final void run()
      {
        myAlarmsTable.requestFocus();
      }
    });

  }

  public void add(View view, Object object)
  {
    // Empty implementation
  }

  /**
   * hidden = base count - shown, where the base is the active alarms when history is filtered and
   * all alarms otherwise. Example: 10 alarms, history shown, 7 shown, minor filtered: hidden is 3,
   * and the count message is formatted with 3.
   */
  protected void updateHiddenAlarmsText(int shown)
  {
    int hidden = 0;

    if(myFilteringCriteria.isAlarmHistoryFiltered())
    {
      hidden = myControl.getAllActiveAlarms().size() - shown;
    }
    else
    {
      hidden = myControl.getAllAlarms().size() - shown;
    }

    // Shows the placeholder instead of the label when no severity filter is on, even if cleared
    // alarms are hidden, or when nothing is hidden.
    if((!myFilteringCriteria.isCriticalAlarmsFiltered() &&
        !myFilteringCriteria.isMajorAlarmsFiltered() &&
        !myFilteringCriteria.isMinorAlarmsFiltered() &&
        !myFilteringCriteria.isWarningsFiltered()) || hidden == 0)
    {
      myAllHiddenLabel.setVisible(false);
      myAllHiddenPlaceHolder.setVisible(true);
    }
    else
    {
      Object[] num = {hidden};
      myAllHiddenLabel.setVisible(true);
      myAllHiddenPlaceHolder.setVisible(false);
      // Uses the "all hidden" text when all four severities are filtered or no row is shown.
      // Otherwise the message is formatted with the hidden count.
      if((myFilteringCriteria.isCriticalAlarmsFiltered() &&
           myFilteringCriteria.isMajorAlarmsFiltered() &&
           myFilteringCriteria.isMinorAlarmsFiltered() &&
          myFilteringCriteria.isWarningsFiltered()) || shown == 0)
      {
        myAllHiddenLabel.setText(myResourceBundle.getString("PAlarmView.AllHidden_Text"));
      }
      else
      {
        myAllHiddenLabel.setText(MessageFormat.format(
            myResourceBundle.getString("PAlarmView.HiddenAlarms_Text"), num));
      }
    }
  }

  /**
   * Gives each placeholder its label's exact preferred size, so swapping label and placeholder
   * does not shift the title bar. Called from addNotify, when sizes reflect localized text.
   */
  private void restoreTitleBar()
  {
    myAllHiddenPlaceHolder.setMaximumSize(myAllHiddenLabel.getPreferredSize());
    myAllHiddenPlaceHolder.setMinimumSize(myAllHiddenLabel.getPreferredSize());
    myAllHiddenPlaceHolder.setPreferredSize(myAllHiddenLabel.getPreferredSize());
    myNewAlarmPlaceHolder.setMinimumSize(myNewAlarmLabel.getPreferredSize());
    myNewAlarmPlaceHolder.setMaximumSize(myNewAlarmLabel.getPreferredSize());
    myNewAlarmPlaceHolder.setPreferredSize(myNewAlarmLabel.getPreferredSize());
  }

  private void buildUI()
  {
    setLayout(new BorderLayout());
    add(createAlarmsView(), BorderLayout.CENTER);
    // Runs after the buttons have written their default flags into the criteria, so anything the
    // controller writes here replaces those defaults.
    myControl.initFilteringCriteria(myFilteringCriteria);
  }

  private String restoreFileName()
  {
    return restoreFileName(".txt");
  }

  /**
   * Builds "<report text>_<site>_<yyyyMMdd><suffix>". Whitespace is removed from the site name, so
   * "Site 7" becomes "Site7_", and the site part is left out when it is null or empty.
   */
  private String restoreFileName(String suffix)
  {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    StringBuilder fileName = new StringBuilder();

    fileName.append(myResourceBundle.getString("PAlarmView.AlarmReport") + "_");
    if (myControl.getDefaultSiteName() != null
        && !"".equals(myControl.getDefaultSiteName()))
    {
      fileName.append(myControl.getDefaultSiteName().replaceAll("\\s", "") + "_");
    }
    fileName.append(dateFormat.format(new Date()) + suffix);
    return fileName.toString();
  }

  /**
   * The controller's saving path, or "" if it is null, is the default for the stored value. An
   * empty result falls back to the user home; any other result gets a trailing file separator.
   */
  private String restorePathName()
  {
    String directoryName = myControl.getDefaultSavingPath();
    if (directoryName == null)
    {
      directoryName = "";
    }

    String keySettingLocation = getSettings().get(SETTINGS_KEY_SAVING_FILE, directoryName);

    if (keySettingLocation.length() == 0)
    {
      return PoseidonRuntime.getRuntime().getUserHome();
    }
    else
    {
      return keySettingLocation + System.getProperty("file.separator");
    }
  }

  private void storePathName(String pathName)
  {
    getSettings().set(SETTINGS_KEY_SAVING_FILE, pathName);
  }

  /**
   * Gets the settings for Poseidon store
   *
   * @return the settings store
   */
  private PSettings getSettings()
  {
    if (null == mySettings)
    {
      mySettings = myControl.getSettings();
    }

    return mySettings;
  }

  private JPanel createAlarmsView()
  {
    JPanel mainPanel = new JPanel(new BorderLayout());
    // Built before the table because it creates the buttons and writes the initial filter flags
    // into the shared criteria.
    JPanel titleBar = createAlarmsTitleBar();
    String dateFormat = PAlarmUtils.getTimezoneText(myControl.getAlarmDateFormat().getTimeZone());

    // Model
    String[] columnTitles = new String[4];
    columnTitles[SEVERITY_COLUMN_INDEX] = myResourceBundle.getString("PAlarmView.Column.Severity_Text");
    columnTitles[TIME_COLUMN_INDEX] = myResourceBundle.getString("PAlarmView.Column.Time_Text") + dateFormat;
    columnTitles[DESCRIPTION_COLUMN_INDEX] = myResourceBundle.getString("PAlarmView.Column.Description_Text");
    columnTitles[SOURCE_COLUMN_INDEX] = myResourceBundle.getString("PAlarmView.Column.Source_Text");

    // The table shows the sorter. Code that needs an entry maps the view row through
    // getOriginalIndex into this model.
    myAlarmTableModel = new PAlarmTableModel(columnTitles);
    mySortedAlarmModel = new PAlarmTableSorterModel(myAlarmTableModel);

    // View
    myAlarmsTable = new PEditTable(mySortedAlarmModel)
    {
      // A null event means a keyboard-triggered popup. It opens a quarter of the way across and
      // halfway down the selected cell; a cell at (100, 40) that is 200 by 20 gives (150, 50).
      public Point getPopupLocation(MouseEvent event)
      {
        if (event == null)
        {
          Rectangle selectedRect = getCellRect(getSelectedRow(), getSelectedColumn(), false);
          int x = (int) (selectedRect.getX() + selectedRect.width / 4);
          int y = (int) (selectedRect.getY() + selectedRect.height / 2);
          return new Point(x, y);
        }
        else
        {
          return super.getPopupLocation(event);
        }
      }

      // The menu is rebuilt on every request, so it lists the current entry's specific actions and
      // the current show-source state.
      @Override
      public JPopupMenu getComponentPopupMenu()
      {
        //FaultManager popup menu is not visible if no rows are selected.
        if (getSelectedRow() == NO_SELECTED_ENTRY)
        {
          return null;
        }
        createPopupMenu();
        return myPopupMenu;
      }
    };

    myAlarmsTable.setStandalone(false);
    myAlarmsTable.setAlternate(false);

    // toString is evaluated whenever the empty text is painted, so the message depends on whether
    // active alarms exist at that moment.
    Object emptyText = new Object()
    {
      @Override
      public String toString()
      {
        return myResourceBundle.getString(
            myControl.getAllActiveAlarms().size() > 0
                ? "PAlarmView.FaultsHidden_Text" : "PAlarmView.EmptyTable_Text");
      }
    };
    myAlarmsTable.setEmptyText(emptyText);
    myAlarmsTable.putClientProperty("shall_handle_view_focus", Boolean.FALSE);
    myAlarmsTable.setName("AlarmTable");
    myAlarmsTable.addFocusListener(new FocusAdapter()
    {

      // Reports focus loss with the current entry, which may be null, and clears the flag so the
      // next focus gain reports the selection again.
      public void focusLost(FocusEvent e)
      {
        myControl.focusLostNotify(myCurrentSelectedEntry);
        myHasFocus = false;
      }

      // Only when rows are shown and one is selected: it resolves the entry through the sorter,
      // updates and installs the details view, and notifies selection once per focus period.
      public void focusGained(FocusEvent e)
      {
        if(!getDisplayedAlarms().isEmpty())
        {
          int currentSelectedEntry = myAlarmsTable.getSelectedRow();
          if (NO_SELECTED_ENTRY != currentSelectedEntry)
          {
            int currentSelectedEntryIndex = mySortedAlarmModel.getOriginalIndex(currentSelectedEntry);
            myCurrentSelectedEntry = myAlarmTableModel.getEntry(currentSelectedEntryIndex);
            myControl.getDetailsViewController().alarmSelectedNotify(myCurrentSelectedEntry);
            setDetailsView(myControl.getDetailsViewController().getDetailsView());
            if (!myHasFocus)
            {
              myControl.alarmSelectionNotify(myCurrentSelectedEntry);
              myHasFocus = true;
            }
          }
        }
      }
    });

    myAlarmsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    myAlarmsTable.setRowSelectionAllowed(true);

    myAlarmsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      // Events with no selected row are ignored, so clearing the selection here reports nothing.
      // Otherwise the previous entry is deselected before the new one is reported.
      public void valueChanged(ListSelectionEvent e)
      {
        int currentSelectedEntry = myAlarmsTable.getSelectedRow();
        if (NO_SELECTED_ENTRY != currentSelectedEntry)
        {
          int currentSelectedEntryIndex = mySortedAlarmModel.getOriginalIndex(currentSelectedEntry);
          PAlarmEntry entry = myAlarmTableModel.getEntry(currentSelectedEntryIndex);
          if (myCurrentSelectedEntry != null)
          {
            myControl.alarmDeselectionNotify(myCurrentSelectedEntry);
          }
          myCurrentSelectedEntry = entry;
          myControl.alarmSelectionNotify(entry);
        }
      }
    });

    // Installs the mouse listener that handles double-click source requests and right-click
    // selection.
    createAlarmTablePopupMenu();

    JTableHeader tableHeader = myAlarmsTable.getTableHeader();
    // Keeps view and model column indices equal, which the *_COLUMN_INDEX constants depend on.
    tableHeader.setReorderingAllowed(false);

    myAlarmsTable.setBackground(NetTheme.COLOR_GRAY_15);

    myTableScrollPane = new JScrollPane(myAlarmsTable);
    // The inner pane never scrolls sideways. Horizontal scrolling belongs to the outer
    // leftScrollPane, which also holds the title bar.
    myTableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    myTableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    myTableScrollPane.setColumnHeaderView(tableHeader);

    myTableScrollPane.setPreferredSize(new Dimension(578, 10));

    JPanel alarmLeftPanel = new JPanel(new BorderLayout());

    alarmLeftPanel.add(titleBar, BorderLayout.NORTH);
    alarmLeftPanel.add(myTableScrollPane, BorderLayout.CENTER);

    JScrollPane leftScrollPane = new JScrollPane(alarmLeftPanel);
    leftScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    leftScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    leftScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
    leftScrollPane.setMinimumSize(new Dimension(250, 0));

    myLeftRightSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftScrollPane,
        myControl.getDetailsViewController().getDetailsView());

    // Extra width is shared evenly between the alarm side and the details side.
    myLeftRightSplit.setResizeWeight(0.5);
    mainPanel.add(myLeftRightSplit, BorderLayout.CENTER);

    myLeftRightSplit.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent event)
      {
        // Stores settings only after the first addNotify has finished, so layout changes during
        // construction do not overwrite stored values.
        if (event.getPropertyName().equals(JSplitPane.DIVIDER_LOCATION_PROPERTY))
        {
          if (myIsColumnRendererSet)
          {
            storeSettings();
          }
        }

      }
    });

    return mainPanel;
  }

  public void setCustomHelpPopupItem(JMenuItem customHelpPopupItem)
  {
    // Takes effect the next time the popup is built.
    myCustomHelpPopupItem = customHelpPopupItem;
  }

  /**
   * Builds a new menu and new listeners on every call, in this order: entry-specific actions,
   * copy, an optional separator with show source, then a separator and help.
   */
  private void createPopupMenu()
  {
    myPopupMenu = new JPopupMenu();

    myCopyPopupItem = new JMenuItem(myResourceBundle.getString("PAlarmDetailsView.Copy_Text"));
    myCopyPopupItem.setToolTipText(myResourceBundle.getString(
        "PAlarmDetailsView.Copy_ToolTipText"));
    myShowSourcePopupItem = new JMenuItem(myResourceBundle.getString("PAlarmDetailsView.Source_Text"));
    myHelpPopupItem = createHelpPopupItem();

    addSpecificActionsToPopup();

    myPopupMenu.add(myCopyPopupItem);

    // The show-source item is added only when the details controller reports it visible. Its
    // enabled state selects which tooltip text is used.
    if (myControl.getDetailsViewController().isShowSourceVisible())
    {
      myPopupMenu.addSeparator();
      myPopupMenu.add(myShowSourcePopupItem);
      myShowSourcePopupItem.setEnabled(myControl.getDetailsViewController().isShowSourceEnabled());
      myShowSourcePopupItem.setToolTipText(
          myResourceBundle.getString(myShowSourcePopupItem.isEnabled()
                  ? "PAlarmDetailsView.SourceEnabled_ToolTipText" : "PAlarmDetailsView.SourceDisabled_ToolTipText"));
    }

    myPopupMenu.addSeparator();
    myPopupMenu.add(myHelpPopupItem);

    myShowSourcePopupItem.addActionListener(new ActionListener()
    {
      /**
       * Forwards the request to the source button of the details view.
       *
       * @param event the user mouse action on the popup menu
       */
      @SuppressWarnings("deprecation")
      public void actionPerformed(ActionEvent event)
      {
        // Replays the details view's source-button listeners with a null event, then sends focus
        // back to the table.
        ActionListener[] listeners =
            myControl.getDetailsViewController().getDetailsView().mySourceButton.getActionListeners();
        for (int i=0; i < listeners.length; i++)
        {
          listeners[i].actionPerformed(null);
        }
        requestFocusIntoAlarmTable();
      }
    });

    myHelpPopupItem.addActionListener(new ActionListener()
    {
      /**
       * Requests help for the selected alarm.
       *
       * @param event the user mouse action on the popup menu
       */
      public void actionPerformed(ActionEvent event)
      {
        myControl.alarmHelpRequested(myCurrentSelectedEntry);
      }
    });

    myCopyPopupItem.addActionListener(new ActionListener()
    {
      /**
       * Copies the selected alarm to the system clipboard.
       *
       * @param event the user mouse action on the popup menu
       */
      public void actionPerformed(ActionEvent event)
      {
        try
        {
          // Copies the entry's toString text. An exception, such as the clipboard being
          // unavailable, is only logged at debug level.
          Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
          cb.setContents(new StringSelection(myCurrentSelectedEntry.toString()), null);
        }
        catch (Exception e)
        {
          myLogger.debug("PAlarmView : the system clipboard is ocupied by other application.");
        }
      }
    });

    myPopupMenu.pack();
  }

  /**
   * A new item is made on each call because a Swing component can belong to only one parent. The
   * custom item's text, icon and tooltip are copied rather than the item itself being reused.
   */
  private JMenuItem createHelpPopupItem()
  {
    JMenuItem helpPopupItem;
    if (myCustomHelpPopupItem == null)
    {
      helpPopupItem = new JMenuItem(myResourceBundle.getString("HelpAction_Text"),
          CommonIcons.getHelpIcon());
      helpPopupItem.setToolTipText(myResourceBundle.getString(
          "PAlarmDetailsView.Help_ToolTipText"));
    }
    else
    {
      helpPopupItem = new JMenuItem(myCustomHelpPopupItem.getText(), myCustomHelpPopupItem.getIcon());
      helpPopupItem.setToolTipText(myCustomHelpPopupItem.getToolTipText());
    }
    return helpPopupItem;
  }

  private void addSpecificActionsToPopup()
  {
    // With nothing selected, no specific actions are added.
    if (myCurrentSelectedEntry != null)
    {
      for (Action action : myCurrentSelectedEntry.getSpecificActions())
      {
        JMenuItem specificItem = new JMenuItem(action);
        myPopupMenu.add(specificItem);
      }
    }
  }

  private void createAlarmTablePopupMenu()
  {
    myAlarmsTable.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent event)
      {
        if (SwingUtilities.isLeftMouseButton(event))
        {
          // A double left-click requests the source of the current entry, which the first click's
          // selection has set. This happens only when the show-source action is visible and
          // enabled.
          if ((event.getClickCount() == 2))
          {
            if (myControl.getDetailsViewController().isShowSourceVisible()
                && myControl.getDetailsViewController().isShowSourceEnabled())
            {
              myControl.alarmSourceRequest(myCurrentSelectedEntry);
            }
          }
        }

        // A right-click first selects the row under the pointer, keeping control and shift
        // semantics, so the popup acts on that row. Then it sets the current entry directly from
        // the new selection.
        if (SwingUtilities.isRightMouseButton(event))
        { // select row on right click
          int row = myAlarmsTable.rowAtPoint(event.getPoint());
          int column = myAlarmsTable.columnAtPoint(event.getPoint());
          myAlarmsTable.changeSelection(row, column, event.isControlDown(), event.isShiftDown());

          //Update the current selected entry
          int selectedRow = myAlarmsTable.getSelectedRow();
          if (selectedRow != -1)
          {
            int currentSelectedEntryIndex = mySortedAlarmModel.getOriginalIndex(selectedRow);
            myCurrentSelectedEntry = myAlarmTableModel.getEntry(currentSelectedEntryIndex);
          }
        }
      }

      public void mouseReleased(MouseEvent event)
      {
        if ((myCurrentSelectedEntry != null) && (myAlarmsTable.rowAtPoint(event.getPoint()) != -1))
        {
          return;
        }
      }
    });
  }

  /**
   * Initializes and creates the alarms title bar panel containing all the buttons and labels.
   */
  private JPanel createAlarmsTitleBar()
  {
    myAlarmTitleBar = new JPanel(new GridBagLayout());

    myViewIconLabel = new JLabel();
    myViewIconLabel.setHorizontalAlignment(SwingConstants.CENTER);

    myAlarmTitle = PLabel.createHeader();
    myAlarmTitle.setName("PAlarmView.Title");

    myActiveAlarmsLabel = new ItemCountLabel();
    myActiveAlarmsLabel.setText(myResourceBundle.getString("Common.Active_Text"));
    myActiveAlarmsLabel.setPreferredSize(new Dimension(ACTIVE_ALARMS_LABEL_WIDTH,
        ScaleUtils.scale(ACTIVE_ALARMS_LABEL_HEIGHT)));
    myActiveAlarmsLabel.setItemCount(0);
    myActiveAlarmsLabel.setVisible(false);

    myNewAlarmLabel = new PLabel(myResourceBundle.getString("PAlarmView.NewAlarm_Text"),
        CommonIcons.getWarningIcon(), SwingConstants.LEFT);
    myNewAlarmLabel.setVisible(false);
    myNewAlarmPlaceHolder = new JPanel();

    myAllHiddenLabel = new PLabel(myResourceBundle.getString("PAlarmView.AllHidden_Text"));
    myAllHiddenLabel.setVisible(false);
    myAllHiddenLabel.setPreferredSize(new Dimension(HIDDEN_ALARMS_LABEL_WIDTH,
        ACTIVE_ALARMS_LABEL_HEIGHT));
    myAllHiddenPlaceHolder = new JPanel();

    JPanel filteringToolbar = createFilteringToolbar();

    myHistoryButton = new PToggleToolButton();
    myHistoryButton.setName("PAlarmView.History");
    myHistoryButton.setFocusable(false);
    myHistoryButton.setToolTipText(myResourceBundle.getString(
        "PAlarmView.HistoryUnFiltered_ToolTipText"));
    myHistoryButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        showClearedAlarms(myHistoryButton.isSelected());
      }
    });

    mySaveButton = new PToolButton(CommonIcons.getSaveAsIcon());
    mySaveButton.setName("PAlarmView.SaveButton");
    mySaveButton.setFocusable(false);
    mySaveButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        saveAlarms();
      }
    });

    // Cleared alarms start hidden, which matches the history button starting unselected.
    myFilteringCriteria.myFilterClearedAlarms = true;

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 0;
    constraints.gridwidth = 1;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 0, 0, 0);
    myAlarmTitleBar.add(myViewIconLabel, constraints);

    constraints.gridx = 1;
    constraints.gridwidth = 1;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(5, 12, 2, 0);
    myAlarmTitleBar.add(myAlarmTitle, constraints);

    // Active Alarm
    constraints.weightx = 0;
    constraints.gridx = 2;
    constraints.insets = new Insets(5, 10, 2, 0);
    myAlarmTitleBar.add(myActiveAlarmsLabel, constraints);

    // New Alarm
    constraints.weightx = 0;
    constraints.gridx = 3;
    constraints.insets = new Insets(5, 12, 2, 0);
    myAlarmTitleBar.add(myNewAlarmLabel, constraints);
    // Label and placeholder share grid column 3. Their sizes are matched later in restoreTitleBar.
    myAlarmTitleBar.add(myNewAlarmPlaceHolder, constraints);

    // Filtering
    constraints.insets = new Insets(1, 18, 1, 0);
    constraints.gridx = 4;
    constraints.gridwidth = 1;
    constraints.weightx = 0;
    myAlarmTitleBar.add(filteringToolbar, constraints);

    // All Filtered label
    constraints.insets = new Insets(1, 1, 1, 0);
    constraints.gridx = 5;
    constraints.gridwidth = 1;
    constraints.weightx = 0;
    myAlarmTitleBar.add(myAllHiddenLabel, constraints);
    // Same cell as the label; updateHiddenAlarmsText shows exactly one of the two.
    myAlarmTitleBar.add(myAllHiddenPlaceHolder, constraints);

    // History Alarm
    constraints.insets = new Insets(4, 20, 1, 17);
    constraints.gridx = 6;
    constraints.weightx = 0;
    myAlarmTitleBar.add(myHistoryButton, constraints);
    // Copies the title bar's background, which requires the button to have been added just above.
    myHistoryButton.setBackground(myHistoryButton.getParent().getBackground());

    // Custom components header
    constraints.insets = new Insets(4, 0, 1, 0);
    constraints.gridx = 7;
    constraints.weightx = 0;
    myAlarmTitleBar.add(createCustomComponentPanel(), constraints);

    // Save
    constraints.gridx = 8;
    // Weight 1 with an EAST anchor gives the save cell all spare width and pushes the button to
    // the right.
    constraints.weightx = 1;
    constraints.insets = new Insets(4, 0, 1, 0);
    constraints.anchor = GridBagConstraints.EAST;
    myAlarmTitleBar.add(mySaveButton, constraints);
    return myAlarmTitleBar;
  }

  /**
   * Creating the Filtering Toolbar
   */
  private JPanel createFilteringToolbar()
  {
    List<JToggleButton> filteringToolButtons = new ArrayList<JToggleButton>();
    JPanel filteringToolPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));

    filteringToolPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));

    myFilteringTitle = new PLabel();
    myFilteringTitle.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
    myFilteringTitle.setName("PAlarmView.Filtering");
    filteringToolPanel.add(myFilteringTitle);

    myWarningButton = new JToggleButton(CommonIcons.getWarningAlarmIcon());
    // Using the normal icon as the rollover icon keeps the image unchanged under the pointer.
    myWarningButton.setRolloverIcon(myWarningButton.getIcon());
    myWarningButton.setName("PAlarmView.FilterWarning");
    myWarningButton.setFocusable(false);
    myWarningButton.setSelected(true);
    myWarningButton.setToolTipText(myResourceBundle.getString("PAlarmView.Warning_ToolTipText"));
    myFilteringCriteria.myFilterWarningAlarms = false;
    myWarningButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        showWarnings(!myWarningButton.isSelected());
      }
    });
    filteringToolButtons.add(myWarningButton);

    myMinorButton = new JToggleButton(CommonIcons.getMinorAlarmIcon());
    myMinorButton.setRolloverIcon(myMinorButton.getIcon());
    myMinorButton.setName("PAlarmView.FilterMinor");
    myMinorButton.setSelected(true);
    myFilteringCriteria.myFilterMinorAlarms = false;
    myMinorButton.setFocusable(false);
    myMinorButton.setToolTipText(myResourceBundle.getString("PAlarmView.MinorAlarm_ToolTipText"));
    myMinorButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        showMinorAlarms(!myMinorButton.isSelected());
      }
    });
    filteringToolButtons.add(myMinorButton);

    myMajorButton = new JToggleButton(CommonIcons.getMajorAlarmIcon());
    myMajorButton.setRolloverIcon(myMajorButton.getIcon());
    myMajorButton.setName("PAlarmView.FilterMajor");
    myMajorButton.setFocusable(false);
    myMajorButton.setSelected(true);
    myMajorButton.setToolTipText(myResourceBundle.getString("PAlarmView.MajorAlarm_ToolTipText"));
    myFilteringCriteria.myFilterMajorAlarms = false;
    myMajorButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        showMajorAlarms(!myMajorButton.isSelected());
      }
    });
    filteringToolButtons.add(myMajorButton);

    myCriticalButton = new JToggleButton(CommonIcons.getCriticalAlarmIcon());
    myCriticalButton.setRolloverIcon(myCriticalButton.getIcon());
    myCriticalButton.setName("PAlarmView.FilterCritical");
    myCriticalButton.setFocusable(false);
    myCriticalButton.setSelected(true);
    myCriticalButton.setToolTipText(myResourceBundle.getString("PAlarmView.CriticalAlarm_ToolTipText"));
    myFilteringCriteria.myFilterCriticalAlarms = false;
    myCriticalButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        showCriticalAlarms(!myCriticalButton.isSelected());
      }
    });
    filteringToolButtons.add(myCriticalButton);

    filteringToolPanel.add(new TabButtonPanel(filteringToolButtons, false));

    return filteringToolPanel;
  }

  /**
   * Timer which defines the time of showing "New Alarm" icon on the top of the alarms panel.
   *
   */
  private class NewAlarmTimer extends Timer
  {
    public NewAlarmTimer()
    {
      super(NEW_ALARM_NOTIFICATION_TIME, new NewAlarmTimerTask());
      setCoalesce(true);
      setRepeats(false);
    }

    protected void newAlarmReceived()
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          myNewAlarmLabel.setVisible(true);
        }
      });

      try
      {
        restart();
      }
      catch (Exception e)
      {
        // If restarting throws, the label is hidden right away, because no timer event would hide
        // it.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            myNewAlarmLabel.setVisible(false);
          }
        });
      }
    }
  }

  /**
   * The task responsible for removing the "New Alarm" icon from the top of alarms panel.
   *
   */
  private class NewAlarmTimerTask implements ActionListener
  {
    /**
     * Swing timers fire on the event dispatch thread, so the label is changed directly here.
     */
    public void actionPerformed(ActionEvent event)
    {
      myNewAlarmLabel.setVisible(false);
    }
  }

  /**
   * Refresher class responsible for updating the alarm table model and the related labels and selection.
   *
   */
  private final class ViewRefresher implements Runnable
  {
    private final List<PAlarmEntry> myAlarms;

    private ViewRefresher(List<PAlarmEntry> alarms)
    {
      myAlarms = alarms;
    }

    public void run()
    {
      // Reloads the model first, then the active counter. A null list stops after these two steps.
      myAlarmTableModel.setContents(myAlarms);

      updateActiveAlarmsText();

      if(myAlarms == null)
      {
        return;
      }

      if (null != myCurrentSelectedEntry)
      {
        int index = myAlarms.indexOf(myCurrentSelectedEntry);

        // While the selected entry is still in the list, the currently selected row is reselected
        // and the selection is reported again. Otherwise the details view is reset and deselection
        // is reported.
        if (NO_SELECTED_ENTRY != index)
        {
          int selectedIndex = myAlarmsTable.getSelectedRow();
          if (NO_SELECTED_ENTRY != selectedIndex)
          {
            myAlarmsTable.setRowSelectionInterval(selectedIndex, selectedIndex);
            myControl.alarmSelectionNotify(myCurrentSelectedEntry);
          }
        }
        else
        {
          myControl.getDetailsViewController().resetViewToDefault();
          myControl.alarmDeselectionNotify(myCurrentSelectedEntry);
        }
      }
      // Passes the new list's size as the shown count. An empty list also hides the new-alarm
      // label and disables show source.
      updateHiddenAlarmsText(myAlarms.size());
      if(myAlarms.isEmpty())
      {
        myNewAlarmLabel.setVisible(false);
        myControl.getDetailsViewController().getDetailsView().setShowSourceEnabled(false);
      }
    }

  }

  /**
   * The Column Renderer for rendering table data
   *
   */
  private final class ColumnRenderer extends PTableCellRenderer
  {
    private final JTable myTable;
    private final String myCriticalText;
    private final String myMajorText;
    private final String myMinorText;
    private final String myWarningText;
    private final String myTransientText;
    private final Icon myCriticalIcon;
    private final Icon myClearedAlarmIcon;
    private final Icon myMajorIcon;
    private final Icon myMinorIcon;
    private final Icon myWarningIcon;
    private final Icon myTransientIcon;
    private final Color myGreyColor;
    private Icon myCriticalTogglingIcon;
    private Icon myMajorTogglingIcon;
    private Icon myMinorTogglingIcon;
    private Icon myWarningTogglingIcon;
    /**
     * -1 means no severity, which draws no stripe.
     */
    private int mySeverity=-1;
    private boolean myActive=false;
    private int myColumn = -1;

    private ColumnRenderer(JTable table)
    {
      myTable = table;
      setOpaque(true);
      setHorizontalAlignment(SwingConstants.CENTER);
      myCriticalText = myResourceBundle.getString("Common.CriticalError_Text");
      myMajorText = myResourceBundle.getString("Common.MajorError_Text");
      myMinorText = myResourceBundle.getString("Common.MinorError_Text");
      myWarningText = myResourceBundle.getString("Common.WarningError_Text");
      myTransientText = myResourceBundle.getString("PAlarmView.Transient_Text");
      myCriticalIcon = getPaddedIcon(CommonIcons.getCriticalAlarmIcon());
      myMajorIcon = getPaddedIcon(CommonIcons.getMajorAlarmIcon());
      myMinorIcon = getPaddedIcon(CommonIcons.getMinorAlarmIcon());
      myWarningIcon = getPaddedIcon(CommonIcons.getWarningAlarmIcon());
      myClearedAlarmIcon = getPaddedIcon(CommonIcons.getOkayAlarmIcon());
      myCriticalTogglingIcon = getPaddedIcon(
          myResourceBundle.getImageIcon("TogglingCriticalAlarm_Icon"));
      myMajorTogglingIcon = getPaddedIcon(
          myResourceBundle.getImageIcon("TogglingMajorAlarm_Icon"));
      myMinorTogglingIcon = getPaddedIcon(
          myResourceBundle.getImageIcon("TogglingMinorAlarm_Icon"));
      myWarningTogglingIcon = getPaddedIcon(
          myResourceBundle.getImageIcon("TogglingWarningAlarm_Icon"));
      myTransientIcon = getPaddedIcon(
          myResourceBundle.getImageIcon("PAlarmView.Transient_Icon"));
      // Text colour for rows whose alarm is no longer active.
      myGreyColor = new Color(153, 153, 153);
    }

    private Icon getPaddedIcon(Icon icon)
    {
      // Every severity, toggling, cleared and transient icon is wrapped with the same CompoundIcon
      // arguments.
      return new CompoundIcon(25, 20, icon, 4);
    }

    public Component getTableCellRendererComponent(JTable table,
        Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      // A null cell value returns null without configuring the renderer.
      if (value == null)
      {
        return null;
      }
      // Reset for every cell so that non-severity columns keep -1 and draw no severity stripe.
      mySeverity = -1;
      myColumn = column;

      super.getTableCellRendererComponent(table, value, isSelected,
          hasFocus, row, column);

      Object entry = null;

      // The row argument is a view row, so it is mapped into the underlying model before the entry
      // is read.
      int actualRow = mySortedAlarmModel.getOriginalIndex(row);
      entry = myAlarmTableModel.getEntry(actualRow);
      myActive = ((PAlarmEntry) entry).isActive();
      boolean isTransient = ((PAlarmEntry) entry).isAlarmTransient();
      boolean isToggling = ((PAlarmEntry) entry).isAlarmToggling();
      switch (column)
      {
      case SEVERITY_COLUMN_INDEX:
        // Severity values 0 to 3 stand for warning, minor, major and critical, as the texts chosen
        // in setSuitableIcon show.
        mySeverity = (Integer) value;
        setSuitableIcon(mySeverity, myActive, isTransient, isToggling);

        setIconTextGap(2);
        setHorizontalAlignment(SwingConstants.LEFT);
        // The focus outline starts 1 pixel in for the severity column and at 0 for the source
        // column. The time and description columns keep the border set by the superclass.
        setBorder(new AdjustedBorder(1));
        break;
      case TIME_COLUMN_INDEX:
        Calendar cal = (Calendar)value;
        // timing source 0: server time, 1: local PC time
        if (((PAlarmEntry)entry).getTimingSource() == 0)
            setText(PAlarmUtils.getTimeStamp(cal));
        else if (((PAlarmEntry)entry).getTimingSource() == 1)
            setText(PAlarmUtils.getTimeStamp(cal) + " " + myResourceBundle.getString("PAlarmView.TimeStamp_PcTime_Text"));
        setHorizontalAlignment(SwingConstants.LEFT);
        break;
      case DESCRIPTION_COLUMN_INDEX:
        setText((String) value);
        setHorizontalAlignment(SwingConstants.LEFT);
        break;
      case SOURCE_COLUMN_INDEX:
        setBorder(new AdjustedBorder(0));
        setText((String) value);
        setHorizontalAlignment(SwingConstants.LEFT);
        break;
      default:
        setText((String) value);
        setHorizontalAlignment(SwingConstants.LEFT);
        break;
      }

      //select the row of the current entry again if it is not selected any more.
      if (myCurrentSelectedEntry != null
              && myCurrentSelectedEntry.equals(myAlarmTableModel.getEntry(mySortedAlarmModel.getOriginalIndex(row)))
              && !myAlarmsTable.isRowSelected(row))
      {
        myAlarmsTable.addRowSelectionInterval(row, row);
        myControl.getDetailsViewController().refreshView(myCurrentSelectedEntry);
        if (myHasFocus)
        {
          myControl.alarmSelectionNotify(myCurrentSelectedEntry);
        }
      }

      // Selected rows use white text, inactive alarms grey, and the rest the look-and-feel's
      // normal control text colour.
      if (isSelected)
      {
        setForeground(NetLookAndFeel.getWhite());
      }
      else if (!myActive)
      {
        setForeground(myGreyColor);
      }
      else
      {
        setForeground(NetLookAndFeel.getControlInfo());
      }

      return this;
    }

    protected void paintComponent(Graphics g)
    {
      super.paintComponent(g);

      Color[] stripe = getStripeColors();
      if (stripe != null)
      {
        // Painted over the cell's left 10 pixels after the normal painting.
        GradientUtils.drawVerticalGradient(this, g, stripe, 0, 0, 10, getHeight() - 1);
      }
    }

    private Color[] getStripeColors()
    {
      // An inactive alarm always gets the cleared stripe in the severity column. Active rows use
      // the stripe for their severity.
      if (!myActive && myColumn == SEVERITY_COLUMN_INDEX)
      {
        return CLEARED_STRIPE;
      }

      switch (mySeverity)
      {
      case 0:
        return WARNING_STRIPE;
      case 1:
        return MINOR_STRIPE;
      case 2:
        return MAJOR_STRIPE;
      case 3:
        return CRITICAL_STRIPE;
      default:
        return null;
      }
    }

    /**
     * The transient case applies only to severity 0 and wins over active or cleared. Otherwise an
     * active alarm shows its toggling or normal icon, a cleared one shows the cleared icon, and
     * the severity text is kept.
     */
    private void setSuitableIcon(int severity, boolean isActive, boolean isTransient,
        boolean isToggling)
    {
      switch (severity)
      {
      case 0:
        if (isTransient)
        {
          setIcon(myTransientIcon);
          setText(myTransientText);
          break;
        }
        if (isActive)
        {
          setIcon(isToggling ? myWarningTogglingIcon : myWarningIcon);
        }
        else
        {
          setIcon(myClearedAlarmIcon);
        }
        setText(myWarningText);
        break;
      case 1:
        if (isActive)
        {
          setIcon(isToggling ? myMinorTogglingIcon : myMinorIcon);
        }
        else
        {
          setIcon(myClearedAlarmIcon);
        }
        setText(myMinorText);
        break;
      case 2:
        if (isActive)
        {
          setIcon(isToggling ? myMajorTogglingIcon : myMajorIcon);
        }
        else
        {
          setIcon(myClearedAlarmIcon);
        }
        setText(myMajorText);
        break;
      case 3:
        if (isActive)
        {
          setIcon(isToggling ? myCriticalTogglingIcon : myCriticalIcon);
        }
        else
        {
          setIcon(myClearedAlarmIcon);
        }
        setText(myCriticalText);
        break;
      default:
        break;
      }
    }

    /**
     * Width = widest of the five severity labels plus the warning icon width. This is compared
     * with the header text plus the sort icon plus 8, and 13 is added. Example: label 60 and icon
     * 16 give 76; header 50 + 10 + 8 = 68; the result is 76 + 13 = 89.
     */
    protected int countSeverityColumnMaxWidth()
    {
      int width = Math.max(myTable.getGraphics().getFontMetrics().stringWidth(
          myResourceBundle.getString("Common.MajorError_Text")),
          myTable.getGraphics().getFontMetrics().stringWidth(
              myResourceBundle.getString("Common.MinorError_Text")));
      width = Math.max(width, myTable.getGraphics().getFontMetrics().stringWidth(
          myResourceBundle.getString("Common.CriticalError_Text")));
      width = Math.max(width, myTable.getGraphics().getFontMetrics().stringWidth(
          myResourceBundle.getString("Common.WarningError_Text")));
      width = Math.max(width,myTable.getGraphics().getFontMetrics().stringWidth(
          myResourceBundle.getString("PAlarmView.Transient_Text")));
      width += myResourceBundle.getImageIcon("WarningAlarm_Icon").getIconWidth();
      width = Math.max(width,myTable.getGraphics().getFontMetrics().stringWidth(
          myResourceBundle.getString("PAlarmView.Column.Severity_Text")) +
          myResourceBundle.getImageIcon("PAlarmView.SortAscending_Icon").getIconWidth() + 4 + 4);
      return width + 13;
    }
  }

  /**
   * The string converter used to display dates in filtering table.
   *
   */
  private class CalendarDateStringConverter extends StringConverter
  {
    /**
     * The time column is rendered as the timestamp followed by the PC-time text, and filters match
     * that. Other columns use toString, and null becomes an empty string.
     */
    public String toString(Object value, int rowIndex, int columnIndex, TableModel model)
    {
      if (columnIndex == TIME_COLUMN_INDEX)
      {
        Calendar cal = (Calendar) value;
        return  (PAlarmUtils.getTimeStamp(cal) + " " + myResourceBundle.getString("PAlarmView.TimeStamp_PcTime_Text"));
      }
      return (value != null) ? value.toString() : "";
    }
  }

  /**
   * Draws the focus outline of a cell, starting at the given x coordinate.
   *
   */
  private class AdjustedBorder extends BaseBorder
  {
    /**
     * Left x at which the focus rectangle starts.
     */
    private int xCoord;

    public AdjustedBorder(int x)
    {
      // Insets of 1 above and below and 4 left and right.
      super(1, 4, 1, 4);
      xCoord = x;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
      JComponent jComp = (JComponent)c;
      boolean focused = Boolean.TRUE.equals(jComp.getClientProperty("Table.hasFocus"));
      // Paints only when the renderer's "Table.hasFocus" client property is TRUE, drawing a
      // rectangle in the look-and-feel focus colour.
      if ( focused )
      {
        Object oldAa = NetUtils.antiAliasingOn(g);
        Color outline = UIManager.getColor("Table.editorBorder");
        Shape rect = new Rectangle(xCoord, 0, c.getWidth() - 2, c.getHeight() - 1);

        outline = NetLookAndFeel.getFocusColor();

        g.setColor(outline);

        ((Graphics2D) g).draw(rect);

        // Restores the previous antialiasing hint so later painting with the same Graphics is
        // unaffected.
        NetUtils.setAntialiasing(g, oldAa);
      }
    }
  }
}
