// Stands in for the outside widget library.
package com.nokia.widgets.infotip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.plaf.UIResource;

import com.nokia.widgets.labels.PLabel;

/** Popup holding a tip component. Built for an invoker alone, it shows itself below the invoker after the mouse rests on it. */
public class InfoTip extends JPopupMenu
{
	private final Component myInvoker;
	private final Timer myShowTimer = new Timer(750, e -> showBelowInvoker());
	private JComponent myContent;
	private boolean myContentActive;
	private boolean myDismissOnPress;

	/** Mouse handler of the tip content: hides the tip on a click (if asked) and when the mouse leaves the content. */
	protected final MouseAdapter myHandler = new MouseAdapter()
	{
		@Override
		public void mouseClicked(MouseEvent e)
		{
			if (myDismissOnPress)
			{
				SwingUtilities.invokeLater(() -> setVisible(false));
			}
		}

		@Override
		public void mouseExited(MouseEvent e)
		{
			if (myContent != null && !myContent.contains(SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), myContent)))
			{
				setVisible(false);
			}
		}
	};

	public InfoTip(Component invoker)
	{
		this(invoker, PLabel.createTipText(invoker instanceof JComponent ? ((JComponent) invoker).getToolTipText() : ""));
		myShowTimer.setRepeats(false);
		invoker.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseEntered(MouseEvent e)
			{
				myShowTimer.restart();
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				myShowTimer.stop();
				if (!myContentActive)
				{
					setVisible(false);
				}
			}

			@Override
			public void mousePressed(MouseEvent e)
			{
				myShowTimer.stop();
			}
		});
	}

	public InfoTip(Component invoker, JComponent content)
	{
		myInvoker = invoker;
		setLayout(new BorderLayout());
		setFocusable(false);
		setBackground(new Color(0x3C3C3C));
		setForeground(Color.WHITE);
		setTipContent(content);
	}

	/** The flag is kept for the callers; this stand-in treats every tip alike. */
	public InfoTip(Component invoker, boolean flag)
	{
		this(invoker, (JComponent) null);
	}

	public JComponent getTipContent()
	{
		return myContent;
	}

	public void setTipContent(JComponent content)
	{
		if (myContent != null)
		{
			myContent.removeMouseListener(myHandler);
			remove(myContent);
		}
		myContent = content;
		if (content != null)
		{
			content.removeMouseListener(myHandler);
			content.addMouseListener(myHandler);
			// content without a background of its own shows on the tip's dark background in the tip's light text
			if (content.getBackground() instanceof UIResource)
			{
				content.setOpaque(false);
				content.setForeground(getForeground());
			}
			add(content, BorderLayout.CENTER);
		}
		if (isVisible())
		{
			pack();
		}
	}

	public void setTipContent(String text)
	{
		setTipContent(PLabel.createTipText(text));
	}

	/** With active content the tip stays open while the mouse moves from the invoker into it. */
	public void setTipContentActive(boolean active)
	{
		myContentActive = active;
	}

	public void setDismissOnTooltipPress(boolean dismiss)
	{
		myDismissOnPress = dismiss;
	}

	public void setShowDelay(int millis)
	{
		myShowTimer.setInitialDelay(millis);
	}

	/** Kept for the callers; this stand-in has one display strategy. */
	public void setDisplayStrategy(int strategy)
	{
	}

	/** Hook run just before the tip shows itself for its invoker. */
	protected void replaceTipContent()
	{
	}

	private void showBelowInvoker()
	{
		if (myInvoker.isShowing())
		{
			replaceTipContent();
			show(myInvoker, 0, myInvoker.getHeight());
		}
	}
}
