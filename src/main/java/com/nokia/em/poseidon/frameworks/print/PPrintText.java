/*
 * Lays out one text element for printing. divideTextToLines wraps the text to the page width less
 * 20 with a LineBreakMeasurer and honours the line separator. For each line it records the string,
 * its TextLayout and its pen position. It stops once the next line would pass the available height
 * and moves the rest into a copy that getExceedingPart returns. calculatePrintableArea runs that
 * split and reports whether anything non-blank was left over. draw then paints the stored strings,
 * offset by the start point, with an optional right-aligned page number; the font is cached and,
 * when unset, taken from the parent area.
 */
package com.nokia.em.poseidon.frameworks.print;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * PPrintText presents text element
 */
public class PPrintText extends PPrintableObject
{

	/**
	 * Extra points added below the last line when divideTextToLines sets the element's area
	 * height.
	 */
	public static final int EMPTY_ROW_SPACE      = 5;

	private String myText;
	// Store font to avoid unnecessary calls to PPrintableDoc
	private Font myFont;
    public static enum ALIGN {LEFT, CENTER, RIGHT};

	private final Map myAttributes = new HashMap();

    /**
     * Filled in line order by divideTextToLines; draw pairs entry i with the string at index i of
     * myTexts.
     */
    private List myTextLayouts = new ArrayList(); // Objects are TextLayout
    /**
     * Keyed by layout identity, so layouts that compare equal still keep separate positions;
     * values are pen points relative to the element's start point.
     */
    private Map myTextLayoutLocations = new IdentityHashMap();

	private int myIndent;
	private boolean myShowPageNumber = false;
	private String myPageNumber = " ";
	private PPrintableArea myParent;
	/**
	 * Wrapped line strings with the separator removed; empty until the text is divided, which
	 * switches the measuring methods from the whole text to per-line values.
	 */
	private List myTexts = new ArrayList();
	private ALIGN myAlign;
	private String myLineSeparator;
	/**
	 * Text that did not fit, or null when everything fit; reset on each division.
	 */
	private PPrintText myOverflownText;

    public PPrintText( String text, PPrintableArea parentArea)
	{
		myParent = parentArea;
		myText = text;
		// A null text becomes one space so later length and substring calls have a string to work
		// on.
		if(myText == null)
			   myText = " ";
		myIndent = 0;
		setLineSeparator("\r\n");
	}

	public void setFont(Font font)
	{
		myFont = font;
	}

	public Font getFont()
	{
		if(myFont == null)
		{
			// Request font from parent
			myFont = getParent().getFont();
		}
		return myFont;
	}

	/**
	 * Returns the widest wrapped line, or the whole unwrapped text if no lines have been built
	 * yet; the font comes from getFont(), so it may be taken from the parent.
	 */
	public double getWidestPointLength()
	{
		double myWidth = 0.0;
		if (myTexts != null)
		{
			if(myTexts.size() > 0)
			{
				for (int x = 0; x < myTexts.size(); x++)
				{
					// Get width of text, in case text was custom Font with special chars
					GlyphVector g = getFont().createGlyphVector(
					        new FontRenderContext(getFont().getTransform(),
					                              true, true), (String)myTexts.get(x));
					Rectangle2D r = g.getLogicalBounds(); // TODO: check calculation
					// Adds the bounds' x offset so a line whose glyphs start right of the origin
					// counts its full reach.
					double extent = r.getWidth() + r.getX();
					if (extent > myWidth)
		                   myWidth = extent;
				}
			}
			else
			{
				if(myText != null && myText.length() > 0)
					myWidth = getFont().createGlyphVector(
					        new FontRenderContext(getFont().getTransform(),
					                              true, true), myText).getLogicalBounds().getWidth();
			}
		}
		return myWidth;
	}

	public double getHighestPointLength()
	{
		double myHeight = 0.0;
		if (myTexts != null)
		{
			if(myTexts.size() > 0)
			{
				GlyphVector g = getFont().createGlyphVector(
				        new FontRenderContext(getFont().getTransform(),
				                              true, true), (String)myTexts.get(0));
			    Rectangle2D r = g.getLogicalBounds(); // TODO: check calculation
			    double extent = r.getHeight();
			    myHeight = extent * myTexts.size();
			}
			else
			{
				if(myText != null && myText.length() > 0)
					myHeight = getFont().createGlyphVector(
					        new FontRenderContext(getFont().getTransform(),
					                              true, true),myText).getLogicalBounds().getHeight();
			}
		}
		return myHeight;
	}

