package com.nokia.em.poseidon.plugin.application;

import com.nokia.em.poseidon.plugin.registry.PluginRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of applications, each registered under a register class name and with a grade (MASTER unless set).
 */
public class ApplicationRegistry extends PluginRegistry {
    /**
     * Keyed by register class and kept in insertion order. Adding again under the same key
     * replaces the application but keeps its position.
     */
    private final Map<String, Application> myApplications = new LinkedHashMap<String, Application>();
    /**
     * Holding a key here marks an application as registered for setApplicationGrade.
     */
    private final Map<Application, ApplicationGrade> myGrades = new LinkedHashMap<Application, ApplicationGrade>();

    /**
     * Creates the default registry.
     */
    public ApplicationRegistry() {
    }

    /**
     * @return the registered applications, in the order they were added
     */
    public synchronized Collection<Application> getAll() {
        // A copy, so callers can iterate without holding the lock.
        return new ArrayList<Application>(myApplications.values());
    }

    /**
     * @return the first application that is an instance of the given class, null if none
     */
    public synchronized <T> T get(Class<T> appClass) {
        for (Application app : myApplications.values()) {
            if (appClass.isInstance(app)) {
                return appClass.cast(app);
            }
        }
        return null;
    }

    /**
     * @return the application registered under the given register class, null if none
     */
    public synchronized Application get(String registerClass) {
        return myApplications.get(registerClass);
    }

    /**
     * Registers the application under the given register class as a MASTER application.
     */
    public void add(String registerClass, Application application) {
        synchronized (this) {
            myApplications.put(registerClass, application);
            // Each add resets the grade to MASTER, so any other grade must be set after add.
            myGrades.put(application, ApplicationGrade.MASTER);
        }
        // Fired outside the lock, so listeners run without holding the registry's monitor.
        fireItemAdded(application);
    }

    /**
     * Removes the application; no effect if it is not found.
     */
    public void remove(Application application) {
        boolean removed = false;
        synchronized (this) {
            // Removes every register class mapped to this application. The event is still fired
            // once.
            for (Iterator<Application> i = myApplications.values().iterator(); i.hasNext();) {
                if (i.next().equals(application)) {
                    i.remove();
                    removed = true;
                }
            }
            myGrades.remove(application);
        }
        if (removed) {
            fireItemRemoved(application);
        }
    }

    /**
     * @return the applications of the given grade, in the order they were added
     */
    public synchronized List<Application> getApplications(ApplicationGrade grade) {
        List<Application> result = new ArrayList<Application>();
        for (Application app : myApplications.values()) {
            // Applications without a grade never match.
            if (grade.equals(myGrades.get(app))) {
                result.add(app);
            }
        }
        return result;
    }

    /**
     * @return the grade of the application, null if it is not registered
     */
    public synchronized ApplicationGrade getApplicationGrade(Application application) {
        return myGrades.get(application);
    }

    /**
     * Sets the grade of a registered application.
     */
    public synchronized void setApplicationGrade(Application application, ApplicationGrade grade) {
        // Unregistered applications are ignored, so a grade cannot be set before add.
        if (myGrades.containsKey(application)) {
            myGrades.put(application, grade);
        }
    }

    /**
     * @return the descriptions of the registered applications
     */
    public synchronized Collection<AppDescription> getAppDescriptions() {
        List<AppDescription> result = new ArrayList<AppDescription>();
        for (Application app : myApplications.values()) {
            result.add(app.getDescription());
        }
        return result;
    }

    @Override
    public synchronized void close() {
        super.close();
        myApplications.clear();
        myGrades.clear();
    }
}
