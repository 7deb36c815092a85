/*
 * Lays out the rows of a Swing table as a grid of cells on a printable area and draws it, cell by
 * cell, through printers chosen by each value's class. calculatePrintableArea must run before
 * draw: it counts layout rows (model rows plus one column-header row and, when header groups
 * exist, one group row), measures every cell into per-column widths and per-row heights, decides
 * how many rows fit the area, and builds the grid line segments. Rows that do not fit are copied
 * into a PTable that getExceedingPart wraps in a new PPrintTable with the same settings, so the
 * rest can be laid out on the next area.
 */
package com.nokia.em.poseidon.frameworks.print;

import com.nokia.widgets.table.PTable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * PPrintTable
 * <p>
 * 
 * Prints a table to a printable area. Draws lines, header line, and table
 * header. Uses PTableCellPrinter derived instances to output the table cell
 * contents.
 */
public class PPrintTable extends PPrintableObject {

    /**
     * Fallback returned by getCellPrinter for any value class without an exact map entry; it is
     * shared by all instances, and draw and checkCellDimension set its font before each use.
     */
    private static final PTableCellPrinter DEFAULT_CELL_PRINTER = new PTextCellPrinter();
    /**
     * Padding in pixels inside each cell, added to every measured size; with the defaults a 50
     * pixel wide text gives a 70 pixel column.
     */
    protected int myTopMarginal = 10;
    protected int myBottomMarginal = 10;
    protected int myLeftMarginal = 10;
    protected int myRightMarginal = 10;
    protected JTable myTable;

    /**
     * mySubTable holds the rows which do not fit to the current page
     */
    private PTable mySubTable;
    /**
     * Layout row count: it includes painted header rows, so it can exceed the model's row count by
     * one or two.
     */
    protected int myColumnsCount;
    protected int myRowsCount;
    /**
     * Column index to group header value, drawn as an extra row above the column headers; it is
     * null when the table carries no such client property.
     */
    private Map<Integer, Object> myHeaderGroups;
    private static final int HEADERROW_NUMBER_THREE = 3;
    private static final int HEADERROW_NUMBER_TWO = 2;
    /**
     * Each entry is an int[4] of x1, y1, x2, y2 relative to the table origin, filled by
     * defineTableLines and offset by the start point in drawLines.
     */
    protected List myLines = new ArrayList<>();
    private Font myFont;
    /**
     * Widths and heights are indexed by layout column and row; the coordinate arrays hold one
     * entry more, each being the running sum of the truncated sizes before it.
     */
    protected double[] myColumnWidths;
    protected double[] myRowHeights;
    protected double[] myColumnCoordinates;
    protected double[] myRowCoordinates;
    protected double myTableWidth;
    protected double myTableHeight;
    /**
     * Height of the part drawn on the current area; it equals myTableHeight unless fitsToPage
     * splits the table.
     */
    protected double mySubTableHeight;
    /**
     * Number of layout rows kept on the current area; draw paints one more row than this when the
     * header is painted.
     */
    protected int myRowsFitsToFirstPage;
    protected boolean myDrawLines = true;
    private boolean myShowPageNumber = false;
    private String myPageNumber = " ";
    protected PPrintableArea myParent;

    private Map<Class, PTableCellPrinter> myCellPrinters;
    /**
     * Upper bound for a column's width; checkCellDimension ignores it when it is 10 or less.
     */
    protected int myColumnMaxWidth = 1;
    protected boolean myPaintHeader;
    protected boolean myPaintHeaderLine;
    protected boolean myHeaderDivided;
    protected int myHeaderRows = 1;
    /**
     * Vertical offset of the line under a single header row, set by defineTableLines.
     */
    protected double myHeaderLineBasis;

    public PPrintTable(TableModel table, PPrintableArea parentArea) {
        // The model is wrapped in a fresh JTable, so column header values come from that JTable's
        // default column model.
        this(new JTable(table), parentArea);
    }

