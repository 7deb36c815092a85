package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.frameworks.alarm.PAlarmUtils;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.PBorderFactory;
import com.nokia.widgets.buttons.PHelpButton;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.labels.PStaticLabel;
import com.nokia.widgets.layout.ExtendedGridBagConstraints;
import com.nokia.widgets.layout.RowAlignLayout;
import com.nokia.widgets.text.TimeZoneFormatter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * View component for details panel.
 *
 */
public class PAlarmDetailsView extends JPanel {

  /**
   * Resource bundle for message resources
   */
  private ResourceBundle myResourceBundle;

  /**
   * label that shows alarm code and scope.
   */
  protected PStaticLabel myCodeValue;
  /**
   * label that shows status of the alarm (ACTIVATED/CLEARED)
   */
  protected PStaticLabel myStatusValue;
  /**
   * label that show first occurrence time
   */
  protected PLabel myStartedLabel;
  protected PStaticLabel myStartedValue;
  /**
   * label that show clear time
   */
  protected PLabel myClearedLabel;
  protected PStaticLabel myClearedValue;
  /**
   * Help button
   */
  protected PHelpButton myHelpButton;
  /**
   * Source button
   */
  protected JButton mySourceButton;
  /**
   * Controller that will be notified about Source/Help requests.
   */
  private PAlarmDetailsController myController;

  /**
   * AlarmEntry that corresponds to currently selected Alarm
   */
  private PAlarmEntry myAlarmEntry;
  /**
   * Details panel
   */
  private JPanel myDetailsPanel;
  /**
   * Scroll pane
   */
  private JScrollPane myScrollPane;
  /**
   * Flag that stores visibility of Source button.
   */
  private boolean myShowSourceVisible;
  /**
   * labels for additional alarm information shown to the user.
   */
  protected PLabel myAddtionalInfoTitleLabel;
  protected PStaticLabel myAdditionalInfoText;

  /**
   * Construct.
   *
   * @param controller to notify about source/help buttons presses.
   */
  public PAlarmDetailsView(PAlarmDetailsController controller) {
    // save controller.
    myController = controller;

    // The bundle is looked up by this object's runtime class, so a subclass gets its own bundle
    // and must supply every key this class reads.
    myResourceBundle = I18n.getI18n().getBundle(this.getClass());
    // create labels to display their information
    myStatusValue = new PStaticLabel();
    myStartedLabel = new PLabel();
    myStartedValue = new PStaticLabel();
    myClearedLabel = new PLabel();
    myClearedValue = new PStaticLabel();
    myCodeValue = new PStaticLabel();
    myAddtionalInfoTitleLabel = new PLabel();
    myAdditionalInfoText = new PStaticLabel();

    myHelpButton = new PHelpButton();
    mySourceButton = new JButton();

    // buildUI runs after all labels and buttons exist, because it configures and lays out these
    // same instances.
    buildUI();
  }

