// Stands in for the outside widget library.
package com.nokia.widgets.icons;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/** Shared 16x16 icons, drawn as plain coloured shapes. */
public class CommonIcons
{
	private static ImageIcon dot(Color color)
	{
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(color);
		g.fillOval(2, 2, 12, 12);
		g.dispose();
		return new ImageIcon(image);
	}

	private static ImageIcon box(Color color)
	{
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.drawRect(2, 2, 11, 11);
		g.dispose();
		return new ImageIcon(image);
	}

	public static ImageIcon getCriticalAlarmIcon()
	{
		return dot(new Color(0xFF1A1A));
	}

	public static ImageIcon getMajorAlarmIcon()
	{
		return dot(new Color(0xFD8B18));
	}

	public static ImageIcon getMinorAlarmIcon()
	{
		return dot(new Color(0xFED11A));
	}

	public static ImageIcon getWarningAlarmIcon()
	{
		return dot(new Color(0x5959EC));
	}

	public static ImageIcon getOkayAlarmIcon()
	{
		return dot(new Color(0x76D11A));
	}

	public static ImageIcon getWarningIcon()
	{
		return dot(new Color(0xE6B802));
	}

	public static ImageIcon getProgressOngoingIcon()
	{
		return dot(new Color(0x4040D3));
	}

	public static ImageIcon getProgressSuccessIcon()
	{
		return dot(new Color(0x57B801));
	}

	public static ImageIcon getHelpIcon()
	{
		return dot(new Color(0x124191));
	}

	public static ImageIcon getCollapseAllIcon()
	{
		return box(Color.DARK_GRAY);
	}

	public static ImageIcon getExpandAllIcon()
	{
		return box(Color.DARK_GRAY);
	}

	public static ImageIcon getEditIcon()
	{
		return box(Color.GRAY);
	}

	public static ImageIcon getFileInfoIcon()
	{
		return box(Color.GRAY);
	}

	public static ImageIcon getFolderOpenIcon()
	{
		return box(new Color(0xC0A040));
	}

	public static ImageIcon getNaviSettingsIcon()
	{
		return box(Color.DARK_GRAY);
	}

	public static ImageIcon getPrintIcon()
	{
		return box(Color.BLACK);
	}

	public static ImageIcon getPrintLandscapeIcon()
	{
		return box(Color.BLACK);
	}

	public static ImageIcon getPrintPortraitIcon()
	{
		return box(Color.BLACK);
	}

	public static ImageIcon getSaveAsIcon()
	{
		return box(new Color(0x124191));
	}
}
