/*
 * Ties an alarm list view, an alarm filter and a details controller to the alarm and connection
 * services. start() creates the listener set, the filter, the details controller and the view,
 * registers with the application registry, and then looks up the alarm service and the connection
 * service. Incoming alarm events go into the filter first, and then the view is either fully
 * refreshed or only has its counters updated. Selection, deselection, focus-loss and source
 * requests from the view go out to the registered GUI listeners, and the details controller's
 * current details view is then installed back into the alarm view. Every field except the site
 * name and the saving path is assigned only in start(), which returns early in headless mode and
 * leaves them null.
 */
package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.frameworks.alarm.PAlarmUtils;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;
import com.nokia.em.poseidon.gui.print.PrintDialogFactory;
import com.nokia.em.poseidon.plugin.application.ApplicationGrade;
import com.nokia.em.poseidon.plugin.application.ApplicationRegistry;
import com.nokia.em.poseidon.plugin.registry.PluginRegistryEvent;
import com.nokia.em.poseidon.plugin.registry.PluginRegistryListener;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.alarms.PAlarmService;
import com.nokia.em.poseidon.services.conninfo.BasicConnectionFilter;
import com.nokia.em.poseidon.services.conninfo.ConnectionEvent;
import com.nokia.em.poseidon.services.conninfo.ConnectionInfo;
import com.nokia.em.poseidon.services.conninfo.ConnectionStatus;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.em.poseidon.util.GeneralUtils;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.widgets.text.TimestampFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Serves as the alarm view service, as a service with a start/stop lifecycle, and as a listener on
 * the application registry so it can drop details views of removed applications.
 */
public class PAlarmController extends ControllerBase implements PAlarmViewService, Service, PluginRegistryListener {

    // Component id passed to the print dialog
    private static final String ALARM_COMPONENT = "ALARM_COMPONENT";

    private ResourceBundle myResourceBundle;
    private Logger myLogger;
    private PSettings mySettings;
    private PAlarmService myAlarmService;
    private ConnectionInfo myConnectionInfo;
    private PAlarmFilter myAlarmFilter;
    private PAlarmView myAlarmView;
    private PAlarmDetailsController myDetailsControl;
    /**
     * A set, so adding the same listener twice keeps a single entry. The details controller adds
     * itself here from its constructor.
     */
    private Set<PAlarmGuiListener> myGuiListeners;
    /**
     * Null until setDefaultSavingPath is called, and returned unchanged by getDefaultSavingPath.
     */
    private String myAppSetSavingPath;
    /**
     * When non-null it takes precedence over the connection lookup in getDefaultSiteName.
     */
    private String mySiteName;

    /**
     * Gets the global settings.
     * @return settings
     */
    public PSettings getSettings() {
        return mySettings;
    }

    /**
     * Change filtering criteria.
     * @param newCriteria
     *            filtering criteria
     */
    protected void filteringChangedNotify(PFilteringCriteria newCriteria) {
        // Read before anything else so that the cleared-alarms flag of the current criteria can be
        // compared with the new one below.
        PFilteringCriteria oldCriteria = myAlarmFilter.getFilteringCriteria();
        // assign latest criteria to view
        myAlarmView.refreshView(myAlarmFilter.getAlarms(newCriteria));

        // Keep the filter panel in sync with header-button
        if (oldCriteria.myFilterClearedAlarms != newCriteria.myFilterClearedAlarms) {
            // The flag means cleared alarms are filtered out, so history is shown when it is
            // false. For example, changing the flag from true to false calls
            // showAlarmHistory(true). Nothing is sent when the flag is unchanged.
            showAlarmHistory(!newCriteria.myFilterClearedAlarms);
        }
        // Notify registred listeners
        filteringCriteriaChanged(newCriteria);
    }

    protected String getDefaultSavingPath() {
        return myAppSetSavingPath;
    }

    protected void showAlarmHistory(boolean show) {
        // Every listener is called, including the details controller, whose implementation does
        // nothing.
        for (PAlarmGuiListener myListener : myGuiListeners) {
            myListener.showAlarmHistory(show);
        }
    }

    protected void filteringCriteriaChanged(PFilteringCriteria criteria) {
        for (PAlarmGuiListener myListener : myGuiListeners) {
            myListener.filteringCriteriaChangedNofity(criteria);
        }
    }

    /**
     * Save alarms.
     * @param file
     *            for saving alarms
     */
    protected void saveAlarms(File file) {

        // open the stream for saving
        FileOutputStream outputStream = null;
        try {
            // If the file cannot be opened, the error is logged and nothing is written.
            outputStream = new FileOutputStream(file);
        } catch (Exception ex) {
            myLogger.error(ex);
            return;
        }
        String siteName = getDefaultSiteName();
        // Get the displayed alarms in their sorted order
        List<PAlarmEntry> alarms = myAlarmView.getSortedDisplayedAlarms();
        PDefaultAlarmFileWriter alarmWriter = PDefaultAlarmFileWriter
                .getInstance();

        // The last argument tells the writer that the displayed list is empty, for example when
        // filters hide every alarm.
        alarmWriter.saveAlarmsRequest(outputStream, alarms, siteName,
                                      myAlarmView.getFilteringCriteria(),
                                      alarms.isEmpty());
    }

