/*
 * Turns a file chooser into a certificate-open dialog: each new selection reaches propertyChange,
 * which parses the file through CertificateUtils and swaps the accessory area between the details
 * panel, a message label and a password panel for p12 files. The details widget is picked once
 * from the supported formats, and clearDetailsView, setCurrentCertificate and
 * setCurrentCertificates all cast to that same choice. approveSelection parses the file again
 * before letting the dialog close. showOpenDialog resets the password, the selection and the
 * stored certificate before each showing, and open returns the stored certificate only when the
 * dialog is approved.
 */
package com.nokia.em.poseidon.gui.certificate;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.certificate.CertificateRemoteView.CERTIFICATE_TYPE;
import com.nokia.em.poseidon.gui.common.PDetailsView;
import com.nokia.em.poseidon.gui.common.file.AccessoryFileChooser;
import com.nokia.em.poseidon.gui.common.file.AccessoryFileChooserUI;
import com.nokia.em.poseidon.util.file.PFileFilter;
import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.balloon.Balloon;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.text.PPasswordField;
import com.nokia.widgets.text.PValidationEvent;
import com.nokia.widgets.text.PValidationException;
import com.nokia.widgets.text.PValidationListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

public class CertificateModifiedOpen extends AccessoryFileChooser implements PropertyChangeListener {

    /**
     * Formats offered by the file filter; toString gives the bare extension, so PKCS12 yields
     * "p12" and initFileFilters builds "*.p12" from it.
     */
    public enum CERTIFICATE_FORMAT {
        PEM("pem"), PKCS12("p12");
        private final String extension;

        private CERTIFICATE_FORMAT(String name) {
            extension = name;
        }

        public String toString() {
            return extension;
        }
    }
    /**
     * Accessory shown instead of the details panel when there is a message rather than a
     * certificate; buildUiComponents replaces this initial instance.
     */
    protected JLabel myMessageLabel = new JLabel();
    /**
     * Either a PDetailsView or a CertificateTreeDetailsView, decided in buildUiComponents; every
     * later cast depends on that decision.
     */
    protected PPanel myCertificateDetailsView;   
    
    static {
        //make sure that accessory panel is used instead of plain file chooser panel.
        UIManager.put("AccessoryFileChooserUI", AccessoryFileChooserUI.class.getName());
    }
    private static String CERTIFICATE_DATE_FORMAT = "dd-MMM-yyyy";
    protected JPanel myCertificatePanel;
    /**
     * Set by setCurrentCertificate and reset to null by showOpenDialog, setCurrentPrivateKey,
     * showInvalidFileMessage and showPasswordNeededMessage; open returns it after approval.
     */
    X509Certificate myCurrentCertificate;
    private List<CERTIFICATE_FORMAT> mySupportedFormats;
    private PPasswordField myPasswordField;
    /**
     * Held per instance because SimpleDateFormat keeps mutable parsing state.
     */
    private SimpleDateFormat myDateFormat = new SimpleDateFormat(CERTIFICATE_DATE_FORMAT);
    private ResourceBundle myResourceBundle;
    /**
     * Decides whether a selected non-p12 file is read as a private key or as a certificate; it
     * stays null until setCertificateFileType is called, and null is handled like any non-key
     * type.
     */
    private CertificateRemoteView.CERTIFICATE_TYPE myCertificateFileType;
    /**
     * JFileChooser lets developer to use the default JPanel, or write custom
     * panel. Certificate module needs the private key password as well -> can
     * be used either create utility panel or use the default one and create
     * panel, where a password field can be placed.
     *
     */
    public CertificateModifiedOpen(File currentDirectory, String title) {
        // Passes no format list, which the main constructor turns into PEM only.
        this(currentDirectory, title, null);
    }