  /**
   * Refresh complete view to show details of <code>PAlarmEntry</code> on panel.
   *
   * @param alarm to display details of
   */
  public void refreshView(PAlarmEntry alarm) {
    // The entry is stored even when null, so the Help listener then passes null to the controller.
    myAlarmEntry = alarm;
    // Null resets the view instead of showing details; the controller is told only about non-null
    // alarms.
    if (null != alarm) {
      // Tell controller about this change
      myController.changeAlarmDetailsView(alarm);

      // populate the main text labels
      myCodeValue.setText(alarm.getAlarmCode() + " " + alarm.getAlarmScope());

      // The transient state is checked before active/cleared, so a transient alarm never shows as
      // Active or Cleared.
      if (alarm.isAlarmTransient()) {
        myStatusValue.setText(myResourceBundle.getString("PAlarmView.Transient_Text"));
      } else {
        myStatusValue.setText(alarm.isActive() ? myResourceBundle.getString("Common.Active_Text")
                                               : myResourceBundle.getString("PAlarmDetailsView.Cleared_Text"));
      }
      myStartedValue.setText(getFormattedTime(alarm.getTime()));
      // Active alarms have no clear time
      if (alarm.isActive()) {
        // Active alarms have no clear time, so the cleared value is emptied rather than left from
        // a previously shown alarm.
        myClearedValue.setText("");
      } else {
        myClearedValue.setText(getFormattedTime(alarm.getClearTime()));
      }
      myHelpButton.setEnabled(true);
      repaint();

    } else {
      // Resetting also disables the Source button, while its visibility is restored from the flag
      // just below.
      resetViewToDefault();
    }

    // setup Source button
    mySourceButton.setVisible(myShowSourceVisible);

    // We need to re-set preferred size of the horizontal scroll pane so it supply correct messages to
    // horizontal scroll bar.
    // Obtain detail view's preferred size and apply it as Scroll pane size.
    // This forces extension of the area width.
    myDetailsPanel.revalidate();
    // Width comes from the revalidated details panel, plus the vertical scroll bar width when
    // shown, so the content fits without a horizontal scroll bar. Example: a 300 px panel with a
    // 15 px bar gives a preferred width of 315.
    int width = myDetailsPanel.getPreferredSize().width;
    JScrollBar verticalScrollBar = myScrollPane.getVerticalScrollBar();
    if (verticalScrollBar.isVisible()) {
      width += verticalScrollBar.getWidth();
    }
    // The height stays at 25 as in buildUI; only the width follows the content.
    myScrollPane.setPreferredSize(new Dimension(width, 25));

    repaint();
  }

  /**
   * reset the status view to its defaults.
   */
  public void resetViewToDefault() {
    myStatusValue.setText("");
    myCodeValue.setText("");
    myStartedValue.setText("");
    myClearedValue.setText("");
    // The additional info text is not cleared here and keeps its previous value.
    setShowSourceEnabled(false);
    myHelpButton.setEnabled(false);
    repaint();
  }

  /**
   * Dispose
   */
  public void disposeWindow() {
    // The button listeners check for a null controller, so presses after dispose are ignored.
    myController = null;
  }

  /**
   * Method that shows/hides "Source" button on details view.
   *
   * @param show if <code>true</code> Source button will be shown on Detail's view, if <code>false</code> button will not be shown on details panel.
   */
  public void setShowSourceVisible(boolean show) {
    // The flag is kept separately because refreshView reapplies it on every refresh.
    myShowSourceVisible = show;
    mySourceButton.setVisible(show);
  }

  /**
   * Method that enables/disables "Source" button on details view.
   *
   * @param enable if <code>true</code> Source button will be enabled view, if <code>false</code> button will be disabled on details panel.
   */
  public void setShowSourceEnabled(boolean enable) {
    mySourceButton.setEnabled(enable);
    mySourceButton.setToolTipText(myResourceBundle.getString(enable ? "PAlarmDetailsView.SourceEnabled_ToolTipText"
                                                                    : "PAlarmDetailsView.SourceDisabled_ToolTipText"));
  }

  /***********
   * Nested methods to support UI creation
   ***********/

  /**
   * Method to create header and start of details view.
   */
  protected void buildUI() {
    // main panels
    setLayout(new BorderLayout());

    // Create and setup main panel of details view.
    // Main panel will contain Detail's panel and Button panel.
    JPanel detailsPanel = new JPanel();
    detailsPanel.setLayout(new BorderLayout());

    // create Detail's panel that the scroll pane will scroll
    myDetailsPanel = createDetailsArea();

    // Add spacer component to occupy all available space if necessary.
    addGhostPanel(myDetailsPanel);

    // create and configure scroll instance.
    myScrollPane = new JScrollPane(myDetailsPanel);
    myScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
    // An initial preferred size is needed before refreshView first recomputes the width from the
    // content.
    myScrollPane.setPreferredSize(new Dimension(150, 25)); // Set arbitrary size to properly initialize scroll pane.
    myScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    myScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    detailsPanel.add(myScrollPane, BorderLayout.CENTER);

    // Create and add button panel on south side of alarm details view.
    detailsPanel.add(createButtonPanel(), BorderLayout.SOUTH);
    add(detailsPanel);
  }

