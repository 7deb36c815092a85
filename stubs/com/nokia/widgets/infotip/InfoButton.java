// Stands in for the outside widget library.
package com.nokia.widgets.infotip;

import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JComponent;

import com.nokia.widgets.icons.CommonIcons;

/** Small button that shows an InfoTip when pressed. */
public class InfoButton extends JButton
{
	private final InfoTip myInfoTip;
	private Point myTipLocation;

	public InfoButton()
	{
		this((JComponent) null);
	}

	public InfoButton(String tipText)
	{
		this((JComponent) null);
		myInfoTip.setTipContent(tipText);
	}

	public InfoButton(JComponent tipContent)
	{
		super(CommonIcons.getFileInfoIcon());
		setBorderPainted(false);
		setContentAreaFilled(false);
		myInfoTip = new InfoTip(this, tipContent);
		addActionListener(e -> {
			Point p = myTipLocation == null ? new Point(0, getHeight()) : myTipLocation;
			myInfoTip.show(this, p.x, p.y);
		});
	}

	public InfoTip getInfoTip()
	{
		return myInfoTip;
	}

	public void setTipLocation(Point location)
	{
		myTipLocation = location;
	}
}
