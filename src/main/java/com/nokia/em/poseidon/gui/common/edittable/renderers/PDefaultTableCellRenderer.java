/*
 * Text cell renderer with a configurable horizontal alignment and the small size variant. For each
 * cell it reads the deleted and disabled state from a PEditTableModel and disables itself when the
 * cell is disabled. Later, paintComponent uses the stored deleted flag to draw a line through the
 * cell. The tooltip client property is also updated for each cell before the superclass fills in
 * the text.
 */
package com.nokia.em.poseidon.gui.common.edittable.renderers;

import com.nokia.em.poseidon.gui.common.edittable.PEditTableModel;
import com.nokia.widgets.util.ComponentUtils;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Default table cell renderer
 */
public class PDefaultTableCellRenderer extends DefaultTableCellRenderer {

   /**
    * These are set only when the table model is a PEditTableModel; otherwise both keep the values
    * left by the previous call. myIsDeleted starts as false.
    */
   protected boolean myIsDeleted;
   protected boolean myIsDisabled = false;


   /**
    * Constructor.
    */
   public PDefaultTableCellRenderer() {
      // LEADING aligns the text to the start side set by the component orientation, which is the
      // left in a left-to-right layout.
      this(SwingConstants.LEADING);
   }


   /**
    * Constructor. Allows to define an alignment for the text
    * 
    * @param horizAlignment
    */
   public PDefaultTableCellRenderer(int horizAlignment) {
      super();

      setHorizontalAlignment(horizAlignment);

      // This client property asks the look and feel for the small size variant; it has an effect
      // only under a look and feel that reads it.
      putClientProperty("JComponent.sizeVariant", "small");
   }


   /**
    * @inheritDoc()
    */
   @Override
   public void paintComponent(Graphics grfx) {
      super.paintComponent(grfx);
      if (this.myIsDeleted)
         PLookNFeelHelper.paintDeletedCell(grfx, this, myIsDisabled);
   }


   /**
    * {@inheritDoc}
    */
   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
         boolean hasFocus, int row, int column) {
      // Automatic tooltips are enabled only for the cell that ComponentUtils reports as
      // rollovered, and this is recomputed on every render.
      putClientProperty("OrangeTouch.automaticTooltipEnabled", ComponentUtils.isRolloveredCell(
            table, row, column));
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      TableModel model = table.getModel();
      if (model instanceof PEditTableModel) {
         this.myIsDeleted = ((PEditTableModel) model).isCellDeleted(row, column);
         this.myIsDisabled = ((PEditTableModel) model).isCellDisabled(row, column);
      }

      // This renderer is a label, not a panel, so it enables or disables itself.
      PLookNFeelHelper.paintCellState(this, !myIsDisabled);

      return this;
   }
}
