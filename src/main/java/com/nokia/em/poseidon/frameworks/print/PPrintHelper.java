package com.nokia.em.poseidon.frameworks.print;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.services.conninfo.BasicConnectionFilter;
import com.nokia.em.poseidon.services.conninfo.ConnectionEvent;
import com.nokia.em.poseidon.services.conninfo.ConnectionInfo;
import com.nokia.em.poseidon.services.conninfo.ConnectionStatus;
import com.nokia.widgets.text.TimeZoneFormatter;
import com.nokia.widgets.text.TimestampFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

/**
 * Builds page header and footer areas for one document; the header and footer texts last built are
 * kept for later lookup.
 */
public class PPrintHelper {	
	
	private PPrintableSection myDocument;
	private int myExtraLinesAfterHeader = 0;
	private int myExtraLinesBeforeFooter = 0;
	
	// Default: 1 inch
	private double myTopMargin = 1.0;
	private double myBottomMargin = 1.0;
	private double myLeftMargin = 1.0;
	private double myRightMargin = 1.0;
	// List of additional header rows
	private List<PPrintText> myAdditionalHeaderRows = new ArrayList<PPrintText>();
	private String myAppendedText;
	// Store latest header and footer
	private String myHeaderText = null;	
	private String myFooterText = null;
	// Custom header and footer
	private String myCustomHeaderText = null;
	private String myCustomFooterText = null;
	// True while the section being built holds the default header text
	private boolean myDefaultHeaderInUse = false;
	
	private String myReportNameSuffix;
	private String myStoredTime;
	
	private ConnectionInfo myConnectioninfo;
	
	
	private static ResourceBundle myResourceBundle = I18n.getI18n().getBundle(
		PPrintHelper.class);
	private String myGeneralFooterText;
	
	
	public PPrintHelper (PPrintableSection document) {
		this.myDocument = document;
		initialize();
	}
	
	private void initialize () {
		// The connection service can be absent, in which case the site name shown is an empty
		// string.
		myConnectioninfo = PoseidonRuntime.getRuntime().getService(ConnectionInfo.class);
		myGeneralFooterText = myResourceBundle.getString("PPrintHelper.ReportFooter_Text");
		myReportNameSuffix = myResourceBundle.getString("PrintHelper.ReportSuffix_Text");	
		// The time zone note is appended by default only when the runtime short name matches the
		// BTS name from the bundle.
		myAppendedText = checkBTSProduct() ? 
			myResourceBundle.getString("FileWriterHelper.Timezone_AdditionalInfo_Text") : null;
	}

	private boolean checkBTSProduct() {
		String emShortName = myResourceBundle.getString("BTSEmShortName_Text");
		if (emShortName.equals(PoseidonRuntime.getRuntime().getRuntimeProperty("EMShortName"))) {
			return true;
		}
		return false;
	}	
	
	/**
	 * Sizes the text to an A4 page inside the margins, in points. With 1 inch margins: (8.27-2)*72
	 * = 451 wide and (11.69-2)*72 = 697 high, after truncation.
	 */
	private PPrintText setDocumentDimenion(PPrintText text) {
		
		MediaSize mediaSize = MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4);
		float[] dimensions = mediaSize.getSize(MediaSize.INCH);
		double x = (dimensions[0]-myLeftMargin-myRightMargin);
		double y = (dimensions[1]-myTopMargin-myBottomMargin);

		// Keep dimensions positive
		x = x > 0 ? x : .1;
		y = y > 0 ? y : .1;

