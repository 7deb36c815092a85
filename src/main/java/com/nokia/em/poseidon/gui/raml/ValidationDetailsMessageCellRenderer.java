package com.nokia.em.poseidon.gui.raml;

import com.nokia.widgets.table.PTableCellRenderer;
import com.nokia.widgets.text.PTextArea;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

/**
 * Implements a table cell renderer that renders multiple line text nicely. The renderer uses a
 * {@link PTextArea} as the text component instead of the default text label.
 * 
 */
public class ValidationDetailsMessageCellRenderer extends PTableCellRenderer {

    /**
     * Holds the PTextArea used to render multiple lines of the validation message nicely.
     */
    private PTextArea myRendererEditor;

    /**
     * Creates new <code>ValidationDetailsMessageCellRenderer</code>.
     */
    public ValidationDetailsMessageCellRenderer() {
        super();
        myRendererEditor = new TableCellTextArea();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {

        // The text area is sized to the column width so that word wrap can find its height.
        int width = table.getColumnModel().getColumn(column).getWidth();
        Font tableFont = table.getFont();
        if (isSelected) {
            myRendererEditor.setText(value == null ? "" : value.toString());
            myRendererEditor.setFont(tableFont);
            // A selected row grows to fit the whole wrapped message; the +2 leaves room for the
            // focus outline.
            myRendererEditor.setSize(width, myRendererEditor.getPreferredSize().height + 2);
            // Renderers change row heights as a side effect; each repaint of a row sets its height
            // again.
            table.setRowHeight(row, (myRendererEditor.getPreferredSize().height + 2));
            return myRendererEditor;
        } else {
            Object valueForRender = value;
            if (valueForRender == null || valueForRender.toString().isEmpty()) {
                valueForRender = " ";
            }
            Component tableCellRendererComponent =
                    super.getTableCellRendererComponent(table, valueForRender, isSelected,
                            hasFocus, row, column);
            // Unselected rows shrink back to a single line, plus 1 px.
            table.setRowHeight(row,
                    (tableCellRendererComponent.getPreferredSize().height + 1));
            return tableCellRendererComponent;

        }
    }

}
