/*
 * Read-only, word-wrapping text area for cell text; it draws a one-pixel outline in the
 * look-and-feel focus colour only while it has focus or its "Table.hasFocus" client property is
 * TRUE, and otherwise draws no border.
 */
package com.nokia.em.poseidon.gui.raml;

import com.nokia.laf.NetLookAndFeel;
import com.nokia.widgets.text.PTextArea;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Non-editable, word-wrapping text area used inside table cells.
 * 
 */
public class TableCellTextArea extends PTextArea {

    /**
     * Creates new TextArea
     */
    public TableCellTextArea() {
        super();

        putClientProperty("TextArea.isTableCellEditor", Boolean.TRUE);

        setLineWrap(true);
        setWrapStyleWord(true);
        setEditable(false);
        setMargin(new Insets(1, 4, 0, 4));

        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void paintBorder(Graphics g) {
        // The client property lets the code that uses this area mark it as focused, even when the
        // area itself does not hold keyboard focus.
        boolean focused = Boolean.TRUE.equals(getClientProperty("Table.hasFocus")) || hasFocus();
        if (focused) {
            Color outline = NetLookAndFeel.getFocusColor();
            g.setColor(outline);
            // Using width-1 and height-1 keeps the outline inside the component's bounds.
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }
}