		// 72 dots per inch
		text.setPageDimensions((int)(x*72), (int)(y*72));
		return text;
	}
	
	/**
	 * Sets custom header text used instead of the default header text
	 * @param text - custom header text
	 */
	public void setCustomHeaderText (String text) {
		myCustomHeaderText = text;
	}
	
	/**
	 * Creates the header and stores it in myHeaderText property
	 * @return PPrintableArea, header
	 */
	public PPrintableArea createPageHeader () {
		// A custom header replaces the whole default text, including the time and the appended
		// text.
		myHeaderText = myCustomHeaderText != null ? myCustomHeaderText : getDefaultHeaderText();
		myDefaultHeaderInUse = myCustomHeaderText == null;
		PPrintableArea parent = (PPrintableArea)myDocument;
		PPrintText headerPrintText = new PPrintText (myHeaderText, parent);
		headerPrintText.setAlignment(myDocument.getAlignment());
		return makeSectionArea(headerPrintText, parent);		
	}

	/**
	 * Forms default header text
	 * @return String with default header text
	 */
	private String getDefaultHeaderText() {
		
		return 	getReportName() + " " + 
				getReportNameSuffix() + 
				"    " + 
				getSiteName() +
				"    " + getCurrentTime() +
				getExtraText();
		
	}

	/**
	 * Forms default header, it's first part (and it's changeable part) 
	 * @return String with default first part of header 
	 */
	public String getDefaultHeaderTextFirstPart() {
		
		// The first and second parts together hold the same fields as the full default header, for
		// splitting over rows when it doesn't fit.
		return 	getReportName() + " " + 
				getReportNameSuffix() + 
				"    " + 
				getSiteName();
	}

	/**
	 * Forms default header, it's second part (and it's changeable part) 
	 * @return String with default second part of header 
	 */
	public String getDefaultHeaderTextSecondPart() {
		
		return getCurrentTime() + 
				" " + getExtraText();
	}
	
	/**
	 * Creates the header and stores it in myHeaderText property
	 * @param extraText - String to append to header text
	 * @return PPrintableArea, header
	 */
	public PPrintableArea createPageHeader (String extraText) {
		// The appended text stays set for later headers too, not only for this call.
		this.myAppendedText = extraText;
		return createPageHeader();
	}
	
	
	
	/**
	 *  Creates header with defined amount of empty lines below header
	 * @param emptyLine - amount of empty lines below header
	 * @return PPrintableArea, header
	 */
	public PPrintableArea createPageHeader (int emptyLine) {
		// The line count stays set and also applies to later headers and footers built by this
		// helper.
		this.myExtraLinesAfterHeader = emptyLine;
		return createPageHeader();
	}
	
	/**
	 * Creates header with defined amount of empty lines below header and with text appended to header
	 * @param extraText - String to append to header text
	 * @param emptyLine - amount of empty lines below header
	 * @return PPrintableArea, header
	 */
	public PPrintableArea createPageHeader (String extraText, int emptyLine) {
		this.myAppendedText = extraText;
		this.myExtraLinesAfterHeader = emptyLine;
		return createPageHeader();		
	}
	
	/**
	 * Gives the appended text prefixed with a space
	 * @return appended text, or empty string if there is none
	 */
	public String getExtraText () {
		// A null appended text adds nothing; otherwise a leading space separates it from the time.
		return myAppendedText == null ? "" : " " + myAppendedText;
	}
	
	/**
	 * Add single row to header.
	 * @param text to add as a single row
	 */
	public void addHeaderRow (PPrintText text) {
		// Rows are added to the next header or footer built and then removed from the list, so
		// each row prints once.
		myAdditionalHeaderRows.add(text);
	}
	
	/**
	 * Sets custom footer text used instead of the default footer text
	 * @param text - custom footer text
	 */
	public void setCustomFooterText (String text) {
		myCustomFooterText = text;
	}
	
	/**
	 * Creates the footer and stores it in myFooterText property
	 * @return PPrintableArea, footer
	 */
	public PPrintableArea createPageFooter () {
		// A custom footer replaces the footer text; the default is the general footer text with
		// the report name and suffix.
		myDefaultHeaderInUse = false;
		myFooterText = myCustomFooterText != null ? 
				myCustomFooterText :
				myGeneralFooterText + " " + getReportName() + " " + getReportNameSuffix();
		PPrintableArea parent = (PPrintableArea)myDocument;
		PPrintText footerPText = new PPrintText (myFooterText, parent);
		footerPText.setAlignment(myDocument.getAlignment());
		return makeSectionArea(footerPText, parent);	
	}
	/**
	 * Creates footer with defined amount of empty lines above footer
	 * @param emptyLine - amount of empty lines above footer
	 * @return PPrintableArea, footer
	 */
	public PPrintableArea createPageFooter (int emptyLine) {
		this.myExtraLinesBeforeFooter = emptyLine;
		return createPageFooter();	
	}
	
	/**
	 * Creates a separated print area with line seperator and space
	 * @param text - text to put between the lines
	 * @param parent - parent area
	 * @return the created section area
	 */
	private PPrintableArea makeSectionArea (PPrintText text, PPrintableArea parent) { 
		// Both lines span the full relative width at zero height, making horizontal separators.
		PPrintLine topLine = new PPrintLine (0.0, 1.0, 0.0, 0.0, parent);
		PPrintLine bottomLine = new PPrintLine (0.0, 1.0, 0.0, 0.0, parent);
		PPrintableArea headerArea = new PPrintableArea (parent);
		// Adding empty lines
		addEmptyLines (headerArea, myExtraLinesBeforeFooter);
		headerArea.add(topLine);
		// Only for the BTS product is the text sized to A4 before the fit test; otherwise the
		// parent's page size applies.
		PPrintText printableText = (checkBTSProduct()) ? setDocumentDimenion(text) : text;
		if (printableText.calculatePrintableArea(parent) || !myDefaultHeaderInUse) {
			headerArea.add(printableText);
		} else {
			// Try to make it as 2 rows of text
			PPrintText firstRow = new PPrintText(getDefaultHeaderTextFirstPart(), parent);
			firstRow.setAlignment(myDocument.getAlignment());
			if (firstRow.calculatePrintableArea(parent)) {
				PPrintText secondRow = new PPrintText(getDefaultHeaderTextSecondPart(), parent);
				secondRow.setAlignment(myDocument.getAlignment());
				headerArea.add(firstRow);
				headerArea.add(secondRow);
			} else {
				// Try to make it as 3 rows of text
				firstRow = new PPrintText(getReportName() + " " + getReportNameSuffix(), parent);
				firstRow.setAlignment(myDocument.getAlignment());
				PPrintText secondRow = new PPrintText(getSiteName(), parent);
				secondRow.setAlignment(myDocument.getAlignment());
				PPrintText thirdRow = new PPrintText(getDefaultHeaderTextSecondPart(), parent);
				thirdRow.setAlignment(myDocument.getAlignment());
				headerArea.add(firstRow);
				headerArea.add(secondRow);
				headerArea.add(thirdRow);
			}
		}
		// The rows go after the text and before the bottom line, and the list is emptied here.
		appendHeaderRows (headerArea, myAdditionalHeaderRows);
		headerArea.add(bottomLine);
		addEmptyLines (headerArea, myExtraLinesAfterHeader);
		return headerArea;
	}
	
	/**
	 * Add text rows to printable Area
	 * @param printableArea
	 * @param text rows
	 */
	private void appendHeaderRows (PPrintableArea printableArea, List<PPrintText> textRows) {
		
		// The iterator removes each row after adding it, so the list can be modified without a
		// ConcurrentModificationException.
		Iterator <PPrintText> iter = textRows.iterator();
		while (iter.hasNext()) {
			PPrintText row = iter.next();
			printableArea.add(row);
			iter.remove();
		}
	
	}
	
	/**
	 * Utility for adding empty lines to printableArea
	 * @param printableArea - printable Area to add lines to
	 * @param lines - amount of lines
	 */
	private void addEmptyLines (PPrintableArea printableArea, int lines) {
		// Zero or negative counts add nothing; each line is a single space so it keeps a row
		// height.
		int row = lines;
		while (row > 0) {
			PPrintText emptyRow = new PPrintText(" ", printableArea);
			printableArea.add(emptyRow);
			row--;
		}		
	}
	
	private String getReportNameSuffix () {
		return this.myReportNameSuffix;
	}	
		

		
	/**
	 * Formats the current time with time zone and stores it in myStoredTime property
	 */
	private String getCurrentTime () {
		// Each call takes a new time and overwrites the stored time, so getStoredTime gives the
		// time used last.
		Date now = new Date(System.currentTimeMillis());
		myStoredTime = TimestampFormatter.applyLongFormat(now) + " " + 
			TimeZoneFormatter.formatGMTText(Calendar.getInstance().getTimeZone(), now);

		return myStoredTime;
	}
	
	public String getSiteName () {	
		// The service is looked up again on each call rather than relying on the instance made in
		// initialize.
		myConnectioninfo = PoseidonRuntime.getRuntime().getService(ConnectionInfo.class);
		ConnectionEvent connEvent = myConnectioninfo == null ? null : 
				myConnectioninfo.getLatestConnectionEvent(new BasicConnectionFilter(ConnectionStatus.CONNECTED));
		return connEvent == null ? 
				"" : connEvent.getNetworkElementName();
	}	
	
	public String getStoredTime () {
		return myStoredTime;
	}
	
	
	public String getReportName () {
		// The " report" word is removed from the name, e.g. "Alarm report" becomes "Alarm".
		String reportName = myDocument.getReportName();

		reportName = reportName.replace(" report", "");
		return  reportName;
	}
	public String getHeaderText () {
		return myHeaderText;
	}
	public String getFooterText () {
		return myFooterText;
	}
}
