/*
 * Holds an ordered list of printable objects and acts for them as one. draw, clear and copy go to
 * each child in list order, and width and height are the largest child values. The font falls back
 * to the parent area's font and, at the root, to a 10-point plain font. Its own area starts as 0
 * by 0 at the origin and is not computed from the children here.
 */
package com.nokia.em.poseidon.frameworks.print;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * PPrintableArea presents an area where other printable objects
 * can be added. The objects are printed in the order in which they were added.
 *
 */
public class PPrintableArea extends PPrintableObject
{
    protected List myPrintableObjects = new ArrayList();
    private PPrintableArea myParent;
	private Font myFont;

    /**
     * Leaves the parent null; getObjectCopy uses this for copies.
     */
    PPrintableArea()
	{
        setArea(new Rectangle(0, 0));
        setStartPoint(0.0D, 0.0D);
    }

    public PPrintableArea( PPrintableArea parentArea)
	{
        this();
		myParent = parentArea;
    }

    public void add(PPrintableObject printableObject)
	{
        myPrintableObjects.add(printableObject);
    }

    public void remove(PPrintableObject printableObject)
	{
        myPrintableObjects.remove(printableObject);
    }

    public void insert(PPrintableObject addedObject, PPrintableObject indexObject)
	{
        // Inserts before indexObject; if indexObject is not in the list, indexOf gives -1 and the
        // list throws IndexOutOfBoundsException.
        myPrintableObjects.add(myPrintableObjects.indexOf(indexObject), addedObject);
    }

    public PPrintableObject getPrintableObject(int index)
	{
		// Out-of-range indexes give null rather than an exception; PPrintableDoc relies on this to
		// report a missing page.
		if(index < myPrintableObjects.size() && index > -1)
        	return (PPrintableObject)myPrintableObjects.get(index);
		return null;
    }

    public Iterator getIterator()
	{
        return myPrintableObjects.iterator();
    }

    protected int getObjectCount()
	{
        return myPrintableObjects.size();
    }

    public void clear()
	{
        // Children are cleared before the area's own state.
        for (Iterator iterator = myPrintableObjects.iterator(); iterator.hasNext();)
        {
            PPrintableObject item = (PPrintableObject)iterator.next();
            item.clear();
        }
        super.clear();
    }

    protected void draw(Graphics graphics)
	{
        for (Iterator iter = myPrintableObjects.iterator(); iter.hasNext();)
        {
            PPrintableObject item = (PPrintableObject)iter.next();
            item.draw(graphics);
        }
    }

    public boolean calculatePrintableArea(PPrintableArea area)
	{
		// PPrintableArea has no size, it's based on it's contents
		return true;
	}

    public double getWidestPointLength()
	{
		double maxLength = 0.0;
		// Largest child width, or 0 for an empty area.
		for (Iterator iter = myPrintableObjects.iterator(); iter.hasNext();)
		{
            PPrintableObject item = (PPrintableObject)iter.next();
			double length = item.getWidestPointLength();
			if(length > maxLength)
				maxLength = length;
		}
		return maxLength;
	}

	public double getHighestPointLength()
	{
		double maxLength = 0.0;
		// Tallest single child, not the sum of the children's heights; 0 when empty.
		for (Iterator iter = myPrintableObjects.iterator(); iter.hasNext();)
		{
            PPrintableObject item = (PPrintableObject)iter.next();
			double length = item.getHighestPointLength();
			if(length > maxLength)
				maxLength = length;
		}
		return maxLength;
	}

	protected PPrintableObject getExceedingPart()
	{
		// TODO: Haven't thought about this thoroughly, don't know if there's need to divide PPrintableArea
		return null;
	}

	protected void showHeaderPageNumber(boolean showPageNumber)
	{
		// Not needed here
	}

	protected void setHeaderPageNumber(int pageNumber)
	{
		// Not needed here
	}

	protected PPrintableArea getParent()
	{
		return this.myParent;
	}

	protected Font getFont()
	{
		// Resolved once and cached, so a later font change in the parent is not seen here.
		if(myFont == null)
			myFont = (getParent() != null) ? getParent().getFont() : new Font(PPrintableDoc.FONT_NAME, 0, 10);
		return myFont;
	}

	protected PPrintableObject getObjectCopy()
	{
		// The copy starts without a parent; the caller must set one, as PPrintableDoc does for
		// header and footer copies.
		PPrintableArea copyAreaObject = new PPrintableArea();
		PPrintableObject copyObject;
		for (Iterator iter = getIterator(); iter.hasNext();)
		{
			copyObject = ((PPrintableObject)iter.next()).getObjectCopy();
			copyAreaObject.add(copyObject);
			// Each child copy is re-parented to the new area so its font lookups go through the
			// copy.
			copyObject.setParent(copyAreaObject);
		}
		return copyAreaObject;
	}

	protected void setParent(PPrintableArea parent)
	{
		this.myParent = parent;
	}
}
