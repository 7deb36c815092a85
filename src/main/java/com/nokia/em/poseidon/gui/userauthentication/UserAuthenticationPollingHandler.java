package com.nokia.em.poseidon.gui.userauthentication;

import com.nokia.em.poseidon.services.userauthentication.event.PollingRequestEvent;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class for doing periodic polling from service provider. This is done with dedicated Timer.
 *
 */
public final class UserAuthenticationPollingHandler implements ActionListener {

    /** Polling interval value. */
    public static final int POLLING_INTERVAL = 10000;

    /** Controller instance. */
    private UserAuthenticationController myController;

    /**
     * Constructor
     * @param controller instance of UserAuthenticationController
     */
    public UserAuthenticationPollingHandler(UserAuthenticationController controller) {
        // Each poll is routed through the controller so the request reaches the service on the
        // Swing event thread.
        myController = controller;
    }

    /**
     * Every time when Timer fires, this polling request is sent.
     * @param e Instance of polling request event.
     */
    public void actionPerformed(ActionEvent e) {
        // The request uses the controller as its event source.
        myController.processEvent(new PollingRequestEvent(myController));
    }

    /**
     * Start periodic polling requests with timer.
     */
    public void start() {
        // Polling fires every 10000 ms, starting from now; the handler itself is the key that stop
        // uses.
        TimerService.getInstance().startTimer(System.currentTimeMillis(),
                this, POLLING_INTERVAL, true, 0, true);
    }

    /** Stop timer. */
    public void stop() {
        // The timer is stopped by the same handler instance that was passed to start.
        TimerService.getInstance().stopTimer(this);
    }
}
