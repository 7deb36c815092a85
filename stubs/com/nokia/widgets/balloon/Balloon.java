// Stands in for the outside widget library.
package com.nokia.widgets.balloon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** A message window pointing at a host component: header, text and a message-type icon; a click closes it. */
public class Balloon
{
	private final JComponent myHost;
	private final Container myParent;
	private final JPanel myContent = new JPanel(new BorderLayout(8, 4));
	private Point myOffset = new Point(0, 0);
	private Component myRelative;
	private JWindow myWindow;

	public Balloon(JComponent host, Container parent, String message, String header, int messageType)
	{
		this(host, parent, message, header, messageType, 0);
	}

	/** messageType is a JOptionPane message type; style is kept for the callers and not used by this stand-in. */
	public Balloon(JComponent host, Container parent, String message, String header, int messageType, int style)
	{
		myHost = host;
		myParent = parent;
		String key = messageType == JOptionPane.ERROR_MESSAGE ? "OptionPane.errorIcon"
				: messageType == JOptionPane.WARNING_MESSAGE ? "OptionPane.warningIcon" : "OptionPane.informationIcon";
		Icon icon = UIManager.getIcon(key);
		myContent.setBackground(UIManager.getColor("ToolTip.background"));
		myContent.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getColor("ToolTip.foreground")),
				BorderFactory.createEmptyBorder(6, 8, 6, 8)));
		if (icon != null)
		{
			myContent.add(new JLabel(icon), BorderLayout.WEST);
		}
		JLabel head = new JLabel(header);
		head.setFont(head.getFont().deriveFont(Font.BOLD));
		myContent.add(head, BorderLayout.NORTH);
		myContent.add(new JLabel("<html>" + (message == null ? "" : message.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>")) + "</html>"), BorderLayout.CENTER);
		myContent.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				close();
			}
		});
	}

	public JComponent getHost()
	{
		return myHost;
	}

	public void setLocationOffset(Point offset)
	{
		myOffset = offset;
	}

	/** Places the balloon relative to the given component (plus the location offset) instead of below the host. */
	public void relocateBalloon(Component relative)
	{
		myRelative = relative;
		if (myWindow != null)
		{
			place();
		}
	}

	public void showBalloon()
	{
		close();
		Component anchor = myHost != null && myHost.isShowing() ? myHost : myRelative != null ? myRelative : myParent;
		Window owner = myParent instanceof Window ? (Window) myParent : anchor == null ? null : SwingUtilities.getWindowAncestor(anchor);
		myWindow = new JWindow(owner);
		myWindow.setFocusableWindowState(false);
		myWindow.setContentPane(myContent);
		myWindow.pack();
		place();
		myWindow.setVisible(true);
	}

	private void place()
	{
		Point p = new Point(myOffset);
		if (myRelative != null && myRelative.isShowing())
		{
			SwingUtilities.convertPointToScreen(p, myRelative);
		}
		else if (myHost != null && myHost.isShowing())
		{
			p = myHost.getLocationOnScreen();
			p.translate(myHost.getWidth() / 4, myHost.getHeight());
		}
		else if (myParent != null && myParent.isShowing())
		{
			p = myParent.getLocationOnScreen();
		}
		myWindow.setLocation(p);
	}

	public void close()
	{
		if (myWindow != null)
		{
			myWindow.dispose();
			myWindow = null;
		}
	}

	public void dispose()
	{
		close();
	}

	public void hide()
	{
		close();
	}
}
