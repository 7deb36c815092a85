// Stands in for the outside widget library.
package com.nokia.widgets;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class PPanel extends JPanel
{
	private boolean myUpperEdge;

	private boolean myLowerEdge;

	public PPanel()
	{
		this(new FlowLayout());
	}

	public PPanel(LayoutManager layout)
	{
		super(layout);
	}

	public PPanel(LayoutManager layout, boolean doubleBuffered)
	{
		super(layout, doubleBuffered);
	}

	public void setPanelType(Integer type)
	{
		putClientProperty("panelType", type);
	}

	public void setVisibleUpperEdge(boolean visible)
	{
		myUpperEdge = visible;
		repaint();
	}

	public void setVisibleLowerEdge(boolean visible)
	{
		myLowerEdge = visible;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g.setColor(Color.LIGHT_GRAY);
		if (myUpperEdge)
		{
			g.drawLine(0, 0, getWidth(), 0);
		}
		if (myLowerEdge)
		{
			g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
		}
	}
}
