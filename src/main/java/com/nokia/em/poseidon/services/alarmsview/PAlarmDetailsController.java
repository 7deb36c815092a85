package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages alarm details views for each application. The map key is the application that created
 * the alarm, and the null key holds the initial default view.
 */
public class PAlarmDetailsController extends ControllerBase implements PAlarmGuiListener {

    private PAlarmController myMainControl;

    private PAlarmDetailsView myDetailsView;
    private PAlarmDetailsView myDefaultDetailsView;
    private Map<Object, PAlarmDetailsView> myApplicationDetailViews;

    public PAlarmDetailsController(PAlarmController control) {
        myApplicationDetailViews = new HashMap<Object, PAlarmDetailsView>();
        myMainControl = control;
        // use default view
        myDetailsView = new PAlarmDetailsView(this);
        myDefaultDetailsView = myDetailsView;
        // store detail view
        myApplicationDetailViews.put(null, myDetailsView);
        myDetailsView.setParentController(this);
        // The controller registers itself as a listener, so the main controller must already have
        // its listener set.
        myMainControl.addAlarmListener(this);
    }

    public void destroy() {
        myMainControl.removeAlarmListener( this );
        myApplicationDetailViews.clear();
        // After destroy, any call that uses the map or the current view throws a
        // NullPointerException.
        myApplicationDetailViews = null;
        myDetailsView = null;
        super.destroy();
    }

    /**
     * {@inheritDoc}
     */
    public void alarmSelectedNotify(PAlarmEntry alarm) {
        changeAlarmDetailsView(alarm);
        setAlarmEntry(alarm);
    }

    /** {@inheritDoc} */
    public void alarmDeselectedNotify(PAlarmEntry alarm) {
        changeAlarmDetailsView(null);
        setAlarmEntry(null);
    }

    /**
     * Changes alarm details view depending on alarm entry.
     * Checks which application created the alarm and then grabs the corresponding details view.
     * If no view was registred by that application or alarm is null - default application view
     * is set to current view.
     * @param alarm
     *            PAlarmEntry
     * @return PAlarmDetailsView  the application's details view, or null if the default view was set
     */
    public PAlarmDetailsView changeAlarmDetailsView(PAlarmEntry alarm) {
        PAlarmDetailsView detailsView = null;
        // add details, app ref. null = default view
        Object application = null;
        // A null alarm, or an alarm with no application, falls back to the default view.
        if (null != alarm) {
            application = alarm.getApplication();
        }
        if (application != null) {
        detailsView = myApplicationDetailViews.get(application);
        }
        // set details view. if real view was not found set default
        setDetailsView(detailsView != null ? detailsView : myDefaultDetailsView);
        // The return value is null whenever the default view was used, even though a view was set.
        return detailsView;
    }

    /**
     * Sets application specific details view that is shown in alarm details area.
     * If application is null, the given view becomes the default and current view.
     * @param application
     *            the application
     * @param detailsView
     *            details view for the application
     */
    public void setDetailsView(Object application, PAlarmDetailsView detailsView) {
        // Registering a view for an application also makes it the current view; the default
        // stays for alarms of other applications.
        if (null != application && null != detailsView ) {
            // store details, overwrite if exists
            myApplicationDetailViews.put(application, detailsView);
            setDetailsView(detailsView);
        } else if (application == null) {
            // set default.
            myDefaultDetailsView = detailsView;
            myDetailsView = detailsView;
        }
    }

    /**
     * Removes application specific details view from a map that contains details
     * view.
     * @param app
     */
    public void removeDetailsView(Object app) {
        // If the removed application's view is the current view or the default view, it stays in
        // that role.
        myApplicationDetailViews.remove(app);
    }

    public String getSiteName() {
        // Not used currently
        return null;
    }
    public Object getApplicationRef() {
        // Not used currently
        return null;
    }

    /** {@inheritDoc} */
    public void showAlarmHistory(boolean show) {
        // Not used
    }

    /** {@inheritDoc} */
    public void filteringCriteriaChangedNofity(PFilteringCriteria filter) {
        // Not used currently.
    }

    /** {@inheritDoc} */
    public void switchAndHighlightSource(PAlarmEntry e) {
        // Not handled.
    }

    /**
     * set the Alarm Details view, used by alarm view.
     * @param alarm
     *            for alarm details view
     */
    protected void setAlarmEntry(PAlarmEntry alarm) {
        myDetailsView.refreshView(alarm);
    }

    protected void helpRequested(PAlarmEntry alarm) {
        myMainControl.alarmHelpRequested( alarm );
    }

    protected void setDetailsView( PAlarmDetailsView detailsView ) {
        myDetailsView = detailsView;
        // The view must not be null here. It is re-parented each time it becomes current.
        myDetailsView.setParentController( this );
    }

    protected PAlarmDetailsView getDetailsView() {
        return this.myDetailsView;
    }


    protected DateFormat getAlarmDateFormat() {
        return myMainControl.getAlarmDateFormat();
    }

    protected void alarmSourceRequest(PAlarmEntry alarm) {
        myMainControl.alarmSourceRequest(alarm);
    }

    protected void showSourceButton(boolean show) {
        myDetailsView.setShowSourceVisible(show);
    }

    protected void enableShowSourceButton(boolean enable) {
        myDetailsView.setShowSourceEnabled(enable);
    }

    protected void refreshView(PAlarmEntry alarm) {
        myDetailsView.refreshView( alarm );
    }

    protected boolean isShowSourceVisible() {
        return myDetailsView.isShowSourceVisible();
    }

    protected boolean isShowSourceEnabled() {
        return myDetailsView.isShowSourceEnabled();
    }

    protected void resetViewToDefault() {
        myDetailsView.resetViewToDefault();
    }
}
