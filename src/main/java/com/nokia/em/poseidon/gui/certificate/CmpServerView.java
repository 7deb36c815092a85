/*
 * Builds a Swing form for editing a CMP server configuration and showing CRL status, with optional
 * rows that depend on controller properties. An inner CmpConfigurationModel keeps the last loaded
 * or sent values. Each field is compared with that snapshot to show pen icons and to decide which
 * buttons are enabled. User edits go through document and change listeners into validation, the
 * mandatory-port rules and updateButtonStates. The Send, Regenerate and Update CRL actions set
 * myIsOperationOngoing, start the progress bar and call the controller. The controller's callbacks
 * (updateCmpConfiguration, updateCrlInformation, cmpRegenerateCompleted, ongoingOperationFailed)
 * then stop the progress bar and re-enable the form.
 */
package com.nokia.em.poseidon.gui.certificate;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmUtils;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.frameworks.mvc.View;
import com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase;
import com.nokia.em.poseidon.gui.common.file.FileChooserBase;
import com.nokia.em.poseidon.services.certificate.event.CmpRegenerateCompletedEvent;
import com.nokia.em.poseidon.services.certificate.event.ReturnCmpConfigurationEvent;
import com.nokia.em.poseidon.services.certificate.event.ReturnCrlStatusEvent;
import com.nokia.em.poseidon.services.certificate.event.StatusEvent;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.widgets.balloon.Balloon;
import com.nokia.widgets.ipfield.PIpAddressField;
import com.nokia.widgets.ipv6field.rules.Ipv6Rule;
import com.nokia.widgets.ipv6field.rules.Ipv6RuleFactory;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.labels.PStaticLabel;
import com.nokia.widgets.layout.PButtonRowLayout;
import com.nokia.widgets.progress.ProgressController;
import com.nokia.widgets.progress.ProgressFactory;
import com.nokia.widgets.progress.models.ProgressBarModel;
import com.nokia.widgets.spinner.PSpinner;
import com.nokia.widgets.spinner.SpinnerIntegerModel;
import com.nokia.widgets.text.PTextField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * Implements FocusListener because every text field built in initUiComponents registers this
 * panel, so losing focus on any of them runs the balloon-showing validation in focusLost.
 */
