package com.nokia.em.poseidon.gui.common.edittable.renderers;

import com.nokia.em.poseidon.gui.common.edittable.PEditTableModel;
import com.nokia.em.poseidon.gui.common.edittable.PTextIconValue;
import com.nokia.widgets.icons.PEmptyIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Renders PTextIconValue cells: the value's icon and text, and, in the row modify status cell of a
 * modified row, the edit icon at the given border position.
 */
public class PTextIconTableCellRenderer extends JPanel implements TableCellRenderer {

   private final Icon myEditIcon;
   private final Icon myNoEditIcon;
   private final JLabel myEditLabel = new JLabel();
   private final JLabel myValueLabel = new JLabel();
   /**
    * State of the cell being rendered, read by paintComponent; one panel paints every cell, so
    * both are reset on each call.
    */
   private boolean myIsDeleted;
   private boolean myIsDisabled;


   /**
    * Constructor.
    *
    * @param editIcon icon shown when the row has been modified
    * @param borderPos BorderLayout position of the edit icon, e.g. BorderLayout.WEST
    * @param hAlign horizontal alignment of the value's icon and text
    */
   public PTextIconTableCellRenderer(Icon editIcon, String borderPos, int hAlign) {
      super(new BorderLayout());
      // editIcon must not be null, because its size is read for the placeholder icon.
      myEditIcon = editIcon;
      // An empty icon of the same size keeps the text in place whether or not the row is modified.
      myNoEditIcon = new PEmptyIcon(editIcon.getIconWidth(), editIcon.getIconHeight());
      myValueLabel.setHorizontalAlignment(hAlign);
      add(myEditLabel, borderPos);
      add(myValueLabel, BorderLayout.CENTER);
   }


   /**
    * @inheritDoc()
    */
   @Override
   public void paintComponent(Graphics g) {
      super.paintComponent(g);
      if (myIsDeleted) {
         PLookNFeelHelper.paintDeletedCell(g, this, myIsDisabled);
      }
   }


   /**
    * {@inheritDoc}
    */
   public Component getTableCellRendererComponent(JTable table, Object value,
         boolean isSelected, boolean hasFocus, int row, int column) {
      // The panel carries the background; the value label carries the foreground colour.
      setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
      myValueLabel.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
      myValueLabel.setFont(table.getFont());

      // Only a PTextIconValue marked as the row modify status cell, in a PEditTableModel, can get
      // the edit icon.
      boolean modified = false;
      myIsDeleted = false;
      myIsDisabled = false;
      TableModel model = table.getModel();
      if (value instanceof PTextIconValue) {
         PTextIconValue textIcon = (PTextIconValue) value;
         myValueLabel.setIcon(textIcon.getIcon());
         myValueLabel.setText(textIcon.getText());
         if (textIcon.isRowModifyStatusCell() && model instanceof PEditTableModel) {
            modified = isRowModified((PEditTableModel) model, row);
         }
      } else {
         myValueLabel.setIcon(null);
         // A null value shows as empty text.
         myValueLabel.setText(value == null ? "" : value.toString());
      }
      myEditLabel.setIcon(modified ? myEditIcon : myNoEditIcon);

      if (model instanceof PEditTableModel) {
         myIsDeleted = ((PEditTableModel) model).isCellDeleted(row, column);
         myIsDisabled = ((PEditTableModel) model).isCellDisabled(row, column);
      }
      // Called after the deleted and disabled flags are known, because the enabled state depends
      // on them.
      PLookNFeelHelper.paintCellState(this, !myIsDisabled);
      return this;
   }


   /**
    * A row counts as modified when any of its cells is.
    */
   private static boolean isRowModified(PEditTableModel model, int row) {
      // The loop stops at the first modified cell. Example: with 10 columns and only column 7
      // modified, 8 cells are checked.
      for (int col = 0; col < model.getColumnCount(); col++) {
         if (model.isCellModified(row, col)) {
            return true;
         }
      }
      return false;
   }
}
