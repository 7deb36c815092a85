/*
 * Holds the comparison grid for two RAMLNodes: column 0 is the row descriptor, columns 1 and 3
 * hold the two nodes' values, and column 4 holds range data. Which cells can be edited depends on
 * the row descriptor. Each write through setValueAt compares the new value with the loaded node
 * and may set a sticky modified flag for that column. A bit row points to its parent bit-list row
 * through column 4, and an edit to a bit is folded into a new parent value that is written back
 * through setValueAt. CompareMOTable sets the sort and show-all flags kept here.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.RAMLLogicalValidatorBase;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBit;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBitList;
import com.nokia.em.poseidon.gui.raml.edit.RAMLNode;
import com.nokia.widgets.table.PCellStatusTableModel;

import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * TableModel implementation for Compare MO View. Used to edit input data and
 * send it to tables.
 *
 */
public class CompareMOTableModel extends DefaultTableModel implements PCellStatusTableModel {

    /**
     * The nodes whose loaded values columns 1 and 3 are compared against; a null node makes every
     * cell in its column count as unchanged.
     */
    private RAMLNode myFirstNode;
    private RAMLNode mySecondNode;
    /**
     * Sticky per-column flags: a write that changes a value sets them, and only resetModifiedFlag
     * clears them, so writing the original value back leaves them set.
     */
    private boolean myFirstNodeModified;
    private boolean mySecondNodeModified;
    /**
     * The table starts in alphabetical mode; each sort method in CompareMOTable leaves exactly one
     * of these three flags true.
     */
    protected boolean mySortedAlphabeticallyFlag = true;
    protected boolean mySortedRelatedFunctionFlag = false;
    protected boolean mySortedCreationPriorityFlag = false;
    private boolean myShowingAllFlag = false;

    public CompareMOTableModel(Object[][] data, String[] columnNames, RAMLNode firstNode, RAMLNode secondNode) {
        super(data, columnNames);
        myFirstNode = firstNode;
        mySecondNode = secondNode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        Object value = getValueAt(rowIndex, 0);
        if (value instanceof RAMLBit) {
            // A fixed bit is read-only in every column.
            if (((RAMLBit)value).isFixed()) return false;
            // Bit rows can be edited only in the two node columns and the merge column.
            return (columnIndex == CompareMOTableIndices.FIRST_NODE_INDEX ||
                    columnIndex == CompareMOTableIndices.MERGE_INDEX
                    || columnIndex == CompareMOTableIndices.SECOND_NODE_INDEX);
        }
        else {
            RAMLMetaParameter metaParameter = (RAMLMetaParameter) value;
            // The parent bit-list row is never edited directly; its value changes only when
            // setValueAt rebuilds it from its bit rows.
            if (metaParameter.getValueType() instanceof RAMLBitList) return false;
        // Unchangeable, system-set, locked and instance parameters are read-only in every column.
        if (metaParameter.isUnChangeable()) {
        	return false;
        } else if (metaParameter.isSetByTheSystem()) {
        	return false;
        } else if (metaParameter.isLocked()) {
        	return false;
        } else if (metaParameter.isInstanceParameter()) {
            return false;
        }
        
        return (columnIndex == CompareMOTableIndices.FIRST_NODE_INDEX ||
                columnIndex == CompareMOTableIndices.MERGE_INDEX
                || columnIndex == CompareMOTableIndices.SECOND_NODE_INDEX);
        }
    }

    private void setModifiedFlag(int columnIndex) {
        // Columns other than 1 and 3 set no flag, so a write to the merge column never marks a
        // node as modified.
        if (columnIndex == CompareMOTableIndices.FIRST_NODE_INDEX) {
            myFirstNodeModified = true;
        } else if (columnIndex == CompareMOTableIndices.SECOND_NODE_INDEX) {
            mySecondNodeModified = true;
        }
    }

