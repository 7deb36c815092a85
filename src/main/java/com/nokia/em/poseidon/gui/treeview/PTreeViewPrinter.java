package com.nokia.em.poseidon.gui.treeview;

import java.text.DateFormat;

/**
 * Renders a node tree for output; implementations are obtained from PTreeViewPrinterFactory.
 */
public interface PTreeViewPrinter {

	/**
	 * Prints out the info of a pAbstractNode
	 * 
	 * @param pAbstractNode
	 *            node to print
	 * @param data
	 *            title of the printout
	 */
	void printTreeInfo(PAbstractNode pAbstractNode, String data);

	/**
	 * Set the date format to be used.
	 * 
	 * @param pFormat
	 *            format
	 */
	void setDateFormat(DateFormat pFormat);
}
