// Stands in for the outside widget library.
package com.nokia.widgets.about;

import java.util.HashMap;
import java.util.Map;

/** Named values shown by the about box (keys "AboutBox_..."). */
public class AboutBoxModel
{
	private final Map<String, Object> myProperties = new HashMap<String, Object>();

	public void setProperty(String key, Object value)
	{
		myProperties.put(key, value);
	}

	public Object getProperty(String key)
	{
		return myProperties.get(key);
	}
}
