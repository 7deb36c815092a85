/*
 * Drives the certificate dialog in one of two modes, chosen by the stand-alone property read in
 * setProperties. In stand-alone mode requests go straight to a local key store and the view is
 * updated in the same call. Otherwise each request records an ongoing operation and sends an event
 * to the certificate service. Replies come back through processEvent, are moved onto the Swing
 * event thread, passed to the view by event type, and usually clear the ongoing operation.
 * Properties must be set before initController, because the mode and the key store setup are read
 * from them. A periodic refresh timer and destroy both hold back while an operation is ongoing.
 */
package com.nokia.em.poseidon.gui.certificate;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;
import com.nokia.em.poseidon.gui.certificate.CertificateUIFactory.PROPERTY;
import com.nokia.em.poseidon.gui.common.DefaultButtonStore;
import com.nokia.em.poseidon.gui.common.events.DialogCloseEvent;
import com.nokia.em.poseidon.services.certificate.CertKeyStoreManager;
import com.nokia.em.poseidon.services.certificate.CertificateEventListener;
import com.nokia.em.poseidon.services.certificate.CertificateService;
import com.nokia.em.poseidon.services.certificate.event.AddCertificateEvent;
import com.nokia.em.poseidon.services.certificate.event.CertificateRemovedEvent;
import com.nokia.em.poseidon.services.certificate.event.CmpRegenerateCompletedEvent;
import com.nokia.em.poseidon.services.certificate.event.CmpRegenerateRequestEvent;
import com.nokia.em.poseidon.services.certificate.event.CrlUpdateRequestEvent;
import com.nokia.em.poseidon.services.certificate.event.InitializeServiceEvent;
import com.nokia.em.poseidon.services.certificate.event.OperationFailedEvent;
import com.nokia.em.poseidon.services.certificate.event.RefreshCertificatesEvent;
import com.nokia.em.poseidon.services.certificate.event.RemoveCertificateEvent;
import com.nokia.em.poseidon.services.certificate.event.RequestCertificatesEvent;
import com.nokia.em.poseidon.services.certificate.event.RestoreVendorCertificatesEvent;
import com.nokia.em.poseidon.services.certificate.event.ReturnCertificatesEvent;
import com.nokia.em.poseidon.services.certificate.event.ReturnCmpConfigurationEvent;
import com.nokia.em.poseidon.services.certificate.event.ReturnCrlStatusEvent;
import com.nokia.em.poseidon.services.certificate.event.SendCertificateEvent;
import com.nokia.em.poseidon.services.certificate.event.SendCmpConfigurationEvent;
import com.nokia.em.poseidon.services.certificate.event.StatusEvent;
import com.nokia.em.poseidon.services.event.EventService;
import com.nokia.em.poseidon.services.help.PHelp;

import java.awt.Window;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * the controller for certificate dialog
 *
 */
public class CertificateController extends ControllerBase implements CertificateEventListener, DefaultButtonStore{
	
	/**
	 * CMP Configuration status
	 */
	public enum CMP_STATUS{ 
		/** CMP is not supported. */
		CMP_NOT_SUPPORTED, 
		/** Cmp is not configured. */
		CMP_NOT_CONFIGURED, 
		/** Cmp is configured.*/
		CMP_CONFIGURED 
	}
	
	/**
	 * CA certificate status. 
	 */
	public enum CA_CERTIFICATE_STATUS{
		/** CA certificate installed.*/ 
		CA_CERTIFICATE_INSTALLED, 
		/** CA certificate not installed. */
		CA_CERTIFICATE_NOT_INSTALLED, 
		/** Remote CA certificate not supported. */ 
		REMOTE_CA_CERTIFICATE_NOT_SUPPORTED
	}
	
	/**
	 * Certificate operation descriptions
	 */
	public enum ONGOING_OPERATION{
		/** Sending certificates.*/ 
		SEND_CERTIFICATES, 
		/** Adding certificate.*/ 
		ADD_CERTIFICATE, 
		/** Sending CMP configuration. */
		SEND_CMP_CONFIGURATION, 
		/** Updating certificates. */ 
		UPDATE_CERTIFICATES, 
		/** Updating CRL. */
		UPDATE_CRL, 
		/** Deleting certificate. */ 
		DELETE_CERTIFICATE, 
		/** No operation ongoing.*/ 
		NO_OPERATION_ONGOING, 
		/** Restoring vendor certificate. */
		RESTORE_VENDOR_CERTIFICATE
	}
	
