/*
 * Shows an info tip with the full text of a table cell when that cell is in one chosen column and
 * its value is too wide to fit. The constructor registers the instance as a mouse and motion
 * listener on the table. mouseMoved remembers the last row and column under the pointer, so the
 * width check and the tip text run only when the pointer enters a new cell. Pressing, dragging or
 * leaving the table hides the tip and resets the remembered cell to -1, so the next move counts as
 * a fresh cell. Text is wrapped by TextUtils and placed in a label inside the tip.
 */
package com.nokia.em.poseidon.gui.raml;

import com.nokia.em.poseidon.util.TextUtils;
import com.nokia.widgets.infotip.InfoTip;
import com.nokia.widgets.labels.PLabel;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

/**
 * Creates custom tooltip (Info Tip) that is shown on the long cell's content.
 */
public class TableCellInfoTipProvider implements MouseListener, MouseMotionListener {

    /**
     * Row of the cell last seen by mouseMoved; -1 matches no real row, so the next move over a
     * valid cell is always re-evaluated.
     */
    private int myCurrentRow = -1;

    private int myCurrentColumn = -1;

    protected JTable myValidationTable;

    protected InfoTip myInfoTip;

    private JLabel myContent;
    /**
     * View column index that gets tips; it is compared with columnAtPoint, which also works in
     * view indices.
     */
    private int myColumnIndex;

    /**
     * Creates custom tooltip for given table.
     * 
     * @param table
     *            Table that needs tooltip
     */
    public TableCellInfoTipProvider(JTable table, int columnIndex) {
        myValidationTable = table;
        myContent = PLabel.createValueText("");
        myInfoTip = new InfoTip(myValidationTable, true);

        myInfoTip.setTipContent(myContent);
        myInfoTip.setDisplayStrategy(3);
        myContent.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));

        // Registration happens at construction, so the provider reacts to the table's mouse events
        // as soon as it is built.
        table.addMouseListener(this);
        table.addMouseMotionListener(this);

        myColumnIndex = columnIndex;
    }

    /**
     * Sets the text shown in the Info Tip as content.
     * 
     * @param info
     *            <code>String</code> text to be shown in the Info Tip
     */
    private void setInfo(String info) {
        myContent.setText(info);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseExited(MouseEvent e) {
        // Resetting first makes the next mouseMoved re-evaluate, even if the pointer comes back
        // into the same cell.
        resetCellPosition();
        // Without a parent there is no coordinate space to convert the tip's bounds into, so the
        // tip is simply hidden.
        if (myValidationTable == null || myValidationTable.getParent() == null) {
            myInfoTip.setVisible(false);
            return;
        }
        // The tip's local bounds are mapped into the table parent's coordinates and checked
        // against the exit point, so moving from the table onto the tip itself keeps it open.
        Rectangle infoTipBounds =
                SwingUtilities.convertRectangle(myInfoTip,
                        SwingUtilities.getLocalBounds(myInfoTip), myValidationTable.getParent());
        if (infoTipBounds == null || !infoTipBounds.contains(e.getPoint())) {
            myInfoTip.setVisible(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // A press hides the tip and clears the remembered cell, so the tip can reappear on the
        // next move, even over the same cell.
        resetCellPosition();
        myInfoTip.setVisible(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        resetCellPosition();
        myInfoTip.setVisible(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        // rowAtPoint and columnAtPoint return -1 when the point lies outside every row or column.
        int row = myValidationTable.rowAtPoint(e.getPoint());
        int column = myValidationTable.columnAtPoint(e.getPoint());
        // Outside the watched column, or below the last row, the tip hides but the position is
        // still recorded, so coming back into the column counts as a cell change.
        if (column != myColumnIndex || row <= -1) {
            myInfoTip.setVisible(false);
            myCurrentRow = row;
            myCurrentColumn = column;
            return;
        }
        // The width is measured only when the cell changes; moving inside the same cell leaves the
        // tip as it is.
        if ((row != myCurrentRow) || (column != myCurrentColumn)) {
            myInfoTip.setVisible(false);
            Object tipText = myValidationTable.getValueAt(row, column);
            FontMetrics fontMetrics = myValidationTable.getFontMetrics(myValidationTable.getFont());
            int width = SwingUtilities.computeStringWidth(fontMetrics, tipText.toString());

            TableColumnModel columnModel = myValidationTable.getColumnModel();
            // The space available for text is the column width, minus the intercell spacing on
            // both sides, minus the width of "...". For example, a 200 px column with 1 px spacing
            // and a 12 px ellipsis gives 186, so a value wider than 188 px gets a tip.
            int contentWidth =
                    columnModel.getColumn(column).getWidth() - 2
                            * myValidationTable.getIntercellSpacing().width
                            - SwingUtilities.computeStringWidth(fontMetrics, "...");
            /*
             * Allow a small margin before treating the value as truncated.
             */
            if (width > (contentWidth + 2)) {
                // Values of 80 characters or more go to forcedTextWrap with a row length of 80, a
                // newline separator and at most 10 rows; shorter values use the plain textWrap.
                int rowLength = 80;
                if (tipText.toString().length() >= rowLength) {
                    String separateLine = "\n";
                    int maxRowCount = 10;
                    String toolTipText =
                            TextUtils.forcedTextWrap(tipText.toString().trim(), separateLine,
                                    rowLength, maxRowCount, fontMetrics);
                    setInfo(toolTipText);
                } else {
                    setInfo(TextUtils.textWrap(tipText.toString().trim()));
                }

                /*
                 * If row is selected, we don't want to show the info tip
                 */
                if (!myValidationTable.isRowSelected(myValidationTable.rowAtPoint(e.getPoint()))) {
                    // The tip is placed 20 px below the pointer so that it does not sit under the
                    // cursor.
                    myInfoTip.show(myValidationTable, e.getX(), e.getY() + 20);
                }
            } else {
                // The value fits, so the tip stays hidden for this cell.
                myInfoTip.setVisible(false);
            }
        }
        // Stored on every path that reaches here, so later moves inside this cell skip the
        // measuring above.
        myCurrentRow = row;
        myCurrentColumn = column;
    }

    /**
     * Resets cell position information
     */
    private void resetCellPosition() {
        // -1 matches no real cell, so the next move over a valid cell is handled as new.
        myCurrentColumn = -1;
        myCurrentRow = -1;
    }
}
