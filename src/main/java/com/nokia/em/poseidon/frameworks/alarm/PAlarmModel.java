package com.nokia.em.poseidon.frameworks.alarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Representation of the current alarms.
 */
public class PAlarmModel {

	/**
	 * Every compound use, such as iteration or indexOf followed by get, holds this list's own
	 * lock. This matches the lock that synchronizedList uses internally.
	 */
	private List<PAlarmEntry> myCurrentAlarms = Collections.synchronizedList( new ArrayList<PAlarmEntry>());
	
	
	/**
	 * Remove a list of entries from the current alarm list <br>
	 * If source is null, all corresponding remote application alarms will be removed
	 * If source is specified, only corresponding remote application alarms with specific source will be removed 
	 * 
	 * @param application
	 * @param source
	 * @return  List<PAlarmEntry> return list of removed alarms
	 */		
	public List<PAlarmEntry> removeAlarms(Object application, String source)
	{
		if ( null != application)
		{
			List<PAlarmEntry> removedAlarms = new ArrayList<PAlarmEntry>();

			List<PAlarmEntry> alarmsCopy = null;	
			synchronized (myCurrentAlarms) {
				// Iterates over a snapshot so that removing entries during the loop cannot disturb
				// the iteration.
				alarmsCopy = new ArrayList<PAlarmEntry>(myCurrentAlarms);
			}

			for(PAlarmEntry entry : alarmsCopy)
			{
				if(application.equals(entry.getApplication()))
				{ 
					if ( null != source )
					{
						if ( source.equalsIgnoreCase(entry.getSource()) )
						{
							synchronized (myCurrentAlarms) {
								removedAlarms.add(entry);
								// remove uses PAlarmEntry.equals, so it removes the first entry
								// that is equal to this one, which need not be the same object.
								myCurrentAlarms.remove(entry);
							}
						}				
					}
					else
					{
						synchronized (myCurrentAlarms) {
							removedAlarms.add(entry);
							myCurrentAlarms.remove(entry);
						}	
					}
				}
			}
			return removedAlarms;
		}
		// A null application returns null, not an empty list; callers must check for it.
		return null;
	}	
	
	/**
	 * Add a single entry to the current alarm list.
	 * @param     alarm    alarms entry to be added
	 * @return    void
	 */
	
	public void raiseAlarm(PAlarmEntry alarm)
	{
		if (null != alarm)
		{
			synchronized (myCurrentAlarms) {
				myCurrentAlarms.add(alarm);
			}
		}
	}
	
	/**
	 * Add a list of entries to the current alarm list.
	 * @param      List<PAlarmEntry> alarms    list of alarm details
	 * @return     void
	 */
	
	public void raiseAlarms( List<PAlarmEntry> alarms)
	{
		if (null != alarms)
		{
			synchronized (myCurrentAlarms) {
				myCurrentAlarms.addAll(alarms);
			}
			
		}
	}
	

	/**
	 * Clear a single alarm in list and mark as not active.<br>
	 * If matching alarm is not found in model, no action is done
	 * @param  PAlarmEntry alarm  alarm to be cleared   
	 * @return void
	 */
	
	public void clearAlarm(PAlarmEntry alarm)
	{  
		if (null != alarm)
		{
			int index = 0;
			PAlarmEntry modelEntry = null;

			synchronized (myCurrentAlarms) {
				// Finds the stored entry by value equality. The stored entry is updated in place,
				// and the argument object is left unchanged.
				index = myCurrentAlarms.indexOf(alarm);	
				if (-1 != index)
				{
					modelEntry = myCurrentAlarms.get(index);
					modelEntry.setStateActive(false);
					// Copies the argument's clear time as given, which may be null. Nothing falls
					// back to PC time here, unlike clearAlarmInModel.
					modelEntry.setClearTime(alarm.getClearTime());
				}
			}
		}
	}
	
	/**
	 *Remove a single alarm from the current alarm list 
	 * @param PAlarmEntry Alarm to be removed
	 * @return void
	 */
	
