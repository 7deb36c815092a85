package com.nokia.em.poseidon.gui.raml;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor of the detailed message column. It shows the message in a read-only
 * {@link TableCellTextArea}, so that the text can be selected and copied; nothing is written back
 * to the model.
 * 
 */
public class ValidationDetailsMessageCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 6735052447734313614L;

    private final TableCellTextArea myTextArea = new TableCellTextArea();

    private Object myValue;

    /**
     * Creates new <code>ValidationDetailsMessageCellEditor</code>.
     */
    public ValidationDetailsMessageCellEditor() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
            int column) {
        // Kept so that the editor returns the original value; the text area's contents are never
        // read back.
        myValue = value;
        // A null value shows as empty text.
        myTextArea.setText(value == null ? "" : value.toString());
        myTextArea.setFont(table.getFont());
        // The caret goes to the start, so a long message shows from its first line.
        myTextArea.setCaretPosition(0);
        return myTextArea;
    }

    /**
     * Returns the value the editing started with, unchanged.
     */
    @Override
    public Object getCellEditorValue() {
        return myValue;
    }
}