  /**
   * Set parent controller
   *
   * @param parent component to set as parent
   */
  protected void setParentController(PAlarmDetailsController parent) {
    myController = parent;
  }

  /**
   * build and returns a Jpanel that contains the help and source buttons.
   *
   * @return <CODE>JPanel</CODE> JPanel containing the buttons used by the details view.
   */
  protected JPanel createButtonPanel() {
    JPanel buttonPanel = new JPanel(new RowAlignLayout());

    // Help forwards the current entry even when it is null; the button is enabled only after a
    // non-null refresh.
    myHelpButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        if (null != myController) {
          myController.helpRequested(myAlarmEntry);
        }
      }
    });
    // The property is set before updateUI so the refreshed UI delegate sees it.
    myHelpButton.putClientProperty("helpListenerSet", false);
    myHelpButton.updateUI();
    myHelpButton.setToolTipText(myResourceBundle.getString("PAlarmDetailsView.Help_ToolTipText"));
    myHelpButton.setEnabled(false);
    buttonPanel.add(myHelpButton);

    mySourceButton.setName("PAlarmDetailsView.SourceButton");
    mySourceButton.setText(myResourceBundle.getString("PAlarmDetailsView.Source_Text"));
    mySourceButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Source needs both an alarm and a controller; otherwise the press is ignored.
        if (null != myAlarmEntry && null != myController) {
          myController.alarmSourceRequest(myAlarmEntry);
        }
      }
    });
    // Tooltip and enabled state are set together, so the tooltip always matches the enabled state.
    setShowSourceEnabled(false); // Disabled by default.
    setShowSourceVisible(false); // Hidden by default.
    buttonPanel.add(mySourceButton, BorderLayout.WEST);
    buttonPanel.putClientProperty("panelType", ClientProperties.PANEL_BUTTONAREA_BACKGROUND);
    buttonPanel.setBorder(PBorderFactory.getButtonBarBorder());
    return buttonPanel;
  }

  /**
   * Create Details view as JPanel. Create only UI, no text is filled.
   *
   * @return details panel
   */
  protected JPanel createDetailsArea() {
    JPanel details = new JPanel();
    details.setLayout(new GridBagLayout());
    ExtendedGridBagConstraints constraints = new ExtendedGridBagConstraints();
    // Each value label sits in column 1 with weightx 1.0 and horizontal fill, so it takes the
    // spare width; the caption labels in column 0 have weight 0.
    details.putClientProperty("visibleLowerEdge", false);

    // Create top title for details view
    PLabel detailsViewTitle = PLabel.createHeader();
    detailsViewTitle.setText(myResourceBundle.getString("PAlarmDetailsView.Details_Text"));
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.anchor = ExtendedGridBagConstraints.NORTHWEST;
    constraints.fill = ExtendedGridBagConstraints.NONE;
    constraints.insets = new Insets(20, 22, 12, 0);
    details.add(detailsViewTitle, constraints);

    // Alarm status label
    PLabel statusLabel = new PLabel();
    statusLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
    statusLabel.setText(myResourceBundle.getString("PAlarmDetailsView.AlarmStatus_Text"));
    constraints.nextRow();
    constraints.weightx = 0.0;
    constraints.insets = new Insets(0, 22, 0, 0);
    details.add(statusLabel, constraints);

    // Alarm status value label
    myStatusValue.setAutoTooltipEnabled(true);
    constraints.nextColumn();
    constraints.weightx = 1.0;
    constraints.fill = ExtendedGridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 5, 0, 12);
    details.add(myStatusValue, constraints);

    // Alarm started label
    myStartedLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
    myStartedLabel.setText(myResourceBundle.getString("PAlarmDetailsView.AlarmStarted_Text"));
    constraints.nextRow();
    constraints.weightx = 0.0;
    constraints.fill = ExtendedGridBagConstraints.NONE;
    constraints.insets = new Insets(0, 22, 0, 0);
    details.add(myStartedLabel, constraints);

    // Alarm started value label
    myStartedValue.setAutoTooltipEnabled(true);
    constraints.nextColumn();
    constraints.weightx = 1.0;
    constraints.fill = ExtendedGridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 5, 0, 12);
    details.add(myStartedValue, constraints);

    // Alarm cleared label
    myClearedLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
    myClearedLabel.setText(myResourceBundle.getString("PAlarmDetailsView.AlarmCleared_Text"));
    constraints.nextRow();
    constraints.weightx = 0.0;
    constraints.fill = ExtendedGridBagConstraints.NONE;
    constraints.insets = new Insets(0, 22, 0, 0);
    details.add(myClearedLabel, constraints);

    // Alarm cleared value label
    myClearedValue.setAutoTooltipEnabled(true);
    constraints.nextColumn();
    constraints.weightx = 1.0;
    constraints.fill = ExtendedGridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 5, 0, 12);
    details.add(myClearedValue, constraints);

    // add "reported alarm" title
    PLabel reportedAlarm = PLabel.createSubHeader();
    constraints.insets = new Insets(12, 22, 0, 0);
    // From here on, rows span both columns. This gridwidth is not reset for the rows that follow.
    constraints.gridwidth = 2;
    reportedAlarm.setText(myResourceBundle.getString("PAlarmDetailsView.ReportedAlarm_Text"));
    constraints.nextRow();
    details.add(reportedAlarm, constraints);

    // reported alarm code and scope
    myCodeValue.setAutoTooltipEnabled(true);
    constraints.nextRow();
    constraints.weightx = 1.0;
    constraints.insets = new Insets(0, 22, 0, 12);
    details.add(myCodeValue, constraints);

    // additional text
    myAdditionalInfoText.setAutoTooltipEnabled(true);
    constraints.nextRow();
    constraints.weightx = 1.0;
    // The left inset is 9 here rather than the 22 used by the other rows.
    constraints.insets = new Insets(0, 9, 0, 12);
    details.add(myAdditionalInfoText, constraints);

    return details;
  }

  /**
   * extracted from details panel to aid extending classes.
   *
   * @param panel add panel to add ghost panel to
   */
  protected void addGhostPanel(JPanel panel) {
    GridBagConstraints constraints = new GridBagConstraints();
    JPanel ghostPanel = new JPanel();
    ghostPanel.setOpaque(false);
    constraints.gridx = 0;
    // RELATIVE places the ghost panel below the last row added. It takes all extra height (weighty
    // 1.0), which pushes the detail rows to the top. It must be added after createDetailsArea.
    constraints.gridy = GridBagConstraints.RELATIVE;
    constraints.gridwidth = 2;
    constraints.gridheight = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(0, 0, 0, 0);
    panel.add(ghostPanel, constraints);
  }

  /**
   * Method that checks whether Source button is visible and returns Button visibility status.
   *
   * @return <code>true</code> if Source button is visible on Detail's view.
   */
  protected boolean isShowSourceVisible() {
    return mySourceButton.isVisible();
  }

  /**
   * Method that checks whether Source button is enabled and returns Button enable status.
   *
   * @return <code>true</code> if Source button is enabled on Detail's view.
   */
  protected boolean isShowSourceEnabled() {
    return mySourceButton.isEnabled();
  }

  /**
   * Method that formats date time as a time stamp followed by its GMT offset.
   *
   * @param cal <code>java.util.Calendar</code> contains time to format.
   * @return formatted String
   */
  private String getFormattedTime(Calendar cal) {
    return PAlarmUtils.getTimeStamp(cal) + " " + TimeZoneFormatter.formatGMTText(cal);
  }
}