    /**
     * Method called by alarm view to notify focus loss.
     * @param alarm
     *            lost the focus
     */
    protected void focusLostNotify(PAlarmEntry alarm) {
        // inform all alarm listeners
        for (PAlarmGuiListener listener : myGuiListeners) {
            // The details controller is skipped because its deselect handler switches to the
            // default details view and clears the entry. Skipping it keeps the shown details when
            // focus leaves the table. Explicit deselection through alarmDeselectionNotify does
            // reach it.
            if (!(listener instanceof PAlarmDetailsController)) {
                listener.alarmDeselectedNotify(alarm);
            }
        }
    }

    /**
     * Handle alarm source request.
     * @param alarm
     *            source request for
     */
    protected void alarmSourceRequest(PAlarmEntry alarm) {
        // find source and notify it to highlight
        if (alarm != null) {
            // A null alarm skips the listeners, but focus is still moved to the alarm table.
            for (PAlarmGuiListener myListener : myGuiListeners) {
                myListener.switchAndHighlightSource(alarm);
            }
        }

        // set focus to alarm view
        myAlarmView.requestFocusIntoAlarmTable();
    }

    /**
     * Register alarm selection, set the details view of application as the
     * current one in alarm main view. Then the right details view and additional
     * components of given application are used.
     * Registered listeners will also get notification of selection.
     * @param alarm
     *            selected
     */
    protected void alarmSelectionNotify(PAlarmEntry alarm) {
        // inform all alarm listeners
        for (PAlarmGuiListener myListener : myGuiListeners) {
            // The details controller is one of these listeners. It picks the details view
            // registered for the alarm's application, or the default one, and refreshes it. That
            // is why the view is read from it only after this loop. The alarm must be non-null
            // because put is called on it below.
            myListener.alarmSelectedNotify(alarm);
        }

        // update details
        alarm.put("Selected", true);
        // Reads the view the details controller just selected, so the alarm view shows the details
        // layout for this alarm's application.
        PAlarmDetailsView detailsView = myDetailsControl.getDetailsView();
        myAlarmView.setDetailsView(detailsView);
    }

    /**
     * Registered listeners will also get notification of deselection.
     * @param alarm
     *            deselected
     */
    protected void alarmDeselectionNotify(PAlarmEntry alarm) {
        // inform all alarm listeners
        for (PAlarmGuiListener myListener : myGuiListeners) {
            // The details controller's handler resets it to the default view with no entry, which
            // is what is then installed below.
            myListener.alarmDeselectedNotify(alarm);
        }

        // update details
        alarm.put("Selected", false);
        PAlarmDetailsView detailsView = myDetailsControl.getDetailsView();
        myAlarmView.setDetailsView(detailsView);
    }

    protected void alarmHelpRequested(PAlarmEntry alarm) {
        // Falls back to the view's general help text from the resource bundle when there is no
        // alarm or the alarm has no help id.
        if (alarm != null && alarm.getHelpId() != null) {
            PoseidonRuntime.getRuntime().getService(PHelp.class).
                            showHelp(alarm.getHelpId());
        } else {
            PoseidonRuntime.getRuntime().getService(PHelp.class).
                            showHelp(myResourceBundle
                                     .getString("PAlarmView.ViewContextSensitiveHelp_Text"));
        }
    }

    protected PAlarmDetailsController getDetailsViewController() {
        return myDetailsControl;
    }

    /**
     * Initializes the filter.
     * @param filter
     *            data values used to initialize the filter
     */
    protected void initFilteringCriteria(PFilteringCriteria filter) {
        myAlarmFilter.setFilteringCriteria(filter);
    }

    /**
     * Get default saving site name.
     * @return default saving site name, empty string if not found.
     */
    protected String getDefaultSiteName() {

        // An explicit site name set through setSiteName wins, even if it is the empty string.
        if (mySiteName != null) {
            // return a specific site name instead of looking for it
            return mySiteName;
        }

        if (myConnectionInfo == null) {
            return "";
        }

        // Uses the latest connection event matching CONNECTED status. The site name is that
        // event's network element name, or "" when there is no connection service or no such
        // event.
        ConnectionEvent connEvent = myConnectionInfo.getLatestConnectionEvent(new BasicConnectionFilter(ConnectionStatus.CONNECTED));

        if (connEvent != null) {
            return connEvent.getNetworkElementName();
        } else {
            return "";
        }
    }

