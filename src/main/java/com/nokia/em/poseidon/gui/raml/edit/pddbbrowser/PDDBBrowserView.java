/*
 * Builds HTML pages that describe a managed object or a parameter from RAML metadata and shows
 * them in a read-only text pane inside a dialog. The dialog also has a search bar and buttons for
 * back, forward, print, save, help and close. showMO and showParameter each build a whole page in
 * a StringBuilder as two-column table rows, hand value-type details to the append helpers, then
 * set the text and show the dialog. Links in the page carry a distinguished name or an MO class
 * name, and clicks reach the controller, which is registered as the hyperlink listener and also
 * holds the navigation history. Hiding the dialog clears that history and the search field.
 */
package com.nokia.em.poseidon.gui.raml.edit.pddbbrowser;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLDescription;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLFeature;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaManagedObject;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLReference;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLRelatedParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLRelatedParams;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBitList;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBoolean;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLComplexType;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLDecimal;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLEnum;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLInteger;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSimpleType;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSpecialValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLString;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLValue;
import com.nokia.em.poseidon.gui.raml.edit.RAMLEditComponentFactory;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserController;
import com.nokia.em.poseidon.util.TextUtils;
import com.nokia.em.poseidon.util.file.IOUtils;
import com.nokia.laf.text.NetHTMLEditorKit;
import com.nokia.widgets.PButtonPane;
import com.nokia.widgets.buttons.PHelpButton;
import com.nokia.widgets.text.PTextPane;
import com.nokia.widgets.text.search.TextPaneSearchBar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * PDDBBrowserView shows selected parameter/MO/object information in HTML format.
 *
 */
public class PDDBBrowserView extends JDialog implements ActionListener {

	/**
	 * Button names double as dispatch keys: buildUI assigns each with setName, and actionPerformed
	 * compares the clicked button's name against these constants, so the two must stay in step.
	 */
	private static final String SAVE_AS_BUTTON = "PDDB.Parameter.SaveAsButton";
	private static final String PRINT_BUTTON = "PDDB.Parameter.PrintButton";
	private static final String BACK_BUTTON = "PDDB_Parameter_BackButton";
	private static final String FORWARD_BUTTON = "PDDB_Parameter_ForwardButton";
	private static final String CLOSE_BUTTON = "PDDB.Parameter.CloseButton";
	private static final String HELP_BUTTON = "PDDB.Parameter.HelpButton";
	/**
	 * Help topic id passed to the controller when the help button is pressed.
	 */
	private static final String HELP_ID = "BTS_ShowMoreDetails";
	/**
	 * Shared base bundle for the dialog title, row labels, tooltips, error texts and the templates
	 * filled in by TextUtils.format.
	 */
	private static final ResourceBundle RB = I18n.getI18n().getBaseBundle();
	private static final long serialVersionUID = 2679017055747223040L;
	/**
	 * generates dist name of a parameter
	 */
	private static String generateDistName(RAMLRelatedParameter relatedParam) {
		final StringBuilder sb = new StringBuilder(relatedParam.getClassName());
		sb.append(".");
		final String listName = relatedParam.getListName();

		if (listName != null && !listName.isEmpty()) {
			sb.append(listName);
			sb.append(".");
		}

		sb.append(relatedParam.getParamName());

		return sb.toString();
	}

	/**
	 * Logs print and save failures before the user sees an error message.
	 */
	private Logger myLogger = Logger.getLogger(this.getClass());
	private PDDBBrowserController myController;
	private JButton myBackButton, myCloseButton, myForwardButton;
	/**
	 * The two-argument constructor turns grouping off for both formatters and sets their fraction
	 * digit limits, so numbers show without thousands separators.
	 */
	private DecimalFormat myDecimalFormatter = new DecimalFormat(), myIntegerFormatter = new DecimalFormat();
	/**
	 * Search bar bound to myTextPane; it is cleared whenever a new page is shown or the dialog is
	 * hidden.
	 */
	private TextPaneSearchBar mySearchBar;
	private PTextPane myTextPane;

	/**
	 * Constructs the dialog
	 */
	public PDDBBrowserView(PDDBBrowserController pddbBrowserController) {
		setTitle(RB.getString("PDDB_Parameter_Browser_Title"));
		myController = pddbBrowserController;

		buildUI();
	}

