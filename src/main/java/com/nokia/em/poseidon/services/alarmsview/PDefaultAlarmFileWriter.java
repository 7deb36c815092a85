package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.frameworks.alarm.PAlarmUtils;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.util.helper.FileWriterHelper;
import com.nokia.em.poseidon.util.helper.WriterInterFace;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Writes alarms as a text report: header, site, hidden alarm kinds, one block per alarm, footer.
 */
public class PDefaultAlarmFileWriter implements WriterInterFace {

  /**
   * One shared instance for the application. Because the writer is kept in a field between calls,
   * saveAlarmsRequest is synchronized so two saves cannot share it.
   */
  private static PDefaultAlarmFileWriter ourInstance;

  private PrintWriter myWriter;
  private ResourceBundle myResourceBundle;

  public static synchronized PDefaultAlarmFileWriter getInstance() {
    if (ourInstance == null) {
      ourInstance = new PDefaultAlarmFileWriter();
    }
    return ourInstance;
  }

  /**
   * Write the report in UTF-8 and close the stream.
   *
   * @param outputStream where to write
   * @param alarms alarms in the order to write them
   * @param site site name, left out when empty
   * @param criteria filtering criteria of the view the alarms come from
   * @param noAlarms <code>true</code> to write the "no alarms" text instead of alarms
   */
  public synchronized void saveAlarmsRequest(OutputStream outputStream, List<PAlarmEntry> alarms, String site,
                                             PFilteringCriteria criteria, boolean noAlarms) {
    myResourceBundle = PAlarmUtils.getResourceBundle();
    // The charset is fixed to UTF-8, so the report does not depend on the platform default
    // encoding.
    myWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(outputStream, Charset.forName("UTF-8"))));
    try {
      // The helper writes the header and footer through getWriter, so myWriter must be set before
      // the helper is used.
      FileWriterHelper helper = new FileWriterHelper(this);
      helper.writeHeader();
      if (site != null && site.length() > 0) {
        writeField("PDefaultAlarmFileWriter.Site_Text", site);
      }
      writeField("PDefaultAlarmFileWriter.HiddenAlarms_Text", AlarmTextFormatter.formatHiddenAlarms(criteria));
      myWriter.println();
      if (noAlarms) {
        myWriter.println(myResourceBundle.getString("PDefaultAlarmFileWriter.NoAlarms_Text"));
        myWriter.println();
      } else {
        // The list is read only when noAlarms is false.
        for (PAlarmEntry alarm : alarms) {
          writeAlarm(alarm);
        }
      }
      helper.writeFooter();
    } finally {
      // Closing flushes the buffered text and closes the caller's stream, even when writing fails.
      // Afterwards getWriter returns null.
      myWriter.close();
      myWriter = null;
    }
  }

  private void writeAlarm(PAlarmEntry alarm) {
    writeField("PAlarmView.Column.Severity_Text", alarm.serverityToString());
    writeField("PDefaultAlarmFileWriter.Time_Text", AlarmTextFormatter.formatAlarmTimeStamp(alarm));
    writeField("PAlarmView.Column.Description_Text", alarm.getDescription());
    writeField("PDefaultAlarmFileWriter.Source_Text", alarm.getSource());
    writeField("PAlarmView.Column.Code_Text", String.valueOf(alarm.getAlarmCode()));
    writeField("PDefaultAlarmFileWriter.Scope_Text", alarm.getAlarmScope());
    writeField("PDefaultAlarmFileWriter.Status_Text", AlarmTextFormatter.formatAlarmState(alarm));
    writeField("PDefaultAlarmFileWriter.ClearTime_Text", AlarmTextFormatter.formatAlarmClearTime(alarm));
    myWriter.println();
  }

  private void writeField(String key, String value) {
    // A null value gives the label followed by an empty value, not the text "null".
    myWriter.println(myResourceBundle.getString(key) + ": " + (value == null ? "" : value));
  }

  public PrintWriter getWriter() {
    return myWriter;
  }

  public String getTitle() {
    return PAlarmUtils.getResourceBundle().getString("PDefaultAlarmFileWriter.Title_Text");
  }
}
