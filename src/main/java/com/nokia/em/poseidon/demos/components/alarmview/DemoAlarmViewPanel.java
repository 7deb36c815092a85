/*
 * Builds a Swing demo panel that raises, broadcasts, clears and filters alarms through an alarm
 * service and shows them in an alarm view taken from a view service. The constructor builds the
 * control rows and places them in the top half of a vertical split pane, then calls init. init
 * fetches both services from the runtime, puts the alarm view in the bottom half, registers this
 * panel as broadcast and GUI listener, and starts a timer that fires one of the four raise buttons
 * at random on each tick. The button actions, the slider and the timer all share the service
 * fields and myTimer that init sets, so they can only work once init has run. The custom-alarm row
 * keeps the alarm it last raised in myLatestAlarm, and the clear-latest button reads it from
 * there.
 */
package com.nokia.em.poseidon.demos.components.alarmview;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.frameworks.alarm.PAlarmUtils;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.services.alarms.PAlarmBroadcastListener;
import com.nokia.em.poseidon.services.alarms.PAlarmService;
import com.nokia.em.poseidon.services.alarmsview.PAlarmDetailsView;
import com.nokia.em.poseidon.services.alarmsview.PAlarmGuiListener;
import com.nokia.em.poseidon.services.alarmsview.PAlarmView;
import com.nokia.em.poseidon.services.alarmsview.PAlarmViewService;
import com.nokia.em.poseidon.services.alarmsview.PFilteringCriteria;
import com.nokia.widgets.layout.PVerticalLayout;
import com.nokia.widgets.text.TextFieldFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This app  example demonstrates how to
 * <ul>
 * <li>Init PAlarmUtils class</li>
 * <li>Create PAlarmEntry objects</li>
 * <li>Raise and Send broadcast alarms using PAlarmService</li>
 * <li>Clear Alarms using PAlarmService</li>
 * <li>Subscribe to alarm changes through PAlarmService</li>
 * <li>Publish alarms to the PAlarmViewService</li>
 * <li>Subscribe to the Broadcast Alarms through PAlarmService</li>
 * <li>Get the Alarm View component from PAlarmViewService and place it in the app</li>
 * <li>Listen to Alarm View events through PAlarmGuiListener</li>
 * <li>Filter alarms through PAlarmViewService</li>
 * <li>Add/Remove Components from Alarm View</li>
 * <li>Show/Enable Showsource button</li>
 * <li>Set the application default path for saving alarms</li>
 * <li>Save alarms to a file</li> 
 * <li>Print Alarms</li>
 * <li>Set the Site Name</li>
 * <li>Create and set a PAlarmDetailsView to the Alarm View</li>
 * </ul>
 */
