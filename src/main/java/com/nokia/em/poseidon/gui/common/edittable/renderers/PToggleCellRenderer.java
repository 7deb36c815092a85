/*
 * Draws every cell with one reused toggle button. getTableCellRendererComponent sets its selection
 * and colours, and reads the deleted and disabled state from a PEditTableModel. The button's own
 * paintComponent then reads those flags to overlay the deleted marking, so the flags must be set
 * before each paint.
 */
package com.nokia.em.poseidon.gui.common.edittable.renderers;

import com.nokia.em.poseidon.gui.common.edittable.PEditTableModel;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Renders Boolean cells as a check box (type 1) or a radio button (type 2), showing the deleted
 * and disabled state of a cell.
 */
public class PToggleCellRenderer implements TableCellRenderer {

   /** Type of a check box renderer. */
   private static final int CHECK_BOX = 1;

   /**
    * Shared by every cell, so every call overwrites all of its visible state.
    */
   private final JToggleButton myButton;
   /**
    * Holds the state of the cell last prepared; paintDeleted reads it while that cell is painted.
    */
   private boolean myIsDeleted;
   private boolean myIsDisabled;


   /**
    * Constructor.
    *
    * @param type 1 for a check box, 2 for a radio button.
    */
   public PToggleCellRenderer(int type) {
      // Any type other than 1, not only 2, gives a radio button.
      if (type == CHECK_BOX) {
         myButton = new JCheckBox() {
            @Override
            protected void paintComponent(Graphics g) {
               super.paintComponent(g);
               // Painted after the normal button so the deleted marking lies on top of it.
               paintDeleted(g, this);
            }
         };
      } else {
         myButton = new JRadioButton() {
            @Override
            protected void paintComponent(Graphics g) {
               super.paintComponent(g);
               paintDeleted(g, this);
            }
         };
      }
      myButton.setHorizontalAlignment(SwingConstants.CENTER);
      myButton.setBorderPainted(false);
      // Opaque, so the table or selection background set for each cell fills it.
      myButton.setOpaque(true);
   }


   /**
    * {@inheritDoc}
    */
   public Component getTableCellRendererComponent(JTable table, Object value,
         boolean isSelected, boolean hasFocus, int row, int column) {
      // A null or non-Boolean value shows as unselected.
      myButton.setSelected(Boolean.TRUE.equals(value));
      myButton.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
      myButton.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());

      // Reset first, so a cell in a model other than PEditTableModel does not keep the flags of
      // the previous cell.
      myIsDeleted = false;
      myIsDisabled = false;
      TableModel model = table.getModel();
      if (model instanceof PEditTableModel) {
         myIsDeleted = ((PEditTableModel) model).isCellDeleted(row, column);
         myIsDisabled = ((PEditTableModel) model).isCellDisabled(row, column);
      }
      PLookNFeelHelper.paintCellState(myButton, !myIsDisabled);
      return myButton;
   }


   private void paintDeleted(Graphics g, JToggleButton button) {
      if (myIsDeleted) {
         PLookNFeelHelper.paintDeletedCell(g, button, myIsDisabled);
      }
   }
}
