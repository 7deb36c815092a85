// Stands in for the outside widget library (look and feel).
package com.nokia.laf;

import java.awt.Font;

import javax.swing.JComponent;

import com.nokia.widgets.ClientProperties;

/** Applies a label's "labelType" client property: titles and sub headers bold, others plain. */
public class NetLabelUIHelper
{
	public void propertyChanged(JComponent label)
	{
		Object type = label.getClientProperty("labelType");
		boolean bold = ClientProperties.LABEL_TITLE.equals(type) || ClientProperties.LABEL_SUB_HEADER.equals(type);
		label.setFont(label.getFont().deriveFont(bold ? Font.BOLD : Font.PLAIN));
	}
}