    public void resetModifiedFlag(int columnIndex) {
        if (columnIndex == CompareMOTableIndices.FIRST_NODE_INDEX) {
            myFirstNodeModified = false;
        } else if (columnIndex == CompareMOTableIndices.SECOND_NODE_INDEX) {
            mySecondNodeModified = false;
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void setValueAt(Object aValue, int row, int column) {
        // The value is stored first because isValueChanged reads the new cell value back from the
        // model.
        super.setValueAt(aValue, row, column);

        //setModifiedFlag only when value is actually changed!
        if (isValueChanged(row, column)) {
            setModifiedFlag(column);
        }

        if (getValueAt(row, 0) instanceof RAMLBit) {
            // For a bit row the range column holds the parent row index; the parent's bit list
            // value is rebuilt and written back through this same method. A bit list set by the
            // system holds a text there instead of the selection lists and is not rebuilt.
            int parentRow = (Integer) getValueAt(row, CompareMOTableIndices.RANGE_INDEX);
            if (getValueAt(parentRow, CompareMOTableIndices.RANGE_INDEX) instanceof List[]) {
                String value = getNewBitListValue(aValue, row, column, parentRow);
                // The parent row's descriptor is a meta parameter, not a RAMLBit, so this nested
                // call stops after one level; it can also set the parent column's modified flag.
                setValueAt(value, parentRow, column);
            }
        }
    }

    private String getNewBitListValue(Object bitValue, int row, int column, int parentRow) {
        // The result is null for a null bit, "" when any bit in the selection is empty, and
        // otherwise the decimal text of generateBitValue.
        if (bitValue == null) return null;

        RAMLMetaParameter parent = (RAMLMetaParameter) getValueAt(parentRow, 0);
        List[] list = (List[]) getValueAt(parentRow, CompareMOTableIndices.RANGE_INDEX);
        List currentSelection;
        // list[0] holds the selection for column 1; any other column, including the merge column,
        // uses list[1].
        if (column == CompareMOTableIndices.FIRST_NODE_INDEX) {
            currentSelection = list[0];
        }else {
            currentSelection = list[1];
        }

        // Bit rows follow their parent in order, so row - parentRow - 1 is the bit's position; for
        // a parent at row 5 and a bit at row 7, that is index 1.
        currentSelection.set(row - parentRow - 1, bitValue);

        RAMLBitList bit = (RAMLBitList) parent.getValueType();
        int[] selections = new int[currentSelection.size()];
        for (int index = 0; index < selections.length; index++) {
            String current = (String) currentSelection.get(index);
            // The selection is already updated at this point, and any unset bit makes the whole
            // parent value empty.
            if ("".equals(current)) return "";
            selections[index] = Integer.parseInt(current);
        }

        return String.valueOf(bit.generateBitValue(selections));
    }

    /**
     * Check value in CompareMOTableModel has been changed since it was
     * initially loaded.
     *
     * @param row
     * @param column
     * @return
     */
    public boolean isValueChanged(int row, int column) {
    	
        // Only columns 1 and 3 map to a node, so any other column reports no change.
        RAMLNode node = getColumnNode(column);
        Object thisData = getValueAt(row, column);
        if (null == node) {
        	// A node is not always defined (e.g., insert linked, optional with none selected)
            return false;
        }
        
        Object cellContent = getValueAt(row, 0);
        if (cellContent instanceof RAMLBit) {
            RAMLBit bit = (RAMLBit) cellContent;
            int parentRow = (Integer) getValueAt(row, CompareMOTableIndices.RANGE_INDEX);
            RAMLParameter parameter = node.getParameter(((RAMLMetaParameter) getValueAt(parentRow, 0)).getName());

            // When the node has a stored value, the expected cell text is "1" or "0", taken from
            // isBitOn on the parsed parent value. Without a stored value, any non-empty cell
            // counts as changed.
            if (parameter != null && parameter.getValue() != null && !"".equals(parameter.getValue())) {
                boolean cellValue = bit.isBitOn(Integer.parseInt(parameter.getValue()));
                return !thisData.equals(cellValue ? "1" : "0");
            } else {
                return !"".equals(thisData);
            }
        } else {
            RAMLMetaParameter metaParam = (RAMLMetaParameter) cellContent;
            if (metaParam != null && !metaParam.isSetByTheSystem()) {
            	if (metaParam.isInstanceParameter()) {
            		// then is value is instance name of linked or inserted instance
            		String id = node.getId();
            		boolean changed = !id.equals(thisData);
            		return changed;
            	}
                RAMLParameter parameter = node.getParameter(metaParam.getName());
                if (parameter != null && parameter.getValue() != null && !"".equals(parameter.getValue())) {
                	// The cell is compared with the text that RAMLLogicalValidatorBase.getUIValue
                	// gives for the stored parameter, not with the raw stored value.
                	String uiValue = RAMLLogicalValidatorBase.getUIValue(parameter);
					return !uiValue.equals(getValueAt(row, column));
                } else {
                	// Parameter does not exist in node (hence not modifiable), or its value is empty
                    return getValueAt(row, column) != null && !"".equals(getValueAt(row, column));
                }
            } else {
            	// System-set parameters and null descriptors never count as changed.
            	return false;
            }
        }

    }

    private RAMLNode getColumnNode(int column) {
        if (column == CompareMOTableIndices.FIRST_NODE_INDEX) {
            return myFirstNode;
        } else if (column == CompareMOTableIndices.SECOND_NODE_INDEX) {
            return mySecondNode;
        } else {
            return null;
        }
    }
    /**
     * Checks is given row in table is modified by comparing the values to values of loaded node.
     * @param row
     * @return
     */
    public boolean isRowModified(int row){
        // A row counts as modified when either node column differs from its loaded node.
        return isValueChanged(row, CompareMOTableIndices.FIRST_NODE_INDEX) || isValueChanged(row, CompareMOTableIndices.SECOND_NODE_INDEX);
    }
    /**
     * Get modificator for first or second column.
     * @param column
     * @return
     */
    public boolean isColumnModified(int column) {
        if (column == CompareMOTableIndices.FIRST_NODE_INDEX) {
            return myFirstNodeModified;
        } else if (column == CompareMOTableIndices.SECOND_NODE_INDEX) {
            return mySecondNodeModified;
        } else {
            return false;
        }
    }

    /**
     * Set new node in the first or second column.
     * @param column
     * @param node
     */
    public void setColumnNode(int column, RAMLNode node) {
        // Replacing a node changes what later isValueChanged calls compare against; the modified
        // flags are left as they are.
        if (column == CompareMOTableIndices.FIRST_NODE_INDEX) {
            myFirstNode = node;
        } else if (column == CompareMOTableIndices.SECOND_NODE_INDEX) {
            mySecondNode = node;
        }
    }

    @Override
    public boolean isCellModified(int row, int col) {
        // Cell status comes from a live comparison with the node, not from the sticky column
        // flags.
        return isValueChanged(row, col);
    }

    @Override
    public boolean isCellWarned(int row, int col) {
        // No cell is ever reported as warned.
        return false;
    }

    public boolean isShowingAll() {
        return myShowingAllFlag;
    }

    public void setShowingAll(boolean showingAllFlag) {
        myShowingAllFlag = showingAllFlag;
    }

    public boolean isSortedAlphabetically() {
        return mySortedAlphabeticallyFlag;
    }

    public void setSortedAlphabetically(boolean isSortedAlphabetically) {
        this.mySortedAlphabeticallyFlag = isSortedAlphabetically;
    }

    public boolean isSortedRelatedFunctionFlag() {
        return mySortedRelatedFunctionFlag;
    }

    public void setMySortedRelatedFunctionFlag(boolean isSortedRelatedFunctionFlag) {
        this.mySortedRelatedFunctionFlag = isSortedRelatedFunctionFlag;
    }

    public boolean isSortedCreationPriorityFlag() {
        return mySortedCreationPriorityFlag;
    }

    public void setMySortedCreationPriorityFlag(boolean isSortedCreationPriorityFlag) {
        this.mySortedCreationPriorityFlag = isSortedCreationPriorityFlag;
    }
}
