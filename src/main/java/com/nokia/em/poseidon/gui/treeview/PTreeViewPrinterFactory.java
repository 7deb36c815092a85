package com.nokia.em.poseidon.gui.treeview;

/**
 * Maps printer type constants to implementations.
 */
public class PTreeViewPrinterFactory {

	public static final int TEXT_PRINTER = 0;

	public static final int XML_PRINTER = 1;

	public static final int HTML_PRINTER = 2;

	/**
	 * Returns the current printer.
	 * 
	 * @return printer for the given type, or null if the type is not supported
	 */
	public static PTreeViewPrinter getCurrentPrinter(int printerType) {

		// Only TEXT_PRINTER has an implementation. XML_PRINTER, HTML_PRINTER and any other value
		// return null, so callers must check the result.
		if (printerType == TEXT_PRINTER)
			return new PTreeViewPrinterImpl();

		return null;
	}
}
