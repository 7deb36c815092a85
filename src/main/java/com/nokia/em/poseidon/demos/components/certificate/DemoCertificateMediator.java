/*
 * A Swing panel that registers itself with the runtime's certificate service as a mediator and
 * plays the part of a network element. The service sends events to processEvent, which answers
 * with bundled certificates, CMP configuration, CRL status or failure events, usually after a
 * short sleep or a Yes/No dialog. Controls on the panel do three jobs. Property widgets are read
 * by initCertFactory just before the management dialog opens. File pickers feed
 * validateCertificates, which sends a chain to the service, and showMessage turns a validation
 * query into a ValidationResponseEvent. Start/stop buttons add and remove the mediator together
 * with a status timer. buildUI must create every widget before the service lookup and initMediator
 * run.
 */
package com.nokia.em.poseidon.demos.components.certificate;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.mvc.View;
import com.nokia.em.poseidon.gui.certificate.CertificateController;
import com.nokia.em.poseidon.gui.certificate.CertificateInstaller;
import com.nokia.em.poseidon.gui.certificate.CertificateModifiedOpen;
import com.nokia.em.poseidon.gui.certificate.CertificateUIFactory;
import com.nokia.em.poseidon.gui.certificate.CertificateUIFactory.PROPERTY;
import com.nokia.em.poseidon.gui.certificate.CmpServerValidator;
import com.nokia.em.poseidon.gui.certificate.DefaultCmpValidator;
import com.nokia.em.poseidon.services.certificate.CertificateMediator;
import com.nokia.em.poseidon.services.certificate.CertificateService;
import com.nokia.em.poseidon.services.certificate.event.CertificateRemovedEvent;
import com.nokia.em.poseidon.services.certificate.event.CmpRegenerateCompletedEvent;
import com.nokia.em.poseidon.services.certificate.event.CmpRegenerateRequestEvent;
import com.nokia.em.poseidon.services.certificate.event.CrlUpdateRequestEvent;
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
import com.nokia.em.poseidon.services.certificate.event.StatusRequestEvent;
import com.nokia.em.poseidon.services.certificate.event.ValidateCertificateEvent;
import com.nokia.em.poseidon.services.certificate.event.ValidationResponseEvent;
import com.nokia.em.poseidon.services.certificate.event.ValidationResponseQueryEvent;
import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.labels.PMultiLineLabel;
import com.nokia.widgets.layout.PMatrixLayout;
import com.nokia.widgets.progress.models.ProgressBarModel;
import com.nokia.widgets.text.PValidationEvent;
import com.nokia.widgets.text.PValidationException;
import com.nokia.widgets.text.PValidationListener;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;

/**
 * This class is an example how to use Certificate service to build connection
 * to NE using secure certificate based connection. Common steps are:
 * Retreive certificates from simulated NE and pass validation request to
 * corresponding mediator. If it fails, ask for validation query from user.
 * 
 * In addition, this class provides UI elements to control certificate service.
 * 
 * Simulates validation event and responds how NE program will react to CM
 * internal events (send certificate, remove certificate, return certificate
 * etc).
 */
public class DemoCertificateMediator extends JPanel implements CertificateMediator {

	/**
	 * Looked up once in the constructor and shared by every handler and the status timer. All
	 * replies and requests to the service go through it, so it must be set before initMediator is
	 * called.
	 */
	private CertificateService myService;

    /**
     * Displays CA certificate name
     */
    private JTextField myCaCertNameLabel;

    /**
     * Displays NE certificate name
     */
    private JTextField myNeCertNameLabel;

    /**
     * Displays Mediator status
     */
    private JLabel myMediator;

    /**
     * Offered CA certificate
     */
    private File myCaCertFile;

    /**
     * Offered NE certificate
     */
    private File myNeCertFile;

	/**
	*
	* Checkbox is EM tab visible in demo 
	*/
   private JCheckBox myEmTab;

   /**
	*
	* Checkbox is EM vendor tab visible in demo 
	*/
   private JCheckBox myVendorTab;

   /**
	*
	* Checkbox is NE tab visible in demo 
	*/
   private JCheckBox myNeTab;

   /**
	*
	* Checkbox is CMP tab visible in demo 
	*/
   private JCheckBox myCmpTab;

   /**
	*
	* Checkbox is CRL tab visible in demo 
	*/
	private JCheckBox myCrlTab;

	/**
	*
	* Checkbox is renewal time selected in demo 
	*/
   private JCheckBox myRenewalTime;

   /**
	*
	* Checkbox is CRL update period selected in demo 
	*/
   private JCheckBox myCrlUpdatePeriod;

   /**
	*
	* Checkbox is CA subject name selected in demo 
	*/
   private JCheckBox myCaSubjectName;

   /**
	*
	* Text field is showing NE name in demo 
	*/
   private JTextField myNeNameField;

   /**
	*
	* Text field is showing NE id in demo 
	*/
   private JTextField myNeIdField;

   /**
	*
	* Text field is showing EM name in demo 
	*/
   private JTextField myEmNameField;

   /**
	*
	* Checkbox is Delete button at EM tab visible in demo 
	*/
   private JCheckBox myEmDelete;

