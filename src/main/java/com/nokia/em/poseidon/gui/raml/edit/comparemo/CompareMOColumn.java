/*
 * A TableColumn that can copy another column's settings and keeps its own header editor, a combo
 * box cell editor that is either empty or filled with the names of comparable nodes.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.em.poseidon.gui.raml.edit.RAMLNode;

import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * CompareMOColumn is a column in the MO table
 */
public class CompareMOColumn extends TableColumn
{
  private TableCellEditor myHeaderEditor;

  /**
   * Fields are assigned directly, so no property change events fire for them. Preferred width goes
   * through the setter, which clamps it using this column's min width (already copied) and its old
   * max width (copied only afterwards).
   */
  public void copyValues(TableColumn baseColumn)
  {
    modelIndex = baseColumn.getModelIndex();
    identifier = baseColumn.getIdentifier();
    width = baseColumn.getWidth();
    minWidth = baseColumn.getMinWidth();
    setPreferredWidth(baseColumn.getPreferredWidth());
    maxWidth = baseColumn.getMaxWidth();
    headerRenderer = baseColumn.getHeaderRenderer();
    headerValue = baseColumn.getHeaderValue();
    cellRenderer = baseColumn.getCellRenderer();
    cellEditor = baseColumn.getCellEditor();
    isResizable = baseColumn.getResizable();
  }

  protected TableCellEditor createDefaultHeaderEditor()
  {
    myHeaderEditor = new DefaultCellEditor(new JComboBox());
    return myHeaderEditor;
  }

  /**
   * Construct default header editor with List of RAMLnodes.
   *
   * @param comparableMOs
   *          to construct the comboBox
   * @return TableCellEditor instance
   */
  protected TableCellEditor createDefaultHeaderEditor(List<RAMLNode> comparableMOs)
  {
    // Items are the node names in list order; an empty list gives an empty combo box.
    JComboBox comboBox = new JComboBox();

    for (RAMLNode node : comparableMOs) {
      comboBox.addItem(node.getName());
    }

    myHeaderEditor = new DefaultCellEditor(comboBox);
    return myHeaderEditor;
  }

  public void setHeaderEditor(TableCellEditor headerEditor)
  {
    myHeaderEditor = headerEditor;
  }

  public TableCellEditor getHeaderEditor()
  {
    return myHeaderEditor;
  }

}
