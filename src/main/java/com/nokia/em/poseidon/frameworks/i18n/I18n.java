package com.nokia.em.poseidon.frameworks.i18n;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Entry point of the internationalisation framework: keeps the resource bundles by name, their
 * associations with classes and packages, the base bundle and the resource cache manager. The
 * single instance is created on first use and then loads CONFIGURATION_FILE, so bundles and the
 * "swing" localizer are there from the first screen. util.SingletonResetter drops the instance;
 * the next getI18n() builds and loads a new one.
 */
public class I18n
{
    /** The framework's configuration, loaded when the instance is created. */
    public static final String CONFIGURATION_FILE = "/com/nokia/em/poseidon/config/poseidon_i18n.xml";

    /** Name of the base bundle, usable as a parent name in configuration files. */
    public static final String BASE_BUNDLE_NAME = "base";

    private static I18n myInstance;

    private final ResourceBundle myBaseBundle = new ResourceBundleGroup(BASE_BUNDLE_NAME);
    private final ResourceCacheManager myResourceCacheManager = new ResourceCacheManager();
    private final Map<String, ResourceBundle> myBundles = new ConcurrentHashMap<String, ResourceBundle>();
    private final Map<String, ResourceBundle> myAssociations = new ConcurrentHashMap<String, ResourceBundle>();
    private final Map<String, ResourceBundle> myLocalizedBundles = new ConcurrentHashMap<String, ResourceBundle>();

    private I18n()
    {
        // Registered under "base" so that configuration files can name it as a parent like any
        // other bundle.
        myBundles.put(BASE_BUNDLE_NAME, myBaseBundle);
    }

    /**
     * The instance is published before the configuration is loaded, because loading (and every
     * PropertiesBundle it creates) calls getI18n() again on this thread.
     */
    public static synchronized I18n getI18n()
    {
        // The lock is held while the configuration loads. Other threads wait until loading ends,
        // and this thread's nested calls return the half-built instance.
        if (myInstance == null)
        {
            myInstance = new I18n();
            try
            {
                I18nConfigurator.getI18nConfigurator().loadConfiguration(CONFIGURATION_FILE);
            }
            catch (ConfigurationFileParsingException e)
            {
                // A failed load is only logged. The instance stays without the configured bundles
                // until the next reset.
                Logger.getLogger(I18n.class).error(
                    "Can not load i18n configuration: " + e.getMessage(), e);
            }
        }
        return myInstance;
    }

    /**
     * Called reflectively by SingletonResetter: the next getI18n() starts from a new, freshly
     * configured instance.
     */
    protected void resetSingleton()
    {
        synchronized (I18n.class)
        {
            // A reset called on an outdated instance leaves a newer one in place.
            if (myInstance == this)
            {
                myInstance = null;
            }
        }
    }

    /**
     * The base bundle is a group that searches all bundles added under it.
     */
    public ResourceBundle getBaseBundle()
    {
        return myBaseBundle;
    }

    public ResourceCacheManager getResourceCacheManager()
    {
        return myResourceCacheManager;
    }

    /**
     * Registers the bundle under its name (replacing one of the same name) and makes parent the
     * bundle searched after it.
     */
    public void addResourceBundle(ResourceBundle bundle, ResourceBundle parent)
    {
        myBundles.put(bundle.getName(), bundle);
        // Locale copies took their parent from the bundles registered before, so they are rebuilt
        // on the next request.
        myLocalizedBundles.clear();
        bundle.setParentBundle(parent);
    }

    /**
     * @param classOrPackageName a fully qualified class name or a package name
     */
    public void addResourceBundleAssociation(String classOrPackageName, ResourceBundle bundle)
    {
        myAssociations.put(classOrPackageName, bundle);
    }

    /**
     * @return the bundle registered under the name, or null
     */
    public ResourceBundle getBundle(String name)
    {
        return myBundles.get(name);
    }

    /**
     * Returns the named bundle as read for another locale; keys missing there are found through
     * the same parent as the original's.
     * 
     * @return the bundle in that locale, or null when no bundle has the name
     */
    public ResourceBundle getBundle(String name, Locale locale)
    {
        ResourceBundle bundle = getBundle(name);
        if ((bundle == null) || !(bundle instanceof PropertiesBundle) || locale.equals(bundle.getLocale()))
        {
            return bundle;
        }
        // For example "texts" and fi_FI give the key "texts_fi_FI".
        String key = name + "_" + locale;
        ResourceBundle localized = myLocalizedBundles.get(key);
        if (localized == null)
        {
            localized = new PropertiesBundle(name, bundle.myBundleFileName, locale);
            localized.setBundleFileNameExtension(bundle.myBundleFileNameExtension);
            localized.setTrimEnabled(bundle.myTrimEnabled);
            // Set directly instead of through setParentBundle. A group replaces a child of the
            // same name, so joining would push the original bundle out of its parent.
            localized.myParentBundle = bundle.myParentBundle;
            myLocalizedBundles.put(key, localized);
        }
        return localized;
    }

    /**
     * Returns the bundle associated with the class (an inner class also by its outer class's
     * name), else with its package or the nearest enclosing package, else the base bundle.
     */
    public ResourceBundle getBundle(Class cls)
    {
        // For "a.b.Main$Dlg" the lookups are "a.b.Main$Dlg", "a.b.Main", "a.b" and "a", then the
        // base bundle.
        String name = cls.getName();
        ResourceBundle bundle = myAssociations.get(name);
        int innerIndex = name.indexOf('$');
        // A '$' at position 0 is not treated as marking an inner class.
        if ((bundle == null) && (innerIndex > 0))
        {
            bundle = myAssociations.get(name.substring(0, innerIndex));
        }
        for (int dot = name.lastIndexOf('.'); (bundle == null) && (dot > 0); dot = name.lastIndexOf('.', dot - 1))
        {
            bundle = myAssociations.get(name.substring(0, dot));
        }
        return (bundle != null) ? bundle : myBaseBundle;
    }
}
