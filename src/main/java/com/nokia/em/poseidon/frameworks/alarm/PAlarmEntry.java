package com.nokia.em.poseidon.frameworks.alarm;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.services.alarmsview.AlarmTextFormatter;
import com.nokia.widgets.text.TimeZoneFormatter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

/**
 * An entity representing an Alarm. This contains all the information that a Alarm may have.
 */
public class PAlarmEntry {
	

	/**
	 * Alarm Event Types.
	 * Communications Failure
	 */
	public static final int EVENT_TYPE_COMMUNICATION_FAILURE = 22;
	
	/**
	 * Alarm Event Types.
	 * QualityOfService
	 */
	public static final int EVENT_TYPE_QUALITY_OF_SERVICE = 23;
	
	/**
	 * Alarm Event Types.
	 * Processing Error
	 */
	public static final int EVENT_TYPE_PROCESSING_FAILURE = 24;
	
	/**
	 * Alarm Event Types.
	 * Equipment Failure
	 */
	public static final int EVENT_TYPE_EQUIPMENT_FAILURE = 25;
	
	/**
	 * Alarm Event Types.
	 * Environment Failure
	 */
	public static final int EVENT_TYPE_ENVIRONMENT_FAILURE = 26;
	
	/**
	 * Alarm Severity.
	 * Alarm Severity Warning
	 */
	public static final int SEVERITY_WARNING = 0;
	
	/**
	 * Alarm Severity.
	 * Alarm Severity Minor
	 */
	public static final int SEVERITY_MINOR = 1;
	
	/**
	 * Alarm Severity.
	 * Alarm Severity Major
	 */
	public static final int SEVERITY_MAJOR = 2;
	
	/**
	 * Alarm Severity.
	 * Alarm Severity Critical
	 */
	public static final int SEVERITY_CRITICAL = 3;
	
	/**
	 * Time Source.
	 * The time source of the alarm entry was the NTP server
	 */
	public static final int TIME_SOURCE_NTP = 0;
	
	/**
	 * Time Source.
	 * The time source of the alarm entry was the PC system
	 */
	public static final int TIME_SOURCE_PC = 1;
	
	/**
	 * Details key.
	 * The value for this key in the details map will contain the description of the event
	 * The value is of type String.
	 */
	public static final String KEY_DESCRIPTION = "Description";
	
	/**
	 * Details key.
	 * The value for this key in the details map will contain the code indicating the type
	 * of the event. The value is of type long.
	 */
	public static final String KEY_CODE = "Code";
	

	/**
	 * Details key.
	 * The value for this key in the details map will contain the fault code indicating the
	 * type of the condition that caused the event to be raised. The value is of type long.
	 */
	public static final String KEY_FAULT_CODE = "FaultCode";
	

	/**
	 * Details key.
	 * The value for this key in the details map will contain the alarm scope
	 * String.
	 */
	public static final String KEY_SCOPE = "Scope";
	
	/**
	 * Details key.
	 * The value for this key in the details map will contain the active state of
	 * the alarm. The value is of type Boolean.
	 */
	public static final String KEY_STATE = "AlarmState";
	
	/**
	 * Details key.
	 * The value for this key in the details map will contain the severity of
	 * the event. The value is of type int.
	 */
	public static final String KEY_SEVERITY = "Severity";

	/**
	 * Details key.
	 * The value for this key in the details map will contain the active time of
	 * the event. The value is of type Calendar.
	 */
	public static final String KEY_ACTIVE_TIME = "ActiveTime";	
	
	/**
	 * Details key.
	 * The value for this key in the details map will contain the clear time of
	 * the event. The value is of type Calendar.
	 */
	public static final String KEY_CLEARED_TIME = "ClearedTime";	

	/**
	 * Details key.
	 * The value for this key in the details map will contain the source
	 * the event. The value is of type String.
	 */
	public static final String KEY_SOURCE = "Source";	

	/**
	 * Details key.
	 * The value for this key in the details map will contain the transient
	 * the event. The value is of type Boolean.
	 */
	public static final String KEY_TRANSIENT = "Transient";	

	/**
	 * Details key.
	 * The value for this key in the details map will contain the toggling state of
	 * the event. The value is of type Boolean.
	 */
	public static final String KEY_TOGGLING = "Toggling";	

	/**
	 * Details key.
	 * The value for this key in the details map will contain the application that generated the alarm.
	 * The value is of type String.
	 */
	public static final String KEY_APPLICATION_NAME= "ApplicationName";	
	
	/**
	 * Details key.
	 * The value for this key in the details map will contain the application that generated the alarm.
	 * The value is of type Object.
	 */
	public static final String KEY_APPLICATION = "Application";
	
	/**
	 * Details key.
	 * The value for this key in the details map will contain the unique identifier for this alarm entry.
	 * The value is of type String.
	 */
	public static final String KEY_UNIQUEID = "Identifier";	
	
	/**
	 * Details Key.
	 * The value for this key in the details map will contain the active state timing source value
	 * of the event. The value is of type int.
	 */
	public static final String KEY_ACTIVE_TIME_SOURCE = "ActiveTimeSource";
	
