package com.nokia.em.poseidon.frameworks.alarm;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.widgets.text.TimeZoneFormatter;
import com.nokia.widgets.text.TimestampFormatter;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Holds the date format and the resource bundle that all alarm texts are written with.
 */
public final class PAlarmUtils {

	/**
	 * One format is shared by all callers, so formatting works on clones of it.
	 */
	private static DateFormat ourDateFormat = TimestampFormatter.getLongFormatter();

	private static ResourceBundle ourResourceBundle;

	private PAlarmUtils() {
	}

	/**
	 * Set the bundle of the application that alarm texts are read from.
	 * @param bundle the bundle; keys it lacks are looked up through the base bundle
	 */
	public static synchronized void setResourceBundle(ResourceBundle bundle) {
		ourResourceBundle = bundle;
	}

	/**
	 * @return the bundle set with {@link #setResourceBundle(ResourceBundle)}, else the alarm bundle
	 */
	public static synchronized ResourceBundle getResourceBundle() {
		if (ourResourceBundle == null) {
			// The alarm bundle is only loaded on first use, so setResourceBundle(null) brings it
			// back on the next call.
			ourResourceBundle = I18n.getI18n().getBundle(PAlarmUtils.class);
		}
		return ourResourceBundle;
	}

	/**
	 * Set the date format of all alarm time stamps.
	 * @param format the format
	 */
	public static synchronized void setDateFormat(DateFormat format) {
		// The format is stored as given and getDateFormat returns that same object, so changing it
		// later changes all alarm time stamps.
		ourDateFormat = format;
	}

	/**
	 * @return the date format of the alarm time stamps
	 */
	public static synchronized DateFormat getDateFormat() {
		return ourDateFormat;
	}

	/**
	 * Text appended to a time heading, e.g. " (GMT+02:00)".
	 * @param zone the zone the times are shown in
	 * @return the zone's current offset in brackets, with a leading blank
	 */
	public static String getTimezoneText(TimeZone zone) {
		// The offset is taken for the current moment, so a zone with daylight saving can show "
		// (GMT+03:00)" in summer and " (GMT+02:00)" in winter.
		return " (" + TimeZoneFormatter.formatGMTText(zone, new Date()) + ")";
	}

	/**
	 * Time stamp as shown in the alarm list: the time in the zone of the alarm date format.
	 * @param cal the time
	 * @return the formatted time, empty when cal is null
	 */
	public static String getTimeStamp(Calendar cal) {
		if (cal == null) {
			return "";
		}
		// DateFormat is not thread safe: a clone formats each time
		DateFormat format = (DateFormat) getDateFormat().clone();
		return format.format(cal.getTime());
	}

	/**
	 * The time with the alarm date format in the calendar's own zone, which is the zone of the GMT
	 * text written next to it.
	 * @param cal the time
	 * @return the formatted time, empty when cal is null
	 */
	public static String localiseTime(Calendar cal) {
		if (cal == null) {
			return "";
		}
		DateFormat format = (DateFormat) getDateFormat().clone();
		// The zone is set on the clone, so the shared format keeps its own zone.
		format.setTimeZone(cal.getTimeZone());
		return format.format(cal.getTime());
	}
}