public class CmpServerView extends JPanelViewBase implements FocusListener {

/**
 * PSettings key for the last file chosen for the reference number; selectFile also compares keys
 * against PRE_SHARED_KEY_PATH to pick the dialog title, so any key other than that one gets the
 * reference number title.
 */
private static final String REF_NUM_PATH = "CMP_server_refNum_path";
/**
 * PSettings key for the last file chosen for the pre-shared key.
 */
private static final String PRE_SHARED_KEY_PATH = "CMP_server_preSharedKey_path";
private CertificateController myController;
private PIpAddressField myCmpAddressField;
private ModifiedTextField myCmpPortField;
private PTextField myRefNumField;
private PTextField mySubjectNameField;
private PTextField myPreSharedKeyField;
private PSpinner myCaRenewalTimeSpinner;
private PSpinner myNeRenewalTimeSpinner;
private PIpAddressField myCrAddressField;
private ModifiedTextField myCrPortField;
private PSpinner myCrlUpdatePeriodSpinner;
private PLabel myCmpAddressPenIconLabel;
private PLabel myCmpPortPenIconLabel;
private PLabel myRefNumPenIconLabel;
private PLabel myCaSubjectNamePenIconLabel;
private PLabel myCrlUpdatePeriodPenIconLabel;
private PLabel myPreSharedKeyPenIconLabel;
private PLabel myCaRenewalPenIconLabel;
private PLabel myNeRenewalPenIconLabel;
private PLabel myCrAddressPenIconLabel;
private PLabel myCrPortPenIconLabel;
private JButton myRefNumButton;
private JButton myPreSharedKeyButton;
private JButton mySendButton;
private JButton myRegenerateButton;
private JButton myUpdateCrlButton;
private ProgressController myProgressController;
private ResourceBundle myResourceBundle;
private CmpServerValidator myValidator;
private Balloon myCannotSendBalloon;
private PTextField myBalloonAttachedComponent;
/**
 * True from the moment Send, Regenerate or Update CRL is pressed until a callback runs
 * resetProgress or ongoingOperationFailed; while true, updateButtonStates disables every button
 * and setTextFieldsEnabled disables every input.
 */
private boolean myIsOperationOngoing;
/**
 * Result of the last whole-form validation; Send stays disabled while it is false.
 */
private boolean myIsValidConfiguration = true;
/**
 * Validity of the field last edited through a FieldListener; also required for Send to be enabled.
 */
private boolean myIsCurrentFieldValid = true;
/**
 * Set while updateCmpConfiguration writes server values into the widgets, so listeners record
 * those values as the baseline instead of showing pen icons; resetProgress clears it.
 */
private boolean myUpdatingFromElement;
private Icon myPenIcon;
private Icon myHiddenPenIcon;
private PSettings mySettings;
private PStaticLabel myCrlIssuerField;
private PStaticLabel myCrlUpdatedField;
private PStaticLabel myCrlNextUpdateField;
private PStaticLabel myCrlRevokedField;
/**
 * Only fields put into this map take part in whole-form validation, because both
 * checkConfigurationValidity variants iterate its key set; the spinners are not in it and are
 * checked only through their own validation listeners.
 */
private Map<PTextField, CmpServerValidator.VALIDATOR_TYPE> myFieldToValidator;
/**
 * Snapshot of the values last received from the server or sent to it; hasUiChanges compares the
 * widgets against it.
 */
private CmpConfigurationModel myConfigurationModel;
/**
 * Becomes false on a NOT_AVAILABLE status; updateButtonStates then disables Send, Regenerate and
 * Update CRL regardless of any other state.
 */
private boolean myMediatorAvailable = true;
/**
 * Used in the NE renewal row label and inside the tooltip shown while the mediator is unavailable.
 */
private String myNeName;


/**
 * Constructor
 * @param controller that controls the corresponding controller
 */
public CmpServerView(CertificateController controller) {
    // The base view is registered with the controller; the typed field below avoids casting on
    // each call.
    super(controller);
    myController = controller;
    
    myResourceBundle = I18n.getI18n().getBundle(getClass());
    // Must be set before buildUi runs, because initUiComponents asks this validator for a listener
    // for every field it creates.
    myValidator = (CmpServerValidator)myController.getProperty(CertificateUIFactory.PROPERTY.CMP_VALIDATOR);
    myFieldToValidator = new HashMap<PTextField, CmpServerValidator.VALIDATOR_TYPE>();
    mySettings = PSettings.getInstance(); 
    
    // Falls back to a localized generic name when the controller supplies no NE name.
    myNeName = myController.getProperty(CertificateUIFactory.PROPERTY.NE_NAME) != null ?
    		(String)myController.getProperty(CertificateUIFactory.PROPERTY.NE_NAME) :
    		myResourceBundle.getString("CertificateManagement.NeName_Text");
    
    setLayout(new BorderLayout());
    // buildUi creates every field, so it has to run before the snapshot below reads their texts.
    add(buildUi(), BorderLayout.NORTH);
    
    // Runs after buildUi so the whole component tree exists when the localizer walks it.
    Localizer localizer = LocalizerRegistry.lookup("swing");
    localizer.setResourceBundle(myResourceBundle);
    localizer.localizeObjectHierarchy(new SwingHierarchyIterator(this));
    // The baseline matches the freshly built widgets: empty texts, 365 for both renewal spinners
    // and 1 for the CRL period spinner, which are the initial values of those spinner models. So
    // hasUiChanges reports nothing until the user or a configuration event changes a value.
    myConfigurationModel = new CmpConfigurationModel(myCmpAddressField.getText(), 
                                                     myCrAddressField.getText(), 
                                                     myCmpPortField.getText(),
                                                     myCrPortField.getText(),
                                                     myPreSharedKeyField.getText(),
                                                     myRefNumField.getText(), 
                                                     365, 
                                                     365,
                                                     mySubjectNameField.getText(),
                                                     1);
}


/**
 * Method that updates the View with the given information within the parameter
 * @param event that holds all necessary information
 */
public void updateCmpConfiguration(ReturnCmpConfigurationEvent event) {
    
    // Unsent user edits win over incoming server data: the event is dropped so it cannot overwrite
    // them, and only a running operation is closed with the "send" progress text.
    if (myConfigurationModel.hasUiChanges()) {
        if (myIsOperationOngoing) {
            myProgressController.getModel().setProperty("progresstext", myResourceBundle.getString("CmpPanel.Progress_Send"));
            resetProgress();
        }
        return;
    }
    
    // Raised before any setText so each FieldListener records the new text as its initial value
    // and the spinner listeners do not show pen icons for these server-driven changes.
    myUpdatingFromElement = true;
    myCmpAddressField.setText(event.getCmpAddress() != null ? event.getCmpAddress() : "");
    // The port field is usable only when an address came back; a null or empty address leaves it
    // disabled.
    myCmpPortField.setEnabled(event.getCmpAddress() == null || event.getCmpAddress().isEmpty() ? false : true);
    myCmpPortField.setText(event.getCmpPort());
    myCrAddressField.setText(event.getCrAddress() != null ? event.getCrAddress() : "");
    myCrPortField.setText(event.getCrPort());
    myCaRenewalTimeSpinner.setValue(event.getCaRenewalTime());
    myNeRenewalTimeSpinner.setValue(event.getNeRenewalTime());
    mySubjectNameField.setText(event.getCaSubjectName());
    myCrlUpdatePeriodSpinner.setValue(event.getCrlUpdatePeriod());
    myCmpAddressField.setEnabled(true);
    myCrAddressField.setEnabled(true);
    myPreSharedKeyField.setEnabled(true);
    myRefNumField.setEnabled(true);
    mySubjectNameField.setEnabled(true);
    myCaRenewalTimeSpinner.setEnabled(true);
    myNeRenewalTimeSpinner.setEnabled(true);
    myCrlUpdatePeriodSpinner.setEnabled(true);
       
    // The snapshot is taken from the widgets after setText rather than from the event, so later
    // comparisons use exactly what the fields hold; a null address in the event is stored as "".
    myConfigurationModel.setCmpIpAddress(myCmpAddressField.getText());
    myConfigurationModel.setCmpPort(myCmpPortField.getText());
    myConfigurationModel.setCrIpAddress(myCrAddressField.getText());
    myConfigurationModel.setCrPort(myCrPortField.getText());
    myConfigurationModel.setCaRenewalTime(event.getCaRenewalTime());
    myConfigurationModel.setNeRenewalTime(event.getNeRenewalTime());
    myConfigurationModel.setCaSubjectName(mySubjectNameField.getText());
    myConfigurationModel.setCrlUpdatePeriod(event.getCrlUpdatePeriod());
    // CR port enablement follows the same rule as the CMP port: disabled when the event has no CR
    // address.
    myCrPortField.setEnabled(event.getCrAddress() == null || event.getCrAddress().isEmpty() ? false : true);
     
    // Only a running operation gets the "send" progress text; updateButtonStates later compares
    // against this text to choose the default button.
    if (myIsOperationOngoing) {
        myProgressController.getModel().setProperty("progresstext", myResourceBundle.getString("CmpPanel.Progress_Send"));
    }
    
    // Always run, even with no operation ongoing, because it also clears myUpdatingFromElement and
    // refreshes buttons, configured status and the refresh timer.
    resetProgress();
}


/**
 * Method is called if the status regarding the interface to 
 * the mediator has changed.
 * 
 * @param event StatusEvent that holds the current status
 */
public void statusUpdated(StatusEvent event) {
	// Only NOT_AVAILABLE marks the mediator as missing; every other status value counts as
	// available.
	switch (event.getStatus()) {
	case NOT_AVAILABLE:
		myMediatorAvailable = false;
		break;
	default:
		myMediatorAvailable = true;
		break;
	}
	updateButtonStates();
}


/**
 *  Sets the visibility of this panel to the given boolean value
 *  and assigns the default button if necessary.
 *  
 * @param visible is true if this component should be shown,
 * 			false if it should be hidden
 */
@Override
public void setVisible(boolean visible) {
    // When shown, the default button is chosen in order: Send if enabled, else Regenerate if
    // enabled, else the controller's default. Nothing is set while the panel is not yet inside a
    // root pane.
    super.setVisible(visible);
    
    JRootPane root = getRootPane();
    if (visible && (root != null)) {
        if (mySendButton.isEnabled()) {
            root.setDefaultButton(mySendButton);
        } else if (myRegenerateButton.isEnabled()) {
            root.setDefaultButton(myRegenerateButton);
        } else {
            root.setDefaultButton(myController.retrieveDefaultButton());
        }
    }
}


/**
 * Method updates the view when the crl information are changed
 * 
 * @param event holds the new crl information
 */
public void updateCrlInformation(ReturnCrlStatusEvent event) {
    
    // Returns early when there are unsent edits or CRL support is off (a missing property counts
    // as off). When CRL support is off, buildCrlPanel never ran and the CRL labels do not exist,
    // so this early return keeps them untouched.
    if (myConfigurationModel.hasUiChanges() || 
            myController.getProperty(CertificateUIFactory.PROPERTY.CRL_SUPPORT) == null || 
            (Boolean)myController.getProperty(CertificateUIFactory.PROPERTY.CRL_SUPPORT) == false) {
        if (myIsOperationOngoing) {
            resetProgress();
        }
        setTextFieldsEnabled(!myIsOperationOngoing);
        return;
    }
    
    // The time zone comes from the last update, else from the next update; with both null the
    // formatter keeps its default zone.
    DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    
    if (event.getLastUpdate() != null) {        
        dateFormat.setTimeZone(event.getLastUpdate().getTimeZone());

    } else if (event.getNextUpdate() != null) {
        dateFormat.setTimeZone(event.getNextUpdate().getTimeZone());

    }
    
    
    myCrlIssuerField.setText(event.getCrlIssuer());
    // A missing date is shown as a single space; otherwise the formatted time is followed by
    // PAlarmUtils' text for the chosen zone.
    myCrlUpdatedField.setText(event.getLastUpdate() == null ? " " : dateFormat.format(event.getLastUpdate().getTime()) + PAlarmUtils.getTimezoneText(dateFormat.getTimeZone()));
    myCrlNextUpdateField.setText(event.getNextUpdate() == null ? " " : dateFormat.format(event.getNextUpdate().getTime()) + PAlarmUtils.getTimezoneText(dateFormat.getTimeZone()));
    // String concatenation turns the revoked count into label text.
    myCrlRevokedField.setText( "" + event.getRevokedCount());
    
    if (myIsOperationOngoing) {
        myProgressController.getModel().setProperty("progresstext", myResourceBundle.getString("CmpPanel.Progress_Regenerated"));
    }
    
    resetProgress();
    
    // Regenerate becomes the default only when Send is not available; an enabled Send keeps
    // priority.
    if (myRegenerateButton.isEnabled() && !mySendButton.isEnabled()) {
        getRootPane().setDefaultButton(myRegenerateButton);
    }
    
    setTextFieldsEnabled(!myIsOperationOngoing);
    
}


/**
 * Method that is called when the regenerate process is completed
 * @param event the completion event
 */
public void cmpRegenerateCompleted(CmpRegenerateCompletedEvent event) {
    
    // Sets the "regenerated" text unconditionally, unlike the other callbacks, which set it only
    // during an operation.
    myProgressController.getModel().
            setProperty("progresstext", myResourceBundle.getString("CmpPanel.Progress_Regenerated"));
    resetProgress();
    // resetProgress has just cleared myIsOperationOngoing, so this re-enables the inputs.
    setTextFieldsEnabled(!myIsOperationOngoing);
    getRootPane().setDefaultButton(myController.retrieveDefaultButton());
}


/**
 * Method is called when the controller indicates that an operation has failed
 */
public void ongoingOperationFailed() {
    
    // A failure report with no operation running is ignored, so repeated reports do not touch the
    // progress bar.
    if (!myIsOperationOngoing)
        return;
    
    myProgressController.getModel().
            setProperty("progresstext", myResourceBundle.getString("CmpPanel.Progress_SendingFailed"));
    // The progress bar is stopped directly instead of through resetProgress so the "failed" text
    // stays visible; the flag is cleared afterwards so that updateButtonStates re-enables the
    // buttons.
    myProgressController.stop();
    myProgressController.getModel().setActionButtonEnabled(false);
    
    myIsOperationOngoing = false;
    
    updateButtonStates();
    updateRefreshTimer();
    checkIfConfigured();
    setTextFieldsEnabled(!myIsOperationOngoing);
}


/**
 * If the user switches to another tab, any balloons present will be hidden
 * 
 * @param e ChangeEvent
 */
protected void tabbedPaneChanged(ChangeEvent e) {
    // Hides rather than disposes, so myCannotSendBalloon still refers to the balloon and the next
    // validation disposes it before showing a new one.
    if (myCannotSendBalloon != null) {
        myCannotSendBalloon.hide();
    }
}

/**
 * @see com.nokia.em.poseidon.frameworks.mvc.View#add(View, Object)
 */
public void add(View view, Object constraint) {
    //nothing to do
}


/**
 * Lays out the form on a GridBagLayout with one row counter, so rows skipped for unsupported
 * features leave no gaps. initUiComponents runs first because every field added here is created
 * there.
 */
private JPanel buildUi() {

    initUiComponents();
    
    // Feature flags come from controller properties; a missing boolean property reads as false.
    boolean crlSupport = myController.getProperty(CertificateUIFactory.PROPERTY.CRL_SUPPORT) == null ? false
            : (Boolean)myController.getProperty(CertificateUIFactory.PROPERTY.CRL_SUPPORT);
    boolean renewalSupport = myController.getProperty(CertificateUIFactory.PROPERTY.CERTIFICATE_RENEWAL_TIME_SUPPORT) == null ? false
            : (Boolean)myController.getProperty(CertificateUIFactory.PROPERTY.CERTIFICATE_RENEWAL_TIME_SUPPORT);
    boolean subjectNameSupport = myController.getProperty(CertificateUIFactory.PROPERTY.CA_SUBJECT_NAME_SUPPORTED) == null ? false
            : (Boolean)myController.getProperty(CertificateUIFactory.PROPERTY.CA_SUBJECT_NAME_SUPPORTED);
    // When present, this array holds the CRL update period range as [min, max]. Whether it is null
    // or not decides where the Regenerate button goes and whether the renewal panel shows a CRL
    // period row.
    int[] crlUpdatePeriodSupport = myController.getProperty(CertificateUIFactory.PROPERTY.CRL_UPDATE_PERIOD_SUPPORTED) == null ? null
            : (int[])myController.getProperty(CertificateUIFactory.PROPERTY.CRL_UPDATE_PERIOD_SUPPORTED);
    
    // Defaults to ports 1 to 65535 when the controller gives no range; this range is only
    // displayed in labels and the port validators are not configured from it.
    int[] cmpPortRange = myController.getProperty(CertificateUIFactory.PROPERTY.CMP_SERVER_PORT_RANGE) == null ? new int[]{1,65535}
            : (int[])myController.getProperty(CertificateUIFactory.PROPERTY.CMP_SERVER_PORT_RANGE);
    
    JPanel basePanel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    // Incremented on each use, so every row takes the next free gridy whatever optional rows came
    // before.
    int row = 0;
    
    constraints.gridx = 0;
    constraints.gridy = row++;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.weightx = 1.0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(12, 12, 0, 12);
    PLabel cmpTitleTextLabel = PLabel.createTitle(myResourceBundle.getString("CmpPanel.CmpTabTitle_Text"));
    basePanel.add(cmpTitleTextLabel, constraints);
    
    // Created in advance but added only in the branch without renewal support.
    PLabel crTitleTextLabel = PLabel.createTitle(myResourceBundle.getString("CmpPanel.crTitle_Text"));
    
    PButtonRowLayout layout = new PButtonRowLayout();
    layout.setHMargin(6);
    JPanel buttonPanel = new JPanel(layout);
    
    PLabel cmpAddress = PLabel.createSystemText(myResourceBundle.getString("CmpPanel.Address_Text"));
    cmpAddress.setLabelFor(myCmpAddressField);
    cmpAddress.setDisplayedMnemonic(myResourceBundle.getMnemonic("CmpPanel.CmpAddress_Mnemonic"));
    
    PLabel refNum = PLabel.createSystemText(myResourceBundle.getString("CmpPanel.RefNum_Text"));
    refNum.setLabelFor(myRefNumField);
    refNum.setDisplayedMnemonic(myResourceBundle.getMnemonic("CmpPanel.RefNum_Mnemonic"));
    
    PLabel psk = PLabel.createSystemText(myResourceBundle.getString("CmpPanel.Psk_Text"));
    psk.setLabelFor(myPreSharedKeyField);
    psk.setDisplayedMnemonic(myResourceBundle.getMnemonic("CmpPanel.Psk_Mnemonic"));
    
    PLabel crAddress = PLabel.createSystemText(myResourceBundle.getString("CmpPanel.Address_Text"));
    crAddress.setLabelFor(myCrAddressField);
    crAddress.setDisplayedMnemonic(myResourceBundle.getMnemonic("CmpPanel.CrAddress_Mnemonic"));
    
    // A progress model supplied by the controller is reused; otherwise a new indeterminate one is
    // made with its action button disabled.
    ProgressBarModel progressModel = (ProgressBarModel)myController.getProperty(CertificateUIFactory.PROPERTY.CMP_PROGRESS_MODEL);
    if (progressModel == null) {
        myProgressController = ProgressFactory.createProgressBarControl();
        myProgressController.getModel().setProperty("indeterminated", true);
        myProgressController.getModel().setActionButtonEnabled(false);
        progressModel = myProgressController.getModel();
    } else {
        myProgressController = ProgressFactory.createProgressBarControl(progressModel);
    }
    // Puts the model into the same idle state that updateButtonStates restores when Send becomes
    // available, with no elapsed time and a blank text.
    progressModel.setProgressState(2); 
    progressModel.setProperty("elapsedtime", 0);
    progressModel.setProgressText(" ");
    
    // The CMP row uses columns 0 to 6: label, pen icon, address, port label, pen icon, port and
    // range label. The CR row below repeats this pattern.
    constraints.gridwidth = 1;
    constraints.weightx = 0.0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridy = row++;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(12, 12, 0, 0);
    basePanel.add(cmpAddress, constraints);
    
    constraints.gridx = 1;
    constraints.insets = new Insets(12, 1, 0, 2);
    basePanel.add(myCmpAddressPenIconLabel, constraints);
    
    constraints.gridx = 2;
    constraints.insets = new Insets(12, 0, 0, 0);
    basePanel.add(myCmpAddressField, constraints);
    
    constraints.gridx = 3;
    constraints.insets = new Insets(12, 12, 0, 0);
    // The port label comes from the ModifiedTextField, so it is greyed together with the port
    // field.
    basePanel.add(myCmpPortField.getLabelFor(), constraints);
    
    constraints.gridx = 4;
    constraints.insets = new Insets(12, 1, 0, 2);
    basePanel.add(myCmpPortPenIconLabel, constraints);
    
    constraints.gridx = 5;
    constraints.insets = new Insets(12, 0, 0, 0);
    basePanel.add(myCmpPortField, constraints);
    
    constraints.gridx = 6;
    constraints.insets = new Insets(12, 6, 0, 0);
    // With the default range this shows "[1...65535]".
    basePanel.add(PLabel.createRangeLabel("[" + cmpPortRange[0] + "..." + cmpPortRange[1] + "]"), constraints);
       
    // break for Subject Name
    if (subjectNameSupport) {
        // The subject name field spans columns 2 to 6 (gridwidth 5) so it lines up with the
        // reference number and pre-shared key fields below.
        constraints.gridy = row++;
        constraints.gridx = 0;
        constraints.insets = new Insets(6, 12, 0, 0);
        
        PLabel subjectName = PLabel.createSystemText(myResourceBundle.getString("CmpPanel.subjectName_Text"));
        subjectName.setLabelFor(mySubjectNameField);
        subjectName.setDisplayedMnemonic(myResourceBundle.getMnemonic("CmpPanel.subjectName_Mnemonic"));
        basePanel.add(subjectName, constraints);
        
        constraints.gridx = 1;
        constraints.insets = new Insets(6, 1, 0, 2);
        basePanel.add(myCaSubjectNamePenIconLabel, constraints);
        
        constraints.gridx = 2;
        constraints.gridwidth = 5;
        constraints.insets = new Insets(6, 0, 0, 0);
        basePanel.add(mySubjectNameField, constraints);   
    }
    
    // break for Ref No.
    
    constraints.gridy = row++;
    // gridwidth is reset to 1 because the subject name row may have left it at 5.
    constraints.gridx = 0;
    constraints.gridwidth = 1;
    constraints.insets = new Insets(6, 12, 0, 0);
    basePanel.add(refNum, constraints);
    
    constraints.gridx = 1;
    constraints.insets = new Insets(6, 1, 0, 2);
    basePanel.add(myRefNumPenIconLabel, constraints);
    
    constraints.gridx = 2;
    constraints.gridwidth = 5;
    constraints.insets = new Insets(6, 0, 0, 0);
    basePanel.add(myRefNumField, constraints);
    
    // The browse button sits in column 7, to the right of the wide field.
    constraints.gridx = 7;
    constraints.gridwidth = 1;
    constraints.insets = new Insets(6, 12, 0, 12);
    basePanel.add(myRefNumButton, constraints);
    
    // break for Psk
    
    constraints.gridy = row++;
    // gridwidth is still 1 from the browse button above, which is needed for the label column.
    constraints.gridx = 0;
    constraints.insets = new Insets(6, 12, 0, 0);
    basePanel.add(psk, constraints);
    
    constraints.gridx = 1;
    constraints.insets = new Insets(6, 1, 0, 2);
    basePanel.add(myPreSharedKeyPenIconLabel, constraints);
    
    constraints.gridx = 2;
    constraints.gridwidth = 5;
    constraints.insets = new Insets(6, 0, 0, 0);
    basePanel.add(myPreSharedKeyField, constraints);
    
    constraints.gridx = 7;
    constraints.gridwidth = 1;
    constraints.insets = new Insets(6, 12, 0, 12);
    basePanel.add(myPreSharedKeyButton, constraints);
    
    // break for renewal time
    if (renewalSupport) {
        // With renewal support the CR title, address and port rows are not added at all; the
        // renewal panel spans the full width instead. The CR fields still exist, which
        // isIpAddressConfigured allows for by checking isShowing.
        constraints.insets = new Insets(6, 0, 0, 12);
        constraints.gridy = row++;
        constraints.gridx = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        basePanel.add(buildRenewalPanel(crlUpdatePeriodSupport), constraints);
        
    } else {
        //break for CR title
        
        constraints.gridy = row++;
        // The CR section is laid out only when renewal support is off.
        constraints.gridx = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.insets = new Insets(18, 12, 0, 0);
        basePanel.add(crTitleTextLabel, constraints);
        
        //break for CR address
        
        constraints.gridy = row++;
        constraints.insets = new Insets(12, 12, 0, 0);
        constraints.gridwidth = 1;
        basePanel.add(crAddress, constraints);
        
        constraints.gridx = 1;
        constraints.insets = new Insets(12, 1, 0, 2);
        basePanel.add(myCrAddressPenIconLabel, constraints);
        
        constraints.gridx = 2;
        constraints.insets = new Insets(12, 0, 0, 0);
        basePanel.add(myCrAddressField, constraints);
        
        constraints.gridx = 3;
        constraints.insets = new Insets(12, 12, 0, 0);
        basePanel.add(myCrPortField.getLabelFor(), constraints);
        
        constraints.gridx = 4;
        constraints.insets = new Insets(12, 1, 0, 2);
        basePanel.add(myCrPortPenIconLabel, constraints);
        
        constraints.gridx = 5;
        constraints.insets = new Insets(12, 0, 0, 0);
        basePanel.add(myCrPortField, constraints);
        
        constraints.gridx = 6;
        constraints.insets = new Insets(12, 6, 0, 0);
        // The CR port shows the same range as the CMP port.
        basePanel.add(PLabel.createRangeLabel("[" + cmpPortRange[0] + "..." + cmpPortRange[1] + "]"), constraints);
    }
    
    //break for button row
    
    constraints.gridy = row++;
    // Send always goes into the button row.
    constraints.gridx = 0;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.insets = new Insets(12, 6, 0, 0);
    buttonPanel.add(mySendButton);
    
    //with CRL update period support, the regenerate button will be hosted in the crl panel
    if (crlUpdatePeriodSupport == null) {
        // Without CRL update period support, Regenerate is placed next to Send; with that support,
        // buildCrlPanel places it instead.
        buttonPanel.add(myRegenerateButton);
    }
    
    basePanel.add(buttonPanel, constraints);
    
    // Visible, if CRL support for CMPv2 is available.
    constraints.gridy = row++;
    constraints.gridx = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = 6;
    // weighty and the SOUTHWEST anchor are not reset, so they also apply to the progress row added
    // below.
    constraints.weighty = 1.0;
    constraints.anchor = GridBagConstraints.SOUTHWEST;
    constraints.insets = new Insets(12, 12, 0, 6);
    
    if (crlSupport == true) {
        // The CRL status labels are created inside buildCrlPanel, so they exist only when CRL
        // support is on.
        basePanel.add(buildCrlPanel(crlUpdatePeriodSupport), constraints);
    }
    
    constraints.gridy = row++;
    constraints.insets = new Insets(0, 12, 12, 6);
    // The progress view is always the last row, with a bottom inset that closes the form.
    basePanel.add(myProgressController.getView(), constraints);
    
    return basePanel;
}


/**
 * Builds the renewal section: a title, CA and NE rows of label, pen icon, spinner, days text and
 * range label, plus a CRL period row when a period range is supplied.
 */
private JPanel buildRenewalPanel(int[] crlUpdatePeriodSupport) {
    
    JPanel renewalPanel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    int row = 0;
    
    
    PLabel renewalTitleTextLabel = PLabel.createTitle(myResourceBundle.getString("CmpPanel.renewalTitle_Text"));
    
    PLabel caRenewal = PLabel.createSystemText(myResourceBundle.getString("CmpPanel.CaRenewalTime_Text"));
    // The NE row label is the NE name followed by the localized renewal text.
    PLabel neRenewal = PLabel.createSystemText(myNeName + " " + 
   		 myResourceBundle.getString("CmpPanel.NeRenewalTime_Text"));
    // Defaults to 1 to 4999 days, the same bounds the spinner models in initUiComponents use; this
    // value is only displayed.
    int[] certRenewalDayRange = myController.getProperty(CertificateUIFactory.PROPERTY.CERTIFICATE_RENEWAL_TIME_RANGE) == null ? new int[]{1,4999}
            : (int[])myController.getProperty(CertificateUIFactory.PROPERTY.CERTIFICATE_RENEWAL_TIME_RANGE);
    
    constraints.gridy = row++;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.insets = new Insets(18, 12, 0, 0);
    renewalPanel.add(renewalTitleTextLabel, constraints);
    
    //from here on the elements are located next to each other
    
    constraints.gridy = row++;
    constraints.gridwidth = 1;
    constraints.insets = new Insets(6, 12, 0, 0);
    renewalPanel.add(caRenewal, constraints);
    
    constraints.gridx = 1;
    constraints.insets = new Insets(6, 1, 0, 2);
    renewalPanel.add(myCaRenewalPenIconLabel, constraints);
    
    constraints.gridx = 2;
    renewalPanel.add(myCaRenewalTimeSpinner, constraints);
    
    constraints.gridx = 3;
    constraints.gridwidth = 2;
    // The "days" text spans columns 3 and 4, so the range label starts in column 5.
    renewalPanel.add(PLabel.createValueText(myResourceBundle.getString("CmpPanel.RenewalDays_Text")), constraints);
    
    constraints.gridx = 5;
    constraints.gridwidth = 1;
    renewalPanel.add(PLabel.createRangeLabel("[" + certRenewalDayRange[0] + "..." + certRenewalDayRange[1] + "]"), constraints);
    
    constraints.gridy = row++;
    constraints.gridwidth = 1;
    constraints.gridx = 0;
    constraints.insets = new Insets(6, 12, 0, 0);
    renewalPanel.add(neRenewal, constraints);
    
    constraints.gridx = 1;
    constraints.insets = new Insets(6, 1, 0, 2);
    renewalPanel.add(myNeRenewalPenIconLabel, constraints);
    
    constraints.gridx = 2;
    renewalPanel.add(myNeRenewalTimeSpinner, constraints);
    
    constraints.gridx = 3;
    constraints.gridwidth = 2;
    renewalPanel.add(PLabel.createValueText(myResourceBundle.getString("CmpPanel.RenewalDays_Text")), constraints);
    
    constraints.gridx = 5;
    constraints.gridwidth = 1;
    renewalPanel.add(PLabel.createRangeLabel("[" + certRenewalDayRange[0] + "..." + certRenewalDayRange[1] + "]"), constraints);
    
    // Added only when the controller supplies a CRL update period range, and that range is shown
    // as [min...max].
    if (crlUpdatePeriodSupport != null)  {
        
        PLabel crlUpdatePeriod = PLabel.createSystemText(myResourceBundle.getString("CmpPanel.CrlUpdatePeriod_Text"));
        PLabel valueLabel = PLabel.createValueText(myResourceBundle.getString("CmpPanel.CrlUpdatePeriod_hours_Text"));
        PLabel unitLabel = PLabel.createRangeLabel("[" + crlUpdatePeriodSupport[0] + "..." + crlUpdatePeriodSupport[1] + "]");
        
        constraints.gridy = row++;
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.insets = new Insets(6, 12, 0, 0);
        renewalPanel.add(crlUpdatePeriod, constraints);
        
        constraints.gridx = 1;
        constraints.insets = new Insets(6, 1, 0, 2);
        renewalPanel.add(myCrlUpdatePeriodPenIconLabel, constraints);
        
        constraints.gridx = 2;
        renewalPanel.add(myCrlUpdatePeriodSpinner, constraints);
        
        constraints.gridx = 3;
        renewalPanel.add(valueLabel, constraints);
        
        constraints.gridx = 4;
        renewalPanel.add(unitLabel, constraints);
    }
    
    return renewalPanel;
}


/**
 * Builds the CRL status block: title, four static value labels, the update button and, with period
 * support, the Regenerate button. The value labels are assigned to fields here, and
 * updateCrlInformation writes them.
 */
private JPanel buildCrlPanel(int[] crlUpdatePeriodSupport) {
    
    JPanel crlPanel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;

    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.weightx = 1.0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 0, 7, 0);
    
