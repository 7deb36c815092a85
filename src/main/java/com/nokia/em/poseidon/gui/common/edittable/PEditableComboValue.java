package com.nokia.em.poseidon.gui.common.edittable;

import java.util.Collection;

/**
 * Class to represent a value for a combobox cell within the edit table that has both a current
 * value plus a list of available values. This class differs from PComboValue in that the user is
 * not limited to items selected in the combo and can instead enter a user specified value to the
 * cell (and using the list is optional).
 */
public class PEditableComboValue extends PComboValue {
    /**
     * Constructor. Creates a new combo value object with the given current value and possible
     * available values for the combo.
     */ 
    public PEditableComboValue(Object currentValue, Collection availableValues) {
        super(currentValue, availableValues);
    }
    
    /**
     * Constructor. Creates a new combo value object with the given current value and possible
     * available values for the combo.
     */
    public PEditableComboValue(Object currentValue, Object[] availableValues) {
        super(currentValue, availableValues);
    }
    
    /**
     * @return true always
     */
    public boolean isAvailableValue(Object value) {
        // Every value is accepted, so setCurrentValue always updates. PEditTable.setValueAt also
        // writes to every selected row holding such a value, whatever its list contains.
        return true;
    }
}
