/*
 * Prints a tree by handing its node, a title and the current date format to a
 * PTreeViewDefaultPrinter, running its doPrinting, and then opening a print dialog with portrait
 * orientation and all four margins set to 0.5. The date format starts as the short timestamp
 * formatter, and setDateFormat affects only later printTreeInfo calls.
 */
package com.nokia.em.poseidon.gui.treeview;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.print.PrintDialogFactory;
import com.nokia.widgets.text.TimestampFormatter;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class PTreeViewPrinterImpl implements PTreeViewPrinter {

	private DateFormat myDateFormat = TimestampFormatter.getShortFormatter();

	protected ResourceBundle myResourceBundle;

	/**
	 * @see com.nokia.em.poseidon.gui.treeview.PTreeViewPrinter#printTreeInfo(com.nokia.em.poseidon.gui.treeview.PAbstractNode, java.lang.String)
	 * 
	 * @param pAbstractNode
	 *            abstract node
	 * @param pInfoTitle
	 *            information title
	 */
	@Override
	public void printTreeInfo(PAbstractNode pAbstractNode, String pInfoTitle) {

		PTreeViewDefaultPrinter lPrintHandler = new PTreeViewDefaultPrinter(pAbstractNode, pInfoTitle, myDateFormat);
		// The bundle is looked up again on each print by the runtime class and is needed only for
		// the dialog title.
		myResourceBundle = I18n.getI18n().getBundle(this.getClass());
		lPrintHandler.doPrinting();

		Map<String, Object> props = new HashMap<String, Object>();

		props.put("orientation", "portrait");
		props.put("bottommargin", 0.5);
		props.put("rightmargin", 0.5);
		props.put("topmargin", 0.5);
		props.put("leftmargin", 0.5);

		// The title pattern gets pInfoTitle as argument {0}; the dialog also receives the printing
		// handler, a settings key and the page properties.
		PrintDialogFactory.showPrintdialog(lPrintHandler, MessageFormat.format(myResourceBundle.getString("PTreeViewDefaultPrinter.Title"),
				pInfoTitle), "PTreeview.printSettings", props);
	}

	/**
	 * Set the date format to be used.
	 * 
	 * @param pFormat
	 *            format
	 */
	@Override
	public void setDateFormat(DateFormat pFormat) {

		myDateFormat = pFormat;
	}
}