    PLabel crlTitleTextLabel = PLabel.createTitle(myResourceBundle.getString("CrlPanel.CrlTabTitle_Text"));
    
    PLabel issuer = PLabel.createSystemText(myResourceBundle.getString("CrlPanel.issuer_Text"));
    
    PLabel updated = PLabel.createSystemText(myResourceBundle.getString("CrlPanel.updated_Text"));
    
    PLabel nextUpdate = PLabel.createSystemText(myResourceBundle.getString("CrlPanel.nextUpdate_Text"));
    
    PLabel revocated = PLabel.createSystemText(myResourceBundle.getString("CrlPanel.revoked_Text"));
    
    // Plain static labels, because these values come only from the server and are never edited.
    myCrlIssuerField = new PStaticLabel();
    
    myCrlUpdatedField = new PStaticLabel();
    
    myCrlNextUpdateField = new PStaticLabel();
    
    myCrlRevokedField = new PStaticLabel();
    
    crlPanel.add(crlTitleTextLabel, constraints);
    
    // GridBagLayout ignores empty rows, so gridy values 10, 20, 30, 40 and 50 only set the row
    // order and leave room to insert rows.
    constraints.gridy = 10;
    constraints.gridwidth = 1;
    constraints.insets = new Insets(0, 0, 0, 6);
    constraints.weightx = 0;
    constraints.fill = GridBagConstraints.NONE;
    crlPanel.add(issuer, constraints);