	/**
	 * Set only outside stand-alone mode, by initController; it stays null in stand-alone mode,
	 * which destroyWithOutCheck allows for.
	 */
	private CertificateService myService;
	/**
	 * Only handleProperties sets this, so setProperties must run before initController for
	 * stand-alone mode to take effect; it defaults to false (service mode).
	 */
	private boolean myIsStandAlone;
	/**
	 * Created only in stand-alone mode; it backs the local add, list and remove paths.
	 */
	private CertKeyStoreManager myKeyStore;
	
	/** Contains properties set to certificate controller. */
	private Map<PROPERTY, Object> myProperties = new HashMap<PROPERTY, Object>();
	/**
	 * Null until initController sees a true CMP_TAB or setCmpConfStatus is called.
	 */
	private com.nokia.em.poseidon.gui.certificate.CertificateController.CMP_STATUS myCmpConfigurationStatus;
	/**
	 * Null until initController sees a true NE_TAB or setCACertConfStatus is called.
	 */
	private CA_CERTIFICATE_STATUS myCaCertificateStatus;
	/**
	 * Replaced by a new Timer whenever runTimer starts a refresh, because a cancelled
	 * java.util.Timer cannot schedule further tasks.
	 */
	private Timer myTimer = new Timer();
	/**
	 * True only while a refresh task is scheduled on myTimer.
	 */
	private boolean myTimerRunning;
	/**
	 * Marks a request that is waiting for a service reply; the refresh task and destroy both check
	 * it.
	 */
	private ONGOING_OPERATION myOperationOngoing = ONGOING_OPERATION.NO_OPERATION_ONGOING;
	private JButton myStoredButton;
	
	/**
	 * Registered here as a processor so this controller receives events such as DialogCloseEvent;
	 * it is unregistered in destroyWithOutCheck.
	 */
	private EventService myEventService;

	/**
	 * Initializes the certificate service connection, or the local key store in stand alone mode.
	 */
	public void initController() {
		if (!myIsStandAlone){
			myService = PoseidonRuntime.getRuntime().getService(CertificateService.class);
			// Both registrations are undone in destroyWithOutCheck; without that the services keep
			// calling a dead controller.
			myService.addListener(this);
			myEventService = PoseidonRuntime.getRuntime().getService(EventService.class);
			myEventService.addProcessor(this);
			// The service is initialized only when at least one of these properties is present;
			// any that are missing are passed on as null.
			if (myProperties.containsKey(PROPERTY.KEYSTORE_PATH) ||
					myProperties.containsKey(PROPERTY.KEYSTORE_PASSWORD) ||
					myProperties.containsKey(PROPERTY.SNAPSHOT_STATE) ||
					myProperties.containsKey(PROPERTY.VALIDATE_CHAIN_ONCE)){
				// Chain validation runs once by default when VALIDATE_CHAIN_ONCE is not set.
				boolean justOnce = true;
				if (myProperties.containsKey(PROPERTY.VALIDATE_CHAIN_ONCE)){
					// The value is unboxed, so the property must hold a non-null Boolean.
					justOnce = (Boolean)myProperties.get(PROPERTY.VALIDATE_CHAIN_ONCE);
				}
				myService.processEvent(new InitializeServiceEvent(this,(String)myProperties.get(PROPERTY.KEYSTORE_PATH),(char[])myProperties.get(PROPERTY.KEYSTORE_PASSWORD),(Map)myProperties.get(PROPERTY.SNAPSHOT_STATE),justOnce,false));
			}
			// Starts periodic refresh only if a positive interval was configured.
			runTimer(true);

			// initializing
			if (myProperties.containsKey(PROPERTY.CMP_TAB) && ((Boolean)myProperties.get(PROPERTY.CMP_TAB))){
				// A true CMP_TAB starts the status as configured; a false CMP_TAB is reported as
				// not supported by isCmpConfigured, whatever this field holds.
				myCmpConfigurationStatus = CMP_STATUS.CMP_CONFIGURED;
			}
			if (myProperties.containsKey(PROPERTY.NE_TAB) && ((Boolean)myProperties.get(PROPERTY.NE_TAB))){
				// A true NE_TAB starts the CA status as not installed until a setter reports
				// otherwise.
				myCaCertificateStatus = CA_CERTIFICATE_STATUS.CA_CERTIFICATE_NOT_INSTALLED;
			}
		}else{
			myKeyStore = new CertKeyStoreManager();
			// Without a path the key store object exists but initKeyStore is never called.
			if (myProperties.containsKey(PROPERTY.KEYSTORE_PATH)){
				myKeyStore.initKeyStore((String)myProperties.get(PROPERTY.KEYSTORE_PATH),(char[])myProperties.get(PROPERTY.KEYSTORE_PASSWORD));
			}
		}
	}
	
