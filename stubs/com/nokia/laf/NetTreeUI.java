// Stands in for the outside widget library (look and feel).
package com.nokia.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

import com.nokia.widgets.tree.TreeHighlight;

/** Tree UI that lets subclasses mark parts of a row's label; marks are painted translucent over the row. */
public class NetTreeUI extends BasicTreeUI
{
	private final List<Object[]> myHighlights = new ArrayList<Object[]>();

	/** Hook: marks the emphasized hit in the label. */
	protected void singleHighlight(JLabel label, TreeHighlight highlight)
	{
	}

	/** Hook: marks hits in the row's renderer; returns the label painted. */
	protected JLabel highlightRenderer(TreePath path, JLabel renderer, String text, Component component)
	{
		return renderer;
	}

	protected void addHighlight(JLabel label, int start, int end, Color color)
	{
		myHighlights.add(new Object[] { label, start, end, color });
	}

	protected void highlightChildComponent(TreePath path, JLabel renderer, String text, Component component)
	{
		if (component instanceof Container)
		{
			for (Component child : ((Container) component).getComponents())
			{
				if (child instanceof JLabel)
				{
					highlightRenderer(path, (JLabel) child, ((JLabel) child).getText(), child);
				}
			}
		}
	}

	@Override
	protected void paintRow(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path,
		int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf)
	{
		if (editingComponent != null && editingRow == row)
		{
			return;
		}
		boolean focused = tree.hasFocus() && row == getLeadSelectionRow();
		Component c = currentCellRenderer.getTreeCellRendererComponent(tree, path.getLastPathComponent(),
			tree.isRowSelected(row), isExpanded, isLeaf, row, focused);
		myHighlights.clear();
		JLabel label = c instanceof JLabel ? (JLabel) c : null;
		highlightRenderer(path, label, label == null ? null : label.getText(), c);
		rendererPane.paintComponent(g, c, tree, bounds.x, bounds.y, bounds.width, bounds.height, true);
		for (Object[] h : myHighlights)
		{
			JLabel l = (JLabel) h[0];
			String text = l.getText() == null ? "" : l.getText();
			int start = Math.max(0, Math.min((Integer) h[1], text.length()));
			int end = Math.max(start, Math.min((Integer) h[2], text.length()));
			FontMetrics fm = l.getFontMetrics(l.getFont());
			int textX = bounds.x + l.getInsets().left + iconSpace(l);
			for (Component p = l; p != c && p != null; p = p.getParent())
			{
				textX += p.getX();
			}
			Color color = (Color) h[3];
			g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 90));
			g.fillRect(textX + fm.stringWidth(text.substring(0, start)), bounds.y,
				fm.stringWidth(text.substring(start, end)), bounds.height);
		}
		myHighlights.clear();
	}

	private static int iconSpace(JLabel l)
	{
		return l.getIcon() == null ? 0 : l.getIcon().getIconWidth() + l.getIconTextGap();
	}
}