    constraints.gridx = 2;
    crlPanel.add(myCrlIssuerField, constraints);

    constraints.gridy = 20;
    constraints.gridx = 0;
    crlPanel.add(updated, constraints);

    constraints.gridx = 2;
    crlPanel.add(myCrlUpdatedField, constraints);

    constraints.gridy = 30;
    constraints.gridx = 0;
    crlPanel.add(nextUpdate, constraints);

    constraints.gridx = 2;
    crlPanel.add(myCrlNextUpdateField, constraints);

    constraints.gridy = 40;
    constraints.gridx = 0;
    crlPanel.add(revocated, constraints);

    constraints.gridx = 2;
    // The larger bottom inset separates the revoked count from the button row below.
    constraints.insets = new Insets(0, 0, 17, 0);
    crlPanel.add(myCrlRevokedField, constraints);
    
    constraints.gridy = 50;
    constraints.gridx = 0;
    crlPanel.add(myUpdateCrlButton, constraints);
    
    //in case of CRL update period support, the button is located here in the crl panel, otherwise in the cmp panel.
    if (crlUpdatePeriodSupport != null) {
        constraints.gridx = 1;
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so Regenerate takes the rest of
        // the row.
        constraints.gridwidth = 0;
        crlPanel.add(myRegenerateButton, constraints);
    }
    
    return crlPanel;
}


/**
 * Creates every input disabled; updateCmpConfiguration or setTextFieldsEnabled enables them later.
 * Each text field gets a validator, validation on focus loss, a FieldListener tied to its pen
 * label, this panel as focus listener and an entry in myFieldToValidator.
 */
