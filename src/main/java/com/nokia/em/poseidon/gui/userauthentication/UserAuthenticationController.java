package com.nokia.em.poseidon.gui.userauthentication;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;
import com.nokia.em.poseidon.frameworks.mvc.View;
import com.nokia.em.poseidon.gui.common.CloseConfirmationMessage;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.em.poseidon.services.userauthentication.UserAuthenticationListener;
import com.nokia.em.poseidon.services.userauthentication.UserAuthenticationService;
import com.nokia.em.poseidon.services.userauthentication.event.AddListenerEvent;
import com.nokia.em.poseidon.services.userauthentication.event.CurrentStateEvent;
import com.nokia.em.poseidon.services.userauthentication.event.GetCurrentStateEvent;
import com.nokia.em.poseidon.services.userauthentication.event.PollingRequestEvent;
import com.nokia.em.poseidon.services.userauthentication.event.RemoveListenerEvent;
import com.nokia.em.poseidon.services.userauthentication.event.SendRequestEvent;
import com.nokia.em.poseidon.services.userauthentication.event.StatusEvent;
import com.nokia.em.poseidon.util.PSettings;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Main controller for user authentication services. Implements UserAuthenticationListener in order
 * to interpret events from user authentication service and to relay those events to view.
 *
 */
public class UserAuthenticationController extends ControllerBase implements UserAuthenticationListener,
        ActionListener {

    /** PHelp service for providing help dialog */
    private PHelp myHelpService;

    /** User authentication service instance*/
    private UserAuthenticationService myService;

    /** Validator used for validating user name and password */
    private UserAuthenticationValidator myValidator;

    /** Controller's timeout time */
    private int myTimeout = 300;

    /** Information whether timeout confirmation message is displayed */
    private boolean myTimeoutMessageIsShown = true;

    /** The timer update frequency in milliseconds */
    protected static final int TIMER_UPDATE_INTERVAL = 1000;

    /** Timer keeping track of time spent on user authentication */
    protected Timer myTimer;

    /** Counter used for counting timer ticks */
    protected int myCounter;

    /** logger */
    protected Logger myLogger;

    /** Property storing the time stamp when user authentication operation was started. */
    private static final String START_TIME = "start_time";

    /** Timestamp for undefined start time.*/
    private static final long UNDEFINED_START_TIME = -1;

    /** CloseConfirmationMessage instance for showing close confirmation message */
    private CloseConfirmationMessage myCloseMsg = PoseidonRuntime.getRuntime()
            .getObject(CloseConfirmationMessage.class);

    /** Instance of UserAuthenticationPollingHandler */
    private UserAuthenticationPollingHandler myPollingHandler;

    /**
     * Constructor.
     */
    public UserAuthenticationController() {
        myValidator = new UserAuthenticationValidator();
        myService = PoseidonRuntime.getRuntime().getService(UserAuthenticationService.class);

        // The controller registers itself as a listener before any view exists, so early events
        // may be relayed while isViewValid() is still false.
        myService.processEvent(new AddListenerEvent(this, this));
        // The timer fires once per second and each tick adds one to myCounter, so myTimeout is
        // measured in ticks, which equal seconds.
        myTimer = new Timer(TIMER_UPDATE_INTERVAL, this);

        // Polling starts only when the runtime property is a Boolean set to true; a missing or
        // non-Boolean value leaves myPollingHandler null.
        Object showTimeChange = PoseidonRuntime.getRuntime().getRuntimeProperty("show_time_change");
        if (showTimeChange instanceof Boolean) {
            if ((Boolean) showTimeChange) {
                myPollingHandler = new UserAuthenticationPollingHandler(this);
                myPollingHandler.start();
            }
        }

        myLogger = Logger.getLogger(this.getClass());
    }

    /** {@inheritDoc} */
    @Override
    public void setView(View view) {
        super.setView(view);
        // The current state is requested once a view is set, so a send that is already running is
        // shown with its elapsed time.
        myService.processEvent(new GetCurrentStateEvent(this));
    }

    /**
     * Enables timeout notification message.
     * @param value - boolean value for showing timeout message box.
     */
    public void enableTimeoutNotification(boolean value) {
        myTimeoutMessageIsShown = value;
    }

    /**
     * Sets the timeout time in seconds.
     * @param time    Timeout time in seconds
     */
    public void setTimeoutTime(int time) {
        myTimeout = time;
    }

    /**
     * Sets a validator that is used for validation of user authentication.
     * @param validator    Validator
     */
    public void setValidator(UserAuthenticationValidator validator) {
        myValidator = validator;
    }

    /**
     * Sets a custom Balloon message factory that will be used when balloons are shown.
     * @param factory    custom Balloon message factory used
     */
    public void setMessagefactory(UserAuthenticationMessageFactory factory) {
        // The factory is passed on only if the view is already set; if it is called before
        // setView, the factory is dropped.
        if (isViewValid()) {
            ((UserAuthenticationView) getView()).setMessageFactory(factory);
        }
    }

    /** {@inheritDoc}*/
    @Override
    public void destroy() {
        // Teardown runs only if the view agrees to close; a refused confirmation leaves the timer,
        // polling and listener running.
        if (isViewValid() && ((UserAuthenticationView) getView()).confirmClose()) {
                myTimer.stop();

                if (myPollingHandler != null) {
                    myPollingHandler.stop();
                }

                // The listener is removed before the base destroy, so no further service events
                // are relayed to the closing view.
                myService.processEvent(new RemoveListenerEvent(this, this));
                super.destroy();
        }
    }

    /**
     * Sends request for user authentication service.
     * @param userName                  Username
     * @param password                  Password
     */
    public void sendRequest(String userName, char[] password) {
        myService.processEvent(new SendRequestEvent(this, userName, password));
    }

    /**
     * Validates the user name, password and confirm password.
     * @param userName        User name to validate
     * @param password        Password to validate
     * @param confirmPassword Confirmed password to validate
     * @return                Validation result
     */
    public UserAuthenticationValidationResult validate(String userName, char[] password, char[] confirmPassword) {
        return myValidator.validate(userName, password, confirmPassword);
    }

    /**
     * Validates the user name, password and confirm password.
     * @param userName        User name to validate
     * @param password        Password to validate
     * @param confirmPassword Confirmed password to validate
     * @param passwordMinLen  Minimum password length
     * @param nonAlphaNumber  No. of non alpha numeric characters in password
     * @return                Validation result
     */
    public UserAuthenticationValidationResult validate(String userName, char[] password, char[] confirmPassword,
                                                       int passwordMinLen, int nonAlphaNumber) {
        return myValidator.validate(userName, password, confirmPassword, passwordMinLen, nonAlphaNumber);
    }

    /**
     * Show help.
     * @param window Window which owns the help
     * @param helpID Help identifier
     */
    public void showHelpRequest(Window window, String helpID) {
        if (myHelpService == null) {
            myHelpService = PoseidonRuntime.getRuntime().getService(PHelp.class);
        }

        if (myHelpService != null) {
            myHelpService.showHelp(window, helpID);
        }
    }

    // Helper methods.

    /**
     * @return return true if view is instance of UserAuthenticationView, otherwise false.
     */
    protected boolean isViewValid() {
        // Both a missing view and a view of another type count as invalid, which turns every view
        // update into a no-op.
        return getView() instanceof UserAuthenticationView ? true : false;
    }

    /**
     * Handle event when progress is stopped.
     */
    private void handleProgressStopped() {
        // The start time is reset to -1, so a later CurrentStateEvent will not restore a stale
        // elapsed time.
        PSettings.getInstance().set(START_TIME, UNDEFINED_START_TIME);

        if (isViewValid()) {
            ((UserAuthenticationView) getView()).updateElapsedTime(0);
        }

        myCounter = 0;
        myTimer.stop();

        if (myCloseMsg != null) {
            myCloseMsg.operationFinished(null);
        }
    }

    /**
     * Safe conversion from long to int
     * @param l long to convert
     * @return int
     */
    private int safeLongToInt(long l) {
        // The value is clamped to the int range; for example 3000000000 becomes 2147483647 instead
        // of wrapping to a negative number.
        return (int) Math.max(Math.min(Integer.MAX_VALUE, l), Integer.MIN_VALUE);
    }

    // UserAuthenticationListener interface implementation

    /** {@inheritDoc}*/
    public void processEvent(final EventObject event) {
        myLogger.debug("Received event: " + event);

        // Events may arrive on a service thread; all state changes and view updates are moved to
        // the Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (event instanceof StatusEvent) {
                    switch (((StatusEvent) event).getStatus()) {

                    // Start timer if user authentication operation is started
                    case SENDING_IN_PROGRESS:
                        // The start time is stored in PSettings so a later controller can work out
                        // the elapsed time from a CurrentStateEvent.
                        PSettings.getInstance().set(START_TIME, System.currentTimeMillis());
                        myCounter = 0;
                        myTimer.restart();
                        break;
                    case SENDING_FAILED:
                    case SENDING_NOT_SUPPORTED:
                        handleProgressStopped();
                        break;
                    case SENDING_FINISHED:
                        handleProgressStopped();
                        break;
                    }
                }

                // Polling requests from the handler go back to the service through this path, on
                // the event thread.
                if (event instanceof PollingRequestEvent) {
                    myService.processEvent(event);
                }

                // Relay all events to view for updating view
                if (isViewValid()) {
                    ((UserAuthenticationView) getView()).processEvent(event);
                }

                if (event instanceof CurrentStateEvent) {
                    CurrentStateEvent state = (CurrentStateEvent) event;

                    if (StatusEvent.STATUS.NOT_AVAILABLE.equals(state.getStatus())) {
                        myLogger.debug("User authentication service provider is not available, closing controller.");

                        // An unavailable provider closes the controller, but only if the view
                        // confirms the close.
                        destroy();
                    } else if (StatusEvent.STATUS.SENDING_IN_PROGRESS.equals(state.getStatus())) {
                        // This resumes the timer for an operation that is already running, for
                        // example when the dialog is reopened mid-send.
                        myTimer.restart();

                        long time = PSettings.getInstance().get(START_TIME, UNDEFINED_START_TIME);
                        if (time != UNDEFINED_START_TIME) {
                            // Elapsed whole seconds since the stored start; for example a start
                            // 125400 ms ago gives myCounter 125.
                            myCounter = safeLongToInt((System.currentTimeMillis() - time) / 1000L);

                            if (isViewValid()) {
                                ((UserAuthenticationView) getView()).updateElapsedTime(myCounter);
                            }
                        }
                    }
                }
            }
         });
    }

    // ActionListener implementation

    /** {@inheritDoc}*/
    public void actionPerformed(ActionEvent e) {
        // The counter goes up even when no view is set, so the timeout check still sees each tick.
        if (isViewValid()) {
            ((UserAuthenticationView) getView()).updateElapsedTime(++myCounter);
        }

        // Show Timeout confirmation message
        if (myCounter == myTimeout && myTimeoutMessageIsShown && isViewValid()) {
            // Stop and close if the user confirms the timeout
            if (((UserAuthenticationView) getView()).confirmTimeout()) {
                // The timer stops even if destroy is later refused by confirmClose.
                myTimer.stop();
                destroy();
            }
        }
    }

    /**
     * Gets the CloseConfirmationMessage instance for showing close confirmation message
     * @return Returns the CloseConfirmationMessage instance for showing close confirmation message
     */
    public CloseConfirmationMessage getCloseMsg() {
        return myCloseMsg;
    }

}
