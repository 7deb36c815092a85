package com.nokia.em.poseidon.gui.certificate;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.UserInterface;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Factory class to build CertificateHandler GUI, difference config of the GUI is got by setProperty() method
 * 
 */
public class CertificateUIFactory {
    //The instance of the class
    private static CertificateUIFactory theInstance; 
    
    //Message String.
    public static final String MESSAGE = "Message";
    
    //The help id of the general help button in the dialog
    public static final String DEFAULT_HELP_ID = "Poseidon_CertificateManagement";
    
    //Title String.
    public static final String TITLE = "Title";
    
    /**
     * the controller properties. 
     */
    private Map<PROPERTY, Object> myProperties = new HashMap<PROPERTY, Object>();
    
    /**
     * PROPERTY is the enum for the CertificateHandler properties.
     */
    public enum PROPERTY{
        /**
        * If EM_TAB has been defined(-- true), EM tab will be shown in the dialog. Default: it will be shown.
        */
        EM_TAB, 
        /**
        * If CMP_TAB has been defined(-- true), CMP tab will be shown in the dialog. Default: it won't be shown. 
        */
        CMP_TAB,
        /**
        * If NE_TAB has been defined(-- true), NE tab will be shown in the dialog. Default: it will be shown.
        */        
        NE_TAB, 
        /**
        * If CRL_SUPPORT has been defined(-- true), Certificate Revocation list will be shown in the dialog. 
        */
        CRL_SUPPORT, 
        /**
        * If PKCS12_FORMAT_SUPPORT has been defined(-- true), PKCS#12 format certificate will be shown in the dialog. 
        */
        PKCS12_FORMAT_SUPPORT, 
        /*
         * If VENDOR_CERTIFICATE_SUPPORT has been defined (-- true), certificates button will be shown in NE tab panel
         */
        VENDOR_CERTIFICATE_SUPPORT,
        /*
         * If SHOW_NE_CERTIFICATES has been defined (-- true), NE certificates will be shown in NE tab panel
         */
        SHOW_NE_CERTIFICATES,
        /*
         * If CERTIFICATE_RENEWAL_TIME_SUPPORT has been defined (-- true), a certificate renewal time spinner
         * will be shown in NE tab panel; CERTIFICATE_RENEWAL_TIME_RANGE should then be set as well.
         */
        CERTIFICATE_RENEWAL_TIME_SUPPORT,
        /**
         * If NE_ID has been defined, it will be used as NE id
         */
        NE_ID,
        /**
         * In SHOW_NE_CERTIFICATES mode, if NE_NAME has been defined, it will be shown 
         * in the dialog
         * Otherwise a localized default name is used.
         */
        NE_NAME,
        /**
         * If EM_NAME has been defined, it will be shown as default EM name
         */
        EM_NAME,
        /**
         * If EM_DELETE has been set to false, EM tab file items won't allow to delete from the dialog. 
         * Default it will be true.
         */
        EM_DELETE,
        /**
         * If NE_DELETE has been set to false, NE tab file items won't allow to delete from the dialog. 
         * Default it will be true.
         */
        NE_DELETE,
        /**
         * If KEYSTORE_PATH has been defined, it will be used as initial input keystore path.
         */
        KEYSTORE_PATH,
        /**
         * If KEYSTORE_PASSWORD has been defined, it will be used as initial password for the keystore.
         */
        KEYSTORE_PASSWORD,
        /**
         * If DEFAULT_PATH has been set, the file chooser will point to it.
         */
        DEFAULT_PATH,
        /**
         * If STAND_ALONE_INSTALLER has been set to true, only EM certificates management is shown.
         * By default it will be false
         */
        STAND_ALONE_INSTALLER,
        /**
         * With this property, user could specify his own progress model. Please note this property 
         * is only used for Certificate Management operations. If not exists, a default design model
         * will be used. 
         */
        CERTIFICATE_PROGRESS_MODEL,
        /**
         * With this property, user could specify his own progress model. Please note this property 
         * is only used for CMP Automation operation. If not exists, a default design model
         * will be used.
         */
        CMP_PROGRESS_MODEL,
        /**
         * With this property, user could specify his own progress model. Please note this property 
         * is only used for vendorCA Management operation. If not exists, a default design model
         * will be used.
         */
        VENDOR_PROGRESS_MODEL,
        /**
        * Used for storing the state of the snapshot toggle button in the dialog.
        */
        SNAPSHOT_STATE,
        /**
         * Maximum number of trusted authorities present (intermediate ca + root ca). 
         */
        MAX_CA_CERT,
        /**
         * If this property has been set, when the last CA cert expire, we will start show warning message.
         * Value should be given as number of days.
         */
        LAST_CA_CERT_WARNING,
        /**
         * Validator for additional CMP specific checks. Defaults to DefaultCmpValidator.
         */
        CMP_VALIDATOR,
        /**
         * Certificate refresher.
         */
        CERTIFICATE_REFRESHER,
        /**
         * If the property is true, the whole cert chain ,trusted, intermediate, and end entity certs, 
         * has been validated if it is not a vendor cert chain, otherwise only the end entity cert 
         * in keystore has been validated.
         */
        VALIDATE_CHAIN_ONCE,
        /**
         * Used to indicate if Help button should be displayed in the dialog.
         */
        SHOW_HELP_BUTTON,
        /**
         * Used to indicate if F1 capability needs to be enabled in the dialogs and panels.
         */
        ENABLE_F1_HELP,
        /**
         * Used to set Help id value
         */
        HELP_ID,
        /**
         * Used to indicate if CA subject Name is supported in EM and CMP certificate name entries.
         * If the value is set to true, a separate provision to input CA subject name will be provided in UI
         */
        CA_SUBJECT_NAME_SUPPORTED,
        /**
         * Used to indicate if CRL update period in minutes shall be supported or not.
         * If set to true, an additional field would be included in the CRL table to set the update period.
         */
        CRL_UPDATE_PERIOD_SUPPORTED,
        /**
         * Used to indicate UI range acceptance for CMP serverPort range
         * Format of this range has to be of the format lower;upper
         */
        CMP_SERVER_PORT_RANGE,
        /*
         * CERTIFICATE_RENEWAL_TIME_RANGE is used to set certificate renewal time threshold value in spinner of NE tab
         */
        CERTIFICATE_RENEWAL_TIME_RANGE
    }
    
