package com.nokia.em.poseidon.frameworks.i18n.localizer;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Localizes objects from a resource bundle by handing each one to the object localizer registered
 * for its class or nearest superclass; objects of other classes are left alone. Instances are
 * created from the i18n configuration and shared through LocalizerRegistry, so the bundle set last
 * is the one used; without one, the base bundle is used.
 */
public class Localizer
{
    /**
     * Volatile because the configuration sets the bundle while other threads localize.
     */
    private volatile ResourceBundle myResourceBundle;
    private final Map<String, String> myProperties = new ConcurrentHashMap<String, String>();
    private final Map<Class, IObjectLocalizer> myObjectLocalizers = new ConcurrentHashMap<Class, IObjectLocalizer>();

    public void setResourceBundle(ResourceBundle resourceBundle)
    {
        myResourceBundle = resourceBundle;
    }

    public ResourceBundle getResourceBundle()
    {
        // Read once, so the null check and the return see the same value.
        ResourceBundle bundle = myResourceBundle;
        // The base bundle is fetched on every call, so after an I18n reset the new instance's base
        // bundle is used.
        return (bundle != null) ? bundle : I18n.getI18n().getBaseBundle();
    }

    /**
     * Keeps a property given in the configuration file.
     */
    public void setProperty(String name, String value)
    {
        myProperties.put(name, value);
    }

    public String getProperty(String name)
    {
        return myProperties.get(name);
    }

    public void registerObjectLocalizer(Class targetClass, IObjectLocalizer objectLocalizer)
    {
        myObjectLocalizers.put(targetClass, objectLocalizer);
    }

    public void localizeObject(Object object)
    {
        if (object == null)
        {
            return;
        }
        // Only superclasses are searched, not interfaces. The nearest registered class wins, and
        // only its localizer runs.
        for (Class cls = object.getClass(); cls != null; cls = cls.getSuperclass())
        {
            IObjectLocalizer objectLocalizer = myObjectLocalizers.get(cls);
            if (objectLocalizer != null)
            {
                objectLocalizer.localizeObject(object, getResourceBundle());
                return;
            }
        }
    }

    /**
     * Localizes every object the iterator gives, for example a SwingHierarchyIterator's
     * components.
     */
    public void localizeObjectHierarchy(Iterator<?> objects)
    {
        while (objects.hasNext())
        {
            localizeObject(objects.next());
        }
    }
}
