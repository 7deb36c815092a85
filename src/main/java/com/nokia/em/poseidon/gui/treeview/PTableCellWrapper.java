/*
 * Wraps one table cell's text together with its horizontal and vertical alignment and a label
 * type, so a renderer can read layout hints alongside the value. Each constructor sets the text
 * plus some of these hints, and the rest keep their field defaults. Reading the text, including
 * through toString, turns a null value into an empty string.
 */
package com.nokia.em.poseidon.gui.treeview;

import com.nokia.widgets.ClientProperties;

import javax.swing.SwingConstants;

/**
	* This class is a wrapper for <code>String</code> objects, which can be used to plot the cells of 
	* a table.
	*/

	public class PTableCellWrapper
	{
		private String myTableCellValue;
		/**
		 * The default is SwingConstants.LEADING, so a cell built without an alignment starts at
		 * the leading edge, which follows the component's orientation.
		 */
		private int myHorizontalAlignment = SwingConstants.LEADING;
		private int myVerticalAlignment = SwingConstants.CENTER;
		private Integer myLabelType = ClientProperties.UNKNOWN_VALUE;
		
		public PTableCellWrapper(String pTableCellValue)
		{
			myTableCellValue = pTableCellValue;
		}

		public PTableCellWrapper(String pTableCellValue, int pHorizontalAlignment)
		{
			myTableCellValue = pTableCellValue;
			myHorizontalAlignment = pHorizontalAlignment;
		}

		/**
		 * The boxed Integer parameter keeps this overload apart from the int alignment
		 * constructor. A call that passes a plain int literal selects the alignment overload
		 * instead.
		 */
		public PTableCellWrapper(String pTableCellValue, Integer pLabelType)
		{
			myTableCellValue = pTableCellValue;
			myLabelType = pLabelType;
		}

		public PTableCellWrapper(String pTableCellValue, int pHorizontalAlignment, int pVerticalAlignment)
		{
			myTableCellValue = pTableCellValue;
			myHorizontalAlignment = pHorizontalAlignment;
			myVerticalAlignment = pVerticalAlignment;
		}
		
		public String getTableCellValue()
		{
			// A null value becomes "", so toString and callers never get null, even after
			// construction or a set with null.
			return (myTableCellValue==null ? "" : myTableCellValue);
		}

		public void setTableCellValue(String pTableCellValue)
		{
			myTableCellValue = pTableCellValue;
		}

		public int getHorizontalAlignment()
		{
			return myHorizontalAlignment;
		}
		
		public void setHorizontalAlignment(int pHorizontalAlignment)
		{
			myHorizontalAlignment = pHorizontalAlignment;
		}

		public int getVerticalAlignment()
		{
			return myVerticalAlignment;
		}
		
		public void setVerticalAlignment(int pVerticalAlignment)
		{
			myVerticalAlignment = pVerticalAlignment;
		}

		public Integer getLabelType()
		{
			return myLabelType;
		}
		
		public void setLabelType(Integer pLabelType)
		{
			myLabelType = pLabelType;
		}
		
		public String toString(){
			return this.getTableCellValue();
		}
		
	}
