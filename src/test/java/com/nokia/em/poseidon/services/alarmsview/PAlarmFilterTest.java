/*
 * Checks PAlarmFilter against PFilteringCriteria. Each severity flag hides that severity, one flag
 * hides cleared alarms, and the inline flag hides entries marked hidden by filter. The last
 * criteria passed stay in force for the no-argument getAlarms and for checkAlarmsShowing.
 */
package com.nokia.em.poseidon.services.alarmsview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class PAlarmFilterTest {

  static PAlarmEntry alarm(int severity, boolean active) {
    // Puts severity and active state into the description, so expected lists can name entries by
    // their descriptions.
    return new PAlarmEntry(severity, severity, Calendar.getInstance(), "alarm " + severity + active, "NE", "App", active);
  }

  static List<String> descriptions(List<PAlarmEntry> alarms) {
    List<String> out = new ArrayList<String>();
    for (PAlarmEntry alarm : alarms) {
      out.add(alarm.getDescription());
    }
    return out;
  }

  @Test
  public void criteriaHideSeveritiesClearedAndInlineHiddenAlarms() {
    PAlarmFilter filter = new PAlarmFilter();
    PAlarmEntry warning = alarm(PAlarmEntry.SEVERITY_WARNING, true);
    PAlarmEntry minor = alarm(PAlarmEntry.SEVERITY_MINOR, true);
    PAlarmEntry major = alarm(PAlarmEntry.SEVERITY_MAJOR, true);
    PAlarmEntry critical = alarm(PAlarmEntry.SEVERITY_CRITICAL, true);
    PAlarmEntry cleared = alarm(PAlarmEntry.SEVERITY_CRITICAL, false);
    filter.setAlarms(Arrays.asList(warning, minor, major, critical, cleared));

    PFilteringCriteria criteria = new PFilteringCriteria();
    assertFalse(criteria.isSomethingFiltered());
    // Fresh criteria hide nothing, so all five come back, the cleared one included.
    assertEquals(5, filter.getAlarms(criteria).size());

    criteria.myFilterClearedAlarms = true;
    criteria.myFilterMajorAlarms = true;
    criteria.myFilterWarningAlarms = true;
    assertTrue(criteria.isSomethingFiltered());
    // Hiding cleared, major and warning alarms leaves minor and critical, in input order.
    assertEquals(Arrays.asList("alarm 1true", "alarm 3true"), descriptions(filter.getAlarms(criteria)));
    // the criteria stay in force for later calls
    assertEquals(2, filter.getAlarms().size());
    // major is hidden and critical is shown, giving true. With major and cleared both hidden the
    // answer is false, so one visible alarm is enough.
    assertTrue(filter.checkAlarmsShowing(Arrays.asList(major, critical)));
    assertFalse(filter.checkAlarmsShowing(Arrays.asList(major, cleared)));

    criteria = new PFilteringCriteria();
    criteria.myFilterCriticalAlarms = true;
    criteria.myFilterMinorAlarms = true;
    criteria.myInlineFilterActive = true;
    major.setIsHiddenByFilter(true);
    // Critical and minor are hidden by severity, which also drops the cleared critical alarm.
    // major is hidden by the inline flag plus its hidden mark, leaving only warning.
    assertEquals(Arrays.asList("alarm 0true"), descriptions(filter.getAlarms(criteria)));
  }
}
