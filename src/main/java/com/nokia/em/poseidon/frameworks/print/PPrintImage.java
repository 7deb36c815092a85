/*
 * A printable object that puts an image on a page and can also show a page number.
 * calculatePrintableArea must run before drawing or measuring, because it sets the scaled image
 * that draw and the size getters read. It picks one scale factor so that the image fits the page.
 * draw then paints the whole original image at that scaled size, with the page number beside or
 * below it.
 */
package com.nokia.em.poseidon.frameworks.print;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class PPrintImage extends PPrintableObject{

	private Image myImage;
	private BufferedImage myScaledImage;
	private boolean myShowPageNumber = false;
	/**
	 * Stays a single space until setHeaderPageNumber is called.
	 */
	private String myPageNumber = " ";
	private PPrintableArea myParent;
	private Font myFont;

	
	/**
	 * The width and height arguments are not stored; the size comes from calculatePrintableArea.
	 */
	public PPrintImage (Image image, int width, int height, PPrintableArea parentArea) {
		this.myParent = parentArea;
		setStartPoint (0.0,0.0);		
		myImage = image;
	}
		
	public PPrintImage (Image image, PPrintableArea parentArea) {
		this(image, 0, 0, parentArea);		
	}
		
	/*
	 * (non-Javadoc)
	 * @see com.nokia.em.poseidon.frameworks.print.PPrintableObject#getWidestPointLength()
	 */
	@Override
	public double getWidestPointLength() {
		// myScaledImage is null until calculatePrintableArea has run.
		return getStartPointX() + myScaledImage.getWidth();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nokia.em.poseidon.frameworks.print.PPrintableObject#getHighestPointLength()
	 */
	@Override
	public double getHighestPointLength() {
		return getStartPointY() + myScaledImage.getHeight();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nokia.em.poseidon.frameworks.print.PPrintableObject#clear()
	 */
	@Override
	protected void clear() {
		super.clear();

	}

	/**
	 * @see PPrintableObject#calculatePrintableArea(PPrintableArea)
	 */
	@Override
	protected boolean calculatePrintableArea(PPrintableArea parent) { 
		
		double scaleRate = 1;
		double scaleRateX = 1;
		double scaleRateY = 1;
		// The image must be a BufferedImage, or these casts throw ClassCastException.
		int imageWidth = ((BufferedImage) myImage).getWidth();
		int imageHeight = ((BufferedImage) myImage).getHeight();
		Dimension pageDimension = getPageDimensions();

		if (parent instanceof PPrintablePage) {
			PPrintablePage parentPage = (PPrintablePage) parent;
			// When placed straight on a page, the image fits the page's initial free area rather
			// than the general page dimensions.
			pageDimension = parentPage.getInitialPageAvailableArea().getSize();
		}	
		
		if (pageDimension.getWidth() < imageWidth) {
			scaleRateX = pageDimension.getWidth() / imageWidth;
		}
		if (pageDimension.getHeight() < imageHeight) {
			scaleRateY = pageDimension.getHeight() / imageHeight;
		}
		
		// Take smaller rate
		scaleRate = Math.min(scaleRateX, scaleRateY);

		// Only this sub-image's width and height are used later, as the size that draw scales
		// myImage into. The region must lie inside the image, or getSubimage throws.
		myScaledImage = ((BufferedImage) myImage).getSubimage(
				(int) getStartPointX(),
				(int) getStartPointY(), 
				(int) (imageWidth * scaleRate),
				(int) (imageHeight * scaleRate));
		
		setArea(new Rectangle((int) (imageWidth * scaleRate), (int) (imageHeight * scaleRate)));
		
		return true;
	}
	
	@Override
	protected void draw(Graphics paintArea) {
		
		
		Graphics2D graphics = (Graphics2D)paintArea;

		// The image is lifted by the current font size.
		graphics.drawImage(myImage,
				(int) getStartPointX(),
				(int) getStartPointY() - graphics.getFont().getSize(),
				myScaledImage.getWidth(),
				myScaledImage.getHeight(), null);
		// Page number goes below the image if the image reaches its position
		if (myShowPageNumber) {
			// The page number is right-aligned in the area. If the image reaches past that x
			// position, the number moves below the image.
			double startX = getArea().width - graphics.getFontMetrics().stringWidth(myPageNumber);
			double startY = 0;
			if (myScaledImage.getWidth() > startX) {
				startY = myScaledImage.getHeight();			
			}			
			graphics.drawString(myPageNumber, (float)startX, (float)(startY + getStartPointY()));
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.nokia.em.poseidon.frameworks.print.PPrintableObject#getExceedingPart()
	 */
	@Override
	protected PPrintableObject getExceedingPart() {
		// An image is never split across pages.
		return null;
	}
	/*
	 * (non-Javadoc)
	 * @see com.nokia.em.poseidon.frameworks.print.PPrintableObject#showHeaderPageNumber(boolean)
	 */
	@Override
	protected void showHeaderPageNumber(boolean value) {
		this.myShowPageNumber = value;
	
	}

	/*
	 * (non-Javadoc)
	 * @see com.nokia.em.poseidon.frameworks.print.PPrintableObject#setHeaderPageNumber(int)
	 */
	@Override
	protected void setHeaderPageNumber(int pageNr) {
		myPageNumber = String.valueOf(pageNr);
	}
	

	@Override
	protected PPrintableArea getParent() {

		return myParent;
	}
	
	@Override
	protected Font getFont() {
		if (myFont == null) {
			// The font is taken from the parent on first use and then cached.
			myFont = getParent().getFont();
		}
		return myFont;
	}
	
	@Override
	protected PPrintableObject getObjectCopy() {
		
		// The copy shares the image and parent but starts with no scaled image and default page
		// number settings.
		return new PPrintImage(this.myImage, this.getParent());
		
	}

	@Override
	protected void setParent(PPrintableArea parent) {
		this.myParent = parent;
	
	}
}
