// Stands in for the outside widget library.
package com.nokia.widgets.text;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Date formats of the program: short is the date, long is date and time; new instances each call. */
public class TimestampFormatter
{
	public static DateFormat getShortFormatter()
	{
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	public static DateFormat getLongFormatter()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public static String applyLongFormat(Date date)
	{
		return getLongFormatter().format(date);
	}

	/** Formats in the calendar's time zone. */
	public static String applyLongFormat(Calendar calendar)
	{
		DateFormat format = getLongFormatter();
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}
}
