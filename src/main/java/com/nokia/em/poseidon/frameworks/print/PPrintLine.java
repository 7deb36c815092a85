/*
 * A horizontal rule whose ends are given as fractions of the page size. calculatePrintableArea
 * turns these into points and sets an area one line height tall. draw then places the line at the
 * object's start point, shifted up a little.
 */
package com.nokia.em.poseidon.frameworks.print;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class PPrintLine extends PPrintableObject{

	/**
	 * The fixed height, in points, of the area a line takes in layout.
	 */
	private final static int LINE_HEIGHT = 10;
	private int myStartX;
	private int myStartY;
	private int myStopX;
	private int myStopY;
	// Relative values
	private double myRelativeStartX;
	/**
	 * These are fractions of the page width and height, such as 0.0 to 1.0 for a full-width rule.
	 */
	private double myRelativeStartY;
	private double myRelativeStopX;
	private double myRelativeStopY;
	private PPrintableArea myParent;
	private Font myFont;
	
	public PPrintLine (double startX, double endX, double startY, double endY, 
			PPrintableArea parentArea) {
		myParent = parentArea;
		myRelativeStartX = startX;
		myRelativeStartY = startY;
		myRelativeStopX = endX;
		myRelativeStopY = endY;
		
		// Setting start point to 0,0
		setStartPoint(0.0,0.0);
		
	}
	
	@Override
	protected void clear() {
		
		super.clear();
	}
	
	@Override
	public double getWidestPointLength() {
		// This is 0 until calculatePrintableArea has run.
		return myStopX;
	}

	@Override
	public double getHighestPointLength() {
		return myStopY;
	}

	/**
	 * Calculates the line coordinates from the relative values and the page dimensions.
	 *  
	 * @param parent container of this object.
	 * 
	 * @return always <code>true</code>.
	 */
	@Override
	protected boolean calculatePrintableArea(PPrintableArea parent) {
		// For a page 451 wide with relative x values 0.0 and 1.0, the line runs from 0 to 451.
		myStartX = (int) (myRelativeStartX * getPageDimensions().width);		
		myStopX = (int) (myRelativeStopX * getPageDimensions().width);
		// The relative start y is not read here, so the line always starts at y 0 within its own
		// area.
		myStartY = 0;
		myStopY = (int) (myRelativeStopY * getPageDimensions().height);
		// The width is the line's span, and the height is the fixed line height rather than the y
		// extent.
		setArea(new Rectangle(myStopX - myStartX, getLineHeight()));
		return true;		
	}

	@Override
	protected void draw(Graphics paintArea) {
		
		Graphics2D graphics = (Graphics2D)paintArea;
		
		// Each end is raised by 5 only when its y is at least 5. A y of 20 becomes 15, while a y
		// of 3 stays 3, so y never goes below zero.
		int startY = (int)getStartPointY();
		// Prevent line drawing from negative area
		startY = (myStartY + startY < 5) ? myStartY + startY
				: myStartY + startY - 5;
		
		int stopY = (int)getStartPointY();
		// Prevent line drawing from negative area
		stopY = (myStopY + stopY < 5) ? myStopY + stopY
				: myStopY + stopY - 5;
				
		graphics.drawLine(
				myStartX + (int) getStartPointX(),
				startY,
				myStopX + (int) getStartPointX(),
				stopY); 

	}

	@Override
	protected PPrintableObject getExceedingPart() {
		// Line can't be divided -> return null
		return null;
	}

	@Override
	protected void showHeaderPageNumber(boolean value) {
		// Ignored
	}

	@Override
	protected void setHeaderPageNumber(int pageNumber) {
		// Ignored
	}

	@Override
	protected PPrintableArea getParent() {

		return myParent;
	}
	
	@Override
	protected Font getFont() {
		if (myFont == null) {
			myFont = getParent().getFont();
		}
		return myFont;
	}
	
	@Override
	protected PPrintableObject getObjectCopy() {		
		// The copy keeps only the relative ends; the point values are computed again on its next
		// calculatePrintableArea.
		PPrintLine copyObject = new PPrintLine(this.myRelativeStartX, this.myRelativeStopX,
				this.myRelativeStartY, this.myRelativeStopY, this.getParent());
		return copyObject;		
	}
	@Override
	protected void setParent(PPrintableArea parent) {
		this.myParent = parent;	
	}

	public int getLineHeight() {
		return LINE_HEIGHT;
	}
	
	
}