	/**
	 * Runs or stops the timer for certificate refresh.
	 * @param run if run is true timer is started, other wise stopped
	 */
	protected void runTimer(boolean run){
		if (run){
			// Any running timer is cancelled first, so a restart never leaves two refresh tasks
			// scheduled.
			if (myTimerRunning){
				myTimerRunning = false;
				myTimer.cancel();
			}
			// CERTIFICATE_REFRESHER is an interval in seconds; for 30 the first refresh runs after
			// 30000 ms and then every 30000 ms, while 0, a negative value or no key means no
			// refresh.
			if (myProperties.containsKey(PROPERTY.CERTIFICATE_REFRESHER) && ((Integer)myProperties.get(PROPERTY.CERTIFICATE_REFRESHER)).intValue() > 0){
				myTimer = new Timer();
				
				int interval = (Integer)myProperties.get(PROPERTY.CERTIFICATE_REFRESHER);
				myTimer.schedule( new TimerTask() {
				public void run() {
					// Runs on the timer thread; a tick is skipped while any request is waiting, so
					// a refresh never overlaps an ongoing operation.
					if (getOngoingOperation().equals(ONGOING_OPERATION.NO_OPERATION_ONGOING)){
						// Inside the TimerTask, this is the task, not the controller, so the task
						// becomes the event source.
						myService.processEvent(new RefreshCertificatesEvent(this));
					}
				}
			}, interval*1000, interval*1000);
				myTimerRunning = true;
			}
		}else{
			// The timer is cancelled even if nothing was scheduled; Timer.cancel has no effect on
			// an already cancelled timer.
			if (myTimer != null){
				myTimer.cancel();
				myTimerRunning = false;
			}
		}
	}
	
	/**
     * Show the help topic for certain context
     * @param window	parent window of this help
     * @param helpID	ID of help topic
     */
    protected void showHelpRequest(Window window, String helpID){
        final PHelp helpService = PoseidonRuntime.getRuntime().getService(PHelp.class);
        // If no help service is registered, nothing is shown.
        if (helpService != null){
        	helpService.showHelp(window, helpID);
        }
    }

    /**
     * Checks if CMP is configured.
     * @return cmp status
     */
	protected CMP_STATUS isCmpConfigured() {
		// An explicit false CMP_TAB overrides the stored status; a missing key falls through and
		// can return null.
		if (myProperties.containsKey(PROPERTY.CMP_TAB) && !((Boolean)myProperties.get(PROPERTY.CMP_TAB))){
			return CMP_STATUS.CMP_NOT_SUPPORTED;
		}
		return myCmpConfigurationStatus;
	}
	
	/**
	 * Sets cmp conf status.
	 * @param status status
	 */
	protected void setCmpConfStatus(CMP_STATUS status){
		// Stores the status and then asks the view to redraw its CMP state.
		myCmpConfigurationStatus = status;
		((CertificateView)getView()).cmpConfigurationUpdated();
	}
	
	/**
	 * Checks if ca cert is configured.
	 * @return CA cert configuration status
	 */
	protected CA_CERTIFICATE_STATUS isCaCertificateConfigured() {
		// An explicit false NE_TAB overrides the stored status; a missing key can return null.
		if (myProperties.containsKey(PROPERTY.NE_TAB) && !((Boolean)myProperties.get(PROPERTY.NE_TAB))){
			return CA_CERTIFICATE_STATUS.REMOTE_CA_CERTIFICATE_NOT_SUPPORTED;
		}
		return myCaCertificateStatus;
	}
	
