package com.nokia.em.poseidon.plugin.lifecycle;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.plugin.application.ApplicationRegistry;
import com.nokia.em.poseidon.plugin.conf.Configuration;
import com.nokia.em.poseidon.plugin.conf.ConfigurationListener;
import com.nokia.em.poseidon.plugin.service.ServiceRegistry;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Starts and closes the Poseidon applications. Applications started while a configuration is executed are run
 * (initialize, startUp, ready) when the configuration has been executed, i.e. after its services are started; then
 * the status becomes RUNNING. Applications started while RUNNING are run at once. A close request asks the close
 * listeners, then runs exit of the applications, stops the services, runs shutDown and reports CLOSED. The manager
 * itself is never reset, so its lifecycle listeners and close operation span several starts.
 */
public class LifecycleManager implements ConfigurationListener {
    /**
     * What is done after the lifecycle is CLOSED.
     */
    public enum CloseOperation {
        /** The JVM exits (default). */
        EXIT_AFTER_CLOSE,
        /** Nothing is done, e.g. when Poseidon is started again in the same JVM. */
        DO_NOTHING_AFTER_CLOSE
    }

    private static LifecycleManager theInstance;
    private final Logger myLogger = Logger.getLogger(getClass());
    private final List<LifecycleListener> myLifecycleListeners = new CopyOnWriteArrayList<LifecycleListener>();
    private final List<CloseListener> myCloseListeners = new CopyOnWriteArrayList<CloseListener>();
    /** Applications waiting for the configuration to be executed. */
    private final List<Application> myPendingApplications = new ArrayList<Application>();
    /** Applications whose initialize has been called, in start order. */
    private final List<Application> myStartedApplications = new ArrayList<Application>();
    private LifecycleStatus myStatus = LifecycleStatus.CLOSED;
    private CloseOperation myCloseOperation = CloseOperation.EXIT_AFTER_CLOSE;

    protected LifecycleManager() {
    }

    public static synchronized LifecycleManager getInstance() {
        if (theInstance == null) {
            theInstance = new LifecycleManager();
        }
        return theInstance;
    }

    public LifecycleStatus getStatus() {
        return myStatus;
    }

    public void addLifecycleListener(LifecycleListener listener) {
        myLifecycleListeners.add(listener);
    }

    public void addCloseListener(CloseListener listener) {
        myCloseListeners.add(listener);
    }

    public void setCloseOperation(CloseOperation closeOperation) {
        myCloseOperation = closeOperation;
    }

    /**
     * Starts the application registered under the given register class: at once while RUNNING, otherwise when the
     * configuration being executed is done.
     * 
     * @param registerClass
     *            the register class of the application in the application registry
     */
    public void startApplication(String registerClass) {
        Application app = PoseidonRuntime.getRuntime().getRegistry(ApplicationRegistry.class).get(registerClass);
        if (app == null) {
            throw new IllegalArgumentException("No application registered as " + registerClass);
        }
        // Any other status, including CLOSED before the first start, queues the application until
        // configurationExecuted.
        if (myStatus == LifecycleStatus.RUNNING) {
            runApplication(app);
        } else {
            myPendingApplications.add(app);
        }
    }

    /**
     * Runs exit and shutDown of a started application.
     */
    public void closeApplication(Application application) {
        myPendingApplications.remove(application);
        // Only an application whose initialize was called gets exit and shutDown; a pending one is
        // just dropped.
        if (myStartedApplications.remove(application)) {
            exitApplication(application);
            shutDownApplication(application);
        }
    }

    /**
     * Runs the applications started during the execution, then reports RUNNING.
     */
    @Override
    public void configurationExecuted(Configuration configuration) {
        // The pending list is copied and cleared first. The status is not yet RUNNING, so an
        // application started from initialize, startUp or ready waits for the next executed
        // configuration.
        List<Application> apps = new ArrayList<Application>(myPendingApplications);
        myPendingApplications.clear();
        // Each phase runs for all applications before the next begins: every initialize comes
        // before any startUp, and every startUp before any ready.
        for (Application app : apps) {
            myLogger.debug("Initializing application " + app.getClass().getName());
            // The application is recorded before initialize, so it is still exited on close if its
            // initialize throws.
            myStartedApplications.add(app);
            app.initialize();
        }
        for (Application app : apps) {
            app.startUp();
        }
        for (Application app : apps) {
            app.ready();
        }
        setStatus(LifecycleStatus.RUNNING);
    }

    /**
     * Closes Poseidon if every close listener allows it. Ignored while closing.
     */
    public void closeRequest() {
        // A close request made while closing is under way, e.g. from an application's exit or a
        // lifecycle listener, returns at once.
        if (myStatus == LifecycleStatus.CLOSING) {
            return;
        }
        // The first refusing listener ends the request; later listeners are not asked and the
        // status stays unchanged.
        for (CloseListener listener : myCloseListeners) {
            if (!listener.isClosePossible()) {
                myLogger.debug("Close refused by " + listener);
                return;
            }
        }
        setStatus(LifecycleStatus.CLOSING);
        // The started list is copied and then cleared, so a closeApplication call made during exit
        // finds nothing to remove and no application runs exit twice.
        List<Application> apps = new ArrayList<Application>(myStartedApplications);
        myStartedApplications.clear();
        myPendingApplications.clear();
        for (Application app : apps) {
            exitApplication(app);
        }
        // Services stop between exit and shutDown, so applications can still use their services in
        // exit but not in shutDown.
        PoseidonRuntime.getRuntime().getRegistry(ServiceRegistry.class).close();
        for (Application app : apps) {
            shutDownApplication(app);
        }
        // close listeners belong to the closed run; a new start registers its own
        myCloseListeners.clear();
        setStatus(LifecycleStatus.CLOSED);
        // With DO_NOTHING_AFTER_CLOSE the status stays CLOSED, and new applications are queued for
        // the next configuration.
        if (myCloseOperation == CloseOperation.EXIT_AFTER_CLOSE) {
            System.exit(0);
        }
    }

    protected void runApplication(Application app) {
        myStartedApplications.add(app);
        app.initialize();
        app.startUp();
        app.ready();
    }

    /**
     * Runs exit on the event dispatch thread, as applications destroy their windows there; a failure is logged so
     * that closing goes on.
     */
    protected void exitApplication(final Application app) {
        try {
            Runnable exit = new Runnable() {
                public void run() {
                    app.exit();
                }
            };
            // invokeAndWait throws an Error when called on the event dispatch thread, so exit runs
            // directly there.
            if (SwingUtilities.isEventDispatchThread()) {
                exit.run();
            } else {
                SwingUtilities.invokeAndWait(exit);
            }
        } catch (InvocationTargetException e) {
            myLogger.error("Exit of application " + app.getClass().getName() + " failed", e.getCause());
        } catch (InterruptedException e) {
            // The interrupt flag is restored and closing goes on, although exit may not have
            // completed.
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            myLogger.error("Exit of application " + app.getClass().getName() + " failed", e);
        }
    }

    protected void shutDownApplication(Application app) {
        try {
            app.shutDown();
        } catch (RuntimeException e) {
            myLogger.error("Shut down of application " + app.getClass().getName() + " failed", e);
        }
    }

    protected void setStatus(LifecycleStatus status) {
        // Setting the current status again tells no listener.
        if (myStatus != status) {
            myLogger.debug("Lifecycle status " + status);
            myStatus = status;
            for (LifecycleListener listener : myLifecycleListeners) {
                listener.lifecycleUpdated(status);
            }
        }
    }
}
