package com.nokia.em.poseidon.frameworks.i18n.localizer;

import com.nokia.em.poseidon.frameworks.i18n.I18n;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared localizers by name ("swing"), registered by I18nConfigurator.
 */
public final class LocalizerRegistry
{
    private static final Map<String, Localizer> theLocalizers = new ConcurrentHashMap<String, Localizer>();

    private LocalizerRegistry()
    {
    }

    public static void register(String name, Localizer localizer)
    {
        theLocalizers.put(name, localizer);
    }

    /**
     * Makes sure I18n, and with it the configuration that registers the localizers, is loaded.
     * 
     * @return the localizer registered under the name, or null
     */
    public static Localizer lookup(String name)
    {
        // Called for its side effect: the first call loads the configuration that fills the map.
        I18n.getI18n();
        return theLocalizers.get(name);
    }
}
