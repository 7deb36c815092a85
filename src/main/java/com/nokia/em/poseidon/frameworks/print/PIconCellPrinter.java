/*
 * A cell printer for Icon values that paints the icon and reports its pixel size; any other value
 * draws nothing and measures zero by zero.
 */
package com.nokia.em.poseidon.frameworks.print;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;

public class PIconCellPrinter implements PTableCellPrinter {

	@Override
	public void drawCell(Graphics graphics, Object value) {
		if (value != null && value instanceof Icon) {
			Icon icon = (Icon) value;
			// The icon is painted at 0,0 with no component, so the caller must already have moved
			// the graphics to the cell's position.
			icon.paintIcon(null, graphics, 0, 0);
		}
	}

	@Override
	public Font getFont() {
		// Icons use no font, so getFont gives null and setFont keeps nothing.
		return null;
	}

	@Override
	public Dimension getPrintSize(Object value, PPrintTable table, boolean divideToRows) {
		if (value != null && value instanceof Icon) {
			Icon icon = (Icon) value;
			return new Dimension(icon.getIconWidth(), icon.getIconHeight());
		} else {
			return new Dimension(0, 0);
		}
	}

	@Override
	public void setFont(Font font) {}

}
