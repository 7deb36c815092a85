package com.nokia.em.poseidon.frameworks.print;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Prints the values of one cell class in a PPrintTable. The table translates the graphics to the
 * cell position before drawCell is called.
 */
public interface PTableCellPrinter {

	/**
	 * Draws the value at the origin of the given graphics.
	 * @param graphics graphics translated to the cell
	 * @param value the cell value
	 */
	void drawCell(Graphics graphics, Object value);

	/**
	 * @return the font used for drawing, or null if the printer needs none.
	 */
	Font getFont();

	/**
	 * @param font the font the table prints with
	 */
	void setFont(Font font);

	/**
	 * @param value the cell value
	 * @param table the table the cell belongs to
	 * @param divideToRows true when the value may be split over several lines
	 * @return the size the value needs on paper
	 */
	Dimension getPrintSize(Object value, PPrintTable table, boolean divideToRows);
}
