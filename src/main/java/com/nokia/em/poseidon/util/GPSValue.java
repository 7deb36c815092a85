package com.nokia.em.poseidon.util;

/**
 * One GPS coordinate as edited in degrees, minutes and seconds, together with its SCF value and
 * which of the three input fields are empty. Filled by
 * {@link CoordinatesUtils#convertSCFValueToDMSValue(String, GPSValue)}.
 */
public class GPSValue
{
	private String myDegrees;
	private String myMinutes;
	private String mySeconds;
	/**
	 * The conversion does not fill this value; it is set separately.
	 */
	private String mySCFValue;
	private boolean myNegative;
	/**
	 * All three fields start empty, so hasValue is false until a setter marks one filled. The
	 * conversion never changes these flags.
	 */
	private boolean myDegreesFieldEmpty = true;
	private boolean myMinutesFieldEmpty = true;
	private boolean mySecondsFieldEmpty = true;

	public String getDegrees()
	{
		return myDegrees;
	}

	public void setDegrees(String degrees)
	{
		myDegrees = degrees;
	}

	public String getMinutes()
	{
		return myMinutes;
	}

	public void setMinutes(String minutes)
	{
		myMinutes = minutes;
	}

	public String getSeconds()
	{
		return mySeconds;
	}

	public void setSeconds(String seconds)
	{
		mySeconds = seconds;
	}

	public String getSCFValue()
	{
		return mySCFValue;
	}

	public void setSCFValue(String value)
	{
		mySCFValue = value;
	}

	/**
	 * @return true for south latitude or west longitude
	 */
	public boolean isNegative()
	{
		return myNegative;
	}

	public void setNegative(boolean negative)
	{
		myNegative = negative;
	}

	public void setDegreesFieldEmpty(boolean empty)
	{
		myDegreesFieldEmpty = empty;
	}

	public void setMinutesFieldEmpty(boolean empty)
	{
		myMinutesFieldEmpty = empty;
	}

	public void setSecondsFieldEmpty(boolean empty)
	{
		mySecondsFieldEmpty = empty;
	}

	/**
	 * @return true while at least one of the three fields holds a value
	 */
	public boolean hasValue()
	{
		// Reads only the empty flags, not the DMS strings.
		return !(myDegreesFieldEmpty && myMinutesFieldEmpty && mySecondsFieldEmpty);
	}

	/**
	 * @return degrees, minutes and seconds in this order
	 */
	public String[] getDMSValues()
	{
		// A new array on each call. Its entries are null until set.
		return new String[] { myDegrees, myMinutes, mySeconds };
	}
}
