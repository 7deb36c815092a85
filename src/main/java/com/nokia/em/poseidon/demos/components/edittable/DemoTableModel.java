package com.nokia.em.poseidon.demos.components.edittable;

import com.nokia.em.poseidon.gui.common.edittable.PComboValue;
import com.nokia.em.poseidon.gui.common.edittable.PEditTableModel;
import com.nokia.em.poseidon.gui.common.edittable.PSingleSelectionBoolean;
import com.nokia.em.poseidon.gui.common.edittable.PTextIconValue;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class DemoTableModel extends DefaultTableModel implements PEditTableModel
{
  private boolean[][] myDeleteArray;
  private boolean[][] myDisableArray;
  private boolean[][] myModifiedArray;
  
  public DemoTableModel( Object[][] rowData, Object[] columnNames )
  {
    super( rowData, columnNames );
    // Sizes come from the first row, so rowData must hold at least one row, and every row is taken
    // to have as many cells as row 0.
    int cols = rowData[0].length;
    int rows = rowData.length;
    // The three flag arrays are sized once here and start all false; rows added to the model later
    // have no flags, so the isCell* lookups index past the array for them.
    myDeleteArray = new boolean[rows][cols];
    myDisableArray = new boolean[rows][cols];
    myModifiedArray = new boolean[rows][cols];
    
    // Runs after the flag arrays exist. Every row must hold a PTextIconValue in column 0, or the
    // cast in setModifyStatus fails.
    setModifyStatus( this );
  }
  
  /**
   * Marks the column 0 cell of every row as the row's modify status cell; with zero rows nothing
   * is marked.
   */
  private void setModifyStatus( TableModel m )
  {
    for( int i=0; i< m.getRowCount(); i++ )
    {
        ((PTextIconValue) m.getValueAt( i, 0 )).setIsRowModifyStatusCell( true );
    }
  }
  
  /**
   * The column order here must match the row data: 0 status, 1 combo, 2 and 3 text, 4 count, 5
   * checkbox, 6 single-selection boolean.
   */
  public Class getColumnClass(int column) 
  {
     switch (column)
     {
     case 0:
       return PTextIconValue.class;
     case 1:
       return PComboValue.class;
     case 2:
       return String.class;
     case 3:
       return String.class;
     case 4:
       return Integer.class;
     case 5:
       return Boolean.class;
     case 6:
       return PSingleSelectionBoolean.class;
     }
     // Any column index outside 0 to 6 falls back to Object.class.
     return Object.class;
  }
  
  /**
   * Marks a changed cell modified. A single-selection cell set to true clears the other rows of
   * its column.
   */
  public void setValueAt( Object value, int row, int column )
  {
    if( getColumnClass( column ) == PSingleSelectionBoolean.class && Boolean.TRUE.equals( value ) )
    {
      for( int i = 0; i < getRowCount(); i++ )
      {
        if( i != row && Boolean.TRUE.equals( getValueAt( i, column ) ) )
        {
          setValueAt( Boolean.FALSE, i, column );
        }
      }
    }
    Object old = getValueAt( row, column );
    if( old == null ? value != null : !old.equals( value ) )
    {
      myModifiedArray[row][column] = true;
    }
    super.setValueAt( value, row, column );
  }
  
  /**
   * Returns if cell in row,column is deleted
   * @param row
   * @param column
   * @return true if cell is marked deleted, false otherwise
   */
  public boolean isCellDeleted( int row, int column )
  {
    return myDeleteArray[row][column];
  }
  
  /**
   * Returns if cell in row,column is disabled
   * @param row
   * @param column
   * @return true if cell is marked disabled, false otherwise
   */
  public boolean isCellDisabled( int row, int column )
  {
    return myDisableArray[row][column];
  }
  
  /**
   * Returns if cell in row,column is modified
   * @param row
   * @param column
   * @return true if cell is marked modified, false otherwise
   */
  public boolean isCellModified( int row, int column )
  {
    return myModifiedArray[row][column];
  }
  
  /**
   * Returns the input widget class of table cell
   * @param row
   * @param column
   * @return null if the default for column is to be used,
   *         otherwise class of input widget
   */
  public Class getCellClass( int row, int column )
  {
    // Returning null for every cell makes each cell use its column's default input widget.
    return null;
  }
  
  /**
   * Returns the tooltip text or null for no tooltip
   */
  public String getCellToolTipText( int row, int column )
  {
    // Gives every cell a tooltip built from its indices, for example "row 2 column 4".
    return "row "+row+" column "+column;
  }
}