private void initUiComponents() {
    
    boolean crlSupport = myController.getProperty(CertificateUIFactory.PROPERTY.CRL_SUPPORT) == null ? false
            : (Boolean)myController.getProperty(CertificateUIFactory.PROPERTY.CRL_SUPPORT);
    int[] crlPeriodRange = myController.getProperty(CertificateUIFactory.PROPERTY.CRL_UPDATE_PERIOD_SUPPORTED) == null ? null
            : (int[])myController.getProperty(CertificateUIFactory.PROPERTY.CRL_UPDATE_PERIOD_SUPPORTED);
    // Each pen label swaps between these two icons, the placeholder when a field matches its
    // baseline and the pen when it differs.
    myHiddenPenIcon = myResourceBundle.getImageIcon("EditedPlaceholder_Icon");
    myPenIcon = myResourceBundle.getImageIcon("ModifiedPen_Icon");
    
    // The pen labels are built first because each FieldListener and spinner listener below needs
    // its label.
    myCmpAddressPenIconLabel = new PLabel(myHiddenPenIcon);
    myCmpPortPenIconLabel = new PLabel(myHiddenPenIcon);
    myRefNumPenIconLabel = new PLabel(myHiddenPenIcon);
    myCaSubjectNamePenIconLabel = new PLabel(myHiddenPenIcon);
    myPreSharedKeyPenIconLabel = new PLabel(myHiddenPenIcon);
    myCrAddressPenIconLabel = new PLabel(myHiddenPenIcon);
    myCrPortPenIconLabel = new PLabel(myHiddenPenIcon);
    myCaRenewalPenIconLabel = new PLabel(myHiddenPenIcon);
    myNeRenewalPenIconLabel = new PLabel(myHiddenPenIcon);
    myCrlUpdatePeriodPenIconLabel = new PLabel(myHiddenPenIcon);
    
    myCmpAddressField = new PIpAddressField(); 
    myCmpAddressField.setEnabled(false);
    myCmpAddressField.setColumns(13);
    myCmpAddressField.addValidationListener(myValidator.getValidator(CmpServerValidator.VALIDATOR_TYPE.CMP_IP));
    myCmpAddressField.setValidateOnFocusLost(true);
    myCmpAddressField.getDocument().addDocumentListener(new FieldListener(myCmpAddressField, myCmpAddressPenIconLabel));
    myCmpAddressField.addFocusListener(this);
    myFieldToValidator.put(myCmpAddressField, CmpServerValidator.VALIDATOR_TYPE.CMP_IP);
    
    PLabel cmpPort = PLabel.createSystemText(myResourceBundle.getString("CmpPanel.Port_Text"));
    // The port label is passed into the field, so enabling or disabling the port also enables or
    // disables its label.
    myCmpPortField = new ModifiedTextField(cmpPort);
    cmpPort.setLabelFor(myCmpPortField);
    cmpPort.setDisplayedMnemonic(myResourceBundle.getMnemonic("CmpPanel.CmpPort_Mnemonic"));
    myCmpPortField.setColumns(5);
    myCmpPortField.setEnabled(false);
    myCmpPortField.addValidationListener(myValidator.getValidator(CmpServerValidator.VALIDATOR_TYPE.CMP_PORT));
    myCmpPortField.setValidateOnFocusLost(true);
    myCmpPortField.getDocument().addDocumentListener(new FieldListener(myCmpPortField, myCmpPortPenIconLabel));
    myCmpPortField.addFocusListener(this);
    myFieldToValidator.put(myCmpPortField, CmpServerValidator.VALIDATOR_TYPE.CMP_PORT);
    
    myRefNumField = new PTextField();
    myRefNumField.setColumns(25); //CHECKSTYLE IGNORE MagicNumber
    myRefNumField.setEnabled(false);
    myRefNumField.setValidateOnFocusLost(true);
    myRefNumField.getDocument().addDocumentListener(new FieldListener(myRefNumField, myRefNumPenIconLabel));
    myRefNumField.addValidationListener(myValidator.getValidator(CmpServerValidator.VALIDATOR_TYPE.REF_NUM));
    myRefNumField.addFocusListener(this);
    myFieldToValidator.put(myRefNumField, CmpServerValidator.VALIDATOR_TYPE.REF_NUM);
    
    mySubjectNameField = new PTextField();
    mySubjectNameField.setColumns(25); //CHECKSTYLE IGNORE MagicNumber
    mySubjectNameField.setEnabled(false);
    mySubjectNameField.setValidateOnFocusLost(true);
    mySubjectNameField.getDocument().addDocumentListener(new FieldListener(mySubjectNameField, myCaSubjectNamePenIconLabel));
    mySubjectNameField.addValidationListener(myValidator.getValidator(CmpServerValidator.VALIDATOR_TYPE.CA_SUBJECT_NAME));
    mySubjectNameField.addFocusListener(this);
    myFieldToValidator.put(mySubjectNameField, CmpServerValidator.VALIDATOR_TYPE.CA_SUBJECT_NAME);
    
    myPreSharedKeyField = new PTextField();
    myPreSharedKeyField.setColumns(25); //CHECKSTYLE IGNORE MagicNumber
    myPreSharedKeyField.setEnabled(false);
    myPreSharedKeyField.addValidationListener(myValidator.getValidator(CmpServerValidator.VALIDATOR_TYPE.PRE_SHARED_KEY));
    myPreSharedKeyField.setValidateOnFocusLost(true);
    myPreSharedKeyField.getDocument().addDocumentListener(new FieldListener(myPreSharedKeyField, myPreSharedKeyPenIconLabel));
    myPreSharedKeyField.addFocusListener(this);
    myFieldToValidator.put(myPreSharedKeyField, CmpServerValidator.VALIDATOR_TYPE.PRE_SHARED_KEY);
    
    // Starts at 365 days with bounds 1 to 4999 and step 1, matching the 365 used for the initial
    // snapshot.
    myCaRenewalTimeSpinner = new PSpinner(new SpinnerIntegerModel(365, 1, 4999, 1)); //CHECKSTYLE IGNORE MagicNumber
    myCaRenewalTimeSpinner.setEnabled(false);
    myCaRenewalTimeSpinner.setMandatoryEntry(true);
    myCaRenewalTimeSpinner.getTextComponent().addValidationListener(myValidator.getValidator(CmpServerValidator.VALIDATOR_TYPE.CA_RENEWAL_TIME));
    // Compares the spinner with the stored CA renewal time on every change. For example, a
    // baseline of 365 with the spinner moved to 400 shows the pen, and moving back to 365 hides
    // it. During a refill the pen is never shown, but a matching value still hides it. Buttons are
    // recomputed every time.
    myCaRenewalTimeSpinner.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            if (myCaRenewalTimeSpinner.getValue() == null) {
                if (myConfigurationModel.getCaRenewalTime() == null) {
                    myCaRenewalPenIconLabel.setIcon(myHiddenPenIcon);
                } else if (!myUpdatingFromElement) {
                    myCaRenewalPenIconLabel.setIcon(myPenIcon);
                }

            } else if (!myConfigurationModel.getCaRenewalTime().equals(myCaRenewalTimeSpinner.getValue())) {
                if (!myUpdatingFromElement) {
                    myCaRenewalPenIconLabel.setIcon(myPenIcon);
                }

            } else {
                myCaRenewalPenIconLabel.setIcon(myHiddenPenIcon);
            }
            updateButtonStates();
        }
    });
    
    
    myNeRenewalTimeSpinner = new PSpinner(new SpinnerIntegerModel(365, 1, 4999, 1)); //CHECKSTYLE IGNORE MagicNumber
    myNeRenewalTimeSpinner.setEnabled(false);
    myNeRenewalTimeSpinner.setMandatoryEntry(true);
    myNeRenewalTimeSpinner.getTextComponent().addValidationListener(myValidator.getValidator(CmpServerValidator.VALIDATOR_TYPE.NE_RENEWAL_TIME));
    // Same comparison as the CA spinner, against the stored NE renewal time.
    myNeRenewalTimeSpinner.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            if (myNeRenewalTimeSpinner.getValue() == null) {
                if (myConfigurationModel.getNeRenewalTime() == null) {
                    myNeRenewalPenIconLabel.setIcon(myHiddenPenIcon);
                } else if (!myUpdatingFromElement) {
                    myNeRenewalPenIconLabel.setIcon(myPenIcon);
                }

            } else if (!myConfigurationModel.getNeRenewalTime().equals(myNeRenewalTimeSpinner.getValue())) {
                if (!myUpdatingFromElement) {
                    myNeRenewalPenIconLabel.setIcon(myPenIcon);
                }

            } else {
                myNeRenewalPenIconLabel.setIcon(myHiddenPenIcon);
            }
            updateButtonStates();
        }
    });

    if (crlPeriodRange != null) {
        // With a supplied range the spinner uses its bounds but still starts at 1.
        SpinnerIntegerModel _model = new SpinnerIntegerModel(1, crlPeriodRange[0], crlPeriodRange[1], 1);
        myCrlUpdatePeriodSpinner = new PSpinner(_model);
    } else {
        // Fallback bounds 1 to 8460 when no period range is supplied.
        SpinnerIntegerModel _model = new SpinnerIntegerModel(1, 1, 8460, 1); //CHECKSTYLE IGNORE MagicNumber
        myCrlUpdatePeriodSpinner = new PSpinner(_model);
    }
    
    myCrlUpdatePeriodSpinner.setEnabled(false);
    myCrlUpdatePeriodSpinner.getTextComponent().addValidationListener(myValidator.getValidator(CmpServerValidator.VALIDATOR_TYPE.CRL_UPDATE_PERIOD));
    myCrlUpdatePeriodSpinner.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            
            // An empty spinner counts as unchanged only against a stored period of 0, which is
            // what sendConfiguration stores for an empty or unsupported period. For example, a
            // stored 24 with the spinner changed to 12 shows the pen unless a refill is running.
            if (myCrlUpdatePeriodSpinner.getValue() == null  && myConfigurationModel.getCrlUpdatePeriod() == 0) {
                
                myCrlUpdatePeriodPenIconLabel.setIcon(myHiddenPenIcon);
                
            } else if (!myConfigurationModel.getCrlUpdatePeriod().equals(myCrlUpdatePeriodSpinner.getValue())) {
                
                if (!myUpdatingFromElement) {
                    myCrlUpdatePeriodPenIconLabel.setIcon(myPenIcon);
                }

            } else {
                myCrlUpdatePeriodPenIconLabel.setIcon(myHiddenPenIcon);
            }
            updateButtonStates();
        }
    });
    
               
    myCrAddressField = new PIpAddressField(); 
    myCrAddressField.setColumns(13);
    myCrAddressField.setEnabled(false);
    myCrAddressField.addValidationListener(myValidator.getValidator(CmpServerValidator.VALIDATOR_TYPE.CR_IP));
    myCrAddressField.setValidateOnFocusLost(true);
    myCrAddressField.getDocument().addDocumentListener(new FieldListener(myCrAddressField, myCrAddressPenIconLabel));
    myCrAddressField.addFocusListener(this);
    myFieldToValidator.put(myCrAddressField, CmpServerValidator.VALIDATOR_TYPE.CR_IP);
    
    PLabel crPort = PLabel.createSystemText(myResourceBundle.getString("CmpPanel.Port_Text"));
    myCrPortField = new ModifiedTextField(crPort);
    crPort.setLabelFor(myCrPortField);
    crPort.setDisplayedMnemonic(myResourceBundle.getMnemonic("CmpPanel.CrPort_Mnemonic"));
    myCrPortField.setColumns(5);
    myCrPortField.setEnabled(false);
    myCrPortField.addValidationListener(myValidator.getValidator(CmpServerValidator.VALIDATOR_TYPE.CR_PORT));
    myCrPortField.setValidateOnFocusLost(true);
    myCrPortField.getDocument().addDocumentListener(new FieldListener(myCrPortField, myCrPortPenIconLabel));
    myCrPortField.addFocusListener(this);
    myFieldToValidator.put(myCrPortField, CmpServerValidator.VALIDATOR_TYPE.CR_PORT);
    
    myRefNumButton = new JButton(myResourceBundle.getString("BrowseAction_Text"));
    myRefNumButton.setMnemonic(myResourceBundle.getMnemonic("CmpPanel.RefNumBrowse_Mnemonic"));
    myRefNumButton.setEnabled(false);
    myRefNumButton.addActionListener(new ActionListener() {
       
        public void actionPerformed(ActionEvent e) {
            // Browse fills the field with the chosen file's bytes decoded using the platform
            // default charset. Content longer than 512 bytes is cut to its first 512: a 700-byte
            // file gives 512 bytes. Unreadable content (a null array) clears the field, and a
            // cancelled dialog leaves it unchanged. Setting the text triggers the field's
            // FieldListener, so validation and the pen icon follow.
            File file = selectFile(REF_NUM_PATH);
            if (file != null) {
                byte[] array = CertificateUtils.getFileContent(file);
                
                // file content is cut off after 512 bytes
                if (array != null && array.length > 512) {
                    byte[] limitedArray = new byte[512];
                    for (int i = 0; i < 512; i++) {
                        limitedArray[i] = array[i];
                    }
                    myRefNumField.setText(new String(limitedArray));
                    
                } else {
                    myRefNumField.setText(array != null ? new String(array) : "");
                }
            }
        } 
    });
    
    myPreSharedKeyButton = new JButton(myResourceBundle.getString("BrowseAction_Text"));
    myPreSharedKeyButton.setMnemonic(myResourceBundle.getMnemonic("CmpPanel.PskBrowse_Mnemonic"));
    myPreSharedKeyButton.setEnabled(false);
    myPreSharedKeyButton.addActionListener(new ActionListener() {
        
        public void actionPerformed(ActionEvent e) {
            // Same 512-byte limit and decoding as the reference number browse action, but for the
            // pre-shared key field.
            File file = selectFile(PRE_SHARED_KEY_PATH);
            if (file != null) {
                byte[] array = CertificateUtils.getFileContent(file);
                
                // file content is cut off after 512 bytes
                if (array != null && array.length > 512) {
                    byte[] limitedArray = new byte[512];
                    for (int i = 0; i < 512; i++) {
                        limitedArray[i] = array[i];
                    }
                    myPreSharedKeyField.setText(new String(limitedArray));
                } else {
                    myPreSharedKeyField.setText(array != null ? new String(array) : "");
                }
            }
        } 
    });
    
    mySendButton = new JButton(myResourceBundle.getString("SendAction_Text"));
    mySendButton.setMnemonic(myResourceBundle.getMnemonic("CmpPanel.Send_Mnemonic"));
    mySendButton.setEnabled(false);
    mySendButton.addActionListener(new ActionListener() {
        
        public void actionPerformed(ActionEvent e) {
            sendConfiguration();
        } 
    });
    
    myRegenerateButton = new JButton();
    // The name is picked by CRL support, and the button has no text of its own here.
    myRegenerateButton.setName(crlSupport ? "CmpPanel.RegenerateAndUpdate" : "CmpPanel.Regenerate");
    myRegenerateButton.setEnabled(false);
    myRegenerateButton.addActionListener(new ActionListener() {
        
        public void actionPerformed(ActionEvent e) {
            
            // Stops the regeneration, with a balloon shown, when a required CA subject name is
            // missing.
            if (!checkCASubjectName()) {
              return;
            }
            
            // The flag is set and the buttons disabled before the controller call, so a second
            // click cannot start another operation.
            myIsOperationOngoing = true;
            updateButtonStates();
            
            myProgressController.getModel().setProperty("progresstext", 
                    myResourceBundle.getString("CmpPanel.Progress_SendingRegenerate"));
            myProgressController.start();
            myProgressController.getModel().setActionButtonEnabled(true); 
            
            // The panel is unlocked later by one of the callbacks that run resetProgress or
            // ongoingOperationFailed.
            myController.regenerateCertificates();
            // The flag is read after the controller call, so if a callback has already finished
            // the operation the inputs stay enabled.
            setTextFieldsEnabled(!myIsOperationOngoing);
        } 
    });
    
    myUpdateCrlButton = new JButton();
    myUpdateCrlButton.setName("CrlPanel.updateCrl");
    myUpdateCrlButton.setEnabled(false);
    myUpdateCrlButton.addActionListener(new ActionListener() {
        
        public void actionPerformed(ActionEvent e) {
            // Same start sequence as Regenerate but without the subject name check, and it asks
            // the controller for a CRL update.
            myIsOperationOngoing = true;
            updateButtonStates();
            
            myProgressController.getModel().setProperty("progresstext", 
                    myResourceBundle.getString("CmpPanel.Progress_SendingRegenerate"));
            myProgressController.start();
            myProgressController.getModel().setActionButtonEnabled(true); 
            
            myController.updateCrl();
            
            setTextFieldsEnabled(!myIsOperationOngoing);
        } 
    });
}


