// Stands in for the outside widget library.
package com.nokia.widgets.text;

/**
 * Text fields whose documents filter input while typing: number fields take only a sign (when a
 * negative value is allowed) and as many digits as the widest bound or special value has; range
 * and step checks are left to the callers' validators. Fields are as wide as their longest entry.
 */
public class TextFieldFactory
{
	private static PTextField field(DocumentBase document, int columns)
	{
		PTextField field = new PTextField();
		field.setDocument(document);
		field.setColumns(Math.max(columns, 3));
		return field;
	}

	private static int digits(long value)
	{
		return Long.toString(Math.abs(value)).length();
	}

	/** Optional minus sign and up to as many digits as the widest of the values. */
	static String integerPattern(long min, long max, long[] specials)
	{
		boolean negative = min < 0;
		int digits = Math.max(digits(min), digits(max));
		if (specials != null)
		{
			for (long s : specials)
			{
				negative |= s < 0;
				digits = Math.max(digits, digits(s));
			}
		}
		return (negative ? "-?" : "") + "\\d{0," + digits + "}";
	}

	private static long[] longs(int[] values)
	{
		if (values == null)
		{
			return null;
		}
		long[] result = new long[values.length];
		for (int i = 0; i < values.length; i++)
		{
			result[i] = values[i];
		}
		return result;
	}

	private static PTextField integerField(long min, long max, long[] specials)
	{
		String pattern = integerPattern(min, max, specials);
		return field(new DocumentBase(pattern, 0, false), pattern.length() - 3);
	}

	public static PTextField createIntegerTextField(int min, int max)
	{
		return integerField(min, max, null);
	}

	public static PTextField createIntegerTextField(int min, int max, int[] specials)
	{
		return integerField(min, max, longs(specials));
	}

	public static PTextField createDiscontinuousIntegerRangeTextField(int min, int max, int step)
	{
		return integerField(min, max, null);
	}

	public static PTextField createDiscontinuousIntegerRangeTextField(int min, int max, int step, int[] specials)
	{
		return integerField(min, max, longs(specials));
	}

	public static PTextField createLongTextField(long min, long max)
	{
		return integerField(min, max, null);
	}

	/** Integer part as for integers, then "." or "," and up to fractionDigits digits. */
	private static PTextField decimalField(int fractionDigits, double min, double max, double[] specials)
	{
		long[] whole = null;
		if (specials != null)
		{
			whole = new long[specials.length];
			for (int i = 0; i < specials.length; i++)
			{
				whole[i] = (long) Math.floor(specials[i]);
			}
		}
		String pattern = integerPattern((long) Math.floor(min), (long) Math.ceil(max), whole);
		return field(new DocumentBase(pattern + "([.,]\\d{0," + fractionDigits + "})?", 0, false),
			pattern.length() - 2 + fractionDigits);
	}

	public static PTextField createDecimalTextField(int fractionDigits, double min, double max, boolean flag)
	{
		return decimalField(fractionDigits, min, max, null);
	}

	public static PTextField createDecimalTextField(int fractionDigits, double min, double max, double[] specials)
	{
		return decimalField(fractionDigits, min, max, specials);
	}

	public static PTextField createDecimalTextField(int fractionDigits, double min, double max, double[] specials,
		boolean flag)
	{
		return decimalField(fractionDigits, min, max, specials);
	}

	public static PTextField createDiscontinuousDecimalRangeTextField(int fractionDigits, double min, double max,
		double step)
	{
		return decimalField(fractionDigits, min, max, null);
	}

	public static PTextField createDiscontinuousDecimalRangeTextField(int fractionDigits, double min, double max,
		double step, double[] specials, boolean flag)
	{
		return decimalField(fractionDigits, min, max, specials);
	}

	public static PTextField createFixedLengthTextField(int length)
	{
		return field(new DocumentBase(null, length, false), length);
	}

	/** ASN.1 PrintableString characters: letters, digits, space and '()+,-./:=? */
	public static PTextField createASN1PrintableStringTextField(int maxLength)
	{
		return field(new DocumentBase("[A-Za-z0-9 '()+,\\-./:=?]*", maxLength, false), maxLength);
	}

	public static PTextField createAlphaNumericTextField(int maxLength)
	{
		return createAlphaNumericTextField(maxLength, false);
	}

	/** Printable ASCII; '&', '<' and '>' only when XML entities are allowed. */
	public static PTextField createAlphaNumericTextField(int maxLength, boolean allowXmlEntities)
	{
		return field(new DocumentBase(allowXmlEntities ? "[\\x20-\\x7E]*" : "[\\x20-\\x7E&&[^&<>]]*", maxLength,
			false), maxLength);
	}

	/** Any text of at most maxLength UTF-8 bytes; '&', '<' and '>' only when XML entities are allowed. */
	public static PTextField createUTF8EncodingTextField(int maxLength, boolean allowXmlEntities)
	{
		return field(new DocumentBase(allowXmlEntities ? null : "[^&<>]*", maxLength, true), maxLength);
	}
}
