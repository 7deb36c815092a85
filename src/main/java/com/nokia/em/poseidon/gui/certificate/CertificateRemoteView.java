/*
 * Builds and drives a Swing panel that lists the CA certificates already installed on the NE,
 * shows the NE's own certificate, and lets the user pick a CA certificate, an NE certificate and a
 * private key to send. The controller supplies configuration through getProperty and receives send
 * and remove requests. It reports back through addCertificates, removeCaCertificate,
 * statusUpdated, cmpConfigurationUpdated and ongoingOperationFailed. There are two input layouts.
 * With PKCS#12 support off, three combo boxes backed by SettingsFileHandler remember recent files
 * and feed a tab pane of certificate details. With it on, three CertificateFileSelector widgets
 * are kept in step by CertificateSelectionListener. The myIsOperationOngoing flag is set when a
 * send or delete starts and cleared by the callbacks; updateButtonsState reads it on the Swing
 * event thread to decide what stays enabled.
 */
package com.nokia.em.poseidon.gui.certificate;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase;
import com.nokia.em.poseidon.gui.common.PDetailsView;
import com.nokia.em.poseidon.gui.common.file.FileChooserBase;
import com.nokia.em.poseidon.services.certificate.event.StatusEvent;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.em.poseidon.util.file.PFileFilter;
import com.nokia.widgets.PComboBox;
import com.nokia.widgets.balloon.Balloon;
import com.nokia.widgets.buttons.PButton;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.labels.PStaticLabel;
import com.nokia.widgets.progress.ProgressController;
import com.nokia.widgets.progress.ProgressFactory;
import com.nokia.widgets.progress.models.ProgressBarModel;
import com.nokia.widgets.table.PTable;
import com.nokia.widgets.table.PTableModelSorter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

public class CertificateRemoteView extends JPanelViewBase {

    ////////////////////////////////////////////////////////////////////////////
    // Constant fields
    ////////////////////////////////////////////////////////////////////////////

    public enum CERTIFICATE_TYPE {

        /**
         * The ordinals double as tab indices in myDetailsTabbedPane: CA_CERTIFICATE is 0 and
         * NE_CERTIFICATE is 1, matching the order in which buildUi adds the two tabs. Reordering
         * the constants would make updateView and the tab mnemonics point at the wrong tab.
         * PRIVATE_KEY has no tab; it only picks a chooser in getFile and initializeFileChoosers.
         */
        CA_CERTIFICATE, NE_CERTIFICATE, PRIVATE_KEY
    };
    /**
     * Pattern for valid-from and valid-to texts in the NE labels and the details tabs. A
     * SimpleDateFormat built from a pattern alone uses the default locale, so the month
     * abbreviation follows that locale.
     */
    private static String CERTIFICATE_DATE_FORMAT = "dd-MMM-yyyy";
    /**
     * Settings file subkeys
     */
    private final String SETTINGS_KEY_SAVING_FILE = "poseidon.browsedCertificates";
    /**
     * Set as the prototype display value of all three combos, so each combo is sized to this
     * string's width instead of resizing to whatever file names it holds.
     */
    private final String COMBO_AREA_RESERVER = "PrototypeDispleyValueToReserve";

    ////////////////////////////////////////////////////////////////////////////
    // UI components
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Controller
     */
    private CertificateController myController;
    /**
     * Resource bundle
     */
    private ResourceBundle myResourceBundle;
    /**
     * Table
     */
    private PTable myTable;
    /**
     * Model in its own row order; any view row taken from myTable must first be mapped through
     * myModelSorter before it is used as an index here.
     */
    private CertificateTableModel myTableModel;
    /**
     * Sorting layer between myTableModel and myTable; view row numbers follow its order, not the
     * model's.
     */
    private PTableModelSorter myModelSorter;
    /**
     * Details panels and tabbed pane
     */
    private JTabbedPane myDetailsTabbedPane;
    /**
     * Filled by updateDetailsView from the CA combo's file and shown in tab 0.
     */
    private PDetailsView myCaCertPanel;
    /**
     * Filled by updateDetailsView from the NE combo's file and shown in tab 1.
     */
    private PDetailsView myNeCertPanel;
    /**
     * Comboboxes
     */
    private JComboBox myCaCertCombo;
    /**
     * The NE and key combos are PComboBox because updateButtonStateOldWay toggles their
     * mandatory-entry marker; the CA combo never needs it.
     */
    private PComboBox myNeCertCombo;
    private PComboBox myKeyCombo;
    /**
     * Certificate labels for browse certificate
     */
    private PStaticLabel myIssuedToLabel;
    /**
     * Value labels of the existing-NE-certificate panel, filled by addNeCertificate and blanked
     * when it receives null.
     */
    private PStaticLabel myIssuedByLabel;
    private PStaticLabel myValidFromLabel;
    private PStaticLabel myValidToLabel;
    private PStaticLabel mySerialNumLabel;
    private PStaticLabel myFingerprintLabel;
    /**
     * Created only when CMP is not CMP_NOT_SUPPORTED at build time; otherwise it stays null and
     * cmpConfigurationUpdated does nothing.
     */
    private PLabel myCmpStatusLabel;
    /**
     * Network element name
     */
    private String myNeName;
    /**
     * Date format used in the display
     */
    private SimpleDateFormat myDateFormat;
    /**
     * Dropdown file choosers
     */
    private SettingsFileHandler myCaCertFileHandler;
    /**
     * One handler per old-layout combo. Each keeps its own recent-file list under its own settings
     * key, but all three share myLastBrowsedPath.
     */
    private SettingsFileHandler myNeCertFileHandler;
    private SettingsFileHandler myPrivateKeyFileHandler;
    /**
     * Buttons
     */
    private JButton myDeleteButton;
    /**
     * Starts disabled and is enabled only from the two button-state methods. setVisible makes it
     * the root pane's default button when it is enabled.
     */
    private PButton mySendButton;
    /**
     * Selected certificate in the table
     */
    private X509Certificate mySelectedCertificate;
    /**
     * Progress controller
     */
    private ProgressController myProgressController;
    /**
     * Flag indicating whether there's operation ongoing or not.
     */
    private boolean myIsOperationOngoing;
    /**
     * Holds at most one open warning balloon: sendCertificates and checkCertificateValidity
     * dispose the previous one before creating another.
     */
    private Balloon myCannotSendBalloon;
    /**
     * Store for recent file lists, last browsed paths and the per-NE default directory.
     */
    private PSettings mySettings;
    /**
     * Browse buttons of the old layout. Each opens a chooser through getFile and, when a file
     * comes back, pushes it into its combo.
     */
    private JButton myCaCertButton;
    private JButton myNeCertButton;
    /* Flag indicating the network element's mediator's status */
    private boolean myMediatorAvailable = true;
    /* PKCS#12 certificate support */
    private boolean myPkcs12Supported = false;
    /**
     * Used instead of the combos when myPkcs12Supported is true. They are created only in
     * initUiComponents, so code that reaches them must run in that mode alone.
     */
    private CertificateFileSelector myNeFileSelectionWidget;
    private CertificateFileSelector myCaFileSelectionWidget;
    private CertificateFileSelector myPrivateKeyFileSelectionWidget;
    /**
     * Shared by all three SettingsFileHandler instances. After any browse, every chooser in this
     * view starts from this path.
     */
    private String myLastBrowsedPath;

    /**
     * Browse button for the private key file in the old layout.
     */
    private JButton myKeyButton;

    ////////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////////
    public CertificateRemoteView(CertificateController controller) {
        // The base view is bound to the controller before any field here is set.
        super(controller);

        myController = controller;

        mySettings = PSettings.getInstance();

        // The bundle is looked up for this class, so every resource key below resolves against it.
        myResourceBundle = I18n.getI18n().getBundle(this.getClass());

        myDateFormat = new SimpleDateFormat(CERTIFICATE_DATE_FORMAT);

        // When the controller has no NE_NAME, a localized fallback text is used. The name appears
        // in titles, tab labels, progress texts, dialogs and settings keys.
        myNeName = (myController.getProperty(CertificateUIFactory.PROPERTY.NE_NAME) == null) ? myResourceBundle.getString("CertificateManagement.NeName_Text") : (String) myController.getProperty(CertificateUIFactory.PROPERTY.NE_NAME);

        // Check if PKCS12 support parameter exists and is set. Otherwise leave it as false.
        myPkcs12Supported = (myController.getProperty(CertificateUIFactory.PROPERTY.PKCS12_FORMAT_SUPPORT) != null && ((Boolean) myController.getProperty(CertificateUIFactory.PROPERTY.PKCS12_FORMAT_SUPPORT)).booleanValue());


        // buildUi must come last because it reads myNeName, myPkcs12Supported, myDateFormat and
        // the bundle set above.
        buildUi();
    }

    /**
     * After the panel is shown, Enter triggers Send when it is enabled and the controller's
     * default button otherwise. Nothing changes when hiding or before the panel sits in a root
     * pane.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        JRootPane root = getRootPane();

        if (visible && root != null) {
            if (mySendButton.isEnabled()) {
                root.setDefaultButton(mySendButton);
            } else {
                root.setDefaultButton(myController.retrieveDefaultButton());
            }
        }
    }

    /**
     * Restore last used files
     */
    protected void restoreLastUsedFiles() {
        // Fills the three old-layout combos from settings. It is called from outside after
        // construction; each call appends items again without clearing the combos.
        myCaCertFileHandler.restoreFiles();
        myNeCertFileHandler.restoreFiles();
        myPrivateKeyFileHandler.restoreFiles();
    }

    /**
     * Ongoing operation failed definitively
     *
     * @param progressText
     */
    protected void ongoingOperationFailed(String progressText) {
        // Stop progress
        if (myIsOperationOngoing) {
            // Acts only while an operation is flagged, so a failure report that arrives after
            // completion leaves the progress view alone. It sets the text, disables the action
            // button, stops the bar and moves to progress state 3. It then clears the flag and
            // re-evaluates the buttons.
            myProgressController.getModel().setProperty("progresstext", progressText);
            myProgressController.getModel().setActionButtonEnabled(false);
            myProgressController.stop();
            myProgressController.getModel().setProgressState(3);
            setOperationOngoing(false);
            // Update buttons.
            updateButtonsState();
        }
    }

