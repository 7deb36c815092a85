package com.nokia.em.poseidon.services.alarmsview;

/**
 * Which alarms the alarm view hides. A flag set to <code>true</code> hides the alarms it names;
 * cleared alarms are the alarm history.
 */
public class PFilteringCriteria {

  /**
   * These flags are package-private and are set directly by classes in this package. Only the
   * getters are public.
   */
  boolean myFilterCriticalAlarms;
  boolean myFilterMajorAlarms;
  boolean myFilterMinorAlarms;
  boolean myFilterWarningAlarms;
  boolean myFilterClearedAlarms;
  /** Alarms marked hidden by the table's in-line filter are hidden. */
  boolean myInlineFilterActive;

  public boolean isCriticalAlarmsFiltered() {
    return myFilterCriticalAlarms;
  }

  public boolean isMajorAlarmsFiltered() {
    return myFilterMajorAlarms;
  }

  public boolean isMinorAlarmsFiltered() {
    return myFilterMinorAlarms;
  }

  public boolean isWarningsFiltered() {
    return myFilterWarningAlarms;
  }

  /**
   * @return <code>true</code> when cleared alarms are hidden
   */
  public boolean isAlarmHistoryFiltered() {
    return myFilterClearedAlarms;
  }

  /**
   * @return <code>true</code> when any flag hides alarms
   */
  public boolean isSomethingFiltered() {
    // The in-line filter counts as filtering here, although it has no getter of its own.
    return myFilterCriticalAlarms || myFilterMajorAlarms || myFilterMinorAlarms || myFilterWarningAlarms
        || myFilterClearedAlarms || myInlineFilterActive;
  }

  /**
   * The copy is independent: changing it does not change this object.
   */
  public PFilteringCriteria getCopy() {
    PFilteringCriteria copy = new PFilteringCriteria();
    copy.setFrom(this);
    return copy;
  }

  /**
   * Copy all flags from other criteria.
   *
   * @param criteria criteria to copy
   */
  public void setFrom(PFilteringCriteria criteria) {
    // Every flag must be copied here. A new flag also belongs in isSomethingFiltered. A null
    // criteria throws NullPointerException.
    myFilterCriticalAlarms = criteria.myFilterCriticalAlarms;
    myFilterMajorAlarms = criteria.myFilterMajorAlarms;
    myFilterMinorAlarms = criteria.myFilterMinorAlarms;
    myFilterWarningAlarms = criteria.myFilterWarningAlarms;
    myFilterClearedAlarms = criteria.myFilterClearedAlarms;
    myInlineFilterActive = criteria.myInlineFilterActive;
  }
}
