package com.nokia.em.poseidon.frameworks.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Model which contains a map of properties. 
 */
public class PropertyModel extends ModelBase {

    /** Map with properties keys and values. */
    protected Map<String, Object> myProperties = new HashMap<String, Object>();
    
    /** Key of the last set property. */
    protected transient String myLastUpdatedKey;

    /**
     * Sets properties and notifies the model observers.
     * 
     * @param key
     *            The property name.
     * @param v
     *            The property value.
     */
    synchronized public void setProperty(String key, Object v) {
        // The key is recorded before notifying, so observers can read getLastUpdatedKey to see
        // which property changed.
        myLastUpdatedKey = key;
        myProperties.put(key, v);
        // This setter is synchronized, but the getters and clear are not, and the notification
        // runs while the lock is held.
        modelUpdated(this);
    }

    /**
     * Sets properties for the given key.
     * 
     * @param key
     *            property name
     * @param value
     *            property value
     */
    public void setProperty(String key, int value) {
        setProperty(key, Integer.valueOf(value));
    }

    /**
     * Sets properties for the given key.
     * 
     * @param key
     *            property name
     * @param value
     *            property value
     */
    public void setProperty(String key, float value) {
        setProperty(key, Float.valueOf(value));
    }

    /**
     * Sets properties for the given key.
     * 
     * @param key
     *            property name
     * @param value
     *            property value
     */
    public void setProperty(String key, boolean value) {
        setProperty(key, Boolean.valueOf(value));
    }

    /**
     * Returns true if model has the property with the given key
     * 
     * @param key
     *            property name
     * @return true if model has the property set for the given key
     */
    public boolean hasProperty(String key) {
        // A property set locally hides the same key in sub-models. Otherwise the sub-models are
        // searched in the order they were added, and the first match wins.
        boolean found = myProperties.containsKey(key);
        if (!found) {
            for (Model model : mySubModels) {
                if (model instanceof PropertyModel) {
                    found = ((PropertyModel) model).hasProperty(key);
                    if (found) {
                        break;
                    }
                }
            }
        }
        return found;
    }
    
    /**
     * Returns the object value of the property. 
     * 
     * @param key
     *            The property name.
     * @return The property value.
     */
    public Object getProperty(String key) {
        // A key stored with a null value counts as missing here, so lookup falls through to
        // sub-models. hasProperty would still report it as present.
        Object found = myProperties.get(key);
        if (found == null) {
            for (Model model : mySubModels) {
                if (model instanceof PropertyModel) {
                    found = ((PropertyModel) model).getProperty(key);
                    if (found != null) {
                        break;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Returns the boolean value of the property.
     * 
     * @param key
     *            The property name.
     * @return The property value.
     */
    public Boolean getBooleanProperty(String key) {
        Object value = getProperty(key);
        // A non-Boolean value throws ClassCastException.
        return value == null  ? null : (Boolean) value;
    }

    /**
     * Returns the int value of the property.
     * 
     * @param key
     *            The property name.
     * @return The property value.
     */
    public int getIntProperty(String key) {
        // An absent key throws NullPointerException, and a value of another type throws
        // ClassCastException. For example, a value stored with the float setter cannot be read
        // back with this method.
        return ((Integer) getProperty(key)).intValue();
    }

    /**
     * Returns the float value of the property.
     * 
     * @param key
     *            The property name.
     * @return The property value.
     */
    public float getFloatProperty(String key) {
        return ((Float) getProperty(key)).floatValue();
    }

    /**
     * Returns the double value of the property.
     * 
     * @param key
     *            The property name.
     * @return The property value.
     */
    public double getDoubleProperty(String key) {
        // No setProperty overload boxes a double, so this only works for Double objects passed
        // through the Object setter.
        return ((Double) getProperty(key)).doubleValue();
    }

    /**
     * Returns the string value of the property.
     * 
     * @param key
     *            The property name.
     * @return The property value.
     */
    public String getStringProperty(String key) {
        return (String) getProperty(key);
    }

    /**
     * Returns the object value of the property.
     * 
     * @param key
     *            The property name.
     * @param class_ The expected type of the value.
     * @return The property value.
     */
    public <T> T getProperty(String key, Class<T> class_) {
        // The cast is unchecked, so a wrong type fails only where the caller uses the result.
        // class_ is not consulted.
        return (T) getProperty(key);
    }
    
    /**
     * Returns the properties map.
     * 
     * @return The property value
     */
    public Map<String, Object> getProperties() {
        // Returns the live local map, without sub-model values. Changing it directly sends no
        // notification.
        return myProperties;
    }

    /**
     * Clears all the model properties.
     */
    public void clear() {
        // Only local properties are cleared. Values from sub-models stay visible through
        // getProperty.
        myProperties.clear();
        modelUpdated(this);
    }

    /**
     * Returns last property key which value has been set/updated
     * @return the last properties key
     */
    public String getLastUpdatedKey() {
        return myLastUpdatedKey;
    }

}