    public CertificateModifiedOpen(File currentDirectory, String title, List<CERTIFICATE_FORMAT> supportedTypes) {
        super(currentDirectory);
        myResourceBundle = I18n.getI18n().getBundle(this.getClass());
        this.setDialogTitle(title);
        // The formats must be settled first, because buildUiComponents and initFileFilters both
        // read mySupportedFormats.
        if (supportedTypes == null) {
            mySupportedFormats = new ArrayList<CERTIFICATE_FORMAT>();
            mySupportedFormats.add(CERTIFICATE_FORMAT.PEM);
        } else {
            mySupportedFormats = supportedTypes;
        }
        buildUiComponents();
        initFileFilters();   
        
        // Approve stays disabled until a selection has been parsed in propertyChange or accepted
        // through the password panel's Apply button.
        setApproveButtonEnabled(false);
        setApproveButtonToolTipText(null);

        // Registered after setup, so the filter and accessory set above are already in place when
        // selection events begin to arrive.
        this.addPropertyChangeListener(this);
    }
    
    public void setCertificateFileType(CertificateRemoteView.CERTIFICATE_TYPE type) {
        myCertificateFileType = type;
    }
    

    /**
     * Builds a single filter covering every supported extension, labelled with all of them; for
     * PEM and PKCS12 the suffix is " (*.pem; *.p12)". The accept-all filter is switched off, so
     * this is the only filter offered.
     */
    private void initFileFilters() {
        
        String[] formats = new String[mySupportedFormats.size()];
        StringBuilder formatBuilder = new StringBuilder(" (");
        for (int i = 0; i < mySupportedFormats.size(); i++) {
            formats[i] = mySupportedFormats.get(i).toString();
            // build own file filter name and write all supported formats to the 
            // same name. Migth not be the best way.
            formatBuilder.append("*.").append(formats[i]);
            // The separator goes only between entries, so a single format gives " (*.pem)".
            if (i < mySupportedFormats.size() - 1) {
                formatBuilder.append("; ");
            }
        }
        formatBuilder.append(")");
        setAcceptAllFileFilterUsed(false);
        PFileFilter fileFilter = new PFileFilter(formats, myResourceBundle.getString("CertificateManagement.FileFilter_Text") + formatBuilder.toString());
        this.setFileFilter(fileFilter);
    }

    private void buildUiComponents() {
        
        myMessageLabel = new JLabel();
        myMessageLabel.setText(myResourceBundle.getString("CertificatePanel.NotValidFile_Text"));
        myMessageLabel.setHorizontalAlignment(SwingConstants.CENTER);

        //initialize the certificate details view according to supported format
        if (mySupportedFormats.size() == 1 && mySupportedFormats.contains(CERTIFICATE_FORMAT.PEM)) {
            myCertificateDetailsView = new PDetailsView();
            
        } 
        else {
            myCertificateDetailsView = new CertificateTreeDetailsView();
        }         

        myCertificatePanel = new JPanel(new BorderLayout());
        PLabel detailsLabel = new PLabel(myResourceBundle.getString("CertificatePanel.Details_Text"));
        detailsLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        myCertificatePanel.add(detailsLabel, BorderLayout.NORTH);
        myCertificatePanel.add(new JScrollPane(myCertificateDetailsView));

        myCertificatePanel.setBorder(new EmptyBorder(6, 6, 0, 12));
        myCertificatePanel.setPreferredSize(new Dimension(410, 250));
        // The details panel is the starting accessory; the message and password views later copy
        // its preferred size through getAccessory.
        this.setAccessory(myCertificatePanel);

        // Created here but put on screen only by showPasswordNeededMessage; on focus loss it runs
        // PasswordValidator against the selected file.
        myPasswordField = new PPasswordField(15);
        myPasswordField.addValidationListener(new PasswordValidator());
        myPasswordField.setValidateOnFocusLost(true);        
    }

    /**
     * Blocks until the dialog closes. It returns null on cancel, and also after an approval that
     * stored no certificate, for example when a private key was chosen.
     */
    public X509Certificate open(Component parent) {
        int type = showOpenDialog(parent);
        if (type == JFileChooser.APPROVE_OPTION) {
            return myCurrentCertificate;
        }
        return null;
    }

    public char[] getPassword() {
        return myPasswordField.getPassword();
    }

    public void setPassword(String password) {
        myPasswordField.setText(password);
    }

