/*
 * Checks word wrapping, forced wrapping with a line limit, and path wrapping in TextUtils on short
 * strings.
 */
package com.nokia.em.poseidon.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextUtilsTest
{
	@Test
	public void textWrapBreaksAtSpacesAndKeepsLongWordsAndNewLines()
	{
		// "one two" is 7 characters; adding " three" would pass 8, so the break goes before
		// "three".
		assertEquals("one two<br>three", TextUtils.textWrap("one two three", "<br>", 8));
		assertEquals("a\nlongerword\nb c", TextUtils.textWrap("a longerword b c", 5));
		assertEquals("ab\ncd ef", TextUtils.textWrap("ab\ncd ef", 10));
	}

	@Test
	public void forcedAndPathWrapCutInsideNames()
	{
		assertEquals("abcd\nefgh\nij", TextUtils.forcedTextWrap("abcdefghij", "\n", 4, 5, null));
		// Width 5 with 2 as the fourth argument: "ab cd" fills the first line, "efgh" the second,
		// and the rest becomes "...".
		assertEquals("ab cd\nefgh...", TextUtils.forcedTextWrap("ab cd efgh ijkl", "\n", 5, 2, null));
		// Breaks follow slashes, and the 16-character file name is cut after 11.
		assertEquals("/home/user/\nsnapshots/\nverylongnam\ne.zip", TextUtils.textWrapPath("/home/user/snapshots/verylongname.zip", 11));
	}
}
