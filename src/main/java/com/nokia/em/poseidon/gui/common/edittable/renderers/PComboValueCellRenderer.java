/*
 * Renders combo-box cells with strike-through for cells the model marks deleted and a disabled
 * look for cells it marks disabled. getTableCellRendererComponent reads both flags from a
 * PEditTableModel and then enables or disables the component. paintComponent runs afterwards for
 * the same cell and draws the deletion line from the flags stored on the instance. Because the one
 * renderer instance stamps every cell, the flags are shared state between these two calls.
 */
package com.nokia.em.poseidon.gui.common.edittable.renderers;

import com.nokia.em.poseidon.gui.common.edittable.PEditTableModel;
import com.nokia.widgets.table.PComboBoxRenderer;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Combo box cell renderer that shows the deleted and disabled state of a cell.
 */
public class PComboValueCellRenderer extends PComboBoxRenderer {

   private boolean myIsDeleted;
   private boolean myIsDisabled;


   /**
    * Constructor.
    */
   public PComboValueCellRenderer() {
      super();
   }


   /**
    * Constructor.
    * 
    * @param editable
    */
   public PComboValueCellRenderer(boolean editable) {
      super(editable);
   }


   /**
    * @inheritDoc()
    */
   @Override
   public void paintComponent(Graphics g) {
      super.paintComponent(g);
      // The line is drawn after the normal painting so it lies over the text.
      if (myIsDeleted) {
         PLookNFeelHelper.paintDeletedCell(g, this, myIsDisabled);
      }
   }


   /**
    * {@inheritDoc}
    */
   @Override
   public Component getTableCellRendererComponent(JTable table, Object value,
         boolean isSelected, boolean hasFocus, int row, int column) {

      Component component = super.getTableCellRendererComponent(table, value, isSelected,
            hasFocus, row, column);

      // The flags are reset first, so a table whose model is not a PEditTableModel never inherits
      // the previous cell's deleted or disabled state.
      myIsDisabled = false;
      myIsDeleted = false;

      TableModel myModel = table.getModel();
      if (myModel instanceof PEditTableModel) {
         myIsDeleted = ((PEditTableModel) myModel).isCellDeleted(row, column);
         myIsDisabled = ((PEditTableModel) myModel).isCellDisabled(row, column);
      }

      // The inverse of the disabled flag is passed, so a disabled cell ends up with its component,
      // or a panel's children, disabled.
      PLookNFeelHelper.paintCellState((JComponent) component, !myIsDisabled);

      // The renderer itself is returned, so Swing paints it with the flags just set.
      return this;
   }
}
