package com.nokia.em.poseidon.frameworks.print;

import com.nokia.widgets.table.PTable;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * <code>PPrintPTable</code> prints a PTable
 * Checks if the PTable fits to the page
 * Divides big tables to few parts
 */
public class PPrintPTable extends PPrintTable {
	/**
	 *  number two of header row 
	 */
	private static final int HEADERROW_NUMBER_TWO = 2;
	/**
	 * number three of header row
	 */
	private static final int HEADERROW_NUMBER_THREE = 3;
	private PTable mySubTable;
	private Map<Integer, Object> myHeaderGroups = Collections.emptyMap();

	/**
	 * Constructor for <code>PPrintPTable<code> object.
	 * 
	 * @param pTable
	 *            -
	 *            <code>PTable<code> object which contains all data for printing
	 * @param parent
	 *            - parent scope
	 */
	public PPrintPTable(PTable pTable, PPrintableArea parent) {
		super(pTable, parent);
		// The header groups come from a client property on the table, keyed by column index.
		// Without that property the field stays empty.
		Object headerGroups = pTable.getClientProperty("OrangeTouch.headerGroups");
		if(null != headerGroups)
			myHeaderGroups = (Map<Integer, Object>)headerGroups;
	}

	/**
	 * Analyses table and checks if table fits to page size.
	 * 
	 * @param area
	 *            - current printing page which scope does not includes page
	 *            header, footer, left and right margins
	 * 
	 * @return if table fits to one page
	 */
	protected boolean calculatePrintableArea(PPrintableArea area) {
		myColumnsCount = myTable.getColumnCount();
		// The column cap is split over the columns, so the width array must exist before it is set.
		myColumnWidths = new double[myColumnsCount];
		super.setApproximateColMaxWidth();
		myRowsCount = myTable.getRowCount();

		if( myPaintHeader )
			myRowsCount++;
		
		// The group row counts as one more layout row and one more header row, so the height
		// arrays have room for it.
		if(myPaintHeader && !myHeaderGroups.isEmpty()){
			myRowsCount++;
			myHeaderRows++;
		}
		
		calculateCellDimensions();
		// At first all rows are assumed to fit the first page. fitsToPage may lower this count and
		// split the table.
		myRowsFitsToFirstPage = myRowsCount;
		mySubTableHeight = myTableHeight;
		boolean checkFitsToFirstPage = fitsToPage(area);
		defineTableLines();
		// One pixel is added to the height so the bottom table line stays inside the area.
		setArea(new Rectangle((int) myTableWidth, (int) mySubTableHeight + 1));

		return checkFitsToFirstPage;
	}

	/**
	 * Calculates heights and widths for all cell.
	 * 
	 * 
	 */
	@Override
	protected void calculateCellDimensions() {
		myColumnWidths = new double[myColumnsCount];
		myRowHeights = new double[myRowsCount];
		double headerWidth = 0;
		double headerHeight = 0;
	
        
		Object element = null;
		

		for (int i = 0; i < myRowsCount; i++) {
			
			for (int j = 0; j < myColumnsCount; j++) {
				
				if(!this.myHeaderGroups.isEmpty())
				{
					if ( myPaintHeader )
					{
						// With header groups and a painted header, row 0 holds the group labels
						// and row 1 the column headers. Table data is shifted by two, so layout
						// row 5 shows table row 3.
						if ( i==0)
						{
							element = myHeaderGroups.get(j);
							checkCellDimension(element, i, j);
						}
						else if ( i==1)
						{
							element = myTable.getColumnModel().getColumn(j).getHeaderValue();
							checkCellDimension(element, i, j);
						}
						else if (myTable.getValueAt(i-2, j) != null) {
							element = myTable.getValueAt(i-2, j);
							checkCellDimension(element, i, j);
						}
					}
					else if (myTable.getValueAt(i, j) != null) {
						element = myTable.getValueAt(i, j);
						checkCellDimension(element, i, j);
					}
					
				}
				else
				{
					if ( myPaintHeader && i==0)
					{
						element = myTable.getColumnModel().getColumn(j).getHeaderValue();
						checkCellDimension(element, i, j);
					}
					else if ( myPaintHeader && myTable.getValueAt(i-1, j) != null ) {
						element = myTable.getValueAt(i-1, j);
						checkCellDimension(element, i, j);
					}
					else if ( !myPaintHeader && myTable.getValueAt(i, j) != null ) {
						element = myTable.getValueAt(i, j);
						checkCellDimension(element, i, j);
					}
				}
			}
		}
		for (int i = 0; i < myRowHeights.length; i++) {
			headerHeight += myRowHeights[i];
		}
		myTableHeight = headerHeight;
		for (int i = 0; i < myColumnWidths.length; i++) {
			headerWidth += myColumnWidths[i];
		}
		myTableWidth = headerWidth;
	}

