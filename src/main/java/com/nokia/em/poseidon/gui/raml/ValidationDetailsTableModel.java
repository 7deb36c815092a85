package com.nokia.em.poseidon.gui.raml;

import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Implements RAML Validation context table model.
 *
 */
public class ValidationDetailsTableModel extends AbstractTableModel {

    /* Zero-based index for the content of type column. */
    protected static final int TYPE_COLUMN_INDEX = 0;

    /* Zero-based index for the content of managed object column. */
    protected static final int MANAGED_OBJECT_COLUMN_INDEX = 1;

    /* Zero-based index for the content of description column. */
    protected static final int DESC_COLUMN_INDEX = 2;

    /* HTML break to be replaced with a space. */
    private static final String HTML_LINE_BREAK = "<br>";

    /* Zero-based index for the content of parameter column. */
    protected static final int PARAMETER_COLUMN_INDEX = 3;

    /* Zero-based index for the content of detailed description column. */
    protected static final int DETAILED_DESC_COLUMN_INDEX = 4;

    /* Zero-based index for the content of rid column. */
    protected static final int RID_INDEX = 5;

    /**
     * List of RAML validation results.
     */
    private List<RAMLValidationResult> myValidationResults = new ArrayList<RAMLValidationResult>();

    /**
     * The names of table columns.
     */
    private String[] myColumnTitles;

    /**
     * Constructor.
     * 
     * @param columnTitles
     *            The names of table columns.
     */
    public ValidationDetailsTableModel(String[] columnTitles) {
        myColumnTitles = columnTitles;
    }

    /**
     * Sets the list of RAML validation result objects for this table model.
     * 
     * @param validationResults
     *            List of RAML validation operation validation results.
     */
    public void setContents(List<RAMLValidationResult> validationResults) {
        // reset the old data
        myValidationResults.clear();
        // A null list leaves the model empty without firing an event, so a view that already shows
        // rows keeps showing them until its next refresh.
        if (null == validationResults) {
            // there was a problem showing the data
            return;
        }
        // add the new data
        myValidationResults.addAll(validationResults);
        // A plain event with only the source tells listeners that all data, and possibly the
        // structure, has changed.
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Removes HTML line breaks from HTML texts.
     * 
     * @param text
     *            Text to check if there are line breaks.
     * @return Text with HTML line breaks replaced by spaces.
     */
    private String removeHtmlLineBreaks(String text) {
        StringBuffer parsedText = new StringBuffer(text);
        int index = 0;
        // The match ignores case, so "<BR>" is removed too, but "<br/>" and "<br />" are left in
        // place. The text is lowercased again on every pass, so the cost grows with the number of
        // breaks.
        while ((index = parsedText.toString().toLowerCase().indexOf(HTML_LINE_BREAK)) >= 0) {
            // No extra space is inserted at the start of the text or after an existing space. For
            // example "a<br>b" gives "a b", while "a <br>b" gives "a b" without a doubled space.
            String replacement = (index == 0 || parsedText.charAt(index - 1) == ' ') ? "" : " ";
            parsedText.replace(index, index + HTML_LINE_BREAK.length(), replacement);
        }
        return parsedText.toString();
    }

    /**
     * {@inheritDoc}
     */
    public String getColumnName(int columnIndex) {
        if ((columnIndex >= 0) && (columnIndex < myColumnTitles.length)) {
            return myColumnTitles[columnIndex];
        } else {
            return "";
        }
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only the detailed description can be edited, which is presumably there to allow
        // selecting or copying the long text; setValueAt is not overridden, so edits are not
        // stored.
        return DETAILED_DESC_COLUMN_INDEX == column;
    }

    /**
     * {@inheritDoc}
     */
    public int getColumnCount() {
        return myColumnTitles.length;
    }

    /**
     * Gets the RAMLValidationResult at the specified index
     * 
     * @param row
     *            The index of the row whose value is to be queried.
     * @return Returns the RAMLValidationResult object.
     */
    public RAMLValidationResult getResult(int row) {
        return myValidationResults.get(row);
    }

    /**
     * {@inheritDoc}
     */
    public int getRowCount() {
        return myValidationResults.size();
    }

    /**
     * {@inheritDoc}
     */
    public Object getValueAt(int row, int column) {
        // Out-of-range cells return an empty string instead of throwing, and columns beyond the
        // given titles are never read, even if their index is listed in the switch below.
        if ((row >= 0) && (row < myValidationResults.size()) && (column >= 0) && (column < myColumnTitles.length)) {

            RAMLValidationResult result = myValidationResults.get(row);

            // return the value from corresponding RAMLValidationResult
            // property accordingly to column index
            switch (column) {
                case TYPE_COLUMN_INDEX:
                    return result.getState();
                case MANAGED_OBJECT_COLUMN_INDEX:
                    return result.getDistName();
                case DESC_COLUMN_INDEX:
                    // Null text from the result would throw inside removeHtmlLineBreaks.
                    return removeHtmlLineBreaks(result.getText());
                case PARAMETER_COLUMN_INDEX:
                    return result.getParameterName();
                case DETAILED_DESC_COLUMN_INDEX:
                    return removeHtmlLineBreaks(result.getDetails());
                case RID_INDEX:
                    return result.getRelationshipId();
                default:
                    return "-";
            }
        } else {
            return "";
        }
    }
}