/**
 * Returns true when subject names are unsupported or a name is present. Fails only when the field
 * is empty and the controller reports the CA certificate as not installed.
 * myBalloonAttachedComponent stays null for this balloon, so focus-loss checks never dispose it;
 * it goes on a tab change or when another balloon replaces it.
 */
private boolean checkCASubjectName() {
  
  boolean subjectNameSupport = myController.getProperty(CertificateUIFactory.PROPERTY.CA_SUBJECT_NAME_SUPPORTED) == null ? false
          : (Boolean)myController.getProperty(CertificateUIFactory.PROPERTY.CA_SUBJECT_NAME_SUPPORTED);
  
  if (!subjectNameSupport) {
    return true;
  }
  
  if (mySubjectNameField.getText().length() == 0 && 
      !myController.isCaCertificateConfigured().equals(CertificateController.CA_CERTIFICATE_STATUS.CA_CERTIFICATE_INSTALLED)) {
    // Any previous balloon is disposed first, so at most one is held at a time.
    if (myCannotSendBalloon != null) {
        myCannotSendBalloon.dispose();
        myCannotSendBalloon = null;
        myBalloonAttachedComponent = null;
    }
    myCannotSendBalloon = new Balloon(mySubjectNameField, 
            (CertificateDialog)myController.getView(),  
            myResourceBundle.getString("CmpPanel.MissingSubjectNameBalloon_Text"), 
            myResourceBundle.getString("CmpPanel.MissingSubjectNameBalloonHeadLine_Text"), 
            0, 
            0);
    myCannotSendBalloon.showBalloon();
    
    return false;
  }
  
  return true;
}

/**
 * Opens the chooser at the path stored under the given key, or at the default path. On approval it
 * stores the selected file's full path under the same key and returns the file; on cancel it
 * returns null and stores nothing.
 */
private File selectFile(String key) {
    FileChooserBase chooser = new FileChooserBase(new File(restorePathName(key)));
    chooser.setDialogTitle(myResourceBundle.getString(key.equals(PRE_SHARED_KEY_PATH) ? "CmpPanel.Browse_Psk_Text" 
                                                              : "CmpPanel.Browse_RefNum_Text"));
    int sel = chooser.showOpenDialog(this);
    if (sel == JFileChooser.APPROVE_OPTION) {
        storePathName(chooser.getSelectedFile().getPath(), key);
        return chooser.getSelectedFile();
    }
    
    return null;
}


/**
 * Sends the current form values, then makes them the new baseline. Empty text fields go out as
 * null through getFieldContent. Renewal times become -1 when unsupported or empty, and the CRL
 * period becomes 0 when unsupported or empty. Afterwards hasUiChanges is false and every pen icon
 * is cleared, while the inputs stay disabled until a callback unlocks them.
 */
private void sendConfiguration() {
    
    boolean renewalSupport = myController.getProperty(CertificateUIFactory.PROPERTY.CERTIFICATE_RENEWAL_TIME_SUPPORT) == null ? false
            : (Boolean)myController.getProperty(CertificateUIFactory.PROPERTY.CERTIFICATE_RENEWAL_TIME_SUPPORT);
    // Only the presence of the period range property matters here, not its contents.
    boolean crlUpdateSupport = myController.getProperty(CertificateUIFactory.PROPERTY.CRL_UPDATE_PERIOD_SUPPORTED) == null ? false
            : true;
    
    // Progress and the ongoing flag are set before the controller call, so updateButtonStates
    // disables every button first.
    myProgressController.start();
    myIsOperationOngoing = true;
    updateButtonStates();
    myProgressController.getModel().setProperty("progresstext", myResourceBundle.getString("CmpPanel.Progress_Sending"));
    myProgressController.getModel().setActionButtonEnabled(true);
    
    // With renewal support and 400 in the CA spinner this sends 400; without support it sends -1
    // whatever the spinner shows.
    int caRenewalTime = renewalSupport && myCaRenewalTimeSpinner.getValue() != null ? (Integer)myCaRenewalTimeSpinner.getValue() : -1;
    
    int crlUpdatePeriod = crlUpdateSupport && myCrlUpdatePeriodSpinner.getValue() != null ? (Integer)myCrlUpdatePeriodSpinner.getValue() : 0;
    
    int neRenewalTime = renewalSupport && myNeRenewalTimeSpinner.getValue() != null ? (Integer)myNeRenewalTimeSpinner.getValue() : -1;
    
    
    myController.sendCmpConfiguration(getFieldContent(myCmpAddressField), getFieldContent(myCmpPortField),
            getFieldContent(myRefNumField), getFieldContent(myPreSharedKeyField), 
            getFieldContent(myCrAddressField), getFieldContent(myCrPortField), 
            caRenewalTime, 
            neRenewalTime,
            getFieldContent(mySubjectNameField),
            crlUpdatePeriod);
    
    // The snapshot takes the raw widget texts, with "" and not null, so the next hasUiChanges
    // comparison against the same texts finds no change.
    myConfigurationModel.setCmpIpAddress(myCmpAddressField.getText());
    myConfigurationModel.setCmpPort(myCmpPortField.getText());
    myConfigurationModel.setCrIpAddress(myCrAddressField.getText());
    myConfigurationModel.setCrPort(myCrPortField.getText());
    myConfigurationModel.setPsk(myPreSharedKeyField.getText());
    myConfigurationModel.setRefNum(myRefNumField.getText());
    // These are the values actually sent, including -1, so an empty renewal spinner later compares
    // equal through the -1 rule in renewalTimeUnmodified.
    myConfigurationModel.setCaRenewalTime(caRenewalTime);
    myConfigurationModel.setNeRenewalTime(neRenewalTime);
    myConfigurationModel.setCaSubjectName(mySubjectNameField.getText());
    myConfigurationModel.setCrlUpdatePeriod(crlUpdatePeriod);
    
    myCmpAddressPenIconLabel.setIcon(myHiddenPenIcon);
    myCmpPortPenIconLabel.setIcon(myHiddenPenIcon);
    myRefNumPenIconLabel.setIcon(myHiddenPenIcon);
    myCaSubjectNamePenIconLabel.setIcon(myHiddenPenIcon);
    myPreSharedKeyPenIconLabel.setIcon(myHiddenPenIcon);
    myCrAddressPenIconLabel.setIcon(myHiddenPenIcon);
    myCrPortPenIconLabel.setIcon(myHiddenPenIcon);
    myCaRenewalPenIconLabel.setIcon(myHiddenPenIcon);
    myNeRenewalPenIconLabel.setIcon(myHiddenPenIcon);
    myCrlUpdatePeriodPenIconLabel.setIcon(myHiddenPenIcon);
    
    setTextFieldsEnabled(!myIsOperationOngoing);
}

/**
 * Turns an empty field into null, so the controller receives null rather than "" for every blank
 * input.
 */
private String getFieldContent(JTextField field) {
    return field.getText().length() == 0 ? null : field.getText();
}


/**
 * Ends an operation. The progress bar is stopped only if one was running, the ongoing flag is
 * cleared before buttons are recomputed so they re-enable, and the configured status is reported.
 * myUpdatingFromElement is cleared here, which ends any refill started in updateCmpConfiguration.
 * The refresh timer restarts only when no edits are pending.
 */
private void resetProgress() {
    if (myIsOperationOngoing) {
        myProgressController.stop();
    }
    myProgressController.getModel().setActionButtonEnabled(false);
    myIsOperationOngoing = false;
    updateButtonStates();
    checkIfConfigured();
    myUpdatingFromElement = false;
    updateRefreshTimer();
}


