// Stands in for the outside widget library.
package com.nokia.widgets.labels;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicHTML;

import com.nokia.laf.NetLabelUIHelper;
import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.labels.highlight.DefaultLabelHighlighter;

/** Label with a label type (font) and marked text ranges. */
public class PLabel extends JLabel
{
	private List<Object[]> mySelections;

	private String myHighlightText;

	public PLabel()
	{
	}

	public PLabel(String text)
	{
		super(text);
	}

	public PLabel(Icon icon)
	{
		super(icon);
	}

	public PLabel(String text, int horizontalAlignment)
	{
		super(text, horizontalAlignment);
	}

	public PLabel(String text, Icon icon, int horizontalAlignment)
	{
		super(text, icon, horizontalAlignment);
	}

	/** Shows each "\n" of a plain text as a line break. */
	@Override
	public void setText(String text)
	{
		if (text != null && text.indexOf('\n') >= 0 && !BasicHTML.isHTMLString(text))
		{
			text = "<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</html>";
		}
		super.setText(text);
	}

	public static PLabel createLabel(String text)
	{
		return new PLabel(text);
	}

	public static PLabel createHeader()
	{
		return createHeader(null);
	}

	public static PLabel createHeader(String text)
	{
		PLabel label = createTitle(text);
		label.setFont(label.getFont().deriveFont(Font.BOLD, label.getFont().getSize2D() + 4));
		return label;
	}

	public static PLabel createSubHeader()
	{
		return typed(null, ClientProperties.LABEL_SUB_HEADER);
	}

	public static PLabel createTitle()
	{
		return createTitle(null);
	}

	public static PLabel createTitle(String text)
	{
		return typed(text, ClientProperties.LABEL_TITLE);
	}

	public static PLabel createSystemText()
	{
		return createSystemText(null);
	}

	public static PLabel createSystemText(String text)
	{
		return typed(text, ClientProperties.LABEL_SYSTEM_TEXT);
	}

	public static PLabel createValueText()
	{
		return createValueText(null);
	}

	public static PLabel createValueText(String text)
	{
		return typed(text, ClientProperties.LABEL_VALUE_TEXT);
	}

	public static PLabel createRangeLabel()
	{
		return createRangeLabel(null);
	}

	public static PLabel createRangeLabel(String text)
	{
		PLabel label = typed(text, ClientProperties.LABEL_SYSTEM_TEXT);
		label.setForeground(Color.GRAY);
		return label;
	}

	public static PLabel createTipText(String text)
	{
		PLabel label = typed(text, ClientProperties.LABEL_SYSTEM_TEXT);
		label.setFont(label.getFont().deriveFont(Font.ITALIC));
		return label;
	}

	private static PLabel typed(String text, Integer type)
	{
		PLabel label = new PLabel(text);
		label.setLabelType(type);
		return label;
	}

	/** Titles and sub headers are bold; other types keep the plain font. */
	public void setLabelType(Integer type)
	{
		putClientProperty("labelType", type);
		new NetLabelUIHelper().propertyChanged(this);
	}

	/** The stand-in shows no automatic tooltips. */
	public void setAutoTooltipEnabled(boolean enabled)
	{
	}

	/** Cosmetic in the stand-in. */
	public void setOffsetForeground(Color color)
	{
	}

	/** Marks every case-insensitive occurrence of the text. */
	public void highlight(String text)
	{
		myHighlightText = text;
		repaint();
	}

	public void addSelection(int start, int end, Color color)
	{
		if (mySelections == null)
		{
			mySelections = new ArrayList<Object[]>();
		}
		mySelections.add(new Object[] { start, end, color });
		repaint();
	}

	public void clearSelection()
	{
		mySelections = null;
		myHighlightText = null;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		String text = getText();
		if (myHighlightText != null && myHighlightText.length() > 0 && text != null)
		{
			String lower = text.toLowerCase(Locale.ROOT);
			String wanted = myHighlightText.toLowerCase(Locale.ROOT);
			Color color = new Color(0xFF, 0xE0, 0x40);
			for (int i = lower.indexOf(wanted); i >= 0; i = lower.indexOf(wanted, i + 1))
			{
				DefaultLabelHighlighter.paintRange(g, this, i, i + wanted.length(), color);
			}
		}
		if (mySelections != null)
		{
			for (Object[] s : mySelections)
			{
				DefaultLabelHighlighter.paintRange(g, this, (Integer) s[0], (Integer) s[1], (Color) s[2]);
			}
		}
		Object highlighter = getClientProperty("OrangeTouch.highlighter");
		if (highlighter instanceof DefaultLabelHighlighter)
		{
			((DefaultLabelHighlighter) highlighter).paint(g, this);
		}
	}
}
