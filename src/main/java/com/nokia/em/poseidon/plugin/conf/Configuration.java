package com.nokia.em.poseidon.plugin.conf;

import com.nokia.em.poseidon.util.PCmdLineParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The current configuration: the items (services, objects, operations, applications) of all inserted
 * configuration files and their properties. Items are executed once.
 */
public class Configuration {
    /**
     * One declared service, object, operation or application.
     */
    static class Item {
        /**
         * One of service, object, operation or application.
         */
        final String myTag;
        final String myClassName;
        final String myRegisterClass;
        final boolean myStart;
        final String myGrade;
        /**
         * Loader the class is created with. Items of a module use the module's jar loader.
         */
        final ClassLoader myClassLoader;
        /**
         * Set as soon as execution of the item begins, so an item whose creation fails is not
         * retried.
         */
        boolean myExecuted;

        Item(String tag, String className, String registerClass, boolean start, String grade, ClassLoader loader) {
            myTag = tag;
            myClassName = className;
            myRegisterClass = registerClass;
            myStart = start;
            myGrade = grade;
            myClassLoader = loader;
        }
    }

    /**
     * Items are never removed; executed ones stay and are only filtered out.
     */
    private final List<Item> myItems = new ArrayList<Item>();
    private final Map<String, List<String>> myProperties = new LinkedHashMap<String, List<String>>();

    synchronized void addItem(Item item) {
        myItems.add(item);
    }

    synchronized void addProperty(String name, String value) {
        // A repeated name adds its values in order; two "userhome" entries give a list of two
        // values.
        List<String> values = myProperties.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            myProperties.put(name, values);
        }
        values.add(value);
    }

    /**
     * @return the items with the given tag that are not executed yet, in the order they were inserted
     */
    synchronized List<Item> getNewItems(String tag) {
        List<Item> result = new ArrayList<Item>();
        for (Item item : myItems) {
            if (!item.myExecuted && item.myTag.equals(tag)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * @return the properties of the configuration as parameters: each property name with its values
     */
    public synchronized PCmdLineParams parseFromProperties() {
        PCmdLineParams params = new PCmdLineParams();
        for (Map.Entry<String, List<String>> e : myProperties.entrySet()) {
            params.storeParamValues(e.getKey(), e.getValue());
        }
        return params;
    }
}
