package com.nokia.em.poseidon.gui.print;

/**
 * This class holds the constants needed for the Poseidon printing.
 */

public interface PPrintConstants {

    /**
     * Key for map, value should be parent Frame.
     */
    static final String PARENT_FRAME = "parentfame";

	/**
	 * Key for map, value is the String passed as keySettings to the factory; it prefixes the names
	 * under which DEFAULT_PRINTER and DEFAULT_SIZE are stored in PSettings.
	 */
	static final String KEY_SETTINGS = "keySettings";

    /**
     * Key for map, value should be parent Dialog
     * Used if the print dialog should have a specific parent dialog.
     */
    static final String PARENT_DIALOG = "parentdialog";

    /**
     * Key for map, value should be String, the title of the Dialog, if not,
     * a default title is used.
     */
    static final String DIALOG_TITLE = "dialogtitle";

    /**
     * Key for map, value should be String, landscape or portrait
     */
    static final String PRINT_ORIENTATION = "orientation";
    /**
     * Allowed values for PRINT_ORIENTATION; these are plain strings, so callers must use these
     * exact spellings.
     */
    static final String ORIENTATION_LANDSCAPE = "landscape";
    static final String ORIENTATION_PORTRAIT = "portrait";

    /**
     * Dialog accepts an optional top margin - the value shall be a Double
     */
    static final String TOP_MARGIN = "topmargin";

    /**
     * Dialog accepts an optional left margin - the value shall be a Double
     */
    static final String LEFT_MARGIN = "leftmargin";

    /**
     * Dialog accepts an optional right margin - the value shall be a Double
     */
    static final String RIGHT_MARGIN = "rightmargin";

    /**
     * Dialog accepts an optional bottom margin - the value shall be a Double
     */
    static final String BOTTOM_MARGIN = "bottommargin";

    /**
     * Use default printer - the value shall be a String
     */
    static final String DEFAULT_PRINTER = "defaultprinter";
    
    
    /**
     * Dialog accepts an optional default size(media) - the value shall be a String
     */
    static final String DEFAULT_SIZE = "defaultsize";

    /**
     * Help action - the value shall be an action
     */
    static final String HELP_ACTION = "helpaction";

}