    /**
     * Re-parses the file before closing: names ending in ".pem" are read as one certificate, and
     * others as a list using the typed password. If that throws, the file is still accepted when
     * it parses as a private key; otherwise the invalid-file message replaces the accessory and
     * approve is disabled. If the validity check fails, the dialog stays open and a warning
     * balloon appears at the approve button.
     */
    @Override
    public void approveSelection() {
        if (getSelectedFile() != null) {
            //check if the file contains valid certificate
            if (checkUserSelectionValidity()) {
                List<X509Certificate> certificates = null;
                try {
                    // The suffix test is case-sensitive, so a name ending in ".PEM" goes to the
                    // list branch.
                    if (getSelectedFile().getName().endsWith(".pem")) {
                        setCurrentCertificate(CertificateUtils.parseCertificate(getSelectedFile()));
                    } 
                    else {
                        certificates = CertificateUtils.parseCertificates(getSelectedFile(), new String(myPasswordField.getPassword()));
                        setCurrentCertificates(certificates);
                    }
                } catch (Exception exc) {
                    //try to parse private key
                    try {
                        CertificateUtils.parsePrivateKey(getSelectedFile());
                    } catch (Exception e) {
                        //show not valid file message 
                        this.showInvalidFileMessage();
                        setApproveButtonEnabled(false);
                        return;
                    }
                }
                // Closes the dialog with APPROVE_OPTION, which open turns into its return value.
                super.approveSelection();
            } 
            else {
                Balloon b = new Balloon(myApproveButton, this, myResourceBundle.getString("CertificateManagement.Dialog_NotValidFile_Text"), myResourceBundle.getString("CertificateManagement.Dialog_NotValidFile_Title"), JOptionPane.WARNING_MESSAGE);
                b.showBalloon();
            }
        }
    }

    /**
     * When a private key is expected, any file passes here and the parse in approveSelection
     * decides. Otherwise the file passes if it yields one certificate or a non-empty list with the
     * current password.
     */
    private boolean checkUserSelectionValidity() {
        //if the selected file is a private key -> user selection is valid.
        if (CERTIFICATE_TYPE.PRIVATE_KEY.equals(myCertificateFileType)) {
            return true;
        }

        //check if the file contains valid certificate
        else {
            return CertificateUtils.parseCertificate(getSelectedFile()) != null
                    || !CertificateUtils.parseCertificates(getSelectedFile(), new String(myPasswordField.getPassword())).isEmpty();
        }
    }

    /**
     * Clears what a previous showing left, so its certificate and password do not carry over; the
     * reset runs before the superclass shows the dialog.
     */
    @Override
    public int showOpenDialog(Component parent) {
        clearDetailsView();
        myPasswordField.setText("");
        myCurrentCertificate = null;
        setSelectedFile(null);
        return super.showOpenDialog(parent);
    }

    /**
     * Throws on null; propertyChange catches this and shows the invalid-file message. Rows from
     * the previous file are cleared first, and the details panel is put back as the accessory
     * because a message or password panel may have replaced it.
     */
    private void setCurrentCertificate(X509Certificate certificate) {
        if (certificate == null) {
            throw new IllegalArgumentException("Certificate is null.");
        }

        clearDetailsView();

        myCurrentCertificate = certificate;
        
        //if PEM files are supported         
        if (mySupportedFormats.size() == 1 && mySupportedFormats.contains(CERTIFICATE_FORMAT.PEM)) {
            // The cast matches the choice buildUiComponents made under the same condition.
            fillDetailsView((PDetailsView) myCertificateDetailsView, certificate);
        } 
        else {
            ((CertificateTreeDetailsView) myCertificateDetailsView).addCertificate(certificate);
        }

        setAccessory(myCertificatePanel);

        revalidate();
        this.repaint();
    }

