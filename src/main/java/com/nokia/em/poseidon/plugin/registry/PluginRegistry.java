package com.nokia.em.poseidon.plugin.registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the Poseidon registries. A registry made without a bundle id is the default (global scope) registry; one
 * made with a bundle id belongs to that bundle (module). Listeners are told of every added and removed plug-in.
 */
public abstract class PluginRegistry {
    private final Object myBundleId;
    /**
     * This is a copy-on-write list, so a listener may add or remove listeners while an event is
     * fired; the change takes effect from the next event.
     */
    private final List<PluginRegistryListener> myListeners = new CopyOnWriteArrayList<PluginRegistryListener>();

    /**
     * Creates the default registry.
     */
    protected PluginRegistry() {
        // A null bundle id is what marks the default registry; isDefault tests exactly that.
        this(null);
    }

    /**
     * Creates a registry of the given bundle.
     * 
     * @param bundleId
     *            the bundle id, null for the default registry
     */
    protected PluginRegistry(Object bundleId) {
        myBundleId = bundleId;
    }

    /**
     * @return true for the default (global scope) registry
     */
    public boolean isDefault() {
        return myBundleId == null;
    }

    /**
     * @return the bundle id, null for the default registry
     */
    public Object getBundleId() {
        return myBundleId;
    }

    /**
     * Closes the registry when Poseidon is reset. Subclasses release what they hold.
     */
    public void close() {
        // After close no listener hears of anything. Subclasses call this first, so their own
        // clearing fires nothing.
        myListeners.clear();
    }

    public void addRegistryListener(PluginRegistryListener listener) {
        myListeners.add(listener);
    }

    public void removeRegistryListener(PluginRegistryListener listener) {
        myListeners.remove(listener);
    }

    protected void fireItemAdded(Object plugin) {
        // One event object is shared by every listener of this change.
        PluginRegistryEvent event = new PluginRegistryEvent(this, plugin);
        for (PluginRegistryListener listener : myListeners) {
            listener.itemAdded(event);
        }
    }

    protected void fireItemRemoved(Object plugin) {
        PluginRegistryEvent event = new PluginRegistryEvent(this, plugin);
        for (PluginRegistryListener listener : myListeners) {
            listener.itemRemoved(event);
        }
    }
}
