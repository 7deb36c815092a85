package com.nokia.em.poseidon.util;

import java.awt.FontMetrics;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.regex.Pattern;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;

/**
 * Static text helpers: number checks, message formatting, line wrapping for dialogs and tooltips,
 * and HTML escaping.
 */
public final class TextUtils
{
	/** Row length used by the wrapping methods without a length argument. */
	public static final int DEFAULT_ROW_LENGTH = 80;
	/** Row length used by {@link #forcedTextWrap(String)}. */
	public static final int DEFAULT_FORCED_ROW_LENGTH = 50;

	private static final String NEW_LINE = "\n";
	private static final Pattern INTEGER = Pattern.compile("[-+]?\\d+");
	/**
	 * Accepts "5." and ".5" but not "." alone.
	 */
	private static final Pattern NUMERIC = Pattern.compile("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");

	private TextUtils()
	{
	}

	/**
	 * @return the canonical instance of the text (String.intern), null for null
	 */
	public static String stringIntern(String text)
	{
		return text == null ? null : text.intern();
	}

	/**
	 * @return true for a decimal number such as "12", "-3.5" or ".5"; false for null, blanks and
	 *         exponents
	 */
	public static boolean isNumeric(String text)
	{
		return text != null && NUMERIC.matcher(text.trim()).matches();
	}

	/**
	 * @return true for an optionally signed whole number such as "42" or "-7"
	 */
	public static boolean isInteger(String text)
	{
		return text != null && INTEGER.matcher(text.trim()).matches();
	}

	public static boolean isNullOrEmpty(String text)
	{
		return text == null || text.length() == 0;
	}

	public static boolean isNullOrBlank(String text)
	{
		return text == null || text.trim().length() == 0;
	}

	/**
	 * Fills a {@link MessageFormat} pattern such as "Type: {0}".
	 */
	public static String format(String pattern, Object... arguments)
	{
		return MessageFormat.format(pattern, arguments);
	}

	/**
	 * Wraps at word boundaries into rows of {@value #DEFAULT_ROW_LENGTH} characters.
	 */
	public static String textWrap(String text)
	{
		return textWrap(text, NEW_LINE, DEFAULT_ROW_LENGTH);
	}

	/**
	 * Wraps at word boundaries into rows of at most rowLength characters, rows joined with "\n".
	 */
	public static String textWrap(String text, int rowLength)
	{
		return textWrap(text, NEW_LINE, rowLength);
	}

	/**
	 * Wraps at spaces so that no row is longer than rowLength characters, joining rows with the
	 * given break (e.g. "&lt;br&gt;" for tooltips). Existing "\n" breaks start a new row and stay; a
	 * single word longer than a row is kept whole on its own row.
	 */
	public static String textWrap(String text, String lineBreak, int rowLength)
	{
		if (text == null || rowLength <= 0)
		{
			return text;
		}
		StringBuilder result = new StringBuilder(text.length() + 16);
		// Limit -1 keeps trailing empty strings, so blank lines and a final newline survive.
		String[] lines = text.split(NEW_LINE, -1);
		for (int l = 0; l < lines.length; l++)
		{
			if (l > 0)
			{
				// Existing breaks stay "\n" even when lineBreak is "<br>".
				result.append(NEW_LINE);
			}
			int rowLen = 0;
			// Limit -1 also keeps runs of spaces. Each extra space is an empty word that adds one
			// character to the row.
			String[] words = lines[l].split(" ", -1);
			for (int w = 0; w < words.length; w++)
			{
				if (w > 0)
				{
					// The rowLen > 0 test keeps a long word whole on its own row. Example: with
					// rowLength 10, "hello big world" gives "hello big", then "world", because 9 +
					// 1 + 5 > 10.
					if (rowLen > 0 && rowLen + 1 + words[w].length() > rowLength)
					{
						result.append(lineBreak);
						rowLen = 0;
					}
					else
					{
						result.append(' ');
						rowLen++;
					}
				}
				result.append(words[w]);
				rowLen += words[w].length();
			}
		}
		return result.toString();
	}

	/**
	 * Cuts the text into rows of {@value #DEFAULT_FORCED_ROW_LENGTH} characters, inside words too
	 * (for long file names without spaces).
	 */
	public static String forcedTextWrap(String text)
	{
		return forcedTextWrap(text, NEW_LINE, DEFAULT_FORCED_ROW_LENGTH, Integer.MAX_VALUE, null);
	}

