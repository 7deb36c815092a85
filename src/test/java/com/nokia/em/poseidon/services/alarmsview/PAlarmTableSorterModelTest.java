package com.nokia.em.poseidon.services.alarmsview;

import static org.junit.Assert.assertEquals;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;

public class PAlarmTableSorterModelTest {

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
    assertEquals(PAlarmTableSorterModel.COLUMN_SORTED_DESCENDING, sorter.getColumnSortingState(1));

    PAlarmEntry oldMinor = alarm(1000, PAlarmEntry.SEVERITY_MINOR, "b");
    PAlarmEntry middle = alarm(2000, PAlarmEntry.SEVERITY_WARNING, "a");
    PAlarmEntry oldCritical = alarm(1000, PAlarmEntry.SEVERITY_CRITICAL, "c");
    PAlarmEntry newest = alarm(3000, PAlarmEntry.SEVERITY_MAJOR, "d");
    model.setContents(Arrays.asList(oldMinor, middle, oldCritical, newest));

    assertEquals(3, sorter.getOriginalIndex(0));
    assertEquals(1, sorter.getOriginalIndex(1));
    assertEquals(2, sorter.getOriginalIndex(2));
    assertEquals(0, sorter.getOriginalIndex(3));
    assertEquals("c", sorter.getValueAt(2, 2));
    assertEquals(Arrays.asList(newest, middle, oldCritical, oldMinor), sorter.getSortedAlarms());
  }
}