	/**
	 * Details Key.
	 * The value for this key in the details map will contain the clear state timing source value
	 * of the event. The value is of type int.
	 */
	public static final String KEY_CLEAR_TIME_SOURCE = "ClearTimeSource";
	
	
	/**
	 * Details key.
	 * The value for this key in the details map will contain the help request id.
	 * The value is of type String.
	 */
	public static final String KEY_HELP_REQ_ID = "HelpRequestId";
	
	/**
	 * Details key.
	 * The value for this key in the details map will contain the ant id.
	 * The value is of type String.
	 */
	public static final String KEY_ANT_ID = "AntId";
	
	/**
	 * Details key.
	 * The value of this key in the details map will contain the Selected status of the alarm
	 * The value is of type Boolean.
	 */
	public static final String KEY_SELECTED = "Selected";
	
	/**
	 * Details key.
	 * The value of this key in the details map will contain the APId of the alarm
	 * The value is of type String.
	 */
	public static final String KEY_AP_ID = "APId";
	
	/**
	 * Indicator for an additional information string
	 */
	public static final String KEY_ADDTIONAL_INFORMATION = "AdditionalInformation";
	
	/**
	 * State Cleared.
	 * Static value representing that the alarm has been cleared.
	 */
	protected static final Boolean VALUE_STATE_CLEARED = Boolean.FALSE;
	
	/**
	 * State Active.
	 * Static value representing that the alarm is still active.
	 */
	protected static final Boolean VALUE_STATE_ACTIVE = Boolean.TRUE;
	
	/**
	 * Type Transient.
	 * Static value representing that the alarm is currently transient
	 */
	protected static final Boolean VALUE_TYPE_TRANSIENT = Boolean.TRUE;
	
	/**
	 * Type Normal.
	 * Static value representing that the alarm is not currently transient
	 */
	protected static final Boolean VALUE_TYPE_NORMAL = Boolean.FALSE;
	
	/**
	 * listeners notified about property changes
	 */
	private Set<PropertyChangeListener> myListeners = new HashSet<PropertyChangeListener>();
	
	/**
	 * a map to hold both static information and dynamic properties
	 */
	private Map<String, Object> myDetails;
	
	/**
	 * a map to hold additional information
	 */
	private Map<String, String> myAdditionalInformation;
	
	/**
	 * a map to hold additional attributes
	 */
	private Map<String, String> myAdditionalAttributes;
	
	/**
	 * the map holding information for valuePrinter 
	 */
	private LinkedHashMap<String, String> myPrintableValues;
	
	/**
	 * the list holding all customized Actions for the AlarmEntry
	 */
	private List<Action> myCustomizedActions;
	
	/**
	 * Is this alarm hidden by an inline filter.
	 */
	private boolean myInlineFilterActive;
	
	/**
	 * Resource bundle containing element descriptions.
	 */
	private static ResourceBundle RESOURCE_BUNDLE;
	
	/**
	 * A reference to this bundle
	 */
	private ResourceBundle myResourceBundle;
	
	/**
	 * Constructor to create the alarm entry with the active time provided by whoever has
	 * retrieved the entry.
	 * 
	 * @param severity The severity of the event. Will be a value out of {@link PAlarmEntry.SEVERITY_CRITICAL}, 
	 * 				{@link PAlarmEntry.SEVERITY_MAJOR}, {@link PAlarmEntry.SEVERITY_MINOR} or {@link PAlarmEntry.SEVERITY_WARNING}.
	 * @param code The code indicating the type of the event.
	 * @param activeTime The active time of the alarm indicating the time when the alarm actually occurred.
	 * @param description The description of the event.
	 * @param source The source indicating what was involved when the alarm was originally raised.
	 * @param application Application that generated the alarm
	 * @param activeState The active state of the alarm
	 */
	public PAlarmEntry(final int severity, final long code, final Calendar activeTime, final String description, final String source,
							final Object application, final boolean activeState) {
		// Every optional field is filled with null, and both timing sources are set to
		// TIME_SOURCE_NTP. The clear time stays unset, so toString prints an empty clear time.
		this(severity, code, activeTime, null, description, source, null, application, activeState, TIME_SOURCE_NTP, TIME_SOURCE_NTP);
	}
	
	
	/**
	 * Constructor to create the alarm entry with the active time provided by whoever has
	 * retrieved the entry.
	 * 
	 * @param severity The severity of the event. Will be a value out of {@link PAlarmEntry.SEVERITY_CRITICAL}, 
	 * 				{@link PAlarmEntry.SEVERITY_MAJOR}, {@link PAlarmEntry.SEVERITY_MINOR} or {@link PAlarmEntry.SEVERITY_WARNING}.
	 * @param code The code indicating the type of the event.
	 * @param activeTime The active time of the alarm indicating the time when the alarm actually occurred.
	 * @param clearTime The clear time of the alarm indicating the time when the alarm actually was cleared.
	 * @param description The description of the event.
	 * @param source The source indicating what was involved when the alarm was originally raised.
	 * @param application Application that generated the alarm
	 * @param activeState The active state of the alarm
	 */
	public PAlarmEntry(final int severity, final long code, final Calendar activeTime, final Calendar clearTime, 
						final String description, final String source, final String helpRequestId, 
						final Object application, final boolean activeState, final int activeTimeSource, final int clearTimeSource) {

		// The no-argument constructor must run first. It creates the maps the setters write into;
		// without it every setter below would throw a NullPointerException on myDetails.
		this();
		setSeverity(severity);
		setAlarmCode(code);
		setTime(activeTime);
		// A null clearTime is stored as a null value under KEY_CLEARED_TIME. It is not skipped, so
		// getClearTime then returns null.
		setClearTime(clearTime);
		setDescription(description);
		setSource(source);
		setHelpRequestId(helpRequestId);
		setApplication(application);
		setIsActive(activeState);
		setTimingSource(activeTimeSource);
		setClearTimingSource(clearTimeSource);

	}
	
