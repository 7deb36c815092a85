package com.nokia.em.poseidon.plugin.service;

import com.nokia.em.poseidon.plugin.registry.PluginRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Registry of services, each registered under the name of a class or interface (its register class).
 */
public class ServiceRegistry extends PluginRegistry {
    private final Map<String, Service> myServices = new LinkedHashMap<String, Service>();
    /** Started services in start order; closing stops them in reverse order. */
    private final List<Service> myStartedServices = new ArrayList<Service>();

    /**
     * Creates the default registry.
     */
    public ServiceRegistry() {
    }

    /**
     * @param bundleId
     *            the bundle the registry belongs to
     */
    public ServiceRegistry(Object bundleId) {
        super(bundleId);
    }

    /**
     * Returns the service registered under the name of the given class, else the first service that is an instance
     * of it.
     * 
     * @return the service, null if none
     */
    public synchronized <T> T get(Class<T> serviceClass) {
        // Exact lookup by class name comes first. isInstance also rejects null and a service under
        // that name that is not of the class.
        Service service = myServices.get(serviceClass.getName());
        if (serviceClass.isInstance(service)) {
            return serviceClass.cast(service);
        }
        // Otherwise the first match in registration order is returned, e.g. a lookup by an
        // interface finds a service registered under its implementation class.
        for (Service s : myServices.values()) {
            if (serviceClass.isInstance(s)) {
                return serviceClass.cast(s);
            }
        }
        return null;
    }

    /**
     * Registers the service under the given register class, replacing a service registered under the same name.
     */
    public void add(String registerClass, Service service) {
        synchronized (this) {
            // Replacing keeps the key's original position in the map. The replaced service gets no
            // itemRemoved event and stays in the started list if it was started.
            myServices.put(registerClass, service);
        }
        // The event is fired outside the lock, so listeners can call back into the registry.
        fireItemAdded(service);
    }

    /**
     * Starts the service.
     */
    public void startService(Service service) {
        // start runs before the service is recorded. A start that throws leaves the service out of
        // the started list, so close never stops it.
        service.start();
        synchronized (this) {
            myStartedServices.add(service);
        }
    }

    /**
     * Removes the service from the registry; no effect if it is not found.
     */
    public void remove(Service service) {
        boolean removed = false;
        synchronized (this) {
            // Every entry equal to the service is removed, since one service may sit under several
            // names; only one event is fired.
            for (Iterator<Service> i = myServices.values().iterator(); i.hasNext();) {
                if (i.next().equals(service)) {
                    i.remove();
                    removed = true;
                }
            }
            myStartedServices.remove(service);
        }
        if (removed) {
            fireItemRemoved(service);
        }
    }

    /**
     * Stops the started services, the last started first; a failing stop is logged and the others are still
     * stopped. The services stay registered.
     */
    @Override
    public void close() {
        super.close();
        List<Service> started;
        synchronized (this) {
            // The list is copied and cleared under the lock, and the stop calls run without it; a
            // second close stops nothing. Services started A, B, C are stopped C, B, A.
            started = new ArrayList<Service>(myStartedServices);
            myStartedServices.clear();
        }
        Collections.reverse(started);
        for (Service service : started) {
            try {
                service.stop();
            } catch (RuntimeException e) {
                Logger.getLogger(getClass()).error("Stopping service " + service.getClass().getName() + " failed", e);
            }
        }
    }
}