	public void setText (String text)
	{
		myText = text;
	}

	public String getText()
	{
		return myText;
	}

	public void setIndent( int indent)
	{
		myIndent = indent;
	}

	public int getIndent()
	{
		return myIndent;
	}

	public void setAlignment(ALIGN align)
	{
		myAlign = align;
	}

	public ALIGN getAlignment()
	{
		return myAlign;
	}

	public void setAttribute(Object key, Object value)
	{
		myAttributes.put(key, value);
	}

	public void setLineSeparator(String lineSeparator)
	{
		myLineSeparator = lineSeparator;
	}

	protected void showHeaderPageNumber(boolean showPageNumber)
	{
		myShowPageNumber = showPageNumber;
	}

	protected void setHeaderPageNumber(int pageNumber)
	{
		myPageNumber = String.valueOf(pageNumber);
	}

	public boolean calculatePrintableArea(PPrintableArea area)
	{
		divideTextToLines( area );
		// True when nothing overflowed or the overflow is only whitespace; a leftover of "\r\n"
		// trims to empty, so the element still counts as fitting.
		return myOverflownText == null || "".equals(myOverflownText.getText().trim());
	}

    public void clear()
    {
        // Also empties the line data so a new division starts from no lines.
        super.clear();
        myTextLayouts.clear();
        myTextLayoutLocations.clear();
        myTexts.clear();
    }

	protected void draw(Graphics graphics)
	{
		Graphics2D g2d = (Graphics2D) graphics;
		g2d.setFont( getFont());

		// Positions stored by divideTextToLines start at 0, so this offset places the lines where
		// the parent put the element.
		double tempStartPointInTextArea = getStartPointY();

		TextLayout layout = null;
        Point2D.Double pen = new Point2D.Double(0.0D, 0.0D);
        int index = 0;
        for (Iterator iter = myTextLayouts.iterator(); iter.hasNext();)
        {
            layout = (TextLayout)iter.next();
            pen = (Point2D.Double)myTextLayoutLocations.get(layout);
            // Draws the stored string rather than the layout; the layout only serves as the key to
            // its position.
            g2d.drawString((String)myTexts.get(index), (float)pen.x,
						   (float)(pen.y + tempStartPointInTextArea));
            index += 1;
        }

        if(myShowPageNumber)
		{
			// Right-aligns the number against the page width using the current font's metrics, on
			// the row of the last drawn line.
			double pageNumberX = getPageDimensions().width - g2d.getFontMetrics().stringWidth(myPageNumber);
        	if(layout.getBounds().getWidth() > pageNumberX)
		        pen = new Point2D.Double(pen.x, pen.y + tempStartPointInTextArea);
			g2d.drawString(myPageNumber, (float)pageNumberX,
						   (float)(pen.y + tempStartPointInTextArea));
		}
	}

	protected PPrintableObject getExceedingPart()
	{
		return this.myOverflownText;
	}

	protected PPrintableArea getParent() {
		return this.myParent;
	}

	protected PPrintableObject getObjectCopy()
	{
		// The copy keeps text, parent, font and alignment; indent, extra attributes, line
		// separator and page-number settings take the constructor defaults.
		PPrintText copyObject = new PPrintText(myText, getParent());
		copyObject.setFont(getFont());
		//Aligning
		copyObject.setAlignment(myAlign);
		return copyObject;
	}

