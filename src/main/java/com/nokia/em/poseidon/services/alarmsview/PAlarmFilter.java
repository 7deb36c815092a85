package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Class that knows and can tell which alarms should be shown to user.
 */
public class PAlarmFilter {

  /**
   * This should store all the alarms that are for current site
   */
  private List<PAlarmEntry> myCurrentAlarms = new CopyOnWriteArrayList<PAlarmEntry>();

  /**
   * current filtering settings.
   */
  private PFilteringCriteria myFilteringCriteria = new PFilteringCriteria();

  /**
   * Add a new alarm to the model.
   *
   * @param alarm <code>PAlarmEntry</code> alarm to add to model
   */
  protected void addAlarm(PAlarmEntry alarm) {

    // add the alarm to the list
    if (null != alarm && !myCurrentAlarms.contains(alarm)) {
      myCurrentAlarms.add(alarm);
    }

  }

  /**
   * Set alarm current alarm model with specified list of alarms. If list is null, no action is taken.
   *
   * @param alarms list with alarm objects to set.
   */
  protected void setAlarms(List<PAlarmEntry> alarms) {
    if (null != alarms) {
      // This replaces the list with a new copy-on-write list, so concurrent iteration stays
      // protected after this call. Null keeps the current list.
      myCurrentAlarms = new CopyOnWriteArrayList<PAlarmEntry>(alarms);
    }
  }

  /**
   * This method adds additional alarms to model. Those alarms will be added if not already in model.
   *
   * @param alarms should contains unique alarms.
   */
  protected void addAlarms(List<PAlarmEntry> alarms) {
    if (null != alarms) {
      // A snapshot of the list is iterated, so the caller's list is not walked while alarms are
      // added. Duplicates and nulls are skipped by addAlarm.
      List<PAlarmEntry> copyList = new ArrayList<PAlarmEntry>(alarms);
      for (PAlarmEntry alarm : copyList) {
        addAlarm(alarm);
      }
    }
  }

  /**
   * Clear the model.
   */
  protected void clearModel() {
    myCurrentAlarms.clear();
  }

  /**
   * Get current alarms after applying given criteria.
   *
   * @param criteria criteria to apply when selecting alarms to return.
   * @return list with <code>PAlarmEntry</code> alarms.
   */

  protected List<PAlarmEntry> getAlarms(PFilteringCriteria criteria) {
    // The given criteria are copied into the stored criteria, so they stay in effect for later
    // calls to getAlarms().
    setFilteringCriteria(criteria);
    return getAlarms();
  }

  /**
   * Get current alarms after applying criteria.
   *
   * @return list with <code>PAlarmEntry</code> alarms.
   */
  protected List<PAlarmEntry> getAlarms() {

    // Filtering works on a copy, so removals never touch the model list and the caller gets its
    // own list.
    List<PAlarmEntry> alarmsAfterFiltering = new ArrayList<PAlarmEntry>(myCurrentAlarms);
    // The lock is on the criteria instance, which is never reassigned (setFrom copies into it), so
    // every holder uses the same monitor.
    synchronized (myFilteringCriteria) {
      // check whether we need to remove anything from the list, remove from the list
      if (myFilteringCriteria.isSomethingFiltered() && 0 != myCurrentAlarms.size()) {
        // remove alarms that are filtered out by the criteria.
        Iterator<PAlarmEntry> iter = alarmsAfterFiltering.iterator();

        while (iter.hasNext()) {
          PAlarmEntry entry = iter.next();
          if (checkEntryFiltering(entry)) {
            iter.remove();
          }

        }
      }
    }
    return alarmsAfterFiltering;
  }

  /**
   * Helper method to check whether the entry matches current filtering criteria.
   *
   * @param entry to check
   * @return <code>true</code> is entry satisfies filter criteria (shall not be visible), otherwise <code>false</code>
   */
  protected boolean checkEntryFiltering(PAlarmEntry entry) {
    // An entry is hidden if any one rule matches: cleared, inline-hidden, or its severity's flag.
    // Unknown severities are hidden only by the first two rules.
    boolean filteringCriteriaMatch = false;
    int severity = entry.getSeverity();

    // cleared
    if (myFilteringCriteria.myFilterClearedAlarms && !entry.isActive()) {
      filteringCriteriaMatch = true;
    }

    // inline
    if (myFilteringCriteria.myInlineFilterActive) {
      if (entry.isHiddenByFilter()) {
        filteringCriteriaMatch = true;
      }

    }

    // in order to filter out the alarm type we have to know the severity of the alarm
    switch (severity) {
      case 0:
        // warnings
        if (myFilteringCriteria.myFilterWarningAlarms) {
          filteringCriteriaMatch = true;

        }
        break;

      case 1:
        // minor
        if (myFilteringCriteria.myFilterMinorAlarms) {
          filteringCriteriaMatch = true;
        }
        break;

      case 2:
        // major
        if (myFilteringCriteria.myFilterMajorAlarms) {
          filteringCriteriaMatch = true;
        }
        break;

      case 3:
        // critical
        if (myFilteringCriteria.myFilterCriticalAlarms) {
          filteringCriteriaMatch = true;
        }
        break;

      default:
        break;
    }

    return filteringCriteriaMatch;
  }

  /**
   * Method for checking whether there are some run-time alarms visible when current filtering criteria is applied.
   *
   * @param alarmsList list with alarms that are to be filtered by cuttent filtering criteria
   * @return <code>true</code> if at least one alarm IS NOT filtered and shall be visible, otherwise <code>false</code> (all alarms are filtered out by
   *         criteria).
   */
  protected boolean checkAlarmsShowing(List<PAlarmEntry> alarmsList) {
    boolean showAtLeastOneAlarm = false;
    synchronized (myFilteringCriteria) {
      if (null != alarmsList) {
        // We can go through all alarms only if FC is set, otherwise leave it.
        if (myFilteringCriteria.isSomethingFiltered()) {
          Iterator<PAlarmEntry> iter = alarmsList.iterator();
          while (iter.hasNext()) {
            PAlarmEntry entry = iter.next();
            if (!checkEntryFiltering(entry)) {
              showAtLeastOneAlarm = true;
              break; // Exit as soon as possible.
            }
          }
        } else { // Nothing is filtered out
          showAtLeastOneAlarm = true;
        }
      } // else leave <b>false</b>.
    }
    return showAtLeastOneAlarm;
  }

  /**
   * Set <code>PFilteringCriteria</code> for filter
   *
   * @param criteria to set
   */
  protected void setFilteringCriteria(PFilteringCriteria criteria) {
    synchronized (myFilteringCriteria) {
      myFilteringCriteria.setFrom(criteria);
    }
  }

  /**
   * Method that can be used to obtain currently set filtering criteria.
   *
   * @return <code>PFilteringCriteria</code> instance that represents a copy of current internal filtering criteria.
   */
  protected PFilteringCriteria getFilteringCriteria() {
    // A copy is returned, so callers cannot change the live criteria without going through
    // setFilteringCriteria.
    return myFilteringCriteria.getCopy();
  }
}
