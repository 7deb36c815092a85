// Stands in for the outside widget library.
package com.nokia.widgets;

/** Values of the "labelType" and "panelType" client properties. */
public class ClientProperties
{
	public static final Integer UNKNOWN_VALUE = Integer.valueOf(-1);
	public static final Integer LABEL_TITLE = Integer.valueOf(1);
	public static final Integer LABEL_SUB_HEADER = Integer.valueOf(2);
	public static final Integer LABEL_SYSTEM_TEXT = Integer.valueOf(3);
	public static final Integer LABEL_VALUE_TEXT = Integer.valueOf(4);
	public static final Integer PANEL_BUTTONAREA_BACKGROUND = Integer.valueOf(11);
	public static final Integer PANEL_USER_BACKGROUND = Integer.valueOf(12);
	public static final Integer PANEL_USER_FOREGROUND = Integer.valueOf(13);
}
