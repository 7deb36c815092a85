// Stands in for the outside widget library.
package com.nokia.widgets.text.search;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;

/** Search field that highlights every case-insensitive match in a text pane as the user types. */
public class TextPaneSearchBar extends JPanel implements DocumentListener
{
	private final JTextPane myPane;

	private final JTextField myField = new JTextField(20);

	private final DefaultHighlighter.DefaultHighlightPainter myPainter =
		new DefaultHighlighter.DefaultHighlightPainter(new Color(0xFF, 0xE0, 0x40));

	public TextPaneSearchBar(JTextPane pane)
	{
		super(new BorderLayout(6, 0));
		myPane = pane;
		add(new JLabel("Find:"), BorderLayout.WEST);
		add(myField);
		myField.getDocument().addDocumentListener(this);
	}

	/** Runs the task with the highlights removed, then shows them again. */
	public void clearSearchTemplyFor(Runnable task)
	{
		myPane.getHighlighter().removeAllHighlights();
		try
		{
			task.run();
		}
		finally
		{
			highlight();
		}
	}

	public void clearSearchTextField()
	{
		myField.setText("");
	}

	public void setSearchText(String text)
	{
		myField.setText(text);
	}

	private void highlight()
	{
		myPane.getHighlighter().removeAllHighlights();
		String wanted = myField.getText().toLowerCase(Locale.ROOT);
		if (wanted.length() == 0)
		{
			return;
		}
		try
		{
			Document doc = myPane.getDocument();
			String text = doc.getText(0, doc.getLength()).toLowerCase(Locale.ROOT);
			for (int i = text.indexOf(wanted); i >= 0; i = text.indexOf(wanted, i + wanted.length()))
			{
				myPane.getHighlighter().addHighlight(i, i + wanted.length(), myPainter);
			}
		}
		catch (BadLocationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		highlight();
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		highlight();
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
	}
}
