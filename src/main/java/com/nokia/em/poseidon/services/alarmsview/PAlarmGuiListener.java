package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;

/**
 * Listener for the events of the alarm view, added with
 * {@link PAlarmViewService#addAlarmListener(PAlarmGuiListener)}.
 */
public interface PAlarmGuiListener {

  /**
   * An alarm was selected in the alarm view.
   *
   * @param alarm the selected alarm
   */
  void alarmSelectedNotify(PAlarmEntry alarm);

  /**
   * An alarm was deselected in the alarm view.
   *
   * @param alarm the deselected alarm
   */
  void alarmDeselectedNotify(PAlarmEntry alarm);

  /**
   * Showing of cleared alarms (history) was switched on or off.
   *
   * @param show <code>true</code> when cleared alarms are shown
   */
  void showAlarmHistory(boolean show);

  /**
   * The user asked to go to the source of the alarm.
   *
   * @param alarm the alarm whose source should be shown
   */
  void switchAndHighlightSource(PAlarmEntry alarm);

  /**
   * The filtering criteria of the alarm view changed.
   *
   * @param criteria the new criteria
   */
  void filteringCriteriaChangedNofity(PFilteringCriteria criteria);
}
