/*
 * Checks the alarm table sorter model and the alarm controller. The sorter wraps a
 * PAlarmTableModel: sort(switchDirection, column) picks the sort column, getColumnSortingState
 * reports each column's indicator, and getOriginalIndex maps a view row back to its model row. The
 * controller tests register a PAlarmServiceImpl with the runtime and run on the Swing event
 * thread. There they raise alarms and type into the inline filter fields in the table header,
 * click the title bar menu, and switch between the standard and an application's details view.
 */
package com.nokia.em.poseidon.services.alarmsview;

import static com.nokia.em.poseidon.ComponentLookup.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.services.alarms.PAlarmService;
import com.nokia.em.poseidon.services.alarms.PAlarmServiceImpl;
import com.nokia.widgets.buttons.MenuButton;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PAlarmTableSorterModelTest {

  /**
   * The time is given in milliseconds; every alarm built here belongs to application App, so a
   * test needing another application must change it.
   */
  static PAlarmEntry alarm(long time, int severity, String description) {
    Calendar when = Calendar.getInstance();
    when.setTimeInMillis(time);
    return new PAlarmEntry(severity, 1, when, description, "NE", "App", true);
  }

  @Test
  public void newestFirstThenSeverityAndViewRowsMapToModelRows() {
    PAlarmTableModel model = new PAlarmTableModel(new String[] { "Severity", "Time", "Description", "Source" });
    PAlarmTableSorterModel sorter = new PAlarmTableSorterModel(model);
    // as the alarm view does before any alarm arrives: sort by time keeping the default direction
    sorter.sort(false, 1);
    // Sorting with switchDirection false keeps the default direction for time, which is
    // descending.
    assertEquals(PAlarmTableSorterModel.COLUMN_SORTED_DESCENDING, sorter.getColumnSortingState(1));

    PAlarmEntry oldMinor = alarm(1000, PAlarmEntry.SEVERITY_MINOR, "b");
    PAlarmEntry middle = alarm(2000, PAlarmEntry.SEVERITY_WARNING, "a");
    // This alarm shares time 1000 with oldMinor, so only severity can order the two.
    PAlarmEntry oldCritical = alarm(1000, PAlarmEntry.SEVERITY_CRITICAL, "c");
    PAlarmEntry newest = alarm(3000, PAlarmEntry.SEVERITY_MAJOR, "d");
    model.setContents(Arrays.asList(oldMinor, middle, oldCritical, newest));

    // View row 0 shows model row 3 (time 3000), row 1 model row 1 (2000), row 2 model row 2
    // (critical at 1000) and row 3 model row 0 (minor at 1000).
    assertEquals(3, sorter.getOriginalIndex(0));
    assertEquals(1, sorter.getOriginalIndex(1));
    assertEquals(2, sorter.getOriginalIndex(2));
    assertEquals(0, sorter.getOriginalIndex(3));
    // Column 2 is Description, so view row 2 shows the critical alarm's text c.
    assertEquals("c", sorter.getValueAt(2, 2));
    assertEquals(Arrays.asList(newest, middle, oldCritical, oldMinor), sorter.getSortedAlarms());
  }

  @Test
  public void headerClicksMoveTheSortIndicator() {
    PAlarmTableSorterModel sorter = new PAlarmTableSorterModel(
        new PAlarmTableModel(new String[] { "Severity", "Time", "Description", "Source" }));
    // a header click sorts with switchDirection: a new column starts ascending, the same one turns
    sorter.sort(true, 0);
    assertEquals(PAlarmTableSorterModel.COLUMN_SORTED_ASCENDING, sorter.getColumnSortingState(0));
    // Only the sorted column carries an indicator; the others report not sorted.
    assertEquals(PAlarmTableSorterModel.COLUMN_NOT_SORTED, sorter.getColumnSortingState(1));
    sorter.sort(true, 2);
    assertEquals(PAlarmTableSorterModel.COLUMN_SORTED_ASCENDING, sorter.getColumnSortingState(2));
    // A second click on column 2 turns its direction from ascending to descending.
    sorter.sort(true, 2);
    assertEquals(PAlarmTableSorterModel.COLUMN_SORTED_DESCENDING, sorter.getColumnSortingState(2));
  }

  @Test
  public void inlineFilterKeepsTheAlarmsWhoseTextHoldsTheTypedText() throws Exception {
    final PAlarmServiceImpl service = new PAlarmServiceImpl();
    PoseidonRuntime.getRuntime().addService(service, PAlarmService.class.getName(), true);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        PAlarmController controller = new PAlarmController();
        controller.start();
        service.addAlarmChangeListener(controller);
        // Inline filtering is switched on before any alarm is raised.
        controller.setAlarmsTableInlineFiltering(true);
        service.raiseAlarm(alarm(1000, PAlarmEntry.SEVERITY_MINOR, "Fan failure"));
        service.raiseAlarm(alarm(2000, PAlarmEntry.SEVERITY_MAJOR, "Power loss"));
        service.raiseAlarm(alarm(3000, PAlarmEntry.SEVERITY_CRITICAL, "Link down"));
        JTable table = find(controller.getAlarmView(), JTable.class);
        // the title bar's menu: "Show filter", "Clear filter"
        Container menu = find(controller.getAlarmView(), MenuButton.class).getPopupMenu();

        // fields for time, description and source; the severity column has none
        assertEquals(3, filterFields(table).size());
        // Field 1 filters the description column; POWER matching Power loss shows the match
        // ignores case.
        filterFields(table).get(1).setText("POWER");
        assertEquals(1, table.getRowCount());
        assertEquals("Power loss", table.getValueAt(0, 2));

        ((JMenuItem) menu.getComponent(1)).doClick();
        // After the second menu item is clicked, all three alarms show again.
        assertEquals(3, table.getRowCount());
        filterFields(table).get(1).setText("link");
        ((JMenuItem) menu.getComponent(0)).doClick();
        // After the first menu item is clicked, the header holds no filter fields and the typed
        // link no longer filters rows.
        assertEquals(0, filterFields(table).size());
        assertEquals(3, table.getRowCount());
      }
    });
  }

  @Test
  public void anApplicationsDetailsViewShowsOnlyForItsOwnAlarms() throws Exception {
    PoseidonRuntime.getRuntime().addService(new PAlarmServiceImpl(), PAlarmService.class.getName(), true);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        PAlarmController controller = new PAlarmController();
        controller.start();
        // The standard view is kept before an application view is set, for the checks below.
        PAlarmDetailsView standard = controller.getDetailsView();
        PAlarmDetailsView own = new PAlarmDetailsView(null);
        // The own view is registered for App, the application of every alarm built by alarm().
        controller.setDetailsView("App", own);
        PAlarmEntry ownAlarm = alarm(1000, PAlarmEntry.SEVERITY_MINOR, "Fan failure");
        PAlarmEntry otherAlarm = alarm(2000, PAlarmEntry.SEVERITY_MAJOR, "Power loss");
        otherAlarm.setApplication("Other");

        // Selecting an App alarm switches to its own view, and deselecting it returns to the
        // standard one.
        controller.alarmSelectionNotify(ownAlarm);
        assertSame(own, controller.getDetailsView());
        controller.alarmDeselectionNotify(ownAlarm);
        assertSame(standard, controller.getDetailsView());
        // An alarm of another application keeps the standard view.
        controller.alarmSelectionNotify(otherAlarm);
        assertSame(standard, controller.getDetailsView());
      }
    });
  }

  static List<JTextField> filterFields(JTable table) {
    // Gathers, in component order, the text fields the table header holds; other header components
    // are skipped.
    List<JTextField> fields = new ArrayList<JTextField>();
    for (Component comp : table.getTableHeader().getComponents()) {
      if (comp instanceof JTextField) {
        fields.add((JTextField) comp);
      }
    }
    return fields;
  }
}
