package com.nokia.em.poseidon.frameworks.i18n;

import java.util.Locale;

import javax.swing.ImageIcon;

/**
 * A named set of localized values (the project's own; java.util.ResourceBundle is not used).
 * The readers getString, getMnemonic and getImageIcon look the key up in this bundle first and
 * then up the chain of parent bundles. Bundles registered in I18n have the base bundle at the top
 * of that chain, which searches all bundles, so a key read outside its owner's package is still
 * found.
 */
public abstract class ResourceBundle
{
    /** Priority of a bundle that has none set; priorities run from 0 (min) to 10 (max). */
    public static final int DEFAULT_PRIORITY = 5;

    protected String myName;
    protected String myBundleFileName;
    protected Locale myLocale;
    protected String myBundleFileNameExtension = ".properties";
    protected boolean myTrimEnabled;
    protected ResourceCacheManager myResourceCacheManager;

    private int myPriority = DEFAULT_PRIORITY;
    /** Package access lets I18n give a locale copy the same parent without joining the parent. */
    ResourceBundle myParentBundle;

    /**
     * @param name name the bundle is registered and looked up under
     * @param file file name without locale and extension, for example "/com/x/res/Texts"
     * @param locale locale whose file is read
     */
    public ResourceBundle(String name, String file, Locale locale)
    {
        myName = name;
        myBundleFileName = file;
        myLocale = locale;
    }

    /**
     * A bundle that reads no file of its own, such as a group.
     */
    public ResourceBundle(String name)
    {
        // Such a bundle takes the default locale when it is created.
        this(name, null, Locale.getDefault());
    }

    public String getName()
    {
        return myName;
    }

    public Locale getLocale()
    {
        return myLocale;
    }

    public int getPriority()
    {
        return myPriority;
    }

    /**
     * Bundles of higher priority are searched first within a group.
     */
    public void setPriority(int priority)
    {
        myPriority = priority;
    }

    /**
     * Sets the bundle searched after this one and adds this one to the parent's children (a
     * group then searches it too).
     */
    public void setParentBundle(ResourceBundle parentBundle)
    {
        // The parent is set before the bundle joins the parent's children. Setting null does not
        // remove it from an earlier parent.
        myParentBundle = parentBundle;
        if (parentBundle != null)
        {
            parentBundle.addChildBundle(this);
        }
    }

    public void setBundleFileNameExtension(String extension)
    {
        myBundleFileNameExtension = extension;
    }

    public void setTrimEnabled(boolean trimEnabled)
    {
        myTrimEnabled = trimEnabled;
    }

    public abstract void addChildBundle(ResourceBundle childBundle);

    /**
     * Forgets the values loaded so far.
     */
    public abstract void clear();

    /**
     * Loads the values of a bundle backed by a file; bundles without a file have nothing to load.
     */
    protected void loadValues()
    {
    }

    /**
     * Returns the value of the key in this bundle alone (no parent), as the given type, or null.
     */
    public abstract Object getObject(String key, Class classType);

    /**
     * @return the text of the key, or null when neither this bundle nor a parent has it
     */
    public String getString(String key)
    {
        return (String)findObject(key, String.class);
    }

    /**
     * The value's first character, upper-cased, is the key code: "p" gives KeyEvent.VK_P.
     * 
     * @return the key code, or -1 when the key is missing or empty
     */
    public int getMnemonic(String key)
    {
        String value = getString(key);
        // An empty value gives -1 as well, so charAt never sees an empty string.
        if ((value == null) || (value.length() == 0))
        {
            return -1;
        }
        // This matches KeyEvent codes for letters and digits: "p" gives 'P', which is 80, which is
        // VK_P.
        return Character.toUpperCase(value.charAt(0));
    }

    /**
     * @return the icon whose path is the key's value, or null when missing or not loadable
     */
    public ImageIcon getImageIcon(String key)
    {
        return (ImageIcon)findObject(key, ImageIcon.class);
    }

    private Object findObject(String key, Class classType)
    {
        // The walk stops at the first bundle whose parent is null. A nearer bundle's value hides
        // the same key in its parents.
        for (ResourceBundle bundle = this; bundle != null; bundle = bundle.myParentBundle)
        {
            // For a group, "this bundle alone" means its children.
            Object value = bundle.getObject(key, classType);
            if (value != null)
            {
                return value;
            }
        }
        return null;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + myName + ", " + myLocale + "]";
    }
}
