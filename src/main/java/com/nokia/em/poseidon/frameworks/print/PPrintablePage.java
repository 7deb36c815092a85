/*
 * Lays out and draws one page: header, footer and body objects are measured, stacked top to bottom
 * from a running Y cursor, and then drawn with optional scaling. calculatePageImageableArea sizes
 * and places the footer and header once each, then returns the body area left after their heights
 * are subtracted; that area also becomes the page dimension that draw uses.
 * countPrintableObjectSize measures an object (recursing into areas and summing child heights),
 * and countPrintableAreaOnPage then assigns Y positions, shrinks the available area and advances
 * the page Y. draw scales horizontally when content is wider than the available width and
 * vertically when the available height has gone negative, and prints headers and footers according
 * to the parent document's header mode.
 */
package com.nokia.em.poseidon.frameworks.print;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.util.Iterator;

/**
 * One "page" of printed document. It contains
 * PPrintableObject-s having specified "grid positions". Current implementation
 * assumes that all objects in one Printable Page is in "order". In other words
 * object in one PPrintablePage should be put in "ascending order" -= first goes
 * object with lowest y coordinate and last goes objec with highest y
 * coordinate.
 * 
 */
public class PPrintablePage extends PPrintableArea {

    /**
     * Remaining room for body content; each placed object's height is subtracted from it, and it
     * can go negative, which draw treats as overflow and answers with vertical scaling.
     */
    private Rectangle myAvailableArea;
    
    private Rectangle myInitialAvailableArea = new Rectangle(0,0);

    /**
     * Running Y cursor where the next body object is placed; updateAvailableAreaOnPage advances it
     * by each placed object's height.
     */
    private double myPageStartPointY;
    
    private double myPageStartPointX;
    
    private int myPageNumber;
    
    private PPrintableArea myFooter;
    
    private PPrintableArea myHeader;
    
    private PageFormat myPageFormat;
    
    private Font myFont;
    
    /**
     * These flags make calculatePrintableImageableArea measure and position the footer and header
     * only once per page, even when it is called repeatedly.
     */
    private boolean myHeaderSetted = false;
    
    private boolean myFooterSetted = false;
    
    /**
     * Page size that draw uses as the vertical scaling reference; the constructor derives it from
     * the page format, and reducePageHeaderAndFooterArea replaces it with the body area when a
     * header or footer exists.
     */
    private Dimension myPageImageableArea;
    
    private PPrintableArea myParent;
    
    private boolean myIsWidthAlreadyScaled = false;
    
    private boolean myIsInitialAvailableAreaInitialzed = false;

    /**
     * Starts with an empty available area and a page Y of zero; the real available area arrives
     * later through setPageAvailableArea.
     */
    public PPrintablePage(int pageNumber, PageFormat pageFormat, PPrintableArea parent) {

        myAvailableArea = new Rectangle(0, 0);
        myPageStartPointY = 0.0d;
        myPageNumber = pageNumber;
        myParent = parent;
        myPageFormat = pageFormat;
        
        //72 belongs to the default measurement(pixels) in One inch.
        myPageImageableArea = new Dimension((int)myPageFormat.getWidth() * 72 , 
                (int)myPageFormat.getHeight() * 72); 

    }

    /**
     * Setting of needed printable area for header.If you don't need page number it should be 
     * sent to set with it.
     * @param header
     * @param showPageNumber
     */
    protected void setHeader(PPrintableArea header, boolean showPageNumber) {

        // setHeaderPageNumber reads myHeader, so the header must be assigned first; with
        // showPageNumber false, no child is asked to show a number.
        myHeader = header;
        if(showPageNumber){
            setHeaderPageNumber();
        }
    }

    protected void setFooter(PPrintableArea footer) {
        
        myFooter = footer;
    }

    /**
     * Returns the live Rectangle rather than a copy, so a caller's changes affect later placement,
     * and updateAvailableAreaOnPage keeps resizing this same object.
     */
    protected Rectangle getPageAvailableArea() {

        return myAvailableArea;
    }