    protected List<PAlarmEntry> getAllActiveAlarms() {
        return myAlarmService.getAllActiveAlarms();
    }

    protected List<PAlarmEntry> getAllAlarms() {
        return myAlarmService.getAllAlarms();
    }

    /**
     * Sets the DateFormat used to format dates.
     * @param dateFormat
     */
    public void setDateFormat(DateFormat dateFormat) {
        // Stored through the static PAlarmUtils setter, which getAlarmDateFormat reads back. The
        // view is then told to reformat its dates.
        PAlarmUtils.setDateFormat(dateFormat);
        myAlarmView.updateDateFormat();
    }

    /**
     * Add component to the right side of header.
     * @param component (header component)
     */
    public void addComponentToHeader(JComponent component) {
        myAlarmView.addCustomComponentToHeader(component);
    }

    public void removeComponentFromHeader(JComponent component) {
        myAlarmView.removeCustomComponentFromHeader(component);
    }

    public void removeComponentsFromHeader() {
        myAlarmView.removeAllCustomComponentFromHeader();
    }

    public void setShowSourceEnabled(boolean enable) {
        myDetailsControl.enableShowSourceButton(enable);
    }

    public void setShowSourceVisible(boolean show) {
        myDetailsControl.showSourceButton(show);
    }

    public void setDefaultSavingPath(String path) {
        myAppSetSavingPath = path;
    }

    public void enableAlarmView(boolean enable) {
        myAlarmView.enableActions(enable);
    }

    public PAlarmView getAlarmView() {
        return myAlarmView;
    }

    public void setDetailsView(Object application, PAlarmDetailsView detailsView) {
        myDetailsControl.setDetailsView(application, detailsView);
        // Re-reads the current view, because for a non-null application and view the details
        // controller both stores the new view and makes it current.
        myAlarmView.setDetailsView(myDetailsControl.getDetailsView());
    }

    public PAlarmDetailsView getDetailsView() {
        return myDetailsControl.getDetailsView();
    }

    public void addAlarmListener(PAlarmGuiListener listener) {
        // Null is ignored, so the listener loops never call a null listener.
        if (null != listener) {
            myGuiListeners.add(listener);
        }
    }

    public void removeAlarmListener(PAlarmGuiListener listener) {
        if (null != listener) {
            myGuiListeners.remove(listener);
        }
    }

    public DateFormat getAlarmDateFormat() {
        return PAlarmUtils.getDateFormat();
    }

    public void showCriticalAlarms(boolean show) {
        myAlarmView.showCriticalAlarms(show);
    }

    public void showMajorAlarms(boolean show) {
        myAlarmView.showMajorAlarms(show);
    }

    public void showMinorAlarms(boolean show) {
        myAlarmView.showMinorAlarms(show);
    }

    public void showWarnings(boolean show) {
        myAlarmView.showWarnings(show);
    }

    public void showHistory(boolean show) {
        myAlarmView.showClearedAlarms(show);
    }

    public void saveAlarms() {
        myAlarmView.saveAlarms();
    }

    public void printAlarms() {
        List<PAlarmEntry> alarms = myAlarmView.getSortedDisplayedAlarms();
        String siteName = getDefaultSiteName();
        PDefaultAlarmPrinter myPrinter =
                new PDefaultAlarmPrinter(alarms, siteName,
                                         myAlarmView.getFilteringCriteria(),
                                         alarms.isEmpty());
        // The printer is filled before the dialog opens. The property map asks the dialog for
        // landscape orientation.
        myPrinter.doPrinting();
        Map properties = new HashMap();
        properties.put("orientation", "landscape");
        PrintDialogFactory.showPrintdialog(myPrinter, myResourceBundle
                                           .getString("PAlarmView.PrintDialogTitle_Text"),
                                           ALARM_COMPONENT, properties);
    }

    public PFilteringCriteria getFilteringCriteria() {
        return myAlarmView.getFilteringCriteria();
    }

    public void clearAlarmSelection() {
        myAlarmView.clearAlarmSelection();
    }

    public void setSiteName(String siteName) {
        this.mySiteName = siteName;
    }

    public void setViewIcon( Icon icon ) {
      this.myAlarmView.setAlarmViewIcon(icon);
    }

    /**
     * Adds alarm to the filter and updates the alarm view.
     * @param alarm
     */
    public void alarmReceived(PAlarmEntry alarm) {

        // handle new alarms
        myAlarmFilter.addAlarm(alarm);
        // A false result triggers a full refresh. A true result only updates the active and hidden
        // counters, with the filter's alarm count passed as the hidden figure. The new-alarm
        // notification is shown in both cases.
        if (!myAlarmFilter.checkEntryFiltering(alarm)) {
            myAlarmView.refreshView(myAlarmFilter.getAlarms());
        } else {
            myAlarmView.updateActiveAlarmsText();
            myAlarmView.updateHiddenAlarmsText(myAlarmFilter.getAlarms().size());
        }
        myAlarmView.showNewAlarmNotification();
    }

