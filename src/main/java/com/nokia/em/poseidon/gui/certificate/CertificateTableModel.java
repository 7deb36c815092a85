package com.nokia.em.poseidon.gui.certificate;

import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * A table model, which provides common functionality for NE and EM X509 certificate tables.
 * The column names are given to the constructor.
 */
public class CertificateTableModel extends AbstractTableModel {

    /**
     * Table column indices.
     */
    protected static final int ISSUED_TO = 0;
    /**
     * The values double as column indices for getValueAt and getColumnClass, so they must match
     * the order of the titles passed to the constructor.
     */
    protected static final int ISSUED_BY = 1;
    protected static final int VALID_FROM = 2;
    protected static final int VALID_TO = 3;
    protected static final int SERIAL_NUMBER = 4;
    protected static final int FINGERPRINT = 5;

    /**
     * Column titles and the current certificates.
     */
    protected String[] myColumnTitles;
    /**
     * Rows follow insertion order; addCACertificates keeps each certificate in it at most once, as
     * judged by equals.
     */
    protected List<X509Certificate> myEntries = new ArrayList<X509Certificate>();
    /**
     * Column count comes from myColumnTitles.length; this field is not read in the shown code.
     */
    protected int myColumnsCount;
    
    //Date format in the certificate details view
    private static String CERTIFICATE_DATE_FORMAT = "dd-MMM-yyyy";
    /**
     * SimpleDateFormat to display certificate validate time
     */
    private SimpleDateFormat myDateFormat;
    private Logger myLogger;

    
    /**
     * The headers array is kept as given, not copied, and its length fixes the column count; a
     * null array makes getColumnCount throw.
     */
    public CertificateTableModel(String[] headers) {
        myColumnTitles = headers;
        myDateFormat = new SimpleDateFormat(CERTIFICATE_DATE_FORMAT);
        myLogger = Logger.getLogger(getClass());
    }
    /**
     * Add ca Certificates into entries
     * @param certificates
     */
    public void addCACertificates(List<X509Certificate> certificates) {
        // Fires one full-table change event per newly added certificate, so a list of n new
        // certificates triggers n repaints; duplicates fire nothing.
        for (X509Certificate certificate : certificates) {
            if (!myEntries.contains(certificate)) {
                myEntries.add(certificate);
                fireTableChanged(new TableModelEvent(this));
            }
        }
    }
    /**
     * Remove all items of entries
     */
    public void removeAll() {
        myEntries.clear();
        fireTableChanged(new TableModelEvent(this));
    }
    
    /**
     * Get certificate from a given specific index of entries
     * @param row
     * @return the certificate in the given row
     */
    public X509Certificate getCertificate(int row) {
        // Unlike getValueAt, no range check here: an index outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return myEntries.get(row);
    }
    
    /**
     * Removes a certificate from table and signals table to go and fetch entry again.
     * @param certificate
     *              Certificate to be removed.
     */
    public void removeCertificate(X509Certificate certificate) {
        // The change event fires even when the certificate was not in the list.
        myEntries.remove(certificate);
        fireTableChanged(new TableModelEvent(this));
    }
    
    /**
     * Returns the name of the column specified
     * @param columnIndex columnIndex
     */
    @Override
    public String getColumnName(int columnIndex) {
        if((columnIndex>=0) && columnIndex< myColumnTitles.length){
            return myColumnTitles[columnIndex];
        }
        // Indices outside the titles array get a single space rather than an exception.
        return" ";
    }
    /**
     * Return the value for the cell at columnIndex and rowIndex.
     * 
     * @param rowIndex
     *            The row whose value is to be queried
     * @param columnIndex
     *            The column whose value is to be queried
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Out-of-range cells render as a single space; a column past FINGERPRINT but within the
        // titles reaches the default branch and shows "-".
        if(rowIndex >= 0 && rowIndex< myEntries.size() && columnIndex >= 0 && columnIndex < myColumnTitles.length ) {
            
            X509Certificate certInRow = myEntries.get(rowIndex);
            if (null == certInRow) {
                return " ";
            }
            try {
                switch (columnIndex) {
                case ISSUED_TO:
                    // RFC1779 form is what CertificateUtils.parseCommonName receives here and in
                    // the tree view, so both show the same name.
                    String name = certInRow.getSubjectX500Principal().getName("RFC1779");
                    return CertificateUtils.parseCommonName(name);
                case ISSUED_BY:
                    name = certInRow.getIssuerX500Principal().getName("RFC1779");
                    return CertificateUtils.parseCommonName(name);
                case VALID_FROM:
                    Date startTime = certInRow.getNotBefore();
                    // The date is formatted from its epoch millis with the pattern dd-MMM-yyyy,
                    // e.g. 01-Jan-2030, in the default locale and time zone.
                    return startTime != null ? myDateFormat.format(startTime.getTime()) : "-";
                case VALID_TO:
                    Date endTime = certInRow.getNotAfter();
                    return endTime != null ? myDateFormat.format(endTime.getTime()) : "-";
                case SERIAL_NUMBER:
                    return CertificateUtils.parseSerialNumber(certInRow);
                case FINGERPRINT:
                    return CertificateUtils.parseFingerprint(certInRow);
                default:
                    return "-";
                }
            } catch (Exception e) {
                // Any parsing error on one cell is logged and shown as "-" so the rest of the
                // table still renders.
                myLogger.error("Certificate parsing failed. " + e);
                return "-";
            }
        }else{
            return " ";
        }
    }
    /**
     * Return the number of rows in the model.
     */
    public int getRowCount() {
        return myEntries.size();
    }
    
    
    /**
     * Return the number of columns in the model.
     */
    public int getColumnCount() {
        return myColumnTitles.length;
    }
    
    @SuppressWarnings("unchecked")
    /**
     * Returns the class of column specified
     * @param columnIndex columnIndex
     */
    @Override
    public Class getColumnClass(int columnIndex) {
        switch(columnIndex){
        case ISSUED_TO: 
            return Object.class;
        case ISSUED_BY: 
            return Object.class;   
        case VALID_FROM: 
            // The date columns report Calendar but getValueAt returns formatted Strings, so
            // renderers and sorters get String values here.
            return Calendar.class;
        case VALID_TO: 
            return Calendar.class;
        case SERIAL_NUMBER: 
            return Object.class;
        case FINGERPRINT: 
            return Object.class;      
        default: 
            return Object.class; 
        }
    }
}
