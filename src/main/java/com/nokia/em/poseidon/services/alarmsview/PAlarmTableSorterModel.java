package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.widgets.table.PTableModelSorter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Model representing PoseidonAlarms table model.
 *
 * Allows Alarm Table to sort itself with secondary sorting criteria.
 *
 */
public class PAlarmTableSorterModel extends PTableModelSorter {
  /**
   * Column not sorted constant.
   */
  public static final int COLUMN_NOT_SORTED = 0;
  /**
   * Column sorted in ascending order constant.
   */
  public static final int COLUMN_SORTED_ASCENDING = 1;
  /**
   * Column sorted in descending order constant.
   */
  public static final int COLUMN_SORTED_DESCENDING = 2;

  /**
   * header of table.
   */
  private JTableHeader myTableHeader;

  /**
   * last column int that was clicked
   */
  protected int myLastSortColumn = -1;

  /**
   * Last sort direction in which alarms were sorted.
   */
  protected boolean myAscending = true;

  /**
   * Index of table that maps internal to external indexes in Alarm Table Sorter Model.
   */
  protected int[] myIndexes;

  /**
   * Create Sorter.
   *
   * @param inModel the initial model of table.
   */
  public PAlarmTableSorterModel(TableModel inModel) {
    super(inModel);

    // Enforce downsort by time column
    myAscending = false;
    myLastSortColumn = 1;

    // Called from the constructor, this builds an identity mapping over the rows present at that
    // moment.
    reallocateIndexes();

  }

  /**
   * Tell sorter model associated table header.
   *
   * @param inHeader <code>JTableHeader</code> instance that belongs to Table model.
   */
  public void setTableHeader(JTableHeader inHeader) {
    myTableHeader = inHeader;
  }

  /**
   * Get current sorting state of given column.
   *
   * @param column position of column
   * @return the sorting order, one of <code>COLUMN_NOT_SORTED</code>, <code>COLUMN_SORTED_ASCENDING</code> or <code>COLUMN_SORTED_DESCENDING</code>.
   */
  public int getColumnSortingState(int column) {
    int sortState = COLUMN_NOT_SORTED; // Default

    if (column != myLastSortColumn) {
      sortState = COLUMN_NOT_SORTED;
    } else if (myAscending) {
      sortState = COLUMN_SORTED_ASCENDING;
    } else {
      sortState = COLUMN_SORTED_DESCENDING;
    }
    return sortState;
  }

  /**
   * Sort By Column.
   *
   * @param column index of column.
   * @param inAscending passed to sort as switch direction flag.
   */
  public void sortByColumn(int column, boolean inAscending) {
    sort(inAscending, column);
    // redraw header to show current sorting indicator changes
    myTableHeader.repaint();
  }

  /**
   * Change sorting criteria and apply secondary sorting criterion.
   *
   * @param switchDirection if <code>true</code> new sort will switch direction, otherwise it will have same direction as old sort,
   * @param columnIndex the index of the column used for sorting.
   * @return the sort direction
   */
  @Override
  public int sort(boolean switchDirection, int columnIndex) {
    // The secondary column is chosen from the primary one. The subsort uses the same direction as
    // the primary sort.
    int nextSortCriteria = getNextSortingCriteria(columnIndex);
    int sortDirection = super.sort(switchDirection, columnIndex);
    myLastSortColumn = columnIndex;
    // A switch turns the same column round but starts another column ascending, so the direction
    // is taken from the sort itself.
    myAscending = sortDirection > 0;

    super.subsort(sortDirection, nextSortCriteria);

    return sortDirection;
  }

  /**
   * Forward table change to parent sorter.
   *
   * @param e <code>TableModelEvent</code> instance that holds information about the change.
   */
  @Override
  public void tableChanged(TableModelEvent e) {
    super.tableChanged(e);
  }

  /**
   * Convert selected row in table to actual row in model.
   *
   * @param selRow <code>int</code> corresponding row position in table model.
   * @return int actual row in the model.
   */
  public int getActualIndex(int selRow) {
    // Out-of-range rows map to -1.
    if (0 <= selRow && selRow < getRowCount()) {
      return getOriginalIndex(selRow);
    }
    return -1;
  }

  /**
   * Return row index of Alarm Table that corresponds to specified actual row in the model.
   *
   * @param selIndex actual row in the model.
   * @return <code>int</code> position in table model.
   */
  public int getActualRow(int selIndex) {
    for (int i = 0; i < getRowCount(); i++) {
      if (getOriginalIndex(i) == selIndex) {
        return i;
      }
    }
    // Index not found
    return -1;
  }

  /**
   * This method returns all rows of table model, in visible order.
   *
   * @return <code>java.util.List</code> that holds <code>PAlarmEntry</code> objects that are sorted in same order as in alarm table model.
   */
  public List<PAlarmEntry> getSortedAlarms() {
    // The result is empty unless the wrapped model is a PAlarmTableModel.
    List sortedAlarmsList = new ArrayList<PAlarmEntry>();
    // Try to get alarm table model that is basis for alarm table sorter
    TableModel tableModel = getWrappedModel();
    if (tableModel instanceof PAlarmTableModel) {
      PAlarmTableModel alarmTableModel = (PAlarmTableModel) tableModel;
      List<PAlarmEntry> unsortedDisplayedAlarms = alarmTableModel.getCurrentVisibleAlarms();

      int size = unsortedDisplayedAlarms.size();
      for (int i = 0; i < size; i++) {
        // getOriginalIndex maps each visible position back to a model row.
        PAlarmEntry sortedEntry = alarmTableModel.getEntry(getOriginalIndex(i));
        sortedAlarmsList.add(sortedEntry);
      }
    }

    return sortedAlarmsList;
  }

  /**
   * Method to be called from parent to construct list and continue sorting.
   *
   * @param column column to sort for.
   * @param sortingColumn Vector to continue isolation of criteria from.
   * @return <code>java.util.Vector</code> that holds model columns that can be passed as primary/secondary sorting criteria.
   */
  protected Vector getInternalSortingCriteria(int column, Vector sortingColumn) {
    int nextCriteria = getNextSortingCriteria(column);
    if (-1 != nextCriteria) {
      sortingColumn.add(Integer.valueOf(nextCriteria));
    }
    return sortingColumn;
  }

  /**
   * Change size of internal maintaining array
   */
  private void reallocateIndexes() {
    int rowCount = getRowCount();

    // Allocate or reallocate the index array
    myIndexes = new int[rowCount];

    for (int row = 0; row < rowCount; row++) {
      myIndexes[row] = row;
    }
  }

  /**
   * Helper method to return column index of next sorting criteria in sequence of sorting task.
   *
   * @param column column index to check nested criteria for.
   * @return <code>int</code> index of the column that shall be used as secondary sorting criterion, <code>-1</code> if none.
   */
  private int getNextSortingCriteria(int column) {
    // Secondary sort columns: severity(0) is sorted by source(3), time(1) by severity(0),
    // description(2) has none, and any other column by severity(0).
    int nextCriteria = -1;
    switch (column) {
      case 0:
        nextCriteria = 3; // Source is secondary sort criteria for severity
        break;
      case 1:
        nextCriteria = 0; // Severity is secondary criteria for time.
        break;
      case 2:
        break; // no secondary
      default:
        nextCriteria = 0;
        break;
    }
    return nextCriteria;
  }
}
