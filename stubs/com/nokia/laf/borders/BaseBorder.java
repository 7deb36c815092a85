// Stands in for the outside widget library (look and feel).
package com.nokia.laf.borders;

import javax.swing.border.EmptyBorder;

public class BaseBorder extends EmptyBorder
{
	public BaseBorder(int top, int left, int bottom, int right)
	{
		super(top, left, bottom, right);
	}
}
