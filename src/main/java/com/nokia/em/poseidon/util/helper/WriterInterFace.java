package com.nokia.em.poseidon.util.helper;

import java.io.PrintWriter;

/**
 * A text report writer as seen by {@link FileWriterHelper}: where to write and the report title.
 */
public interface WriterInterFace
{
	/**
	 * The helper prints here but never closes it. It flushes only in writeFooter.
	 */
	PrintWriter getWriter();

	/**
	 * Used in the header line and in the "End of" footer line.
	 */
	String getTitle();
}
