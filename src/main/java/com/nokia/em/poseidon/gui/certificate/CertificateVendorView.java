/*
 * Shows the vendor certificate currently held for a network element and lets the user install a
 * new one or restore the vendor certificates, as a Swing panel driven by a CertificateController.
 * The constructor creates the widgets in initUiComponents, lays them out in buildUI and wires
 * clicks in initListeners, in that order, because layout and listeners use the fields created
 * first. A send or restore click sets myProgressState, starts the progress display and hands the
 * work to the controller. The view goes back to idle only when addVendorCertificate or
 * ongoingOperationFailed is called. When the controller's PKCS12_FORMAT_SUPPORT property is true,
 * a PEM/PKCS12 radio pair switches between one PKCS12 file selector and the PEM certificate plus
 * private key selectors.
 */
package com.nokia.em.poseidon.gui.certificate;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase;
import com.nokia.em.poseidon.gui.certificate.CertificateModifiedOpen.CERTIFICATE_FORMAT;
import com.nokia.em.poseidon.gui.common.file.FileChooserBase;
import com.nokia.em.poseidon.util.file.PFileFilter;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.labels.PStaticLabel;
import com.nokia.widgets.progress.ProgressController;
import com.nokia.widgets.progress.ProgressFactory;
import com.nokia.widgets.progress.models.ProgressBarModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * Serves as its own ActionListener; actionPerformed tells the send, restore and radio buttons
 * apart by comparing the event source with those fields.
 */
