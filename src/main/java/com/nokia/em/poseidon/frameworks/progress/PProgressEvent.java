/*
 * Carries one progress update: an operation name, minimum, maximum and current values, whether
 * progress is predictable, and an estimated total time as text. Each value has a defined flag that
 * its setter raises, so a receiver can tell an unset value from a real zero, false or null. The
 * full constructor marks every value defined. The no-arg constructor and reset() leave all flags
 * false, and reset() also zeroes the numbers and nulls the strings so one event object can be
 * refilled.
 */
package com.nokia.em.poseidon.frameworks.progress;

public class PProgressEvent 
{

	/**
	 * Each value field below is paired with a defined flag; the getters return the raw value and
	 * never consult the flag.
	 */
	protected boolean myIsCurrentDefined;
	protected int myCurrentValue;

	protected boolean myIsMinDefined;
	protected int myMinimumValue;
	
	protected boolean myIsMaxDefined;
	protected int myMaximumValue;
	
	protected boolean myIsPredictableDefined;
	protected boolean myIsPredictable;

	protected boolean myIsOperationDefined;

	protected String myOperationName;
	
	protected boolean myIsEstimatedTotalTimeDefined;
	
	protected String myEstimatedTotalTime;
	
	public PProgressEvent()
	{
	}
	
	/**
	 * All six flags are set even when a string argument is null, so isOperationDefined() reports
	 * true for a null name.
	 */
	public PProgressEvent(String anOperationName, int aMin, int aMax, int aCurrent, boolean aPredictable, String anEstimatedTotalTime)
	{
		this.myOperationName = anOperationName;
		this.myMinimumValue = aMin;
		this.myMaximumValue = aMax;
		this.myCurrentValue = aCurrent;
		this.myIsPredictable = aPredictable;
		this.myEstimatedTotalTime = anEstimatedTotalTime;
		
		this.myIsOperationDefined = true;
		this.myIsMinDefined = true;
		this.myIsMaxDefined = true;
		this.myIsCurrentDefined = true;
		this.myIsPredictableDefined = true;
		this.myIsEstimatedTotalTimeDefined = true;
		
	}
	
	public void setCurrent(int aValue)
	{
		this.myCurrentValue = aValue;
		this.myIsCurrentDefined = true;
	}
	
	public int getCurrent()
	{
		return this.myCurrentValue;
	}
	
	public boolean isCurrentDefined()
	{
		return this.myIsCurrentDefined;
	}
	
	
	public void setMin(int aValue)
	{
		this.myMinimumValue = aValue;
		this.myIsMinDefined = true;
	}
	
	public int getMin()
	{
		return this.myMinimumValue;
	}
	
	public boolean isMinDefined()
	{
		return this.myIsMinDefined;
	}
	
	
	
	
	
	public void setMax(int aValue)
	{
		this.myMaximumValue = aValue;
		this.myIsMaxDefined = true;
	}
	
	public int getMax()
	{
		return this.myMaximumValue;
	}
	
	public boolean isMaxDefined()
	{
		return this.myIsMaxDefined;
	}
	
	
	
	
	
	public void setPredictable(boolean aPredictable)
	{
		this.myIsPredictable = aPredictable;
		this.myIsPredictableDefined = true;
	}
	
	public boolean isPredictable()
	{
		return this.myIsPredictable;
	}
	
	public boolean isPredictableDefined()
	{
		return this.myIsPredictableDefined;
	}
	
	
	
	
	public void setOperation(String anOperationName)
	{
		this.myOperationName = anOperationName;
		this.myIsOperationDefined = true;
	}
	
	public String getOperation()
	{
		return this.myOperationName;
	}
	
	public boolean isOperationDefined()
	{
		return this.myIsOperationDefined;
	}
	
	
	
	public void setEstimatedTotalTime(String anEstimatedTime)
	{
		this.myEstimatedTotalTime = anEstimatedTime;
		this.myIsEstimatedTotalTimeDefined = true;
	}
	
	public String getEstimatedTotalTime()
	{
		return this.myEstimatedTotalTime;
	}
	
	public boolean isEstimatedTotalTimeDefined()
	{
		return this.myIsEstimatedTotalTimeDefined;
	}
	
	
	
	
	
	/**
	 * Only fields declared here are cleared; fields added by subclasses, such as the error
	 * message, keep their values.
	 */
	public void reset()
	{
		this.myMinimumValue = 0;
		this.myMaximumValue = 0;
		this.myCurrentValue = 0;
		
		this.myOperationName = null;
		this.myIsPredictable = false;
		this.myEstimatedTotalTime = null;
		
		this.myIsOperationDefined = false;
		this.myIsMinDefined = false;
		this.myIsMaxDefined = false;
		this.myIsCurrentDefined = false;
		this.myIsPredictableDefined = false;
		this.myIsEstimatedTotalTimeDefined = false;
	}
	
}
