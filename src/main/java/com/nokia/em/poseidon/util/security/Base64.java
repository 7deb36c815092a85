package com.nokia.em.poseidon.util.security;

import java.nio.charset.StandardCharsets;

/**
 * Base64 for texts: the text is encoded as UTF-8 bytes, and decoded back from them.
 */
public final class Base64
{
	private Base64()
	{
	}

	/**
	 * @param text text to encode, null gives null
	 * @param lineBreaks true breaks the result into lines of 76 characters (MIME style)
	 * @return the Base64 form of the UTF-8 bytes of the text
	 */
	public static String encodeToString(String text, boolean lineBreaks)
	{
		if (text == null)
		{
			return null;
		}
		// UTF-8 is fixed, so the result does not depend on the platform charset.
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		// The MIME encoder ends lines with \r\n after every 76 characters and adds no break after
		// the last line.
		return lineBreaks ? java.util.Base64.getMimeEncoder().encodeToString(bytes)
				: java.util.Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * Decodes text made by {@link #encodeToString(String, boolean)}; line breaks and other
	 * characters outside the Base64 alphabet are skipped.
	 * @return the decoded text, null for null
	 * @throws IllegalArgumentException if the padding is wrong
	 */
	public static String decodeToString(String encoded)
	{
		if (encoded == null)
		{
			return null;
		}
		// The MIME decoder reads both encoder forms. Bytes that are not valid UTF-8 become
		// replacement characters.
		return new String(java.util.Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
	}
}