    public PPrintTable(JTable table, PPrintableArea parentArea) {
        myParent = parentArea;
        myTable = table;

        // Keys are matched by exact class, so a value whose class has no entry of its own, such as
        // an Integer, goes to the default text printer.
        myCellPrinters = new HashMap<Class, PTableCellPrinter>();
        // setup default cell printers
        setCellPrinter(String.class, new PTextCellPrinter());
        setCellPrinter(Icon.class, new PIconCellPrinter());
        setCellPrinter(ImageIcon.class, new PIconCellPrinter());

        // The parent area must be non-null here, as its font becomes the table font.
        myFont = getParent().getFont();

        // Header groups are read only from the JTable's client property; a JTable built from a
        // bare model has none, which is why getExceedingPart assigns the map directly.
        Object headerGroup = table.getClientProperty("OrangeTouch.headerGroups");
        if (null != headerGroup) {
            myHeaderGroups = (Map) headerGroup;
        }
    }

    public void setCellPrinter(Class cellClass, PTableCellPrinter cellPrinter) {
        myCellPrinters.put(cellClass, cellPrinter);
    }

    public PTableCellPrinter getCellPrinter(Class cellClass) {
        // No superclass or interface lookup is made; a subclass of ImageIcon, for example, falls
        // through to the default printer.
        if (myCellPrinters.containsKey(cellClass)) {
            return myCellPrinters.get(cellClass);
        }

        return DEFAULT_CELL_PRINTER;
    }

    public void setDrawTableLines(boolean drawLines) {
        myDrawLines = drawLines;
    }

    public boolean getDrawTableLines() {
        return myDrawLines;
    }

    public void setCellTopMarginal(int topMarginal) {
        myTopMarginal = topMarginal;
    }

    public void setCellBottomMarginal(int bottomMarginal) {
        myBottomMarginal = bottomMarginal;
    }

    public void setCellLeftMarginal(int leftMarginal) {
        myLeftMarginal = leftMarginal;
    }

    public void setCellRightMarginal(int rightMarginal) {
        myRightMarginal = rightMarginal;
    }

    public int getCellTopMarginal() {
        return myTopMarginal;
    }

    public int getCellBottomMarginal() {
        return myBottomMarginal;
    }

    public int getCellLeftMarginal() {
        return myLeftMarginal;
    }

    public int getCellRightMarginal() {
        return myRightMarginal;
    }

    public void setColumnMaxWidth(int columnMaxWidth) {
        myColumnMaxWidth = columnMaxWidth;
    }

    public int getColumnMaxWidth() {
        return myColumnMaxWidth;
    }

    public int getColumnContentMaxWidth() {
        // With the defaults this is 1 - 10 - 10 = -19, which keeps line splitting in
        // checkCellDimension off until the column maximum is raised.
        return myColumnMaxWidth - myLeftMarginal - myRightMarginal;
    }

    public void setPaintTableHeader(boolean paintHeader) {
        myPaintHeader = paintHeader;
    }

    public boolean getPaintTableHeader() {
        return myPaintHeader;
    }

    public void setPaintHeaderLine(boolean paintLine) {
        myPaintHeaderLine = paintLine;
    }

    public boolean getPaintHeaderLine() {
        return myPaintHeaderLine;
    }

