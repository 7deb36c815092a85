package com.nokia.em.poseidon.gui.common.edittable;

import com.nokia.widgets.table.PDisabledTableModel;

import javax.swing.table.TableModel;

/**
 * PEditTableModel is an interface to be used for editable table models. With this interface models
 * are able to flag individual cells as modified and deleted.
 *
 */
public interface PEditTableModel extends TableModel, PDisabledTableModel{

    /**
     * Returns true if the defined cell has been flagged as deleted.
     *
     * @param aRow the row of the cell which the status is requested
     * @param aColumn the column of the cell which the status is requested
     * @return <code>true</code> if the defined cell has been marked as deleted; else <code>false</code>
     */
    public abstract boolean isCellDeleted(int aRow, int aColumn);


    /**
     * Indicates whether the defined cell of the table has been modified
     *
     * @param aRow the row of the cell which the status is requested
     * @param aColumn the column of the cell which the status is requested
     * @return <code>true</code> if the defined cell has been marked as modified; else <code>false</code>
     */
    public abstract boolean isCellModified(int aRow, int aColumn);

    /**
     * Defines the cell specific class which is to be used when rendering and editing the cell.
     *
     * @param aRow the row of the cell whose rule is requested
     * @param aColumn the column of the cell whose rule is requested
     * @return the class object that is used while rendering and editing the cell.
     */
    public abstract Class getCellClass(int aRow, int aColumn);


    /**
     * Defines any tooltip text to be displayed when hovering mouse in the cell. If
     * <code>null</code> is returned, the table's default tooltip text is displayed instead.
     *
     * @param aRow the row of the cell whose tooltip text is requested
     * @param aColumn the column of the cell whose tooltip text is requested
     * @return the tooltip text to be displayed if mouse hovered on the defined cell
     */
    public abstract String getCellToolTipText(int aRow, int aColumn);
} // End of interface PEditTableModel