    /**
     * Private Constructor
     */
    private CertificateUIFactory() {
        
    }
    
    /**
     * Get the instance of current factory
     * @return the instance of current factory
     */
    public synchronized static CertificateUIFactory getInstance() {
        // Lazy creation is guarded by the synchronized method, so concurrent callers get one
        // shared instance and one shared property map.
        if (theInstance == null) {
           theInstance = new CertificateUIFactory(); 
        }
        return theInstance;
    }
    
    /**
     * Create a controller with certificate handle panel
     * @return a controller
     */
    public CertificateController createControllerWithPanel() {
        CertificateController contr = new CertificateController();
        // Defaults are filled in before the controller receives the map, so tab, delete, validator
        // and help id keys are always present there.
        handleProperties();
        // The same map object is handed to every controller, so later setProperty calls on the
        // factory change what existing controllers see.
        contr.setProperties(myProperties);
        // The controller is initialized before its view is built, so the panel is constructed
        // against an already set up controller.
        contr.initController();
        
        CertificatePanel panel = new CertificatePanel(contr);
        // Set the view.
        contr.setView(panel);
        return contr;
    }
    
    
    /**
     * Create a controller with certificate handle dialog
     * @param parent parent frame
     * @return a controller
     */
    public CertificateController createControllerWithDialog(JFrame parent) {
        CertificateController contr = new CertificateController();
        // Same order as createControllerWithPanel: defaults, properties, init, then the view.
        handleProperties();
        contr.setProperties(myProperties);
        contr.initController();
        
        CertificateDialog dialog = new CertificateDialog(contr, parent);
        // Set the view.
        contr.setView(dialog);
        return contr;
    }
    
    /**
     * Create a controller with certificate handle dialog, using the application frame as parent
     * @return a controller
     */
    public CertificateController createControllerWithDialog() {
        // Uses the main application frame from the runtime's UserInterface service as the dialog
        // parent.
        return createControllerWithDialog(PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame());
    }
    
    /**
     * Set property for controller
     * @param property property
     * @param value value
     */
    public void setProperty(PROPERTY property, Object value) {
        // Values are stored untyped; handleProperties later casts STAND_ALONE_INSTALLER to
        // Boolean, and the tree view casts NE_NAME to String.
        myProperties.put(property, value);
    }
    
    /**
     * Returns the property mapped for that particular key.
     * @param property KEY
     * @return value for the property
     */
    public Object getProperty(PROPERTY property) {
        return myProperties.get(property);
    }
    
    /**
     * Remove property
     * @param property
     */
    public void removeProperty(PROPERTY property) {
        // A removed key with a default gets that default back on the next handleProperties call.
        myProperties.remove(property);
    }
    
    /**
     * Handle properties, set default value if any of this key is missing.
     */
    public void handleProperties() {
        if (!myProperties.containsKey(PROPERTY.EM_TAB)) {
            myProperties.put(PROPERTY.EM_TAB, true);
        }
        if (!myProperties.containsKey(PROPERTY.NE_TAB)) {
            myProperties.put(PROPERTY.NE_TAB, true);
        }
        if (!myProperties.containsKey(PROPERTY.CMP_TAB)) {
            // The CMP tab is hidden unless set, while the EM and NE tabs are shown unless set.
            myProperties.put(PROPERTY.CMP_TAB, false);
        }
        if (!myProperties.containsKey(PROPERTY.CMP_VALIDATOR)) {
            // A fresh DefaultCmpValidator is created only when no validator is present; it then
            // stays in the map for later controllers.
            myProperties.put(PROPERTY.CMP_VALIDATOR, new DefaultCmpValidator());
        }
        // Runs after the tab defaults so stand-alone mode overrides any explicit tab settings: EM
        // shown, NE, CMP and vendor hidden. A non-Boolean value throws ClassCastException, and a
        // null value throws NullPointerException.
        if (myProperties.containsKey(PROPERTY.STAND_ALONE_INSTALLER) 
        && ((Boolean)myProperties.get(PROPERTY.STAND_ALONE_INSTALLER)).booleanValue()) {
            myProperties.put(PROPERTY.EM_TAB, true);
            myProperties.put(PROPERTY.NE_TAB, false);
            myProperties.put(PROPERTY.CMP_TAB, false);
            myProperties.put(PROPERTY.VENDOR_CERTIFICATE_SUPPORT, false);
        }
        // Deletion is allowed on both tabs unless explicitly turned off.
        if (!myProperties.containsKey(PROPERTY.EM_DELETE)) {
            myProperties.put(PROPERTY.EM_DELETE, true);
        }
        if (!myProperties.containsKey(PROPERTY.NE_DELETE)) {
            myProperties.put(PROPERTY.NE_DELETE, true);
        }
        // Set default HelpId if it is not set
        if (!myProperties.containsKey(PROPERTY.HELP_ID)) {
            // DEFAULT_HELP_ID is used only when no HELP_ID was set; an explicit null value is kept
            // as is, since only key presence is checked.
            myProperties.put(PROPERTY.HELP_ID, DEFAULT_HELP_ID);
        }
    }
}