    /**
     * Update view when CMP status is known.
     */
    public void cmpConfigurationUpdated() {
        // Set label visible.

        if (myCmpStatusLabel != null && myController.isCmpConfigured() == CertificateController.CMP_STATUS.CMP_CONFIGURED) {
            // Only CMP_CONFIGURED and CMP_NOT_CONFIGURED change the text. The label starts with
            // the not-configured text from buildUi, and any other status leaves it as it is.
            myCmpStatusLabel.setText(myResourceBundle.getString("CertificatePanel.CmpConfigured_Text"));
        } else if (myCmpStatusLabel != null && myController.isCmpConfigured() == CertificateController.CMP_STATUS.CMP_NOT_CONFIGURED) {
            myCmpStatusLabel.setText(myResourceBundle.getString("CertificatePanel.CmpNotConfigured_Text"));
        }
    }

    /**
     * Remote operation status updated. Update 'Send' button enablement state.
     *
     * @param event
     */
    public void statusUpdated(StatusEvent event) {
        // Every status other than NOT_AVAILABLE counts as available. The flag is read only in
        // updateButtonStateOldWay, so in PKCS#12 mode it has no effect on Send.
        switch (event.getStatus()) {
            case NOT_AVAILABLE:
                myMediatorAvailable = false;
                break;
            default:
                myMediatorAvailable = true;
                break;
        }
        // Update 'Send' button
        updateButtonsState();
    }