    /**
     * A null key shows a could-not-parse message and any other key a private-key message. In both
     * cases the label takes the current accessory's preferred size, so swapping it in keeps the
     * layout steady, and no certificate is kept.
     */
    private void setCurrentPrivateKey(PrivateKey key) {
        if (key == null) {
            myMessageLabel.setText(myResourceBundle.getString("CertificateManagement.CannotParsePrivateKeyFile_Text"));
            myMessageLabel.setPreferredSize(getAccessory().getPreferredSize());
        } 
        else {
            myMessageLabel.setText(myResourceBundle.getString("CertificateManagement.PrivateKeyFile_Text"));
            myMessageLabel.setPreferredSize(getAccessory().getPreferredSize());
        }

        clearDetailsView();

        myCurrentCertificate = null;


        this.setAccessory(myMessageLabel);

        revalidate();
        this.repaint();
    }

    /**
     * Shows the list parsed from a password-protected file. The cast to the tree view is
     * unconditional and matches buildUiComponents whenever PEM is not the only format.
     */
    private void setCurrentCertificates(List<X509Certificate> certificates) {
        if (certificates == null) {
            throw new IllegalArgumentException("Certificate is null.");
        }
        clearDetailsView();

        ((CertificateTreeDetailsView) myCertificateDetailsView).addCertificates(certificates, true);

        setAccessory(myCertificatePanel);

        revalidate();
        this.repaint();
    }

    /**
     * Adds six rows in order: subject and issuer common names taken from the RFC1779 form of each
     * principal, the validity start and end formatted with myDateFormat, then the serial number
     * and fingerprint produced by CertificateUtils.
     */
    private void fillDetailsView(PDetailsView detailsView, X509Certificate certificate) {
        String name = certificate.getSubjectX500Principal().getName("RFC1779");        
        detailsView.addData(myResourceBundle.getString("CertificateManagement.IssuedTo_Text"), CertificateUtils.parseCommonName(name));
        name = certificate.getIssuerX500Principal().getName("RFC1779");

        //CA name
        detailsView.addData(myResourceBundle.getString("CertificateManagement.IssuedBy_Text"), CertificateUtils.parseCommonName(name));

        //Validity       
        Date startTime = certificate.getNotBefore();        
        detailsView.addData(myResourceBundle.getString("CertificateManagement.ValidFrom_Text"), myDateFormat.format(Long.valueOf(startTime.getTime())));

        Date endTime = certificate.getNotAfter();        
        detailsView.addData(myResourceBundle.getString("CertificateManagement.ValidTo_Text"), myDateFormat.format(Long.valueOf(endTime.getTime())));

        //Serial number
        detailsView.addData(myResourceBundle.getString("CertificateManagement.SerialNumber_Text"), CertificateUtils.parseSerialNumber(certificate));        

        //Fingerprint        
        detailsView.addData(myResourceBundle.getString("CertificateManagement.Fingerprint_Text"), CertificateUtils.parseFingerprint(certificate));
    }


    /**
     * Uses the same PEM-only test as buildUiComponents, so the cast matches the view that was
     * actually built.
     */
    private void clearDetailsView() {
        //if *.pem is the only supported extension..
        if (mySupportedFormats.size() == 1 && mySupportedFormats.contains(CERTIFICATE_FORMAT.PEM)) {
            ((PDetailsView) myCertificateDetailsView).clear();
        } 
        //if multi certificates are possible to add
        else {
            ((CertificateTreeDetailsView) myCertificateDetailsView).clear();
        }
    }

    /**
     * The text depends on whether a private key or a certificate is expected; callers set the
     * approve button state themselves.
     */
    private void showInvalidFileMessage() {

        myCurrentCertificate = null;

        if (CERTIFICATE_TYPE.PRIVATE_KEY.equals(myCertificateFileType)) {
            myMessageLabel.setText(myResourceBundle.getString("CertificateManagement.NotPrivateKeyFile_Text"));
        } 
        else {
            myMessageLabel.setText(myResourceBundle.getString("CertificatePanel.NotValidFile_Text"));
        }

        // Measured before setAccessory, so the label takes the size of whatever accessory was
        // showing.
        myMessageLabel.setPreferredSize(getAccessory().getPreferredSize());
        this.setAccessory(myMessageLabel);
        revalidate();
        repaint();
    }