	/**
	 * Create Alarm entry with default empty values
	 */
	public PAlarmEntry() {
		this.myDetails = new HashMap<String, Object>();
		this.myAdditionalInformation = new HashMap<String, String>();
		this.myAdditionalAttributes = new HashMap<String, String>();
		this.myPrintableValues = new LinkedHashMap<String, String>();
		this.myCustomizedActions = new ArrayList<Action>();
		// Each default goes through its setter, which also fires propertyChanged. No listener can
		// be registered yet, so nothing is notified during construction.
		setStateActive(true);
		// Defaults to the moment of construction. The public constructors overwrite it with the
		// caller's time right away.
		setTime(Calendar.getInstance());
		setDescription("");
		setSource("");
		setAlarmCode(0);
		// Must come after the setters only because the setters don't use the bundle. toString and
		// serverityToString fail with a NullPointerException if this is null.
		this.myResourceBundle = getResourceBundle();

	}
	
	/**
	 * Loads the bundle lazily and caches it in a static field shared by all entries. There is no
	 * synchronization, so two threads may both load it on first use.
	 */
	private ResourceBundle getResourceBundle() {
		if (RESOURCE_BUNDLE == null) {
			RESOURCE_BUNDLE = I18n.getI18n().getBundle(PAlarmEntry.class);
		}
		return RESOURCE_BUNDLE;
	}