	/**
	 * Constructs the dialog
	 */
	protected PDDBBrowserView(PDDBBrowserController pddbBrowserController, Window window) {
		// Passes the owner window and localized title to JDialog.
		super(window, RB.getString("PDDB_Parameter_Browser_Title"));
		myController = pddbBrowserController;
		// With grouping off and no fraction limit, a value such as 12345.678 prints as
		// "12345.678", with no separator and nothing cut off.
		myDecimalFormatter.setGroupingUsed(false);
		myDecimalFormatter.setMaximumFractionDigits(Integer.MAX_VALUE);
		// Zero fraction digits makes DecimalFormat round to a whole number with its default
		// half-even mode, so 2.5 prints as "2" and 3.5 as "4".
		myIntegerFormatter.setGroupingUsed(false);
		myIntegerFormatter.setMaximumFractionDigits(0);

		// Runs after the formatters are set up and the controller is stored.
		buildUI();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JButton) {
			final String buttonName = ((JButton) e.getSource()).getName();

			if (CLOSE_BUTTON.equals(buttonName)) {
				// Goes through the overridden setVisible, so closing also clears the controller
				// history and the search field.
				setVisible(false);
			} else if (BACK_BUTTON.equals(buttonName)) {
				myController.backAction();
				updateHistoryButtonsState();
			} else if (FORWARD_BUTTON.equals(buttonName)) {
				myController.forwardAction();
				updateHistoryButtonsState();
			} else if (PRINT_BUTTON.equals(buttonName)) {
				// Print and save are not run directly; each is passed as a callback to the search
				// bar's clearSearchTemplyFor.
				mySearchBar.clearSearchTemplyFor(this::print);
			} else if (SAVE_AS_BUTTON.equals(buttonName)) {
				mySearchBar.clearSearchTemplyFor(this::save);
			} else if (HELP_BUTTON.equals(buttonName)) {
				myController.showHelp(HELP_ID);
			}
		}
	}

	/**
	 * Appends the type, then default, min, max and step, each only when it is non-null and each
	 * formatted by myDecimalFormatter into its bundle template. Multiplier, divisor and shift are
	 * dereferenced without a null check, so this code expects them to be present.
	 */
	private void appendRAMLDecimal(final StringBuilder builder, final RAMLDecimal value) {
		builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_Type"), "Decimal"));

		if ((value.getDefaultValue() != null) && (value.getDefaultValue().getValue() != null)) {
			builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_DefaultValue"), myDecimalFormatter.format(value.getDefaultValue().getValue())));
		}

		if (value.getMinValue() != null) {
			builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_MinValue"), myDecimalFormatter.format(value.getMinValue())));
		}

		if (value.getMaxValue() != null) {
			builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_MaxValue"), myDecimalFormatter.format(value.getMaxValue())));
		}

		if (value.getStep() != null) {
			builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_StepValue"), myDecimalFormatter.format(value.getStep())));
		}

		final Number multiplier = value.getMultiplier();
		final Number divisor = value.getDivisor();
		final Number shift = value.getShift();

		// The conversion row appears only when the values differ from the identity conversion
		// (multiplier 1, divisor 1, shift 0). For example, multiplier 1, divisor 10 and shift 0
		// still add the row, because the divisor is not 1.
		if ((multiplier.doubleValue() != 1d) || (divisor.doubleValue() != 1d) || (shift.doubleValue() != 0d)) {
			builder.append(RB.getString("PDDB_Parameter_Content_UIConversion_Label"));
			builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_UIConversion_Text"), myDecimalFormatter.format(multiplier), myDecimalFormatter.format(divisor), myDecimalFormatter
				.format(shift)));
		}

		// Special values are joined with ", ", using i so that only items after the first get a
		// separator. Their values go into the template as they are, not through a formatter.
		if (value.getSpecialValues().size() > 0) {
			builder.append(RB.getString("PDDB_Parameter_Content_SpecialValue_Label"));
			int i = 0;

			for (final Iterator<RAMLSpecialValue<Double>> iterator = value.getSpecialValues().iterator(); iterator.hasNext();) {
				if (i > 0) {
					builder.append(", ");
				}

				final RAMLSpecialValue<Double> tmp = iterator.next();

				builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_SpecialValue"), tmp.getValue(), tmp.getText()));
				i++;
			}
		}

	}

	/**
	 * The default value is an enum index, so index-to-text pairs are collected first to show the
	 * default by its text. For example, indexes [0, 1] with texts "off" and "on" and a default of
	 * 1 show the default as "on". The enumeration list then follows the order of getIndexes.
	 */
	private void appendRAMLEnum(final StringBuilder builder, final RAMLEnum value) {
		builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_Type"), "Enumeration"));

		final int[] indices = value.getIndexes();
		final Map<Integer, String> enumMap = new HashMap<Integer, String>();

		for (int i = 0; i < indices.length; i++) {
			final int index = indices[i];

			enumMap.put(index, value.getText(index));
		}

		if ((value.getDefaultValue() != null) && (value.getDefaultValue().getValue() != null)) {
			builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_DefaultValue"), enumMap.get(value.getDefaultValue().getValue())));
		}

		builder.append("Enumeration: <br>");

		for (int i = 0; i < indices.length; i++) {
			builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_EnumValue"), enumMap.get(indices[i])));
		}

		// Enum and integer types share the special-value rendering.
		final List<RAMLSpecialValue<Integer>> specialValues = value.getSpecialValues();
		appendIntegerSpecialValue(builder, specialValues);
	}

	/**
	 * The boolean default is passed to the template as it is, without a formatter.
	 */
	private void appendRAMLBoolean(final StringBuilder builder, final RAMLBoolean value) {
		builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_Type"), "Boolean"));

		if ((value.getDefaultValue() != null) && (value.getDefaultValue().getValue() != null)) {
			builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_DefaultValue"), value.getDefaultValue().getValue()));
		}
	}

	/**
	 * Follows the same null-guarded rows as appendRAMLDecimal, but uses the whole-number formatter
	 * and adds no conversion row.
	 */
	private void appendRAMLInteger(final StringBuilder builder, final RAMLInteger value) {
		builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_Type"), "Integer"));

		if ((value.getDefaultValue() != null) && (value.getDefaultValue().getValue() != null)) {
			builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_DefaultValue"), myIntegerFormatter.format(value.getDefaultValue().getValue())));
		}

		if (value.getMinValue() != null) {
			builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_MinValue"), myIntegerFormatter.format(value.getMinValue())));
		}

		if (value.getMaxValue() != null) {
			builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_MaxValue"), myIntegerFormatter.format(value.getMaxValue())));
		}

		if (value.getStep() != null) {
			builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_StepValue"), myIntegerFormatter.format(value.getStep())));
		}

		final List<RAMLSpecialValue<Integer>> specialValues = value.getSpecialValues();
		appendIntegerSpecialValue(builder, specialValues);
	}

	/**
	 * A fixed length of -1 means there is no fixed length, so the maximum length is shown instead.
	 * For example, fixed length 8 shows a fixed-length row of "8", while -1 with max 32 shows a
	 * max-length row of "32".
	 */
	private void appendRAMLString(final StringBuilder builder, final RAMLString value) {
		builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_Type"), "String"));

		if (value.getFixedLength() != -1) {
			builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_FixedLength"), myIntegerFormatter.format(value.getFixedLength())));
		} else {
			builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_MaxLength"), myIntegerFormatter.format(value.getMaxLength())));
		}
	}

	/**
	 * Appends the special-value label and one entry per value, formatted as a whole number with
	 * its text. An entry whose value is null adds no text of its own.
	 */
	private void appendIntegerSpecialValue(final StringBuilder builder, final List<RAMLSpecialValue<Integer>> specialValues) {
		if (specialValues.size() > 0) {
			builder.append(RB.getString("PDDB_Parameter_Content_SpecialValue_Label"));
			int i = 0;

			for (final Iterator<RAMLSpecialValue<Integer>> iterator = specialValues.iterator(); iterator.hasNext();) {
				if (i > 0) {
					builder.append(", ");
				}

				final RAMLSpecialValue<Integer> specialValue = iterator.next();

				if (specialValue.getValue() != null) {
					builder.append(TextUtils.format(RB.getString("PDDB_Parameter_Content_SpecialValue"), myIntegerFormatter.format(specialValue.getValue()), specialValue.getText()));
				}

				i++;
			}
		}
	}

	/**
	 * Sorts the list returned by getRelatedParams in place by RAMLRelatedParameter's natural
	 * order. The loop below calls getRelatedParams again, so the sorted order reaches the output
	 * only when that getter returns the same list object.
	 */
	private void appendRelatedParameters(final StringBuilder sb, final RAMLRelatedParams relatedParams) {
		final List<RAMLRelatedParameter> relatedParamsList = relatedParams.getRelatedParams();
		Collections.sort(relatedParamsList);

		if (relatedParams.getRelatedParams().size() > 0) {
			sb.append("<tr>");
			sb.append("<td  valign=\"top\" class=\"label\">");
			sb.append(RB.getString("PDDB_Parameter_Content_Param_RelatedParamsLabel"));
			sb.append(":</td><td>");

			for (final Iterator<RAMLRelatedParameter> itr = relatedParams.getRelatedParams().iterator(); itr.hasNext();) {
				final RAMLRelatedParameter relatedParam = itr.next();

				// The parameter name becomes a link only when the controller reports that it
				// exists, so every href the controller receives from this row points to something
				// it can open. The MO class name is handled the same way, using isMOExisting.
				if (myController.isExisting(relatedParam)) {
					final String distName = generateDistName(relatedParam);
					sb.append("<a href=\"" + distName + "\">");
					sb.append(relatedParam.getParamName());
					sb.append("</a>");
				} else {
					sb.append(relatedParam.getParamName());
				}

				sb.append(" in ");

				final String moName = relatedParam.getClassName();

				if (myController.isMOExisting(moName)) {
					sb.append("<a href=\"" + moName + "\">");
					sb.append(moName);
					sb.append("</a>");
				} else {
					sb.append(moName);
				}

				// Description text is HTML-escaped so that markup characters in the metadata show
				// as text.
				if (relatedParam.getDescription() != null) {
					sb.append(" " + TextUtils.encodeToHTMLSourceCode(relatedParam.getDescription().getDescription()));
				}

				sb.append("<br>");
			}

			sb.append("</td>");
			sb.append("</tr>");

			// The description row lists each paragraph escaped and ended with a line break.
			if (relatedParams.getDescription() != null) {
				sb.append("<tr>");
				sb.append("<td valign=\"top\"  valign=\"top\" class=\"label\">");
				sb.append(RB.getString("PDDB_Parameter_Content_Param_RelatedParamsDescLabel"));
				sb.append(":</td><td>");

				final List<String> descriptionParagraphs = relatedParams.getDescription().getDescriptionParagraphs();

				for (final String descriptionParagraph : descriptionParagraphs) {
					final String line = TextUtils.encodeToHTMLSourceCode(descriptionParagraph);
					sb.append(line);
					sb.append("<br>");
				}
			}

			sb.append("</td>");
			sb.append("</tr>");
		}
	}

	/**
	 * Adds one Range row and fills it according to the concrete simple type. A type that matches
	 * none of the checks gets an empty cell.
	 */
	private void appendSimpleType(final StringBuilder builder, final RAMLSimpleType simpleType) {
		builder.append("<tr>");
		builder.append("<td  valign=\"top\" class=\"label\">");
		builder.append(RB.getString("PDDB_Parameter_Content_Range"));
		builder.append(":</td>");

		if (simpleType instanceof RAMLBitList) {
			builder.append("Type: Bit");
		} else if (simpleType instanceof RAMLBoolean) {
			final RAMLBoolean value = (RAMLBoolean) simpleType;

			appendRAMLBoolean(builder, value);
		} else if (simpleType instanceof RAMLEnum) {
			final RAMLEnum value = (RAMLEnum) simpleType;
			appendRAMLEnum(builder, value);
		} else if (simpleType instanceof RAMLDecimal) {
			final RAMLDecimal value = (RAMLDecimal) simpleType;
			appendRAMLDecimal(builder, value);
		} else if (simpleType instanceof RAMLInteger) {
			final RAMLInteger value = (RAMLInteger) simpleType;
			appendRAMLInteger(builder, value);
		} else if (simpleType instanceof RAMLString) {
			final RAMLString value = (RAMLString) simpleType;
			appendRAMLString(builder, value);
		} else {
			builder.append("<td>&nbsp;</td>");
		}

		builder.append("</tr>");
	}

	/**
	 * Lays out the search bar at the top, the scrolled HTML pane in the centre and the button pane
	 * at the bottom. The pane is read-only, so clicked links are handled only through the
	 * controller's hyperlink events.
	 */
	private void buildUI() {
		final JPanel parameterPanel = new JPanel(new MigLayout("fill, insets 5 17 n 17"));
		myTextPane = new PTextPane(new HTMLDocument(new StyleSheet()));
		myTextPane.addHyperlinkListener(myController);
		myTextPane.setEditable(false);

		myTextPane.setEditorKit(new NetHTMLEditorKit());

		final JScrollPane scrollPane = new JScrollPane(myTextPane);
		scrollPane.setPreferredSize(new Dimension(700, 300));
		parameterPanel.add(scrollPane, "grow, shrink");

		final JButton saveAsButton = new JButton();
		final JButton printButton = new JButton();
		myBackButton = new JButton();
		myForwardButton = new JButton();
		myCloseButton = new JButton();
		final PHelpButton helpButton = new PHelpButton();

		// Runs only after myBackButton and myForwardButton have been created, since it sets their
		// enabled state directly.
		updateHistoryButtonsState();

		saveAsButton.setName(SAVE_AS_BUTTON);
		printButton.setName(PRINT_BUTTON);
		myBackButton.setName(BACK_BUTTON);
		myBackButton.setToolTipText(RB.getString("PDDB_Parameter_BackButton_Tooltip"));
		myForwardButton.setName(FORWARD_BUTTON);
		myForwardButton.setToolTipText(RB.getString("PDDB_Parameter_ForwardButton_Tooltip"));
		myCloseButton.setName(CLOSE_BUTTON);

		helpButton.setName(HELP_BUTTON);

		saveAsButton.addActionListener(this);
		printButton.addActionListener(this);
		myBackButton.addActionListener(this);
		myForwardButton.addActionListener(this);
		myCloseButton.addActionListener(this);
		helpButton.addActionListener(this);

		// Buttons are grouped as help, save and print; back and forward; and close.
		final PButtonPane bottomPanel = new PButtonPane(new AbstractButton[] {helpButton, saveAsButton, printButton}, new AbstractButton[] {myBackButton, myForwardButton},
			new AbstractButton[] {myCloseButton});

		mySearchBar = new TextPaneSearchBar(myTextPane);
		final JPanel searchPanel = new JPanel(new MigLayout("insets n 17 0 n, gap 4 "));
		searchPanel.add(mySearchBar);
		setLayout(new BorderLayout());
		add(searchPanel, BorderLayout.NORTH);
		add(parameterPanel, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);

		// pack uses the scroll pane's preferred size of 700 by 300 to size the dialog. The minimum
		// size is set afterwards, so the user cannot shrink the dialog below 600 by 300.
		pack();

		setMinimumSize(new Dimension(600, 300));
		// A null reference centres the dialog on the screen.
		setLocationRelativeTo(null);

		//localize the component hierarchy
		final Localizer localizer = LocalizerRegistry.lookup("swing");
		// Localization runs last, so that every component already in the hierarchy is covered.
		localizer.setResourceBundle(RB);
		localizer.localizeObjectHierarchy(new SwingHierarchyIterator(this));
	}

	/**
	 * Makes the back and forward buttons match the controller's history. It is called after every
	 * page change and navigation step.
	 */
	private void updateHistoryButtonsState() {
		myBackButton.setEnabled(myController.isBackwardButtonEnabled());
		myForwardButton.setEnabled(myController.isForwardButtonEnabled());
	}

	/**
	 * Prints the pane in landscape with no header or footer. The trailing true arguments show the
	 * print dialog and run the job interactively. A PrinterException is logged and shown to the
	 * user as an error dialog.
	 */
	private void print() {
		try {
			final PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
			attributes.add(OrientationRequested.LANDSCAPE);
			myTextPane.print(null, null, true, null, attributes, true);
		} catch (PrinterException e) {
			myLogger.error("Error printing the contents", e);
			showMessage(JOptionPane.ERROR_MESSAGE, RB.getString("PDDB_Parameter_BrowserDialog_Title"), RB.getString("PDDB_Parameter_BrowserDialog_PrintError_Text"));
		}
	}

	/**
	 * Anchor tags are rewritten as spans, so the saved file keeps the link text without the hrefs,
	 * which only this dialog's controller can resolve.
	 */
	private void save() {
		String savedText = myTextPane.getText().replaceAll("<a", "<span");
		savedText = savedText.replaceAll("</a>", "</span>");
		final SaveChooserController mySaveChooserController = myController.getSaveChooserController();
		mySaveChooserController.setVisible(true);
		// A null result means nothing was chosen, and in that case nothing is written.
		File saveLocation = mySaveChooserController.selectFile();

		if (saveLocation != null) {
			// When a directory is chosen, the file is created inside it under a fixed name.
			if (saveLocation.isDirectory()) {
				if (!saveLocation.exists()) {
					saveLocation.mkdirs();
				}

				saveLocation = new File(saveLocation, "Paramater.html");
			}

			String savePath = saveLocation.getAbsolutePath();

			// The ".html" extension is added only when the path ends in neither ".html" nor
			// ".htm". For example, "report" becomes "report.html", while "report.htm" stays as it
			// is.
			if (!savePath.endsWith(".html") && !savePath.endsWith(".htm")) {
				savePath = savePath + ".html";
			}

			PrintStream ps;

			try {
				// Opening the stream fails with FileNotFoundException when the file cannot be
				// created or opened. The failure is logged, the user is told, and the method
				// returns without writing anything.
				ps = new PrintStream(savePath);
			} catch (FileNotFoundException e) {
				myLogger.error("Error printing the contents", e);
				showMessage(JOptionPane.ERROR_MESSAGE, RB.getString("PDDB_Parameter_BrowserDialog_Title"), RB.getString("PDDB_Parameter_BrowserDialog_SaveError_Text"));
				return;
			}

			// The pane's HTML is written as one string, then the stream is closed and any close
			// error is discarded.
			ps.print(savedText);
			IOUtils.closeQuietly(ps);
		}
	}

	@Override
	public void setVisible(final boolean visible) {
		if (!visible) {
			myController.clearHistory();
			mySearchBar.clearSearchTextField();
		} else {
			myCloseButton.requestFocusInWindow();
		}

		super.setVisible(visible);
	}

	/**
	 * The first argument is a JOptionPane message type, such as ERROR_MESSAGE.
	 */
	private void showMessage(final int errorMessage, final String title, final String message) {
		JOptionPane.showMessageDialog(this, message, title, errorMessage);
	}

	/**
	 * Builds the MO page from a name row, an optional description row and a row listing the
	 * parameters. Each parameter is shown as its full name followed by a link on its short name.
	 * The caret is then moved to 0 so the view starts at the top, the history buttons are
	 * refreshed, and the dialog is shown.
	 */
	protected void showMO(final RAMLMetaManagedObject metaMo) {
		mySearchBar.clearSearchTextField();
		final StringBuilder sb = new StringBuilder("<html><head><title>");
		sb.append(metaMo.getClassName());
		sb.append("</title></head><body><table>");
		sb.append("<tr>");
		sb.append("<td  valign=\"top\" class=\"label\">");
		sb.append(RB.getString("PDDB_Parameter_Content_MO_NameLabel"));
		sb.append(":</td><td>" + metaMo.getClassName() + "</td>");
		sb.append("</tr>");

		final RAMLDescription description = metaMo.getDescription();

		if (description != null) {
			sb.append("<tr>");
			sb.append("<td  valign=\"top\" class=\"label\">");
			sb.append(RB.getString("PDDB_Parameter_Content_MO_DescriptionLabel"));
			sb.append(":</td><td>" + appendParagraphs(description) + "</td>");
			sb.append("</tr>");
		}

		final List<RAMLMetaParameter> metaParams = metaMo.getMetaParameters();

		// Instance parameters sort first and the rest by full name, ignoring case, as
		// RAMLMetaParameter.compareTo orders them. The sort works on the list from
		// getMetaParameters in place.
		Collections.sort(metaParams);

		if (metaParams.size() > 0) {
			sb.append("<tr>");
			sb.append("<td  valign=\"top\" class=\"label\">");
			sb.append(RB.getString("PDDB_Parameter_Content_MO_ParametersLabel"));
			sb.append(":</td><td>");

			for (final Iterator<RAMLMetaParameter> itr = metaParams.iterator(); itr.hasNext();) {
				final RAMLMetaParameter metaParam = itr.next();

				// Parameters that fail isShowable are skipped, which includes the instance
				// parameters that the sort places first.
				if (!isShowable(metaParam)) {
					continue;
				}

				final String distName = RAMLEditComponentFactory.generateDistName(metaParam);
				sb.append(metaParam.getFullName());
				sb.append(" - ");
				sb.append("<a href=\"" + distName + "\">");
				sb.append(metaParam.getName());
				sb.append("</a>");
				sb.append("<br>");
			}

			sb.append("</td>");
			sb.append("</tr>");
		}

		sb.append("</table></html>");
		myTextPane.setText(sb.toString());
		myTextPane.setCaretPosition(0);

		updateHistoryButtonsState();
		setVisible(true);

	}

	/**
	 * A parameter is listed only when it is not deleted, not an instance parameter, not hidden,
	 * and visible in the GUI; all four conditions must hold.
	 */
	private boolean isShowable(final RAMLMetaParameter metaP) {
		return !metaP.isDeleted() && !metaP.isInstanceParameter() && !metaP.isHidden() && metaP.isVisibleInGUI();
	}

	/**
	 * Builds the parameter page rows in this fixed order: full name, name, hidden category,
	 * descriptions, MO link, MO full name, range or child parameters, related parameters,
	 * modification type, references, related functions, features, categories and creation type.
	 */
	protected void showParameter(final RAMLMetaParameter metaParam) {
		mySearchBar.clearSearchTextField();
		final StringBuilder sb = new StringBuilder("<html><head><title>");
		sb.append(metaParam.getFullName());
		sb.append("</title></head><body><table>");
		sb.append("<tr>");
		sb.append("<td  valign=\"top\" class=\"label\">");
		sb.append(RB.getString("PDDB_Parameter_Content_Param_FullNameLabel"));
		sb.append(":</td><td>" + metaParam.getFullName() + "</td>");
		sb.append("</tr>");

		sb.append("<tr>");
		sb.append("<td  valign=\"top\" class=\"label\">");
		sb.append(RB.getString("PDDB_Parameter_Content_Param_NameLabel"));
		sb.append(":</td><td>" + metaParam.getName() + "</td>");
		sb.append("</tr>");

		// The hidden category row is considered only for parameters flagged as hidden future
		// features.
		if (metaParam.isHiddenFutureFeatureInRD()) {
			appendHiddenCategory(metaParam, sb);
		}

		appendParamDescription(metaParam, sb);

		// getMetaManagedObject is dereferenced here with no null check. The MO class name becomes
		// an unconditional link back to the MO page.
		final String moClass = metaParam.getMetaManagedObject().getClassName();

		sb.append("<tr>");
		sb.append("<td  valign=\"top\" class=\"label\">");
		sb.append(RB.getString("PDDB_Parameter_Content_Param_MOLabel"));
		sb.append(":</td><td><a href=\"" + moClass + "\">" + moClass + "</a></td>");
		sb.append("</tr>");

		sb.append("<tr>");
		sb.append("<td  valign=\"top\" class=\"label\">");
		sb.append(RB.getString("PDDB_Parameter_Content_Param_FullnameLabel"));
		sb.append(":</td><td>" + metaParam.getMetaManagedObject().getFullName() + "</td>");
		sb.append("</tr>");

		final RAMLValue valueType = metaParam.getValueType();

		if (valueType != null) {
			if (valueType instanceof RAMLSimpleType) {
				appendSimpleType(sb, (RAMLSimpleType) valueType);
			} else if (valueType instanceof RAMLComplexType) {
				final RAMLComplexType complexType = (RAMLComplexType) valueType;
				sb.append("<tr>");
				sb.append("<td  valign=\"top\" class=\"label\">");
				sb.append(RB.getString("PDDB_Parameter_Content_Param_ParamsLabel"));
				sb.append(":</td><td>");

				for (final Iterator<RAMLMetaParameter> itr = complexType.getParameters().iterator(); itr.hasNext();) {
					final RAMLMetaParameter subParam = itr.next();

					if (isShowable(subParam)) {
						final String distName = RAMLEditComponentFactory.generateDistName(subParam);
						sb.append("<a href=\"" + distName + "\">");
						sb.append(subParam.getName());
						sb.append("</a>");
						sb.append(" - ");
						sb.append(subParam.getFullName());
						sb.append("<br>");
					}
				}

				sb.append("</td>");
				sb.append("</tr>");
			}
		}

		appendRelatedParameters(sb, metaParam.getRelatedParameters());
		sb.append("<tr>");
		sb.append("<td  valign=\"top\" class=\"label\">");
		sb.append(RB.getString("PDDB_Parameter_Content_Param_ModTypeLabel"));
		sb.append(":</td><td>");

		// Two known modification types map to localized labels. Any other value is shown with its
		// first letter capitalized, so "notModifiable" becomes "NotModifiable".
		if ("objectLocking".equals(metaParam.getModificationType())) {
			sb.append(RB.getString("PDDB_Parameter_Content_Param_ModType_Objectlocking"));
		} else if ("onLine".equals(metaParam.getModificationType())) {
			sb.append(RB.getString("PDDB_Parameter_Content_Param_ModType_Online"));
		} else {
			sb.append(TextUtils.capitalizeFirstLetter(metaParam.getModificationType()));
		}

		sb.append("</td>");
		sb.append("</tr>");

		appendParamReferences(metaParam, sb);

		// Related functions are sorted in place in the list returned by the getter, then shown one
		// per line.
		final List<String> functions = metaParam.getRelatedFunctions().getFunctions();

		Collections.sort(functions);

		if (functions.size() > 0) {
			sb.append("<tr>");
			sb.append("<td  valign=\"top\" class=\"label\">");
			sb.append(RB.getString("PDDB_Parameter_Content_Param_RelatedFunctionsLabel"));
			sb.append(":</td><td>");

			int i = 0;

			for (final Iterator<String> itr = functions.iterator(); itr.hasNext();) {
				if (i > 0) {
					sb.append("<br>");
				}

				sb.append(itr.next());
				i++;
			}

			sb.append("</td>");
			sb.append("</tr>");
		}

		appendRelatedFeatures(metaParam, sb);

		appendParameterCategories(metaParam, sb);

		appendCreationPriority(metaParam, sb);

		sb.append("</table></body></html>");
		myTextPane.setText(sb.toString());
		// The caret is reset to 0 straight after the scroll, so the page opens at the start of the
		// document.
		myTextPane.scrollToReference("Full name:");
		myTextPane.setCaretPosition(0);

		updateHistoryButtonsState();
		setVisible(true);
	}

	/**
	 * Appends a references row that lists only the public references, one per line. A null list,
	 * an empty list, or a list with no public entries adds nothing.
	 */
	private void appendParamReferences(final RAMLMetaParameter metaParam, final StringBuilder stringBuilder) {
		final List<RAMLReference> references = metaParam.getReferences();

		if ((references != null) && (references.size() > 0)) {
			final List<RAMLReference> publicReferences = new ArrayList<RAMLReference>(references.size());

			for (final RAMLReference reference : references) {
				if (reference.isPublic()) {
					publicReferences.add(reference);
				}
			}

			if (!publicReferences.isEmpty()) {
				stringBuilder.append("<tr>");
				stringBuilder.append("<td  valign=\"top\" class=\"label\">");
				stringBuilder.append(RB.getString("PDDB_Parameter_Content_Param_3GPPLabel"));
				stringBuilder.append(":</td><td>");

				int i = 0;

				for (final Iterator<RAMLReference> itr = publicReferences.iterator(); itr.hasNext();) {
					if (i > 0) {
						stringBuilder.append("<br>");
					}

					stringBuilder.append(itr.next().getText());
					i++;
				}

				stringBuilder.append("</td>");
				stringBuilder.append("</tr>");
			}
		}
	}

	/**
	 * The short description is shown only when there is no full description or when the trimmed
	 * texts differ. For example, a short "Timer." with a full " Timer. " shows only the full
	 * description.
	 */
	private void appendParamDescription(final RAMLMetaParameter metaParam, final StringBuilder stringBuilder) {
		final RAMLDescription paramShortDescription = metaParam.getShortDescription();
		final RAMLDescription paramFullDescription = metaParam.getDescription();

		if ((paramShortDescription != null)
			&& ((paramFullDescription == null) || !paramShortDescription.getDescription().trim().equals(paramFullDescription.getDescription().trim()))) {
			stringBuilder.append("<tr>");
			stringBuilder.append("<td  valign=\"top\" class=\"label\">");
			stringBuilder.append(RB.getString("PDDB_Parameter_Content_Param_ShortDescLabel"));
			stringBuilder.append(":</td><td>");
			stringBuilder.append(appendParagraphs(paramShortDescription));
			stringBuilder.append("</td>");
			stringBuilder.append("</tr>");
		}

		if (paramFullDescription != null) {
			stringBuilder.append("<tr>");
			stringBuilder.append("<td  valign=\"top\" class=\"label\">");
			stringBuilder.append(RB.getString("PDDB_Parameter_Content_Param_FullDescLabel"));
			stringBuilder.append(":</td><td class=\"content\">" + appendParagraphs(paramFullDescription) + "</td>");
			stringBuilder.append("</tr>");
		}
	}

	/**
	 * Takes the description text produced with "\n" passed to getDescription and HTML-escapes it
	 * before it is placed in a cell.
	 */
	private String appendParagraphs(final RAMLDescription paramShortDescription) {
		return TextUtils.encodeToHTMLSourceCode(paramShortDescription.getDescription("\n"));
	}

	/**
	 * Appends a features row only when the parameter has features, listing their names one per
	 * line in list order.
	 */
	private void appendRelatedFeatures(final RAMLMetaParameter metaParam, final StringBuilder sb) {
		final List<RAMLFeature> relatedFeatures = metaParam.getFeatures();

		if (relatedFeatures.size() > 0) {
			sb.append("<tr>");
			sb.append("<td  valign=\"top\" class=\"label\">");
			sb.append(RB.getString("PDDB_Parameter_Content_Param_RelatedFeaturesLabel"));
			sb.append(":</td><td>");

			int i = 0;

			for (final Iterator<RAMLFeature> itr = relatedFeatures.iterator(); itr.hasNext();) {
				if (i > 0) {
					sb.append("<br>");
				}

				sb.append(itr.next().getName());
				i++;
			}

			sb.append("</td>");
			sb.append("</tr>");
		}
	}

	/**
	 * Appends a categories row only when the list is non-empty, with one category per line in list
	 * order.
	 */
	private void appendParameterCategories(final RAMLMetaParameter metaParam, final StringBuilder sb) {
		final List<String> parameterCategories = metaParam.getParameterCategories();

		if (parameterCategories.size() > 0) {
			sb.append("<tr>");
			sb.append("<td  valign=\"top\" class=\"label\">");
			sb.append(RB.getString("PDDB_Parameter_Content_Param_ParamCategoryLabel"));
			sb.append(":</td><td>");

			int i = 0;

			for (final Iterator<String> itr = parameterCategories.iterator(); itr.hasNext();) {
				if (i > 0) {
					sb.append("<br>");
				}

				sb.append(itr.next());
				i++;
			}

			sb.append("</td>");
			sb.append("</tr>");
		}
	}

	/**
	 * The row is omitted for an empty creation type. isEmpty is called directly on the value, so
	 * it is expected to be non-null.
	 */
	private void appendCreationPriority(final RAMLMetaParameter metaParam, final StringBuilder sb) {
		final String creationType = metaParam.getCreationType();

		if (!creationType.isEmpty()) {
			sb.append("<tr>");
			sb.append("<td  valign=\"top\" class=\"label\">");
			sb.append(RB.getString("PDDB_Parameter_Content_Param_CreationTypeLabel"));
			sb.append(":</td><td>");
			sb.append(creationType);
			sb.append("</td>");
			sb.append("</tr>");
		}
	}

	/**
	 * Like appendCreationPriority, this skips an empty hidden category and calls isEmpty without a
	 * null check.
	 */
	private void appendHiddenCategory(final RAMLMetaParameter metaParam, final StringBuilder sb) {
		final String hiddenCategory = metaParam.getHiddenCategory();

		if (!hiddenCategory.isEmpty()) {
			sb.append("<tr>");
			sb.append("<td  valign=\"top\" class=\"label\">");
			sb.append(RB.getString("PDDB_Parameter_Content_Param_HiddenCategoryLabel"));
			sb.append(":</td><td>");
			sb.append(hiddenCategory);
			sb.append("</td>");
			sb.append("</tr>");
		}
	}

	/**
	 * Forwards the text to the search bar, so callers can set the search term from outside the
	 * dialog.
	 */
	public void setSearchText(final String text) {
		mySearchBar.setSearchText(text);
	}
}