	/**
	 * Sets CA certificate configuration status.
	 * @param status status
	 */
	protected void setCACertConfStatus(CA_CERTIFICATE_STATUS status){
		// Uses the same cmpConfigurationUpdated view callback as the CMP status setter.
		myCaCertificateStatus = status;
		((CertificateView)getView()).cmpConfigurationUpdated();
	}
	
	/**
	 * Gets property which is previously set.
	 * @param prop property identifier
	 * @return property 
	 */
	protected Object getProperty(PROPERTY prop){
		// Returns null for a property that was never set.
		return myProperties.get(prop);
	}
	
	/**
	 * Map of properties.
	 * @param props properties
	 */
	protected void setProperties(Map <PROPERTY, Object> props){
		// Replaces the whole map rather than merging it, so properties set earlier are dropped.
		myProperties = props;
		handleProperties();
	}
	
	/**
	 * Handles the special properties used in STAND_ALONE mode....
	 */
	protected void handleProperties(){
		// A missing key leaves the mode as it was.
		if (myProperties.containsKey(PROPERTY.STAND_ALONE_INSTALLER)){
			myIsStandAlone = (Boolean)myProperties.get(PROPERTY.STAND_ALONE_INSTALLER);  
		}
	}
	
	/**
	 * Request certificate to be added.
	 * @param certificate certificate to be added
	 */
	protected void addCertificate(X509Certificate certificate){
		// In stand-alone mode the certificate is saved locally and shown at once, and no ongoing
		// operation is recorded.
		if (myIsStandAlone){
			try {
				myKeyStore.saveCertificate(certificate, null);
			} catch (Exception e) {
				keyStoreFailed("SaveFails");
				// Returning here keeps the view from listing a certificate that was not saved.
				return;
			}
			// Wrapped in a list because the view takes certificates as a list.
			List <X509Certificate> certificates = new ArrayList <X509Certificate>();
			certificates.add(certificate);
			((CertificateView)getView()).addLocalCertificates(certificates);
		}else{
			// Set before sending, so the refresh timer and destroy wait until a reply handled in
			// processEvent clears it.
			setOperationOngoing(ONGOING_OPERATION.ADD_CERTIFICATE);
			myService.processEvent(new AddCertificateEvent(this,certificate,null));
		}
	}

	/**
	 * Shows a failed stand-alone key store operation.
	 * @param operation key prefix of the texts, e.g. "SaveFails"
	 */
	private void keyStoreFailed(String operation){
		// Text keys are built from the operation name: "SaveFails" gives
		// CertificateManagement.SaveFails_Title_Text and
		// CertificateManagement.SaveFails_Message_Text.
		ResourceBundle bundle = I18n.getI18n().getBundle(getClass());
		((CertificateView)getView()).operationFailed(new OperationFailedEvent(this, 0,
				bundle.getString("CertificateManagement." + operation + "_Title_Text"),
				bundle.getString("CertificateManagement." + operation + "_Message_Text")));
	}
	
 	/**
 	 * Request certificates to be sent.
 	 */
	protected void requestCertificates(){
		// In stand-alone mode the key store is read in this call. Otherwise the list arrives later
		// as a ReturnCertificatesEvent, and no ongoing operation is set for this request.
		if (myIsStandAlone){
			((CertificateView)getView()).addLocalCertificates(myKeyStore.getCertificates());
		}else{
			myService.processEvent(new RequestCertificatesEvent(this));
		}
	}

	/**
	 * Requests certificate to be removed.
	 */
	protected void removeCertificate(X509Certificate certificate, boolean local){ 
		// Only local certificates in stand-alone mode are removed from the key store here; every
		// other case goes through the service.
		if (myIsStandAlone && local){
			try {
				myKeyStore.removeCertificate(certificate, null);
			} catch (Exception e) {
				keyStoreFailed("DeleteFails");
				// On failure the view keeps showing the certificate.
				return;
			}
			((CertificateView)getView()).removeCertificate(certificate, local);
		}else{
			// Cleared later by a CertificateRemovedEvent or an OperationFailedEvent in
			// processEvent.
			setOperationOngoing(ONGOING_OPERATION.DELETE_CERTIFICATE);
			myService.processEvent(new RemoveCertificateEvent(this,certificate,null,local));
		}
	}
	

