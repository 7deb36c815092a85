package com.nokia.em.poseidon.gui.raml;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.print.PPrintHelper;
import com.nokia.em.poseidon.frameworks.print.PPrintTable;
import com.nokia.em.poseidon.frameworks.print.PPrintText;
import com.nokia.em.poseidon.frameworks.print.PPrintableArea;
import com.nokia.em.poseidon.frameworks.print.PPrintableDoc;
import com.nokia.em.poseidon.frameworks.print.PPrintableSection;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;

import javax.swing.JTable;

/**
 * This class handles the printing of Validation Details report.
 * Utilizes the Printables/Printable Area functionality.
 *
 */
public class ValidationDetailsPrintableDoc extends PPrintableDoc implements
        PPrintableSection {

	private static final char COLON = ':';
	
	// Localized strings used in the report
    private String myTypeText;
    private String myMngObjectText;
    private String myParameterText;
    private String myErrorDescText;
    private String myDetailedDescText;
    private RAMLValidationContext myValidationContext;
    private ResourceBundle myResourceBundle;
    private String myReportName;
    private PPrintHelper myPrintHelper;
    private PPrintText.ALIGN myAlignment = PPrintText.ALIGN.CENTER;
    
    /**
     * Constructor.
     * 
     * @param validationContext Validation context containing the details to be printed.
     */
	public ValidationDetailsPrintableDoc(RAMLValidationContext validationContext)
	{
		this.myValidationContext = validationContext;
		 
		// The bundle is looked up by this class, so the keys below must live in this class's own
		// localization bundle.
		this.myResourceBundle = I18n.getI18n().getBundle(getClass());
		initLocalizations();
		
		myReportName = myResourceBundle.getString("ValidationDetailsPrinter.ReportTitle_Text");

		myPrintHelper = new PPrintHelper(this);
	}
	
	/**
	 * Initializes localized strings used in the report.
	 */
	private void initLocalizations()
	{
        // Each label gets a trailing colon here, so the bundle text itself should not end with
        // one.
        myTypeText = myResourceBundle.getString("ValidationDetailsView.Type_Text") + COLON;
        myMngObjectText = myResourceBundle.getString("ValidationDetailsView.ManagedObject_Text") + COLON;
        myParameterText = myResourceBundle.getString("ValidationDetailsView.Parameter_Text") + COLON;
        myErrorDescText = myResourceBundle.getString("ValidationDetailsView.ErrorDesc_Text") + COLON;
        myDetailedDescText = myResourceBundle.getString("ValidationDetailsView.DetailErrorDesc_Text") + COLON;
	}

	/**
	 * Creates a print out for a single RAML validation result.
	 * @param result RAML validation result to be printed.
	 */
	private void createValidationResultPrintOut(RAMLValidationResult result)
	{
		// Create description for the validation result table
		PPrintText resultDesc = new PPrintText(result.getState() + " - " +
				result.getDistName(), this);

		// Create a table for validation result
        PPrintTable resultTable = new PPrintTable(createValidationResultTable(result), this); 
        // No grid lines; the wider left margin sets the value column apart from its label.
        resultTable.setDrawTableLines(false);
        resultTable.setCellBottomMarginal(2);
        resultTable.setCellTopMarginal(2);
        resultTable.setCellLeftMarginal(10);
        resultTable.setCellRightMarginal(2);

        // A single space, because an empty text may not take up any height, and the gap between
        // results would then be lost.
        PPrintText emptyRow = new PPrintText(" ", this);

        // Add report elements for the validation result
        add(resultDesc);
        add(resultTable);
        add(emptyRow);
	}
	
	/**
	 * Creates a JTable containing a single validation result.
	 * 
	 * @return Newly created table.
	 */
	private JTable createValidationResultTable(RAMLValidationResult validationResult) {

		// Five rows of label and value, in the same order as the columns of the on-screen table.
		JTable resultTable = new JTable(5, 2);

        resultTable.setValueAt(myTypeText, 0, 0);
        // Unlike the heading line, the state is turned into a string explicitly, so a null state
        // fails here.
        resultTable.setValueAt(validationResult.getState().toString(), 0, 1);
        
        resultTable.setValueAt(myMngObjectText, 1, 0);
        resultTable.setValueAt(validationResult.getDistName(), 1, 1);

        resultTable.setValueAt(myErrorDescText, 2, 0);
        resultTable.setValueAt(validationResult.getText(), 2, 1);

        resultTable.setValueAt(myParameterText, 3, 0);
        resultTable.setValueAt(validationResult.getParameterName(), 3, 1);

        resultTable.setValueAt(myDetailedDescText, 4, 0);
        resultTable.setValueAt(validationResult.getDetails(), 4, 1);
       
        return resultTable;
	}

	@Override
	public String getReportName() {
		return myReportName;
	}

	@Override
	public PPrintText.ALIGN getAlignment() {
		return myAlignment;
	}

	/**
	 * Creates footer area.
	 * @return Created footer area.
	 */
	private PPrintableArea createPageFooter() {
		return myPrintHelper.createPageFooter();
	}

	/**
	 * Creates header area.
	 * @return Created header area.
	 */
	@Override
	protected PPrintableArea createPageHeader() {
		// The argument 1 is handed to the print helper unchanged.
		return myPrintHelper.createPageHeader(1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nokia.em.poseidon.frameworks.print.PPrintableDoc#doPrinting()
	 */
	@Override
	protected void doPrinting() {
		setPageHeader(createPageHeader());

		// Every result gets its own heading, table and a blank line, then a second blank line from
		// this loop, so two empty rows separate consecutive results.
		for (RAMLValidationResult result : myValidationContext.getResults()) {
			createValidationResultPrintOut(result);
			add(new PPrintText(" ", this));
		}
		
		// The footer is added once, after all the results, as an ordinary element rather than
		// through a page-footer setter.
		add(createPageFooter());
	}
}