public class CertificateVendorView extends JPanelViewBase implements
               ActionListener {

    /**
     * Two-digit day, abbreviated month name and four-digit year, used for the certificate's
     * validity start and end.
     */
    private static final String CERTIFICATE_DATE_FORMAT = "dd-MMM-yyyy";
    private CertificateController   myController;
    private PStaticLabel            myIssuedToLabel;
    private PStaticLabel            myIssuedByLabel;
    private PStaticLabel            myValidFromLabel;
    private PStaticLabel            myValidToLabel;
    private PStaticLabel            mySerialNumberLabel;
    private PStaticLabel            myFingerprintLabel;
    /**
     * Created only when PKCS12 support is on and null otherwise. Every use sits behind the same
     * property check, or in actionPerformed, where an equals test against null is simply false.
     */
    private JRadioButton            myPemRadioButton;
    /**
     * Always created, even without PKCS12 support, so updateButtonsState can query it. Without
     * support it is never added to the layout or a button group, so this code never selects it.
     */
    private JRadioButton            myPkcsRadioButton;
    private JButton                 mySendButton;
    private JButton                 myRestoreButton;
    private CertificateFileSelector myNeFileSelectionWidget;
    private CertificateFileSelector myPrivateKeyFileSelectionWidget;
    /**
     * Null unless PKCS12 support is on; it is only touched on paths reached through the radio
     * buttons or through a selected PKCS12 radio button, which both need that support.
     */
    private CertificateFileSelector myPkcsFileSelectionWidget;
    /**
     * Anything other than NO_OPERATION_ONGOING makes updateButtonsState lock the send and restore
     * buttons and the PEM file combos.
     */
    private PROGRESSING myProgressState;
    /**
     * Taken from the NE_NAME property, or a localized fallback, and passed as the first
     * MessageFormat argument to dialog titles and progress texts.
     */
    private String                  myNeName;
    /**
     * Either wraps a model supplied by the controller or owns a default indeterminate one; see
     * initUiComponents.
     */
    private ProgressController      myProgressController;
    private SimpleDateFormat        myDateFormat;
    private ResourceBundle          myResourceBundle;

    public enum CERTIFICATE_TYPE {
        PRIVATE_KEY,
        NE_CERTIFICATE,
        CA_CERTIFICATE
    }
    
    /**
     * Tracks which long-running request is outstanding so that button locking and progress text
     * can be chosen from it.
     */
    public enum PROGRESSING {
        NO_OPERATION_ONGOING, RESTORING_VENDOR_CERTIFICATES, 
        SENDING_VENDOR_CERTFIICATES
    }
    
    /**
     * Vendor certificate panel
     * 
     * @param controller
     */
    public CertificateVendorView(CertificateController controller) {
        super(controller);
        myController = controller;
        // Must be set before initUiComponents and buildUI, which read every caption, mnemonic and
        // message from this bundle.
        myResourceBundle = I18n.getI18n().getBundle(this.getClass());
        // No Locale is passed, so month names follow the JVM default locale.
        myDateFormat = new SimpleDateFormat(CERTIFICATE_DATE_FORMAT);

        // Progress is not under operation when panel is first opened.
        myProgressState = PROGRESSING.NO_OPERATION_ONGOING;

        // initUiComponents must run first: buildUI adds the fields it creates, and initListeners
        // registers on them.
        initUiComponents();
        buildUI();
        initListeners();
    }

    protected void buildUI() {
        // hidemode 3 lets invisible components take no space in the grid.
        setLayout(new MigLayout("hidemode 3"));

        add(PLabel.createTitle(myResourceBundle
                       .getString("CertificateManagement.VendorCertificate_Text")),
               "span, wrap unrelated");

        // Two rows of caption/value pairs follow: issued to, valid from and serial number, then
        // issued by, valid to and fingerprint. The matching span counts line up the columns of
        // both rows.
        add(PLabel.createSystemText(myResourceBundle
                       .getString("CertificateManagement.IssuedTo_Text")));
        add(myIssuedToLabel, "span 3");

        add(PLabel.createSystemText(myResourceBundle
                       .getString("CertificateManagement.ValidFrom_Text")),
               "span 2");
        add(myValidFromLabel, "span 2");

        add(PLabel.createSystemText(myResourceBundle
                       .getString("CertificateManagement.SerialNumber_Text")));
        add(mySerialNumberLabel, "wrap, span 3");

        add(PLabel.createSystemText(myResourceBundle
                       .getString("CertificateManagement.IssuedBy_Text")));
        add(myIssuedByLabel, "span 3");

        add(PLabel.createSystemText(myResourceBundle
                       .getString("CertificateManagement.ValidTo_Text")),
               "span 2");
        add(myValidToLabel, "span 2");

        add(PLabel.createSystemText(myResourceBundle
                       .getString("CertificateManagement.Fingerprint_Text")));
        // Ends the second detail row with a gap of 24 before the install section.
        add(myFingerprintLabel, "wrap 24");

        add(PLabel.createTitle(myResourceBundle
                       .getString("CertificatePanel.Install_Text")),
               "wrap unrelated, span");

        add(createCertificateSelectPanel(), "span");

        // Sharing size group group1 gives the send and restore buttons the same width.
        add(mySendButton, "span 3, sgx group1");
        add(myRestoreButton, "span 4, sgx group1, wrap");

        // pushy with bottom alignment keeps the progress view at the bottom of the panel, with a
        // minimum and preferred width of 395.
        add(myProgressController.getView(),
               "pushy, aligny bottom, span, width 395:395:");
    }

    /**
     * Updates certificate panel
     * 
     * @param vendorCert
     */
    public void addVendorCertificate(X509Certificate vendorCert) {
        // The previous state is saved before the reset because updateProgressStates needs it to
        // choose between the restored and sent messages.
        PROGRESSING previousState = myProgressState;
        myProgressState = PROGRESSING.NO_OPERATION_ONGOING;
        // Runs before the null check, so a null certificate still unlocks the buttons and ends the
        // progress display, while leaving the old detail labels unchanged.
        updateButtonsState();
        updateProgressStates(previousState);
        if (vendorCert == null) {
            return;
        }
        // The subject is rendered in RFC 1779 string form and handed to
        // CertificateUtils.parseCommonName; the issuer below is handled the same way.
        String name = vendorCert.getSubjectX500Principal().getName("RFC1779");
        myIssuedToLabel.setText(CertificateUtils.parseCommonName(name));

        name = vendorCert.getIssuerX500Principal().getName("RFC1779");
        myIssuedByLabel.setText(CertificateUtils.parseCommonName(name));

        Date startTime = vendorCert.getNotBefore();
        // DateFormat.format(Object) accepts a Number as milliseconds since the epoch, so the Long
        // is formatted like the Date itself.
        myValidFromLabel
                       .setText(myDateFormat.format(Long.valueOf(startTime.getTime())));

        Date endTime = vendorCert.getNotAfter();
        myValidToLabel
                       .setText(myDateFormat.format(Long.valueOf(endTime.getTime())));

        mySerialNumberLabel
                       .setText(CertificateUtils.parseSerialNumber(vendorCert));

        myFingerprintLabel
                       .setText(CertificateUtils.parseFingerprint(vendorCert));

    }

    /**
     * Helper method for certificate panel, it adds widgets to panel
     * 
     * @return panel with widgets
     */
    private JPanel createCertificateSelectPanel() {

        // The panel-wide hidemode 0 keeps the size of invisible components; the selectors that get
        // hidden override it per component.
        MigLayout layout = new MigLayout("insets 0, hidemode 0");

        JPanel selectPanel = new JPanel(layout);

        // The property must be non-null and a Boolean equal to true; if it is absent or false,
        // only the PEM certificate and private key rows are built.
        if (myController
                .getProperty(CertificateUIFactory.PROPERTY.PKCS12_FORMAT_SUPPORT) != null
                       && (Boolean) myController
                                      .getProperty(CertificateUIFactory.PROPERTY.PKCS12_FORMAT_SUPPORT) == true) {

            selectPanel.add(
                           PLabel.createSystemText(myResourceBundle
                                          .getString("CertificateManagement.FileType_Text")),
                           "span 2");
            selectPanel.add(myPemRadioButton, "wrap 0");
            // skip 2 places the PKCS12 radio button under the PEM one, beside the file type
            // caption.
            selectPanel.add(myPkcsRadioButton, "skip 2, wrap unrelated, span 2");
            // hidemode 3 lets the PKCS12 row collapse while PEM mode hides it.
            selectPanel.add(myPkcsFileSelectionWidget.getLabel(),
                           "span 2, hidemode 3");
            selectPanel.add(myPkcsFileSelectionWidget.getFileCombo(),
                           "span 3, hidemode 3");
            selectPanel.add(myPkcsFileSelectionWidget.getInfoButton(),
                           "wrap, hidemode 3");

        }
        // The NE certificate components get no per-component hidemode, so under the panel's
        // hidemode 0 they keep their cell size whenever they are invisible.
        selectPanel.add(myNeFileSelectionWidget.getLabel(), "span 2");
        selectPanel.add(myNeFileSelectionWidget.getFileCombo(), "span 3");
        selectPanel.add(myNeFileSelectionWidget.getInfoButton(), "wrap");
        selectPanel.add(myPrivateKeyFileSelectionWidget.getLabel(),
                       "span 2, hidemode 3");
        selectPanel.add(myPrivateKeyFileSelectionWidget.getFileCombo(),
                       "span 3, hidemode 3");
        selectPanel.add(myPrivateKeyFileSelectionWidget.getInfoButton(),
                       "wrap, hidemode 3");

        return selectPanel;
    }

    @SuppressWarnings("serial")
    public void initUiComponents() {
        // The property value is cast to String, so a non-null NE_NAME must hold a String.
        myNeName = (String) ((myController
                       .getProperty(CertificateUIFactory.PROPERTY.NE_NAME) != null) ? myController
                       .getProperty(CertificateUIFactory.PROPERTY.NE_NAME) : ((myResourceBundle
                       .getString("CertificateManagement.NeName_Text"))));

        // Labels
        myIssuedToLabel = new PStaticLabel(17);
        myIssuedByLabel = new PStaticLabel(17);
        myValidFromLabel = new PStaticLabel(8);
        myValidToLabel = new PStaticLabel(8);
        mySerialNumberLabel = new PStaticLabel(30);
        myFingerprintLabel = new PStaticLabel(30);

        // Buttons

        mySendButton = new JButton();
        // Stays disabled until updateButtonsState finds either both PEM files or a PKCS12
        // certificate selected.
        mySendButton.setEnabled(false);
        mySendButton.setName("SendAction");

        myRestoreButton = new JButton(
                       myResourceBundle.getString("CertificateManagement.Restore_certificate_Text"));
        myRestoreButton
                       .setMnemonic(myResourceBundle
                                      .getMnemonic("CertificateManagement.Restore_certificate_Mnemonic"));

        myPkcsRadioButton = new JRadioButton(
                       myResourceBundle.getString("CertificatePanel.PKCS12FileFormat"));
        myPkcsRadioButton
                       .setMnemonic(myResourceBundle
                                      .getMnemonic("CertificatePanel.PKCS12FileFormat_Mnemonic"));

        // Created here but filled only after the PKCS12 block, then handed to the NE certificate
        // chooser so that it offers PEM only.
        List<CERTIFICATE_FORMAT> pemFormat = new ArrayList<CERTIFICATE_FORMAT>();

        // One listener is shared by every file selector: any selection change recomputes the
        // button states and clears the previous progress result.
        ListSelectionListener listener = new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                updateButtonsState();
                resetProgress();
            }
        };

        if (myController
                .getProperty(CertificateUIFactory.PROPERTY.PKCS12_FORMAT_SUPPORT) != null
                       && (Boolean) myController
                                      .getProperty(CertificateUIFactory.PROPERTY.PKCS12_FORMAT_SUPPORT) == true) {

            List<CERTIFICATE_FORMAT> p12Format = new ArrayList<CERTIFICATE_FORMAT>();
            // The PKCS12 chooser is limited to the PKCS12 format alone.
            p12Format.add(CERTIFICATE_FORMAT.PKCS12);

            myPkcsFileSelectionWidget = new CertificateFileSelector(
                           myResourceBundle.getString("CertificatePanel.PKCS12Install_Text"),
                           myResourceBundle.getMnemonic("CertificatePanel.PKCS12Install_Mnemonic"),
                           new CertificateModifiedOpen(null,
                                          MessageFormat.format(myResourceBundle
                                                         .getString("CertificatePanel.BrowseCertificate_Text"), myNeName),
                                          p12Format));

            // Starts hidden because PEM mode is selected by default just below.
            myPkcsFileSelectionWidget.setVisible(false);
            myPkcsFileSelectionWidget.addListSelectionListener(listener);

            myPemRadioButton = new JRadioButton(
                           myResourceBundle.getString("CertificatePanel.PEMFileFormat"));
            myPemRadioButton
                           .setMnemonic(myResourceBundle
                                          .getMnemonic("CertificatePanel.PEMFileFormat_Mnemonic"));
            myPemRadioButton.setSelected(true);

            // The group keeps exactly one of PEM and PKCS12 selected once one is set.
            ButtonGroup group = new ButtonGroup();
            group.add(myPemRadioButton);
            group.add(myPkcsRadioButton);

        }

        pemFormat.add(CERTIFICATE_FORMAT.PEM);
        // File selectors
        myNeFileSelectionWidget = new CertificateFileSelector(
                       myNeName
                                      + " "
                                      + myResourceBundle
                                                     .getString("CertificatePanel.CertificateInstall_Text"),
                       myResourceBundle
                                      .getMnemonic("CertificatePanel.CertificateInstall_Mnemonic"),
                       new CertificateModifiedOpen(
                                      null,
                                      MessageFormat.format(myResourceBundle
                                                     .getString("CertificatePanel.BrowseCertificate_Text"), myNeName),
                                      pemFormat));

        myNeFileSelectionWidget.addListSelectionListener(listener);

        // The private key uses a plain file chooser instead of CertificateModifiedOpen, with its
        // own title formatted with the NE name.
        FileChooserBase chooser = new FileChooserBase();
        chooser.setDialogTitle(MessageFormat.format(myResourceBundle
                       .getString("CertificatePanel.BrowsePrivateKey_Text"), myNeName));
        // Turning off the accept-all filter leaves the PEM filter as the only one offered.
        chooser.setAcceptAllFileFilterUsed(false);
        PFileFilter fileFilter = new PFileFilter(CERTIFICATE_FORMAT.PEM
                       .toString(), myResourceBundle
                       .getString("CertificateManagement.FileFilter_Text"));
        chooser.setFileFilter(fileFilter);

        myPrivateKeyFileSelectionWidget = new CertificateFileSelector(
                       myResourceBundle
                                      .getString("CertificatePanel.PrivateKey_Text"),
                       myResourceBundle
                                      .getMnemonic("CertificatePanel.PrivateKey_Mnemonic"),
                       chooser);

        myPrivateKeyFileSelectionWidget.addListSelectionListener(listener);

        // The controller may supply a shared progress model; a null property selects the default
        // branch.
        ProgressBarModel progressModel = (ProgressBarModel) myController
                       .getProperty(CertificateUIFactory.PROPERTY.VENDOR_PROGRESS_MODEL);

        if (progressModel == null) {
            // If Progress bar model is not provided by controller, then view
            // will render a default one

            myProgressController = ProgressFactory.createProgressBarControl();
            progressModel = myProgressController.getModel();
            // The default model shows indeterminate progress with no action button and no
            // estimated duration.
            progressModel.setProperty("indeterminated",
                           true);
            progressModel.setActionButtonEnabled(false);
            progressModel.setActionButtonVisible(false);
            progressModel.setEstimatedDurationVisible(false);
        } else {
            /*
             * If model is provided externally, use it and update to view.
             */

            myProgressController = ProgressFactory
                           .createProgressBarControl(progressModel);
        }

        // Must come after myProgressController is assigned, because resetProgress dereferences it.
        resetProgress();

    }

    public void initListeners() {
        if (myController
                .getProperty(CertificateUIFactory.PROPERTY.PKCS12_FORMAT_SUPPORT) != null
                       && (Boolean) myController
                                      .getProperty(CertificateUIFactory.PROPERTY.PKCS12_FORMAT_SUPPORT) == true) {
            // Radio listeners are registered only when the radio buttons exist, which is why
            // actionPerformed can use the PKCS12 selector in those branches.
            myPemRadioButton.addActionListener(this);
            myPkcsRadioButton.addActionListener(this);
        }
        mySendButton.addActionListener(this);
        myRestoreButton.addActionListener(this);
    }

    /**
     * Sending certificates has failed, stop.
     */
    public void ongoingOperationFailed() {
        // Does nothing when idle, so a late failure report cannot overwrite the text of a finished
        // operation.
        if (myProgressState == PROGRESSING.NO_OPERATION_ONGOING) {
            return;
        }
        myProgressController.getModel().setProperty(
                       "progresstext",
                       myResourceBundle.getString("CmpPanel.Progress_SendingFailed"));
        // Stops directly instead of through updateProgressStates, so the failure text set above is
        // not replaced by a success message.
        myProgressController.stop();
        myProgressController.getModel().setActionButtonEnabled(false);
        // The state must be idle before updateButtonsState's deferred run reads it, or the
        // controls would stay locked.
        myProgressState = PROGRESSING.NO_OPERATION_ONGOING;
        updateButtonsState();

    }

    /**
     * Removes action listeners
     */
    public void removeListeners() {

        // Unregisters the send and restore buttons.
        mySendButton.removeActionListener(this);
        myRestoreButton.removeActionListener(this);
    }

    /**
     * Enabling and disabling of the buttons based on the current progress.
     */
    public void updateButtonsState() {
        // Deferred to the event dispatch thread, so myProgressState and the selections are read
        // when the Runnable runs, not when this method is called.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // While busy, the send and restore buttons and both PEM file combos are disabled.
                if (myProgressState
                               .equals(PROGRESSING.RESTORING_VENDOR_CERTIFICATES)
                               || myProgressState
                                              .equals(PROGRESSING.SENDING_VENDOR_CERTFIICATES)) {
                    // Sending or restoring certificates
                    mySendButton.setEnabled(false);
                    myRestoreButton.setEnabled(false);
                    myNeFileSelectionWidget.getFileCombo().setEnabled(false);
                    myPrivateKeyFileSelectionWidget.getFileCombo().setEnabled(
                                   false);

                } else if (myProgressState
                               .equals(PROGRESSING.NO_OPERATION_ONGOING)) {
                    // In PKCS12 mode only the single PKCS12 file matters: send is enabled once
                    // that selector returns a certificate, and restore is always enabled.
                    if (myPkcsRadioButton.isVisible()
                                   && myPkcsRadioButton.isSelected()) {

                        myRestoreButton.setEnabled(true);
                        mySendButton
                                       .setEnabled(myPkcsFileSelectionWidget
                                                      .getSelectedCertificate() != null);

                    } else {

                        // In PEM mode the combos are unlocked again, because the busy branch may
                        // have disabled them.
                        myNeFileSelectionWidget.getFileCombo().setEnabled(true);
                        myPrivateKeyFileSelectionWidget.getFileCombo()
                                       .setEnabled(true);
                        myRestoreButton.setEnabled(true);
                        // The mandatory mark points at the missing partner. With only a
                        // certificate selected, the key is marked and send stays off; with only a
                        // key, the certificate is marked; with both, send turns on; with neither,
                        // nothing is marked.
                        if (myNeFileSelectionWidget.getSelectedCertificate() == null
                                       && myPrivateKeyFileSelectionWidget
                                                      .getSelectedPrivateKey() == null) {

                            // Neither Ne certificate nor private key selected
                            myNeFileSelectionWidget.getFileCombo()
                                           .setMandatoryEntry(false);
                            myPrivateKeyFileSelectionWidget.getFileCombo()
                                           .setMandatoryEntry(false);
                            mySendButton.setEnabled(false);
                        } else if (myNeFileSelectionWidget
                                              .getSelectedCertificate() != null
                                       && myPrivateKeyFileSelectionWidget
                                                      .getSelectedPrivateKey() == null) {

                            // Only Ne certificate selected
                            myPrivateKeyFileSelectionWidget.getFileCombo()
                                           .setMandatoryEntry(true);
                            myNeFileSelectionWidget.getFileCombo()
                                           .setMandatoryEntry(false);
                            mySendButton.setEnabled(false);

                        } else if (myNeFileSelectionWidget
                                              .getSelectedCertificate() == null
                                       && myPrivateKeyFileSelectionWidget
                                                      .getSelectedPrivateKey() != null) {
                            // Only private key selected
                            myPrivateKeyFileSelectionWidget.getFileCombo()
                                           .setMandatoryEntry(false);
                            myNeFileSelectionWidget.getFileCombo()
                                           .setMandatoryEntry(true);
                            mySendButton.setEnabled(false);

                        } else {
                            // Both Ne certificate and private key selected
                            myNeFileSelectionWidget.getFileCombo()
                                           .setMandatoryEntry(false);
                            myPrivateKeyFileSelectionWidget.getFileCombo()
                                           .setMandatoryEntry(false);
                            mySendButton.setEnabled(true);
                        }
                    }
                }

            }

        });
    }

    /**
     * Updates the progress bar
     */
    private void updateProgressStates(PROGRESSING previousState) {

        // Idle means an operation has just ended, so previousState decides which completion
        // message to show.
        if (myProgressState.equals(PROGRESSING.NO_OPERATION_ONGOING)) {

            // Stops progressing and shows the result message
            if (previousState
                           .equals(PROGRESSING.RESTORING_VENDOR_CERTIFICATES)) {
                myProgressController.stop();
                myProgressController
                               .getModel()
                               .setProperty(
                                              "progresstext",
                                              myResourceBundle
                                                             .getString("CertificateManagement.Progress_VendorCertificatesRestored"));

            } else if (previousState
                           .equals(PROGRESSING.SENDING_VENDOR_CERTFIICATES)) {
                myProgressController.stop();
                myProgressController.getModel().setProperty(
                               "progresstext",
                               myResourceBundle
                                              .getString("CertificateManagement.Progress_VendorCertificatesSent"));

            }

        } else {

            // Busy: progress starts and the action button is enabled before the message is chosen.
            myProgressController.start();
            myProgressController.getModel().setActionButtonEnabled(true);
            // The NE name becomes the only MessageFormat argument of the running-operation text.
            Object[] objects = { myNeName };
            if (myProgressState.equals(PROGRESSING.RESTORING_VENDOR_CERTIFICATES)) {
                myProgressController
                               .getModel()
                               .setProperty(
                                              "progresstext",
                                              MessageFormat
                                                             .format(myResourceBundle
                                                                            .getString("CertificateManagement.Progress_RestoringVendorCertificates"),
                                                                            objects));
            } else if (myProgressState
                           .equals(PROGRESSING.SENDING_VENDOR_CERTFIICATES)) {
                myProgressController
                               .getModel()
                               .setProperty(
                                              "progresstext",
                                              MessageFormat
                                                             .format(myResourceBundle
                                                                            .getString("CertificateManagement.Progress_SendingVendorCertificates"),
                                                                            objects));
            }

        }

    }

    /**
     * Actions for various buttons (send, restore and PEM/PKCS12 radio buttons)
     * 
     * (pre-condition: no operation should be ongoing)
     */
    public void actionPerformed(ActionEvent e) {

        // Switching to PEM shows the certificate and key selectors and hides the PKCS12 one, then
        // recomputes which buttons are usable.
        if (e.getSource().equals(myPemRadioButton)) {

            myPrivateKeyFileSelectionWidget.setVisible(true);
            myNeFileSelectionWidget.setVisible(true);
            myPkcsFileSelectionWidget.setVisible(false);
            updateButtonsState();
            // revalidate re-lays out the panel so that the hidemode 3 rows collapse or expand.
            revalidate();
        } else if (e.getSource().equals(myPkcsRadioButton)) {

            myPrivateKeyFileSelectionWidget.setVisible(false);
            myNeFileSelectionWidget.setVisible(false);
            myPkcsFileSelectionWidget.setVisible(true);
            updateButtonsState();
            revalidate();
        } else if (e.getSource().equals(mySendButton)) {

            // The state is set before updateButtonsState, so its deferred run sees a busy state
            // and locks the controls. updateProgressStates is given NO_OPERATION_ONGOING only
            // because it reads the new state here. Example: a click on send starts progress and
            // shows the sending text formatted with myNeName.
            myProgressState = PROGRESSING.SENDING_VENDOR_CERTFIICATES;
            updateProgressStates(PROGRESSING.NO_OPERATION_ONGOING);
            updateButtonsState();
            // In PKCS12 mode both the certificate and the private key come from the PKCS12
            // selector; otherwise they come from the two PEM selectors.
            if (myPkcsRadioButton.isSelected()) {

                myController.sendVendorCertificates(myPkcsFileSelectionWidget
                               .getSelectedCertificate(),
                               myPkcsFileSelectionWidget.getSelectedPrivateKey());
            } else {
                myController.sendVendorCertificates(myNeFileSelectionWidget
                               .getSelectedCertificate(),
                               myPrivateKeyFileSelectionWidget
                                              .getSelectedPrivateKey());
            }

        } else if (e.getSource().equals(myRestoreButton)) {

            // Restore follows the same order as send; the state stays restoring until
            // addVendorCertificate or ongoingOperationFailed is called.
            myProgressState = PROGRESSING.RESTORING_VENDOR_CERTIFICATES;
            updateProgressStates(PROGRESSING.NO_OPERATION_ONGOING);
            updateButtonsState();
            myController.restoreVendorCertificate();

        }

    }


    /**
     * Resets progress bar
     */
    private void resetProgress() {
        // A single space, not an empty string, is set as the progress text.
        myProgressController.getModel().setProperty(
                       "progresstext", " ");

        myProgressController.getModel().setProgressState(2);
        // Stops the elapsed-time timer and sets the shown elapsed time back to 0.
        myProgressController.getModel().stopElapsedTimeTimer();
        myProgressController.getModel().setProperty(
                       "elapsedtime", 0);

    }

}
