package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.services.alarms.PAlarmChangeListener;

import java.text.DateFormat;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Service to allow launching of Alarms Viewer
 *
 */
public interface PAlarmViewService extends PAlarmChangeListener {

  /**
   * Get component containing alarm list.
   *
   * @return <code>PAlarmView</code> component to show.
   */
  PAlarmView getAlarmView();

  /**
   * Allow or Disallow in-line filtering in alarm table.
   *
   * @param inlineFiltering if <code>true</code> in-line filtering is activated. If <code>false</code> in-line filtering is not active.
   */
  void setAlarmsTableInlineFiltering(boolean inlineFiltering);

  /**
   * Replace the default Alarm Details View with a custom one
   *
   * @param owner owner of the call
   * @param detailsView a custom alarm details view
   */
  void setDetailsView(Object owner, PAlarmDetailsView detailsView);

  /**
   * Retrieve the active alarm details view.
   *
   * @return The active alarm details view.
   */
  PAlarmDetailsView getDetailsView();

  /**
   * Add <code>PAlarmGuiListener</code> to listen for alarm events.
   *
   * @param alarmListener to add as listener
   */
  void addAlarmListener(PAlarmGuiListener alarmListener);

  /**
   * Remove <code>PAlarmGuiListener</code> from listen for alarm events.
   *
   * @param alarmListener to remove as listener
   */
  void removeAlarmListener(PAlarmGuiListener alarmListener);

  /**
   * get the date format of the alarm view
   *
   * @return <code>DateFormat</code> dataformat used by the alarm list
   */
  DateFormat getAlarmDateFormat();

  /**
   * Show critical alarms
   *
   * @param show flag
   */
  void showCriticalAlarms(boolean show);

  /**
   * Show major alarms
   *
   * @param show flag
   */
  void showMajorAlarms(boolean show);

  /**
   * Show minor alarms
   *
   * @param show flag
   */
  void showMinorAlarms(boolean show);

  /**
   * Show warnings
   *
   * @param show flag
   */
  void showWarnings(boolean show);

  /**
   * Show history
   *
   * @param show flag
   */
  void showHistory(boolean show);

  /**
   * Print the current alarms shown in the table.
   */
  void printAlarms();

  /**
   * Save the current alarms shown in the table.
   */
  void saveAlarms();

  /**
   * Allows access to current filtering criteria.
   *
   * @return A <code>PFilteringCriteria</code> describing the current filters on the active alarms.
   */
  PFilteringCriteria getFilteringCriteria();

  /**
   * set the date format of the alarm view
   *
   * @param format <code>DateFormat</code>
   */
  void setDateFormat(DateFormat format);

  /**
   * This method forwards the set component into alarm filter component in alarm view.
   *
   * @param component JComponent to add into alarm viewer's filter area.
   */
  void addComponentToHeader(JComponent component);

  /**
   * This method removes the set component from alarm filter component in alarm view.
   *
   * @param component JComponent to remove from alarm viewer's filter area.
   */
  void removeComponentFromHeader(JComponent component);

  /**
   * Remove all existing components from alarm filter panel.
   */
  void removeComponentsFromHeader();

  /**
   * Method that enables/disables "Source" button on details view.
   *
   * @param enable if <code>true</code> Source button will be enabled view, if <code>false</code> button will be disabled on details panel.
   */
  void setShowSourceEnabled(boolean enable);

  /**
   * Method that shows/hides "Source" button on details view.
   *
   * @param show if <code>true</code> Source button will be shown on Detail's view, if <code>false</code> button will not be shown on details panel.
   */

  void setShowSourceVisible(boolean show);

  /**
   * Sets default saving path to specified value.
   *
   * @param savePath String representing default saving path for alarms viewer.
   */
  void setDefaultSavingPath(String savePath);

  /**
   * Enable or disable alarm view components.
   *
   * @param enable if <code>true</code> enables components, if <code>false</code> disables components.
   */
  void enableAlarmView(boolean enable);

  /**
   * Clear alarm table selection.
   */
  void clearAlarmSelection();

  /**
   * Set site name for which alarms will be displayed.
   *
   * @param siteName String with site name.
   */
  void setSiteName(String siteName);

  /**
   * Set <code>Icon</code> to be used in new alarm indicator.
   *
   * @param iconIndicator icon indicator for proper indication of current alarms state.
   */
  void setViewIcon(Icon iconIndicator);
}
