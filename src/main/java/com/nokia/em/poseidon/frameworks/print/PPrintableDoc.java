/*
 * Paginates a document's content objects for Java printing and draws one page per print call.
 * getPrintablePageCount rebuilds the pages whenever the page format changes. createBaseToDoc
 * resets the page list, createNewPage adds numbered pages carrying fresh header and footer copies,
 * and addObjectToPage places each object, recursing on any part the page's size calculation splits
 * off. print draws the requested page from that list, so pagination must run for the current
 * format before pages are printed.
 */
package com.nokia.em.poseidon.frameworks.print;

import com.nokia.laf.NetLookAndFeel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Iterator;

/**
 * PPrintableDoc represents one document to print.
 *
 */
public abstract class PPrintableDoc extends PPrintableArea implements Printable
{

    protected static final int DOTS_PER_INCH = 72;
    /**
     * Pagination stops adding objects once the current page number reaches this.
     */
    private static final int MAX_PAGE_COUNT = 999;
	protected static final String FONT_NAME = NetLookAndFeel.getUserTextFont().getName();
	protected static final int FONT_SIZE = 10;
	protected static final Font DEFAULT_FONT = new Font(FONT_NAME, Font.PLAIN, FONT_SIZE);

	private Font myDefaultFont;

    /**
     * Starts at 1, but pagination resets it to 0 before counting pages.
     */
    private int myPageCount = 1;
    private PPrintableArea myFooter;
    private PPrintableArea myHeader;
    /**
     * Pages from the last pagination, in page order; print looks pages up here by index.
     */
    private PPrintableArea myPaginatedArea;
    /**
     * Format of the last pagination or print; a different format triggers repagination.
     */
    private PageFormat myPageFormat;
    private boolean myShowPageNumber;

    public static enum PPrintHeaderMode { PRINT_ALL_HEADERS_AND_FOOTERS,
                                          PRINT_FIRST_HEADER_NO_FOOTERS,
                                          PRINT_LAST_FOOTER_NO_HEADERS,
                                          PRINT_NO_FOOTERS_OR_HEADERS,
                                          PRINT_FIRST_AND_LAST_FOOTER,
										  PRINT_ALL_HEADERS_LAST_FOOTER };
    protected PPrintHeaderMode myHeaderMode;

    protected abstract void doPrinting();

    public PPrintableDoc()
	{
        myShowPageNumber = true;
        myFooter = null;
        myHeader = null;
        myPaginatedArea = null;
        myHeaderMode = PPrintHeaderMode.PRINT_ALL_HEADERS_AND_FOOTERS;
    }

	/**
	 * Set default font to be used for showing text in PPrintableDoc
	 */
	public void setDefaultFont(Font font)
	{
		myDefaultFont = font;
	}

	/**
	 * Get default font
	 * @return default font
	 */
	public Font getDefaultFont()
	{
		if(myDefaultFont == null)
			myDefaultFont = DEFAULT_FONT;
		return myDefaultFont;
	}

	/**
	 * Returns the number of pages in this document.
	 */
	public int getPrintablePageCount(PageFormat pageFormat)
	{
		// On the first call myPageFormat is null, so equals is false and pagination runs; later
		// calls reuse the count until the format changes.
		if(myPageCount == 0 || !pageFormat.equals(myPageFormat))
		{
			myPageFormat = pageFormat;
			createPagingForAllPrintObjects();
		}
		return myPageCount;
	}

	/**
	 * Removes all printable objects from document
	 */
	public void removeAllPrintableObjects()
	{
		// Clear header and footer and objects
		super.clear();
		if(myHeader != null)
			myHeader.clear();
		if(myFooter != null)
			myFooter.clear();
		this.myPrintableObjects.clear();
	}

    protected PPrintableArea createPageHeader()
	{
        // Built once as a line, a text showing the page number and a line, in that order; each
        // page receives its own copy.
        if(myHeader == null)
        {
            myHeader = new PPrintableArea(this);
            PPrintText pageNumber = new PPrintText(" ", myHeader);
            pageNumber.showHeaderPageNumber(true);
			PPrintLine line1 = new PPrintLine(0.0D, 1.0D, 0.0D, 0.0D, myHeader);
            PPrintLine line2 = new PPrintLine(0.0D, 1.0D, 0.0D, 0.0D, myHeader);
            myHeader.add(line1);
            myHeader.add(pageNumber);
            myHeader.add(line2);
        }
        return myHeader;
    }

