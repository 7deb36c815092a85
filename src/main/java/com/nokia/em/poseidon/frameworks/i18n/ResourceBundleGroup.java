package com.nokia.em.poseidon.frameworks.i18n;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A bundle without values of its own that searches its child bundles, highest priority first
 * (children of equal priority in the order they were added). A child added under the name of an
 * existing child replaces it, so reloading a configuration does not double the children.
 */
public class ResourceBundleGroup extends ResourceBundle
{
    private static final Comparator<ResourceBundle> BY_PRIORITY = new Comparator<ResourceBundle>()
    {
        public int compare(ResourceBundle b1, ResourceBundle b2)
        {
            // Sorts in descending order. With priorities between 0 and 10, the subtraction cannot
            // overflow.
            return b2.getPriority() - b1.getPriority();
        }
    };

    /**
     * A copy-on-write list lets lookups copy the children without locking while the configuration
     * adds more.
     */
    private final List<ResourceBundle> myChildBundles = new CopyOnWriteArrayList<ResourceBundle>();

    public ResourceBundleGroup(String name)
    {
        super(name);
    }

    @Override
    public void addChildBundle(ResourceBundle childBundle)
    {
        // The loop runs over a snapshot, so removing inside it is allowed.
        for (ResourceBundle child : myChildBundles)
        {
            if (child.getName().equals(childBundle.getName()))
            {
                myChildBundles.remove(child);
            }
        }
        // A replacing child goes to the end, so it comes after the others of equal priority.
        myChildBundles.add(childBundle);
    }

    @Override
    public void clear()
    {
        for (ResourceBundle child : myChildBundles)
        {
            child.clear();
        }
    }

    /**
     * Priorities may change after a child is added, so the children are ordered at each lookup.
     */
    @Override
    public Object getObject(String key, Class classType)
    {
        List<ResourceBundle> children = new ArrayList<ResourceBundle>(myChildBundles);
        // The sort is stable, so children of equal priority keep the order in which they were
        // added.
        Collections.sort(children, BY_PRIORITY);
        for (ResourceBundle child : children)
        {
            Object value = child.getObject(key, classType);
            if (value != null)
            {
                return value;
            }
        }
        return null;
    }
}