   /**
	*
	* Checkbox is Delete button at NE tab visible in demo 
	*/
   private JCheckBox myNeDelete;

   /**
	*
	* Checkbox is showing certificates from NE selected in demo 
	*/
   private JCheckBox myShowNeCertificates;

   /**
	*
	* Checkbox is PKCS#12 supported selected in demo 
	*/
   private JCheckBox myPKCS12Support;

   /**
	*
	* Checkbox is certificate refresher used in demo 
	*/
   private JCheckBox myRefresher;

   /**
    *
    * Text field is showing key store path in demo
    */
   private JTextField myKeyStorePath;

   /**
    *
    * Text field is showing key store password in demo
    */
   private JTextField myKeyStorePassword;

   /**
    * Progressbar model that is passed to progres bar
    */
   private ProgressBarModel myProgressModel;

   /**
    *
    * Button that registers the mediator to CM again
    */
   private JButton startMediatorButton;

   /**
    * Button that simulates remove of mediator from CM
    */
   private JButton stopMediatorButton;

   /**
    * Starts the stand-alone certificate installer
    */
   private JButton showLoader;

   /**
    * CMP port returned in simulated CMP configuration responses
    */
   private int myCmpPort=1;

   /**
    * Sends the simulated status events while the mediator runs
    */
   private Timer myStatusTimer;


	public DemoCertificateMediator() {

		// buildUI runs first so every widget field exists before any event can read it. The
		// service is fetched next because initMediator uses it for both registration and the
		// timer.
		buildUI();
		myService = PoseidonRuntime.getRuntime().getService( CertificateService.class );
		initMediator();

	}

	/**
	 * Called once by the constructor and again by Start Mediator after Stop Mediator has removed
	 * the mediator and stopped the old timer. Each call registers this panel and puts a new Timer
	 * in myStatusTimer.
	 */
	public void initMediator() {
		myService.addMediator( this );

		// Fires every 5000 ms with the first tick after 5 s. connected starts true and flips on
		// each tick, so the service receives AVAILABLE, NOT_AVAILABLE, AVAILABLE and so on.
		myStatusTimer = new Timer(5000, new ActionListener() {
			boolean connected = true;
			public void actionPerformed(ActionEvent e) {

				if (connected) {
					// Inside the anonymous listener, this is the listener object, so the status
					// events carry it as their source rather than the panel.
					myService.processEvent(new StatusEvent(this, StatusEvent.STATUS.AVAILABLE));
					System.out.println("joo");
				} else {
					myService.processEvent(new StatusEvent(this, StatusEvent.STATUS.NOT_AVAILABLE));
					System.out.println("ei");
				}
				connected = !connected;
			}
		});
		myStatusTimer.start();

	}

	/**
	 * The status events end with the window that holds the mediator.
	 */
	public void removeNotify() {
		super.removeNotify();
		// Stops the status events once the panel leaves the displayed component tree.
		// super.removeNotify runs first so Swing's own teardown is done before the timer stops.
		// Stopping a timer that Stop Mediator already stopped has no effect.
		myStatusTimer.stop();
	}

