/*
 * Runs user authentication requests on one daemon worker thread that start() creates and stop()
 * shuts down. Between the two, processEvent looks up the registered mediators on each call and
 * queues one task per mediator. If none is registered, it answers the sender with NOT_AVAILABLE
 * instead. All three methods synchronize on the instance, so swapping the executor cannot race
 * with queueing.
 */
package com.nokia.em.poseidon.services.userauthentication;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.userauthentication.event.AddListenerEvent;
import com.nokia.em.poseidon.services.userauthentication.event.EventInterceptor;
import com.nokia.em.poseidon.services.userauthentication.event.EventTransmitter;
import com.nokia.em.poseidon.services.userauthentication.event.RemoveListenerEvent;
import com.nokia.em.poseidon.services.userauthentication.event.StatusEvent;

import java.util.EventObject;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.log4j.Logger;

/**
 * Forwards the requests to the UserAuthenticationMediator objects of the runtime, one after
 * another on a thread of its own, so slow mediators never block the event dispatch thread.
 * When no mediator is registered, a request is answered with StatusEvent NOT_AVAILABLE.
 */
public class UserAuthenticationServiceImpl implements UserAuthenticationService, Service {

    private final Logger myLogger = Logger.getLogger(getClass());

    private ExecutorService myExecutor;

    /** {@inheritDoc} */
    public synchronized void start() {
        // A second start() keeps the running executor.
        if (myExecutor == null) {
            // One thread runs tasks in the order they were queued, so each mediator gets events in
            // the order processEvent received them; a daemon thread does not keep the JVM alive.
            myExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "UserAuthenticationService");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
    }

    /** {@inheritDoc} */
    public synchronized void stop() {
        if (myExecutor != null) {
            // shutdown() still runs tasks already queued; the null makes later events be dropped
            // and lets start() build a new executor.
            myExecutor.shutdown();
            myExecutor = null;
        }
    }

    /** {@inheritDoc} */
    public synchronized void processEvent(EventObject event) {
        if (myExecutor == null) {
            myLogger.debug("Service not running, event dropped: " + event);
            return;
        }
        // Looked up on every call, so a mediator registered after start() is included.
        List<UserAuthenticationMediator> mediators = PoseidonRuntime.getRuntime()
                .getObjects(UserAuthenticationMediator.class);
        for (UserAuthenticationMediator mediator : mediators) {
            myExecutor.execute(new EventTransmitter(mediator, event));
        }
        // Add and remove listener requests get no reply, and only a sender that is an
        // EventInterceptor can be answered; the reply is also queued, never run on the caller's
        // thread.
        if (mediators.isEmpty() && !(event instanceof AddListenerEvent) && !(event instanceof RemoveListenerEvent)
                && event.getSource() instanceof EventInterceptor) {
            myExecutor.execute(new EventTransmitter((EventInterceptor) event.getSource(),
                    new StatusEvent(this, StatusEvent.STATUS.NOT_AVAILABLE)));
        }
    }
}