    ////////////////////////////////////////////////////////////////////////////
    // UI construction
    ////////////////////////////////////////////////////////////////////////////
    private void buildUi() {
        // The main grid uses rows 0 to 11: title, CMP status, CA label, the table with Delete in
        // column 4, the NE label and panel, the install title, file rows 7 to 9, Send in row 10
        // and progress in row 11. The details tabs start at row 8 in column 3. One constraints
        // object is mutated between add calls, so each add inherits every field not reset before
        // it.
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        // Title labels
        String neId = (String) myController.getProperty(CertificateUIFactory.PROPERTY.NE_ID);
        // The existing-certificates title is built, and later added, only when the controller
        // provides NE_ID.
        PLabel existsTitleLabel = null;
        if (neId != null) {
            existsTitleLabel = PLabel.createTitle(neId + " " + myResourceBundle.getString("CertificatePanel.Existing_Text"));
        }
        PLabel installTitleLabel = PLabel.createTitle(myResourceBundle.getString("CertificatePanel.Install_Text"));

        // Describing labels
        PLabel caCertificateLabel = PLabel.createSystemText(myResourceBundle.getString("CertificatePanel.CaCertificates_Text"));
        PLabel neCertificateLabel = PLabel.createSystemText(myNeName + " " + myResourceBundle.getString("CertificatePanel.CertificateDetails_Text"));
        PLabel detailsTitleLabel = PLabel.createSystemText(myResourceBundle.getString("CertificatePanel.Details_Text"));
        PLabel caCertLabel = PLabel.createSystemText();
        caCertLabel.setName("CertificatePanel.CaCertificateInstall");
        caCertLabel.setDisplayedMnemonic(myResourceBundle.getMnemonic("CertificatePanel.CaCertificateInstall_Mnemonic"));
        PLabel neCertLabel = PLabel.createSystemText(myNeName + " " + myResourceBundle.getString("CertificatePanel.CertificateInstall_Text"));
        neCertLabel.setDisplayedMnemonic(myResourceBundle.getMnemonic("CertificatePanel.CertificateInstall_Mnemonic"));
        PLabel keyLabel = PLabel.createSystemText();
        keyLabel.setName("CertificatePanel.PrivateKey");
        keyLabel.setDisplayedMnemonic(myResourceBundle.getMnemonic("CertificatePanel.PrivateKey_Mnemonic"));

        // Buttons
        (myCaCertButton) = new JButton();
        myCaCertButton.setName("BrowseAction");

        (myNeCertButton) = new JButton();
        (myNeCertButton).setText(myResourceBundle.getString("BrowseAction_Text"));
        (myNeCertButton).setMnemonic(myResourceBundle.getMnemonic("BrowseNeCertAction_Mnemonic"));

        (myKeyButton) = new JButton();
        (myKeyButton).setText(myResourceBundle.getString("BrowseAction_Text"));
        (myKeyButton).setMnemonic(myResourceBundle.getMnemonic("BrowsePrivateKeyAction_Mnemonic"));

        // Comboboxes
        (myCaCertCombo) = new JComboBox<String>();
        (myCaCertCombo).setName("myCaCertCombo");
        (myCaCertCombo).setPrototypeDisplayValue(COMBO_AREA_RESERVER);
        // setLabelFor ties each label's mnemonic to its combo, so the mnemonic key moves focus
        // into that combo.
        caCertLabel.setLabelFor(myCaCertCombo);

        // The settings key here becomes "poseidon.browsedCertificatesCA_cert", and the last path
        // is stored under that key plus "_Path". The NE and key handlers differ only by their
        // suffix.
        myCaCertFileHandler = new SettingsFileHandler((myCaCertCombo), SETTINGS_KEY_SAVING_FILE + "CA_cert");
        // Focusing a combo re-parses its file and brings its details tab forward, so the visible
        // tab follows the combo the user is in.
        myCaCertCombo.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                updateView(CERTIFICATE_TYPE.CA_CERTIFICATE);
            }
        });
        // A selection change also resets the progress display, so a result message from the
        // previous send is not left beside newly chosen files.
        myCaCertCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                updateView(CERTIFICATE_TYPE.CA_CERTIFICATE);
                resetProgress();
            }
        });

        (myNeCertCombo) = new PComboBox();
        (myNeCertCombo).setName("myNeCertCombo");
        (myNeCertCombo).setPrototypeDisplayValue(COMBO_AREA_RESERVER);
        (neCertLabel).setLabelFor(myNeCertCombo);

        // Same wiring as the CA combo, but updates the NE details tab and records under the
        // "NE_cert" suffix.
        myNeCertFileHandler = new SettingsFileHandler((myNeCertCombo), SETTINGS_KEY_SAVING_FILE + "NE_cert");
        myNeCertCombo.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                updateView(CERTIFICATE_TYPE.NE_CERTIFICATE);
            }
        });
        myNeCertCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                updateView(CERTIFICATE_TYPE.NE_CERTIFICATE);
                resetProgress();
            }
        });

        (myKeyCombo) = new PComboBox();
        (myKeyCombo).setName("myKeyCombo");
        (myKeyCombo).setPrototypeDisplayValue(COMBO_AREA_RESERVER);
        (keyLabel).setLabelFor(myKeyCombo);

        // The key combo has no details tab and no focus listener; selecting a key only affects
        // button state and progress.
        myPrivateKeyFileHandler = new SettingsFileHandler((myKeyCombo), SETTINGS_KEY_SAVING_FILE + "Private_key");

        // A cancelled chooser yields null, leaving the combo and details untouched.
        myCaCertButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                File file = getFile(CERTIFICATE_TYPE.CA_CERTIFICATE);
                if (file != null) {
                    myCaCertFileHandler.addNewFile(file);
                    updateView(CERTIFICATE_TYPE.CA_CERTIFICATE);
                }
            }
        });

        myNeCertButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                File file = getFile(CERTIFICATE_TYPE.NE_CERTIFICATE);
                if (file != null) {
                    myNeCertFileHandler.addNewFile(file);
                    updateView(CERTIFICATE_TYPE.NE_CERTIFICATE);
                }
            }
        });

        // Choosing a key file refreshes only the buttons, since keys are not parsed for display.
        myKeyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                File file = getFile(CERTIFICATE_TYPE.PRIVATE_KEY);
                if (file != null) {
                    myPrivateKeyFileHandler.addNewFile(file);
                    updateButtonsState();
                }
            }
        });

        myKeyCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                updateButtonsState();
                resetProgress();
            }
        });

        // Details tabbed pane
        myDetailsTabbedPane = new JTabbedPane();

        myCaCertPanel = new PDetailsView();
        // Both details views take the panel's background so they blend into the scroll panes,
        // whose borders are removed below.
        myCaCertPanel.setBackground(this.getBackground());

        myNeCertPanel = new PDetailsView();
        myNeCertPanel.setBackground(this.getBackground());

        JScrollPane existingCertScrollPane = new JScrollPane(myCaCertPanel);
        JScrollPane browsedCertScrollPane = new JScrollPane(myNeCertPanel);
        browsedCertScrollPane.setBorder(null);
        existingCertScrollPane.setBorder(null);

        myDetailsTabbedPane.add(myResourceBundle.getString("CertificatePanel.CaCertificateDetails_Text"), existingCertScrollPane);
        // The mnemonic is placed at the CA enum ordinal, relying on the CA tab having been added
        // first.
        myDetailsTabbedPane.setMnemonicAt(
                CERTIFICATE_TYPE.CA_CERTIFICATE.ordinal(),
                myResourceBundle.getMnemonic("CertificatePanel.CaCertificateDetails_Mnemonic"));

        // The tab title is built from the NE name.
        myDetailsTabbedPane.add(myNeName + " " + myResourceBundle.getString("CertificatePanel.CertificateDetailsTabTitle_Text"), browsedCertScrollPane);
        // The NE tab was added second, so its mnemonic goes to ordinal 1.
        myDetailsTabbedPane.setMnemonicAt(
                CERTIFICATE_TYPE.NE_CERTIFICATE.ordinal(),
                myResourceBundle.getMnemonic("CertificatePanel.CertificateDetails_Mnemonic"));

        (myDetailsTabbedPane).setPreferredSize(new Dimension(300, 215));
        (myDetailsTabbedPane).setMinimumSize(new Dimension(300, 215));

        // When the controller supplies a shared progress model, this view drives that model.
        // Otherwise it makes its own indeterminate bar with the action button off.
        ProgressBarModel progressModel = (ProgressBarModel) myController.getProperty(CertificateUIFactory.PROPERTY.CERTIFICATE_PROGRESS_MODEL);

        if (progressModel == null) {
            myProgressController = ProgressFactory.createProgressBarControl();
            myProgressController.getModel().setProperty("indeterminated", Boolean.TRUE);
            myProgressController.getModel().setActionButtonEnabled(false);

            progressModel = (ProgressBarModel) (Object) myProgressController.getModel();
        } else {
            // Use shared progress model.
            myProgressController = ProgressFactory.createProgressBarControl(progressModel);
        }
        // resetProgress touches only the progress model, so it is safe to call before the Send
        // button and table exist.
        resetProgress();

        // Send button
        mySendButton = new PButton(myResourceBundle.getString("CertificateManagement.SendButton_Text"));
        mySendButton.setEnabled(false);
        mySendButton.setName("SendAction_BTS_Certs");
        (mySendButton).setMnemonic(myResourceBundle.getMnemonic("CertificateManagement.SendButton_Mnemonic"));
        // Send runs sendCertificates, which may stop at the CA limit or the validity dialog before
        // anything reaches the controller.
        mySendButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                sendCertificates();
            }
        });


        // Delete button
        if (myController.getProperty(CertificateUIFactory.PROPERTY.NE_DELETE) != null && ((Boolean) myController.getProperty(CertificateUIFactory.PROPERTY.NE_DELETE)).booleanValue()) {
            // Created only when NE_DELETE is Boolean true. Otherwise it stays null, and every
            // later use checks for null first.
            myDeleteButton = new JButton();

            myDeleteButton.setEnabled(false);
            myDeleteButton.setName("DeleteAction");
            myDeleteButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent event) {
                    deleteCertificate();
                }
            });
        }

        // Existing certificate panel
        JPanel neCertPanel = createNeCertificatePanel();

        // Certificate table
        JScrollPane tableScroll = createCertificateTable();

        // The certificate section is shown when SHOW_NE_CERTIFICATES is absent or Boolean.TRUE.
        // Any other value hides the title, CMP status, table, NE panel and progress bar, leaving
        // only the install area and Send.
        boolean showCertificates = myController.getProperty(CertificateUIFactory.PROPERTY.SHOW_NE_CERTIFICATES) == null || Boolean.TRUE.equals(myController.getProperty(CertificateUIFactory.PROPERTY.SHOW_NE_CERTIFICATES));

        if (showCertificates) {
            constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.gridwidth = 4;
            constraints.gridheight = 1;
            constraints.weightx = 1.0;
            constraints.weighty = 0.0;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets = new Insets(6, 12, 0, 12);
            if (existsTitleLabel != null) {
                add(existsTitleLabel, constraints);
            }
            constraints.weighty = 0.0;
            constraints.insets = new Insets(12, 6, 0, 12);

            // Configuration status information for CMP protocol.
            // If this is not supported, the field is not visible.

            if (myController.isCmpConfigured() != CertificateController.CMP_STATUS.CMP_NOT_SUPPORTED) {
                // The CMP row is added only when the controller reports CMP as supported. Its
                // label starts as not configured until cmpConfigurationUpdated runs.
                JPanel cmpStatusPanel = new JPanel();
                PLabel cmpConfLabel = PLabel.createSystemText(myResourceBundle.getString("CertificatePanel.CmpTitle_Text"));

                myCmpStatusLabel = PLabel.createLabel(myResourceBundle.getString("CertificatePanel.CmpNotConfigured_Text"));
                cmpStatusPanel.add(cmpConfLabel);
                cmpStatusPanel.add(myCmpStatusLabel);
                constraints.gridy = 1;
                constraints.weightx = 0.0;
                constraints.fill = GridBagConstraints.NONE;
                constraints.insets = new Insets(0, 8, 0, 12);
                add(cmpStatusPanel, constraints);
                // The insets are restored for the rows that follow, since the CMP row used a
                // narrower left inset.
                constraints.insets = new Insets(0, 12, 0, 12);
            }

            // Certificate table
            constraints.gridy = 2;
            add(caCertificateLabel, constraints);

            constraints.gridy = 3;
            constraints.gridwidth = 4;
            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.insets = new Insets(6, 13, 0, 12);
            // Only this row gets weighty 1.0 among the section rows, so spare height goes to the
            // table.
            add(tableScroll, constraints);

            // Delete sits to the right of the table, in column 4, with no stretch.
            constraints.gridx = 4;
            constraints.gridwidth = 1;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.insets = new Insets(12, 0, 0, 12);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.fill = GridBagConstraints.NONE;

            if (myDeleteButton != null) {
                add(myDeleteButton, constraints);
            }

            // Existing NE certificate panel
            constraints.gridx = 0;
            constraints.gridy = 4;
            // REMAINDER lets the NE label and panel span every remaining column, including the one
            // used by Delete.
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.insets = new Insets(12, 12, 0, 12);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            add(neCertificateLabel, constraints);
            constraints.gridy = 5;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 1.0;
            constraints.insets = new Insets(6, 12, 18, 12);
            add(neCertPanel, constraints);
        }

        // Install panel
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        constraints.gridy = 6;
        constraints.gridx = 0;
        constraints.insets = new Insets(6, 12, 0, 12);
        add(installTitleLabel, constraints);

        // In the old layout, rows 7 to 9 hold label, combo and browse button in columns 0 to 2.
        // The details label goes over column 3, where the tab pane starts in row 8.
        if (!myPkcs12Supported) {
            constraints.gridy = 7;
            constraints.gridx = 3;
            constraints.gridwidth = 1;
            constraints.insets = new Insets(9, 24, 0, 12);
            add(detailsTitleLabel, constraints);
            constraints.gridx = 0;

            // New certificate combo boxes and browse buttons
            constraints.fill = GridBagConstraints.NONE;
            constraints.weightx = 0.0;
            constraints.insets = new Insets(6, 12, 0, 6);
            // fill is reset to NONE before each label and button but set to VERTICAL for each
            // combo, so combos stretch only in height.
            add(caCertLabel, constraints);
            constraints.gridx = 1;
            constraints.insets = new Insets(6, 6, 0, 6);
            constraints.fill = GridBagConstraints.VERTICAL;
            add(myCaCertCombo, constraints);
            constraints.fill = GridBagConstraints.NONE;
            constraints.gridx = 2;
            constraints.insets = new Insets(6, 6, 0, 0);
            add(myCaCertButton, constraints);

            constraints.gridy = 8;
            constraints.gridx = 0;
            constraints.insets = new Insets(6, 12, 0, 6);
            add(neCertLabel, constraints);
            constraints.gridx = 1;
            constraints.insets = new Insets(6, 6, 0, 6);
            constraints.fill = GridBagConstraints.VERTICAL;
            add(myNeCertCombo, constraints);
            constraints.fill = GridBagConstraints.NONE;
            constraints.gridx = 2;
            constraints.insets = new Insets(6, 6, 0, 0);
            add(myNeCertButton, constraints);

            constraints.gridy = 9;
            constraints.gridx = 0;
            constraints.insets = new Insets(6, 12, 0, 6);
            add(keyLabel, constraints);
            constraints.gridx = 1;
            constraints.insets = new Insets(6, 6, 0, 6);
            constraints.fill = GridBagConstraints.VERTICAL;
            add(myKeyCombo, constraints);
            constraints.fill = GridBagConstraints.NONE;
            constraints.gridx = 2;
            constraints.insets = new Insets(6, 6, 0, 0);
            add(myKeyButton, constraints);
        } else {
            // initUiComponents must run first because createCertificateSelectPanel reads the three
            // selector fields. The panel is added without constraints, so GridBagLayout places it
            // with default constraints.
            initUiComponents();
            // Panel which wraps the file selection widgets in its own layout.
            // Added to main JPanel
            add(createCertificateSelectPanel());
            constraints.fill = GridBagConstraints.NONE;
        }

        // Buttons
        constraints.gridy = 10;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 12, 12, 6);
        // Send inherits the width and fill left by the branch above, with a bottom inset added.
        add(mySendButton, constraints);

        // Progress
        if (showCertificates) {
            constraints.gridy = 11;
            constraints.gridx = 0;
            constraints.gridwidth = 2;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weighty = 0.5;
            constraints.anchor = GridBagConstraints.SOUTHWEST;
            constraints.insets = new Insets(6, 12, 12, 6);
            // The progress view is placed only with the certificate section; when that is hidden,
            // the bar's model still changes but no bar is on screen here.
            add(myProgressController.getView(), constraints);
        }

        // The tab pane spans rows 8 to 11 from column 3 onward. It stretches both ways only when
        // the certificate section is shown, and horizontally otherwise.
        if (!myPkcs12Supported) {
            constraints.gridy = 8;
            constraints.gridx = 3;
            constraints.gridheight = 4;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.fill = showCertificates ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.insets = new Insets(0, 24, 12, 12);
            add(myDetailsTabbedPane, constraints);
        } else {
            // In PKCS#12 mode there is no tab pane, and a 300×1 panel in column 2 reserves width
            // in its place.
            constraints.gridx = 2;
            JPanel ghostPanel = new JPanel();
            ghostPanel.setPreferredSize(new Dimension(300, 1));
            ghostPanel.setMinimumSize(new Dimension(300, 1));
            ghostPanel.setMaximumSize(new Dimension(300, 1));
            add(ghostPanel, constraints);
        }
    }

    private JPanel createCertificateSelectPanel() {

        // hidemode 3 makes hidden components take no space. The NE row overrides this with
        // hidemode 0, so its cells keep their size even when hidden.
        JPanel selectPanel = new JPanel(new MigLayout("hidemode 3")); //NOI18N

        // Each selector row has its label spanning 2 cells, its file combo 3 and its info button
        // ending the row. The order is NE certificate, private key, then CA certificate.
        selectPanel.add(myNeFileSelectionWidget.getLabel(), "span 2, hidemode 0"); //NOI18N
        selectPanel.add(myNeFileSelectionWidget.getFileCombo(), "span 3, hidemode 0"); //NOI18N
        selectPanel.add(myNeFileSelectionWidget.getInfoButton(), "wrap, hidemode 0"); //NOI18N

        selectPanel.add(myPrivateKeyFileSelectionWidget.getLabel(), "span 2"); //NOI18N
        selectPanel.add(myPrivateKeyFileSelectionWidget.getFileCombo(), "span 3"); //NOI18N
        selectPanel.add(myPrivateKeyFileSelectionWidget.getInfoButton(), "wrap"); //NOI18N

        selectPanel.add(myCaFileSelectionWidget.getLabel(), "span 2"); //NOI18N
        selectPanel.add(myCaFileSelectionWidget.getFileCombo(), "span 3"); //NOI18N
        selectPanel.add(myCaFileSelectionWidget.getInfoButton(), "wrap"); //NOI18N

        return selectPanel;
    }

    /**
     * In order to initialize UI components we need to use class
     * CertificateFileSelector
     */
    private void initUiComponents() {
        // FIXME common place
        List<CertificateModifiedOpen.CERTIFICATE_FORMAT> fileFormats = new ArrayList<>();
        if (myController.getProperty(CertificateUIFactory.PROPERTY.PKCS12_FORMAT_SUPPORT) != null && ((Boolean) myController.getProperty(CertificateUIFactory.PROPERTY.PKCS12_FORMAT_SUPPORT)).booleanValue()) {
            fileFormats.add(CertificateModifiedOpen.CERTIFICATE_FORMAT.PKCS12);
        }
        fileFormats.add(CertificateModifiedOpen.CERTIFICATE_FORMAT.PEM);

        Object[] neName = {myNeName};

        // Each selector gets a CertificateSelectionListener bound to itself. That listener later
        // installs the selector's chooser when it receives the empty-range event; all three share
        // one default-folder key.
        myNeFileSelectionWidget = new CertificateFileSelector(myNeName + " " + myResourceBundle.getString("CertificatePanel.CertificateInstall_Text"),
                myResourceBundle.getMnemonic("CertificatePanel.CertificateInstall_Mnemonic"),
                null);
        myNeFileSelectionWidget.addListSelectionListener(new CertificateSelectionListener(myNeFileSelectionWidget));
        myNeFileSelectionWidget.getFileCombo().setDefaultFolderKey("CertPrivateKeyCommonDefaultFolder");

        myCaFileSelectionWidget = new CertificateFileSelector(myResourceBundle.getString("CertificatePanel.CaCertificateInstall_Text"),
                myResourceBundle.getMnemonic("CertificatePanel.CaCertificateInstall_Mnemonic"),
                null);
        myCaFileSelectionWidget.addListSelectionListener(new CertificateSelectionListener(myCaFileSelectionWidget));
        myCaFileSelectionWidget.getFileCombo().setDefaultFolderKey("CertPrivateKeyCommonDefaultFolder");

        myPrivateKeyFileSelectionWidget = new CertificateFileSelector(myResourceBundle.getString("CertificatePanel.PrivateKey_Text"),
                myResourceBundle.getMnemonic("CertificatePanel.PrivateKey_Mnemonic"),
                null);
        myPrivateKeyFileSelectionWidget.addListSelectionListener(new CertificateSelectionListener(myPrivateKeyFileSelectionWidget));
        myPrivateKeyFileSelectionWidget.getFileCombo().setDefaultFolderKey("CertPrivateKeyCommonDefaultFolder");

    }

    private JPanel createNeCertificatePanel() {
        // Create labels for existing certificate
        GridBagConstraints constraints = new GridBagConstraints();

        // Caption labels for the two-row panel: issued to, valid from and serial number in row 0;
        // issued by, valid to and fingerprint in row 1.
        PLabel issuedToLabel = PLabel.createSystemText(myResourceBundle.getString("CertificateManagement.IssuedTo_Text"));
        PLabel issuedByLabel = PLabel.createSystemText(myResourceBundle.getString("CertificateManagement.IssuedBy_Text"));
        PLabel validFromLabel = PLabel.createSystemText(myResourceBundle.getString("CertificateManagement.ValidFrom_Text"));
        PLabel validToLabel = PLabel.createSystemText(myResourceBundle.getString("CertificateManagement.ValidTo_Text"));
        PLabel serialNumLabel = PLabel.createSystemText(myResourceBundle.getString("CertificateManagement.SerialNumber_Text"));
        PLabel fingerprintLabel = PLabel.createSystemText(myResourceBundle.getString("CertificateManagement.Fingerprint_Text"));

        myIssuedToLabel = new PStaticLabel(17);
        // Each value label's minimum size is pinned to its preferred size, so squeezing the panel
        // does not collapse the values.
        myIssuedToLabel.setMinimumSize(myIssuedToLabel.getPreferredSize());
        myIssuedByLabel = new PStaticLabel(17);
        myIssuedByLabel.setMinimumSize(myIssuedByLabel.getPreferredSize());
        myValidFromLabel = new PStaticLabel(10);
        myValidFromLabel.setMinimumSize(myValidFromLabel.getPreferredSize());
        myValidToLabel = new PStaticLabel(10);
        myValidToLabel.setMinimumSize(myValidToLabel.getPreferredSize());
        mySerialNumLabel = new PStaticLabel(30);
        mySerialNumLabel.setMinimumSize(mySerialNumLabel.getPreferredSize());
        myFingerprintLabel = new PStaticLabel(30);
        myFingerprintLabel.setMinimumSize(myFingerprintLabel.getPreferredSize());

        JPanel neCertPanel = new JPanel(new GridBagLayout());
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 12, 0, 0);
        neCertPanel.add(issuedToLabel, constraints);
        constraints.gridx = 1;
        neCertPanel.add(myIssuedToLabel, constraints);
        constraints.gridx = 2;
        neCertPanel.add(validFromLabel, constraints);
        constraints.gridx = 3;
        neCertPanel.add(myValidFromLabel, constraints);
        constraints.gridx = 4;
        neCertPanel.add(serialNumLabel, constraints);
        constraints.gridx = 5;
        // Only column 5 gets weight and horizontal fill, so surplus width goes to the serial
        // number and fingerprint values.
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        neCertPanel.add(mySerialNumLabel, constraints);
        constraints.gridy = 1;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        neCertPanel.add(issuedByLabel, constraints);
        constraints.gridx = 1;
        neCertPanel.add(myIssuedByLabel, constraints);
        constraints.gridx = 2;
        neCertPanel.add(validToLabel, constraints);
        constraints.gridx = 3;
        neCertPanel.add(myValidToLabel, constraints);
        constraints.gridx = 4;
        constraints.gridwidth = 1;
        neCertPanel.add(fingerprintLabel, constraints);
        constraints.gridx = 5;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        neCertPanel.add(myFingerprintLabel, constraints);

        return neCertPanel;
    }

    private JScrollPane createCertificateTable() {
        // Create table
        String[] columnTitles = new String[6];
        columnTitles[0] = myResourceBundle.getString("CertificateManagement.IssuedTo_TableHeader_Text");
        columnTitles[1] = myResourceBundle.getString("CertificateManagement.IssuedBy_TableHeader_Text");
        columnTitles[2] = myResourceBundle.getString("CertificateManagement.ValidFrom_TableHeader_Text");
        columnTitles[3] = myResourceBundle.getString("CertificateManagement.ValidTo_TableHeader_Text");
        columnTitles[4] = myResourceBundle.getString("CertificateManagement.SerialNumber_TableHeader_Text");
        columnTitles[5] = myResourceBundle.getString("CertificateManagement.FingerPrint_TableHeader_Text");

        // The six titles fix the column order the model and the width loop below both use.
        myTableModel = new CertificateTableModel(columnTitles);
        myModelSorter = new PTableModelSorter(myTableModel);
        // The table starts sorted on column index 2, the valid-from column.
        myModelSorter.sort(true, 2);

        myTable = new PTable(myModelSorter);
        myTable.setEmptyText(myResourceBundle.getString("CertificateManagement.EmptyTable_Text"));

        TableColumn column = null;
        int columnCount = myModelSorter.getColumnCount();
        // Widths follow the title order: 130 for the two names, 90 for the two dates and 170 for
        // serial number and fingerprint. The default case is never reached with six columns.
        for (int i = 0; i < columnCount; i++) {
            column = myTable.getColumnModel().getColumn(i);

            switch (i) {
                case 0:
                    column.setPreferredWidth(130);
                    break;
                case 1:
                    column.setPreferredWidth(130);
                    break;
                case 2:
                    column.setPreferredWidth(90);
                    break;
                case 3:
                    column.setPreferredWidth(90);
                    break;
                case 4:
                    column.setPreferredWidth(170);
                    break;
                case 5:
                    column.setPreferredWidth(170);
                    break;
                default:
            }
        }

        // Single selection matches mySelectedCertificate holding one certificate, which is what
        // Delete acts on.
        myTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        myTable.setRowSelectionAllowed(true);

        myTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                int selectedRow = myTable.getSelectedRow();

                if (selectedRow > -1) {
                    // The view row is mapped to a model row through getOriginalIndex because the
                    // sorter may reorder rows. Delete is enabled on selection only while nothing
                    // is ongoing.
                    mySelectedCertificate = myTableModel.getCertificate(myModelSorter.getOriginalIndex(selectedRow));
                    if (myDeleteButton != null && !myIsOperationOngoing) {
                        myDeleteButton.setEnabled(true);
                    }
                } else {
                    // When the selection is cleared, the stored certificate is cleared too, so
                    // Delete never acts on a row that is no longer selected.
                    mySelectedCertificate = null;
                    if (myDeleteButton != null) {
                        myDeleteButton.setEnabled(false);
                    }
                }
            }
        });

        // Column dragging is disabled, so columns stay in the title order set above.
        myTable.getTableHeader().setReorderingAllowed(false);
        myTable.setBackground(this.getBackground());

        JScrollPane tableScrollPane = new JScrollPane(myTable);
        int tableWidth = 783;
        tableScrollPane.setPreferredSize(new Dimension(tableWidth, 95));
        tableScrollPane.setMinimumSize(new Dimension(tableWidth, 90));

        return tableScrollPane;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Other interface methods
    ////////////////////////////////////////////////////////////////////////////
    private void updateView(CERTIFICATE_TYPE selection) {
        if (selection.equals(CERTIFICATE_TYPE.CA_CERTIFICATE)) {
            // The combo's file is parsed fresh on each call. Whatever parseCertificate returns
            // goes to the details view, which shows nothing for null. Callers only pass CA or NE,
            // so the else branch means NE.
            updateDetailsView(myCaCertPanel, CertificateUtils.parseCertificate(myCaCertFileHandler.getSelectedFile()));
        } else {
            updateDetailsView(myNeCertPanel, CertificateUtils.parseCertificate(myNeCertFileHandler.getSelectedFile()));
        }
        // The tab is selected by ordinal, which is why the enum order must match the tab order.
        myDetailsTabbedPane.setSelectedIndex(selection.ordinal());
        updateButtonsState();
    }

    private void deleteCertificate() {
        // Get message text
        String title;
        Object message;
        // Last-row case: when the table holds exactly one row and the controller provides
        // LAST_CA_CERT_WARNING, that map's "Title" and "Message" entries replace the normal
        // confirmation text.
        if (myTable.getRowCount() == 1 && myController.getProperty(CertificateUIFactory.PROPERTY.LAST_CA_CERT_WARNING) != null) {
            Map<String, String> messageMap = (Map<String, String>) myController.getProperty(CertificateUIFactory.PROPERTY.LAST_CA_CERT_WARNING);
            title = messageMap.get("Title");
            message = messageMap.get("Message");
        } else {
            title = myResourceBundle.getString("CertificateManagement.DeleteConfirmation_Title_Text");

            // Parse certificate content for message
            Object[] objects = CertificateUtils.parseCertificateContent(mySelectedCertificate);
            // Slot 6 of the parsed content array is overwritten with the NE name, wrapped as "
            // name: ", before MessageFormat fills the first message line.
            objects[6] = " " + myNeName + ": ";

            message = new String[]{
                        myResourceBundle.getString("CertificateManagement.DeleteConfirmation_HeadLine_Text"),
                        MessageFormat.format(myResourceBundle.getString("CertificateManagement.DeleteConfirmation_Message1_Text"), objects) + "\n"
                        + myResourceBundle.getString("CertificateManagement.DeleteConfirmation_Message2_Text")
                    };
        }

        // The first option is a real button built by createOkButton, and the second is a plain
        // Cancel string. response starts as CANCEL_OPTION and changes only if that button is
        // clicked.
        Object[] options = new Object[2];
        int[] response = new int[]{JOptionPane.CANCEL_OPTION};
        options[0] = createOkButton("DeleteAction_Text", "DeleteAction_Mnemonic", response);
        options[1] = myResourceBundle.getString("CancelAction_Text");
        // Show dialog
        JOptionPane.showOptionDialog(
                this,
                message,
                title,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[1]);

        // Cancel or closing the dialog leaves CANCEL_OPTION, so nothing is deleted. On OK the flag
        // is set and progress starts before the controller call. The flag stays set until
        // removeCaCertificate or ongoingOperationFailed clears it.
        if (response[0] == JOptionPane.OK_OPTION) {
            setOperationOngoing(true);
            myProgressController.start();
            myProgressController.getModel().setActionButtonEnabled(true);
            Object[] objects = {myNeName};
            myProgressController.getModel().setProperty("progresstext", MessageFormat.format(myResourceBundle.getString("CertificateManagement.Progress_Deleting"), objects));

            updateButtonsState();

            // The certificate passed is the one captured by the table selection listener.
            myController.removeCertificate(mySelectedCertificate, false);
        }
    }

    /**
     * Only the old layout's combos and browse buttons are toggled here. Send, Delete and the
     * PKCS#12 selectors are handled by updateButtonsState.
     */
    private void setOperationOngoing(boolean isOngoing) {
        myIsOperationOngoing = isOngoing;
        if (myIsOperationOngoing) {
            myCaCertCombo.setEnabled(false);
            myNeCertCombo.setEnabled(false);
            myKeyCombo.setEnabled(false);
            myCaCertButton.setEnabled(false);
            myNeCertButton.setEnabled(false);
            myKeyButton.setEnabled(false);
        } else {
            myCaCertCombo.setEnabled(true);
            myNeCertCombo.setEnabled(true);
            myKeyCombo.setEnabled(true);
            myCaCertButton.setEnabled(true);
            myNeCertButton.setEnabled(true);
            myKeyButton.setEnabled(true);
        }
    }

    /**
     * Puts the model back to its idle look: a single-space text, progress state 2 and zero elapsed
     * time.
     */
    private void resetProgress() {
        // Reset progress to initial state
        myProgressController.getModel().setProperty("progresstext", " ");
        myProgressController.getModel().setProgressState(2);
        myProgressController.getModel().setProperty("elapsedtime", 0);
    }

    private void sendCertificates() {
        // Read certificates content and pass to controller
        X509Certificate caCertificate = null;
        X509Certificate neCertificate = null;
        byte[] privateKey = null;

        // PKCS#12 mode reads from the selectors, which already hold loaded certificates and key
        // bytes. The old layout parses the chosen files now and reads the key file's raw bytes.
        if (myPkcs12Supported) {
            neCertificate = myNeFileSelectionWidget.getSelectedCertificate();
            privateKey = myPrivateKeyFileSelectionWidget.getSelectedPrivateKey();
            caCertificate = myCaFileSelectionWidget.getSelectedCertificate();
        } else {

            // Get file objects from comboboxes
            caCertificate = CertificateUtils.parseCertificate(myCaCertFileHandler.getSelectedFile());
            neCertificate = CertificateUtils.parseCertificate(myNeCertFileHandler.getSelectedFile());
            privateKey = CertificateUtils.getFileContent(myPrivateKeyFileHandler.getSelectedFile());
        }
        // Example: with MAX_CA_CERT at 3 and three rows in the table, a chosen CA file fails 3 >=
        // 3, so a balloon appears and nothing is sent. With no CA file, the NE certificate still
        // goes through. A null property means no limit.
        Integer maxCACerts = (Integer) myController.getProperty(CertificateUIFactory.PROPERTY.MAX_CA_CERT);

        if (maxCACerts != null && myTableModel.getRowCount() >= maxCACerts.intValue() && caCertificate != null) {
            // Any earlier balloon is disposed first, so only one warning is on screen.
            if (myCannotSendBalloon != null) {
                myCannotSendBalloon.dispose();
                myCannotSendBalloon = null;
            }

            Object[] objects = {maxCACerts};
            String text = MessageFormat.format(myResourceBundle.getString("CertificateManagement.MaximumCACerts_Message_Text"), objects);
            myCannotSendBalloon = new Balloon(mySendButton, (CertificateDialog) myController.getView(), text,
                    myResourceBundle.getString("CertificateManagement.MaximumCACerts_Title_Text"), 0, 0);
            // The progress text is blanked and the bar stopped, so the refused send leaves no
            // running indicator.
            myProgressController.getModel().setProperty("progresstext", " ");
            myProgressController.getModel().setActionButtonEnabled(false);
            myProgressController.stop();
            myCannotSendBalloon.showBalloon();
            return;
        }

        // Check certificate validity
        if (checkCertificateValidity()) {
            // The ongoing flag and progress start before the controller call. The flag is cleared
            // later by addCertificates or ongoingOperationFailed.
            setOperationOngoing(true);
            myProgressController.start();
            myProgressController.getModel().setActionButtonEnabled(true);
            String key = "";
            // Progress text choice: both certificates give SendingBoth, and an NE certificate
            // alone gives SendingNe. A CA alone, or neither certificate (a key only), falls to
            // SendingCa.
            if (caCertificate != null && neCertificate != null) {
                key = "CertificateManagement.Progress_SendingBoth";
            } else if (caCertificate == null && neCertificate != null) {
                key = "CertificateManagement.Progress_SendingNe";
            } else {
                key = "CertificateManagement.Progress_SendingCa";
            }
            myProgressController.getModel().setProperty("progresstext", MessageFormat.format(myResourceBundle.getString(key), myNeName));
            updateButtonsState();
            // The controller receives all three values, any of which may be null.
            myController.sendCertificate(neCertificate, caCertificate, privateKey);
        }
    }

    /**
     * Check whether certificates are valid. Returns true if valid (ie. no
     * invalid certificates are found) and false if some certificate is invalid.
     *
     * @return true if the certificates may be installed
     */
    private boolean checkCertificateValidity() {
        Date thisTime = new Date();
        int validity = 0;
        String title = "";
        Object message = "";
        Object[] objects = {myNeName};
        // Get file objects from comboboxes
        X509Certificate neCertificate = null;
        X509Certificate caCertificate = null;

        // In PKCS#12 mode both stay null, so neither the CA check nor the date checks run and the
        // method returns true.
        if (!myPkcs12Supported) {
            neCertificate = CertificateUtils.parseCertificate(myNeCertFileHandler.getSelectedFile());
            caCertificate = CertificateUtils.parseCertificate(myCaCertFileHandler.getSelectedFile());
        }

        // Check if CA-Cert is really CA
        if (caCertificate != null && caCertificate.getBasicConstraints() == -1) {

            // getBasicConstraints returns -1 for a certificate that is not a CA. Such a file is
            // refused with a balloon and false, without the install dialog.
            if (myCannotSendBalloon != null) {
                myCannotSendBalloon.dispose();
                myCannotSendBalloon = null;
            }

            String text = myResourceBundle.getString("CertificateManagement.NotCaCert_Message_Text");

            myCannotSendBalloon = new Balloon(mySendButton, (CertificateDialog) myController.getView(), text,
                    myResourceBundle.getString("CertificateManagement.NotCaCert_Title_Text"), 0, 0);
            myCannotSendBalloon.showBalloon();
            return false;
        }

        // NE-Certificate check
        if (neCertificate != null && neCertificate.getNotAfter().before(thisTime)) {
            // The weights 1, 2, 5 and 8 make each reachable combination a distinct sum. For
            // example, an expired NE certificate with a not-yet-valid CA gives 1 + 8 = 9, and both
            // expired gives 1 + 5 = 6.
            validity += 1;
        }
        if (neCertificate != null && neCertificate.getNotBefore().after(thisTime)) {
            validity += 2;
        }

        // CA-Certificate check
        if (caCertificate != null && caCertificate.getNotAfter().before(thisTime)) {
            validity += 5;
        }
        if (caCertificate != null && caCertificate.getNotBefore().after(thisTime)) {
            validity += 8;
        }

        // Construct message
        switch (validity) {
            // Zero, or any sum without a case below, returns true with no dialog. The cases cover
            // 1, 2, 5, 6, 7, 8, 9 and 10.
            default:
                return true; // Valid certificates, nothing to complain about
            case 1:
                title = myResourceBundle.getString("CertificateDialog.Title_Text");
                message = myResourceBundle.getString("CertificateManagement.NeExpired_Message_Text");
                break;
            // 2 means only the NE certificate is not yet valid; its message is a two-line array
            // with a headline.
            case 2:
                title = myResourceBundle.getString("CertificateDialog.Title_Text");
                message = new String[]{
                            myResourceBundle.getString("CertificateManagement.NotYetValid_Title_Text"),
                            myResourceBundle.getString("CertificateManagement.NeNotYetValid_Message_Text")
                        };
                break;
            case 5:
                title = myResourceBundle.getString("CertificateDialog.Title_Text");
                message = myResourceBundle.getString("CertificateManagement.CaExpired_Message_Text");
                break;
            case 6:
                title = myResourceBundle.getString("CertificateDialog.Title_Text");
                message = myResourceBundle.getString("CertificateManagement.CertsExpired_Message_Text");
                break;
            // 7 is an NE certificate not yet valid plus an expired CA (2 + 5); this text and case
            // 9 are formatted with the NE name.
            case 7:
                title = myResourceBundle.getString("CertificateDialog.Title_Text");
                message = MessageFormat.format(myResourceBundle.getString("CertificateManagement.NeNotYet_CaExp_Message_Text"), objects);
                break;
            case 8:
                title = myResourceBundle.getString("CertificateDialog.Title_Text");
                message = new String[]{
                            myResourceBundle.getString("CertificateManagement.NotYetValid_Title_Text"),
                            myResourceBundle.getString("CertificateManagement.CaNotYetValid_Message_Text")
                        };
                break;
            case 9:
                title = myResourceBundle.getString("CertificateDialog.Title_Text");
                message = MessageFormat.format(myResourceBundle.getString("CertificateManagement.NeExp_CaNotYetValid_Message_Text"), objects);
                break;
            // 10 is both not yet valid (2 + 8).
            case 10:
                title = myResourceBundle.getString("CertificateDialog.Title_Text");
                message = myResourceBundle.getString("CertificateManagement.CertsNotYetValid_Message_Text");
                break;
        }

        // The same response-array pattern as in deleteCertificate is used, but here the Install
        // button has initial focus rather than Cancel.
        Object[] options = new Object[2];
        int[] response = new int[]{JOptionPane.CANCEL_OPTION};
        options[0] = createOkButton("InstallAction_Text", "InstallAction_Mnemonic", response);
        options[1] = myResourceBundle.getString("CancelAction_Text");
        // Show dialog
        JOptionPane.showOptionDialog(
                this,
                message,
                title,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);

        // True only when the Install button was clicked, letting the user go ahead despite the
        // warning.
        return response[0] == JOptionPane.OK_OPTION;
    }

    /**
     * Builds the affirmative option for the two option dialogs. A component option does not close
     * the option pane by itself, so the listener writes OK into response[0] and disposes the
     * enclosing window. The one-element array is how the anonymous listener reports back to the
     * caller.
     */
    private JButton createOkButton(String textKey, String mnemonicKey, int[] response) {
        JButton button = new JButton(myResourceBundle.getString(textKey));
        button.setMnemonic(myResourceBundle.getMnemonic(mnemonicKey));
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                response[0] = JOptionPane.OK_OPTION;
                Window window = SwingUtilities.getWindowAncestor((Component) e.getSource());
                if (window != null) {
                    window.dispose();
                }
            }
        });
        return button;
    }

    private File getFile(CERTIFICATE_TYPE selection) {
        if (selection.equals(CERTIFICATE_TYPE.PRIVATE_KEY)) {
            // The private-key chooser starts at the handler's restorePathName and offers only the
            // "pem" filter, with the accept-all filter removed.
            FileChooserBase chooser = new FileChooserBase(new File(myPrivateKeyFileHandler.restorePathName()));
            chooser.setDialogTitle(MessageFormat.format(myResourceBundle.getString("CertificatePanel.BrowsePrivateKey_Text"), myNeName));
            chooser.setAcceptAllFileFilterUsed(false);
            PFileFilter fileFilter = new PFileFilter("pem", myResourceBundle.getString("CertificateManagement.FileFilter_Text"));
            chooser.setFileFilter(fileFilter);

            int sel = chooser.showOpenDialog(myTable);
            // A result of 0 returns the chosen file; any other result falls through to null.
            if (sel == 0) {
                return chooser.getSelectedFile();
            }
        } else {
            Object[] objects = {myNeName};
            // The CA title is a fixed text, while the NE title is formatted with the NE name. The
            // start path comes from the matching handler.
            String dialogName = selection.equals(CERTIFICATE_TYPE.CA_CERTIFICATE) ? myResourceBundle.getString("CertificatePanel.BrowseCaCertificate_Text") : MessageFormat.format(myResourceBundle.getString("CertificatePanel.BrowseCertificate_Text"), objects);
            CertificateModifiedOpen chooser = new CertificateModifiedOpen(new File(selection.equals(CERTIFICATE_TYPE.CA_CERTIFICATE) ? myCaCertFileHandler.restorePathName() : myNeCertFileHandler.restorePathName()), dialogName);
            int sel = chooser.showOpenDialog(myTable);
            if (sel == 0) {
                return chooser.getSelectedFile();
            }
        }
        return null;
    }

    /**
     * Changes are posted to the event thread, and the final parameters are captured by the task.
     * clear runs first, so a null certificate leaves an empty view rather than stale data.
     */
    private void updateDetailsView(final PDetailsView detailsView, final X509Certificate certificate) {
        // Update details view in Swing EDT
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                detailsView.clear();
                if (certificate == null) {
                    return;
                }

                // Subject and issuer are rendered in RFC 1779 form and then reduced by
                // parseCommonName to the text shown.
                detailsView.addData(myResourceBundle.getString("CertificateManagement.IssuedTo_Text"),
                        CertificateUtils.parseCommonName((certificate.getSubjectX500Principal().getName(X500Principal.RFC1779))));
                detailsView.addData(myResourceBundle.getString("CertificateManagement.IssuedBy_Text"),
                        CertificateUtils.parseCommonName((certificate.getIssuerX500Principal().getName(X500Principal.RFC1779))));

                Date startTime = certificate.getNotBefore();

                detailsView.addData(myResourceBundle.getString("CertificateManagement.ValidFrom_Text"),
                        myDateFormat.format(startTime.getTime()));

                Date endTime = certificate.getNotAfter();

                detailsView.addData(myResourceBundle.getString("CertificateManagement.ValidTo_Text"),
                        myDateFormat.format(endTime.getTime()));

                detailsView.addData(myResourceBundle.getString("CertificateManagement.SerialNumber_Text"),
                        CertificateUtils.parseSerialNumber(certificate));
                detailsView.addData(myResourceBundle.getString("CertificateManagement.Fingerprint_Text"),
                        CertificateUtils.parseFingerprint(certificate));
            }
        });

    }

    /**
     * Update the enablement state of the buttons and file selections.
     */
    public void updateButtonsState() {
        // Update buttons states in EDT
        SwingUtilities.invokeLater(new Runnable() {

            // The state is read when the task runs, not when updateButtonsState is called, so
            // callers on any thread see the flags as they stand at that moment. myPkcs12Supported
            // picks which widget set is evaluated.
            public void run() {

                if (myPkcs12Supported) {
                    updateButtonStateNewWay();
                } else {
                    updateButtonStateOldWay();
                }
            }
        });


    }

    private void updateButtonStateNewWay() {

        // While an operation runs, Send and all three selector combos are off; nothing else is
        // checked.
        if (myIsOperationOngoing) {
            mySendButton.setEnabled(false);
            myNeFileSelectionWidget.getFileCombo().setEnabled(false);
            myCaFileSelectionWidget.getFileCombo().setEnabled(false);
            myPrivateKeyFileSelectionWidget.getFileCombo().setEnabled(false);
        } else {

            // If the NE or key combo shows a .p12 name, Send is enabled without checking contents
            // and the method returns before touching mandatory markers. The key combo's enablement
            // is left to updateOtherCombos. Every combo must have a selected item, since toString
            // is called on it.
            if (myNeFileSelectionWidget.getFileCombo().getSelectedItem().toString().endsWith(".p12") || myPrivateKeyFileSelectionWidget.getFileCombo().getSelectedItem().toString().endsWith(".p12")) {
                myNeFileSelectionWidget.getFileCombo().setEnabled(true);
                myCaFileSelectionWidget.getFileCombo().setEnabled(myCaFileSelectionWidget.getFileCombo().getSelectedItem().toString().endsWith(".p12") ? false : true);
                mySendButton.setEnabled(true);
                return;

            } else {
                // No PKCS#12 file selected, everything is available
                myNeFileSelectionWidget.getFileCombo().setEnabled(true);
                myPrivateKeyFileSelectionWidget.getFileCombo().setEnabled(true);
                myCaFileSelectionWidget.getFileCombo().setEnabled(true);

                // The four branches cover every case. Nothing chosen turns Send off. NE without
                // key marks the key as required, and key without NE marks the NE as required.
                // Otherwise, a CA certificate or a full NE-plus-key pair enables Send. Mediator
                // status and Delete are not considered in this layout.
                if (myNeFileSelectionWidget.getSelectedCertificate() == null && myPrivateKeyFileSelectionWidget.getSelectedPrivateKey() == null && myCaFileSelectionWidget.getSelectedCertificate() == null) {
                    myNeFileSelectionWidget.getFileCombo().setMandatoryEntry(false);
                    myPrivateKeyFileSelectionWidget.getFileCombo().setMandatoryEntry(false);

                    mySendButton.setEnabled(false);
                } else if (myNeFileSelectionWidget.getSelectedCertificate() != null && myPrivateKeyFileSelectionWidget.getSelectedPrivateKey() == null) {
                    // Only NE certificate selected, private key is mandatory
                    myPrivateKeyFileSelectionWidget.getFileCombo().setMandatoryEntry(true);
                    myNeFileSelectionWidget.getFileCombo().setMandatoryEntry(false);
                    mySendButton.setEnabled(false);

                } else if (myNeFileSelectionWidget.getSelectedCertificate() == null && myPrivateKeyFileSelectionWidget.getSelectedPrivateKey() != null) {
                    // Only private key selected, NE certificate is mandatory
                    myPrivateKeyFileSelectionWidget.getFileCombo().setMandatoryEntry(false);
                    myNeFileSelectionWidget.getFileCombo().setMandatoryEntry(true);
                    mySendButton.setEnabled(false);

                } else if (myCaFileSelectionWidget.getSelectedCertificate() != null || (myNeFileSelectionWidget.getSelectedCertificate() != null && myPrivateKeyFileSelectionWidget.getSelectedPrivateKey() != null)) {
                    myNeFileSelectionWidget.getFileCombo().setMandatoryEntry(false);
                    myPrivateKeyFileSelectionWidget.getFileCombo().setMandatoryEntry(false);
                    mySendButton.setEnabled(true);

                }
            }
        }
    }

    private void updateButtonStateOldWay() {
        //Update send button status according to mediator status
        if (!myMediatorAvailable) {
            // The tooltip names the NE. The early return skips the Delete and default-button
            // handling below.
            String tooltip = myResourceBundle.getString("CertificateManagement.Mediatior_Not_Available");
            tooltip = MessageFormat.format(tooltip, myNeName);
            // Disable send button
            mySendButton.setEnabled(false);
            mySendButton.setToolTipText(tooltip);
            return;
        }
        mySendButton.setToolTipText(null);

        // An NE certificate with its key is sendable, and Enter is pointed at Send.
        if (myNeCertFileHandler.getSelectedFile() != null && myPrivateKeyFileHandler.getSelectedFile() != null) {
            mySendButton.setEnabled(true);
            myKeyCombo.setMandatoryEntry(false);
            myNeCertCombo.setMandatoryEntry(false);
            getRootPane().setDefaultButton(mySendButton);
        } else if (myNeCertFileHandler.getSelectedFile() == null && myPrivateKeyFileHandler.getSelectedFile() == null) {

            // With neither NE file nor key chosen, Send is enabled only when a CA file is chosen
            // on its own.
            myKeyCombo.setMandatoryEntry(false);
            myNeCertCombo.setMandatoryEntry(false);
            mySendButton.setEnabled(false);
            if (myCaCertFileHandler.getSelectedFile() != null) {
                mySendButton.setEnabled(true);
                getRootPane().setDefaultButton(mySendButton);
            }
        } else {
            // One of these being not null, must set the other to mandatory entry
            if (myNeCertFileHandler.getSelectedFile() != null) {
                // Only the NE certificate is chosen, so the key combo is flagged as required; the
                // next check covers the opposite case.
                myKeyCombo.setMandatoryEntry(true);
            }
            if (myPrivateKeyFileHandler.getSelectedFile() != null) {
                myNeCertCombo.setMandatoryEntry(true);
            }
            mySendButton.setEnabled(false);
            // Send stays off until the pair is complete, and Enter goes back to the controller's
            // default button.
            getRootPane().setDefaultButton(myController.retrieveDefaultButton());
        }

        // The install-completed text is compared with the current progress text. When they match,
        // the default button goes back to the controller's default, so Enter does not send the same
        // files again.
        if (myResourceBundle.getString("CertificateManagement.Progress_InstallCompleted").equals(myProgressController.getModel().getProperty("progresstext"))) {
            getRootPane().setDefaultButton(myController.retrieveDefaultButton());
        }
        if (myIsOperationOngoing) {
            // An ongoing operation overrides every branch above and keeps Send disabled. The
            // default-button reset here happens only when a Delete button exists.
            mySendButton.setEnabled(false);
            if (myDeleteButton != null) {
                myDeleteButton.setEnabled(false);
                getRootPane().setDefaultButton(myController.retrieveDefaultButton());
            }
        } else if (mySelectedCertificate != null) {
            if (myDeleteButton != null) {
                // With no operation running, Delete comes back on if a table row is still
                // selected.
                myDeleteButton.setEnabled(true);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Data methods
    ////////////////////////////////////////////////////////////////////////////
    public void addCertificates(final List<X509Certificate> caCertificates, X509Certificate neCertificate) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // A null or empty list empties the table; otherwise the certificates go to the
                // model.
                if (caCertificates != null && !caCertificates.isEmpty()) {
                    myTableModel.addCACertificates(caCertificates);
                } else {
                    myTableModel.removeAll();
                }

                // The NE labels are refreshed in the same event-thread task, and null blanks them.
                addNeCertificate(neCertificate);
                // This posts another task, which runs after the current one ends. It therefore
                // sees the flag cleared and the install-completed text, and moves Enter back to
                // the controller's default button.
                updateButtonsState();

                // Stop progress if ongoing
                if (myIsOperationOngoing) {
                    // The completed text is written only when this view started the operation, so
                    // a plain refresh keeps the current text.
                    myProgressController.getModel().setProperty("progresstext", myResourceBundle.getString("CertificateManagement.Progress_InstallCompleted"));
                    myProgressController.stop();
                }

                myProgressController.getModel().setActionButtonEnabled(false);

                setOperationOngoing(false);

                // The controller's CA status follows the table: any row means installed, and an
                // empty table means not installed.
                if (myTableModel.getRowCount() > 0) {
                    myController.setCACertConfStatus(CertificateController.CA_CERTIFICATE_STATUS.CA_CERTIFICATE_INSTALLED);
                } else {
                    myController.setCACertConfStatus(CertificateController.CA_CERTIFICATE_STATUS.CA_CERTIFICATE_NOT_INSTALLED);
                }

            }
        });
    }

    /**
     * Labels are changed directly, not through invokeLater. addCertificates calls this from its
     * event-thread task.
     */
    public void addNeCertificate(X509Certificate certificate) {

        if (certificate == null) {
            myIssuedToLabel.setText("");
            myIssuedByLabel.setText("");
            myValidFromLabel.setText("");
            myValidToLabel.setText("");
            mySerialNumLabel.setText("");
            myFingerprintLabel.setText("");
        } else {
            // Get parameters to labels
            String name = certificate.getSubjectX500Principal().getName(X500Principal.RFC1779);
            myIssuedToLabel.setText(CertificateUtils.parseCommonName(name));
            name = certificate.getIssuerX500Principal().getName(X500Principal.RFC1779);
            myIssuedByLabel.setText(CertificateUtils.parseCommonName(name));
            Date startTime = certificate.getNotBefore();
            myValidFromLabel.setText(myDateFormat.format(startTime.getTime()));
            Date endTime = certificate.getNotAfter();
            myValidToLabel.setText(myDateFormat.format(endTime.getTime()));
            mySerialNumLabel.setText(CertificateUtils.parseSerialNumber(certificate));
            myFingerprintLabel.setText(CertificateUtils.parseFingerprint(certificate));
        }
    }

    public void removeCaCertificate(final X509Certificate certificate) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // The flag is cleared first, so the queued button update below sees no operation
                // running.
                setOperationOngoing(false);
                // Stop progress
                myProgressController.stop();
                myProgressController.getModel().setProperty("progresstext", myResourceBundle.getString("CertificateManagement.Progress_DeleteCompleted"));
                myProgressController.getModel().setActionButtonEnabled(false);

                updateButtonsState();
                // The row is removed before the queued update runs, and the CA status below is
                // taken from the count after removal.
                myTableModel.removeCertificate(certificate);

                if (myTableModel.getRowCount() > 0) {
                    myController.setCACertConfStatus(CertificateController.CA_CERTIFICATE_STATUS.CA_CERTIFICATE_INSTALLED);
                } else {
                    myController.setCACertConfStatus(CertificateController.CA_CERTIFICATE_STATUS.CA_CERTIFICATE_NOT_INSTALLED);
                }

            }
        });
    }

    @Override
    public void dispose() {
        // Store files
        myCaCertFileHandler.storeFiles();
        // Each handler writes up to five recent paths. A handler with an empty list writes nothing
        // and leaves the stored sequence as it was.
        myNeCertFileHandler.storeFiles();
        myPrivateKeyFileHandler.storeFiles();
        // Reset progress
        myProgressController.getModel().setProperty("progresstext", " ");
        // Text and elapsed time are reset, so a shared progress model does not keep this view's
        // last message after the view is gone.
        myProgressController.getModel().setProperty("elapsedtime", 0);

        super.dispose();
    }

    ////////////////////////////////////////////////////////////////////////////
    // File Chooser methods
    ////////////////////////////////////////////////////////////////////////////
    private class SettingsFileHandler {

        /**
         * Sub key under which this handler's list is stored; the "_Path" suffix is added for the
         * last browsed path.
         */
        private String mySettingsSubKey;
        /**
         * The combo holds only bare file names plus a leading blank entry, never full paths.
         */
        private JComboBox myCombo;
        /**
         * Absolute paths with the most recent first.
         */
        private ArrayList<String> myLastUsedFiles;
        /**
         * Maps each displayed name to its File. Lookups go by name, so two files with the same
         * name in different folders share one entry, and the one stored last wins.
         */
        private Map<String, File> myFileNameToFile;

        public SettingsFileHandler(JComboBox combo, String settingsKey) {
            mySettingsSubKey = settingsKey;
            myCombo = combo;
            myLastUsedFiles = new ArrayList<String>();
            myFileNameToFile = new HashMap<String, File>();
        }

        /**
         * Store file
         */
        private void storeFile(File file) {
            // Removing before inserting at 0 keeps each path once and moves a reused file to the
            // front.
            myLastUsedFiles.remove(file.getAbsolutePath());
            myLastUsedFiles.add(0, file.getAbsolutePath());
            // The key is the part after the last separator, which is the same text addNewFile and
            // restoreFiles put into the combo.
            myFileNameToFile.put(file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(System.getProperty("file.separator")) + 1), file);
        }

        /**
         * Store files
         */
        private void storeFiles() {
            List<String> files = new ArrayList<String>();
            // At most the first five paths are saved, which match the five names the combo can
            // hold.
            for (int i = 0; i < 5 && i < myLastUsedFiles.size(); i++) {
                if (myLastUsedFiles.get(i) != null) {
                    files.add(myLastUsedFiles.get(i));
                }
            }

            try {
                // An empty list leaves the stored sequence untouched, and any exception from the
                // settings store is ignored.
                if (!files.isEmpty()) {
                    mySettings.setSequence(mySettingsSubKey, files.toArray(new String[0]));
                }
            } catch (Exception e) {
                // Do nothing
            }
        }

        /**
         * Restore files from settings file
         */
        private void restoreFiles() {
            if (mySettings != null) {
                String defaultString = "";
                // Five empty defaults are supplied; the combo is filled only when the first stored
                // entry is not empty.
                String[] fileDefaultValues = new String[]{defaultString, defaultString, defaultString, defaultString, defaultString};
                String[] fileLocations = mySettings.getSequence(mySettingsSubKey, fileDefaultValues);

                if (!fileLocations[0].equals(defaultString)) {
                    // The blank first item gives the combo a "no file" choice, which
                    // getSelectedFile maps to no file.
                    myCombo.addItem("");
                    // Iterating backwards while inserting at 0 keeps myLastUsedFiles in stored
                    // order, while combo items are appended in reverse. For example, stored [a, b,
                    // c] gives the list [a, b, c] and the combo ["", c, b, a].
                    for (int i = fileLocations.length - 1; i >= 0; i--) {
                        myLastUsedFiles.add(0, fileLocations[i]);
                        String fileName = new String(fileLocations[i]);
                        myFileNameToFile.put(fileName.substring(fileName.lastIndexOf(System.getProperty("file.separator")) + 1), new File(fileName));
                        myCombo.addItem(fileName.substring(fileName.lastIndexOf(System.getProperty("file.separator")) + 1));
                    }
                }
            }
        }

        /**
         * Get file by filename in combobox.
         */
        private File getSelectedFile() {
            // The blank item, or any name never recorded, returns null, which callers treat as no
            // file chosen.
            return myFileNameToFile.get((myCombo.getSelectedItem()));
        }

        /**
         * Add chosen file to combobox
         */
        private void addNewFile(File file) {

            // An existing item with the same name is removed first, so the new file moves to the
            // top instead of appearing twice.
            int indexInCombo = comboContainsFile(file.getName());

            if (indexInCombo != -1) {
                // File path exists, must remove from list, before adding to top
                myCombo.removeItemAt(indexInCombo);
            }

            // An empty combo gets the blank entry first. Otherwise the name is inserted at index
            // 1, keeping the blank entry on top.
            if (myCombo.getItemCount() == 0) {
                myCombo.addItem("");
                myCombo.addItem(file.getName());
            } else {
                myCombo.insertItemAt(file.getName(), 1);
            }

            // Remove bottom one
            if (myCombo.getItemCount() > 6) {
                // The cap is 6 items: the blank plus five names. For example, with ["", a, b, c,
                // d, e], adding f gives seven items, and e at index 6 is dropped.
                myCombo.removeItemAt(6);
            }

            // Update selection
            myCombo.setSelectedItem(file.getName());

            // Handle data file
            storeFile(file);
            // The file is recorded in the list and map, and its path is remembered for the next
            // chooser.
            storePathName(file.getPath());

        }

        /**
         * Store path name
         *
         * @param pathName
         */
        private void storePathName(String pathName) {
            // The path is written to settings for this handler and also to the view-wide
            // myLastBrowsedPath, which every handler reads first.
            mySettings.set(mySettingsSubKey + "_Path", pathName);
            myLastBrowsedPath = pathName;
        }

        /**
         * Get default path for file chooser
         */
        private String restorePathName() {
            // The shared last path wins. Otherwise this key's stored path is used, falling back to
            // the controller's DEFAULT_PATH or an empty string, with a separator appended. For
            // example, a stored "certs" becomes "certs/" where the separator is "/".
            if (myLastBrowsedPath != null) {
                return myLastBrowsedPath;
            }

            String directoryName = (String) myController.getProperty(CertificateUIFactory.PROPERTY.DEFAULT_PATH);
            if (directoryName == null) {
                directoryName = "";
            }

            return mySettings.get(mySettingsSubKey + "_Path", directoryName) + System.getProperty("file.separator");
        }

        private int comboContainsFile(String fileName) {
            int items = myCombo.getModel().getSize();
            for (int i = 0; i < items; i++) {
                // Items are compared by their display name, using equals on the combo element.
                if (myCombo.getModel().getElementAt(i).equals(fileName)) {
                    return i;
                }
            }

            return -1;
        }
    }

    /**
     * Bound to one selector and compared by identity against the three selector fields to know
     * which one fired.
     */
    private class CertificateSelectionListener implements ListSelectionListener {

        private CertificateFileSelector myFileSelector;

        public CertificateSelectionListener(CertificateFileSelector fileSelector) {
            myFileSelector = fileSelector;
        }

        public void valueChanged(ListSelectionEvent e) {

            // An event whose first and last index are both -1 is treated as the selector's
            // start-up signal, and the chooser is installed then. Any other event is a real
            // selection change.
            if (e.getFirstIndex() == -1 && e.getLastIndex() == -1) {
                // Initialize file chooser
                initializeFileChoosers();
            } else {
                // The button refresh is queued, the progress text is cleared now, and the other
                // selectors are brought in line with this one.
                updateButtonsState();
                resetProgress();
                updateOtherCombos(e);
            }
        }

        private void initializeFileChoosers() {
            // FIXME common place
            List<CertificateModifiedOpen.CERTIFICATE_FORMAT> fileFormats = new ArrayList<CertificateModifiedOpen.CERTIFICATE_FORMAT>();
            if (myController.getProperty(CertificateUIFactory.PROPERTY.PKCS12_FORMAT_SUPPORT) != null && ((Boolean) myController.getProperty(CertificateUIFactory.PROPERTY.PKCS12_FORMAT_SUPPORT)).booleanValue()) {
                fileFormats.add(CertificateModifiedOpen.CERTIFICATE_FORMAT.PKCS12);
            }
            fileFormats.add(CertificateModifiedOpen.CERTIFICATE_FORMAT.PEM);

            List<CertificateModifiedOpen.CERTIFICATE_FORMAT> pemFormat = new ArrayList<CertificateModifiedOpen.CERTIFICATE_FORMAT>();
            pemFormat.add(CertificateModifiedOpen.CERTIFICATE_FORMAT.PEM);

            if (myFileSelector == myNeFileSelectionWidget) {
                CertificateModifiedOpen chooser = new CertificateModifiedOpen(null, MessageFormat.format(myResourceBundle.getString("CertificatePanel.BrowseCertificate_Text"), myNeName),
                        fileFormats);
                chooser.setCertificateFileType(CERTIFICATE_TYPE.NE_CERTIFICATE);
                // Each chooser starts at the file stored under the NE name plus
                // "_DefaultDirectory", read with a null default.
                chooser.setSelectedFile(new File(PSettings.getInstance().get(myNeName + "_DefaultDirectory", null)));
                myFileSelector.getFileCombo().setFileChooser(chooser);

            } else if (myFileSelector == myCaFileSelectionWidget) {
                CertificateModifiedOpen chooser = new CertificateModifiedOpen(null, myResourceBundle.getString("CertificatePanel.BrowseCaCertificate_Text"),
                        pemFormat);
                chooser.setCertificateFileType(CERTIFICATE_TYPE.CA_CERTIFICATE);
                chooser.setSelectedFile(new File(PSettings.getInstance().get(myNeName + "_DefaultDirectory", null)));
                myFileSelector.getFileCombo().setFileChooser(chooser);
            } else if (myFileSelector == myPrivateKeyFileSelectionWidget) {
                CertificateModifiedOpen chooser = new CertificateModifiedOpen(null, MessageFormat.format(myResourceBundle.getString("CertificatePanel.BrowsePrivateKey_Text"), myNeName),
                        fileFormats);
                chooser.setCertificateFileType(CERTIFICATE_TYPE.PRIVATE_KEY);
                chooser.setSelectedFile(new File(PSettings.getInstance().get(myNeName + "_DefaultDirectory", null)));
                myFileSelector.getFileCombo().setFileChooser(chooser);
            }
        }

        private void updateOtherCombos(ListSelectionEvent e) {
            // A .p12 selection can fill several inputs at once, so its chain decides which other
            // selectors to disable and fill.
            if (myFileSelector.getFileCombo().getSelectedItem().toString().endsWith(".p12")) {

                List<X509Certificate> chain = myFileSelector.getSelectedCertificateChain();

                // Disable CA cert
                boolean containsCaCert = false;
                // Disable NE cert
                boolean containsNeCert = false;
                // Each certificate in the chain counts as CA or non-CA by isCACertificate. For
                // example, a bundle with one end-entity and one CA certificate sets both flags.
                for (X509Certificate certificate : chain) {
                    if (CertificateUtils.isCACertificate(certificate)) {
                        containsCaCert = true;
                    } else {
                        containsNeCert = true;

                    }
                }

                // The CA combo is disabled whenever the bundle already carries a CA certificate.
                myCaFileSelectionWidget.getFileCombo().setEnabled(!containsCaCert);

                // Only final selections, not ones still adjusting, are copied across. An NE bundle
                // fills the key selector with the same file and password and disables it when the
                // bundle has a non-CA certificate; the key side mirrors this.
                if (myFileSelector == myNeFileSelectionWidget && !e.getValueIsAdjusting()) {
                    myPrivateKeyFileSelectionWidget.getFileCombo().setEnabled(!containsNeCert);
                    // Update other comboboxes
                    myPrivateKeyFileSelectionWidget.setPassword(myFileSelector.getPassword());
                    myPrivateKeyFileSelectionWidget.setSelectedCertificateFile(myFileSelector.getFileCombo().getSelectedItem());
                } else if (myFileSelector == myPrivateKeyFileSelectionWidget && !e.getValueIsAdjusting()) {
                    myNeFileSelectionWidget.getFileCombo().setEnabled(!containsNeCert);
                    myNeFileSelectionWidget.setPassword(myFileSelector.getPassword());
                    myNeFileSelectionWidget.setSelectedCertificateFile(myFileSelector.getFileCombo().getSelectedItem());
                }

                // A bundle with a CA certificate also fills the CA selector with the same file and
                // password. Otherwise a CA selector still showing a .p12 is reset to the browse
                // prompt.
                if (containsCaCert) {
                    myCaFileSelectionWidget.setPassword(myFileSelector.getPassword());
                    myCaFileSelectionWidget.setSelectedCertificateFile(myFileSelector.getFileCombo().getSelectedItem());
                } else if (myCaFileSelectionWidget.getFileCombo().getSelectedItem().toString().endsWith(".p12")) {
                    myCaFileSelectionWidget.setSelectedCertificateFile(myResourceBundle.getString("File.Browse_Select_Text"));
                }


            } else {
                // When the NE or key selection moves to a non-.p12 file, any other selector still
                // showing a .p12 is reset to the browse prompt. A change in the CA selector resets
                // nothing.
                if (myFileSelector == myNeFileSelectionWidget) {
                    if (myPrivateKeyFileSelectionWidget.getFileCombo().getSelectedItem().toString().endsWith(".p12")) {
                        myPrivateKeyFileSelectionWidget.setSelectedCertificateFile(myResourceBundle.getString("File.Browse_Select_Text"));
                    }
                    if (myCaFileSelectionWidget.getFileCombo().getSelectedItem().toString().endsWith(".p12")) {
                        myCaFileSelectionWidget.setSelectedCertificateFile(myResourceBundle.getString("File.Browse_Select_Text"));
                    }
                } else if (myFileSelector == myPrivateKeyFileSelectionWidget) {
                    if (myNeFileSelectionWidget.getFileCombo().getSelectedItem().toString().endsWith(".p12")) {
                        myNeFileSelectionWidget.setSelectedCertificateFile(myResourceBundle.getString("File.Browse_Select_Text"));
                    }
                    if (myCaFileSelectionWidget.getFileCombo().getSelectedItem().toString().endsWith(".p12")) {
                        myCaFileSelectionWidget.setSelectedCertificateFile(myResourceBundle.getString("File.Browse_Select_Text"));
                    }
                }
            }
        }
    }
}
