package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Alarm table model.
 *
 */
public class PAlarmTableModel extends AbstractTableModel {

  /**
   * <code>List</code> with entries for this table model.
   */
  protected List<PAlarmEntry> myEntries = new ArrayList<PAlarmEntry>();

  /**
   * Titles for columns.
   */
  protected String[] myColumnTitles = { "", "", "", "" };

  /**
   * Number of columns
   */
  protected int myColumnsCount = myColumnTitles.length;

  /**
   * Constructor.
   *
   * @param columnTitles <code>String[]</code> names of the columns.
   */
  public PAlarmTableModel(String[] columnTitles) {
    // The array is kept by reference, so setColumnName writes into the caller's array. The column
    // count stays at 4 whatever length is passed.
    myColumnTitles = columnTitles;
  }

  /**
   * Check the cell is editable
   *
   * @param row index of a row
   * @param column index of a column
   */
  @Override
  public boolean isCellEditable(int row, int column) {
    return false;
  }

  /**
   * Get type of mdoel column
   *
   * @param column index of column
   */
  @Override
  public Class getColumnClass(int column) {
    switch (column) {
      case 0: // severity
        return Object.class;
      case 1: // time
        return Calendar.class;
      case 2: // description
        return Object.class;
      case 3: // source
        return Object.class;
      default:
        return Object.class;

    }

  }

  /**
   * Get number of columns
   */
  @Override
  public int getColumnCount() {
    // This is fixed at 4 from the default titles array, not from the titles passed to the
    // constructor.
    return myColumnsCount;
  }

  /**
   * Get name of given column
   *
   * @param columnIndex index of column
   */
  @Override
  public String getColumnName(int columnIndex) {
    if (0 <= columnIndex && columnIndex < myColumnTitles.length) {
      return myColumnTitles[columnIndex];
    }
    // Indexes outside the titles array get an empty name instead of an exception.
    return "";
  }

  /**
   * Method that allows to set column name.
   *
   * @param columnIndex column index
   * @param columnName name of a column
   */
  public void setColumnName(int columnIndex, String columnName) {
    if (0 <= columnIndex && columnIndex < myColumnTitles.length) {
      myColumnTitles[columnIndex] = columnName;
      fireTableChanged(new TableModelEvent(this));
    }
  }

  /**
   * Get the entry in given row.
   *
   * @param row index of a row
   * @return PAlarmEntry
   */
  public PAlarmEntry getEntry(int row) {
    if (0 <= row && row < getRowCount()) {
      return myEntries.get(row);
    }
    // Out-of-range rows return null.
    return null;
  }

  /**
   * Get number of rows
   *
   */
  @Override
  public int getRowCount() {
    return myEntries.size();
  }

  /**
   * Get value of cell at given position
   *
   * @param row row index
   * @param column column index
   * @return Object
   */
  @Override
  public Object getValueAt(int row, int column) {
    if (0 <= row && row < getRowCount()) {
      PAlarmEntry pAlarmEntryInRow = myEntries.get(row);

      switch (column) {
        case 0:
          return pAlarmEntryInRow.getSeverity();
        case 1:
          return pAlarmEntryInRow.getTime();
        case 2:
          return pAlarmEntryInRow.getDescription();
        case 3:
          return pAlarmEntryInRow.getSource();
        default:
          // Out-of-range cells return "", not null.
          return ""; // Empty cell

      }
    }
    return ""; // Empty row

  }

  /**
   * This method is intended to be called from model UI.
   *
   * @param filteredEntries should only contain alarms that user really want to see.
   */
  protected void setContents(List<PAlarmEntry> filteredEntries) {
    // The model's list is cleared and refilled in place, so the list reference returned by
    // getCurrentVisibleAlarms stays the same and reflects later changes.
    myEntries.clear();
    if (null != filteredEntries) {
      myEntries.addAll(filteredEntries);
    }
    fireTableChanged(new TableModelEvent(this));

  }

  /**
   * Helper method that allows to obtain row index for specified <code>PAlarmEntry</code> in current model.
   *
   * @param entry instance for which row number needs to be found
   * @return row index in current model, <b>-1</b> if specified entry is not contained in current model.
   */
  protected int getRowIndex(PAlarmEntry entry) {
    return myEntries.indexOf(entry);
  }

  /**
   * Method that gives access to all rows currently hold in table model.
   *
   * @return <code>java.util.List</code> instance with <code>PAlarmEntry</code> instances held in the model.
   */
  protected List<PAlarmEntry> getCurrentVisibleAlarms() {
    // This is the live internal list, not a copy.
    return myEntries;
  }

  /**
   * Clear table model fully.
   */
  protected void clear() {
    int iSize = myEntries.size();
    if (0 < iSize) {
      myEntries.clear();
      // The event is fired only if there were rows. Its range covers the former rows 0 to size-1.
      fireTableRowsDeleted(0, iSize - 1);
    }
  }
}
