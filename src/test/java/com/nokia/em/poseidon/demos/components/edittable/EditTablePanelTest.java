/*
 * Checks the edit table demo through its PEditTable. table() takes the table from the scroll pane
 * that is the panel's first child, and statusIcon renders column 0 of a row and reads the icon of
 * the label inside that cell. One test shows that only real value changes mark cells and rows, and
 * that the single-selection column 6 moves its TRUE from one row to another. The other test shows
 * that the combo editor offers the cell's values and that the table refuses a value the cell does
 * not offer.
 */
package com.nokia.em.poseidon.demos.components.edittable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.gui.common.edittable.PComboValue;
import com.nokia.em.poseidon.gui.common.edittable.PEditTable;
import com.nokia.em.poseidon.gui.common.edittable.PSingleSelectionBoolean;
import com.nokia.em.poseidon.gui.common.edittable.PTextIconValue;
import com.nokia.em.poseidon.gui.common.edittable.editors.PComboValueEditor;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.junit.Test;

public class EditTablePanelTest {

    /**
     * Each call builds a new panel, so every test starts from an unmodified model.
     */
    private static PEditTable table() {
        return (PEditTable) ((javax.swing.JScrollPane) new EditTablePanel().getComponent(0)).getViewport().getView();
    }

    /** The icon the modify status cell of the row shows at its edge. */
    private static Icon statusIcon(PEditTable table, int row) {
        // Column 0 is the row modify status cell, as the second test asserts. Its renderer is a
        // container whose first child is the label that holds the status icon.
        Component cell = table.prepareRenderer(table.getCellRenderer(row, 0), row, 0);
        return ((JLabel) ((Container) cell).getComponent(0)).getIcon();
    }

    @Test
    public void changedCellsMarkTheirRowAndSingleSelectionMovesTheMark() {
        PEditTable table = table();
        DemoTableModel model = (DemoTableModel) table.getModel();
        // Row 1's icon before any edit is the reference for an unmarked row.
        Icon unmarked = statusIcon(table, 1);

        table.changeSelection(1, 2, false, false);
        table.setValueAt("Okafor", 1, 2);
        // Writing the value the cell already holds does not count as a modification.
        assertFalse("an equal value is no change", model.isCellModified(1, 2));
        table.setValueAt("Smith", 1, 2);
        assertTrue(model.isCellModified(1, 2));
        assertNotSame(unmarked, statusIcon(table, 1));
        // Row 0 was never edited, so it keeps the same unmarked icon instance.
        assertSame(unmarked, statusIcon(table, 0));

        // row 4 holds the only selected boss; selecting row 1 clears it
        table.changeSelection(1, 6, false, false);
        // Setting TRUE on row 1 in the single-selection column sets row 4 to FALSE. That indirect
        // change marks row 4's cell as modified too.
        table.setValueAt(Boolean.TRUE, 1, 6);
        assertEquals(Boolean.TRUE, model.getValueAt(1, 6));
        assertEquals(Boolean.FALSE, model.getValueAt(4, 6));
        assertTrue(model.isCellModified(4, 6));
        assertEquals(PSingleSelectionBoolean.class, model.getColumnClass(6));
        // Single-selection booleans render as radio buttons, not check boxes.
        assertTrue(table.prepareRenderer(table.getCellRenderer(1, 6), 1, 6) instanceof JRadioButton);
    }

    @Test
    public void comboEditorOffersTheCellsValuesAndTheTableRefusesOthers() {
        PEditTable table = table();
        table.changeSelection(0, 1, false, false);
        PComboValueEditor editor = (PComboValueEditor) table.getCellEditor(0, 1);
        JComboBox combo = (JComboBox) editor.getTableCellEditorComponent(table, table.getValueAt(0, 1), true, 0, 1);
        // The editor's combo offers five values and starts on the cell's current value.
        assertEquals(5, combo.getItemCount());
        assertEquals("Anna", combo.getSelectedItem());

        combo.setSelectedItem("Diane");
        PComboValue chosen = (PComboValue) editor.getCellEditorValue();
        // The editor's value is written back through the table, which marks the cell as modified.
        table.setValueAt(chosen, 0, 1);
        assertEquals("Diane", table.getValueAt(0, 1).toString());
        assertTrue(((DemoTableModel) table.getModel()).isCellModified(0, 1));

        // A PComboValue whose only choice is not among the cell's values is ignored, and the cell
        // keeps the value chosen before.
        table.setValueAt(new PComboValue("Zoe", new Object[] { "Zoe" }), 0, 1);
        assertEquals("a value the cell does not offer is not set", "Diane", table.getValueAt(0, 1).toString());
        assertTrue(((PTextIconValue) table.getValueAt(0, 0)).isRowModifyStatusCell());
    }
}
