package com.nokia.em.poseidon.plugin.registry;

/**
 * Listener notified when plug-ins are added to or removed from a {@link PluginRegistry}.
 */
public interface PluginRegistryListener {
    /**
     * @param event
     *            the event holding the added plug-in
     */
    void itemAdded(PluginRegistryEvent event);

    /**
     * @param event
     *            the event holding the removed plug-in
     */
    void itemRemoved(PluginRegistryEvent event);
}
