/*
 * Renders label-column cells. A bit shows its text and a parameter shows its full name. Non-text
 * range values become empty, and other values show their string form.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBit;
import com.nokia.widgets.table.PTableCellRenderer;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;

public class CompareMOLabelRenderer extends PTableCellRenderer {

    public CompareMOLabelRenderer() {
		super();
    }

    public Component getTableCellRendererComponent(
            JTable table, Object value,
            boolean isSelected, boolean hasFocus,
            int row, int column) {
    	if(value instanceof RAMLBit){
    		return super.getTableCellRendererComponent(table, ((RAMLBit)value).getText(), isSelected, hasFocus, row, column);
    	}
    	if(value instanceof RAMLMetaParameter){
    		return super.getTableCellRendererComponent(table, ((RAMLMetaParameter)value).getFullName(), isSelected, hasFocus, row, column);
    	}
    	// These cover column-1 values from CompareMOHandler.getUnitsAndRange (allowed-value lists,
    	// bit-list pairs, string maximum lengths and the system-set text) and the Integer
    	// parent-row index of bit rows. Only unit and range strings reach the last line.
    	if(value instanceof List || value instanceof List[] || value instanceof Integer || value.toString().equals("Value set by the system")){ 
    		return super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
    	}    	
        return super.getTableCellRendererComponent(table, value.toString(), isSelected, hasFocus, row, column);
    }
}
