package com.nokia.em.poseidon.plugin.object;

import com.nokia.em.poseidon.plugin.registry.PluginRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of plain objects (POJOs) such as mediators and event processors, found by class or interface.
 */
public class ObjectRegistry extends PluginRegistry {
    private final List<Object> myObjects = new CopyOnWriteArrayList<Object>();

    /**
     * Creates the default registry.
     */
    public ObjectRegistry() {
    }

    /**
     * @param bundleId
     *            the bundle the registry belongs to
     */
    public ObjectRegistry(Object bundleId) {
        super(bundleId);
    }

    public void add(Object object) {
        myObjects.add(object);
        fireItemAdded(object);
    }

    /**
     * Removes the first object equal to the given one; no effect if none is found.
     */
    public void remove(Object object) {
        // Equality decides the match, and listeners are told only when an object was actually
        // removed.
        if (myObjects.remove(object)) {
            fireItemRemoved(object);
        }
    }

    /**
     * @return a new list of all objects that are instances of the given class, in the order they were added
     */
    public <T> List<T> getAll(Class<T> objectClass) {
        List<T> result = new ArrayList<T>();
        for (Object object : myObjects) {
            // isInstance also matches subclasses and implemented interfaces, so one object can be
            // found under each of its types.
            if (objectClass.isInstance(object)) {
                result.add(objectClass.cast(object));
            }
        }
        return result;
    }

    /**
     * @return the first object that is an instance of the given class, null if none
     */
    public <T> T get(Class<T> objectClass) {
        for (Object object : myObjects) {
            if (objectClass.isInstance(object)) {
                return objectClass.cast(object);
            }
        }
        return null;
    }

    @Override
    public void close() {
        // The objects are dropped without itemRemoved events, since super.close has already
        // released the listeners.
        super.close();
        myObjects.clear();
    }
}