	/**
	 * Method builds UI. It has multiple buttons to start Certificate service
	 * and to simulate validation event.
	 */
	private void buildUI() {
		// The one-column layout stacks, top to bottom, the button row, the property panel, the
		// help text, the file pickers and the simulate button, in the order they are added.
		setLayout( new PMatrixLayout( 1 ));

		final JButton openDialogButton = new JButton("Open Certificate Management Dialog");
		startMediatorButton = new JButton("Start Mediator");
		// Starts disabled because the constructor has already registered the mediator. The stop
		// and start listeners then swap which of the two buttons is enabled.
		startMediatorButton.setEnabled(false);
		stopMediatorButton = new JButton("Stop Mediator");
		stopMediatorButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Unregisters from the service and stops the timer, so no status events go out
				// while the mediator is shown as stopped.
				myService.removeMediator( DemoCertificateMediator.this );
				myStatusTimer.stop();
				myMediator.setForeground(Color.RED);
				myMediator.setText("Mediator stopped");
                stopMediatorButton.setEnabled(false);
                startMediatorButton.setEnabled(true);
			}
		});

        showLoader = new JButton("Stand Alone Installer");
        showLoader.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Runs the installer's entry point with a null argument array.
                CertificateInstaller.main(null);
            }
        });

		myMediator = new PLabel("Mediator is running");
		JPanel buttonPanel = new JPanel();
		buttonPanel.add( openDialogButton );
		buttonPanel.add( startMediatorButton );
		buttonPanel.add( stopMediatorButton );
		buttonPanel.add( myMediator );
		startMediatorButton.doClick();
		add( buttonPanel );

		// The property panel creates the widgets that initCertFactory reads and also adds
		// showLoader. It must therefore be built after showLoader is created above.
		add(createPropertyPanel());

		PMultiLineLabel info = new PMultiLineLabel("With the following controlls you can " +
			"test connection creation sequence. First select the sertificates that would be sent by the NE " +
			"and then click the Simulate button. CM component will validate the sertificates " +
			"and prompt for results. ");
		info.setColumns(50);
		info.setRows(3);
		info.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
		add(info);

        final JPanel validationPanel = new JPanel();
        validationPanel.setLayout(new PMatrixLayout(3));
        final JLabel caLabel = new JLabel("CA Certificate as sent by NE:");
        final JLabel neLabel = new JLabel("NE Certificate as sent by NE:");
        myCaCertNameLabel = new JTextField();
        myNeCertNameLabel = new JTextField();
        JButton caButton = new JButton("Browse...");
        JButton neButton = new JButton("Browse...");
        validationPanel.add(caLabel);
        myCaCertNameLabel.setColumns(10);
        // The name fields are disabled, so they only display the chosen file name. The Browse
        // buttons are the way to change them.
        myCaCertNameLabel.setEnabled(false);
        myNeCertNameLabel.setColumns(10);
        myNeCertNameLabel.setEnabled(false);
        validationPanel.add(myCaCertNameLabel);
        validationPanel.add(caButton);
        validationPanel.add(neLabel);
        validationPanel.add(myNeCertNameLabel);
        validationPanel.add(neButton);
        add(validationPanel);

        caButton.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Open dialog to browse for actual file
					CertificateModifiedOpen chooser = new CertificateModifiedOpen(null,
					"Open CA Certificate");
					// Only an approved selection replaces myCaCertFile and its displayed name.
					// Cancelling keeps any earlier choice.
					int selection = chooser.showOpenDialog(myCaCertNameLabel);
					if(selection==JFileChooser.APPROVE_OPTION) {
						myCaCertFile = chooser.getSelectedFile();
						myCaCertNameLabel.setText(myCaCertFile.getName());
					}
				}
			});

        neButton.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Open dialog to browse for actual file
					CertificateModifiedOpen chooser = new CertificateModifiedOpen(null,
					"Open NE Certificate");
					// As with the CA file, cancelling leaves the previously chosen NE file in
					// place.
					int selection = chooser.showOpenDialog(myNeCertNameLabel);
					if(selection==JFileChooser.APPROVE_OPTION) {
						myNeCertFile = chooser.getSelectedFile();
						myNeCertNameLabel.setText(myNeCertFile.getName());
					}
				}
			});

		startMediatorButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event) {

				// Registers again and starts a fresh status timer, then shows the running state in
				// black and enables only Stop.
				initMediator();
				myMediator.setForeground(Color.BLACK);
				myMediator.setText("Mediator is running");
                startMediatorButton.setEnabled(false);
                stopMediatorButton.setEnabled(true);
			}
		});

        openDialogButton.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent event ) {
                	// Properties are pushed to the factory singleton just before each controller
                	// is created. Changes made in the property panel therefore take effect the
                	// next time the dialog opens.
                	initCertFactory();
                	CertificateController cc = CertificateUIFactory.getInstance().createControllerWithDialog();
                	cc.setVisible(true);
                }
           });

        // Button to start simulation of CM connection establishing
		// Sets certificates, and launchs validation event of CM
		JButton validatorButton = new JButton("Simulate Connection creation to NE");
		add(validatorButton);
		validatorButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event) {

				try {
					// A MalformedURLException is only printed, and the panel keeps running.
					validateCertificates();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Simulates how the NE responds to the events sent by the certificate service.
	 */
	public void processEvent( EventObject event ) {
		try {
			// Each branch simulates the network element's reply to one event type. Event types not
			// listed are ignored. Any exception, including an interrupted sleep, is printed and
			// swallowed by the catch at the end.
			if ( event instanceof RequestCertificatesEvent) {
				// The one-second sleep imitates network delay. The reply order is then: the
				// bundled CA list with the first NE list entry, a fixed CMP configuration, CRL
				// status if enabled, and finally a second certificate reply with an extra true
				// flag.
				Thread.sleep(1000);
				// Send default certificate as response
				myService.processEvent( new ReturnCertificatesEvent( this, false, requestCaCertificateFromNe(), requestNeCertificateFromNe().get(0)));
				// Always send default CMP conf as response
				myService.processEvent( new ReturnCmpConfigurationEvent( this, "1.2.3.4", "67", "4.3.2.1", "68", 35, 35, "Subject name", 2 ) );
				// CRL status is returned only when the CRL supported box is checked, the same box
				// that sets CRL_SUPPORT for the factory.
				if(myCrlTab.isSelected())
					myService.processEvent( new ReturnCrlStatusEvent( this, "Sample Trust CA", Calendar.getInstance(), Calendar.getInstance(), 99 ) );

				// Just send a copy to test UPDATE
				myService.processEvent( new ReturnCertificatesEvent( this, false, requestCaCertificateFromNe(), requestNeCertificateFromNe().get(0), true));

			} else if ( event instanceof StatusRequestEvent) {
				System.out.println("StatusRequestEvent");
			} else if ( event instanceof RestoreVendorCertificatesEvent ) {
				// Restoring vendor certificates ends in an OperationFailedEvent after 5 s, so the
				// service's error dialog can be exercised.
				Thread.sleep(5000);

				// Error message is created to show error dialog
				OperationFailedEvent returnEvent = new OperationFailedEvent( this, 1, "Title", "Serious warning");
				myService.processEvent(returnEvent);
 				System.out.println("Restoring vendor certificates");
			} else if (event instanceof SendCertificateEvent) {
				// For non-vendor sends, each certificate received is echoed back. The CA
				// certificate goes back as a one-element list and the NE certificate on its own,
				// while a private key is only logged.
				Thread.sleep(3000);
				// Simulate network element by responding some message to the certificate service
				System.out.println("CA:"+((SendCertificateEvent)event).getCaCertificate()+"  NE: "+((SendCertificateEvent)event).getNeCertificate()+"  PrivateKey: "+(((SendCertificateEvent)event).getKeyCertificate() != null ? "present" : "null"));
				if ( ((SendCertificateEvent)event).getCaCertificate()!=null && !((SendCertificateEvent)event).isSendingVendorCertificates() ) {
					List<X509Certificate> list = new ArrayList<X509Certificate>();
					list.add(((SendCertificateEvent)event).getCaCertificate());
					myService.processEvent(new ReturnCertificatesEvent(this, false, list, null));
				}
				if ( ((SendCertificateEvent)event).getNeCertificate()!=null && !((SendCertificateEvent)event).isSendingVendorCertificates() ) {
					myService.processEvent(new ReturnCertificatesEvent(this, false, null, ((SendCertificateEvent)event).getNeCertificate()));
				}
				if ( ((SendCertificateEvent)event).getKeyCertificate() != null && !((SendCertificateEvent)event).isSendingVendorCertificates() ) {
					System.out.println("NE:   Install Private Key");
				}
				// Every vendor certificate send is answered with an OperationFailedEvent.
				if ( ((SendCertificateEvent)event).isSendingVendorCertificates() ) {
					myService.processEvent(new OperationFailedEvent(this, 0, "title", "message"));
					System.out.println("NE:   Install vendor certificates");
				}
            } else if (event instanceof ValidationResponseQueryEvent ) {
            	// The service leaves the decision on a failed validation to the user. showMessage
            	// builds the reasons text, shows the choice dialog and replies with a
            	// ValidationResponseEvent.
            	showMessage( ((ValidationResponseQueryEvent)event).getFailingReasons(), ((ValidationResponseQueryEvent)event).getCertificateChain() );

			} else if (event instanceof RemoveCertificateEvent) {
					Thread.sleep(3000);
					// Answering No simulates success with a CertificateRemovedEvent. Yes, or
					// closing the dialog, which returns CLOSED_OPTION, sends an
					// OperationFailedEvent instead.
					int i = JOptionPane.showConfirmDialog(this, "Fail this operation?", "Remove Certificate",JOptionPane.YES_NO_OPTION);
					if (i==JOptionPane.NO_OPTION)
						myService.processEvent(new CertificateRemovedEvent(this, ((RemoveCertificateEvent)event).getCertificate(), null, false));
					else
						myService.processEvent(new OperationFailedEvent(this, 0, "Title", "HeadLine", "Remove certificate operation failed."));
			} else if (event instanceof ValidationResponseEvent ) {
				// Codes 0 to 3 each show their own message, matching what showMessage sends for
				// reject, accept, once and always. Any other value shows nothing.
				if ( ((ValidationResponseEvent)event).getResponse()==1)
					JOptionPane.showMessageDialog(this, "Certificates validated and NE is trusted. Secure connection is possible.", "Validate connection", JOptionPane.INFORMATION_MESSAGE);
				else if ( ((ValidationResponseEvent)event).getResponse()==0 )
					JOptionPane.showMessageDialog(this, "Certificates invalid or NE cannot be trusted. Secure connection cannot be created.", "Validate connection", JOptionPane.INFORMATION_MESSAGE);
				else if  ( ((ValidationResponseEvent)event).getResponse()==3 )
					JOptionPane.showMessageDialog(this, "NE is now trusted party, CA certificate is stored. Secure connection is accepted always.", "Validate connection", JOptionPane.INFORMATION_MESSAGE);
				else if ( ((ValidationResponseEvent)event).getResponse()==2 )
					JOptionPane.showMessageDialog(this, "NE is trusted this time. Secure connection is accepted for now.", "Validate connection", JOptionPane.INFORMATION_MESSAGE);
			} else if (event instanceof RefreshCertificatesEvent  ) {
				// Each refresh raises the simulated CMP port before replying. Starting from 1,
				// successive refreshes report ports 2, 3, 4 and so on, for both port fields.
				myCmpPort++;
				myService.processEvent(new ReturnCmpConfigurationEvent( this, "1.2.3.4", String.valueOf(myCmpPort), "4.3.2.1", String.valueOf(myCmpPort), 55, 55, "Subject Name", 1 ));

			} else if (event instanceof SendCmpConfigurationEvent ) {
				Thread.sleep(3000);
				// Only a No answer sends a configuration back. It echoes the request's CA subject
				// name and CRL update period together with the current port. Yes, or closing the
				// dialog, reports failure.
				int i = JOptionPane.showConfirmDialog(this, "Fail this operation?", "Remove Certificate",JOptionPane.YES_NO_OPTION);
				SendCmpConfigurationEvent cmpEvent = ((SendCmpConfigurationEvent)event);
				System.out.println("CRL update period: "+cmpEvent.getCrlUpdatePeriod());
				if(i==JOptionPane.NO_OPTION)
					myService.processEvent( new ReturnCmpConfigurationEvent( this, "1.2.3.4", String.valueOf(myCmpPort), "4.3.2.1", String.valueOf(myCmpPort), 66, 66, cmpEvent.getCaSubjectName(), cmpEvent.getCrlUpdatePeriod() ));
				else
					myService.processEvent( new OperationFailedEvent(this, 0, "Title", "HeadLine", "Operation failed."));
			} else if (event instanceof CmpRegenerateRequestEvent ) {
				// CMP regeneration completes after a 5 s delay with no failure case.
				Thread.sleep(5000);
				myService.processEvent( new CmpRegenerateCompletedEvent(this));
			} else if (event instanceof CrlUpdateRequestEvent ) {
				Thread.sleep(5000);
				// The CA name has the current port appended, so after two refreshes it reads
				// Sample Trust CA 3.
				myService.processEvent( new ReturnCrlStatusEvent( this, "Sample Trust CA " + myCmpPort, Calendar.getInstance(), Calendar.getInstance(), 99 ) );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets the properties that the certificate UI factory uses when it
	 * creates the certificate management UI.
	 */
	private void initCertFactory() {

        // The certificate progress model is kept in a field, while the CMP model stays local. Both
        // get identical settings: indeterminate, progress text shown, action and duration hidden.
        // A new pair is made each time the dialog opens.
        myProgressModel = new ProgressBarModel();
        myProgressModel.setProperty("showaction", false);
        myProgressModel.setProperty("showduration", false);
        myProgressModel.setProperty("indeterminated", true);
        myProgressModel.setProperty("showprogresstext", true);

        // A separate model instance is used for CMP, so the two progress bars do not share one
        // model.
        ProgressBarModel progressModel = new ProgressBarModel();
        progressModel.setProperty("showaction", false);
        progressModel.setProperty("showduration", false);
        progressModel.setProperty("indeterminated", true);
        progressModel.setProperty("showprogresstext", true);

		// SET CORRECT PROPERTIES

        if(!myKeyStorePath.getText().equals(""))
        	CertificateUIFactory.getInstance().setProperty(PROPERTY.KEYSTORE_PATH, myKeyStorePath.getText());
        
        // Both keystore settings are passed only when their field is not empty. The password text
        // is copied into a char array with getChars before it is handed to the factory.
        if(!myKeyStorePassword.getText().equals("")) {
        	char[] pass = new char[myKeyStorePassword.getText().length()];
        	myKeyStorePassword.getText().getChars(0, myKeyStorePassword.getText().length(), pass, 0);
        	CertificateUIFactory.getInstance().setProperty(PROPERTY.KEYSTORE_PASSWORD, pass);
        }

        // The remaining boolean properties are read straight from the checkboxes each time, so
        // their current state at dialog opening is what the factory sees.
        CertificateUIFactory.getInstance().setProperty(PROPERTY.SHOW_NE_CERTIFICATES, myShowNeCertificates.isSelected());
        CertificateUIFactory.getInstance().setProperty(PROPERTY.CERTIFICATE_RENEWAL_TIME_SUPPORT, myRenewalTime.isSelected());
        CertificateUIFactory.getInstance().setProperty(PROPERTY.CA_SUBJECT_NAME_SUPPORTED, myCaSubjectName.isSelected());
        // All three range properties follow the CRL update period box: checked gives fixed
        // two-element ranges, unchecked gives null.
        CertificateUIFactory.getInstance().setProperty(PROPERTY.CRL_UPDATE_PERIOD_SUPPORTED, myCrlUpdatePeriod.isSelected()?new int[]{1,8460} : null );
        CertificateUIFactory.getInstance().setProperty(PROPERTY.CMP_SERVER_PORT_RANGE, myCrlUpdatePeriod.isSelected()?new int[]{1,8460} : null );
        CertificateUIFactory.getInstance().setProperty(PROPERTY.CERTIFICATE_RENEWAL_TIME_RANGE, myCrlUpdatePeriod.isSelected()?new int[]{1,20} : null );
        // MAX_CA_CERT is fixed at 2 and has no control in the panel.
        CertificateUIFactory.getInstance().setProperty(PROPERTY.MAX_CA_CERT, 2);
        CertificateUIFactory.getInstance().setProperty(PROPERTY.NE_NAME, myNeNameField.getText());
		CertificateUIFactory.getInstance().setProperty(PROPERTY.NE_ID, myNeIdField.getText());
		CertificateUIFactory.getInstance().setProperty(PROPERTY.CERTIFICATE_PROGRESS_MODEL, myProgressModel);
        CertificateUIFactory.getInstance().setProperty(PROPERTY.CMP_PROGRESS_MODEL, progressModel);
        CertificateUIFactory.getInstance().setProperty(PROPERTY.EM_DELETE, myEmDelete.isSelected());
        CertificateUIFactory.getInstance().setProperty(PROPERTY.NE_DELETE, myNeDelete.isSelected());

		// The refresher value is 10 when the box is checked and 0 otherwise.
		if (myRefresher.isSelected())
	        CertificateUIFactory.getInstance().setProperty(PROPERTY.CERTIFICATE_REFRESHER, 10);
		else
			CertificateUIFactory.getInstance().setProperty(PROPERTY.CERTIFICATE_REFRESHER, 0);

        CertificateUIFactory.getInstance().setProperty(PROPERTY.EM_NAME, myEmNameField.getText());
        CertificateUIFactory.getInstance().setProperty(PROPERTY.EM_TAB, myEmTab.isSelected());
        CertificateUIFactory.getInstance().setProperty(PROPERTY.VENDOR_CERTIFICATE_SUPPORT, myVendorTab.isSelected());
        CertificateUIFactory.getInstance().setProperty(PROPERTY.PKCS12_FORMAT_SUPPORT, myPKCS12Support.isSelected());
        CertificateUIFactory.getInstance().setProperty(PROPERTY.NE_TAB, myNeTab.isSelected());
        CertificateUIFactory.getInstance().setProperty(PROPERTY.CMP_TAB, myCmpTab.isSelected());
        CertificateUIFactory.getInstance().setProperty(PROPERTY.CRL_SUPPORT, myCrlTab.isSelected());
        // DEFAULT_PATH is a fixed string, not taken from any panel field.
        CertificateUIFactory.getInstance().setProperty(PROPERTY.DEFAULT_PATH, "C:\\Users\\Poseidon\\certificate\\src\\com\\nokia\\em\\myapp\\certificate");

        // set custom validator.
		CertificateUIFactory.getInstance().setProperty(PROPERTY.CMP_VALIDATOR, new CMPConfValidator());
	}

	/**
	 * Returns certificate from "Network Element"
	 * @return Network Element certuficate
	 */
	private List<X509Certificate> requestNeCertificateFromNe() {
			// Loads the bundled NE certificate from the classpath. The list always holds exactly
			// one entry, which is null if loading failed, and callers read it with get(0).
			List<X509Certificate> list = new ArrayList<X509Certificate>();
			list.add(getCertificate( getClass().getResource("/com/nokia/em/poseidon/demos/components/certificate/valid_certificate.pem")));
		return list;
	}

	/**
	 * * <b>This is a test implementation.</b> It uses hardcoded certificate
	 * to bypass NE.
	 * @return list containing the CA certificate
	 */
	private List<X509Certificate> requestCaCertificateFromNe() {
		List<X509Certificate> list = new ArrayList<X509Certificate>();
		// Loads the bundled CA certificate in the same way, giving a one-element list that may
		// contain null.
		list.add(getCertificate( getClass().getResource("/com/nokia/em/poseidon/demos/components/certificate/cacertificate.pem")));
		return list;
	}

	private X509Certificate getCertificate(URL path) {
		// Tries the resource URL as a URI first, which decodes escapes such as %20 in the path. If
		// getResource found nothing, path is null, both attempts throw, and the method returns
		// null.
		try {
			// Create a certificate factory
			FileInputStream s = new FileInputStream(new File(path.toURI()));
			Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(s);
			return ( X509Certificate ) cert;
		} catch (Exception ex) {
			try {
				// Fallback that opens the URL's raw path string as a file. It is used when toURI
				// or the file open above fails.
				FileInputStream s = new FileInputStream(new File(path.getPath()));
				Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(s);
				return ( X509Certificate ) cert;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private X509Certificate getCertificate(String path) {
		// Reads a certificate from a file system path chosen in the file dialogs. An unreadable or
		// non-X.509 file prints the stack trace and yields null.
		try {
			// Create a certificate factory
			FileInputStream s = new FileInputStream(path);
			Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(s);
			return ( X509Certificate ) cert;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void validateCertificates() throws MalformedURLException {

		// Check that we have an NE certificate.
		int certCount = 0;

		// The NE certificate is required. With only a CA file chosen, the message is shown and
		// nothing is sent to the service.
		if ( myNeCertFile==null ){
			JOptionPane.showMessageDialog(this, "Choose both CA and NE certificates first or use self-signed NE certificate.", "Validate Certificates", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		X509Certificate caCert = null;
		X509Certificate neCert = null;
		// The CA file is optional, so certCount ends as 1 or 2 and sets the chain length.
		if ( myCaCertFile!=null ) {
			caCert = getCertificate(myCaCertFile.getPath());
			certCount ++;
		}

		neCert = getCertificate( myNeCertFile.getPath() );

		certCount ++;

        // The NE certificate goes first and the CA last. With both files, chain[0] is NE and
        // chain[1] is CA. With only NE, certCount is 1 and chain[0] is NE. A file that fails to
        // parse leaves its slot null.
        X509Certificate[] chain = new X509Certificate[certCount];
		if ( caCert!=null )
			chain[certCount-1] = caCert;

        if ( neCert!=null )
	        chain[0] = neCert;

        myService.processEvent(new ValidateCertificateEvent( this, chain, "RSA" ));

	}

	/**
	 * accept holds the code sent back to the service: 0 reject, 1 accept, 2 once, 3 always. It
	 * stays 0 unless a dialog choice below changes it.
	 */
	private void showMessage( List<Integer> messageList, X509Certificate[] chain ) {
		int accept = 0;
		// A CA certificate, if any, is the last one in the chain

		X509Certificate caCert = null;
		if ( chain[chain.length-1].getBasicConstraints()!=-1 )
			caCert = chain[chain.length-1];


		StringBuilder message = new StringBuilder();

		message.append(" Validation failed because following reasons:\n\n");
		// Each reason code in messageList adds one line to the text. Several codes may appear
		// together, and the lines always follow this fixed order, not the order of the list.
		if ( messageList.contains( 7 ) )
			message.append("- NE certificate is self-signed.\n");
		if ( messageList.contains(1))
			message.append("- CA certificate is expired.\n");
		if ( messageList.contains(5))
			message.append("- NE certificate is expired\n");
		if ( messageList.contains(2))
			message.append("- CA certificate is not yet valid\n");
		if ( messageList.contains(6))
			message.append("- NE certificate is not yet valid\n");
		if ( messageList.contains(4))
			message.append("- Cannot use local CA certificate to verify offered CA certificate.\n");
		if ( messageList.contains(0))
			message.append("- Certificate based authentication failed.\n");

		// Unexpected error , create another message
		if ( messageList.contains( 8 )) {
			// Code 8 first shows a separate confirm dialog whose answer is ignored. It then still
			// continues to the choice dialog below, with the reasons text plus the error line.
			message.append("Unexpected error");
			JOptionPane.showConfirmDialog(this, "Unexpected error. Secure connection is rejected.");
			accept = 0;
		}

    	Object[] options = null;
		int response = JOptionPane.CANCEL_OPTION;

    	// Reason 4 offers three choices; without it the user gets two.
    	if ( messageList.contains(4)) {
    		options = new Object[] {"Reject", "Once", "Always"};
    		response = JOptionPane.showOptionDialog(this,
    										message.toString(),
    										"VAlidation failed",
											JOptionPane.YES_NO_CANCEL_OPTION,
											JOptionPane.ERROR_MESSAGE,
											null, options,"Reject");
    		// Option index: 0 = Reject, 1 = Once, 2 = Always
    		if ( response == JOptionPane.CANCEL_OPTION )
    			accept = 3;
    		// showOptionDialog returns the index of the chosen option, which is compared with
    		// YES_OPTION 0, NO_OPTION 1 and CANCEL_OPTION 2. Always returns 2 and sets accept to
    		// 3, and Once returns 1 and sets 2. Closing the dialog returns CLOSED_OPTION, -1, so
    		// accept stays 0.
    		if ( response == JOptionPane.NO_OPTION )
    			accept = 2;
    		if ( response == JOptionPane.YES_OPTION )
    			accept = 0;
    	} else {
    		options = new Object[] {"Reject", "Accept"};
    		response = JOptionPane.showOptionDialog(this,
					message.toString(),
					"VAlidation failed",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.ERROR_MESSAGE,
					null, options,"Reject");
			// Option index: 0 = Reject, 1 = Accept
			if ( response == JOptionPane.NO_OPTION )
				accept = 1;
    		// Accept returns index 1, equal to NO_OPTION, so accept becomes 1. Reject or closing
    		// the dialog leaves it at 0.
    		if ( response == JOptionPane.YES_OPTION )
    			accept = 0;


    	}
		System.out.println("RESPONSE -> "+response);
		System.out.println("accept -> "+accept);
		// inform certificate service
		myService.processEvent( new ValidationResponseEvent( this, accept) );
	}

	public void add( View view, Object constraint ) {

	}

    /**
     * Helper method that creates UI component to change properties
     * that are used to create UI component for controlling certificate operations
     * @return JPanel that contains widgets
     */
    private JPanel createPropertyPanel() {
        // Four columns hold two label-and-widget pairs per row, which is why each label is added
        // directly before its widget.
        JPanel setupPanel =  new JPanel( new PMatrixLayout(4) );

		JLabel emTab = new JLabel("EM tab visible:");
		JLabel vendorTab = new JLabel("Vendor tab visible:");
		JLabel pkcs12support = new JLabel("PKCS#12 supported:");
		JLabel neTab = new JLabel("NE tab visible:");
		JLabel cmpTab = new JLabel("CMP tab visible:");
		JLabel crlTab = new JLabel("CRL supported:");
		JLabel subName = new JLabel("CA subName supported:");
		JLabel emName = new JLabel("EM name:");
		JLabel neName = new JLabel("NE name:");
		JLabel neId = new JLabel("NE ID:");
		JLabel emDelete = new JLabel("Delete button visible at EM tab:");
		JLabel neDelete = new JLabel("Delete button visible at NE tab:");
		JLabel refresher = new JLabel("Use automatic refresher:");
		JLabel keyStorePath = new JLabel("Keystore path:");
		JLabel keyStorePass = new JLabel("Keystore password:");
		JLabel showNeCertificates = new JLabel("Show certificates from NE:");
		JLabel showRenewalTime = new JLabel("Show renewal time:");
		JLabel crlUpdatePeriod = new JLabel("Show CRL update period:");

		// Defaults: the EM, vendor, NE, CMP and CRL boxes, NE certificates and both delete boxes
		// start checked. PKCS#12, renewal time, CRL update period, subject name and refresher
		// start unchecked.
		myEmTab = new JCheckBox();
		myEmTab.setSelected(true);
		myVendorTab = new JCheckBox();
		myVendorTab.setSelected(true);
		myPKCS12Support = new JCheckBox();
		myShowNeCertificates = new JCheckBox();
		myShowNeCertificates.setSelected(true);
		myNeTab = new JCheckBox();
		myNeTab.setSelected(true);
		myCmpTab = new JCheckBox();
		myCmpTab.setSelected(true);
		myCrlTab = new JCheckBox();
		myCrlTab.setSelected(true);
		myRenewalTime = new JCheckBox();
		myRenewalTime.setSelected(false);
		myCrlUpdatePeriod = new JCheckBox();
		myCrlUpdatePeriod.setSelected(false);
		myCaSubjectName = new JCheckBox();
		myCaSubjectName.setSelected(false);
		myNeNameField = new JTextField();
		myNeNameField.setColumns(10);
		myNeNameField.setText("myNE");
		myNeIdField = new JTextField();
		myNeIdField.setColumns(10);
		myNeIdField.setText("myID");
		myEmNameField = new JTextField();
		myEmNameField.setColumns(10);
		myEmNameField.setText("myEM");
		myEmDelete = new JCheckBox();
		myEmDelete.setSelected(true);
		myNeDelete = new JCheckBox();
		myNeDelete.setSelected(true);
		myRefresher = new JCheckBox();
		myRefresher.setSelected(false);
        // Both keystore fields start empty, so initCertFactory skips the two keystore properties
        // until the user types a value.
        myKeyStorePath = new JTextField();
        myKeyStorePath.setColumns(10);
        myKeyStorePassword = new JTextField();
        myKeyStorePassword.setColumns(10);

        setupPanel.add(emTab);
		setupPanel.add(myEmTab);
        setupPanel.add(vendorTab);
		setupPanel.add(myVendorTab);
        setupPanel.add(neTab);
		setupPanel.add(myNeTab);
        setupPanel.add(cmpTab);
		setupPanel.add(myCmpTab);
        setupPanel.add(crlTab);
		setupPanel.add(myCrlTab);
		setupPanel.add(pkcs12support);
		setupPanel.add(myPKCS12Support);
		setupPanel.add(showNeCertificates);
		setupPanel.add(myShowNeCertificates);
		setupPanel.add(showRenewalTime);
		setupPanel.add(myRenewalTime);
		setupPanel.add(crlUpdatePeriod);
		setupPanel.add(myCrlUpdatePeriod);
		setupPanel.add(subName);
		setupPanel.add(myCaSubjectName);
		setupPanel.add(emName);
		setupPanel.add(myEmNameField);
		setupPanel.add(neName);
		setupPanel.add(myNeNameField);
		setupPanel.add(neId);
		setupPanel.add(myNeIdField);
		setupPanel.add(emDelete);
		setupPanel.add(myEmDelete);
		setupPanel.add(neDelete);
		setupPanel.add(myNeDelete);
		setupPanel.add(refresher);
		setupPanel.add(myRefresher);
		setupPanel.add(keyStorePath);
		setupPanel.add(myKeyStorePath);
		setupPanel.add(keyStorePass);
		setupPanel.add(myKeyStorePassword);

        // The empty label fills a label slot, so the installer button lands in a widget column.
        setupPanel.add(new JLabel());
        setupPanel.add(showLoader);
		return setupPanel;
    }

	/**
	* Example of custom validator
	*/
	private class CMPConfValidator extends DefaultCmpValidator {

		@Override
		public HashMap<String,String> getValidationMessage( CmpServerValidator.VALIDATOR_TYPE validator ) {
			// Only the CA subject name gets custom headline and message texts under the two keys.
			// Every other validator type uses the parent's messages.
			if (validator.equals(CmpServerValidator.VALIDATOR_TYPE.CA_SUBJECT_NAME))  {
				HashMap<String,String> message = new HashMap<String,String>();
				message.put("cmp_validation_fail_headline", "Invalid CA subject name");
				message.put("cmp_validation_fail_message", "Use better subject name. Do not use 'invalid' text in subject name.");
				return message;
			}
			else
				return super.getValidationMessage( validator );
		}

		@Override
		public PValidationListener getValidator( CmpServerValidator.VALIDATOR_TYPE validator ) {
			// Only the CA subject name field gets SubjectNameValidator; other fields keep the
			// parent's validators.
			if (validator.equals(CmpServerValidator.VALIDATOR_TYPE.CA_SUBJECT_NAME)) {
				return new SubjectNameValidator();
			}
			else
				return super.getValidator( validator );
		}
	}

    /**
     * Rejects a CA subject name whose text contains the word invalid. It is used through
     * CMPConfValidator.
     */
    private class SubjectNameValidator implements PValidationListener {

        public void validate( PValidationEvent event ) throws PValidationException {
			try {
				// Reads the whole document text. The check is case-sensitive, so "my invalid CA"
				// is rejected while "Invalid CA" passes. A BadLocationException also rejects the
				// input.
				if ( event.getDocument().getText(0,event.getDocument().getLength()).contains("invalid"))
					throw new PValidationException();
			} catch ( BadLocationException e ) {
				throw new PValidationException();
			}
		}
    }

}
