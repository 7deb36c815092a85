// Stands in for the outside widget library.
package com.nokia.widgets.progress.models;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.SwingPropertyChangeSupport;

/** Properties of a progress bar; every change is reported to the listeners (the view) on the event thread. */
public class ProgressBarModel
{
	public static final String PROGRESS_TEXT = "progresstext";
	public static final String INDETERMINATED = "indeterminated";
	public static final String ELAPSED_TIME = "elapsedtime";
	public static final String SHOW_ACTION = "showaction";
	public static final String SHOW_DURATION = "showduration";
	public static final String SHOW_PROGRESS_TEXT = "showprogresstext";
	public static final String ACTION_ENABLED = "actionenabled";
	public static final String ESTIMATED_DURATION = "estimatedduration";
	public static final String CURRENT_VALUE = "currentvalue";
	public static final String MINIMUM_VALUE = "minimumvalue";
	public static final String MAXIMUM_VALUE = "maximumvalue";
	public static final String PROGRESS_STATE = "progressstate";

	/** Progress states: running, finished, idle (reset), failed, cancelled. */
	public static final int STATE_RUNNING = 0;
	public static final int STATE_FINISHED = 1;
	public static final int STATE_IDLE = 2;
	public static final int STATE_FAILED = 3;
	public static final int STATE_CANCELED = 4;

	private final Map<String, Object> myProperties = new HashMap<String, Object>();
	private final SwingPropertyChangeSupport myListeners = new SwingPropertyChangeSupport(this, true);
	private final Timer myElapsedTimer;
	private long myStartTime;

	public ProgressBarModel()
	{
		myProperties.put(PROGRESS_TEXT, " ");
		myProperties.put(INDETERMINATED, Boolean.FALSE);
		myProperties.put(ELAPSED_TIME, Long.valueOf(0));
		myProperties.put(SHOW_ACTION, Boolean.TRUE);
		myProperties.put(SHOW_DURATION, Boolean.TRUE);
		myProperties.put(SHOW_PROGRESS_TEXT, Boolean.TRUE);
		myProperties.put(ACTION_ENABLED, Boolean.TRUE);
		myProperties.put(ESTIMATED_DURATION, "");
		myProperties.put(CURRENT_VALUE, Integer.valueOf(0));
		myProperties.put(MINIMUM_VALUE, Integer.valueOf(0));
		myProperties.put(MAXIMUM_VALUE, Integer.valueOf(100));
		myProperties.put(PROGRESS_STATE, Integer.valueOf(STATE_IDLE));
		myElapsedTimer = new Timer(1000, e -> setElapsedTime(System.currentTimeMillis() - myStartTime));
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		myListeners.addPropertyChangeListener(listener);
	}

	public Object getProperty(String key)
	{
		synchronized (myProperties)
		{
			return myProperties.get(key);
		}
	}

	public void setProperty(String key, Object value)
	{
		Object old;
		synchronized (myProperties)
		{
			old = myProperties.put(key, value);
		}
		myListeners.firePropertyChange(key, old, value);
	}

	public void setProgressText(String text)
	{
		setProperty(PROGRESS_TEXT, text);
	}

	public void setProgressState(int state)
	{
		setProperty(PROGRESS_STATE, Integer.valueOf(state));
	}

	public int getProgressState()
	{
		return ((Integer) getProperty(PROGRESS_STATE)).intValue();
	}

	public boolean isCanceled()
	{
		return getProgressState() == STATE_CANCELED;
	}

	public void setIndeterminated(boolean indeterminated)
	{
		setProperty(INDETERMINATED, Boolean.valueOf(indeterminated));
	}

	public void setActionButtonVisible(boolean visible)
	{
		setProperty(SHOW_ACTION, Boolean.valueOf(visible));
	}

	public void setActionButtonEnabled(boolean enabled)
	{
		setProperty(ACTION_ENABLED, Boolean.valueOf(enabled));
	}

	public void setEstimatedDurationVisible(boolean visible)
	{
		setProperty(SHOW_DURATION, Boolean.valueOf(visible));
	}

	public void setEstimatedDuration(String duration)
	{
		setProperty(ESTIMATED_DURATION, duration);
	}

	public void setElapsedTime(long millis)
	{
		setProperty(ELAPSED_TIME, Long.valueOf(millis));
	}

	public void setCurrentValue(int value)
	{
		setProperty(CURRENT_VALUE, Integer.valueOf(value));
	}

	public void setMinimumValue(int value)
	{
		setProperty(MINIMUM_VALUE, Integer.valueOf(value));
	}

	public void setMaximumValue(int value)
	{
		setProperty(MAXIMUM_VALUE, Integer.valueOf(value));
	}

	/** Counts the elapsed time from now on, once a second. */
	public void startElapsedTimeTimer(boolean reset)
	{
		long shown = ((Number) getProperty(ELAPSED_TIME)).longValue();
		myStartTime = System.currentTimeMillis() - (reset ? 0 : shown);
		SwingUtilities.invokeLater(myElapsedTimer::restart);
	}

	public void stopElapsedTimeTimer()
	{
		SwingUtilities.invokeLater(myElapsedTimer::stop);
	}
}
