package com.nokia.em.poseidon.plugin.registry;

import java.util.EventObject;

/**
 * Event telling which plug-in was added to or removed from a registry; the registry is the source.
 */
public class PluginRegistryEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    /**
     * The plug-in is not serialized, so after deserialization getPlugin returns null; the source
     * of EventObject is transient too.
     */
    private final transient Object myPlugin;

    /**
     * @param registry
     *            the registry that changed
     * @param plugin
     *            the added or removed plug-in
     */
    public PluginRegistryEvent(PluginRegistry registry, Object plugin) {
        super(registry);
        myPlugin = plugin;
    }

    /**
     * @return the added or removed plug-in (service, object, operation or application)
     */
    public Object getPlugin() {
        return myPlugin;
    }
}
