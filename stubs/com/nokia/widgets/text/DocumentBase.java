// Stands in for the outside widget library.
package com.nokia.widgets.text;

import java.awt.Toolkit;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that refuses typed or pasted text unless the whole resulting text matches a pattern
 * and fits a maximum length (in characters, or in UTF-8 bytes); no pattern or a length of 0 or
 * less means no limit.
 */
public class DocumentBase extends PlainDocument
{
	private final Pattern myPattern;

	private final int myMaxLength;

	private final boolean myCountBytes;

	public DocumentBase(String pattern, int maxLength, boolean countUtf8Bytes)
	{
		myPattern = pattern == null ? null : Pattern.compile(pattern);
		myMaxLength = maxLength;
		myCountBytes = countUtf8Bytes;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
	{
		if (str == null || str.length() == 0)
		{
			return;
		}
		String text = getText(0, getLength());
		if (accepts(text.substring(0, offs) + str + text.substring(offs)))
		{
			super.insertString(offs, str, a);
		}
		else
		{
			Toolkit.getDefaultToolkit().beep();
		}
	}

	private boolean accepts(String text)
	{
		int length = myCountBytes ? text.getBytes(StandardCharsets.UTF_8).length : text.length();
		return (myPattern == null || myPattern.matcher(text).matches()) && (myMaxLength <= 0 || length <= myMaxLength);
	}

	/** Appends the text without filtering it. */
	public void insertUnfilteredString(String str)
	{
		try
		{
			super.insertString(getLength(), str, null);
		}
		catch (BadLocationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