	/**
	 * register to receive PropertyChanges
	 * 
	 * @param listener 
	 */
	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		myListeners.add(listener);	
	}
	
	/**
	 * remove listener from list of notifications
	 * 
	 * @param listener
	 */
	
	public void removePropertyChangeListener(final PropertyChangeListener listener) {
		myListeners.remove(listener);
	}

	/**
	 * 
	 * @return TRUE when the alarm is in an active state
	 */
	public boolean isActive() {
		// A missing state counts as active, matching the default set in the constructor.
		return get(KEY_STATE) == null ? true  : (Boolean) get(KEY_STATE);
	}
	
	/**
	 * Get the details Map. This map will contain all important information about
	 * the event. It may hold values for the following keys:
	 * <UL>
	 * 	<LI> {@link PAlarmEntry.KEY_ACTIVE_TIME}
	 *  <LI> {@link PAlarmEntry.KEY_APPLICATION}
	 *  <LI> {@link PAlarmEntry.KEY_APPLICATION_NAME}
	 *  <LI> {@link PAlarmEntry.KEY_CLEARED_TIME}
	 *  <LI> {@link PAlarmEntry.KEY_CODE}
	 *  <LI> {@link PAlarmEntry.KEY_DESCRIPTION}
	 *  <LI> {@link PAlarmEntry.KEY_SCOPE}
	 *  <LI> {@link PAlarmEntry.KEY_SEVERITY}
	 *  <LI> {@link PAlarmEntry.KEY_SOURCE}
	 *  <LI> {@link PAlarmEntry.KEY_STATE}
	 *  <LI> {@link PAlarmEntry.KEY_TOGGLING}
	 *  <LI> {@link PAlarmEntry.KEY_TRANSIENT}
	 *  <LI> {@link PAlarmEntry.KEY_UNIQUEID}
	 * </UL>
	 * <BR>
	 * To get the value for a particular key call: {@link get(String)}, to store
	 * a value for a particular key call: {@link put(String, Object)}.
	 * 
	 * @return map representing the details
	 */
	public Map<String, Object> getDetails() {
		// Returns the live map, not a copy. Writing into it directly bypasses put and fires no
		// property change.
		return myDetails;
	}

	/**
	 * Get the severity of this event. Will be a value out of {@link PAlarmEntry.SEVERITY_CRITICAL}, 
	 * 				{@link PAlarmEntry.SEVERITY_MAJOR}, {@link PAlarmEntry.SEVERITY_MINOR} or
	 * 				{@link PAlarmEntry.SEVERITY_WARNING}   <BR>
	 *           Synonym for get(KEY_SEVERITY)
	 * @return the {@link PAlarmEntry.KEY_SEVERITY}
	 */
	public int getSeverity() {
		// A missing severity is reported as SEVERITY_CRITICAL. This getter is also called by
		// setSeverity before the first value is stored.
		return get(KEY_SEVERITY) == null ? SEVERITY_CRITICAL : (Integer) get(KEY_SEVERITY);
	}

	/**
	 * Get the active time of the event in relation to the system running the specified time zone.
	 *@return the {@link PAlarmEntry.KEY_ACTIVE_TIME}
	 */
	public Calendar getTime() {
		return get(KEY_ACTIVE_TIME) == null ? null : (Calendar) get(KEY_ACTIVE_TIME);
	}

	/**
	 * Get the clear time of the event in relation to the system running the specified time zone.
	 *@return time of ClearNotification of the event
	 */
	public Calendar getClearTime() {
		return get(KEY_CLEARED_TIME) == null ? null : (Calendar) get(KEY_CLEARED_TIME);
	}
	
	/**
	 * Get the description of the event.
	 * @return the description of the event
	 * Synonym for get(KEY_DESCRIPTION)
	 */
	public String getDescription() {
		return get(KEY_DESCRIPTION) == null ? null : (String) get(KEY_DESCRIPTION);
	}

	/**
	 * Get the source of the event indicating what was involved when the
	 * alarm was originally raised.
	 * @return the {@link PAlarmEntry.KEY_SOURCE}
	 * Synonym for get(KEY_SOURCE)
	 */
	public String getSource() {
		return get(KEY_SOURCE) == null ? null : (String) get(KEY_SOURCE);
	}

	/**
	 * Get the AntId of the event
	 * @return the {@link PAlarmEntry.KEY_ANT_ID}
	 * Synonym for get(KEY_ANT_ID)
	 */
	public String getAntId() {
		return get(KEY_ANT_ID) == null ? null : (String) get(KEY_ANT_ID);
	}
	
	/**
	 * Get the ApId of the event
	 * @return the {@link PAlarmEntry.KEY_AP_ID}
	 * Synonym for get(KEY_AP_ID)
	 */
	public String getApId() {
		return get(KEY_AP_ID) == null ? null : (String) get(KEY_AP_ID);
	}

	/**
	 * Get object held by the details Map for the given key.
	 * 
	 * @param key
	 * @return an object with the given key, might be <code>null</code>
	 */
	public Object get(final String key) {
		return myDetails.get(key);
	}
	
	/**
	 * Put something into the details Map. The new value will be associated with the given key and the former
	 * value will be destroyed.
	 * 
	 * @param key
	 * @param value
	 */
	public void put(final String key, final Object value) {
		Object oldValue = myDetails.get(key);
		// The listener is told the old value even if it equals the new one. Events are not
		// filtered for no-op changes at this level.
		myDetails.put(key, value);
		propertyChanged(key, value, oldValue);
	}

	/**
	 * Get the code indicating the type of the event.
	 * @return the {@link PAlarmEntry.KEY_CODE}
	 * Synonym for get(KEY_CODE)
	 */
	public long getAlarmCode() {
		// Returns -1 when no code is stored. The cast requires the value to be a Long, which
		// setAlarmCode guarantees through autoboxing of its long argument.
		return get(KEY_CODE) == null ? -1 : (Long) get(KEY_CODE);
	}

	/**
	 * Get the fault code indicating the type of the condition that caused the event to be raised.
	 * @return the {@link PAlarmEntry.KEY_FAULT_CODE}
	 * Synonym for get(KEY_FAULT_CODE)
	 */
	public long getFaultCode() {
		return get(KEY_FAULT_CODE) == null ? -1 : (Long) get(KEY_FAULT_CODE);
	}
	
	
	/**
	 * Get the alarm scope String.
	 * @return the {@link PAlarmEntry.KEY_SCOPE}
	 * Synonym for get(KEY_SCOPE)
	 */
	public String getAlarmScope() {
		// Unlike the other string getters, a missing scope yields "" rather than null.
		return get(KEY_SCOPE) == null ? "" : (String) get(KEY_SCOPE);
	}

	/**
	 * Get whether this alarm is transient.
	 * @return <code>true</code> when the alarm is transient, <code>false</code> otherwise
	 * Synonym for get(KEY_TRANSIENT)
	 */
	public boolean isAlarmTransient() {
		return get(KEY_TRANSIENT) == null ? false : (Boolean) get(KEY_TRANSIENT);
	}
	
	/**
	 * Declare the alarm to be toggling
	 * Synonym for put(KEY_TOGGLING, isToggling)
	 */
	public void setAlarmToggling(boolean isToggling) {
		Object oldValue = isAlarmToggling();
		// put already fires a change event, so listeners receive two events for KEY_TOGGLING. The
		// first carries the raw stored old value, which may be null; the second carries the
		// boolean from isAlarmToggling.
		put(KEY_TOGGLING, isToggling);
		propertyChanged(KEY_TOGGLING, isToggling, oldValue);
	}
	
	/**
	 * Determine whether this alarm is toggling.
	 * @return <code>true</code> when the alarm is toggling, <code>false</code> otherwise
	 * Synonym for get(KEY_TOGGLING)
	 */
	public boolean isAlarmToggling() {
		return get(KEY_TOGGLING) == null ? false : (Boolean) get(KEY_TOGGLING);
	}

	/**
	 * Declare the alarm as transient
	 * Synonym for put(KEY_TRANSIENT, isTransient)
	 */
	public void setAlarmTransient(boolean isTransient) {
		Object oldValue = isAlarmTransient();
		// As in setAlarmToggling, listeners get two KEY_TRANSIENT events: one from put and one
		// from the explicit call.
		put(KEY_TRANSIENT, isTransient);
		propertyChanged(KEY_TRANSIENT, isTransient, oldValue);
	}
	
	/**
	 * Get a key for this entry that can be used to compare two of them. In this implementation the
	 * key will consists of the source, the code and the active time.
	 * @return a String representing the key for identifying the alarm
	 * Compose of KEY_SOURCE, KEY_CODE and KEY_ACTIVE_TIME
	 */
	public String getUniqueId() {
		// Source, code and active time in epoch milliseconds, joined by "_". For example, source
		// "BTS1", code 7001 and a time of 1000 ms give "BTS1_7001_1000". A null source appears as
		// the text "null", and a missing time leaves the last part empty.
		StringBuffer uniqueId = new StringBuffer();
		uniqueId.append(getSource());
		uniqueId.append("_");
		uniqueId.append(getAlarmCode());
		uniqueId.append("_");
		uniqueId.append(getTime() == null ? "" : getTime().getTime().getTime());
		return uniqueId.toString();
	}
	
	public int getTimingSource() {
		return get(KEY_ACTIVE_TIME_SOURCE) == null ? TIME_SOURCE_NTP : (Integer) get(KEY_ACTIVE_TIME_SOURCE);
	}
	
	public int getClearTimingSource() {
		return get(KEY_CLEAR_TIME_SOURCE) == null ? TIME_SOURCE_NTP : (Integer) get(KEY_CLEAR_TIME_SOURCE);
	}
	
	/**
	 * returns the printable values of the Alarm
	 * 
	 * @return LinkedHashMap containing values to print associated with a title
	 */
	public LinkedHashMap<String, String> getPrintableValues() {
		return myPrintableValues;
	}
	
	/**
	 * Get the application that generated the alarm entry.
	 * 
	 * @return the {@link PAlarmEntry.KEY_APPLICATION}
	 * Synonym for get(KEY_APPLICATION)
	 */
	public Object getApplication() {
		return get(KEY_APPLICATION);
	}
	
	/**
	 * returns the help Request Id for internal use
	 * 
	 * @return the KEY_HELP_REQ_ID
	 * Synonym for get(KEY_HELP_REQ_ID)
	 */
	public String getHelpId() {
		return get(KEY_HELP_REQ_ID) == null ? null : (String) get(KEY_HELP_REQ_ID);
	}
	
	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		} else if (value == null) {
			return false;
		} else if (getClass() != value.getClass()) {
			return false;
		} else {
			PAlarmEntry entry = (PAlarmEntry) value;
			// Entries are equal when the unique id and the description both match, ignoring case.
			// A null description on this entry throws a NullPointerException here.
			if (getUniqueId().equalsIgnoreCase(entry.getUniqueId())) {
				if (getDescription().equalsIgnoreCase(entry.getDescription())) {
					return true;
				}
			}
			return false;
		} 
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash must agree with the case-insensitive equals, so letter case is folded before
		// hashing. A null description throws here as
		// well.
		result = prime * result + caseInsensitiveHash(getUniqueId()) + caseInsensitiveHash(getDescription());
		return result;
	}

	/**
	 * Hash of the text with letter case folded the same way equalsIgnoreCase compares it.
	 */
	private static int caseInsensitiveHash(final String text) {
		int hash = 0;
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(cp));
			i += Character.charCount(cp);
		}
		return hash;
	}
		
	/**
	 * Creates a representation of this entity based on the values inside the details map.
	 * 
	 * This Method should be overwritten to create a specific representation for each Application.
	 * @return String    Returns the string representation of the PAlarmEntry
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		// Each label comes from the resource bundle, so the output language follows the loaded
		// bundle.
		builder.append(myResourceBundle.getString("PAlarmView.Column.Severity_Text") + ": ");
		builder.append(serverityToString()+"\n");
		builder.append(myResourceBundle.getString("PAlarmView.Column.Time_Text") + ": ");
		if (get(KEY_ACTIVE_TIME) != null) {
			final Calendar cal = (Calendar)get(KEY_ACTIVE_TIME);
			builder.append(PAlarmUtils.localiseTime(cal)+" " + TimeZoneFormatter.formatGMTText(cal));
		}
		if (get(KEY_ACTIVE_TIME_SOURCE) != null) {
			// Only a non-NTP source is marked with the PC-time label; NTP times get no suffix.
			builder.append(((Integer)get(KEY_ACTIVE_TIME_SOURCE)) == TIME_SOURCE_NTP ? "" : " " + myResourceBundle.getString("PAlarmView.TimeStamp_PcTime_Text"));
		}
		builder.append("\n");
		builder.append(myResourceBundle.getString("PAlarmView.Column.Description_Text") + ": ");
		builder.append(get(KEY_DESCRIPTION) != null ? get(KEY_DESCRIPTION) : "");
		builder.append("\n");
		builder.append(myResourceBundle.getString("PAlarmView.Column.Source_Text") + ": ");
		builder.append(get(KEY_SOURCE) != null ? get(KEY_SOURCE) : "");
		builder.append("\n");
		builder.append(myResourceBundle.getString("PAlarmView.Column.Code_Text") + ": ");
		builder.append(get(KEY_CODE) != null ? get(KEY_CODE) : "");
		builder.append("\n");
		builder.append(myResourceBundle.getString("PAlarmView.Column.FaultCode_Text") + ": ");
		builder.append(get(KEY_FAULT_CODE) != null ? get(KEY_FAULT_CODE) : "");
		builder.append("\n");
		builder.append(myResourceBundle.getString("PDefaultAlarmFileWriter.Scope_Text") + ": ");
		builder.append(get(KEY_SCOPE) != null ? get(KEY_SCOPE) : "");
		builder.append("\n");
		builder.append(myResourceBundle.getString("PDefaultAlarmFileWriter.Status_Text") + ": ");
		// Transient takes priority over the active or cleared text. A transient alarm never shows
		// its state.
		if (get(KEY_TRANSIENT) != null && (Boolean)get(KEY_TRANSIENT)) {
			builder.append(myResourceBundle.getString("PAlarmView.Transient_Text"));
		} else {
			if ((Boolean)get(KEY_STATE) != null) {
				builder.append(((Boolean)get(KEY_STATE))?myResourceBundle.getString("Common.Active_Text"):myResourceBundle.getString("PDefaultAlarmFileWriter.Cleared_Text"));
			}
		}
		// The toggling label is appended directly after the status text with no separator.
		if (get(KEY_TOGGLING) != null && (Boolean)get(KEY_TOGGLING)) {
			builder.append(myResourceBundle.getString("PAlarmView.Toggling_Text"));
		}
		builder.append("\n");
		builder.append(myResourceBundle.getString("PAlarmView.Column.ClearTime_Text") + ": ");
		// Unlike the active time above, the clear time is printed without the GMT offset text.
		builder.append((get(KEY_CLEARED_TIME) != null) ? PAlarmUtils.localiseTime((Calendar) get(KEY_CLEARED_TIME)) : ""); 
		if (get(KEY_CLEAR_TIME_SOURCE) != null) {
			builder.append(((Integer)get(KEY_CLEAR_TIME_SOURCE)) == TIME_SOURCE_NTP ? "" : " " + myResourceBundle.getString("PAlarmView.TimeStamp_PcTime_Text"));
		}
		builder.append(subunitNumToString());
		builder.append(additionalInfoToString());
		
		// Printable values follow after the fixed fields, in insertion order, because the map is a
		// LinkedHashMap.
		if (!myPrintableValues.isEmpty()) {
			Iterator<String> iter = myPrintableValues.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				builder.append("\n");
				builder.append(key);
				builder.append(": ");
				builder.append(myPrintableValues.get(key));	
			}
		}
		return builder.toString();
	}
	
	/**
	 * extension point to be overwritten by subclasses
	 * @return Subunit string
	 */
	protected String subunitNumToString() {
		return "";
	}
		
	/**
	 * extension point to be overwritten by subclasses
	 * @return Additional Information
	 */
	
	protected String additionalInfoToString() {
		StringBuilder infos = new StringBuilder();
		String literalValue = getAdditionalInformation();
		// Only the entry stored under KEY_ADDTIONAL_INFORMATION is printed. Other keys added
		// through addAdditionalInfo are not included.
		if (literalValue != null) {
			infos.append("\n").append(myResourceBundle.getString("PAlarmDetailsView.Addtional_Information")).append(": ").append(literalValue);
		}
		return infos.toString();
	}
	
	/**
	 * lists the additional attributes, one per line
	 * @return Additional Attributes
	 */
	protected String additionalAttributeToString() {
		StringBuilder infos = new StringBuilder();
		Map<String, String> attributes = getAdditionalAttributes();
		// The null check matters because setAdditionalAttributes can store null.
		if (attributes != null) {
			for (String key: attributes.keySet()) {
				infos.append("\n").append(key).append(": ").append(attributes.get(key));
			}
		}
		return infos.toString();
	}

	/**
	 * extension point for specific implementations to set a help request id
	 * @param helpRequestId The HelpRequesteId of the Alarm
	 */
	public void setHelpRequestId(String helpRequestId) {
		// Writes to the map directly rather than through put, so exactly one change event fires.
		Object oldValue = getHelpId();
		this.myDetails.put(KEY_HELP_REQ_ID, helpRequestId);
		propertyChanged(KEY_HELP_REQ_ID, helpRequestId, oldValue);
	}
	
	/**
	 * extension point for setting the severity
	 * @param severity The severity of the Alarm
	 */
	public void setSeverity(int severity) {
		Object oldValue = getSeverity();
		// Values outside 0..3 are stored as given. serverityToString then returns "" for them.
		myDetails.put(KEY_SEVERITY, severity);
		propertyChanged(KEY_SEVERITY, severity, oldValue);
	}
	
	/**
	 * set the time when the alarm occured called when raising a new Alarm
	 * @param activeTime
	 */
	public void setTime(Calendar activeTime) {
		Object oldValue = getTime();
		myDetails.put(KEY_ACTIVE_TIME, activeTime);
		propertyChanged(KEY_ACTIVE_TIME, activeTime, oldValue);
	}
	
	/**
	 * set the time when the alarm cleared called when clearing alarm
	 * @param clearTime
	 */
	public void setClearTime(Calendar clearTime) {
		Object oldValue = getClearTime();
		myDetails.put(KEY_CLEARED_TIME, clearTime);
		propertyChanged(KEY_CLEARED_TIME, clearTime, oldValue);
	}
	
	/**
	 * extension point to set the description or message of the alarm
	 * 
	 * @param description to describe the alarm to the user
	 */
	public void setDescription(String description) {
		Object oldValue = getDescription();
		myDetails.put(KEY_DESCRIPTION, description);
		propertyChanged(KEY_DESCRIPTION, description, oldValue);
	}
	
	/**
	 * extension point to set the active state
	 * Synonym for myDetails.put(KEY_STATE, VALUE_STATE_ACTIVE or VALUE_STATE_CLEARED)
	 * 
	 * @param active the state of the alarm
	 */
	public void setStateActive(boolean active) {
		Object oldValue = isActive();
		myDetails.put(KEY_STATE, active ? VALUE_STATE_ACTIVE : VALUE_STATE_CLEARED);
		// The event carries the requested boolean, while the map holds the matching shared Boolean
		// constant.
		propertyChanged(KEY_STATE, active, oldValue);
	}
	
	/**
	 * set the source of the alarm
	 * @param source the source of the alarm to relate the alarm to a site, MRBTS or similar identifier
	 */
	public void setSource(String source) {
		Object oldValue = getSource();
		myDetails.put(KEY_SOURCE, source);
		propertyChanged(KEY_SOURCE, source, oldValue);
	}
	
	/**
	 * set the Alarm Code
	 * @param alarmCode code of the alarm to specify the type of alarm 
	 */
	public void setAlarmCode(long alarmCode) {
		Object oldValue = getAlarmCode();
		myDetails.put(KEY_CODE, alarmCode);
		propertyChanged(KEY_CODE, alarmCode, oldValue);
	}
	
	/**
	 * set the fault code
	 * @param faultCode 
	 */
	public void setFaultCode(long faultCode) {
		Object oldValue = getFaultCode();
		myDetails.put(KEY_FAULT_CODE, faultCode);
		propertyChanged(KEY_FAULT_CODE, faultCode, oldValue);
	}
	
	/**
	 * Setter for the alarm scope.
	 * @param alarmScope
	 */
	public void setAlarmScope(String alarmScope) {
		Object oldValue = getAlarmScope();
		myDetails.put(KEY_SCOPE, alarmScope);
		propertyChanged(KEY_SCOPE, alarmScope, oldValue);
	}
	
	/**
	 * set the application connected with alarm
	 * @param application
	 */
	public void setApplication(Object application) {
		Object oldValue = getApplication();
		myDetails.put(KEY_APPLICATION, application);
		propertyChanged(KEY_APPLICATION, application, oldValue);
	}
	
	
	/**
	 * set the alarm state to active or cleared.
	 * @param active is true when the alarm is still active
	 */
	public void setIsActive(boolean active) {
		Object oldValue = isActive();
		if (active) {
			myDetails.put(KEY_STATE, VALUE_STATE_ACTIVE);
		} else {
			myDetails.put(KEY_STATE, VALUE_STATE_CLEARED);
		}
		propertyChanged(KEY_STATE, active, oldValue);
	}
	
	/**
	 * set the flag to indicate, which source was used for alarm timing
	 * @param source either {@link PAlarmEntry.TIME_SOURCE_PC} or {@link PAlarmEntry.TIME_SOURCE_NTP}
	 */
	public void setTimingSource(int source) {
		Object oldValue = getTimingSource();
		myDetails.put(KEY_ACTIVE_TIME_SOURCE, source);
		propertyChanged(KEY_ACTIVE_TIME_SOURCE, source, oldValue);
	}
	
	/**
	 * set the flag to indicate, which source was used for alarm timing
	 * @param source either {@link PAlarmEntry.TIME_SOURCE_PC} or {@link PAlarmEntry.TIME_SOURCE_NTP}
	 */
	public void setClearTimingSource(int source) {
		Object oldValue = getClearTimingSource();
		myDetails.put(KEY_CLEAR_TIME_SOURCE, source);
		propertyChanged(KEY_CLEAR_TIME_SOURCE, source, oldValue);
	}
	
	/**
	 * set a additional information string
	 * @param info
	 */
	public void setAdditionalInformation(String info) {
		addAdditionalInfo(KEY_ADDTIONAL_INFORMATION, info);
	}
	
	/**
	 * add additional information
	 * 
	 * @param key
	 * @param value
	 */
	public void addAdditionalInfo(String key, String value) {
		// Snapshots the map before the change so listeners can compare old and new contents. The
		// new value passed is the live map itself, not a copy.
		Map<String, String> oldValue = new LinkedHashMap<String, String>();
		oldValue.putAll(myAdditionalInformation);
		myAdditionalInformation.put(key, value);
		// The event is always keyed KEY_ADDTIONAL_INFORMATION, whatever key was changed.
		propertyChanged(KEY_ADDTIONAL_INFORMATION, myAdditionalInformation, oldValue);
	}
	
	/**
	 * check additional information
	 * @return TRUE if information is stored
	 */
	public boolean hasAdditionalInfo() {
		return !myAdditionalInformation.isEmpty();
	}

	/**
	 * gets additional information
	 * 
	 * @return String with additional information
	 */
	public String getAdditionalInformation() {
		return getAdditionalInfo(KEY_ADDTIONAL_INFORMATION);
	}
	
	public String getAdditionalInformationPrintValue() {
		return getAdditionalInformation();
	}
	
	/**
	 * Get the additional information for the defined key
	 * 
	 * @param key
	 * @return String with additional information
	 */
	public String getAdditionalInfo(String key) {
		return myAdditionalInformation.get(key);
	}
	
	/**
	 * @return additional attributes
	 */
	public Map<String, String> getAdditionalAttributes() {
		return myAdditionalAttributes;
	}
	
	/**
	 * @param additionalAttributes
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void setAdditionalAttributes(Map additionalAttributes) {
		// Replaces the map by reference, so later changes the caller makes are visible here.
		// Passing null makes hasAdditionalAttributes throw a NullPointerException.
		this.myAdditionalAttributes = additionalAttributes;
	}

	public boolean hasAdditionalAttributes() {
		return !myAdditionalAttributes.isEmpty();
	}

	public void addPrintableValue(String key, String value) {
		myPrintableValues.put(key, value);
		// Fires with a null old value even when the key already held a value.
		propertyChanged(key, value, null);
	}
	
	public void addSpecificAction(Action action) {
		// Ignores a duplicate, as decided by Action.equals, so each action appears in the list at
		// most once.
		if (!myCustomizedActions.contains(action)) {
			myCustomizedActions.add(action);
		}
	}
	
	public List<Action> getSpecificActions() {
		return myCustomizedActions;
	}
	
	/**
	 * get severity as String
	 * @return severity as string
	 */
	public String serverityToString() {
		String severityString = "";
		// Uses getSeverity, so a missing severity falls back to critical.
		switch (getSeverity()) {
			case 0:
				severityString = myResourceBundle.getString("Common.WarningError_Text");
				break;
			case 1:
				severityString = myResourceBundle.getString("Common.MinorError_Text");
				break;
			case 2:
				severityString = myResourceBundle.getString("Common.MajorError_Text");
				break;
			case 3:
				severityString = myResourceBundle.getString("Common.CriticalError_Text");
				break;
		}
		return severityString;
	}
	
	/**
	 * Has to be called by overwritten setter that change the internals that are also
	 * shown in the UI.
	 * Will call all registered {@link PropertyChangeListener} to fire a UI update.
	 * @param key
	 * @param newValue
	 * @param oldValue
	 */
	protected void propertyChanged(String key, Object newValue, Object oldValue) {
		// Listeners are called in HashSet order, which is unspecified. The set is not
		// synchronized, and a listener that adds or removes a listener during the loop causes a
		// ConcurrentModificationException.
		for (PropertyChangeListener listener : myListeners) {
			listener.propertyChange(new PropertyChangeEvent(this, key, oldValue, newValue));
		}
	}

	public boolean isHiddenByFilter() {
		return myInlineFilterActive;
	}
	
	/**
	 * Returns the value it was given, so the call can be used inside an expression.
	 */
	public boolean setIsHiddenByFilter(final boolean value) {
		myInlineFilterActive = value;
		return value;
	}


	public HashMap<String, String> getAlarmInfoMap(){
		// The keys are localized labels. Two labels that resolve to the same text would overwrite
		// each other.
		HashMap<String, String> alarMap = new HashMap<String, String>();
		alarMap.put(myResourceBundle.getString("PAlarmView.Column.Severity_Text"), serverityToString());
		alarMap.put(myResourceBundle.getString("PDefaultAlarmFileWriter.Time_Text"), AlarmTextFormatter.formatAlarmTimeStamp(this));
		alarMap.put(myResourceBundle.getString("PAlarmView.Column.Description_Text"), getDescription());
		alarMap.put(myResourceBundle.getString("PDefaultAlarmFileWriter.Source_Text"), getSource());
		alarMap.put(myResourceBundle.getString("PDefaultAlarmFileWriter.Status_Text"), AlarmTextFormatter.formatAlarmState(this));
		alarMap.put(myResourceBundle.getString("PDefaultAlarmFileWriter.ClearTime_Text"), AlarmTextFormatter.formatAlarmClearTime(this));
		// getAlarmScope never returns null, so the null check here always takes the first branch.
		alarMap.put(myResourceBundle.getString("PAlarmDetailsView.Addtional_Information"), getAlarmCode()+" "+(getAlarmScope()!=null?getAlarmScope():""));
	
		return alarMap;
	
	}
}
