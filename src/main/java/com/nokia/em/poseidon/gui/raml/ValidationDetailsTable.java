package com.nokia.em.poseidon.gui.raml;

import com.nokia.widgets.table.PTable;

import javax.swing.table.TableModel;

/**
 * Extended table class that allows setting a new row height only if it has changed.
 *
 */
public class ValidationDetailsTable extends PTable {

	/** Unique
    * identifier associated with a serializable class.  */
	private static final long serialVersionUID = 1737154195092275532L;

	/**
	 * @param dm Table model that stores the data that the table should show.
	 */
	public ValidationDetailsTable(TableModel dm) {
		super(dm);
	}
	
	@Override
	public void setRowHeight(int row, int rowHeight) {
		// Setting an equal height is skipped, so no resize or repaint is triggered when nothing
		// has changed.
		if (isRowHeightUpdated(row, rowHeight)) {
			super.setRowHeight(row, rowHeight);
		}
	}

	/**
	 * Checks if the row height is changed compared to the height that is
	 * currently set.
	 * 
	 * @param row
	 *            Row whose height should be queried.
	 * @param height
	 *            Height to be compared.
	 * @return true if the height is changed.
	 */
	private boolean isRowHeightUpdated(int row, int height) {
		// Only the row-specific height is compared, so a default height equal to the requested one
		// also counts as unchanged.
		return getRowHeight(row) != height;
	}	
}