    protected void setHeaderPageNumberVisible(boolean show)
	{
        myShowPageNumber = show;
    }

    protected void setPageHeader(PPrintableArea header)
	{
        myHeader = header;
    }

    protected void setPageFooter(PPrintableArea footer)
	{
        myFooter = footer;
    }

    protected void createPagingForAllPrintObjects()
	{
        createBaseToDoc();
        PPrintablePage currentPage = this.createNewPage();
        boolean isFirstObjAdded = false;

        // If header and footer leave no room, no page is added and no objects are placed.
        if( isPageSpaceEnough(currentPage) )
        {
			myPaginatedArea.add(currentPage);
			PPrintableObject currentObject = null;
			// The loop also ends when page MAX_PAGE_COUNT is reached, leaving the remaining
			// objects unplaced.
			for (Iterator iterator = getIterator(); iterator.hasNext() && isPageLessThanMaxPageCount(currentPage);)
			{
				currentObject = (PPrintableObject)iterator.next();
				if (currentObject != null)
				{
					// The first object goes on the current page; after that each image starts a
					// new page, while other objects continue on the page returned by the last
					// placement.
					if (!isFirstObjAdded || !(currentObject instanceof PPrintImage))
					{
						currentPage = this.addObjectToPage(currentObject, currentPage);
						isFirstObjAdded = true;
						continue;
					}
					currentPage = this.createNewPage();
					myPaginatedArea.add(currentPage);
					currentPage = this.addObjectToPage(currentObject, currentPage);
				}
			}
		}
    }



    private boolean isPageSpaceEnough(PPrintablePage currentPage)
	{
        boolean result = true;

        if (currentPage.getPageAvailableArea().getHeight() <= 0.0D || currentPage.getPageAvailableArea().getWidth() <= 0.0D)
        {
            result = false;
        }

        return result;
    }

    private boolean isPageLessThanMaxPageCount(PPrintablePage currentPage)
	{
        boolean result = true;

        if(currentPage.getPageNumber() >= MAX_PAGE_COUNT){
            result = false;
        }
        return result;
    }

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
	{
        boolean isPage = false;

        myPageFormat = pageFormat;

        double x = myPageFormat.getImageableX();
        double y = myPageFormat.getImageableY();

        Graphics2D g2d = (Graphics2D)graphics;

        g2d.setColor(new Color(0, 0, 0));
		g2d.setFont( getDefaultFont());
        // Shifts the origin to the imageable area and down one font size, so lines whose top is
        // placed as the baseline land fully on the page.
        g2d.translate(x, y + getFont().getSize());

        isPage = printRequestedPage(pageIndex, g2d);
        if( isPage )           // print page pageIndex
        {
                // 0 and 1 match Printable.PAGE_EXISTS and Printable.NO_SUCH_PAGE.
                return 0;
        }

        return 1;//NO_SUCH_PAGE;
    }

	protected Font getFont()
	{
		return getDefaultFont();
	}

    private PPrintablePage addObjectToPage(PPrintableObject currentObject, PPrintablePage currPage)
	{
        PPrintablePage currentPage = currPage;
        PPrintableObject dividedPart = null;
        // A non-null result is treated as the part that did not fit and is placed below by a
        // recursive call.
        dividedPart = currentPage.countPrintableObjectSize(currentObject, true);

        if( !isPageLessThanMaxPageCount(currentPage) ){
            return currentPage;
        }

        if( !fitsToPage(currentPage, currentObject) || (dividedPart != null) ){
            // When the object was split, the part that fits is added to this page first.
            if( dividedPart != null ) {
                currentPage.add(currentObject);
                currentObject.setParent(currentPage);
                currentPage.countPrintableAreaOnPage(currentObject);
            }
            // A new page is opened only when the available height differs from the full page
            // height; otherwise placement stays on this page.
            if( currentPage.getPageAvailableArea().getHeight() != currentPage.getPageDimension().getHeight()) {
                currentPage = createNewPage();
                myPaginatedArea.add(currentPage);
            }
        }

        if( dividedPart == null ){
            currentPage.add(currentObject);
            currentObject.setParent(currentPage);
            currentPage.countPrintableAreaOnPage(currentObject);
        } else {
            // The recursion places the leftover on the current page and splits again as often as
            // needed.
            currentPage = addObjectToPage(dividedPart, currentPage);
        }

        return currentPage;
    }