	public void removeAlarm(PAlarmEntry alarm)
	{
		if(alarm != null)
		{
			synchronized (myCurrentAlarms) {
				myCurrentAlarms.remove(alarm);
			}
		}
	}	
	
	
	/**
	 *  Clear all alarms in list and mark as not active
	 * @param List<PAlarmEntry> list of Alarms
	 * @return void
	 */
	public void clearAlarms(List<PAlarmEntry> alarms)
	{
		
		if(null != alarms)
		{ 
			Iterator<PAlarmEntry> iter = alarms.iterator();
			while(iter.hasNext())
			{
				PAlarmEntry entry = iter.next();
				clearAlarm(entry);			
			}
		}
	}

	
	/**
	 *
	 * Clears corresponding list of alarms and mark it as inactive.
	 * @param   application Object Alarms from application 
	 * @param   source String Alarms from source
	 * @return  List<PAlarmEntry> cleared alarms
	 * 
	 */
	
	public List<PAlarmEntry> clearAlarms(Object application, String source)
	{
		if(null != application)
		{
			List<PAlarmEntry> removedAlarms = new ArrayList<PAlarmEntry>();
			synchronized (myCurrentAlarms) {
				for(PAlarmEntry entry : myCurrentAlarms)
				{
					if(application.equals(entry.getApplication()))
					{// Clear all alarms from application
						if ( null != source)
						{// Clear only alarms from source
							String entrySource = entry.getSource();
							if ( source.equalsIgnoreCase(entrySource) )
							{
								// A null time makes clearAlarmInModel stamp the current PC time
								// and mark the clear source as PC. The entries stay in the list
								// and are only marked cleared.
								clearAlarmInModel(null, entry);	
								removedAlarms.add(entry);
							}
						}
						else
						{
							clearAlarmInModel(null, entry);	
							removedAlarms.add(entry);
						}
					}
				}
			}
			return removedAlarms;
		}
		return null;
	}
	
	/**
	 * Removes all elements from the list.
	 *   
	 * @return void
	 */
	public void clearModel()
	{
		synchronized (myCurrentAlarms) {
			myCurrentAlarms.clear();
		}
	}
	
	/**
	 * 
	 * @return  List<PAlarmEntry> Unmodifiable list of current Alarms
	 */
	
	public List<PAlarmEntry> getUnfilteredAlarms()
	{
		// A read-only snapshot of the list, taken under the list's own lock, so callers may
		// iterate it while other threads change the current alarms.
		synchronized (myCurrentAlarms) {
			return Collections.unmodifiableList(new ArrayList<PAlarmEntry>(myCurrentAlarms));
		}
	}
	
	/**
	 * 
	 * @param PAlarmEntry Alarm entry
	 * @return PAlarmEntry Alarm entry instance if found; otherwise NULL
	 */

	public PAlarmEntry getAlarmInstance(PAlarmEntry alarm)
	{
		synchronized (myCurrentAlarms) {
			for(PAlarmEntry entry : myCurrentAlarms)
			{
				// A null alarm throws a NullPointerException here.
				if(alarm.equals(entry)) 
				{	
					return entry;
				}
			}
		}
		return null;
	}
	
	/**
	 * 
	 * @return List<PAlarmEntry> list of all active alarms
	 */

	public List<PAlarmEntry> getAllActiveAlarms()
	{
		List<PAlarmEntry> activeAlarms = new ArrayList<PAlarmEntry>();
			synchronized (myCurrentAlarms) {
				for(PAlarmEntry alarm :  myCurrentAlarms)
				{
					if(alarm.isActive())
					{
						activeAlarms.add(alarm);
					}
				}
			}
		return activeAlarms;
	}
	
	
	/**
	 * Clear the alarm entry in list and mark as not active
	 * @param clearTime  
	 * @param entry      
	 * @return void
	 */
	
	private void clearAlarmInModel(Calendar clearTime, PAlarmEntry entry)
	{

		// if time not supplied by application, use PC time.
		Calendar cal = clearTime;
		if (null == clearTime)
		{
			// Uses the active time's zone, so a missing active time throws a NullPointerException
			// here.
			TimeZone tz = entry.getTime().getTimeZone();
			cal = Calendar.getInstance(tz);
			cal.setTime(new Date());
			entry.setClearTimingSource(PAlarmEntry.TIME_SOURCE_PC);
		}
		entry.setStateActive(false);
		entry.setClearTime(cal);
	}
	
}