    protected void setPageAvailableArea(Rectangle availableArea) {
        
        // Only the first call takes a copy, so getInitialPageAvailableArea keeps the starting
        // capacity while myAvailableArea, which holds the caller's own Rectangle, is resized in
        // place.
        if(!myIsInitialAvailableAreaInitialzed) {
            myInitialAvailableArea = new Rectangle(availableArea);
            myIsInitialAvailableAreaInitialzed = true;
        }
        
        myAvailableArea = availableArea;
    }
    
    protected Rectangle getInitialPageAvailableArea() {
        
        return myInitialAvailableArea;
        
    }
    protected double getPageStartPointX() {

        return myPageStartPointX;
    }

    protected double getPageStartPointY() {

        return myPageStartPointY;
    }

    protected Rectangle calculatePageImageableArea() {
        
        if ((myFooter != null) && !myFooterSetted) {
            countPrintableObjectSize(myFooter, false);
            setFooterLocation();
            myFooter
                    .setStartPointY((int)(getArea().getHeight() - myFooter.getArea().getHeight()));
            myFooterSetted = true;

        }

        if ((myHeader != null) && !myHeaderSetted) {

            // The header is measured and then placed like body content at the current page Y,
            // which takes its height from the available area and moves the page Y below it.
            countPrintableObjectSize(myHeader, false);
            countPrintableAreaOnPage(myHeader);
            myHeaderSetted = true;
        }

        // Runs on every call, so the returned area and myPageImageableArea are recomputed even
        // after the header and footer flags are set.
        return reducePageHeaderAndFooterArea();

    }

    /**
     * Computes a horizontal scale as available width over widest content, and a vertical scale as
     * page height over used height, where used height is page height minus remaining height.
     * Example: page height 700 with remaining height -70 gives used height 770 and a height scale
     * of about 0.909. Headers and footers are drawn before any scale is applied.
     */
    @Override
    protected void draw(Graphics graphics) {

        Iterator iter = myPrintableObjects.iterator();
        // This is for scaling
        Graphics2D g2d = (Graphics2D)graphics;
        myIsWidthAlreadyScaled = false;

        double intTotalWidth = getWidestPointLength();
        double availableWidth = myAvailableArea.getWidth();
        
        double availableHeight = getPageDimension().getHeight();
        double intTotalHeight = getPageDimension().getHeight() - 
                myAvailableArea.getHeight();
        // Used height is zero when the remaining height equals the page height, for example when
        // nothing was placed; the tallest point is then used so that the page height is not
        // divided by zero.
        if(intTotalHeight == 0.0d)
        {
          intTotalHeight = getHighestPointLength();
        }
        
        double scale = availableWidth / intTotalWidth;
        double heightScale = availableHeight/ intTotalHeight;

        printHeadersAndFooters(graphics);

        
        // The scale goes onto the shared Graphics2D before the loop, so every body item is
        // compressed by the same factor. Example: available width 400 and widest content 500 give
        // 0.8.
        if (availableWidth < intTotalWidth && !myIsWidthAlreadyScaled) {
            g2d.scale(scale, 1.0d);
            myIsWidthAlreadyScaled = true;
           
        }

        while (iter.hasNext()) {
            PPrintableObject item = (PPrintableObject)iter.next();
            boolean doScale = false;
            double startPointY = item.getStartPointY();
            
            // A negative available height means the content overflowed. A vertical scale is then
            // applied for each item and undone after it. Item start Y is divided by the scale so it
            // lands in place, and is restored after drawing.
            AffineTransform savedTransform = g2d.getTransform();
            if(myAvailableArea.getHeight() < 0.0d)
            {
                //this mean that there are lines which didn't fit to page
                doScale = true;
                
                g2d.scale(1.0d, heightScale);
                // Example: with a height scale of 0.9, an item at Y 450 is moved to 500, which the
                // scale maps back to 450.
                double headerHight = (item.getStartPointY())/heightScale;
                item.setStartPointY(headerHight);  

            }
            item.draw(graphics);
            if(doScale){
                item.setStartPointY(startPointY);
                // Restoring the transform saved before this item stops the vertical scale from
                // compounding across items, while the horizontal scale applied before the loop
                // stays in effect.
                g2d.setTransform(savedTransform);
            }
        }
    }
    
