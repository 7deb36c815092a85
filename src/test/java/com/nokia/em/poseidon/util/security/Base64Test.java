/*
 * Round-trips text through Base64.encodeToString and decodeToString, with and without line breaks.
 */
package com.nokia.em.poseidon.util.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Base64Test
{
	@Test
	public void roundTripWithAndWithoutLineBreaks()
	{
		// Non-ASCII characters test the charset, and 100 x's make the encoding long enough to be
		// broken into lines.
		String text = "key=välue & €; " + new String(new char[100]).replace('\0', 'x');
		String plain = Base64.encodeToString(text, false);
		String broken = Base64.encodeToString(text, true);
		// The three bytes of "key" give four characters, with no padding.
		assertEquals("a2V5", Base64.encodeToString("key", false));
		assertTrue(!plain.contains("\n") && broken.contains("\r\n"));
		assertEquals(text, Base64.decodeToString(plain));
		assertEquals(text, Base64.decodeToString(broken));
	}
}
