package com.nokia.em.poseidon.util.helper;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the eye-catcher header and footer of text reports (title and creation time), and gives
 * the same header as one line for CSV files.
 */
public class FileWriterHelper
{
	private static final String EYE_CATCHER =
			"====================================================================================================";
	private static final String PC_TIME_TEXT = "(PC time)";

	/**
	 * Exactly one of myWriterInterface and myTitle is set, depending on the constructor used.
	 */
	private final WriterInterFace myWriterInterface;
	private final String myTitle;
	private boolean myHasPcTime;

	/**
	 * For reports written through the given writer; its title is used.
	 */
	public FileWriterHelper(WriterInterFace writerInterface)
	{
		myWriterInterface = writerInterface;
		myTitle = null;
	}

	/**
	 * For {@link #getHeaderForCsv()} only: there is no writer.
	 */
	public FileWriterHelper(String title)
	{
		myWriterInterface = null;
		myTitle = title;
	}

	/**
	 * Marks the creation time as the local PC time in the header.
	 */
	public void setHasPcTime()
	{
		myHasPcTime = true;
	}

	/**
	 * Writes the eye catcher line, the title with the creation time, and another eye catcher.
	 */
	public void writeHeader()
	{
		// This needs the writer constructor. A helper made from a title alone has no writer.
		PrintWriter writer = myWriterInterface.getWriter();
		writer.println(EYE_CATCHER);
		writer.println(getHeaderText());
		writer.println(EYE_CATCHER);
	}

	/**
	 * Writes the closing eye catcher with the title.
	 */
	public void writeFooter()
	{
		PrintWriter writer = myWriterInterface.getWriter();
		writer.println(EYE_CATCHER);
		writer.println("End of " + getTitle());
		writer.println(EYE_CATCHER);
		// Only the footer flushes, so the header can stay buffered until then.
		writer.flush();
	}

	/**
	 * @return the title and creation time as one line, e.g. "Validation results, 2024-05-01
	 *         12:00:00 GMT+0200 (PC time)"
	 */
	public String getHeaderForCsv()
	{
		return getHeaderText();
	}

	private String getHeaderText()
	{
		// A new format is made per call because SimpleDateFormat is not thread-safe. It uses the
		// local time zone, e.g. 2024-05-01 12:00:00 GMT+0200.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'GMT'Z").format(new Date());
		// The time is read at each call, so two calls on the same helper can give different times.
		return getTitle() + ", " + time + (myHasPcTime ? " " + PC_TIME_TEXT : "");
	}

	private String getTitle()
	{
		// The writer's title is read at every call, not cached.
		return myWriterInterface != null ? myWriterInterface.getTitle() : myTitle;
	}
}