    protected void setPageFormat(PageFormat pageFormat) {
        
        myPageFormat = pageFormat;
    }
    

    /**
     * With a PPrintableDoc parent, the document's header mode decides which pages get the header
     * and footer, and the last page is found by comparing the page number with the document's page
     * count for this page format; any other parent, or none, prints both on every page.
     */
    private void printHeadersAndFooters(Graphics graphics) {
        
        if(myParent != null) {

            if(myParent instanceof PPrintableDoc) {

                PPrintableDoc.PPrintHeaderMode mode = ((PPrintableDoc)myParent).getHeaderMode();

                if(mode == PPrintableDoc.PPrintHeaderMode.PRINT_ALL_HEADERS_AND_FOOTERS) {

                    if(myHeader != null) {

                        myHeader.draw(graphics);
                    }
                    
                    if(myFooter != null) {

                        myFooter.draw(graphics);
                    }
                }
                else if(mode == PPrintableDoc.PPrintHeaderMode.PRINT_FIRST_HEADER_NO_FOOTERS) {

                    // Only page 1 draws the header, and this mode draws no footer on any page.
                    if((myPageNumber == 1) && (myHeader != null)) {

                        myHeader.draw(graphics);
                    }
                }
                else if(mode == PPrintableDoc.PPrintHeaderMode.PRINT_LAST_FOOTER_NO_HEADERS) {

                    // Only the last page draws the footer, and this mode draws no header on any
                    // page.
                    if((myPageNumber == ((PPrintableDoc)myParent).getPrintablePageCount(myPageFormat)) && 
                            (myFooter != null)) {

                        myFooter.draw(graphics);
                    }
                }
                else if(mode == PPrintableDoc.PPrintHeaderMode.PRINT_FIRST_AND_LAST_FOOTER) {

                    // Page 1 draws only the header and the last page only the footer; in a
                    // one-page document the else-if means only the header is drawn.
                    if(myPageNumber == 1) {
                            
                        if(myHeader != null) {

                            myHeader.draw(graphics);
                        }
                        
                    }
                    else if(myPageNumber == 
                        ((PPrintableDoc)myParent).getPrintablePageCount(myPageFormat)) {
                            
                        if(myFooter != null) {

                            myFooter.draw(graphics);
                        }
                    }
                }
                else if(mode == PPrintableDoc.PPrintHeaderMode.PRINT_ALL_HEADERS_LAST_FOOTER) {

                    if(myHeader != null) {

                        myHeader.draw(graphics);
                    }
                    
                    if(myPageNumber == 
                        ((PPrintableDoc)myParent).getPrintablePageCount(myPageFormat)) {

                        if(myFooter != null) {

                            // The footer is moved to the current page Y just before drawing, so it
                            // follows the body content instead of sitting at the page bottom.
                            setFooterLocation();
                            myFooter.draw(graphics);
                        }
                    }
                }
            }
            else {
                
                if(myHeader != null) {

                    myHeader.draw(graphics);
                }
                
                if(myFooter != null) {
                    
                    myFooter.draw(graphics);
                }
            }
        }
        else {
            
            if(myHeader != null) {

                myHeader.draw(graphics);
            }
            
            if(myFooter != null) {

                myFooter.draw(graphics);
            }
        }
    }
    
    @Override
    protected Font getFont() {
        
        // The font is cached after the first lookup; a page without its own font takes its
        // parent's, so the parent must be non-null on the first call.
        if(myFont == null) {
            
            myFont = getParent().getFont();
        }
        
        return myFont;
    }
    
