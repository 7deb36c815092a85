// Stands in for the outside widget library.
package com.nokia.widgets.text;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** Writes a zone's offset at a moment, daylight saving included, as "GMT+hh:mm". */
public class TimeZoneFormatter
{
	public static String formatGMTText(Calendar calendar)
	{
		return formatGMTText(calendar.getTimeZone(), calendar.getTime());
	}

	public static String formatGMTText(TimeZone zone, Date date)
	{
		int minutes = zone.getOffset(date.getTime()) / 60000;
		int abs = Math.abs(minutes);
		return String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+", abs / 60, abs % 60);
	}
}