/**
 * Sets button states from three inputs in priority order: mediator availability, a running
 * operation, then pending changes and validity. For example, a valid port edit with no operation
 * running enables Send and disables Regenerate and Update CRL until the edit is sent.
 */
private void updateButtonStates() {
	
	if (!myMediatorAvailable) {
		String tooltip = myResourceBundle.getString("CertificateManagement.Mediatior_Not_Available");
		// MessageFormat puts the NE name into the localized text, and the same tooltip goes on all
		// three action buttons; the browse buttons are left as they are.
		tooltip = MessageFormat.format(tooltip, myNeName);
		mySendButton.setEnabled(false);
		mySendButton.setToolTipText(tooltip);
		myRegenerateButton.setEnabled(false);
		myRegenerateButton.setToolTipText(tooltip);
		myUpdateCrlButton.setEnabled(false);
		myUpdateCrlButton.setToolTipText(tooltip);
		return;
	}
	
	// Tooltips are cleared whenever the mediator is available, so a tooltip from an earlier outage
	// does not stay.
	mySendButton.setToolTipText(null);
	myRegenerateButton.setToolTipText(null);
	myUpdateCrlButton.setToolTipText(null);
	
    if (myIsOperationOngoing) { 
        myRefNumButton.setEnabled(false);
        myPreSharedKeyButton.setEnabled(false);
        mySendButton.setEnabled(false);
        myRegenerateButton.setEnabled(false);
        myUpdateCrlButton.setEnabled(false);
        
    } else {
        myRefNumButton.setEnabled(true);
        myPreSharedKeyButton.setEnabled(true);
        // Send needs pending changes, a valid whole form and a valid current field. When it
        // becomes available, the progress display is returned to idle so that old status text does
        // not appear next to an unsent edit.
        if (myConfigurationModel.hasUiChanges() && myIsValidConfiguration && myIsCurrentFieldValid) {
            mySendButton.setEnabled(true);
            getRootPane().setDefaultButton(mySendButton);
            myProgressController.getModel().setProgressState(2);
            myProgressController.getModel().setProperty("progresstext", " ");
            myProgressController.getModel().setProperty("elapsedtime", 0);
            
        } else {
            mySendButton.setEnabled(false);         
            getRootPane().setDefaultButton(myRegenerateButton);
        }      
        
        // Regenerate and Update CRL require no pending changes and the visible addresses filled
        // in.
        myRegenerateButton.setEnabled(!myConfigurationModel.hasUiChanges() && myConfigurationModel.isIpAddressConfigured());
        myUpdateCrlButton.setEnabled(!myConfigurationModel.hasUiChanges() && myConfigurationModel.isIpAddressConfigured());
        
        if (getRootPane().getDefaultButton() != mySendButton) {
        	// If the last finished operation left the "send" progress text, meaning a
        	// configuration refresh, the controller's default button is used; otherwise Regenerate
        	// becomes the default.
        	if (myProgressController.getModel().getProperty("progresstext").equals(myResourceBundle.getString("CmpPanel.Progress_Send"))) {
                getRootPane().setDefaultButton(myController.retrieveDefaultButton());
            } else {
                getRootPane().setDefaultButton(myRegenerateButton);
            }
        }
            
    }
}
    

/**
 * Applies the port rules. A port is enabled only when its address is non-empty and not marked
 * invalid. A port is mandatory when its address has text and the port is empty; for CR the address
 * must also be valid. A disabled port is emptied. For example, clearing the CMP address disables
 * and empties the CMP port and hides its pen icon.
 */
private void updateMandatorStripes() {
    
    myCmpPortField.setEnabled((!myCmpAddressField.isInvalidEntry() && myCmpAddressField.getDocument().getLength() != 0));
    myCrPortField.setEnabled((!myCrAddressField.isInvalidEntry() && myCrAddressField.getDocument().getLength() != 0));
    
    myCmpPortField.setMandatoryEntry(myCmpAddressField.getDocument().getLength() != 0 && (myCmpPortField.getDocument().getLength() == 0));
    myCrPortField.setMandatoryEntry(myCrAddressField.getDocument().getLength() != 0 && !myCrAddressField.isInvalidEntry() && (myCrPortField.getDocument().getLength() == 0));
    
    // A mandatory, still-empty port never shows the pen, since it has not been filled in yet.
    if (myCmpPortField.isMandatoryEntry()) {
        myCmpPortPenIconLabel.setIcon(myHiddenPenIcon);
    }
    
    if (myCrPortField.isMandatoryEntry()) {
        myCrPortPenIconLabel.setIcon(myHiddenPenIcon);
    }
    
    if (!myCmpPortField.isEnabled()) {
        myCmpPortField.setText("");
        myCmpPortPenIconLabel.setIcon(myHiddenPenIcon);
    }
    
    if (!myCrPortField.isEnabled()) {
        myCrPortField.setText("");
        myCrPortPenIconLabel.setIcon(myHiddenPenIcon);
    }
}


/**
 * The configured status depends only on whether the CMP address field has text.
 */
private void checkIfConfigured() {
  
    if (myCmpAddressField.getDocument().getLength() == 0) {
      myController.setCmpConfStatus(CertificateController.CMP_STATUS.CMP_NOT_CONFIGURED);
    } else {
      myController.setCmpConfStatus(CertificateController.CMP_STATUS.CMP_CONFIGURED);
    }
}


/**
 * Runs on focus loss. It recomputes myIsValidConfiguration, stopping at the first invalid field
 * and ignoring mandatory markers, then checks the field that lost focus. An invalid field gets a
 * balloon with its validation message, and a valid field disposes only a balloon attached to
 * itself. The return value is not used by focusLost.
 */
private boolean checkConfigurationValidity(FocusEvent e) {
    Iterator<PTextField> it = myFieldToValidator.keySet().iterator();
    myIsValidConfiguration = true;
    
    while (it.hasNext()) {
        if (checkFieldValidity(it.next()) != null) {
            myIsValidConfiguration = false;
            break;
        }
    }
    
    // The cast holds because only PTextField subclasses register this panel as focus listener.
    PTextField source = (PTextField)e.getSource();
    HashMap<String, String> message = checkFieldValidity(source);
    
    if (message != null) {
        
        if (source instanceof PIpAddressField) {
            // For address fields the balloon appears only when the text passes every IPv4 rule
            // from Ipv6RuleFactory; if any rule fails, the method returns false without a balloon.
            List ruleList = Ipv6RuleFactory.getIpv4Rules();

            for (int i = 0; i < ruleList.size(); i++) {
                if (!((Ipv6Rule)ruleList.get(i)).matches(source.getText())) {
                    return false;
                }
            }
        }
    
        // At most one balloon exists at a time, so the previous one is disposed before the new one
        // is attached to this field.
        if (myCannotSendBalloon != null) {
            myCannotSendBalloon.dispose();
            myCannotSendBalloon = null;
            myBalloonAttachedComponent = null;
        }
        myBalloonAttachedComponent = source;
        myCannotSendBalloon = new Balloon(source, 
                (CertificateDialog)myController.getView(), 
                message.get("cmp_validation_fail_message"), 
                message.get("cmp_validation_fail_headline"), 
                0, 
                0);
        myCannotSendBalloon.showBalloon();
        
        return false;
    }
    
    if (myCannotSendBalloon != null && source.equals(myBalloonAttachedComponent)) {
        
        myCannotSendBalloon.dispose();
        myCannotSendBalloon = null;
        myBalloonAttachedComponent = null;
    }
    
    return true;
}


/**
 * Used after each edit. It visits every mapped field without stopping early and also treats a
 * field still flagged as mandatory as invalid. For example, a filled CMP address with an empty
 * port leaves the port mandatory, so myIsValidConfiguration becomes false and Send stays disabled.
 */
private void checkConfigurationValidity() {
    Iterator<PTextField> it = myFieldToValidator.keySet().iterator();
    myIsValidConfiguration = true;
    
    boolean valid = true;
    boolean mandatory = false;
    
    while (it.hasNext()) { // CHECKSTYLE IGNORE ModifiedControlVariable
        PTextField field = it.next();
        if (checkFieldValidity(field) != null) {
            valid = false;
        }
        if (field.isMandatoryEntry()) {
            mandatory = true;
        }
    }
    myIsValidConfiguration = valid && !mandatory;
}


/**
 * Returns the validator's message map only for a field already marked invalid by its own
 * validation; the balloon code reads the message and headline entries from it.
 */
private HashMap<String, String> checkFieldValidity(PTextField field) {
    
        if (field.isInvalidEntry()) {
            return myValidator.getValidationMessage(myFieldToValidator.get(field));
        }
    
    return null;
}

private void storePathName(String pathName, String key) {
    mySettings.set(key, pathName);
}

/**
 * Returns the path stored under the key, else the controller's default path, else "", always
 * followed by the platform file separator; with nothing stored and no default the result is the
 * separator alone.
 */
private String restorePathName(String key) {
    String directoryName = (String)myController.getProperty(CertificateUIFactory.PROPERTY.DEFAULT_PATH);
    if (directoryName == null) {
        directoryName = "";
    }
    return mySettings.get(key, directoryName) + System.getProperty("file.separator");
}


/**
 * The controller's refresh timer runs only while the form holds no unsent edits.
 */
private void updateRefreshTimer() {
    myController.runTimer(!myConfigurationModel.hasUiChanges());
}


/**
 * Enables or disables every input together. A port field is enabled only when its address has
 * text, whatever the argument says. The browse and action buttons are handled by
 * updateButtonStates instead.
 */
private void setTextFieldsEnabled(boolean enabled) {
    myCmpAddressField.setEnabled(enabled);
    myCmpPortField.setEnabled(enabled && myCmpAddressField.getDocument().getLength() != 0);
    myCrAddressField.setEnabled(enabled);
    myCrPortField.setEnabled(enabled && myCrAddressField.getDocument().getLength() != 0);
    myRefNumField.setEnabled(enabled);
    myPreSharedKeyField.setEnabled(enabled);
    myCaRenewalTimeSpinner.setEnabled(enabled);
    myNeRenewalTimeSpinner.setEnabled(enabled);
    myCrlUpdatePeriodSpinner.setEnabled(enabled);
    mySubjectNameField.setEnabled(enabled);
}