    protected Dimension getPageDimension() {
       
        return myPageImageableArea;
    }
    
    @Override
    protected PPrintableArea getParent() {
      
        return myParent;
    }
    /**
     * Places the object (and its children) at the current start point of the page
     * and reduces the available area accordingly.
     * @param printableObject
     */
    protected void countPrintableAreaOnPage(PPrintableObject printableObject) {
        
        printableObject.setStartPointY(getPageStartPointY());

        // Children of an area are stacked using the area's own start Y as a moving cursor: each
        // child gets the cursor, and the cursor then advances by that child's height, so after the
        // loop the area's start Y points below its last child.
        if(printableObject instanceof PPrintableArea) {
            
            PPrintableObject currentObject = null;  
            Iterator iter = ((PPrintableArea)printableObject).getIterator();
 
            while(iter.hasNext()) {
                
                currentObject = (PPrintableObject)iter.next();
                double startPointY =printableObject.getStartPointY();
                // A line at cursor 0 is pushed down by half its line height; for example, line
                // height 12 starts it at 6, and the cursor then advances from there.
                if((currentObject instanceof PPrintLine) && startPointY == 0.0d) {
                    
                    double leading = ((PPrintLine)currentObject).getLineHeight()/2;
                    startPointY = leading;
                }
                
                currentObject.setStartPointY(startPointY);

                printableObject.
                setStartPointY(currentObject.getStartPointY() + currentObject.getArea().getHeight());
            }
        }
        
        // This also applies to leaf objects: their height comes off the available area, and the
        // page Y advances by the same amount.
        updateAvailableAreaOnPage(printableObject);
    }
    
    protected PPrintableObject countPrintableObjectSize(
            PPrintableObject printableObject, boolean isAllowedToDivide) {
        // An area's children are always measured with dividing off, and fitsToPage stays true for
        // areas, so only a leaf that reports it does not fit, with dividing allowed, yields an
        // exceeding part; every other case returns null.
        boolean fitsToPage = true;
        PPrintableObject newObject = null;
        
        if(printableObject instanceof PPrintableArea) {
            
            PPrintableObject currentObject = null;
            
            Iterator iter = ((PPrintableArea)printableObject).getIterator();
            
            while( iter.hasNext() ) {
                
                currentObject = (PPrintableObject)iter.next();
                
                if(currentObject != null) {

                    countPrintableObjectSize(currentObject, false);
                    // addPrintableArea adds the child's height to the area's own height and does
                    // nothing while the area has no Rectangle, so the area needs one (for example
                    // from setArea or clear) before measuring.
                    printableObject.addPrintableArea(currentObject.getArea());
                }
            }
        }
        
        else {
            // Each leaf gets the page format's imageable width and height multiplied by 72, the
            // same factor used for the page size, and then computes its own area against this
            // page.
            printableObject.setPageDimensions((int)(myPageFormat.getImageableWidth() * 72), 
                    (int)((myPageFormat.getImageableHeight() * 72)));
            fitsToPage = printableObject.calculatePrintableArea(this);
        }

        if(fitsToPage == false && isAllowedToDivide){
            
            newObject = printableObject.getExceedingPart();
        }
        
        return newObject;
    }
    
    protected int getPageNumber() {
        
        return myPageNumber;
    }

    /**
     * The height is not clamped, so it can drop below zero, and draw relies on that negative value
     * to trigger vertical scaling; an object with a null area changes neither value.
     */
    private double updateAvailableAreaOnPage(PPrintableObject printObject) {

        Rectangle area = printObject.getArea();
        
        if(area != null) {
            myAvailableArea.setSize(
                (int)myAvailableArea.getWidth(), (int)(myAvailableArea.getHeight() - area.getHeight()));
            myPageStartPointY += area.getHeight();
        }
        
        return myPageStartPointY;
    }

