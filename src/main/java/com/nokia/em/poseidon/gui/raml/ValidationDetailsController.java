/*
 * Links a ValidationDetailsView with a RAMLValidationContext and, optionally, a RAMLEditPanel.
 * setValidationContext stores the context and later pushes its results to the view on the Swing
 * event thread. Save and print act on whatever context is stored when they run, and a selected
 * result is passed to the edit panel to be highlighted. A view must be set before any method
 * reaches getView(). Saving asks for a file through a chooser limited to XML and CSV, and picks
 * the CSV writer by file extension.
 */
package com.nokia.em.poseidon.gui.raml;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.gui.print.PrintDialogFactory;
import com.nokia.em.poseidon.gui.raml.edit.RAMLEditPanel;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserController;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserFactory;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserModel;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.em.poseidon.util.file.PFileFilter;

import java.io.File;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The Controller for {@link ValidationDetailsView}.
 */
public class ValidationDetailsController extends ControllerBase {
    /**
     * Identifier passed to the print dialog factory along with the printable document.
     */
    private static final String VALIDATION_DETAILS_COMPONENT = "VALIDATION_DETAILS_COMPONENT";
    /**
     * isCsvFile reads index 1, so "csv" must stay second.
     */
    private static final String[] FILE_EXTENSION = {"xml", "csv"};
    private static final String DEFAULT_FILE_NAME = "Validation_Results.xml";
    /**
     * Key handed to the save chooser model together with the PSettings instance.
     */
    private static final String SETTINGS_KEY_SAVING_FILE = "ValidationDetailsFile";

    private RAMLValidationContext myValidationContext;

    private Logger myLogger = Logger.getLogger(getClass());
    private ResourceBundle myResourceBundle = I18n.getI18n().getBundle(getClass());
    /**
     * RAML Edit panel
     */
    private RAMLEditPanel myEditPanel;

    /**
     * This constructor leaves the edit panel null, so validationResultSelected then does nothing.
     */
    public ValidationDetailsController() {
    }

    /**
     * Creates controller, which will have reference to {@link RAMLEditPanel}
     * 
     * @param panel
     *            {@link RAMLEditPanel} from which this controller has been called
     */
    public ValidationDetailsController(RAMLEditPanel panel) {
        this();
        myEditPanel = panel;
    }

    /**
     * Sets a new validation context.
     * 
     * @param validationContext
     *            validation context to be used from now on.
     */
    public void setValidationContext(RAMLValidationContext validationContext) {
        myValidationContext = validationContext;
        // The update is queued on the event thread and reads the field again when it runs, so the
        // latest context set by then is shown; a null context shows nothing.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (myValidationContext != null) {
                    ((ValidationDetailsView) getView()).setValidationResults(myValidationContext.getResults());
                }
            }
        });
    }

    /**
     * Returns the current validation context.
     * 
     * @return current validation context
     */
    public RAMLValidationContext getValidationContext() {
        return myValidationContext;
    }

    /**
     * The check ignores case, so "Report.CSV" goes to the CSV writer; any other name, even one
     * with no extension, is written as XML.
     */
    private boolean isCsvFile(File destination) {
        return destination.getName().toLowerCase().endsWith("." + FILE_EXTENSION[1]);
    }

    /**
     * Saves the validation details.
     * 
     * @param titleKey
     *            key for the title to be shown in the Save dialog.
     */
    public void saveValidationDetails(String titleKey) {
        SaveChooserController myChooser = SaveChooserFactory.createFileChooserController();
        SaveChooserModel saveModel = myChooser.getModel();
        saveModel.setDefaultFileName(DEFAULT_FILE_NAME);
        saveModel.setDialogTitleKey(titleKey);
        saveModel.setSettings(PSettings.getInstance());
        saveModel.setSettingsKey(SETTINGS_KEY_SAVING_FILE);
        saveModel.setDefaultPath(PoseidonRuntime.getRuntime().getUserHome());
        saveModel.setFileFilter(new PFileFilter(FILE_EXTENSION, myResourceBundle
                .getString("ValidationDetailsView.SaveFileFilter_Text")));

        myChooser.setVisible(true);

        // A null result means no file was chosen, and nothing is written.
        File destination = myChooser.selectFile();
        if (destination != null) {
            // Any exception while writing is caught, shown in an error dialog whose title uses the
            // same key as the save dialog, and logged; it is not rethrown.
            try {
                if (isCsvFile(destination)) {
                    myValidationContext.writeToFileCSV(destination);
                } else {
                    myValidationContext.writeToFile(destination);
                }
            } catch (Exception e) {
                ((ValidationDetailsView) getView()).showErrorDialog(myResourceBundle
                        .getString(titleKey), myResourceBundle
                        .getString("ValidationDetailsView.SaveErrorHeadline_Text"),
                        myResourceBundle
                                .getString("ValidationDetailsView.SaveErrorMessage_Text"));
                myLogger.error("Failed to save validation details.", e);
            }
        }
    }

    /**
     * Opens a print dialog which creates printable content and prints it out.
     */
    public void printValidationDetails() {
        // doPrinting runs before the dialog opens, so the document is already prepared when it is
        // handed to the print dialog.
        ValidationDetailsPrintableDoc printer =
                new ValidationDetailsPrintableDoc(myValidationContext);

        printer.doPrinting();
        PrintDialogFactory.showPrintdialog(printer, I18n.getI18n().getBundle(getClass()).getString(
                "ValidationDetailsView.PrintDialogTitle_Text"), VALIDATION_DETAILS_COMPONENT);
    }

    /**
     * Highlights currently selected validation result
     * 
     * @param result
     *            Selected validation result
     * @param isFocused
     *            if <code>true</code> validation result is focused.
     */
    public void validationResultSelected(RAMLValidationResult result, boolean isFocused) {
        // With no edit panel, a selection is not passed on.
        if (myEditPanel != null) {
            myEditPanel.highlightResult(result, isFocused);
        }
    }
}