    public void alarmCleared(PAlarmEntry alarm) {
        // Cleared and removed events do not patch the filter incrementally. They reload the
        // service's full alarm list and refresh the whole view.
        myAlarmFilter.setAlarms(myAlarmService.getAllAlarms());
        myAlarmView.refreshView(myAlarmFilter.getAlarms());
    }

    public void alarmRemoved(PAlarmEntry alarm) {
        myAlarmFilter.setAlarms(myAlarmService.getAllAlarms());
        myAlarmView.refreshView(myAlarmFilter.getAlarms());
    }

    public void alarmsReceived(List<PAlarmEntry> myAlarmEntries) {
        myAlarmFilter.addAlarms(myAlarmEntries);
        // Unlike the single-alarm path, a true result here triggers the full refresh.
        if (myAlarmFilter.checkAlarmsShowing(myAlarmEntries)) {
            myAlarmView.refreshView(myAlarmFilter.getAlarms());
        } else {
            myAlarmView.updateActiveAlarmsText();
            myAlarmView.updateHiddenAlarmsText(myAlarmFilter.getAlarms().size());
        }
        // The notification is shown only when at least one alarm arrived, so an empty batch stays
        // silent.
        if (myAlarmEntries != null && myAlarmEntries.size() > 0) {
            myAlarmView.showNewAlarmNotification();
        }
    }

    public void alarmsCleared(List<PAlarmEntry> myAlarmEntries) {
        myAlarmFilter.setAlarms(myAlarmService.getAllAlarms());
        myAlarmView.refreshView(myAlarmFilter.getAlarms());
    }

    public void alarmsRemoved(List<PAlarmEntry> myAlarmEntries) {
        myAlarmFilter.setAlarms(myAlarmService.getAllAlarms());
        myAlarmView.refreshView(myAlarmFilter.getAlarms());
    }

    public void start() {
        // In headless mode no field is initialised, so stop() checks the same condition.
        if( GeneralUtils.isHeadlessMode() ) {
            return;
        }

        myGuiListeners = Collections.synchronizedSet(new HashSet<PAlarmGuiListener>());
        myAlarmFilter = new PAlarmFilter();
        myResourceBundle = I18n.getI18n().getBundle(getClass());
        mySettings = PSettings.getInstance();
        myLogger = Logger.getLogger(getClass());

        // Installs the long timestamp formatter as the default until setDateFormat replaces it.
        PAlarmUtils.setDateFormat(TimestampFormatter.getLongFormatter());

        // Built before the view. Its constructor creates the default details view and registers
        // itself as a GUI listener.
        myDetailsControl = new PAlarmDetailsController(this);
        myAlarmView = new PAlarmView(this);
        // listen to application registry changes to get removed applications
        PoseidonRuntime.getRuntime().getRegistry(ApplicationRegistry.class).addRegistryListener(this);

        myLogger.debug("Alarm Service up and running");
        // The services are looked up after the view exists. Until then myAlarmService and
        // myConnectionInfo are null, and getDefaultSiteName returns "" while no connection service
        // is set.
        myAlarmService = PoseidonRuntime.getRuntime().getService(PAlarmService.class);
        myConnectionInfo = PoseidonRuntime.getRuntime().getService(ConnectionInfo.class);
    }

    public void stop() {
        if( GeneralUtils.isHeadlessMode() ) {
            return;
        }

        // The registry listener is removed and all GUI listeners are dropped, including the
        // details controller. The other fields keep their values.
        PoseidonRuntime.getRuntime().getRegistry(ApplicationRegistry.class).removeRegistryListener(this);
        myGuiListeners.clear();
    }

    /**
     * Additions need no handling, since details views are registered by applications through
     * setDetailsView.
     */
    public void itemAdded(PluginRegistryEvent event) {
    }

    /**
     * Notify details controller about application unregistering.
     * Remove Details view belonging to unregistered application
     * while master applications are still registered.
     */
    public void itemRemoved(PluginRegistryEvent event) {
        // The unregistered plugin's details view is removed only while at least one MASTER
        // application is still registered. The braceless if governs only the next statement.
        if (PoseidonRuntime.getRuntime().getRegistry(ApplicationRegistry.class).
            getApplications(ApplicationGrade.MASTER).size() != 0)
        myDetailsControl.removeDetailsView(event.getPlugin());
    }

    public void setAlarmsTableInlineFiltering(boolean isInlineFilteringShown) {
        // Passing false does nothing, so this method can only turn inline filtering on.
        if (isInlineFilteringShown) {
            myAlarmView.setAlarmsTableFiltering();
        }
    }

}
