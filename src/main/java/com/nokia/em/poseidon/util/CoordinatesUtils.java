package com.nokia.em.poseidon.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;

/**
 * Conversions between the SCF form of a GPS coordinate and degrees, minutes and seconds (DMS).
 * The SCF value is a whole number of hundredths of an arc second, negative for south latitudes and
 * west longitudes: 1 degree = 360000, 1 minute = 6000, 1 second = 100. So the seconds field holds
 * two decimals (0.00 to 59.99).
 */
public final class CoordinatesUtils
{
	/** Type names used by the RAML metadata. */
	public static final String DMS_LATITUDE = "DMS latitude";
	public static final String DMS_LONGITUDE = "DMS longitude";

	/**
	 * 60 minutes * 60 seconds * 100 hundredths = 360000.
	 */
	private static final long PER_DEGREE = 360000L;
	private static final long PER_MINUTE = 6000L;
	private static final long PER_SECOND = 100L;

	private CoordinatesUtils()
	{
	}

	/**
	 * Fills degrees, minutes, seconds ("s.hh") and the sign of the target from an SCF value. A
	 * value that is not a number leaves the target unchanged.
	 */
	public static void convertSCFValueToDMSValue(String scfValue, GPSValue target)
	{
		long value;
		try
		{
			// A fractional SCF value is rounded, e.g. "12.5" gives 13 and "-12.5" gives -13. Null
			// or non-numeric text throws here, and the return leaves the target unchanged.
			value = new BigDecimal(scfValue.trim()).setScale(0, RoundingMode.HALF_UP).longValue();
		}
		catch (RuntimeException e)
		{
			return;
		}
		// The sign is taken first, so the parts below are computed on the magnitude.
		target.setNegative(value < 0);
		value = Math.abs(value);
		target.setDegrees(String.valueOf(value / PER_DEGREE));
		target.setMinutes(String.valueOf(value % PER_DEGREE / PER_MINUTE));
		long hundredths = value % PER_MINUTE;
		// Example: 4512345 gives 12 degrees (4320000), remainder 192345 gives 32 minutes (192000),
		// and 345 gives seconds "3.45". Degrees and minutes are not zero-padded.
		target.setSeconds(String.format("%d.%02d", hundredths / PER_SECOND, hundredths % PER_SECOND));
	}

	/**
	 * @param degrees whole degrees, empty or null counts as 0
	 * @param minutes whole minutes, empty or null counts as 0
	 * @param seconds seconds with up to two decimals, empty or null counts as 0
	 * @param negative true for south or west
	 * @return the SCF value
	 * @throws NumberFormatException if a part is not a number
	 */
	public static String convertDMSValueToSCFValue(String degrees, String minutes, String seconds, boolean negative)
	{
		// Example: 12, 32 and "3.45" give 4320000 + 192000 + 345 = 4512345.
		BigDecimal value = part(degrees).multiply(BigDecimal.valueOf(PER_DEGREE))
				.add(part(minutes).multiply(BigDecimal.valueOf(PER_MINUTE)))
				.add(part(seconds).multiply(BigDecimal.valueOf(PER_SECOND)));
		// More than two decimals of seconds are rounded, e.g. "3.456" gives 345.6, then 346.
		long scf = value.setScale(0, RoundingMode.HALF_UP).longValue();
		// The sign is applied after rounding, so south and west values round the same as north and
		// east.
		return String.valueOf(negative ? -scf : scf);
	}

	/**
	 * @param type {@link #DMS_LATITUDE} or {@link #DMS_LONGITUDE}
	 * @return the range text in brackets, e.g. [0°00'00.00" - 90°00'00.00" N/S]; empty for another
	 *         type
	 */
	public static String getDMSRange(String type)
	{
		if (DMS_LATITUDE.equals(type))
		{
			return "[0\u00b000'00.00\" - 90\u00b000'00.00\" N/S]";
		}
		if (DMS_LONGITUDE.equals(type))
		{
			return "[0\u00b000'00.00\" - 180\u00b000'00.00\" E/W]";
		}
		return "";
	}

	private static BigDecimal part(String text)
	{
		// Only null and blank mean zero. Other text must parse, so "abc" throws
		// NumberFormatException.
		return text == null || text.trim().length() == 0 ? BigDecimal.ZERO : new BigDecimal(text.trim());
	}

	/**
	 * @return the parameter's value, trimmed, where it is a whole SCF number; null for no parameter
	 *         or another value
	 */
	public static String getValidCoordinatesValue(RAMLParameter parameter)
	{
		String value = parameter == null || parameter.getValue() == null ? null : parameter.getValue().trim();
		// isInteger takes a leading sign, so "-4512345" passes. "12.5" gives null.
		return value != null && TextUtils.isInteger(value) ? value : null;
	}
}