    public void setFont(Font font) {
        myFont = font;

        // Only printers registered in the map get the font; the shared default printer is set per
        // cell in draw and checkCellDimension.
        Set<Class> printerKeys = myCellPrinters.keySet();
        Iterator<Class> iter = printerKeys.iterator();
        while (iter.hasNext()) {
            myCellPrinters.get(iter.next()).setFont(font);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append(" Table columns: ");
        builder.append(myTable.getColumnCount());
        builder.append(" Rows: ");
        builder.append(myTable.getRowCount());
        builder.append(" Draw lines: ");
        builder.append(myDrawLines);
        builder.append(" Draw header: ");
        builder.append(myPaintHeader);
        builder.append(super.toString());

        return builder.toString();
    }

    @Override
    public Font getFont() {
        // Falls back to the parent's font when setFont was given null.
        if (myFont == null) {
            myFont = getParent().getFont();
        }
        return myFont;
    }

    @Override
    public double getWidestPointLength() {
        // Valid only after calculatePrintableArea has summed the column widths.
        return myTableWidth;
    }

    /**
     * Calculates areas needed for table columns, rows, and inner lines.
     */
    @Override
    protected boolean calculatePrintableArea(PPrintableArea area) {
    
        // Example: 5 model rows with a painted header and header groups give 7 layout rows and 2
        // header rows.
        myColumnsCount = myTable.getColumnCount();
        myRowsCount = myTable.getRowCount();
        if (myPaintHeader) {
            myRowsCount++;
        }
        if (myPaintHeader && isPaintHeaderGroups()) {
            myRowsCount++;
            myHeaderRows++;
        }
            
        // allocate memory for columns and rows
        myColumnWidths = new double[myColumnsCount];
        myRowHeights = new double[myRowsCount];

        // determine maximum size for columns and rows
        setApproximateColMaxWidth();
        calculateCellDimensions();

        // Assumes everything fits; fitsToPage lowers this and mySubTableHeight when the table is
        // too tall.
        myRowsFitsToFirstPage = myRowsCount;

        mySubTableHeight = myTableHeight;

        boolean fitsToPage = fitsToPage(area);

        // array of line start and end points creation
        defineTableLines();

        // one extra pixel keeps the bottom line inside the area
        Dimension d = new Dimension((int)myTableWidth, (int)mySubTableHeight + 1);
        setArea(new Rectangle(d));

        return fitsToPage;
    }

    private boolean isPaintHeaderGroups() {
        return myHeaderGroups != null && !myHeaderGroups.isEmpty();
    }

    public void setApproximateColMaxWidth() {
        // Takes effect on the first layout, when myTableWidth is still 0, or when the previous
        // layout was wider than the page; for a 600 pixel page with 4 columns each column is
        // capped at 150 pixels. With zero columns the double division yields infinity, which the
        // int cast turns into Integer.MAX_VALUE.
        if ((myTableWidth > getPageDimensions().getWidth() && myColumnWidths != null) || myTableWidth == 0) {
            double maxColWidth = getPageDimensions().getWidth() / myColumnWidths.length;
            setColumnMaxWidth((int) maxColWidth);
        }
    }

    protected void drawHeaderLine(Graphics graphics) {
        // A full-width horizontal line at myHeaderLineBasis below the table's start point.
        graphics.drawLine((int) getStartPointX(), (int) (getStartPointY() + myHeaderLineBasis),
                (int) (getStartPointX() + myTableWidth), (int) (getStartPointY() + myHeaderLineBasis));
    }

    /**
     * Adds table lines to internal structure which can be later used when
     * drawing the lines
     */
    protected void defineTableLines() {

        // Cleared so a repeated layout does not add a second set of segments.
        myLines.clear();
        myColumnCoordinates = new double[myColumnsCount + 1];
        myRowCoordinates = new double[myRowsCount + 1];

        myColumnCoordinates[0] = 0;
        myRowCoordinates[0] = 0;
        int i;
        for (i = 0; i < myColumnCoordinates.length - 1; i++) {
            // Truncated widths keep line positions on whole pixels; each column's right edge gets
            // a vertical line running down the drawn height only.
            myColumnCoordinates[i + 1] = myColumnCoordinates[i] + (int) myColumnWidths[i];
            myLines.add(new int[] { (int) (myColumnCoordinates[i + 1]), 0, (int) (myColumnCoordinates[i + 1]),
                    (int) mySubTableHeight });
        }

        // Only rows kept on this area get coordinates and a bottom line; later entries stay 0.
        for (i = 0; i < myRowsFitsToFirstPage; i++) {
            myRowCoordinates[i + 1] = myRowCoordinates[i] + (int) myRowHeights[i];
            myLines.add(new int[] { 0, (int) (myRowCoordinates[i + 1]), (int) myTableWidth,
                    (int) (myRowCoordinates[i + 1]) });
        }

        // line right under header
        if (myRowHeights.length > 0) {
            myHeaderLineBasis = myRowCoordinates[0] + myRowHeights[0]-2;
        } else {
            myPaintHeaderLine = false;
        }
            
        // top line
        myLines.add(new int[] { 0, 0, (int) myTableWidth, 0 });

        // left line
        myLines.add(new int[] { 0, 0, 0, (int) mySubTableHeight });
    }

    @Override
    protected void draw(Graphics graphics) {

        graphics.setFont(getFont());
        Graphics2D g2 = (Graphics2D) graphics;
        PTableCellPrinter cellPrinter = null;
        Object value = null;

        // The transform and clip are saved so each cell's translation and clip can be undone
        // before the next cell and at the end.
        AffineTransform saveAT = g2.getTransform();
        Shape saveClip = graphics.getClip();
        AffineTransform transform = new AffineTransform();

        int cellWidth = 0;
        int cellHeight = 0;

        // draw lines
        drawLines(graphics);
        // The extra row accounts for the header, since fitsToPage counts only the rows after it;
        // the row length bound stops this at the last row when nothing was split.
        int rowsToBePainted = myPaintHeader ? myRowsFitsToFirstPage + 1 : myRowsFitsToFirstPage;

        for (int column = 0; column < myColumnsCount; column++) {
            for (int row = 0; row < rowsToBePainted && row < myRowHeights.length; row++) {
                    
                cellWidth = (int) myColumnWidths[column];
                cellHeight = (int) myRowHeights[row];
                if (isPaintHeaderGroups()) {
                    value = drawWithHeaderGroups(column, row);
                } else {
                    value = drawWithoutHeaderGroups(column, row);
                }

                // The helper methods replace null with a single space, so getClass is always
                // called on a non-null value.
                cellPrinter = getCellPrinter(value.getClass());
                if (cellPrinter != null) {

                    cellPrinter.setFont(getFont());

                    // A pure translation to the cell's top-left corner inside the padding, so the
                    // printer draws from (0, 0).
                    transform.setTransform(1, 0, 0, 1, myColumnCoordinates[column] + getStartPointX() + myLeftMarginal,
                            myRowCoordinates[row] + getStartPointY() + myTopMarginal);

                    g2.transform(transform);
                    // Clips to the cell minus its padding, falling back to 1 pixel in either
                    // direction when the padding exceeds the cell size.
                    int widthExceptMarginal = (cellWidth - myLeftMarginal - myRightMarginal) > 0 ? (cellWidth
                            - myLeftMarginal - myRightMarginal) : 1;
                    int heightExceptMarginal = (cellHeight - myTopMarginal - myBottomMarginal) > 0 ? (cellHeight
                            - myTopMarginal - myBottomMarginal) : 1;
                    g2.setClip(0, 0, widthExceptMarginal, heightExceptMarginal);

                    cellPrinter.drawCell(g2, value);
                    // g2.transform concatenates, so resetting here stops translations from adding
                    // up across cells.
                    g2.setTransform(saveAT);
                }
            }
        }

        g2.setTransform(saveAT);
        g2.setClip(saveClip);

        drawPageNumber(graphics);
    }

    /**
     * Maps a layout row to a value: with a painted header, row 0 is the column header and row r
     * reads model row r - 1.
     */
    private Object drawWithoutHeaderGroups(int column, int row) {
        Object value;
        if (myPaintHeader && row == 0) {
            value = myTable.getColumnModel().getColumn(column).getHeaderValue();

        } else if (myPaintHeader) {

            value = myTable.getValueAt(row - 1, column);
        } else {
            value = myTable.getValueAt(row, column);
        }

        if (value == null) {
            value = " ";
        }
        return value;
    }

    /**
     * With a painted header, row 0 reads the group map by column (columns without an entry get a
     * space), row 1 the column header, and row r model row r - 2.
     */
    private Object drawWithHeaderGroups(int column, int row) {
        Object value;
        if (myPaintHeader && row == 0) {
            value = myHeaderGroups.get(column);
        } else if (myPaintHeader && row == 1) {
            value = myTable.getColumnModel().getColumn(column).getHeaderValue();
        } else if (myPaintHeader) {

            value = myTable.getValueAt(row - 2, column);
        } else {
            value = myTable.getValueAt(row, column);
        }

        if (value == null) {
            value = " ";
        }
        return value;
    }

    /**
     * Get the part of the object that does not fit to the current table
     * 
     * @return The exceeding part
     */
    @Override
    protected PPrintableObject getExceedingPart() {
        // Stays null when fitsToPage made no sub table, that is, when the whole table fit.
        PPrintTable printTable = null;

        if (mySubTable != null) {

            // The new instance takes its font from the parent in its constructor; the layout is
            // redone when it is placed.
            printTable = new PPrintTable(mySubTable.getModel(), myParent);
            printTable.myHeaderGroups = myHeaderGroups;
            printTable.setDrawTableLines(getDrawTableLines());
            printTable.setPaintTableHeader(getPaintTableHeader());
            printTable.setPaintHeaderLine(getPaintHeaderLine());
            printTable.setCellTopMarginal(getCellTopMarginal());
            printTable.setCellBottomMarginal(getCellBottomMarginal());
            printTable.setCellLeftMarginal(getCellLeftMarginal());
            printTable.setCellRightMarginal(getCellRightMarginal());
            printTable.setColumnMaxWidth(getColumnMaxWidth());
        }

        return printTable;
    }

    /**
     * Enables showing or hiding the page number for the table
     * 
     * @param showPageNumber
     */
    @Override
    protected void showHeaderPageNumber(boolean showPageNumber) {
        myShowPageNumber = showPageNumber;
    }

    /**
     * Sets the string which is used as page number. Page number is located at
     * the right side of printed table
     * 
     * @param pageNumber
     */
    @Override
    protected void setHeaderPageNumber(int pageNumber) {
        // Stored as decimal text, drawn by drawPageNumber.
        myPageNumber = String.valueOf(pageNumber);
    }

    /**
     * Returns the associated PrintableArea.
     * 
     * @return The PrintableArea.
     */
    @Override
    protected PPrintableArea getParent() {
        return myParent;
    }

    @Override
    protected PPrintableObject getObjectCopy() {
        // Built over the same model with a new JTable, so the copy reads no header groups from a
        // client property.
        PPrintTable copyObject = new PPrintTable(myTable.getModel(), getParent());
        copyObject.setPaintHeaderLine(getPaintHeaderLine());
        copyObject.setPaintTableHeader(getPaintTableHeader());
        copyObject.setDrawTableLines(getDrawTableLines());

        copyObject.setCellTopMarginal(getCellTopMarginal());
        copyObject.setCellBottomMarginal(getCellBottomMarginal());
        copyObject.setCellLeftMarginal(getCellLeftMarginal());
        copyObject.setCellRightMarginal(getCellRightMarginal());

        copyObject.setColumnMaxWidth(getColumnMaxWidth());
        copyObject.setFont(getFont());

        return copyObject;
    }

    @Override
    protected void setParent(PPrintableArea parent) {
        myParent = parent;
    }

    /**
     * Calculates size for each cell of table. Cell dimensions are filled into
     * myColumnWidths[], myRowHeights[], myTableWidth, and myTableHeight
     * variables.
     */
    protected void calculateCellDimensions() {
        // The row and column arrays start at zero and each checkCellDimension call can only raise
        // them, so each ends as the largest cell in its row or column.
        double tableHeight = 0;
        double tableWidth = 0;

        for (int row = 0; row < myRowsCount; row++) {
            for (int column = 0; column < myColumnsCount; column++) {

                if (isPaintHeaderGroups()) {
                    calculateCellDimensionsWithGroupHeader(row, column);
                } else {
                    calculateCellDimensionsWithoutGroupHeader(row, column);
                }
            }
        }

        for (int i = 0; i < myRowHeights.length; i++) {
            tableHeight += myRowHeights[i];
        }
        myTableHeight = tableHeight;

        for (int i = 0; i < myColumnWidths.length; i++) {
            tableWidth += myColumnWidths[i];
        }
        myTableWidth = tableWidth;
    }

    private void calculateCellDimensionsWithoutGroupHeader(int row, int column) {
        // Header values are measured even when null, while null data cells are skipped and add no
        // size.
        if (myPaintHeader && row == 0) {
            Object value = myTable.getColumnModel().getColumn(column).getHeaderValue();
            checkCellDimension(value, row, column);

        } else if (myPaintHeader && myTable.getValueAt(row - 1, column) != null) {

            Object value = myTable.getValueAt(row - 1, column);
            checkCellDimension(value, row, column);

        } else if (!myPaintHeader && myTable.getValueAt(row, column) != null) {
            Object value = myTable.getValueAt(row, column);
            checkCellDimension(value, row, column);

        }
    }

    private void calculateCellDimensionsWithGroupHeader(int row, int column) {
        Object value;
        if (myPaintHeader && row == 0) {
            value = myHeaderGroups.get(column);
            checkCellDimension(value, row, column);

        } else if (myPaintHeader && row == 1) {
            value = myTable.getColumnModel().getColumn(column).getHeaderValue();
            checkCellDimension(value, row, column);

        } else if (myPaintHeader && myTable.getValueAt(row - 2, column) != null) {

            value = myTable.getValueAt(row - 2, column);
            checkCellDimension(value, row, column);

        } else if (!myPaintHeader && myTable.getValueAt(row, column) != null) {
            value = myTable.getValueAt(row, column);
            checkCellDimension(value, row, column);

        }
    }

    /**
     * Checks if the table fits to current area, and fills information about how
     * many rows does it fit. If table does not fit to area then new subtables
     * is created which contains the part of table which does not fit to current
     * table.
     * 
     * @param area
     *            PPrintableArea which is used check if table will fit to it.
     * @return true if table fits to area, false if not.
     */
    protected boolean fitsToPage(PPrintableArea area) {
        // Computes how many layout rows fit in the given area and, when not all do, cuts the rest
        // into mySubTable.
        int heightOfRows;
        int heightInPage = 0;
        boolean everythingFits = true;
        double dimentionHeight = 0;
        // On a page the available area bounds this part and the full page height bounds any single
        // row; for any other area both come from the area height, and a null area leaves both at
        // 0.
        if ((area != null) && (area instanceof PPrintablePage)) {
            heightInPage = ((PPrintablePage) area).getPageAvailableArea().height;
            dimentionHeight = ((PPrintablePage) area).getPageDimension().getHeight();
        } else if (area != null) {
            heightInPage = area.getArea().height;
            dimentionHeight = area.getArea().height;
        }

        if (myTableHeight > heightInPage) {
            // Worked example with a header, heights 20, 30, 30, 30 and 90 pixels available: the
            // sum starts at 20 and reaches 40, 70, then 100 at i = 3, so
            // calculateRowsFitsToFirstPage gives 2 and draw paints layout rows 0 to 2, 80 pixels.
            heightOfRows = isPaintHeader() ? (int) myRowHeights[0] : 0;
            int i = 0;
            myRowsFitsToFirstPage = 0;
            while (i < myRowHeights.length && heightOfRows < heightInPage) {
                heightOfRows = (int) (heightOfRows + myRowHeights[i]);
                i++;
            }
            calculateRowsFitsToFirstPage(i);

            everythingFits = false;

            // if the first row which does not fit is lower than the page,
            // the rest of the table is moved to the next page
            if (getFirstRowWhichDoesNotFitToPage() < dimentionHeight) {
                mySubTableHeight = heightOfRows - myRowHeights[myRowsFitsToFirstPage];
                divideTableToParts(myRowsFitsToFirstPage);

            } else if ((myPaintHeader && myRowsCount > 2) || (!myPaintHeader && myRowsCount > 1)) {
                mySubTableHeight = heightOfRows;
                divideTableToParts(myRowsFitsToFirstPage);

            } else {
                // Only one data row exists and it cannot fit any page, so it is kept here and the
                // table is reported as fitting.
                myRowsFitsToFirstPage = myPaintHeader ? 2 : 1;
                everythingFits = true;
            }

        }
        return everythingFits;
    }

    private void calculateRowsFitsToFirstPage(int i) {
        // With a header, one is taken off the loop count; the result is clamped to the last index
        // so at least one layout row is left for the sub table, e.g. 4 rows all counted gives 3.
        myRowsFitsToFirstPage = (isPaintHeader()) && (i > 0) ? i - 1 : i;
        if (myRowsFitsToFirstPage == myRowHeights.length) {
            myRowsFitsToFirstPage = myRowHeights.length - 1;
        }
    }

    private double getFirstRowWhichDoesNotFitToPage() {
        double rowHeight = 0;

        // When only the header would stay, the header and first data row are measured together, so
        // the header moves to the next page with it.
        if (myRowsFitsToFirstPage == 1 && isPaintHeader()) {

            rowHeight = myRowHeights[0] + myRowHeights[1];
        } else {
            if (myRowHeights.length > myRowsFitsToFirstPage) {
                rowHeight = myRowHeights[myRowsFitsToFirstPage];
            } else {
                // Falls back to row 0 when the fit count points past the last row.
                rowHeight = myRowHeights[0];
            }
        }
        return rowHeight;
    }

    /**
     * Checks size of one cell and updates rows height and column width based on
     * given values.
     * 
     * @param value
     *            Value of cell
     * @param row
     *            Index of checked row
     * @param column
     *            Index of checked column
     */
    protected void checkCellDimension(Object value, int row, int column) {
        // A null cell is measured as a single space.
        Object valueForCheck = value == null ? " " : value;
        Dimension cellDimension = null;
        PTableCellPrinter cellPrinter = getCellPrinter(valueForCheck.getClass());
        if (cellPrinter != null) {
            cellPrinter.setFont(getFont());
            // dimension without line split
            cellDimension = cellPrinter.getPrintSize(valueForCheck, this, false);

            // Re-measures with line splitting only when the unsplit width exceeds the content cap
            // and the cap is above 10; with a cap of 150 and padding 10 each, the content cap is
            // 130.
            if (cellDimension.getWidth() > getColumnContentMaxWidth() && getColumnContentMaxWidth() > 10) {

                // dimension with the content split to the column width
                cellDimension = cellPrinter.getPrintSize(valueForCheck, this, true);
                
                // A split header row marks the header as spread over several lines.
                if (myPaintHeader && row == 0) {
                    myHeaderDivided = true;
                    myHeaderRows = (isPaintHeaderGroups()) ? 3 : 2;
                }

            }

            // Row height is the tallest cell plus top and bottom padding.
            myRowHeights[row] = Math
                    .max(cellDimension.getHeight() + myTopMarginal + myBottomMarginal, myRowHeights[row]);

            if (cellDimension.getWidth() + myLeftMarginal + myRightMarginal > myColumnWidths[column]) {
                // Capped at myColumnMaxWidth when that exceeds 10; a 200 pixel cell with 20 pixels
                // of padding and a cap of 150 gives 150.
                myColumnWidths[column] = myColumnMaxWidth > 10 ? Math.min(myColumnMaxWidth, cellDimension.getWidth()
                        + myLeftMarginal + myRightMarginal) : cellDimension.getWidth() + myLeftMarginal + myRightMarginal;
            }
        }
    }

    /**
     * Divides current table to two parts. First part will fit to current area
     * and the other part is put into a sub table which is used to print the
     * rest of the table which did not fit to the current area.
     * 
     * @param rowNumOfFirstTable
     *            Number of rows allocated for current table.
     */
    protected void divideTableToParts(int rowNumOfFirstTable) {
        Object value = null;
        // With header groups the rows are layout rows, and layout rows 0 to rowNumOfFirstTable are
        // drawn on this page (see draw), so the sub table starts one row further.
        int rowsOfSecondTable = myPaintHeader && isPaintHeaderGroups() ? rowNumOfFirstTable + 1 : rowNumOfFirstTable;
        // The painted header is not a data row, so it is left out of the row count copied to the
        // sub table. With header groups, both header rows stay counted and values shift by two.
        int rowsToBeIterated = myPaintHeader && !isPaintHeaderGroups() ? myRowsCount - 1 : myRowsCount;

        // Example without groups: 7 layout rows (6 model rows) with 3 kept here give
        // rowsToBeIterated 6 and 3 rows in the sub table.
        Object[][] dataContent = new Object[rowsToBeIterated - rowsOfSecondTable][myColumnsCount];
        Object[] columnNames = new Object[myColumnsCount];
        // Write index into dataContent, reset per column so each column fills rows from 0.
        int initRow = 0;

        for (int i = 0; i < myColumnsCount; i++) {
            // Column headers are copied as the sub table's column names, so the next part prints
            // the same header.
            columnNames[i] = myTable.getColumnModel().getColumn(i).getHeaderValue();
        }

        for (int column = 0; column < myColumnsCount; column++) {
            initRow = 0;
            for (int row = rowsOfSecondTable; row < rowsToBeIterated; row++) {

                if (!myPaintHeader) {
                    value = myTable.getValueAt(row, column);
                } else if (isPaintHeaderGroups()) {
                    if (row == 0) {
                        value = myHeaderGroups.get(column);
                    } else if (row == 1) {
                        value = myTable.getColumnModel().getColumn(column).getHeaderValue();
                    } else {
                        value = myTable.getValueAt(row - 2, column);
                    }
                } else {
                    // With a plain header, layout rows 1 to rowNumOfFirstTable show model rows 0
                    // to rowNumOfFirstTable - 1, so the loop index is the first model row left
                    // over.
                    if (myTable.getRowCount() > row) {
                        value = myTable.getValueAt(row, column);
                    } else {
                        value = myTable.getValueAt(row - 1, column);
                    }
                }

                if (value == null) {
                    value = " ";
                }
                dataContent[initRow][column] = value;
                initRow++;

            }
        }
        // The sub table holds values only; header groups are re-added to it by start column.
        mySubTable = new PTable(dataContent, columnNames);
        if (myHeaderGroups != null) {
            for (Integer startColumn : myHeaderGroups.keySet()) {
                mySubTable.addHeaderGroup(startColumn, myHeaderGroups.get(startColumn));
            }
        }
    }

    /**
     * Draws the line under the column captions and, if enabled, the table
     * lines.
     * 
     * @param graphics
     */
    protected void drawLines(Graphics graphics) {
        // No header line is drawn when no rows were kept on this area; with groups the line goes
        // under the column header row instead of the group row.
        if (myPaintHeaderLine && myRowsFitsToFirstPage > 0) {
            if (isPaintHeaderGroups()) {
                drawheaderLineWithGroupHeaders(graphics);

            } else {
                drawHeaderLine(graphics);
            }
        }

        if (myDrawLines) {
                
            Iterator iterator = myLines.iterator();
            int item[];

            while (iterator.hasNext()) {
                item = (int[]) iterator.next();
                // Segments are stored relative to the table, so the start point is added at draw
                // time.
                graphics.drawLine((int) getStartPointX() + item[0], (int) (getStartPointY() + item[1]), (int) getStartPointX() + item[2], 
                        (int) (getStartPointY() + item[3]));
            }
        }
    }

    private void drawheaderLineWithGroupHeaders(Graphics graphics) {

        if (myRowHeights.length > 0) {
            // Bottom edge of layout row 1, the column header row beneath the group row.
            double headerLineLocation = myRowCoordinates[1] + myRowHeights[1];
            graphics.drawLine((int) getStartPointX(), (int) (getStartPointY() + headerLineLocation),
                    (int) (getStartPointX() + myTableWidth), (int) (getStartPointY() + headerLineLocation));
        }
    }

    protected void drawPageNumber(Graphics graphics) {
        if (myShowPageNumber) {
            // Right-aligned to the area width using the current font metrics.
            double pageNumberX = getArea().width - graphics.getFontMetrics().stringWidth(myPageNumber);
            double tableHeightShift = 0;
            // drawString takes a baseline, so without the shift the number sits just above the
            // table's top edge.
            if (myTableWidth > pageNumberX) { // page number on same height as
                                                // table bottom
                tableHeightShift = myTableHeight;
            }
            graphics.drawString(myPageNumber, (int) pageNumberX,
                    (int) (tableHeightShift + getStartPointY()));
        }
    }

    public boolean isPaintHeader() {
        return myPaintHeader;
    }
    
    public int getRowsInFirstPage() {
        // Counts layout rows, so a painted header is included.
        return myRowsFitsToFirstPage;
    }

    @Override
    protected double getHighestPointLength() {
        // Reports the full measured height, even when only part of it is drawn on this area.
        return myTableHeight;
    }

}
