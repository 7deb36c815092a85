/*
 * Drives TableCellInfoTipProvider with synthetic mouse-move events over column 1 of a two-row
 * table. The thirty-word value must show in a visible tip, wrapped onto at least three lines, each
 * no wider than eighty w characters. The one-word value must hide the tip, and moving back must
 * show it again with every word. The frame is shown so that cell rectangles are laid out, and it
 * is disposed in finally.
 */
package com.nokia.em.poseidon.gui.raml;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Moves the mouse over a long and a short cell of a table with the cell tip. */
public class TableCellInfoTipProviderTest
{
	@Test
	public void aLongValueShowsWrappedInTheTipAndAShortOneShowsNone() throws Exception
	{
		// Builds word1 word2 ... word30, far longer than the 400-pixel-wide frame can show in a
		// cell.
		StringBuilder value = new StringBuilder("word1");
		for (int i = 2; i <= 30; i++)
		{
			value.append(" word").append(i);
		}
		final JTable table = new JTable(new Object[][] {{"long", value.toString()}, {"short", "word"}}, new Object[] {"Name", "Value"});
		final TableCellInfoTipProvider provider = new TableCellInfoTipProvider(table, 1);
		final JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			frame.add(table);
			frame.setSize(400, 200);
			frame.setVisible(true);
			moveTo(table, 0);
		});
		try
		{
			assertTrue(provider.myInfoTip.isVisible());
			JLabel content = (JLabel) provider.myInfoTip.getTipContent();
			assertEveryWord(content);
			FontMetrics metrics = content.getFontMetrics(content.getFont());
			Dimension size = content.getPreferredSize();
			Insets insets = content.getInsets();
			// Content height minus the insets of three font lines or more means the text wrapped.
			// Width at most 80 w widths bounds each line.
			assertTrue("rows", size.height - insets.top - insets.bottom >= 3 * metrics.getHeight());
			assertTrue("row length", size.width - insets.left - insets.right <= 80 * metrics.charWidth('w'));

			SwingUtilities.invokeAndWait(() -> moveTo(table, 1));
			assertFalse(provider.myInfoTip.isVisible());

			SwingUtilities.invokeAndWait(() -> moveTo(table, 0));
			assertTrue(provider.myInfoTip.isVisible());
			assertEveryWord((JLabel) provider.myInfoTip.getTipContent());
		}
		finally
		{
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}

	private static void assertEveryWord(JLabel content)
	{
		for (int i = 1; i <= 30; i++)
		{
			// The word boundaries stop word1 from matching inside word10 to word19, so each number
			// has to appear on its own.
			assertTrue("word" + i, Pattern.compile("\\bword" + i + "\\b").matcher(content.getText()).find());
		}
	}

	private static void moveTo(JTable table, int row)
	{
		Rectangle cell = table.getCellRect(row, 1, false);
		// Dispatched straight to the table at a point 5 pixels inside the value cell, so no real
		// pointer is involved.
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 0, false));
	}
}