/**
 * Tracks one text field. During a refill it records the new text as myInitValue. On user edits it
 * revalidates the form and shows the pen when the text differs from myInitValue and the field is
 * not flagged mandatory.
 */
private class FieldListener implements DocumentListener {
    
    private PLabel myLabel;
    private PTextField myField;
    /**
     * Starts as "", matching the empty fields built in initUiComponents.
     */
    private String myInitValue = "";
    
    public FieldListener(PTextField field, PLabel label) {
        myLabel = label;
        myField = field;
    }
    
    public void changedUpdate(DocumentEvent arg0) {
        if (!myUpdatingFromElement) {
            checkField();
            
            if (myField.isMandatoryEntry() || myField.getText().equals(myInitValue)) {
                myLabel.setIcon(myHiddenPenIcon);
            } else {
                myLabel.setIcon(myPenIcon);
            }
        } else {
            myInitValue = myField.getText();
        }
    }

    public void insertUpdate(DocumentEvent arg0) {
        if (!myUpdatingFromElement) {
            checkField();
            
            if (myField.isMandatoryEntry() || myField.getText().equals(myInitValue)) {
                myLabel.setIcon(myHiddenPenIcon);
            } else {
                myLabel.setIcon(myPenIcon);
            }
        } else {
            // setText on a non-empty value ends with an insert, so this is where a refill's final
            // text becomes the baseline.
            myInitValue = myField.getText();
        }
    }
    
    /**
     * Unlike the insert and change handlers, this one records nothing during a refill.
     */
    public void removeUpdate(DocumentEvent arg0) {
        if (!myUpdatingFromElement) {
            checkField();
            
            if (myField.isMandatoryEntry() || myField.getText().equals(myInitValue)) {
                myLabel.setIcon(myHiddenPenIcon);
            } else {
                myLabel.setIcon(myPenIcon);
            } 
        }
    }
    
    
    /**
     * Order matters. fireValidation refreshes the invalid flags first, the port rules then set the
     * mandatory flags, and whole-form validity reads both. Only after that are the buttons and the
     * timer updated.
     */
    private void checkField() {
        myField.fireValidation();
        updateMandatorStripes();
        checkConfigurationValidity();
        myIsCurrentFieldValid = checkFieldValidity(myField) == null;
        updateButtonStates();
        updateRefreshTimer();
    }
}


/**
 * Holds the last server-side or sent values so the view can tell which widgets differ. Renewal
 * times are nullable Integers read through getters that map null to -1, and the CRL period is a
 * plain int.
 */
private class CmpConfigurationModel {

    private String myCmpIpAddress;
    private String myCrIpAddress;
    private String myCmpPort;
    private String myCrPort;
    private String myPsk;
    private String myRefNum;
    private Integer myCaRenewalTime;
    private Integer myNeRenewalTime;
    private String myCaSubjectName;
    private int myCrlUpdatePeriod;
    
    private CmpConfigurationModel(String cmpIp, 
            String crIp, 
            String cmpPort, 
            String crPort, 
            String psk, 
            String refNum, 
            Integer caRenewalTime, 
            Integer neRenewalTime,
            String caSubjectName,
            int crlUpdatePeriod) {
        
        myCmpIpAddress = cmpIp;
        myCrIpAddress = crIp;
        myCmpPort = cmpPort;
        myCrPort = crPort;
        myPsk = psk;
        myRefNum = refNum;
        myCaRenewalTime = caRenewalTime;
        myNeRenewalTime = neRenewalTime;
        myCaSubjectName = caSubjectName;
        myCrlUpdatePeriod = crlUpdatePeriod;
    }
    
    private void setCmpIpAddress(String cmpIp) {
        myCmpIpAddress = cmpIp;
    }
    
    private void setCrIpAddress(String crIp) {
        myCrIpAddress = crIp;
    }
    
    private void setCmpPort(String cmpPort) {
        myCmpPort = cmpPort;
    }
    
    private void setCrPort(String crPort) {
        myCrPort = crPort;
    }
    
    private void setPsk(String psk) {
        myPsk = psk;
    }
    
    private void setRefNum(String refNum) {
        myRefNum = refNum;
    }
    
    private void setCaRenewalTime(Integer caRenewalTime) {
        myCaRenewalTime = caRenewalTime;
    }
    
    private void setNeRenewalTime(Integer neRenewalTime) {
        myNeRenewalTime= neRenewalTime;
    }
    
    private void setCrlUpdatePeriod(Integer crlUpdatePeriod) {
        myCrlUpdatePeriod = crlUpdatePeriod;
    }
    
    private void setCaSubjectName(String subjectName) {
        myCaSubjectName = subjectName;
    }
    
    /**
     * A missing CA renewal time reads as -1, the same value sendConfiguration uses for "not sent".
     */
    private Integer getCaRenewalTime() {
        if (myCaRenewalTime == null) {
            return -1;
        }
        return myCaRenewalTime;
    }
    
    
    private Integer getNeRenewalTime() {
        if (myNeRenewalTime == null) {
            return -1;
        }
        return myNeRenewalTime;
    }
    
    private Integer getCrlUpdatePeriod() {
        return myCrlUpdatePeriod;
    }
    
    /**
     * Returns true as soon as any tracked widget differs from the snapshot. The CR fields are
     * compared even when they are not laid out. If anything throws, the error is logged and the
     * result is true, which keeps Regenerate and Update CRL disabled.
     */
    private boolean hasUiChanges() {
        
        try {
            boolean caSubjectNameSupportOrChanges = myController.getProperty(CertificateUIFactory.PROPERTY.CA_SUBJECT_NAME_SUPPORTED) == null ? false
                    : (Boolean)myController.getProperty(CertificateUIFactory.PROPERTY.CA_SUBJECT_NAME_SUPPORTED);
            
            // Ends as true when subject names are unsupported or the field equals the stored name.
            // For example, with support on, a stored "CN=a" and a field "CN=b" give false, which
            // counts as a change.
            caSubjectNameSupportOrChanges = !caSubjectNameSupportOrChanges ? true
                    : caSubjectNameSupportOrChanges && mySubjectNameField.getText().equals(myCaSubjectName);
                     
            return (!myCrPortField.getText().equals(myCrPort) ||
                !myCmpPortField.getText().equals(myCmpPort) ||
                !myCrAddressField.getText().equals(myCrIpAddress) ||
                !myCmpAddressField.getText().equals(myCmpIpAddress) ||
                !myPreSharedKeyField.getText().equals(myPsk) ||
                !myRefNumField.getText().equals(myRefNum) ||
                !renewalTimeUnmodified() ||
                !caSubjectNameSupportOrChanges ||
                crlPeriodChanged());
                    
        } catch (Exception e) {
            Logger.getLogger(getClass()).error("Error determining the ui changes: ", e);
        
            return true;
        }
    }
    
    /**
     * Always reports unmodified when renewal support is off. Otherwise both spinners must match:
     * an empty spinner matches a stored -1 or null, and a filled one must equal the stored
     * Integer. For example, a stored 365 with the spinner at 365 gives true, and at 366 gives
     * false.
     */
    private boolean renewalTimeUnmodified() {
        if (myController.getProperty(CertificateUIFactory.PROPERTY.CERTIFICATE_RENEWAL_TIME_SUPPORT) == null ||
                (Boolean)myController.getProperty(CertificateUIFactory.PROPERTY.CERTIFICATE_RENEWAL_TIME_SUPPORT) == false) {
            return true;
        } 
        
        boolean caRenewalChanged = false;
        if (myCaRenewalTimeSpinner.getValue() == null) {
            caRenewalChanged = getCaRenewalTime() == -1;
        } else {
            caRenewalChanged = myCaRenewalTimeSpinner.getValue().equals(myCaRenewalTime);
        }
        
        boolean neRenewalChanged = false;
        if (myNeRenewalTimeSpinner.getValue() == null) {
            neRenewalChanged = getNeRenewalTime() == -1;
        } else {
            neRenewalChanged = myNeRenewalTimeSpinner.getValue().equals(myNeRenewalTime);
        }
        return (caRenewalChanged && neRenewalChanged);
    }
    
    /**
     * Without period support it never reports a change. An empty spinner is treated as 0 so it
     * matches the 0 that sendConfiguration stores; for example, a stored 24 with the spinner at 24
     * gives false.
     */
    private boolean crlPeriodChanged() {
        if (myController.getProperty(CertificateUIFactory.PROPERTY.CRL_UPDATE_PERIOD_SUPPORTED) == null) {
            return false;
        } 
        
        Integer spinnerValue = myCrlUpdatePeriodSpinner.getValue() == null ? new Integer("0") 
                : (Integer)myCrlUpdatePeriodSpinner.getValue();
        
        return !spinnerValue.equals(myCrlUpdatePeriod);
    }
    
    
    /**
     * Only visible address fields must be filled. An address that is not showing counts as
     * configured, such as the CR address when the renewal panel replaces the CR rows. Any
     * exception is logged and counts as configured.
     */
    private boolean isIpAddressConfigured() {
        
        try {
        	boolean cmpConfigured = myCmpAddressField.isShowing() ? myCmpAddressField.getDocument().getLength() != 0 : true;
        	boolean crConfigured = myCrAddressField.isShowing() ? myCrAddressField.getDocument().getLength() != 0 : true;
            	

        return (cmpConfigured && crConfigured);
                    
        } catch (Exception e) {
            Logger.getLogger(getClass()).error("Error determining the emptiness of the fields: ", e);
        
            return true;
        }
    }
    
    
}


public void focusGained(FocusEvent e) {
    //does nothing
}


/**
 * Every registered text field reports here; the validation result itself is ignored.
 */
public void focusLost(FocusEvent e) {
    checkConfigurationValidity(e);
}


/**
 * A PTextField that keeps its label's enabled state in step with its own, used for the port
 * fields.
 */
private class ModifiedTextField extends PTextField {
    
    private PLabel myLabel;
    
    public ModifiedTextField(PLabel label) {
        myLabel = label;
    }

    /**
     * The label is updated before the field itself, so every setEnabled path, including
     * setTextFieldsEnabled and updateMandatorStripes, greys or restores the port label too.
     */
    @Override
    public void setEnabled(boolean enabled) {
        myLabel.setEnabled(enabled);
        
        super.setEnabled(enabled);
    }
    
    /**
     * Lets buildUi place the label in the grid next to its field.
     */
    public PLabel getLabelFor() {
        return myLabel;
    }
}
}
