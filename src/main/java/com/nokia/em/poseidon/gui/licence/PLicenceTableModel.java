/*
 * Supplies a read-only Swing table over a list of PLicence objects, one row per licence, with
 * column count and headers taken from the titles given at construction. getValueAt maps fixed
 * column indices to licence properties and turns missing values into empty strings. It also joins
 * multi-valued feature names and statuses with commas and turns licence status constants into
 * localized texts from the class's resource bundle. setContents replaces the whole list and
 * notifies listeners, and getLicence gives callers the licence behind a row. The column-model
 * listener methods are all empty.
 */
package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.services.licence.PLicence;
import com.nokia.widgets.text.TimestampFormatter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Table model for licences.
 */
public class PLicenceTableModel extends AbstractTableModel implements TableColumnModelListener {

    /** Index of feature Name column: */
    protected static final int FEATURE_NAME_COLUMN_INDEX = 0;
    /** Index of file id column: */
    protected static final int FILE_ID_COLUMN_INDEX = 1;
    /** Index of element column: */
    protected static final int ELEMENT_COLUMN_INDEX = 2;
    /** Index of end time column: */
    protected static final int END_TIME_COLUMN_INDEX = 3;
    /** Index of capacity name column: */
    protected static final int CAPACITY_COLUMN_INDEX = 4;    
    /** Index of activity column */
    protected static final int ACTIVITY_COLUMN_INDEX = 5;
    /** Index of feature status column */
    protected static final int FEATURE_STATUS_COLUMN_INDEX = 6;    
    /** Titles of licence columns */
    protected String[] myColumnTitles;
    
    /** List of licences */
    protected List<PLicence> myEntries = new ArrayList<PLicence>();

    /** 
     * Column count.
     */
    protected int myColumnsCount;     
    /** 
     * Resource bundle. 
     */
    private ResourceBundle myResourceBundle;

    /** 
     * Formatter for dates. 
     */
    DateFormat myDateFormat;
    /**
     * Constructs a new LicenceTableModel.
     * @param columnTitles The titles of the columns to be displayed.
     */
    public PLicenceTableModel(final String[] columnTitles) {
        myColumnTitles = columnTitles;
        // The column count is fixed here from the titles; if there are more titles than the seven
        // index constants, the extra columns fall to the default branch of getValueAt and show
        // empty strings.
        myColumnsCount = myColumnTitles.length;
        myDateFormat = TimestampFormatter.getShortFormatter();
        // The bundle supplies the localized texts for the activity column.
        myResourceBundle = I18n.getI18n().getBundle(getClass());
    }  