public class DemoAlarmViewPanel extends JPanel implements PAlarmBroadcastListener,
                                                          PAlarmGuiListener {
  /**
   * Holds the control rows on top; init puts the alarm view in the bottom half.
   */
  private JSplitPane mySplitPane;
  /**
   * Both service fields are set in init, and every button action dereferences them.
   */
  private PAlarmService myAlarmService;
  private PAlarmViewService myAlarmViewService;
  /**
   * The show-source, enable-source and enable-view flags each start false, and each click passes
   * the current value to the view service before inverting it.
   */
  private boolean mySourceVisible;
  private boolean mySourceEnabled;
  private boolean myViewEnabled;
  /**
   * The four raise buttons are kept as fields so that the timer listener in init can run their
   * actions directly.
   */
  private JButton myRaiseCritical;
  private JButton myRaiseMajor;
  private JButton myRaiseMinor;
  private JButton myRaiseWarning;
  /**
   * Created and started in init, stopped or restarted by the toggle button, with its delay set
   * from the slider.
   */
  private Timer myTimer;
  /**
   * The alarm most recently raised from the custom row; it stays null until that row is used.
   */
  private PAlarmEntry myLatestAlarm;

  /**
   * Every component is created first and stacked into the top of the split pane, and init comes
   * last, so mySplitPane exists before the alarm view is put into its bottom half.
   */
  public DemoAlarmViewPanel() {
    setLayout(new BorderLayout());
    mySplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    // A resize weight of 0.5 gives each half of the split pane an equal share of any extra space
    // when the panel is resized.
    mySplitPane.setResizeWeight(0.5);
    mySplitPane.setDividerLocation(0.5);
    
    add(mySplitPane, BorderLayout.CENTER);
    
    
    
    //We create alarm raising button, then
    // the program will do auto generation of alarms and broadcasted alarm
    //example communication
    myRaiseCritical = new JButton(new AbstractAction("Raise Critical") {
      public void actionPerformed(ActionEvent e) {
        // The four raise buttons use first arguments 3, 2, 1 and 0 with codes 1001 to 1004; these
        // are the same severity values that the combo box indices produce in the custom row.
        PAlarmEntry alarm = new PAlarmEntry(3,
                                            1001,
                                            Calendar.getInstance(),
                                            "My Critical Alarm",
                                            "My Network Element",
                                            "MyApplication",
                                            true);
        alarm.setHelpRequestId("MY_CRITICAL_ALARM");
        alarm.setAlarmScope("CRITICAL ALARM");
        myAlarmService.raiseAlarm(alarm);
      }
    });
    myRaiseMajor = new JButton(new AbstractAction("Raise Major") {
      public void actionPerformed(ActionEvent e) {
        PAlarmEntry alarm = new PAlarmEntry(2,
                                            1002,
                                            Calendar.getInstance(),
                                            "My Major Alarm",
                                            "My Network Element",
                                            "MyApplication",
                                            true);
        alarm.setHelpRequestId("MY_MAJOR_ALARM");
        alarm.setAlarmScope("MAJOR ALARM");
        myAlarmService.raiseAlarm(alarm);
      }
    });
    myRaiseMinor = new JButton(new AbstractAction("Raise Minor") {
      public void actionPerformed(ActionEvent e) {
        PAlarmEntry alarm = new PAlarmEntry(1,
                                            1003,
                                            Calendar.getInstance(),
                                            "My Minor Alarm",
                                            "My Network Element",
                                            "MyApplication",
                                            true);
        // Unlike the other three raise buttons, the minor alarm sets no scope.
        alarm.setHelpRequestId("MY_MINOR_ALARM");
        myAlarmService.raiseAlarm(alarm);
      }
    });
    
    myRaiseWarning = new JButton(new AbstractAction("Raise Warning") {
      public void actionPerformed(ActionEvent e) {
        PAlarmEntry alarm = new PAlarmEntry(0,
                                            1004,
                                            Calendar.getInstance(),
                                            "My Warning Alarm",
                                            "My Network Element",
                                            "MyApplication",
                                            true);
        alarm.setHelpRequestId("MY_WARNING_ALARM");
        alarm.setAlarmScope("SERIOUS WARINING");
        // CustomAction has only a no-argument constructor, so each action gets its label through
        // Action.NAME, and both actions print the same line when run.
        Action action = new CustomAction();
        action.putValue(Action.NAME, "Specific action");
        alarm.addSpecificAction(action);
        Action action2 = new CustomAction();
        action2.putValue(Action.NAME, "Second specific action");
        alarm.addSpecificAction(action2);
        
        alarm.setAlarmToggling(true);
        
        myAlarmService.raiseAlarm(alarm);
      }
    });
    
    //Now we create the Broadcast Alarm button, which will allow us to send alarms between
    // different applications.
    
    JButton broadcastAlarm = new JButton(new AbstractAction("Broadcast Alarm") {
      public void actionPerformed(ActionEvent e) {
        // This goes through broadcastAlarm rather than raiseAlarm, and its source is "My Network
        // Element", so if it is delivered to alarmReceived here it takes the ignore-dialog branch.
        PAlarmEntry alarm = new PAlarmEntry(0,
                                            1,
                                            Calendar.getInstance(),
                                            "My Broadcast Alarm",
                                            "My Network Element",
                                            "MyApplication",
                                            true);
        alarm.setHelpRequestId("MY_BROADCAST_ALARM");
        myAlarmService.broadcastAlarm(alarm);
      }
    });
    
    JButton clearAllAlarms = new JButton(new AbstractAction("Clear All Alarms") {
      public void actionPerformed(ActionEvent e) {
        // Clears by application name, and every alarm built in this panel carries "MyApplication".
        myAlarmService.clearAlarms("MyApplication");
      }
    });
    
    JButton print = new JButton(new AbstractAction("Print Alarms") {
      public void actionPerformed(ActionEvent e) {
        myAlarmViewService.printAlarms();
      }
    });
    
    JButton dateFormat = new JButton(new AbstractAction("Get Date Format") {
      public void actionPerformed(ActionEvent e) {
        // Shows the time held by the date format's calendar, not the format pattern itself.
        String s =
          myAlarmViewService.getAlarmDateFormat().getCalendar().getTime().toString();
        JOptionPane.showMessageDialog(mySplitPane, s);
      }
    });
    
    JButton save = new JButton(new AbstractAction("Save Alarms") {
      public void actionPerformed(ActionEvent e) {
        myAlarmViewService.saveAlarms();
      }
    });
    
    JButton filterWarnings = new JButton(new AbstractAction("Filter Warnings") {
      public void actionPerformed(ActionEvent e) {
        // Reads the current filtered flag and passes its negation, so each click flips the warning
        // setting; the minor, major and critical buttons below do the same for their severities.
        boolean b = !myAlarmViewService.getFilteringCriteria().isWarningsFiltered();
        myAlarmViewService.showWarnings(b);
      }
    });
    
    JButton filterMinor = new JButton(new AbstractAction("Filter Minor") {
      public void actionPerformed(ActionEvent e) {
        boolean b = !myAlarmViewService.getFilteringCriteria().isMinorAlarmsFiltered();
        myAlarmViewService.showMinorAlarms(b);
      }
    });

    JButton filterMajor = new JButton(new AbstractAction("Filter Major") {
      public void actionPerformed(ActionEvent e) {
        boolean b = !myAlarmViewService.getFilteringCriteria().isMajorAlarmsFiltered();
        myAlarmViewService.showMajorAlarms(b);
      }
    });
    
    JButton filterCritical = new JButton(new AbstractAction("Filter Critical") {
      public void actionPerformed(ActionEvent e) {
        boolean b = !myAlarmViewService.getFilteringCriteria().isCriticalAlarmsFiltered();
        myAlarmViewService.showCriticalAlarms(b);
      }
    });
    
    JButton filterHistory = new JButton(new AbstractAction("Filter History") {
      public void actionPerformed(ActionEvent e) {
        boolean b = myAlarmViewService.getFilteringCriteria().isAlarmHistoryFiltered();
        myAlarmViewService.showHistory(b);
      }
    });
    
    JButton addComponent = new JButton(new AbstractAction("Add Component") {
      public void actionPerformed(ActionEvent e) {
        // Every click builds a new button from a fresh action, so repeated clicks add one more
        // header button each time.
        JButton button = new JButton(getCustomComponentAction());
        myAlarmViewService.addComponentToHeader(button);
      }
    });
    
    JButton removeComponent = new JButton(new AbstractAction("Remove Components") {
      public void actionPerformed(ActionEvent e) {
        myAlarmViewService.removeComponentsFromHeader();
      }
    });
    
    JButton showSource = new JButton(new AbstractAction("Show Source") {
      public void actionPerformed(ActionEvent e) {
        myAlarmViewService.setShowSourceVisible(mySourceVisible);
        mySourceVisible = !mySourceVisible;
      }
    });
    
    JButton enableSource = new JButton(new AbstractAction("Enable Source") {
      public void actionPerformed(ActionEvent e) {
        myAlarmViewService.setShowSourceEnabled(mySourceEnabled);
        mySourceEnabled = !mySourceEnabled;
      }
    });
    
    JButton setDefaultSavingPath = new JButton(new AbstractAction("Default Path") {
      public void actionPerformed(ActionEvent e) {
        myAlarmViewService.setDefaultSavingPath("c:\\temp\\");
        JOptionPane.showMessageDialog(mySplitPane, "Path set to c:\\temp\\");
      }
    });
    
    JButton enableAlarmView = new JButton(new AbstractAction("Enable Alarm View") {
      public void actionPerformed(ActionEvent e) {
        myAlarmViewService.enableAlarmView(myViewEnabled);
        myViewEnabled = !myViewEnabled;
      }
    });
    
    JButton clearAlarmSelection = new JButton(new AbstractAction("Clear Selection") {
      public void actionPerformed(ActionEvent e) {
        myAlarmViewService.clearAlarmSelection();
      }
    });
    
    JButton siteName = new JButton(new AbstractAction("Set Site") {
      public void actionPerformed(ActionEvent e) {
        myAlarmViewService.setSiteName("TestSite");
        JOptionPane.showMessageDialog(mySplitPane, "Site set to TestSite");
      }
    });
    
    JToggleButton timer =
      new JToggleButton(new AbstractAction("Start/Stop alarm generation") {
        public void actionPerformed(ActionEvent e) {
          if (myTimer.isRunning()) {
            myTimer.stop();
          } else {
            myTimer.start();
          }
        }
      });
      // Pressed while the timer runs; the timer is started where it is created.
      timer.setSelected(true);
    
    JButton clearLatestAlarm = new JButton(new AbstractAction("Clear Latest Alarm") {
      public void actionPerformed(ActionEvent e) {
        // Clears only the alarm last raised from the custom row, not alarms from the raise buttons
        // or the timer.
        myAlarmService.clearAlarm(myLatestAlarm);
      }
    });
    
    
    // Range 2 to 2000 ms, starting at 1000, which is the same delay the timer is created with in
    // init.
    final JSlider slider = new JSlider(JSlider.HORIZONTAL, 2, 2000, 1000);
    //Create the label table
    Hashtable ht = new Hashtable();
    ht.put(new Integer(2), new JLabel("0s"));
    ht.put(new Integer(500), new JLabel("0.5s"));
    ht.put(new Integer(1000), new JLabel("1s"));
    ht.put(new Integer(1500), new JLabel("1.5s"));
    ht.put(new Integer(2000), new JLabel("2s"));
    slider.setLabelTable(ht);
    slider.setPaintLabels(true);
    slider.setPaintTicks(true);
    slider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // The slider value becomes the timer delay in milliseconds; the listener only works once
        // init has created myTimer.
        myTimer.setDelay(slider.getValue());
      }
    });
    
    // The order matters: the selected index becomes the alarm severity, from 0 for warning to 3
    // for critical.
    Object[] severities = new Object[] {
      "SEVERITY_WARNING",
      "SEVERITY_MINOR",
      "SEVERITY_MAJOR",
      "SEVERITY_CRITICAL"
    };
    
    final JComboBox severity = new JComboBox(severities);
    
    // The integer field is bounded from 1 to 100000, and its default code is 10000.
    final JTextField code = TextFieldFactory.createIntegerTextField(1, 100000);
    code.setText("10000");
    
    final JTextField desc = new JTextField("My Custom Alarm");
    final JTextField source = new JTextField("My Network Element");
    
    final JCheckBox active = new JCheckBox("Active");
    active.setSelected(true);
    
    JButton raiseCustomAlarm = new JButton(new AbstractAction("Raise Alarm") {
        public void actionPerformed(ActionEvent e) {
          // The index is used directly as the severity, so choosing SEVERITY_MAJOR gives 2, the
          // same value the Raise Major button uses.
          int s = severity.getSelectedIndex();
          long c;
          try {
          // Empty or non-numeric text falls back to 10000, which is the field's initial value.
          c = Long.valueOf(code.getText()).longValue();
          } catch (NumberFormatException exception) {
            c = 10000;
          }

          raiseCustomAlarm(s,c,Calendar.getInstance(),
                           desc.getText(),
                           source.getText(),
                           "MyApplication",active.isSelected());
        }
      });
    
    JPanel panel1 = new JPanel(new FlowLayout());
    panel1.add(clearLatestAlarm);
    panel1.add(clearAllAlarms);
    
    JPanel panel2 = new JPanel(new FlowLayout());
    panel2.add(filterWarnings);
    panel2.add(filterMinor);
    panel2.add(filterMajor);
    panel2.add(filterCritical);
    panel2.add(filterHistory);
    
    JPanel panel3 = new JPanel(new FlowLayout());
    panel3.add(dateFormat);
    
    panel3.add(broadcastAlarm);
    panel3.add(siteName);
    
    JPanel panel4 = new JPanel(new FlowLayout());
    panel4.add(print);
    panel4.add(save);
    
    JPanel panel5 = new JPanel(new FlowLayout());
    panel5.add(addComponent);
    panel5.add(removeComponent);
    panel5.add(showSource);
    panel5.add(enableSource);
    
    JPanel panel6 = new JPanel(new FlowLayout());
    panel6.add(setDefaultSavingPath);
    panel6.add(enableAlarmView);
    panel6.add(clearAlarmSelection);
    
    
    JPanel panel7 = new JPanel(new FlowLayout());
    panel7.add(slider);
    panel7.add(timer);
    
    JPanel panel8 = new JPanel(new FlowLayout());
    panel8.add(new JLabel("Severity:"));
    panel8.add(severity);
    panel8.add(new JLabel("Code:"));
    panel8.add(code);
    panel8.add(new JLabel("Description:"));
    panel8.add(desc);
    panel8.add(new JLabel("Source:"));
    panel8.add(source);
    panel8.add(active);
    
    panel8.add(raiseCustomAlarm);
    
    
    // Rows are stacked top to bottom in the order they are added, and the 25-pixel strut separates
    // the timer row from the filter rows.
    JPanel panel = new JPanel(new PVerticalLayout(2, 10, 0,
                                                  10));
    
    panel.add(panel8);
    panel.add(panel1);
    panel.add(panel7);
    panel.add(Box.createVerticalStrut(25));
    panel.add(panel2);
    panel.add(panel3);
    panel.add(panel4);
    panel.add(panel5);
    panel.add(panel6);
    
    mySplitPane.setTopComponent(panel);
    
    init();
  }
  
  /**
   * Runs once, from the end of the constructor, and must come before any button, slider or timer
   * use, because those dereference the fields set here.
   */
  public void init() {
    //Init Poseidon App level resourcebundle
    PAlarmUtils.setResourceBundle(I18n.getI18n().getBundle(getClass()));
    //Get the Service
    myAlarmService = PoseidonRuntime.getRuntime().getService(PAlarmService.class);
    myAlarmViewService =
        PoseidonRuntime.getRuntime().getService(PAlarmViewService.class);
    //Add the service to the services listeners
    //Listen to the Alarm services changes so we can track alarm changes
    myAlarmService.addAlarmChangeListener(myAlarmViewService);
    PAlarmView view = myAlarmViewService.getAlarmView();
    mySplitPane.setBottomComponent(view);
    // the alarm table's inline filter, with its Show and Clear items in the title bar's menu
    myAlarmViewService.setAlarmsTableInlineFiltering(true);
    // The details view is registered under "MyApplication", the application name that every alarm
    // here is built with.
    PAlarmDetailsView detailsview = new DemoAlarmDetailsView(null);
    myAlarmViewService.setDetailsView("MyApplication", detailsview);
    // The header starts with one custom button, and the Add Component button adds more of the same
    // kind.
    JButton customButton = new JButton(getCustomComponentAction());
    myAlarmViewService.addComponentToHeader(customButton);
    myAlarmViewService.addAlarmListener(
      this); // listens for alarm selection and deselection
    myAlarmService.addAlarmBroadcastListener(this);

    // On each tick this runs one raise button's action with a null event, which those actions
    // never read.
    ActionListener al = new ActionListener() {
        private int counter = 1;

        public void actionPerformed(ActionEvent e) {
          double d = Math.random();
          // Math.random gives a value in [0, 1), and each quarter of that range picks one
          // severity: for example d = 0.6 raises a major alarm and d = 0.1 raises a warning.
          if (d > 0.75) {
            myRaiseCritical.getAction().actionPerformed(null);
          } else if (d > 0.5) {
            myRaiseMajor.getAction().actionPerformed(null);
          } else if (d > 0.25) {
            myRaiseMinor.getAction().actionPerformed(null);
          } else {
            myRaiseWarning.getAction().actionPerformed(null);
          }
          // The counter starts at 1, so it reaches 1000 after 999 ticks and the timer stops
          // itself; the counter is never reset, so after a restart it passes 1000 and the timer
          // keeps running until it is stopped by hand.
          counter++;
          if (counter == 1000) {
            myTimer.stop();
          }
        }
      };

    // The timer is created and started; the toggle button stops and restarts it. Its 1000 ms delay
    // matches the slider's initial value, and the slider changes it later through setDelay.
    myTimer = new Timer(1000, al);
    myTimer.start();
  }
  
  /**
   * Builds the alarm from the row's values, stores it as the latest alarm and then raises it; this
   * is the only place myLatestAlarm is assigned.
   */
  private void raiseCustomAlarm(int severity, long code, Calendar activeTime,
                                String description, String source, String application,
                                boolean activeState) {
    myLatestAlarm = new PAlarmEntry(severity,
                                    code,
                                    activeTime,
                                    description,
                                    source,
                                    application,
                                    activeState);
    myLatestAlarm.setHelpRequestId("MY_CUSTOM_ALARM");
    myAlarmService.raiseAlarm(myLatestAlarm);
  }
  
  /**
   * Each call returns a new action with an icon loaded from the classpath, and the action raises
   * an alarm through the eleven-argument constructor, whose first argument is 0, the value the
   * warning button uses.
   */
  private Action getCustomComponentAction() {
    Action a =
      new AbstractAction(null,
                         new ImageIcon(DemoAlarmViewPanel.class.getResource("/com/nokia/em/poseidon/demos/res/Exit_Normal.gif"))) {
        public void actionPerformed(ActionEvent e) {
          PAlarmEntry alarm = new PAlarmEntry(0,
                                              1,
                                              Calendar.getInstance(),
                                              Calendar.getInstance(),
                                              "My Custom Button Alarm",
                                              "My Custom Button",
                                              "CUSTOM_ALARM",
                                              "MyApplication",
                                              true,
                                              1,
                                              1);
          myAlarmService.raiseAlarm(alarm);
        }
      };
    return a;
  }


  /**
   * this is called when an alarm is broadcasted through PAlarmService.broadcastAlarm
   */
  @Override
  public void alarmReceived(Object alarm) {
    // Only broadcasts whose source is "Real Network Element" are raised locally; any other source
    // gets an information dialog instead, and the cast assumes every broadcast object is a
    // PAlarmEntry.
    if ("Real Network Element".equals(((PAlarmEntry)alarm).getSource())) {
      myAlarmService.raiseAlarm((PAlarmEntry)alarm);
    } else {
      JOptionPane.showMessageDialog(mySplitPane,
                                    "Broadcast alarm received '" + ((PAlarmEntry)alarm).getDescription() +
                                    "' but it's not for this app. Ignoring it.");
    }
  }

  /**
   * if we subscribed for alarms we will get the results back here
   */
  @Override
  public void alarmsReceived(List alarms) {
  }

  /**
   * called when an alarm is selected in the alarm view
   */
  @Override
  public void alarmSelectedNotify(PAlarmEntry alarm) {
    // A null selection is logged without a description.
    if (alarm == null) {
      System.out.println("alarmSelectedNotify");
    } else {
      System.out.println("alarmSelectedNotify: " + alarm.getDescription());
    }
  }

  @Override
  public void alarmDeselectedNotify(PAlarmEntry alarm) {
    // A null deselection is logged without a description, the same way as a selection.
    if (alarm == null) {
      System.out.println("alarmDeselectedNotify");
    } else {
      System.out.println("alarmDeselectedNotify: " + alarm.getDescription());
    }
  }

  /**
   * called when showing the alarm history is switched on or off
   */
  @Override
  public void showAlarmHistory(boolean show) {
    // Only logs the new state; the view's filtering is not changed here.
    System.out.println("showAlarmHistory: " + show);
  }

  /**
   * Returns the site name of this demo
   */
  public String getSiteName() {
    // Returns a fixed string, whatever name the Set Site button passed to the view service.
    return "My Site";
  }

  /**
   * called when the user asks to jump from the alarm to its source
   */
  @Override
  public void switchAndHighlightSource(PAlarmEntry alarm) {
    // Only logs the alarm's description; no view is switched here.
    System.out.println("switchAndHighlightSource " + alarm.getDescription());
  }
  
  @Override
  public void filteringCriteriaChangedNofity(PFilteringCriteria criteria) {
    // Only logs the change; the criteria argument is not read.
    System.out.println("filteringCriteriaChangedNofity");
  }
  
  /**
   * Both specific actions on the warning alarm are instances of this class, and they differ only
   * in the NAME value set when each is created.
   */
  private static class CustomAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
      System.out.println("Alarm specific custom action performed");
    }

  }

}
