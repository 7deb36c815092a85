package com.nokia.em.poseidon.gui.common.edittable;

import java.util.Arrays;
import java.util.Collection;

/**
 * Class to represent a value for a combobox cell within the edit table that has both a current
 * value plus a list of available values. This allows very flexible usage of combobox values (where
 * some values are unavailable given a context, but we still need to see them).
 * 
 */
public class PComboValue
{
    private Object myCurrentValue;
    private Collection myAvailableValues;
    
    /**
     * Constructor. Creates a new combo value object with the given current value and possible
     * available values for the combo.
     */ 
    public PComboValue(Object currentValue, Collection availableValues)
    {
        myCurrentValue = currentValue;
        // The collection is stored as given, not copied, so later changes to it change which
        // values are accepted.
        myAvailableValues = availableValues;
    }
    
    /**
     * Constructor. Creates a new combo value object with the given current value and possible
     * available values for the combo.
     */
    public PComboValue(Object currentValue, Object[] availableValues)
    {
        // Arrays.asList returns a fixed-size list backed by the array, so later writes to the
        // array show through.
        this(currentValue, Arrays.asList(availableValues));
    }
    
    
    /**
     * Returns the current selected value of the combo.
     */
    public Object getCurrentValue()
    {
        return myCurrentValue;
    }
    
    
    /**
     * Set the current selected value of the combo, if the given value is a valid available value.
     */
    public void setCurrentValue(Object value)
    {
        // A value not in the available list is ignored without notice, and the current value stays
        // as it was.
        if (isAvailableValue(value))
            myCurrentValue = value;
    }
    
    
    /**
     * Returns the available values that the combo can show.
     */
    public Collection getAvailableValues()
    {
        return myAvailableValues;
    }
    
    
    /**
     * Sets the available values that the combo can show.
     */
    public void setAvailableValues(Collection availableValues)
    {
        myAvailableValues = availableValues;
    }
    
    
    /**
     * Sets the available values that the combo can show.
     */
    public void setAvailableValues(Object[] availableValues)
    {
        myAvailableValues = Arrays.asList(availableValues);
    }
    
    
    /**
     * Indicates whether the given object is a valid value for the combo.
     */
    public boolean isAvailableValue(Object value)
    {
        return myAvailableValues.contains(value);
    }
    
    
    /**
     * Overriden equals-method. Two PComboValue-objects are equal if the underlying current values
     * are equal.
     */
    public boolean equals(Object object)
    {
        // Equality and hashCode use only the current value. Two combos with different available
        // lists still compare equal.
        boolean equals = false;
        
        if (object instanceof PComboValue)
            equals = myCurrentValue.equals(((PComboValue)object).myCurrentValue);
            
        return equals;
    }
    
    
    /**
     * Overriden hashCode-method.
     */
    public int hashCode()
    {
        return myCurrentValue.hashCode();
    }
    
    
    /**
     * Returns the String rep of the current value.
     */
    public String toString()
    {
        return myCurrentValue.toString();
    }
}
