package com.nokia.em.poseidon.util.logging;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Panel showing, live, what is logged through the given log4j loggers (and their children). The
 * oldest lines are dropped beyond {@link #MAX_LINES}.
 */
public class LoggerPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	/** Lines kept in the panel. */
	public static final int MAX_LINES = 1000;

	private final Logger[] myLoggers;
	private final JTextArea myTextArea = new JTextArea();
	private final PanelAppender myAppender = new PanelAppender();

	/**
	 * @param loggers loggers whose output is shown, e.g. the root logger
	 */
	public LoggerPanel(Logger[] loggers)
	{
		super(new BorderLayout());
		// The array is copied so later changes to the caller's array do not change which loggers
		// startLogging uses.
		myLoggers = loggers.clone();
		myTextArea.setEditable(false);
		myTextArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		add(new JScrollPane(myTextArea), BorderLayout.CENTER);
	}

	/**
	 * Starts showing the loggers' output.
	 */
	public void startLogging()
	{
		for (Logger logger : myLoggers)
		{
			// Removing first makes a repeated startLogging add the appender once, not twice, which
			// would show every line twice.
			logger.removeAppender(myAppender);
			logger.addAppender(myAppender);
		}
	}

	private void appendLine(String line)
	{
		myTextArea.append(line);
		// Each appended line ends with a newline, so the last counted line is empty, hence the -1.
		// Example: 1002 lines counted means 1001 real lines, so extra is 1 and the first line is
		// dropped.
		int extra = myTextArea.getLineCount() - 1 - MAX_LINES;
		if (extra > 0)
		{
			try
			{
				// A null replacement deletes the range from the start up to the first line kept.
				myTextArea.replaceRange(null, 0, myTextArea.getLineStartOffset(extra));
			}
			catch (BadLocationException e)
			{
				// the lines just counted are there
			}
		}
		// Moving the caret to the end keeps the view on the newest line.
		myTextArea.setCaretPosition(myTextArea.getDocument().getLength());
	}

	/** Appender writing formatted events into the text area on the event dispatch thread. */
	private final class PanelAppender extends AppenderSkeleton
	{
		PanelAppender()
		{
			setLayout(new PatternLayout("%d{HH:mm:ss,SSS} %-5p [%t] %c - %m%n"));
		}

		@Override
		protected void append(LoggingEvent event)
		{
			Layout layout = getLayout();
			StringBuilder text = new StringBuilder(layout.format(event));
			String[] throwable = event.getThrowableStrRep();
			// PatternLayout ignores throwables, so the stack trace lines are added here.
			if (throwable != null && layout.ignoresThrowable())
			{
				for (String line : throwable)
				{
					text.append(line).append('\n');
				}
			}
			final String line = text.toString();
			// log4j calls append on the logging thread. The text area is changed only on the event
			// dispatch thread.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					appendLine(line);
				}
			});
		}

		public boolean requiresLayout()
		{
			return true;
		}

		public void close()
		{
			// There is nothing to release. Only the flag checked by AppenderSkeleton is set.
			closed = true;
		}
	}
}
