package com.nokia.em.poseidon.frameworks.i18n.localizer;

import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;

/**
 * Localizes objects of one kind (registered for a class with Localizer.registerObjectLocalizer)
 * from a resource bundle. Implementations are created by class name, so they need a no-argument
 * constructor.
 */
public interface IObjectLocalizer
{
    /**
     * Sets the object's localizable values from the bundle; values the bundle lacks stay as they
     * are.
     */
    void localizeObject(Object object, ResourceBundle bundle);
}