    private void createBaseToDoc()
	{
        if(myPaginatedArea == null){
            myPaginatedArea = new PPrintableArea(this);
        }  else {

            if(myHeader != null){
                myHeader.clear();
            }
            if(myFooter != null){
                myFooter.clear();
            }
            // Old pages are cleared before the list is replaced.
            myPaginatedArea.clear();
            myPaginatedArea = null;
            myPaginatedArea = new PPrintableArea(this);
        }

        // Reset so createNewPage numbers the first page 1.
        myPageCount = 0;
    }

    private boolean printRequestedPage(int pageNumber, Graphics graphics)
	{
        boolean isPage = false;
        // Null for any index outside the paginated pages, which print turns into NO_SUCH_PAGE.
        PPrintableObject pageToPrinted = myPaginatedArea.getPrintableObject(pageNumber);

        if(pageToPrinted != null && pageToPrinted instanceof PPrintablePage){
            ((PPrintablePage)pageToPrinted).setPageFormat(myPageFormat);
            pageToPrinted.draw(graphics);
            isPage = true;
        }

        return isPage;
    }

    private boolean fitsToPage(PPrintablePage page, PPrintableObject printObject)
	{
        boolean fits = false;

        // False if either area is missing, which the caller treats as not fitting.
        if( (page.getPageAvailableArea() != null) && (printObject.getArea() != null ) ){
            fits = page.getPageAvailableArea().getHeight() >= printObject.getArea().getHeight();
        }

        return fits;
    }

    private PPrintablePage createNewPage()
	{
        // Incremented before construction, so page numbers start at 1.
        myPageCount++;
        PPrintablePage page = new PPrintablePage(myPageCount, myPageFormat, this);

        if( this.myHeader != null ){
            // Each page gets its own re-parented copy, so pages do not share header or footer
            // layout state.
            PPrintableArea copyHeader = (PPrintableArea)myHeader.getObjectCopy();
            copyHeader.setParent(page);
            page.setHeader(copyHeader, myShowPageNumber);
        }

        if( this.myFooter != null ){
            PPrintableArea copyFooter = (PPrintableArea)myFooter.getObjectCopy();
            copyFooter.setParent(page);
            page.setFooter(copyFooter);
        }

        // The available area is computed only after the header and footer are attached.
        page.setPageAvailableArea(page.calculatePageImageableArea());
        return page;
    }

    protected void setHeaderFooterPrintMode(PPrintHeaderMode mode){

        // Every enum value is listed, so only null reaches the else branch, which logs and falls
        // back to printing all headers and footers.
        if( (mode == PPrintHeaderMode.PRINT_ALL_HEADERS_AND_FOOTERS) ||
            (mode == PPrintHeaderMode.PRINT_FIRST_AND_LAST_FOOTER) ||
            (mode == PPrintHeaderMode.PRINT_FIRST_HEADER_NO_FOOTERS) ||
            (mode == PPrintHeaderMode.PRINT_LAST_FOOTER_NO_HEADERS) ||
            (mode == PPrintHeaderMode.PRINT_NO_FOOTERS_OR_HEADERS) ||
			(mode == PPrintHeaderMode.PRINT_ALL_HEADERS_LAST_FOOTER)) {
            myHeaderMode = mode;
        }

        else{
            System.err.println("Erroneous header/footer print mode");
            myHeaderMode = PPrintHeaderMode.PRINT_ALL_HEADERS_AND_FOOTERS;
        }
    }

    public PPrintHeaderMode getHeaderMode(){

        return myHeaderMode;
    }

}
