/*
 * Renders and edits the value cells of a two-node comparison table whose column 0 holds the row
 * descriptor, either a RAMLBit or a RAMLMetaParameter. For columns 1 and 3, that descriptor picks
 * a combo box or text field renderer, and an editor built from the value type's limits. Both
 * custom renderers tint the cell when the text in column 1 differs from the text in column 3. The
 * sort and filter methods first end any header cell edit, then drive the installed TableRowSorter,
 * and finally record the chosen mode in the shared CompareMOTableModel.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBit;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBoolean;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLDecimal;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLEnum;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLInteger;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSimpleType;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSpecialValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLString;
import com.nokia.em.poseidon.gui.raml.edit.AlphabeticalComparator;
import com.nokia.em.poseidon.gui.raml.edit.CreationPriorityComparator;
import com.nokia.em.poseidon.gui.raml.edit.RelatedFunctionComparator;
import com.nokia.laf.NetLookAndFeel;
import com.nokia.laf.NetTheme;
import com.nokia.widgets.PComboBox;
import com.nokia.widgets.table.PComboBoxRenderer;
import com.nokia.widgets.table.PDefaultCellEditor;
import com.nokia.widgets.table.PTable;
import com.nokia.widgets.table.PTableCellRenderer;
import com.nokia.widgets.text.TextFieldFactory;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Custom table implementation for Compare MO View. Contains logic for rendering
 * and editing cells.
 */
public class CompareMOTable extends PTable {

  /**
   * Same object as the table's model, kept with its concrete type so that the sort and filter
   * methods can set its mode flags.
   */
  private CompareMOTableModel myTableModel;