	/**
	 * Calculates the dimensions of one cell and updates row height and column width.
	 * 
	 * @param element -
	 *            value in cell which dimensions have to be calculate
	 * @param rowNumber -
	 *            row number
	 * @param colNumber -
	 *            column number
	 *            
	 */
	@Override
	protected void checkCellDimension(Object element, int rowNumber, int colNumber) {
		
		// A null cell is replaced by a single space. This lets getClass pick a printer, and the
		// empty row still gets a height.
		Object localElement = (element == null)?" ":element;
		Dimension dimension = null;

		PTableCellPrinter printer = getCellPrinter(localElement.getClass());
		if (printer != null) {
			printer.setFont(getFont());
			dimension = printer.getPrintSize(localElement, this, false);
			// A cell is measured again with wrapping only when it is wider than the column limit
			// and that limit is above 10. A limit of 10 or less means no wrapping.
			if((dimension.getWidth()>myColumnMaxWidth)&&(myColumnMaxWidth>10)){
				dimension = printer.getPrintSize(localElement, this, true);
				if ( myPaintHeader && rowNumber==0){
					myHeaderDivided = true;
					// A wrapped header takes two header rows, or three when a group row sits above
					// it.
					myHeaderRows = (myHeaderGroups.isEmpty())?HEADERROW_NUMBER_TWO:HEADERROW_NUMBER_THREE;
				}
			}
			myRowHeights[rowNumber] = Math.max(dimension.getHeight() + myTopMarginal
					+ myBottomMarginal, myRowHeights[rowNumber]);
			if ((dimension.getWidth() + myLeftMarginal + myRightMarginal) > (myColumnWidths[colNumber])) {
				// The column grows to fit the cell but is capped at the limit when the limit is
				// above 10. For example, with limit 100, text 120 wide and margins of 2 and 2, the
				// width becomes 100 rather than 124.
				myColumnWidths[colNumber] = (myColumnMaxWidth>10)
				?(Math.min(myColumnMaxWidth, dimension.

				getWidth()+ myLeftMarginal +myRightMarginal)):
				(dimension.getWidth() + myLeftMarginal + myRightMarginal);
			}
		}
	}
	

	/**
	 * Divides table into two parts
	 *
	 * @param edge - the initial number of row
	 * 
	 */
	@Override
	protected void divideTableToParts(int edge) {

		int rowNumOfFirstTable = edge;
		// The continuation holds the rows from edge to the end. With 50 layout rows and edge 20,
		// it gets 30 rows.
		Object[][] data = new Object[myRowsCount - rowNumOfFirstTable][myColumnsCount];
		Object element = null;

		// preparation of the subTableHeader
		Object[] subTableHeader = new Object[myColumnsCount];
		for (int i = 0; i < myColumnsCount; i++) {
			subTableHeader[i] = myTable.getColumnModel().getColumn(i).getHeaderValue();
		}
		int k = 0;
		// Copying starts at layout row 1 or later, so a split never begins at the first row.
		if (rowNumOfFirstTable <= 0) {
			rowNumOfFirstTable = 1;
		}
		for (int j = 0; j < myColumnsCount; j++) {
			// The output row index restarts for each column, so every column fills data from row
			// 0.
			k = 0;
			for (int i = rowNumOfFirstTable; i < myRowsCount; i++) {
				if ( ! myPaintHeader )
					element = myTable.getValueAt(i, j);
				else if(myHeaderGroups.isEmpty())
				{
					if ( i == 0)
					{
						element = myHeaderGroups.get(j);
					}
					else
						element = myTable.getValueAt(i-1, j);
				}
				else
				{
					if ( i == 0)
					{
						element = myHeaderGroups.get(j);
					}
					else if ( i == 1)
					{
						element = myTable.getColumnModel().getColumn(j).getHeaderValue();
					}
					else
						element = myTable.getValueAt(i-2, j);
				}
				if (element == null) {
					element = " ";
				}
				data[k][j] = element;
				k++;
			}
		}
		
		// The continuation table gets its own copy of the column headers, so they appear again on
		// the following page.
		mySubTable = new PTable(data, subTableHeader);
		// The header groups are copied as well, so the continuation lays out the same group row.
		Iterator iterator = this.myHeaderGroups.keySet().iterator();
		while(iterator.hasNext())
		{
			Integer columnIndex = (Integer)iterator.next();
			mySubTable.addHeaderGroup(columnIndex, myHeaderGroups.get(columnIndex));
		}
		
	
	}