    /**
     * The body area is the imageable size minus whichever of header and footer exist, and a header
     * also moves this page's own start Y below it. Example: imageable height times 72 of 700,
     * header 40 and footer 30 give body height 630 and start Y 40. With neither, the early return
     * leaves myPageImageableArea as the constructor set it.
     */
    private Rectangle reducePageHeaderAndFooterArea() {
        

        Rectangle pageArea = 
            new Rectangle((int)myPageFormat.getImageableWidth() * 72 , 
                    (int)myPageFormat.getImageableHeight() * 72);
        
        if ((myFooter == null) && (myHeader == null)) {
            
           return pageArea;
        }

        if (myFooter == null) {

            pageArea.setSize((int)myPageFormat.getImageableWidth() * 72, 
                    (int)((myPageFormat.getImageableHeight() * 72) - myHeader.getArea().getHeight())); 
            this.setStartPointY(myHeader.getArea().getHeight());
        }
        else if (myHeader == null) {

            pageArea.setSize((int)myPageFormat.getImageableWidth() * 72, 
            (int)((myPageFormat.getImageableHeight() * 72) - myFooter.getArea().getHeight()));
            
        }
        else {

            pageArea.setSize((int)myPageFormat.getImageableWidth() * 72, 
            (int)((myPageFormat.getImageableHeight() * 72) - 
                    myFooter.getArea().getHeight() - myHeader.getArea().getHeight()));
            
            this.setStartPointY(myHeader.getArea().getHeight());

        }

        myPageImageableArea = new Dimension((int)pageArea.getWidth(), (int)pageArea.getHeight());        
        return pageArea;

    }
       /**
     * Sets page number to the proper alignment
     */
    private void setHeaderPageNumber() {

        if (myHeader != null) {

            Iterator iter = myHeader.getIterator();

            while (iter.hasNext()) {

                final PPrintableObject printableObject = (PPrintableObject)iter.next();

                // Only text, table and image children qualify; children of any other type are
                // skipped.
                if ((printableObject instanceof PPrintText) || (printableObject instanceof PPrintTable)
                        || (printableObject instanceof PPrintImage)) {

                    printableObject.setHeaderPageNumber(myPageNumber);
                    printableObject.showHeaderPageNumber(true);

                    // Only the first matching object gets the page number
                    break;
                }
            }
        }
    }

    private void setFooterLocation() {
       
        
        // The parent is cast to PPrintableDoc without a check, so a page with a footer needs a
        // PPrintableDoc parent. In all-headers-last-footer mode the footer follows the body at the
        // current page Y; in every other mode it is placed so that its bottom meets the imageable
        // height times 72.
        if(PPrintableDoc.PPrintHeaderMode.PRINT_ALL_HEADERS_LAST_FOOTER ==
            ((PPrintableDoc)myParent).getHeaderMode()) {
            
            myFooter.setStartPointY(myPageStartPointY);
            
        }
        else{
            
            myFooter.setStartPointY((myPageFormat.getImageableHeight() * 72) - myFooter.getArea().getHeight());
        }
        // The children are stacked from the footer's start Y, which leaves the footer's own start
        // Y at the bottom of its last child.
        PPrintableObject currentObject = null;
        
        Iterator iter = myFooter.getIterator();
        
        while(iter.hasNext()) {
            
            currentObject = (PPrintableObject)iter.next();
            
            currentObject.setStartPointY(myFooter.getStartPointY());
    
            myFooter.setStartPointY(currentObject.getStartPointY() + currentObject.getArea().getHeight());
        }
    }
    
    @Override
    public String toString() {
       
        // Page fields come first, followed by the inherited size and start points from
        // super.toString.
        StringBuilder builder = new StringBuilder();
        
        builder.append("Page: ");
        builder.append(myPageNumber);
        builder.append("  AvailableArea: ");
        builder.append(myAvailableArea);
        builder.append("  StartingPointY: ");
        builder.append(myPageStartPointY);
        builder.append("  StartingPointX: ");
        builder.append(myPageStartPointX);
        builder.append(super.toString());
        return builder.toString();
    }
}
