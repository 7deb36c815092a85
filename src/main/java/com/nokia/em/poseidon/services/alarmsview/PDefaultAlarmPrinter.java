/*
 * Builds a print document of alarms: the constructor only stores its inputs and looks up the
 * resource bundle, and doPrinting adds the content pieces to the inherited document in page order.
 * Each table row is made from one alarm through AlarmTextFormatter, the same texts the saved
 * report writes, and the column titles reuse the file writer's keys, so printed and saved reports
 * carry the same labels. The object passes itself to every PPrintText and PPrintTable it creates.
 */
package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.frameworks.alarm.PAlarmUtils;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.print.PPrintHelper;
import com.nokia.em.poseidon.frameworks.print.PPrintTable;
import com.nokia.em.poseidon.frameworks.print.PPrintText;
import com.nokia.em.poseidon.frameworks.print.PPrintableDoc;
import com.nokia.em.poseidon.frameworks.print.PPrintableSection;

import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * Printable alarm report: page header, site, hidden alarm kinds, a table of the alarms, footer.
 */
public class PDefaultAlarmPrinter extends PPrintableDoc implements PPrintableSection {

  private final List<PAlarmEntry> myAlarms;
  private final String mySite;
  private final PFilteringCriteria myCriteria;
  /**
   * Set by the caller; when true no table is built, even if myAlarms holds entries.
   */
  private final boolean myEmpty;
  private final ResourceBundle myResourceBundle;
  private final PPrintHelper myPrintHelper;

  /**
   * @param alarms alarms in the order to print them
   * @param site site name, left out when empty
   * @param criteria filtering criteria of the view the alarms come from
   * @param empty <code>true</code> to print the "no alarms" text instead of the table
   */
  public PDefaultAlarmPrinter(List<PAlarmEntry> alarms, String site, PFilteringCriteria criteria, boolean empty) {
    myAlarms = alarms;
    mySite = site;
    myCriteria = criteria;
    myEmpty = empty;
    myResourceBundle = PAlarmUtils.getResourceBundle();
    // The helper is given this document and creates its page header and footer.
    myPrintHelper = new PPrintHelper(this);
  }

  /**
   * Builds the printable content.
   */
  public void doPrinting() {
    // The header is set before any content is added.
    setPageHeader(myPrintHelper.createPageHeader());
    // A null or empty site adds no site line at all.
    if (mySite != null && mySite.length() > 0) {
      addText(myResourceBundle.getString("PDefaultAlarmFileWriter.Site_Text") + ": " + mySite);
    }
    addText(myResourceBundle.getString("PDefaultAlarmFileWriter.HiddenAlarms_Text") + ": "
        + AlarmTextFormatter.formatHiddenAlarms(myCriteria));
    // A text of one space gives a near-empty line between the report info and the alarms.
    addText(" ");
    if (myEmpty) {
      addText(myResourceBundle.getString("PDefaultAlarmFileWriter.NoAlarms_Text"));
    } else {
      // The table is built here, at print time, so it shows the alarm texts as they are when
      // doPrinting runs.
      add(createAlarmTable());
    }
    add(myPrintHelper.createPageFooter(1));
  }

  private PPrintTable createAlarmTable() {
    String[] columns = {
        myResourceBundle.getString("PAlarmView.Column.Severity_Text"),
        myResourceBundle.getString("PDefaultAlarmFileWriter.Time_Text"),
        myResourceBundle.getString("PAlarmView.Column.Description_Text"),
        myResourceBundle.getString("PDefaultAlarmFileWriter.Source_Text"),
        myResourceBundle.getString("PDefaultAlarmFileWriter.Status_Text"),
        myResourceBundle.getString("PDefaultAlarmFileWriter.ClearTime_Text") };
    // Zero initial rows, so the model holds exactly one row per alarm, in list order; each row
    // array must list its six values in the order of columns.
    DefaultTableModel model = new DefaultTableModel(columns, 0);
    for (PAlarmEntry alarm : myAlarms) {
      // Unlike the saved file, the printed table has no code or scope column.
      model.addRow(new Object[] {
          alarm.serverityToString(),
          AlarmTextFormatter.formatAlarmTimeStamp(alarm),
          alarm.getDescription(),
          alarm.getSource(),
          AlarmTextFormatter.formatAlarmState(alarm),
          AlarmTextFormatter.formatAlarmClearTime(alarm) });
    }
    PPrintTable table = new PPrintTable(model, this);
    table.setPaintTableHeader(true);
    table.setPaintHeaderLine(true);
    table.setCellTopMarginal(2);
    table.setCellBottomMarginal(2);
    table.setCellLeftMarginal(2);
    table.setCellRightMarginal(6);
    return table;
  }

  private void addText(String text) {
    add(new PPrintText(text, this));
  }

  /**
   * The report name reuses the saved file's title text.
   */
  public String getReportName() {
    return myResourceBundle.getString("PDefaultAlarmFileWriter.Title_Text");
  }

  public PPrintText.ALIGN getAlignment() {
    return PPrintText.ALIGN.LEFT;
  }
}
