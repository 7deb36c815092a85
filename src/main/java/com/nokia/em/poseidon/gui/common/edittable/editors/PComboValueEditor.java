package com.nokia.em.poseidon.gui.common.edittable.editors;

import com.nokia.em.poseidon.gui.common.edittable.PComboValue;
import com.nokia.em.poseidon.gui.common.edittable.PEditTable;
import com.nokia.em.poseidon.gui.common.edittable.PEditableComboValue;
import com.nokia.widgets.PComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor for PComboValue cells. The combo offers the available values of the edited
 * cell; choosing one ends the editing with a new PComboValue holding the chosen value. A
 * PEditableComboValue cell gets an editable combo, so any text can be entered.
 */
public class PComboValueEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * One combo serves every edited cell; its model is replaced each time editing starts.
     */
    private final ComboEditor myCombo = new ComboEditor();
    /**
     * Kept so that the new value carries the same available values as the edited cell.
     */
    private Collection myAvailableValues;
    private boolean myEditableValue;
    /**
     * True while the combo is being filled, so the selection made then does not end the editing.
     */
    private boolean myFilling;

    /**
     * Constructor.
     */
    public PComboValueEditor() {
        // Choosing a value ends the editing at once, except while the combo is being filled.
        myCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!myFilling) {
                    stopCellEditing();
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        // setSelectedItem fires an action event; without the flag, filling the combo would end the
        // editing before it is shown.
        myFilling = true;
        try {
            PComboValue comboValue = (PComboValue) value;
            myAvailableValues = comboValue.getAvailableValues();
            myEditableValue = comboValue instanceof PEditableComboValue;
            myCombo.setModel(new DefaultComboBoxModel(myAvailableValues.toArray()));
            myCombo.setEditable(myEditableValue);
            myCombo.setSelectedItem(comboValue.getCurrentValue());
        } finally {
            // Reset in finally so that a failed fill, such as a value that is not a PComboValue,
            // still leaves later choices able to end the editing.
            myFilling = false;
        }
        return myCombo;
    }

    /**
     * @return a new combo value with the chosen value and the available values of the edited cell.
     */
    public Object getCellEditorValue() {
        Object selected = myCombo.getSelectedItem();
        // An editable combo may hold typed text that is not among the available values.
        if (myEditableValue) {
            return new PEditableComboValue(selected, myAvailableValues);
        }
        return new PComboValue(selected, myAvailableValues);
    }

    /**
     * The editor component: opens its list as soon as the table starts editing the cell.
     */
    private class ComboEditor extends PComboBox implements PEditTableEditor {

        public void doEditCell(PEditTable table) {
            // Deferred until the table has shown the combo; if editing has already ended, the
            // combo is not showing and no popup opens.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (myCombo.isShowing()) {
                        myCombo.requestFocusInWindow();
                        myCombo.showPopup();
                    }
                }
            });
        }
    }
}