	/**
	 * Creates object which prints exceeding part of the table
	 * 
	 * @return new <code>PPrintPTable</code> object with exceeding part of the
	 *         table
	 */
	@Override
	protected PPrintableObject getExceedingPart() {
		PPrintPTable result = null;
		if (this.mySubTable != null) {
			// The printable object for the rest of the table inherits this one's line, header,
			// margin and width settings. This keeps the pages consistent.
			result = new PPrintPTable(mySubTable, myParent);
			result.setDrawTableLines(this.getDrawTableLines());
			result.setPaintTableHeader(this.getPaintTableHeader());
			result.setPaintHeaderLine(this.getPaintHeaderLine());
			result.setCellTopMarginal(this.getCellTopMarginal());
			result.setCellBottomMarginal(this.getCellBottomMarginal());
			result.setCellLeftMarginal(this.getCellLeftMarginal());
			result.setCellRightMarginal(this.getCellRightMarginal());
			result.setColumnMaxWidth(this.getColumnMaxWidth());
		}

		return result;
	}

	/**
	 * Draw table
	 * 
	 * @param g -
	 *            graphic
	 */
	@Override
	protected void draw(Graphics g) {
			g.setFont(getFont());
			Graphics2D g2 = (Graphics2D) g;
			PTableCellPrinter printer = null;
			Object element = null;
			AffineTransform at = g2.getTransform();
			Shape initClip = g.getClip();
			AffineTransform translation = new AffineTransform();

			int cellWidth = 0;
			int cellHeight = 0;

			// Draw lines
			drawLines(g);
			for (int j = 0; j < myColumnsCount; j++) {
				// Only the rows that fit on this page are drawn. The rest belong to the exceeding
				// part.
				for (int i = 0; i < myRowsFitsToFirstPage; i++) {

					cellWidth = (int) myColumnWidths[j];
					cellHeight = (int) myRowHeights[i];
					if (this.myHeaderGroups.isEmpty())
					{
						if ( myPaintHeader && i==0)
						{
							element = myTable.getColumnModel().getColumn(j).getHeaderValue();
						}
						else if ( myPaintHeader ) {
							element = myTable.getValueAt(i-1, j);
						}
						
							else
								element = myTable.getValueAt(i, j);
						if(element==null)
							element = " ";
					}
					else
					{
						if ( myPaintHeader && i==0)
						{
							element = myHeaderGroups.get(j);
						}
						else if ( myPaintHeader && i==1)
						{
							element = myTable.getColumnModel().getColumn(j).getHeaderValue();
						}
						else if( myPaintHeader ) {
							element = myTable.getValueAt(i-2, j);
						}
						else
							element = myTable.getValueAt(i, j);
						if(element==null)
							element = " ";
					}
					printer = getCellPrinter(element.getClass());

					if (printer != null) {
						printer.setFont(getFont());
						// The origin is moved to the cell's top-left corner inside the margins, so
						// the cell printer draws at (0,0).
						translation.setTransform(1, 0, 0, 1, myColumnCoordinates[j]
								+ getStartPointX() + myLeftMarginal, myRowCoordinates[i]
								+ getStartPointY() + myTopMarginal);
						g2.transform(translation);
						// The clip is kept at least 1 pixel wide and high, even when the margins
						// exceed the cell size.
						int clipWidth = (cellWidth - myLeftMarginal - myRightMarginal > 0) ? 
								(cellWidth - myLeftMarginal - myRightMarginal):1;
						int clipHeight = (cellHeight - myTopMarginal - myBottomMarginal > 0) ? 
								 (cellHeight - myTopMarginal - myBottomMarginal):1;
						g2.setClip(0, 0, clipWidth, clipHeight);
						printer.drawCell(g2, element);
						// The transform is reset after each cell so that translations do not add
						// up across cells.
						g2.setTransform(at);
					}
				}
			}
			// The caller's transform and clip are restored before the page number is drawn.
			g2.setTransform(at);
			g2.setClip(initClip);
			drawPageNumber(g);
	}

	/**
	 * Draw table lines
	 * 
	 * @param g -
	 *            graphic
	 */
	@Override
	protected void drawLines(Graphics g) {
		if (myPaintHeaderLine) {
			if (myRowHeights.length > 0) {
				// The header line is drawn under the column header row, which is the second layout
				// row when a group row is shown and the first otherwise.
				int headerRow = (myPaintHeader && !myHeaderGroups.isEmpty()) ? 1 : 0;
				double lineCoord = myRowCoordinates[headerRow] + myRowHeights[headerRow];
				g.drawLine((int) (getStartPointX()),
						(int) (getStartPointY() + lineCoord),
						(int) (getStartPointX() + myTableWidth),
						(int) (getStartPointY() + lineCoord));
			}
		}
		if (myDrawLines) {
			for (Iterator it = myLines.iterator(); it.hasNext();) {
				int[] coordinates = (int[]) it.next();
				// Line coordinates are stored relative to the table, and the start point is added
				// here.
				g.drawLine((int) getStartPointX() + coordinates[0],
						(int) (getStartPointY() + coordinates[1]), (int) getStartPointX()
								+ coordinates[2], (int) (getStartPointY() + coordinates[3]));
			}
		}
	}

}