	protected void setParent(PPrintableArea parent)
	{
		this.myParent = parent;
	}

	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("Text: ");
		builder.append(myText);
		builder.append(super.toString());
		return builder.toString();
	}

    private void divideTextToLines(PPrintableArea area)
    {
        // Resets lines, layouts and overflow so each call builds the layout from scratch.
        this.clear();
        this.myOverflownText = null;

        Point2D.Double pen = new Point2D.Double(0.0D, 0.0D);

        // Puts the current font into the attributes so the measured layouts use the font that draw
        // sets; this call also fills myFont, which the alignment code below reads directly.
        myAttributes.put(TextAttribute.FONT, getFont());

        // AttributedString rejects attributes on zero-length text, so an empty text is replaced by
        // one space.
        if (myText.length() == 0) {
            myText = " ";
        }
        // With a null area the height stays 0, so the text after the first line always goes to the
        // overflow copy.
        int availableHeight = 0;
        if (area instanceof PPrintablePage)
            availableHeight = ((PPrintablePage)area).getPageAvailableArea().height;
        else if(area != null)
            availableHeight = area.getArea().height;
        AttributedString attributedText = new AttributedString(myText, myAttributes);

        LineBreakMeasurer lineBreaker = new LineBreakMeasurer(attributedText.getIterator(), new FontRenderContext(getFont().getTransform(), false, false));

        int startOffset = 0;
        int endOffset = 0;
        // Example: a 500-point page wraps at 480, while a page 15 wide gives -5, which is raised
        // to 10.
        float wrappingWidth = getPageDimensions().width - 20;
		if(wrappingWidth < 1)
            wrappingWidth = 10;
        TextLayout layout = null;
		// Indent is given in centimetres, converted to points
		pen.x = myIndent * 28.346456692913385D;
		Point2D.Double tempPen = new Point2D.Double(0.0D, 0.0D);
        while (lineBreaker.getPosition() < myText.length()) {
            int lineSeparatorIndex = -1;
            // nextOffset only looks ahead without moving the measurer; startOffset equals the
            // current position, so the substring is the candidate line searched for the separator.
            if (myLineSeparator != null)
                lineSeparatorIndex = myText.substring(startOffset, lineBreaker.nextOffset(wrappingWidth)).indexOf(myLineSeparator);
            if (lineSeparatorIndex != -1)
                layout = lineBreaker.nextLayout(wrappingWidth, lineBreaker.getPosition() + lineSeparatorIndex + myLineSeparator.length(), false);
            else
                layout = lineBreaker.nextLayout(wrappingWidth);
            // The line's top is drawn as its baseline: PPrintableDoc.print moves the whole page
            // down by one font size, which makes up the ascent, as PPrintImage and PPrintLine expect.
            tempPen.y = pen.y;
            tempPen.x = pen.x;
            endOffset = lineBreaker.getPosition();
            String line = myText.substring(startOffset, endOffset);
            if (myLineSeparator != null && lineSeparatorIndex != -1)
                line = line.replace(myLineSeparator, "");
            myTexts.add(line);
            startOffset = endOffset;
            myTextLayouts.add(layout);
            if (ALIGN.CENTER.equals(myAlign))
            {
                double t = wrappingWidth - myFont.createGlyphVector(new FontRenderContext(getFont().getTransform(), true, true), line).getLogicalBounds().getWidth() + myFont.getSize();
                t /= 2D;
                tempPen.x += t;
                myTextLayoutLocations.put(layout, new Point2D.Double(tempPen.x, tempPen.y));
            } else
            if (ALIGN.RIGHT.equals(myAlign))
            {
                // Same as centring but without halving, so the same line moves 290.
                double t = wrappingWidth - myFont.createGlyphVector(new FontRenderContext(getFont().getTransform(), true, true), line).getLogicalBounds().getWidth() + myFont.getSize();
                tempPen.x += t;
                myTextLayoutLocations.put(layout, new Point2D.Double(tempPen.x, tempPen.y));
            } else
            {
                myTextLayoutLocations.put(layout, new Point2D.Double(tempPen.x, tempPen.y));
            }
            // Advances one full line height: ascent, descent and leading.
            pen.y += layout.getDescent() + layout.getLeading() + layout.getAscent();
            // Breaks off when another line of the same height would not fit; with 12-point lines
            // and 30 available, pen.y is 24 after two lines and 24 + 12 > 30, so the text after
            // line two goes to the copy.
            if(pen.y + layout.getDescent() + layout.getLeading() + layout.getAscent() > availableHeight) // Rest of the text goes to a copy
            {
                this.myOverflownText = (PPrintText)this.getObjectCopy();
                this.myOverflownText.setText(myText.substring(endOffset));
                break;
            }
        }

        int row = 0;
        // If the last line reaches past the page width less 10, one more line height is added so
        // the page number gets its own row.
        if( myShowPageNumber && layout != null)
        {
            double pageNumberX = getPageDimensions().width - 10;
            if(layout.getBounds().getWidth() > pageNumberX)
                row = (int)(layout.getDescent() + layout.getLeading() + layout.getAscent());
        }
        // The height covers all placed lines, that extra row and EMPTY_ROW_SPACE; the width is
        // always the full page width.
        this.setArea(new Rectangle(getPageDimensions().width, (int)pen.y + row + EMPTY_ROW_SPACE));
    }
}