    /**
     * Builds a new panel around the shared password field on each call. Apply parses the selected
     * file with the typed password: a non-empty list is shown and approve is enabled, otherwise
     * the field gets the invalidEntry client property.
     */
    private void showPasswordNeededMessage() {

        myCurrentCertificate = null;

        //build a small panel where password of a *p12 certificate can be entered.
        JPanel panel = new JPanel(new MigLayout());

        PLabel label = PLabel.createSystemText(myResourceBundle.getString("UserAuthenticationPanel.NewPassword_Text"));
        panel.add(label);
        panel.add(myPasswordField, "wrap");
        JButton applyButton = new JButton(myResourceBundle.getString("ApplyAction_Text"));
        applyButton.setMnemonic(myResourceBundle.getMnemonic("ApplyAction_Mnemonic"));
        panel.add(applyButton);
        applyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                List<X509Certificate> certificates = CertificateUtils.parseCertificates(getSelectedFile(), new String(myPasswordField.getPassword()));
                if (certificates != null && !certificates.isEmpty()) {
                    setCurrentCertificates(certificates);
                    setApproveButtonEnabled(true);

                } 
                else {
                    myPasswordField.putClientProperty("invalidEntry", Boolean.TRUE);
                }
            }
        });
        myPasswordField.setMandatoryEntry(true);
        //use the size of the current accessory

        panel.setPreferredSize(getAccessory().getPreferredSize());

        applyButton.requestFocus();
        this.setAccessory(panel);
        revalidate();
        repaint();
    }

    // ========================================================================
    // PropertyChangeListener implementation
    // ========================================================================
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Events raised while the dialog is hidden, such as the reset in showOpenDialog, are
        // ignored.
        if (!isShowing()) {
            return;
        }

        String prop = evt.getPropertyName();

        if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {

            File newFile = (File) evt.getNewValue();

            // Clears the password on each new selection, so one file's password is not tried on
            // another.
            myPasswordField.setText("");
            if (newFile == null) {
                showInvalidFileMessage();
                setApproveButtonEnabled(true);
                return;
            }

            // Names ending in p12 or P12 wait for the password panel with approve disabled. Any
            // other file is parsed at once as a private key or a certificate, depending on
            // myCertificateFileType. Any exception, including the one setCurrentCertificate throws
            // for a null certificate, ends in the invalid-file message with approve disabled.
            try {
                //wait until a correct password will be given
                if (getSelectedFile().getName().endsWith("p12") || getSelectedFile().getName().endsWith("P12")) {
                    showPasswordNeededMessage();
                    setApproveButtonEnabled(false);

                } 
                //otherwise try to read the certificate
                else {
                    if (CERTIFICATE_TYPE.PRIVATE_KEY.equals(myCertificateFileType)) {
                        PrivateKey key = CertificateUtils.parsePrivateKey(newFile);
                        setCurrentPrivateKey(key);
                    } 
                    else {
                        X509Certificate cert = CertificateUtils.parseCertificate(newFile);
                        setCurrentCertificate(cert);
                    }
                    setApproveButtonEnabled(true);
                }
            } 
            catch (Exception exc) {
                showInvalidFileMessage();
                setApproveButtonEnabled(false);
            }
        } 
        else if (DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
            // After a folder change there is no parsed file, so the view shows the invalid-file
            // message and approve stays off until a file is picked.
            myPasswordField.setText("");
            showInvalidFileMessage();            
            setApproveButtonEnabled(false);
        }
    }
    
    /**
     * Runs when the password field loses focus. It throws PValidationException if the document
     * text cannot be read, or if the selected file yields a null or empty certificate list with
     * that password.
     */
    private class PasswordValidator implements PValidationListener { 
        
        @Override
        public void validate(PValidationEvent event) throws PValidationException {
            Document password = event.getDocument();
            String pass = "";
            try {
                 pass = password.getText(0, password.getLength());
            }
            catch(BadLocationException e) {
                throw new PValidationException();
            }
            List<X509Certificate> certificates = CertificateUtils.parseCertificates(getSelectedFile(), pass);
            if (certificates == null || certificates.isEmpty()) {
                throw new PValidationException();
            }    
        }
    }
}
