package com.nokia.em.poseidon.gui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import org.junit.Test;

/**
 * Lays out a details view at a fixed size: each value stands right of its label in the same row.
 */
public class PDetailsViewTest {

    @Test
    public void valuesStandRightOfTheirLabelsRowByRow() {
        PDetailsView view = new PDetailsView();
        view.addData("Issued to", "Alice");
        view.addData("Serial number", "");
        view.setSize(400, 200);
        view.doLayout();

        Component[] cells = view.getComponents();
        assertEquals(4, cells.length);
        for (int row = 0; row < 2; row++) {
            Component label = cells[2 * row];
            Component value = cells[2 * row + 1];
            assertEquals(label.getY(), value.getY());
            assertTrue(value.getX() >= label.getX() + label.getWidth());
            assertTrue(value.getWidth() > 0 && value.getHeight() > 0);
        }
        assertTrue(cells[2].getY() >= cells[0].getY() + cells[0].getHeight());
        // both labels share the first column, so the values line up
        assertEquals(cells[1].getX(), cells[3].getX());
    }
}