	/**
	 * Cuts the text into rows of at most rowLength characters, preferring the last space of a row
	 * and cutting inside a word when a row has none. At most maxRows rows are made; if text is left
	 * over, the last row ends with "...".
	 * @param fontMetrics font of the component showing the text; when given, a row is also cut
	 *            before it gets wider than rowLength average characters of that font
	 */
	public static String forcedTextWrap(String text, String lineBreak, int rowLength, int maxRows,
			FontMetrics fontMetrics)
	{
		if (text == null || rowLength <= 0)
		{
			return text;
		}
		// The width of 'n' stands for an average character.
		int maxWidth = fontMetrics == null ? Integer.MAX_VALUE : fontMetrics.charWidth('n') * rowLength;
		StringBuilder result = new StringBuilder(text.length() + 16);
		int start = 0;
		int rows = 0;
		while (start < text.length())
		{
			// Checked before the break is added, so "..." follows the last row directly. This
			// point is reached only while text is left over.
			if (rows == maxRows)
			{
				result.append("...");
				break;
			}
			if (rows > 0)
			{
				result.append(lineBreak);
			}
			int end = Math.min(text.length(), start + rowLength);
			// Keeping at least one character per row makes the loop always advance, even for a
			// glyph wider than maxWidth.
			while (fontMetrics != null && end > start + 1 && fontMetrics.stringWidth(text.substring(start, end)) > maxWidth)
			{
				end--;
			}
			if (end < text.length())
			{
				// The space may sit just after the row. Example: rowLength 5 and "abcde fgh" give
				// end 6 and the row "abcde ", and trim removes the space.
				int space = text.lastIndexOf(' ', end);
				if (space > start)
				{
					end = space + 1;
				}
			}
			// Trimming drops the space at the cut, so the next row starts with the next word.
			result.append(text.substring(start, end).trim());
			start = end;
			rows++;
		}
		return result.toString();
	}

	/**
	 * Wraps a file path after its separators ('/' or '\') into rows of at most rowLength
	 * characters, rows joined with "\n"; a single name longer than a row is cut.
	 */
	public static String textWrapPath(String path, int rowLength)
	{
		if (path == null || rowLength <= 0)
		{
			return path;
		}
		StringBuilder result = new StringBuilder(path.length() + 8);
		int rowStart = 0;
		int start = 0;
		while (start < path.length())
		{
			int end = start;
			while (end < path.length() && path.charAt(end) != '/' && path.charAt(end) != '\\')
			{
				end++;
			}
			// The part includes its separator, so separators end a row. Example: "/usr/lib" gives
			// "/", "usr/", "lib".
			String part = path.substring(start, Math.min(path.length(), end + 1));
			// The second test keeps an empty row from being broken.
			if (result.length() - rowStart + part.length() > rowLength && result.length() > rowStart)
			{
				result.append(NEW_LINE);
				rowStart = result.length();
			}
			// Only a single name longer than a row is cut, in pieces of rowLength.
			while (part.length() > rowLength)
			{
				result.append(part.substring(0, rowLength)).append(NEW_LINE);
				rowStart = result.length();
				part = part.substring(rowLength);
			}
			result.append(part);
			// Skips the separator, which is already in part.
			start = end + 1;
		}
		return result.toString();
	}

	/**
	 * Breaks the text into HTML rows ("&lt;html&gt;row&lt;br&gt;row&lt;/html&gt;") no wider than
	 * maxWidth pixels in the given font, preferring spaces as break points. The text is HTML
	 * escaped.
	 */
	public static String getFormatTextByLimitedFontWidth(FontMetrics fontMetrics, String text, int maxWidth)
	{
		if (text == null)
		{
			return null;
		}
		// fontMetrics must not be null for non-empty text. Empty text gives "<html></html>".
		StringBuilder result = new StringBuilder("<html>");
		int start = 0;
		while (start < text.length())
		{
			// Starting one character in makes every row advance, even when one character is wider
			// than maxWidth.
			int end = start + 1;
			while (end < text.length() && fontMetrics.stringWidth(text.substring(start, end + 1)) <= maxWidth)
			{
				end++;
			}
			if (end < text.length())
			{
				int space = text.lastIndexOf(' ', end);
				if (space > start)
				{
					end = space + 1;
				}
				// Rows ending in a break are trimmed; the last row is kept as is.
				result.append(encodeToHTMLSourceCode(text.substring(start, end).trim())).append("<br>");
			}
			else
			{
				result.append(encodeToHTMLSourceCode(text.substring(start, end)));
			}
			start = end;
		}
		return result.append("</html>").toString();
	}

	/**
	 * Escapes &amp;, &lt;, &gt; and quotes so the text shows literally inside HTML.
	 */
	public static String encodeToHTMLSourceCode(String text)
	{
		if (text == null)
		{
			return null;
		}
		StringBuilder result = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&':
					result.append("&amp;");
					break;
				case '<':
					result.append("&lt;");
					break;
				case '>':
					result.append("&gt;");
					break;
				case '"':
					result.append("&quot;");
					break;
				default:
					result.append(c);
			}
		}
		return result.toString();
	}

	/**
	 * @return the text trimmed, with each run of whitespace made one space
	 */
	public static String removeExtraSpaces(String text)
	{
		return text == null ? null : text.trim().replaceAll("\\s+", " ");
	}

	/**
	 * @return the text with its first letter in upper case, e.g. "onLine" gives "OnLine"
	 */
	public static String capitalizeFirstLetter(String text)
	{
		if (isNullOrEmpty(text))
		{
			return text;
		}
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}

	/**
	 * @return the length of the value as the parameter counts it: UTF-8 bytes where the parameter
	 *         supports UTF-8, characters otherwise; 0 for null
	 */
	public static int getCharacterNumber(RAMLMetaParameter metaParameter, String value)
	{
		if (value == null)
		{
			return 0;
		}
		// For example, "é" counts 2 where UTF-8 is supported and 1 otherwise. metaParameter is
		// used only for non-null values.
		return metaParameter.isUTF8Supported() ? value.getBytes(StandardCharsets.UTF_8).length : value.length();
	}
}
