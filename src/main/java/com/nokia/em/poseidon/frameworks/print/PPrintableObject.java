package com.nokia.em.poseidon.frameworks.print;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Printable Object defines limits and objects area, in boundaries
 * of which object can be printed. It also defines how object
 * should be printed. 
 * Printable Object can be either part of the Printable Area, e.g.
 * paragraph is a part of whole Document (which is a Printable Area) or
 * Printable object can be Printable Area itself, in the way that
 * contains child Printable Objects.
 * 
 */

public abstract class PPrintableObject {
    
    private static final int DEFAULT_PAGE_WIDTH = 495;
    
    private static final int DEFAULT_PAGE_HEIGHT = 742;
    
    private Rectangle myArea;
    
    /**
     * Each instance owns its own Dimension, so setPageDimensions can resize it in place without
     * affecting other objects.
     */
    private Dimension myPageDimensions = new Dimension(DEFAULT_PAGE_WIDTH, DEFAULT_PAGE_HEIGHT);

    private double myStartPointY;
    
    private double myStartPointX;
    
    private int myIndentation = 0;

    /**
     * @return The area of the object.
     */
    
    public Rectangle getArea() {
       
        // This is null until setArea or clear runs. It is the live instance, not a copy, so a
        // caller that resizes it changes this object.
        return myArea;
    }

    /**
     * Sets the dimensions of the page the object is printed on.
     * @param width
     * @param height
     */
    public void setPageDimensions(int width, int height) {
        
        myPageDimensions.setSize(width, height);
    }
    
    public Dimension getPageDimensions() {
        
        return myPageDimensions;
    }
    
    /**
     * Indentation added to the starting X point.
     * @param indent
     */
    public void setIndentation(int indent) {
        
        myIndentation = indent;
    }
    
    public int getIndentation() {
        
        return myIndentation;
    }
    
    protected void setArea(Rectangle area) {

        myArea = area;
    }
    
    protected void addPrintableArea(Rectangle area) {

        if ((area != null) && (myArea != null)) {
            // Grows only the height by the added area's height and keeps the current width, so
            // children stack vertically. Nothing changes if either rectangle is null, for example
            // before setArea or clear has run.
            myArea.setSize((int)myArea.getWidth(), (int)(myArea.getHeight() + area.getHeight()));
        }
    }

    /**
     * Sets the starting point for Y coordinate from which the
     * printing will be started
     * @param startPoint
     */
    
    protected void setStartPointY(double startPoint) {

        myStartPointY = startPoint;
    }
    
    protected void setStartPointX(double startPoint) {

        myStartPointX = startPoint;
    }
    /**
     * @param startPointX  Starting point in X coordinate
     * @param startPointY  Starting point in Y coordinate
     */
    protected void setStartPoint(double startPointX, double startPointY) {

        myStartPointX = startPointX;
        myStartPointY = startPointY;
    }
    
    /**
     * Returns starting X point for drawing. 
     * @return x coordinate
     */
    protected double getStartPointX() {

        // Indentation is added on every read and is not stored, so setStartPointX takes the
        // position without indentation. With start 10 and indent 5, 15 is returned.
        return myStartPointX + myIndentation;
    }
    
    /**
     * Return starting Y point for drawing. 
     * @return y coordinate
     */
    protected double getStartPointY() {

        return myStartPointY;
    }
   
    /**
     * Clears size and starting point
     *
     */
    protected void clear() {
        
        setStartPoint(0d, 0d);
        // A zero-size area, not null, so addPrintableArea can grow it after a clear.
        setArea(new Rectangle(0,0));
    }
    
    @Override
    public String toString() {
        
        StringBuilder builder = new StringBuilder();
        builder.append(" Size: ");
        builder.append(getArea());
        builder.append(" StartY: ");
        builder.append(getStartPointY());
        builder.append(" StartX: ");
        builder.append(getStartPointX());
        return builder.toString();
    }
    /**
     * @return The parent printable area.
     */

    protected abstract PPrintableArea getParent();
    
    protected abstract void setParent(PPrintableArea area);

    protected abstract Font getFont();
    
    protected abstract void setHeaderPageNumber(int pageNumber);
    
    protected abstract void showHeaderPageNumber(boolean show);
    /**
     * Creates a simple copy of PPrintableObject
     * @return PPrintableObject copy
     */
    protected abstract PPrintableObject getObjectCopy();
    
    protected abstract void draw(Graphics graphics);

    /**
     * This method is responsible for counting the rectangle that includes the whole
     * PPrintableObject or its part if page divide is allowed.
     * @param area
     * @return true if object can be whole printed to the page
     * */
    protected abstract boolean calculatePrintableArea(PPrintableArea area);
    
    /**
     * Called only after calculatePrintableArea has returned false and dividing is allowed, to get
     * the part that did not fit on the page.
     */
    protected abstract PPrintableObject getExceedingPart();
    
    protected abstract double getWidestPointLength();
    
    protected abstract double getHighestPointLength();
    
}
