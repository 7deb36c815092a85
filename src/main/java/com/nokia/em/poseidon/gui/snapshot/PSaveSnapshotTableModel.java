/*
 * Table model listing snapshot modules, with a Boolean select column and a name column. Modules
 * are collected once, at construction, from every runtime PSnapshotMediator whose shortPublicName
 * equals APPLICATION_NAME. Their selection and names are copied into a row array. Writes to the
 * select column go through setValueAt, which updates both the row array and the module's flag, so
 * getModules reflects the checkbox state. The table starts disabled: no cell is editable and every
 * cell reports disabled until setTableDisabled(false) is called.
 */
package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.snapshot.PSaveSnapshotModules;
import com.nokia.em.poseidon.services.snapshot.PSnapshotMediator;
import com.nokia.widgets.table.PDisabledTableModel;
import com.nokia.widgets.table.PValidatableTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PSaveSnapshotTableModel extends AbstractTableModel implements PValidatableTableModel, PDisabledTableModel {
    public static final int COLUMN_SELECT = 0; //select the module used in zip file or not
    protected static final int COLUMN_MODULE = 1; //module names
    
    private static final String APPLICATION_NAME = "BTS Site Manager";

    private List<PSaveSnapshotModules> myTableItems;
    private boolean myIsTableDisabled = true;
    /**
     * Row width comes from this array's length. initTableValue writes columns 0 and 1, so names
     * passed to the constructor need at least two entries.
     */
    private String[] myColumnNames = { "", "" };
    private Object[][] myRowData;

    @Deprecated
    public PSaveSnapshotTableModel() {
        initTableModel();
    }
    public PSaveSnapshotTableModel(String[] columnNames) {
        this.myColumnNames = columnNames;
        initTableModel();
    }
    
    private void initTableModel() {
        myTableItems = new ArrayList<PSaveSnapshotModules>();
        createModules();
        // Sized after createModules so the row count matches the collected modules.
        myRowData = new Object[myTableItems.size()][myColumnNames.length];
        initTableValue();
    }

    private void initTableValue() {
        for (int i = 0; i < myTableItems.size(); i++) {
            PSaveSnapshotModules tableItem = myTableItems.get(i);
            setValueAt(tableItem.isModuleSelected(), i, COLUMN_SELECT);
            setValueAt(tableItem.getName(), i, COLUMN_MODULE);
        }
    }

    /**
     * module Selected or not
     * 
     * @param state 
     */
    public void setAllModuleSelected(boolean state) {
        // Through setValueAt, so the checkbox column and the table follow the modules.
        for (int i = 0; i < myTableItems.size(); i++) {
            setValueAt(state, i, COLUMN_SELECT);
        }
    }

    public List<PSaveSnapshotModules> getModules() {
        return myTableItems;
    }

    public String getColumnName(int column) {
        return myColumnNames[column];
    }

    public int getColumnCount() {
    	if(myColumnNames == null) {
    		return 0;
    	} else
    	{
    		return myColumnNames.length;
    	}
    }
    
    public int getRowCount() {
        return myTableItems.size();
    }

    /**
     * Only the select column can be edited, and only when the table is enabled and the row's
     * module is editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        switch (columnIndex) {
        case COLUMN_SELECT:
            if (myIsTableDisabled) {
                return !myIsTableDisabled;
            } else {
                return myTableItems.get(rowIndex).isEditable();
            }
        default:
            return false;
        }
    }

    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
        case COLUMN_SELECT:
            return Boolean.class;
        default:
            return Object.class;
        }
    }

    public Object getValueAt(int row, int col) {
        return myRowData[row][col];
    }

    /**
     * Select-column values are cast to Boolean, so any other type throws ClassCastException.
     */
    public void setValueAt(Object value, int row, int col) {
        myRowData[row][col] = value;
        if (col == COLUMN_SELECT) {
            Boolean bool = (Boolean) value;
            myTableItems.get(row).setModuleSelected(bool);
        }
        fireTableCellUpdated(row, col);
    }

    public void setTableDisabled(boolean value) {
        myIsTableDisabled = value;
    }

    private void createModules() {
        List<PSnapshotMediator> snapshotMediatorObjects = PoseidonRuntime.getRuntime().getObjects(
            PSnapshotMediator.class);
        for (PSnapshotMediator mediator : snapshotMediatorObjects) {
            // getModules is called twice; a null result adds nothing for that mediator.
            if (APPLICATION_NAME.equals(mediator.getDescription().getStringProperty("shortPublicName"))) {
                // call to mediator will retrieve available modules
                if (mediator.getModules() != null) {
                    myTableItems.addAll(mediator.getModules());
                }
            }
        }
    }

    /**
     * Disables every column of a row, not just the select column, whenever the table is disabled
     * or the module is not editable.
     */
    @Override
    public boolean isCellDisabled(int row, int column) {
        if (myIsTableDisabled) {
            return true;
        }
        return !myTableItems.get(row).isEditable();
    }

    /**
     * Validation answers are constant: never mandatory, always valid, never missing.
     */
    public boolean isMandatory(int row, int column) {
        return false;
    }

    public boolean isValid(int row, int column) {
        return true;
    }

    public boolean isMissing(int row, int column) {
        return false;
    }
}