	/**
	 * Sends certificate.
	 */
	protected void sendCertificate(X509Certificate neCertificate, X509Certificate caCertificate, byte[] privateKey) {
		setOperationOngoing(ONGOING_OPERATION.SEND_CERTIFICATES);
		myService.processEvent(new SendCertificateEvent(this, neCertificate,caCertificate,privateKey));
	}
	
	/**
	 * Vendor variant: the event carries no CA certificate.
	 */
	protected void sendVendorCertificates(X509Certificate neCertificate, byte[] privateKey){
		setOperationOngoing(ONGOING_OPERATION.SEND_CERTIFICATES);
		myService.processEvent(new SendCertificateEvent(this, neCertificate,privateKey));
	}

	/**
	 * Restore vendor certificate.
	 */
	protected void restoreVendorCertificate(){
		setOperationOngoing(ONGOING_OPERATION.RESTORE_VENDOR_CERTIFICATE);
		myService.processEvent(new RestoreVendorCertificatesEvent(this));
	}
	
	/**
	 * Sends cmp configuration.
	 * 
	 * @param cmpAddress 
	 * @param cmpPort 
	 * @param refNum refnum
	 * @param psk PSK
	 * @param crAddress CA address
	 * @param crPort CA port
	 * @param caRenewalTime CA renewal time
	 * @param neRenewalTime NE renewal time
	 * @param caSubjectName subject name
	 * @param crlUpdatePeriod crl update period
	 */
	protected void sendCmpConfiguration(String cmpAddress, String cmpPort, String refNum, String psk,  String crAddress, String crPort, int caRenewalTime, int neRenewalTime, String caSubjectName, int crlUpdatePeriod){
		setOperationOngoing(ONGOING_OPERATION.SEND_CMP_CONFIGURATION);
		myService.processEvent(new SendCmpConfigurationEvent(this,cmpAddress, cmpPort, refNum, psk, crAddress, crPort, caRenewalTime, neRenewalTime, caSubjectName, crlUpdatePeriod));
	}
	
	/**
	 * regenerate CERTIFICATES.
	 * 
	 */
	protected void regenerateCertificates(){
		// The expected reply is a CmpRegenerateCompletedEvent, or an OperationFailedEvent on
		// failure.
		setOperationOngoing(ONGOING_OPERATION.UPDATE_CERTIFICATES);
		myService.processEvent(new CmpRegenerateRequestEvent(this));
	}
	
	/**
	 * Update CRL.
	 */
	protected void updateCrl(){
		setOperationOngoing(ONGOING_OPERATION.UPDATE_CRL);
		myService.processEvent(new CrlUpdateRequestEvent(this));
	}
	
	/**
	 * @return the ongoing operation
	 */
	protected ONGOING_OPERATION getOngoingOperation(){
		return myOperationOngoing;
	}
	
	/**
	 * @param operationOngoing the ongoing operation
	 */
	protected void setOperationOngoing(ONGOING_OPERATION operationOngoing){
		// The state is mirrored into the view only when the view is a CertificateDialog; other
		// views never see it.
		myOperationOngoing = operationOngoing;
		if (getView() instanceof CertificateDialog){
			((CertificateDialog)getView()).setOperationOngoing(operationOngoing);
		}
	}
	
	/**
	 * Tears down whether or not an operation is ongoing; DialogCloseEvent handling uses it, and
	 * destroy uses it once idle.
	 */
	protected void destroyWithOutCheck(){
		// service and event service are not set up in stand alone mode
		if (myService != null){
		myService.removeListener(this);
		}
		if (myEventService != null){
		myEventService.removeProcessor(this);
		}
		// Stops further refresh ticks from sending events after teardown.
		if (myTimer != null){
		myTimer.cancel();
		}
		super.destroy();
	}
	/* (non-Javadoc)
	 * @see com.nokia.em.poseidon.frameworks.mvc.ControllerBase#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		// Each time the dialog is shown, certificates are requested first. In stand-alone mode
		// they fill the view at once; otherwise they fill it when the reply arrives.
		if (visible){
			requestCertificates();	
		}
		super.setVisible(visible);
	}

	/* (non-Javadoc)
	 * @see com.nokia.em.poseidon.frameworks.mvc.ControllerBase#destroy()
	 */
	@Override
	public void destroy() {
		// While a request is pending, destroy does nothing, so the controller stays registered to
		// receive the reply; a later destroy or a DialogCloseEvent finishes teardown.
		if (!getOngoingOperation().equals(ONGOING_OPERATION.NO_OPERATION_ONGOING)){
			return;
		}
		destroyWithOutCheck();
	}
	