    /**
     * Reports the number of columns.
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return myColumnsCount;
    }

    /**
     * Reports the number of licences.
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return myEntries.size();
    }

    /**
     * Returns a specific value in the table.
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(final int row, final int column) {
        // Out-of-range rows or columns yield an empty string instead of an exception.
        if (row < 0 || row >= myEntries.size() ||
            column < 0 || column >= myColumnTitles.length) {
            return "";
        }
        
        PLicence licenceInRow = (PLicence)myEntries.get(row);
        
        // if for some reason licence is null, return empty string.
        if( null == licenceInRow ) {
            return "";
        }

        switch (column) 
           {
           case FEATURE_NAME_COLUMN_INDEX:
              // Feature names are joined with a comma and space. For codes A and B named Alpha and
              // Beta, the builder holds "Alpha, Beta, " and the last two characters are cut,
              // giving "Alpha, Beta".
              Set<String> codes = licenceInRow.getFeatureCodes();
               Iterator<String> iter = codes.iterator();
               String featureCode = null;
               String featureNames = null;
               int i = 0;
               StringBuilder features = new StringBuilder();
               while( iter.hasNext() ) {
                   i++;
                   featureCode = iter.next();
                   features.append( licenceInRow.getFeatureName( featureCode ) + ", ");
               }
               featureNames = features.toString();
               // With zero or one code the built text is not used: the name is looked up again and
               // a null name becomes an empty string. With no codes, featureCode is still null
               // when passed to getFeatureName.
               if( i > 1 ) {
               return featureNames.substring(0, featureNames.length() - 2);
               } else {
                   return (licenceInRow.getFeatureName( featureCode ) == null) ? "" :  licenceInRow.getFeatureName( featureCode );
               }

           case FILE_ID_COLUMN_INDEX:
               return (licenceInRow.getFileId() == null) ? "" : licenceInRow.getFileId();
           case ELEMENT_COLUMN_INDEX:
               return (licenceInRow.getElementType() == null) ? "" : licenceInRow.getElementType();
           case END_TIME_COLUMN_INDEX:
               // Returned as is, with no empty-string substitution; getColumnClass reports
               // Calendar for this column, and JTable picks the cell renderer by that class.
               return licenceInRow.getEndTime();
           case CAPACITY_COLUMN_INDEX:
               // A capacity of -1 is shown as N/A; any other value is autoboxed to an Integer.
               return (licenceInRow.getCapacity() == -1)   ? "N/A" : licenceInRow.getCapacity();
           case ACTIVITY_COLUMN_INDEX:
               // A null status shows blank; other statuses are compared with equals against the
               // PLicence status constants, in this order.
               if ( licenceInRow.getStatus() == null ) {
                   return "";
               } else if ( licenceInRow.getStatus().equals( PLicence.LICENCE_STATUS.ACTIVE) ) {
                   return myResourceBundle.getString("Common.Active_Text");
               } else if ( licenceInRow.getStatus().equals( PLicence.LICENCE_STATUS.INACTIVE) ) {
                   return myResourceBundle.getString("PLicenceView.Inactive_Text");
              } else if ( licenceInRow.getStatus().equals( PLicence.LICENCE_STATUS.EXPIRED) ) {
                   return myResourceBundle.getString("PLicenceView.Expired_Text");
              } else if ( licenceInRow.getStatus().equals( PLicence.LICENCE_STATUS.NEWSTATE_VALID) ) {
                   return myResourceBundle.getString("PLicenceView.Valid_Text");
               } else if ( licenceInRow.getStatus().equals( PLicence.LICENCE_STATUS.NEWSTATE_DOWNLOADED) ) {
                   // The downloaded, deleted and unknown new states all show the same Unknown
                   // text.
                   return myResourceBundle.getString("PLicenceView.Unknown_Text");
              } else if ( licenceInRow.getStatus().equals( PLicence.LICENCE_STATUS.NEWSTATE_DELETED) ) {
                   return myResourceBundle.getString("PLicenceView.Unknown_Text");
              } else if ( licenceInRow.getStatus().equals( PLicence.LICENCE_STATUS.NEWSTATE_KEEP) ) {
                   return myResourceBundle.getString("PLicenceView.Keep_Text");
               } else if ( licenceInRow.getStatus().equals( PLicence.LICENCE_STATUS.NEWSTATE_EXPIRED) ) {
                   // Both EXPIRED and NEWSTATE_EXPIRED show the same Expired text.
                   return myResourceBundle.getString("PLicenceView.Expired_Text");
              } else if ( licenceInRow.getStatus().equals( PLicence.LICENCE_STATUS.NEWSTATE_NOTSTARTED) ) {
                   return myResourceBundle.getString("PLicenceView.NotStarted_Text");
              } else if ( licenceInRow.getStatus().equals( PLicence.LICENCE_STATUS.NEWSTATE_UNKNOWN) ) {
                   return myResourceBundle.getString("PLicenceView.Unknown_Text");
              } else {
                   // A status matching none of the constants is returned as the object itself, so
                   // the default renderer shows its toString.
                   return licenceInRow.getStatus();
               }
           case FEATURE_STATUS_COLUMN_INDEX:
               // Variables declared in the feature-name case stay in scope for the whole switch
               // block, so this case reassigns them. The join-and-trim logic is the same, using
               // status codes and getFeatureStatus.
               codes = licenceInRow.getFeatureStatusCodes();
               iter = codes.iterator();
               featureCode = null;
               featureNames = null;
               i = 0;
               features = new StringBuilder();
               while( iter.hasNext() ) {
                   i++;
                   featureCode = iter.next();
                   features.append( licenceInRow.getFeatureStatus( featureCode ) + ", ");
               }
               featureNames = features.toString();
               if( i > 1 ) {
               return featureNames.substring(0, featureNames.length() - 2);
               } else {
                   return (licenceInRow.getFeatureStatus( featureCode ) == null) ? "" :  licenceInRow.getFeatureStatus( featureCode );
               }
          default:
               return "";
           }
    }


    /**
     * Always returns false. No content in the table can be
     * positively edited!
     * @param row ignored.
     * @param column ignored.
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(final int row, final int column) {
        return false;
    }
    /**
     * 
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(final int column) {
        // The feature status column has no case of its own and falls to default, reporting Object
        // like the text columns.
        switch (column) 
        {
        case FEATURE_NAME_COLUMN_INDEX:
            return Object.class;
        case FILE_ID_COLUMN_INDEX:
            return Object.class;            
        case ELEMENT_COLUMN_INDEX:            
            return Object.class;
        case END_TIME_COLUMN_INDEX:            
            return Calendar.class;
        case CAPACITY_COLUMN_INDEX:
            return Integer.class; 
        case ACTIVITY_COLUMN_INDEX:
            return Object.class;
        default:
            return Object.class;
        }
    }

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(final int columnIndex) {
        // Out-of-range indices give an empty header instead of an exception.
        if (columnIndex < 0 || columnIndex >= myColumnTitles.length) {          
            return "";
        }

        return myColumnTitles[columnIndex];
    }

    /**
     * Set new licence data. Old data is cleared.
     * Table data changed event is sent.
     * @param licences Complete set of new licences.
     */
    protected void setContents(List<PLicence> licences) {
        // Clearing first means a null list leaves the table empty, and both paths fire the same
        // whole-table change event.
        myEntries.clear();
        if (null == licences) {
            // A TableModelEvent built with only a source tells listeners that all row data may
            // have changed.
            fireTableChanged(new TableModelEvent(this));
            return;
        }
        // addAll copies the references into this model's own list, so later changes to the
        // caller's list do not alter the rows.
        myEntries.addAll(licences);
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Return licence in a row.
     * @param row Row where licence is.
     * @return Licence. Null if illegal row.
     */
    protected PLicence getLicence(final int row) {
        // Uses the same row bounds as getValueAt but returns null for a bad row instead of an
        // empty string.
        if (row < 0 || row >= getRowCount()) {
            return null;
        }
        return myEntries.get(row);
    }

    /* (non-Javadoc)
     * @see javax.swing.event.TableColumnModelListener#columnMarginChanged(javax.swing.event.ChangeEvent)
     */
    public void columnMarginChanged(ChangeEvent e) {}

    /* (non-Javadoc)
     * @see javax.swing.event.TableColumnModelListener#columnSelectionChanged(javax.swing.event.ListSelectionEvent)
     */
    public void columnSelectionChanged(ListSelectionEvent e) {}

    /* (non-Javadoc)
     * @see javax.swing.event.TableColumnModelListener#columnAdded(javax.swing.event.TableColumnModelEvent)
     */
    public void columnAdded(TableColumnModelEvent e) {}

    /* (non-Javadoc)
     * @see javax.swing.event.TableColumnModelListener#columnMoved(javax.swing.event.TableColumnModelEvent)
     */
    public void columnMoved(TableColumnModelEvent e) {}

    /* (non-Javadoc)
     * @see javax.swing.event.TableColumnModelListener#columnRemoved(javax.swing.event.TableColumnModelEvent)
     */
    public void columnRemoved(TableColumnModelEvent e) {}

}
