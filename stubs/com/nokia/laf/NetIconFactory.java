// Stands in for the outside widget library (look and feel).
package com.nokia.laf;

import javax.swing.Icon;

import com.nokia.widgets.icons.PEmptyIcon;

public class NetIconFactory
{
	public static Icon getHiddenParameterIcon()
	{
		return PEmptyIcon.ICON_16;
	}
}