	/* (non-Javadoc)
	 * @see com.nokia.em.poseidon.services.certificate.CertificateEventListener#processEvent(java.util.EventObject)
	 */
	public void processEvent(final EventObject event){
		// Callbacks can arrive on any thread, so all handling is deferred to the Swing event
		// thread, where view updates and operation state changes happen.
		SwingUtilities.invokeLater(new Runnable(){
		public void run() {
		// When the view is already gone, the pending operation is only cleared, so nothing stays
		// blocked.
		if (getView() == null){
			setOperationOngoing(ONGOING_OPERATION.NO_OPERATION_ONGOING);
			return;
		}
		if (event instanceof ReturnCertificatesEvent){
			ReturnCertificatesEvent returnEvent = (ReturnCertificatesEvent)event;
			// Local lists go to the local list. Non-vendor replies go to the remote list together
			// with the NE certificate. Vendor replies go to the vendor view.
			if (returnEvent.isLocalCertificates()){
				((CertificateView)getView()).addLocalCertificates(returnEvent.getCaCertificates());
			}else if (!returnEvent.isVendorCertificates()){
				((CertificateView)getView()).addRemoteCertificates(returnEvent.getCaCertificates(), returnEvent.getNeCertificate());
			}else{
				((CertificateView)getView()).addVendorCertificates(returnEvent.getVendorCertificate());
			}
			setOperationOngoing(ONGOING_OPERATION.NO_OPERATION_ONGOING);
		}else if (event instanceof CertificateRemovedEvent){ 
			CertificateRemovedEvent removedEvent= (CertificateRemovedEvent)event;
			((CertificateView)getView()).removeCertificate(removedEvent.getCertificate(), removedEvent.isLocalCertificate());
			setOperationOngoing(ONGOING_OPERATION.NO_OPERATION_ONGOING);
		}else if (event instanceof OperationFailedEvent){
			((CertificateView)getView()).operationFailed((OperationFailedEvent)event);
			setOperationOngoing(ONGOING_OPERATION.NO_OPERATION_ONGOING);
		}else if (event instanceof ReturnCmpConfigurationEvent){
			((CertificateView)getView()).updateCmpConfiguration((ReturnCmpConfigurationEvent)event);
			setOperationOngoing(ONGOING_OPERATION.NO_OPERATION_ONGOING);
		}else if (event instanceof ReturnCrlStatusEvent){
			((CertificateView)getView()).updateCrlStatus((ReturnCrlStatusEvent)event);
			setOperationOngoing(ONGOING_OPERATION.NO_OPERATION_ONGOING);
		}else if (event instanceof CmpRegenerateCompletedEvent){
			((CertificateView)getView()).cmpRegenerated((CmpRegenerateCompletedEvent)event);
			setOperationOngoing(ONGOING_OPERATION.NO_OPERATION_ONGOING);
		}else if (event instanceof StatusEvent){
			((CertificateView)getView()).statusUpdated((StatusEvent)event);
			// Only NOT_AVAILABLE ends an operation; other statuses update the view but leave the
			// operation pending.
			switch (((StatusEvent)event).getStatus()){
				case NOT_AVAILABLE: 
					setOperationOngoing(ONGOING_OPERATION.NO_OPERATION_ONGOING);
					break;
				default:
			}
		}else if (event instanceof DialogCloseEvent){
			// Closing the dialog tears down even with an operation pending, which destroy alone
			// would refuse.
			destroyWithOutCheck();
		}
		
	}
		}
		);
	}

	/* (non-Javadoc)
	 * @see com.nokia.em.poseidon.gui.common.DefaultButtonStore#retrieveDefaultButton()
	 */
	public JButton retrieveDefaultButton() {
		return myStoredButton;
	}
	
	/* (non-Javadoc)
	 * @see com.nokia.em.poseidon.gui.common.DefaultButtonStore#storeDefaultButton(javax.swing.JButton)
	 */
	public void storeDefaultButton(JButton button) {
		// Holds a single button; storing again replaces the previous one.
		myStoredButton = button;
	}
}
