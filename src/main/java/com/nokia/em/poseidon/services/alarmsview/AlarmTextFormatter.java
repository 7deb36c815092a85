package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.frameworks.alarm.PAlarmUtils;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.widgets.text.TimeZoneFormatter;

import java.util.Calendar;

/**
 * Texts of alarm fields as written to alarm reports (saved file, print, copied details).
 */
public final class AlarmTextFormatter {

  /**
   * Not instantiable; the class holds only static helpers.
   */
  private AlarmTextFormatter() {
  }

  /**
   * @param alarm the alarm
   * @return the active time with its GMT offset, marked when it is PC time
   */
  public static String formatAlarmTimeStamp(PAlarmEntry alarm) {
    return formatTime(alarm.getTime(), alarm.getTimingSource());
  }

  /**
   * @param alarm the alarm
   * @return the clear time with its GMT offset, marked when it is PC time; empty when not cleared
   */
  public static String formatAlarmClearTime(PAlarmEntry alarm) {
    return formatTime(alarm.getClearTime(), alarm.getClearTimingSource());
  }

  /**
   * @param alarm the alarm
   * @return "Transient", else "Active" or "Cleared"; followed by the toggling text when toggling
   */
  public static String formatAlarmState(PAlarmEntry alarm) {
    ResourceBundle bundle = PAlarmUtils.getResourceBundle();
    String state;
    // Transient wins over active or cleared. The toggling text is appended with no separator, e.g.
    // the active text directly followed by the toggling text.
    if (alarm.isAlarmTransient()) {
      state = bundle.getString("PAlarmView.Transient_Text");
    } else if (alarm.isActive()) {
      state = bundle.getString("Common.Active_Text");
    } else {
      state = bundle.getString("PDefaultAlarmFileWriter.Cleared_Text");
    }
    if (alarm.isAlarmToggling()) {
      state += bundle.getString("PAlarmView.Toggling_Text");
    }
    return state;
  }

  /**
   * @param criteria the filtering criteria of the view
   * @return the names of the hidden alarm kinds, comma separated; the "none" text when none
   */
  static String formatHiddenAlarms(PFilteringCriteria criteria) {
    ResourceBundle bundle = PAlarmUtils.getResourceBundle();
    StringBuilder text = new StringBuilder();
    appendIf(text, criteria.isCriticalAlarmsFiltered(), bundle.getString("Common.CriticalError_Text"));
    appendIf(text, criteria.isMajorAlarmsFiltered(), bundle.getString("Common.MajorError_Text"));
    appendIf(text, criteria.isMinorAlarmsFiltered(), bundle.getString("Common.MinorError_Text"));
    appendIf(text, criteria.isWarningsFiltered(), bundle.getString("Common.WarningError_Text"));
    // The hidden history uses the same cleared text as the state column.
    appendIf(text, criteria.isAlarmHistoryFiltered(), bundle.getString("PDefaultAlarmFileWriter.Cleared_Text"));
    // An empty text means no kind is hidden.
    return text.length() == 0 ? bundle.getString("PDefaultAlarmFileWriter.NoneHidden_Text") : text.toString();
  }

  private static void appendIf(StringBuilder text, boolean append, String name) {
    if (append) {
      // The separator goes only before the second and later names, e.g. critical and warnings
      // hidden gives the critical text, a comma and space, then the warning text.
      text.append(text.length() == 0 ? "" : ", ").append(name);
    }
  }

  private static String formatTime(Calendar cal, int timingSource) {
    // A null time, e.g. an alarm not yet cleared, gives an empty string with no GMT offset.
    if (cal == null) {
      return "";
    }
    String text = PAlarmUtils.localiseTime(cal) + " " + TimeZoneFormatter.formatGMTText(cal);
    // Only PC time is marked; times from any other source show the time and offset only.
    if (timingSource == PAlarmEntry.TIME_SOURCE_PC) {
      text += " " + PAlarmUtils.getResourceBundle().getString("PAlarmView.TimeStamp_PcTime_Text");
    }
    return text;
  }
}