  /**
   * Create table from model.
   *
   * @param tableModel implementation of {@link CompareMOTableModel
   * CompareMOTableModel}
   */
  public CompareMOTable(TableModel tableModel) {
      super(tableModel);
      // Any model that is not a CompareMOTableModel fails this cast with a ClassCastException, so
      // callers must pass that type.
      myTableModel = (CompareMOTableModel) tableModel;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TableCellRenderer getCellRenderer(int row, int column) {
      // Column 0 holds the row descriptor: a RAMLBit for a bit row, otherwise it is cast to
      // RAMLMetaParameter, and any other type makes that cast throw.
      Object value = getValueAt(row, 0);

      // Only the two node value columns get custom renderers; the parameter, merge and range
      // columns use the PTable default.
      if (column == 1 || column == 3) {
          if (value instanceof RAMLBit) {
              return getComboBoxRenderer(row);
          } else {
              RAMLMetaParameter meta = (RAMLMetaParameter) value;
              RAMLSimpleType simpleType = (RAMLSimpleType) meta.getValueType();
              // System-set or locked parameters fall through to the default renderer, so the
              // difference tint from this class is never applied to them.
              if (!meta.isSetByTheSystem() && !meta.isLocked()) {
                  if (simpleType instanceof RAMLBoolean || simpleType instanceof RAMLEnum) {
                      return getComboBoxRenderer(row);
                  } else {
                      return getTableCellRenderer(row);
                  }
              }
          }
      }
    return super.getCellRenderer(row, column);
}

  /**
   * A new renderer is created on each call and captures the row, so the tint check in
   * paintComponent compares the values of that same row.
   */
  private TableCellRenderer getTableCellRenderer(final int row) {
    return new PTableCellRenderer() {
        protected void paintComponent(Graphics g) {
            // The background property is set before super.paintComponent so that this paint
            // already uses the colour chosen for the row.
            changeCellBackgroundIfValuesAreNotEqual(this, row);
            super.paintComponent(g);
        }
    };
}

  private TableCellRenderer getComboBoxRenderer(final int row) {
      return new PComboBoxRenderer() {

          protected void paintComponent(Graphics g) {
              changeCellBackgroundIfValuesAreNotEqual(this, row);
              super.paintComponent(g);
          }
      };
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TableCellEditor getCellEditor(int row, int column) {

      Object value = getValueAt(row, 0);
      if (column == 1 || column == 3) {
          if (value instanceof RAMLBit) {
              // Bit cells offer only "1" and "0", with no empty choice, unlike boolean cells.
              String[] bitValues = {"1", "0"};
              return new PDefaultCellEditor(new PComboBox(bitValues));
          } else {
              RAMLMetaParameter meta = (RAMLMetaParameter) value;
              RAMLSimpleType simpleType = (RAMLSimpleType) meta.getValueType();
              // Unlike the renderer, this check does not exclude locked parameters; whether a cell
              // can be edited at all is decided by the model's isCellEditable.
              if (!meta.isSetByTheSystem()) {
                  if (simpleType instanceof RAMLBoolean) {
                      // The leading empty string lets the user clear a boolean value.
                      String[] booleanValues = {"", "true", "false"};
                      return new PDefaultCellEditor(new PComboBox(booleanValues));
                  } else if (simpleType instanceof RAMLEnum) {
                      return getRAMLEnumCellEditor(simpleType);
                  } else if (simpleType instanceof RAMLInteger) {
                      return getRAMLIntegerCellEditor(simpleType);
                  } else if (simpleType instanceof RAMLDecimal) {
                      return getRAMLDecimalCellEditor(simpleType);
                  } else if (simpleType instanceof RAMLString) {
                      return getRAMLStringCellEditor(meta, simpleType);
                  }
              }
          }
      }
      // System-set parameters, and meta types other than the five handled above, get the PTable
      // default editor.
      return super.getCellEditor(row, column);
  }

  /**
   * The checks run in order: a negative max length selects a fixed-length field; then ASN.1
   * printable strings get their own field; then a regular expression containing &, < or > selects
   * the variant with the true flag; anything else gets a plain alphanumeric field limited to the
   * max length. For example, max length 20, not printable and regex "[a-z<>]*" takes the third
   * branch.
   */
  private TableCellEditor getRAMLStringCellEditor(RAMLMetaParameter meta, RAMLSimpleType simpleType) {
	  RAMLString string = (RAMLString) simpleType;
      String regularExp = meta.getRegularExpression();
      if (string.getMaxLength() < 0) {
          return new PDefaultCellEditor(TextFieldFactory.createAlphaNumericTextField(string.getFixedLength()), 1);
      } else if (meta.isPrintableString()) {
          return new PDefaultCellEditor(TextFieldFactory.createASN1PrintableStringTextField(string.getMaxLength()), 1);
      } else if ((regularExp != null) && (regularExp.contains("&") || regularExp.contains("<") || regularExp.contains(">"))) {
          return new PDefaultCellEditor(TextFieldFactory.createAlphaNumericTextField(string.getMaxLength(), true), 1);
      }else {
          return new PDefaultCellEditor(TextFieldFactory.createAlphaNumericTextField(string.getMaxLength()), 1);
      }
  }

  private TableCellEditor getRAMLDecimalCellEditor(RAMLSimpleType simpleType) {
	  RAMLDecimal decimal = (RAMLDecimal) simpleType;
      // The min and max values are cast to Double, so a decimal type whose bounds are held as
      // another Number type throws a ClassCastException here.
      return new PDefaultCellEditor(TextFieldFactory.createDecimalTextField(decimal.getDigits(),
    		  ((Double) decimal.getMinValue()).doubleValue(),
    		  ((Double) decimal.getMaxValue()).doubleValue(),
              getDoubleSpecialValuesAsArray(decimal.getSpecialValues())), 1);
  }

  private TableCellEditor getRAMLIntegerCellEditor(RAMLSimpleType simpleType) {
	  RAMLInteger integer = (RAMLInteger) simpleType;
      // The bounds are cast to Integer and unboxed, in the same way as the decimal editor; the
      // special values become the int array built below.
      return new PDefaultCellEditor(TextFieldFactory.createIntegerTextField(((Integer) integer.getMinValue()).intValue(),
    		  ((Integer) integer.getMaxValue()).intValue(),
              getIntegerSpecialValuesAsArray(integer.getSpecialValues())), 1);
  }

  private TableCellEditor getRAMLEnumCellEditor(RAMLSimpleType simpleType) {
      List<String> values = ((RAMLEnum) simpleType).getTexts();
      // The empty entry gives the user a way to clear the value, and it goes first so the combo
      // box lists it at the top.
      boolean emptyAdded = !values.contains("");
      if (emptyAdded) {
          values.add(0, "");
      }
      // The array is copied while the empty entry is still present, so the combo box keeps it even
      // after the list is put back the way it was found.
      Object[] enumValues = values.toArray();
      // Only an empty entry inserted above is removed here.
      if (emptyAdded) {
          values.remove(0);
      }
      return new PDefaultCellEditor(new PComboBox(enumValues));
  }

  /**
   * Get un-sized Integers list and convert to int[] used as special value in
   * raml meta parameter
   *
   * @param integerSpecialValues
   * @return int[] for Integer Table Cell Editor
   */
  private int[] getIntegerSpecialValuesAsArray(List<RAMLSpecialValue<Integer>> integerSpecialValues) {
      // The array has one slot per special value, in list order; an empty list gives an empty
      // array.
      int[] specialValues = new int[integerSpecialValues.size()];
      for (int i = 0; i < integerSpecialValues.size(); i++) {
          specialValues[i] = integerSpecialValues.get(i).getValue().intValue();
      }
      return specialValues;
  }

  /**
   * Get un-sized Doubles list and convert to double[] used as special value in
   * raml meta parameter
   *
   * @param doubleSpecialValues
   * @return double[] for Decimal Table Cell Editor
   */
  private double[] getDoubleSpecialValuesAsArray(List<RAMLSpecialValue<Double>> doubleSpecialValues) {
      // Same conversion as for integers: one double per special value, in list order.
      double[] specialValues = new double[doubleSpecialValues.size()];
      for (int i = 0; i < doubleSpecialValues.size(); i++) {
          specialValues[i] = doubleSpecialValues.get(i).getValue().doubleValue();
      }
      return specialValues;
  }

  private void changeCellBackgroundIfValuesAreNotEqual(JComponent component, int row) {
      // Values are compared by their toString form; a null in column 1 or 3 counts as empty.
      String firstValue = Objects.toString(getValueAt(row, 1), "");
      // For example, "5" in column 1 and "05" in column 3 differ as strings and are tinted even
      // though they are numerically equal, while null against "" counts as equal.
      String secondValue = Objects.toString(getValueAt(row, 3), "");
      // The hover colour marks a difference and white marks equal values; the property is set
      // again on every paint, so the tint follows edits.
      component.putClientProperty("Table.tableCellBackground",
              !firstValue.equals(secondValue) ? NetTheme.getHoverColor() : NetLookAndFeel.getWhite());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void columnMarginChanged(ChangeEvent e) {
      // A column resize ends any header edit and lets the header resize and repaint to follow the
      // new column widths.
      super.columnMarginChanged(e);
      stopCellEditing();
      getTableHeader().resizeAndRepaint();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void columnSelectionChanged(ListSelectionEvent e) {
     super.columnSelectionChanged(e);
     // Selecting another column also ends any header cell edit.
     stopCellEditing();
  }

  private void stopCellEditing() {
      // The header is cast to CompareMOHeader, so this table requires that header type; a table
      // with no header skips the check.
      CompareMOHeader header = (CompareMOHeader) this.getTableHeader();
      if (header != null) {
          if (header.isEditing()) {
              header.getCellEditor().stopCellEditing();
          }
      }
  }

  /**
   * Set this table markable and sortable via TableRowSorter
   * @param tableRowSorter
   * @param isSortable
   */
  protected void setSortableForAllColumns(TableRowSorter tableRowSorter, boolean isSortable) {
      // Turns sorting on or off for all five columns at once.
      tableRowSorter.setSortable(CompareMOTableIndices.PARAMETER_INDEX, isSortable);
      tableRowSorter.setSortable(CompareMOTableIndices.FIRST_NODE_INDEX, isSortable);
      tableRowSorter.setSortable(CompareMOTableIndices.MERGE_INDEX, isSortable);
      tableRowSorter.setSortable(CompareMOTableIndices.SECOND_NODE_INDEX, isSortable);
      tableRowSorter.setSortable(CompareMOTableIndices.RANGE_INDEX, isSortable);
  }

  /**
   * Sorting is enabled only for the duration of the sort() call, which orders rows by the
   * related-function comparator on the parameter column. It is then disabled again, so header
   * clicks cannot change the order. After this method runs, exactly one of the model's three sort
   * flags is true.
   */
  protected void sortByRelatedFunctions() {
      TableRowSorter tableRowSorter = (TableRowSorter) getRowSorter();
      stopCellEditing();
      setSortableForAllColumns(tableRowSorter, true);
      tableRowSorter.setComparator(CompareMOTableIndices.PARAMETER_INDEX, new RelatedFunctionComparator());
      setSortKey(SortOrder.ASCENDING);
      tableRowSorter.sort();
      setSortableForAllColumns(tableRowSorter, false);
      myTableModel.setSortedAlphabetically(false);
      myTableModel.setMySortedRelatedFunctionFlag(true);
      myTableModel.setMySortedCreationPriorityFlag(false);
  }

  /**
   * Same steps as sortByRelatedFunctions, but with the creation-priority comparator and its model
   * flag.
   */
  protected void sortByCreationPriority() {
      TableRowSorter tableRowSorter = (TableRowSorter) getRowSorter();
      stopCellEditing();
      setSortableForAllColumns(tableRowSorter, true);
      tableRowSorter.setComparator(CompareMOTableIndices.PARAMETER_INDEX, new CreationPriorityComparator());
      setSortKey(SortOrder.ASCENDING);
      tableRowSorter.sort();
      setSortableForAllColumns(tableRowSorter, false);
      myTableModel.setSortedAlphabetically(false);
      myTableModel.setMySortedRelatedFunctionFlag(false);
      myTableModel.setMySortedCreationPriorityFlag(true);
  }

  /**
   * Same steps again with the alphabetical comparator; this matches the model's default sort flag.
   */
  protected void sortAlphabetically() {
      TableRowSorter tableRowSorter = (TableRowSorter) getRowSorter();
      stopCellEditing();
      setSortableForAllColumns(tableRowSorter, true);
      tableRowSorter.setComparator(CompareMOTableIndices.PARAMETER_INDEX, new AlphabeticalComparator());
      setSortKey(SortOrder.ASCENDING);
      tableRowSorter.sort();
      setSortableForAllColumns(tableRowSorter, false);
      myTableModel.setSortedAlphabetically(true);
      myTableModel.setMySortedRelatedFunctionFlag(false);
      myTableModel.setMySortedCreationPriorityFlag(false);
  }

  /**
   * Replaces all sort keys with a single key on the parameter column, so only that column's
   * comparator decides the row order.
   */
  private void setSortKey(SortOrder order) {
      List<RowSorter.SortKey> list = new ArrayList<RowSorter.SortKey>();
      list.add(new RowSorter.SortKey(CompareMOTableIndices.PARAMETER_INDEX, order));
      getRowSorter().setSortKeys(list);
  }

  /**
   * Show all rows in the table.
   */
  protected void showAllCells() {
      // This filter accepts every row, which removes the differences-only filter; the model then
      // records the show-all mode.
      stopCellEditing();
      ((TableRowSorter) getRowSorter()).setRowFilter(new RowFilter() {

          @Override
          public boolean include(Entry entry) {
              return true;
          }
      });
      myTableModel.setShowingAll(true);
  }

  /**
   * Show only rows that do differ in both table.
   */
  protected void showDifferencesOnly() {
      stopCellEditing();
      ((TableRowSorter) getRowSorter()).setRowFilter(new RowFilter() {

          // Holds the identifiers, which are model row indexes, of rows found to differ, and lives
          // as long as this filter. A row added once stays included on later filtering passes even
          // if its two values later become equal.
          List<Integer> difference = new ArrayList<Integer>();

          @Override
          public boolean include(Entry entry) {
              // Compares the string forms that the sorter produces for the first-node and
              // second-node columns.
              boolean notEqual = !entry.getStringValue(CompareMOTableIndices.FIRST_NODE_INDEX).equals(
                      entry.getStringValue(CompareMOTableIndices.SECOND_NODE_INDEX));
              if (notEqual) {
                  difference.add((Integer) entry.getIdentifier());
              }
              return difference.contains(entry.getIdentifier());
          }
      });
      // Records in the model that only differing rows are shown.
      myTableModel.setShowingAll(false);
  }

}
