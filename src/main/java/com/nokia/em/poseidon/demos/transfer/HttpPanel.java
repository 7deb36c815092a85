package com.nokia.em.poseidon.demos.transfer;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;
import com.nokia.em.poseidon.comm.http.HttpConstants;
import com.nokia.em.poseidon.comm.http.client.HttpClient;
import com.nokia.em.poseidon.comm.http.server.HttpServer;
import com.nokia.em.poseidon.comm.http.server.HttpServerFactory;
import com.nokia.em.poseidon.comm.http.server.SSLServerSocketEndPoint;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.PProgressBar;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.layout.ExtendedGridBagConstraints;
import com.nokia.widgets.text.PPasswordField;
import com.nokia.widgets.text.PTextField;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * 
 * HttpPanel
 * provides configuration options for an http file transfer endpoint.  
 * The panel contains a transfer component which monitors the status of the file transfer.
 * The panel can be configured to be either a client or server panel
 * 
 *
 */
public class HttpPanel
    extends ConfigPanel
    implements TransferListener, ActionListener, ItemListener, DocumentListener {

    private boolean myIsServer;
    private HttpServer myHttpServer;
    private HttpClient myHttpClient;

    //Input fields
    private PTextField myIpField;
    private PTextField myPortfield;
    private PTextField myDirField;
    private PTextField myUserField;
    private PPasswordField myPassWordField;
    private PTextField myServerKeyStoreFileField; // a server's Key Store
    private PTextField myRequestFileField; // a file to get. client only
    private PPasswordField myServerKeyStorePasswordField; // a server Key  Store password
    
    //Checkbox fields, labels...
    private PLabel myPasswordLabel;
    private PLabel myUserLabel;
    private PLabel mySslLabel;
    private PLabel myKeyStorePasswordLabel;
    private PLabel myServerConnectLabel;
    private JCheckBox mySecureCheckbox;
    private JCheckBox mySSLCheckbox;
    private JCheckBox myClientAuthCheckBox; // used for a client  HTTPS and a  server mutual authentication  
    private JCheckBox mySynchronousGetCheckBox; // only for a client -  the synchronous get mode
    private JCheckBox myToArrayCheckBox; // only for a client - the get to byte array mode
    private JCheckBox myCancelTransfer; // only for a client - the transfer cancel mode
    private PTextField myLocalFileName; // only for a client
    private JButton myStartButton;
    private JButton myBrowseButton;
    private JButton mySslFileBrowseButton;
    private String myStartText;
    private String myStopText;
    private String myServerKeyStorePath;
    private String myServerKeyStorePassword;
    private String myClientKeyStorePath;
    private String myClientKeyStorePassword;
    private Icon myStartedIcon;
    private Icon myStoppedIcon;
    private PProgressBar myProgressBar;
    private PPanel myHttpPanel;
    private PLabel myTrustStoreFileLabel;
    private PTextField myClientKeyStoreFileField;
    private JButton myClientKeyStoreFileBrowseButton;
    private PLabel myClientKeyStorePasswordLabel;
    private PPasswordField myClientKeyStorePasswordFiled;
    private JCheckBox myCipherSuitesCheckBox;
    private JList myCipherSuitesList;


    /**
     * Constructor
     *  Creates a server or a client panel, depending on the "isServer" argument
     */
    public HttpPanel(boolean isServer) {
    	super();
        myIsServer = isServer;
        // init and build the panels UI
        initComponents();
        buildUI();
    }

    /**
     * Initialize components that are used in multiple views
     */
    private void initComponents() {
        ResourceBundle resBundle = I18n.getI18n().getBundle(this.getClass());
        myStartedIcon = resBundle.getImageIcon("ProgressTask.done");
        myStoppedIcon = resBundle.getImageIcon("ProgressTask.upcoming");
        // basic string initialization
        myStartText = (myIsServer ? "Start server" : "Get file");
        myServerKeyStorePath = "com/nokia/em/poseidon/comm/http/Poseidon.jks";
        // A new String is built from the shared constant, so later changes to this field do not
        // touch the constant.
        myServerKeyStorePassword = new String(HttpConstants.DEFAULT_KEYSTORE_PASSWORD);
        myClientKeyStorePath = "com/nokia/em/poseidon/comm/http/Poseidon.jks";
        myClientKeyStorePassword = new String(HttpConstants.DEFAULT_KEYSTORE_PASSWORD);
        
        if (myIsServer) {
            myStopText = "Stop server";
        }
        else {
            // TextFields for client
        	myIpField = new PTextField(20);
            myIpField.setMandatoryEntry(true);
            myIpField.setText("localhost");
            myIpField.addDocumentListener(this);
            // The ProgressBar for client
            myProgressBar = new PProgressBar(0, 100);
            myProgressBar.setEnabled(true);
            // File name window for client
            myRequestFileField = new PTextField(20);
        }
        // port TextField. Both client and server
        myPortfield = new PTextField(5);
        myPortfield.setMandatoryEntry(true);
        myPortfield.setText("4444");
        myPortfield.addDocumentListener(this);
        // directory TextField. Both client and server
        myDirField = new PTextField(20);
        myDirField.setMandatoryEntry(true);
        myDirField.setText(System.getProperty("user.home"));
        myDirField.addDocumentListener(this);

        // authentication checkbox. Both client and server
        mySecureCheckbox = new JCheckBox("Use Authentication");
        mySecureCheckbox.addItemListener(this);
        // These reads pick up the checkboxes' initial state (unticked by default), so the
        // dependent fields start out matching.
        boolean enableSec = mySecureCheckbox.isSelected();
        myUserLabel = new PLabel("User:");
        myUserLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        myUserLabel.setEnabled(enableSec);
        myUserField = new PTextField(20);
        myUserField.setEnabled(enableSec);
        myPasswordLabel = new PLabel("Password:");
        myPasswordLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        myPasswordLabel.setEnabled(enableSec);
        myPassWordField = new PPasswordField();
        myPassWordField.setEnabled(enableSec);
        // HTTPS checkbox. Defaults - off. Both client and server
        mySSLCheckbox = new JCheckBox("SSL");
        mySSLCheckbox.addItemListener(this);
        boolean enableSsl = mySSLCheckbox.isSelected();
        mySslLabel = new PLabel("Server Key Store:");
        mySslLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        mySslLabel.setEnabled(enableSsl);
        // Server Key Store (KS) file path TextField. Both client and server
        // Defaults to the Poseidon.jks key store path
        myServerKeyStoreFileField = new PTextField(20);
        myServerKeyStoreFileField.setText(myServerKeyStorePath);
        myServerKeyStoreFileField.setEnabled(enableSsl);
        myServerKeyStoreFileField.setMandatoryEntry(true);
        myServerKeyStoreFileField.addDocumentListener(this);
        myKeyStorePasswordLabel = new PLabel("Password:");
        myKeyStorePasswordLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        myKeyStorePasswordLabel.setEnabled(enableSsl);
        // Password field. Both client and server
        myServerKeyStorePasswordField = new PPasswordField(20);
        myServerKeyStorePasswordField.setText(myServerKeyStorePassword);
        myServerKeyStorePasswordField.setEnabled(enableSsl);
        // Client's authentication checkbox. Only for HTTPS, both client and server
        myClientAuthCheckBox = new JCheckBox("Need Client Authentication");
        // Get file synchronously checkbox. Only the client
        mySynchronousGetCheckBox = new JCheckBox("Get File Synchronously");
        // Get to a Byte array checkbox. Only the client
        myToArrayCheckBox = new JCheckBox("Get File to byte array");
        myToArrayCheckBox.addItemListener(this);
        // Cancel the  transfer checkbox. Only the client
        myCancelTransfer = new JCheckBox("Cancel the transfer in the middle");
        // A file name to save the result to. Only the client
        myLocalFileName = new PTextField(20);
        // A client starts in file mode, so the local name field starts enabled.
        myLocalFileName.setEnabled(!myToArrayCheckBox.isSelected());
        // Client authentication - for HTTPS only
        myClientAuthCheckBox.setEnabled(enableSsl);
        myClientAuthCheckBox.addItemListener(this);
        boolean enableClientAuth = myClientAuthCheckBox.isSelected();
        // client Key store file path - for HTTPS only
        myTrustStoreFileLabel = new PLabel("Client Key Store:");
        myTrustStoreFileLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        myTrustStoreFileLabel.setEnabled(enableSsl && enableClientAuth);
        // Client Key Store (KS) file path TextField
        // Defaults to the Poseidon.jks key store path. Client authentication - for HTTPS only
        myClientKeyStoreFileField = new PTextField(20);
        myClientKeyStoreFileField.setText(myClientKeyStorePath);
        myClientKeyStoreFileField.setEnabled(enableSsl && enableClientAuth);
        myClientKeyStoreFileField.addDocumentListener(this);
        myClientKeyStoreFileBrowseButton = new JButton("Browse");
        myClientKeyStoreFileBrowseButton.addActionListener(this);
        myClientKeyStoreFileBrowseButton.setEnabled(enableSsl && enableClientAuth);
        // Client Key Store password - for HTTPS only
        myClientKeyStorePasswordLabel = new PLabel("Password");
        myClientKeyStorePasswordLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        myClientKeyStorePasswordLabel.setEnabled(enableSsl && enableClientAuth);
        myClientKeyStorePasswordFiled = new PPasswordField(20);
        myClientKeyStorePasswordFiled.setText(myClientKeyStorePassword);
        myClientKeyStorePasswordFiled.setEnabled(enableSsl && enableClientAuth);
        
        // Status icon. Both client and server
        myServerConnectLabel = new PLabel(myStoppedIcon);
        myServerConnectLabel.setBorder(new EmptyBorder(3, 0, 0, 0));
        myStartButton = new JButton(myStartText);
        myStartButton.addActionListener(this);
        // Button to browse for a server KS. Only HTTPS. Both client and server
        mySslFileBrowseButton = new JButton("Browse");
        mySslFileBrowseButton.addActionListener(this);
        mySslFileBrowseButton.setEnabled(enableSsl);
        myBrowseButton = new JButton("Browse");
        myBrowseButton.addActionListener(this);
        myCipherSuitesCheckBox = new JCheckBox("Enable Cipher Suites Setting");
        myCipherSuitesCheckBox.setEnabled(enableSsl);
        myCipherSuitesCheckBox.addItemListener(this);
        boolean enableCipherSuites = myCipherSuitesCheckBox.isSelected();
        myCipherSuitesList = new JList(createSupportedCipherSuites());
        // Only the height is fixed here; the scroll pane built in getConfigurationView does the
        // scrolling.
        myCipherSuitesList.setSize(myCipherSuitesList.getWidth(), 100);
        myCipherSuitesList.setEnabled(enableCipherSuites);
    }
    /**
    * Creates the cipher suites supported by this implementation
    * @return DefaultListModel containing Strings of all cipher suites supported by this implementation
    */
    private DefaultListModel createSupportedCipherSuites() {
        DefaultListModel model = new DefaultListModel();
        try {
            // An unconnected socket from the default factory is opened only to ask which suites
            // the JVM supports. It is closed straight away.
            final SSLSocket ssl = (SSLSocket) SSLSocketFactory
                .getDefault().createSocket();
            final String[] supported = ssl.getSupportedCipherSuites();
            ssl.close();
            for (int i = 0; i < supported.length; i++) {
                model.addElement(supported[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return model;
    }
    /**
     * Updates the server status, starts or stops the server
     */
    private void updateServerStatus() {
        // A running server is stopped, so this listener is removed from the first handler before
        // stop and destroy; a later start registers it again on the new server's handler.
        if ((myHttpServer != null) && (myHttpServer.isRunning())) {
            myHttpServer.getHandlers().get(0).
                removeFileTransferListener(this);
            myHttpServer.stop();
            myHttpServer.destroy();

            // Enable the components:
            enableComponents(true);
        }
        else {
            // Set the client KS, if the client authentication is ON:
            if (myClientAuthCheckBox.isSelected()) {
                myClientKeyStorePath = myClientKeyStoreFileField.getText();
                myClientKeyStorePassword =
                    new String(myClientKeyStorePasswordFiled.getPassword());
            } else {
                // else remove them:
                myClientKeyStorePath = null;
                myClientKeyStorePassword = null;
            }
            // now create and run
            myHttpServer =
                HttpServerFactory.createHttpServer(mySSLCheckbox.isSelected(),
                    (mySecureCheckbox.isSelected() ?
                        HttpConstants.Authentication.AUTHENTICATION_BASIC :
                            HttpConstants.Authentication.AUTHENTICATION_OFF),
                    myDirField.getText(), myUserField.getText(),
                    new String(myPassWordField.getPassword()),
                    Integer.valueOf(myPortfield.getText()).intValue(),
                    myServerKeyStoreFileField.getText(),
                    new String(myServerKeyStorePasswordField.getPassword()),
                    myClientKeyStorePath, myClientKeyStorePassword);
            myHttpServer.getHandlers().get(0).
                addFileTransferListener(this);
            // set the cipher suites, if any
            if (mySSLCheckbox.isSelected() &&
                myCipherSuitesCheckBox.isSelected()) {
                // Only the first end point is configured, so this assumes a secure server exposes
                // exactly one end point and that it is an SSLServerSocketEndPoint; any other type
                // fails the cast.
                SSLServerSocketEndPoint ep =
                     (SSLServerSocketEndPoint) myHttpServer.getEndPoints().
                         values().
                            iterator().next();
                // If the box is ticked but nothing is selected, an empty array is passed, not
                // null.
                ep.setEnabledCipherSuites(this.
                   getSelectedCipherSuites(this.myCipherSuitesList));
            }
                // A failed start is only printed; the panel then reports the stopped state below.
                try {
                myHttpServer.start();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // The fields are locked only when the server runs.
            enableComponents(!myHttpServer.isRunning());
        }

        // This reads the server built or stopped above, so on the first call myHttpServer is never
        // null here. If start() failed, isRunning stays false and the button and icon keep the
        // stopped look.
        boolean isRunning = myHttpServer.isRunning();
        myStartButton.setText(isRunning ? myStopText : myStartText);
        myServerConnectLabel.setIcon(isRunning ? myStartedIcon :
                                     myStoppedIcon);
    }

    /**
     * Starts the client, gets the requested file
     */
    private void startClientFileGet() {

        int port = Integer.valueOf(myPortfield.getText()).intValue();
        //Stop all the UI components ...
        enableComponents(false);

        if (myHttpClient != null) {
            myHttpClient.removeFileTransferListener(this);
        }
        myHttpClient =
                new HttpClient(myIpField.getText(), port);
        myHttpClient.addFileTransferListener(this);
        myHttpClient.setClientDirectory(myDirField.getText());
        if (mySecureCheckbox.isSelected()) {
            myHttpClient.setAuthentication(HttpConstants.Authentication.
                                           AUTHENTICATION_BASIC);
            myHttpClient.setUserName(myUserField.getText());
            myHttpClient.setPassword(new String(myPassWordField.getPassword()));
        }
        // set HTTPS, keystores if HTTPS is set
        myHttpClient.setSecure(mySSLCheckbox.isSelected());
        if (mySSLCheckbox.isSelected()) {
            myHttpClient.setKeyStorePassword(myServerKeyStorePasswordField.getPassword());
            myHttpClient.setKeyStoreFile(myServerKeyStoreFileField.getText());
            if (myClientAuthCheckBox.isSelected()) {
                myHttpClient.setUseClientMode(true);
                myHttpClient.setClientKeyStoreFile(myClientKeyStoreFileField.getText());
                myHttpClient.setClientKeyStorePassword(myClientKeyStorePasswordFiled.getPassword());
            }
            // null leaves the client's default suites in place. An array, even an empty one,
            // restricts the suites to the selection.
            myHttpClient.setEnabledCipherSuites(myCipherSuitesCheckBox.isSelected() ? 
                this.getSelectedCipherSuites(myCipherSuitesList) : null);
        }
        // set the transfer status in the progress bar
        myProgressBar.setString("Getting file...");
        myProgressBar.setStringPainted(true);
        // Now perform the operations
        if (myToArrayCheckBox.isSelected()) {
            //get all of file to a byte array
            if (mySynchronousGetCheckBox.isSelected()) {
                // In synchronous mode the call blocks the calling thread, which here is the event
                // dispatch thread.
                myHttpClient.getByteArraySynchronously(myRequestFileField.getText());
            } else {
                myHttpClient.getByteArray(myRequestFileField.getText());
            }
        } else {
            // get a file as a file
            if (mySynchronousGetCheckBox.isSelected()) {
            // An empty local name picks the overload without a target name.
            if ((myLocalFileName.getText() == null) ||
                    ("".equals(myLocalFileName.getText()))) {
                    myHttpClient.getFileSynchronously(myRequestFileField.getText());
                } else {
                    myHttpClient.getFileSynchronously(myRequestFileField.getText(), myLocalFileName.getText());
                }
            } else {
                if ((myLocalFileName.getText() == null) ||
                    ("".equals(myLocalFileName.getText()))) {
                    myHttpClient.getFile(myRequestFileField.getText());
                } else {
                    myHttpClient.getFile(myRequestFileField.getText(), myLocalFileName.getText());
                }
            }
        }
    }
    /**
     * Returns an array of selected cipher suites
     * @param list - the JList which contains a list of all cipher suites supported by the implementation;
     * the user selects certain cipher suites before the list gets interpreted to a String array
     * @return String[] list of selected cipher suites, or an empty String array
     * @see JList
     */
    private String[] getSelectedCipherSuites(JList list) {
        // Selection order is list order, not the order of clicking.
        List<String> cipherSuites = new ArrayList<String>();
        ListModel model = list.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            if (list.isSelectedIndex(i)) {
                cipherSuites.add(model.getElementAt(i).toString());
            }
        }
        String[] cs = new String[cipherSuites.size()];
        return cipherSuites.toArray(cs);
    }

    /**
     * Enables UI
     *
     * @param enabled boolean to indicate whether the elements should be enabled or not
     */
    private void enableComponents(boolean enabled) {
        // The client-only fields are null in a server panel, so they must be skipped there.
        if (!myIsServer) {
            myIpField.setEnabled(enabled);
            myRequestFileField.setEnabled(enabled);
            myStartButton.setEnabled (enabled);
            mySynchronousGetCheckBox.setEnabled(enabled);
            myToArrayCheckBox.setEnabled(enabled);
            myCancelTransfer.setEnabled(enabled);
            // The local file name stays disabled while "to byte array" is ticked, since it is
            // unused in that mode.
            myLocalFileName.setEnabled(enabled && !myToArrayCheckBox.isSelected());
        } 
        myPortfield.setEnabled(enabled);
        myDirField.setEnabled(enabled);
        myUserField.setEnabled(enabled && mySecureCheckbox.isSelected());
        myPassWordField.setEnabled(enabled && mySecureCheckbox.isSelected());
        myServerKeyStoreFileField.setEnabled(enabled && mySSLCheckbox.isSelected());
        myClientAuthCheckBox.setEnabled(enabled && mySSLCheckbox.isSelected());
        myServerKeyStorePasswordField.setEnabled(enabled && mySSLCheckbox.isSelected());
        mySslFileBrowseButton.setEnabled(enabled && mySSLCheckbox.isSelected());
        myBrowseButton.setEnabled(enabled);
        mySecureCheckbox.setEnabled(enabled);
        mySSLCheckbox.setEnabled(enabled);
        myClientKeyStoreFileField.setEnabled(enabled
                                             && mySSLCheckbox.isSelected() &&
                                             myClientAuthCheckBox.isSelected());
        myClientKeyStoreFileBrowseButton.setEnabled(enabled &&  mySSLCheckbox.isSelected() &&
                                                    myClientAuthCheckBox.isSelected());
        myClientKeyStorePasswordFiled.setEnabled(enabled &&  mySSLCheckbox.isSelected() &&
                                                 myClientAuthCheckBox.isSelected());
        myCipherSuitesCheckBox.setEnabled(enabled && mySSLCheckbox.isSelected());
        // Every dependent control is enabled only when all of its parent checkboxes are also
        // selected. This mirrors the rules in itemStateChanged.
        myCipherSuitesList.setEnabled(enabled && mySSLCheckbox.isSelected() && myCipherSuitesCheckBox.isSelected());
        
    }

     /**
     * TransferUpdate. Writes the transferred file onto the screen
     *
     * @param info transferinfo  Transfer info including status and data if transfer completed
     */
    public void transferUpdated(final TransferInfo info) {
        // The base class logs the event first. Only a client panel then updates the progress
        // display.
        super.transferUpdated(info);
        // if not server. The transfer event is not interesting for the server
        if (!myIsServer) {
            handleClientTransferInfo(info);
        }
    }

    /**
     * Handles the client tranfer events
     * @param info TransferInfo  Transfer info including status and data if transfer completed
     */
    private void handleClientTransferInfo(final TransferInfo info) {
        // All Swing work is deferred to the event dispatch thread, because transfer events can
        // arrive from the client's worker thread. The work therefore runs after this method
        // returns, in posting order.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (info.getTransferStatus() == TransferInfo.TransferStatus.TRANSFER_COMPLETED) {

                    try {
                        myEventLoggerDocument.insertString(myEventLoggerDocument.getLength(),
                                                           (new SimpleDateFormat(
                                                           "[HH:mm:ss.SSS] [dd.MM.yyyy]")).
                                                           format(new Date(System.
                                currentTimeMillis())), myTimeStampAttrSet);
                        Object target = info.getTransferTarget();
                        if (target instanceof File) {
                            // Stays empty if reading fails, so the log still records completion.
                            char[] content = new char[0];
                        try {
                            FileReader reader = new FileReader((File)target);
                            // The buffer is sized from the file's byte length, so multibyte text
                            // leaves trailing NUL characters. One read() call may also not fill
                            // the buffer.
                            content = new char[(int)((File)target).length()];
                            reader.read(content);
                            reader.close();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                        
                        myEventLoggerDocument.insertString(myEventLoggerDocument.
                                                           getLength(),
                                                           " Transfer completed, target: " + LS +
                                                           new String(content),
                                                           myBoldAttrSet);
                        }
                        else if (target instanceof byte[]) {
                            myEventLoggerDocument.insertString(myEventLoggerDocument.
                                                               getLength(),
                                                               " Transfer completed, target: " + LS +
                                                               new String((byte[])target),
                                                               myBoldAttrSet);
                        }
                        else {
                            myEventLoggerDocument.insertString(myEventLoggerDocument.
                                                               getLength(),
                                                               " Transfer completed contained no taransfer target",
                                                               myBoldAttrSet);
                        }
                        myEventLoggerDocument.insertString(myEventLoggerDocument.
                                                           getLength(),
                                                           LS + LS, null);
                    }
                    catch (BadLocationException e) {
                        e.printStackTrace();
                    }
                    myProgressBar.setString("File received");
                    myProgressBar.setValue(0);
                    enableComponents(true);
                }
                else if (info.getTransferStatus() == TransferInfo.TransferStatus.TRANSFER_ERROR) {
                    myProgressBar.setString("Error in file transfer");
                    myProgressBar.setValue(0);
                    enableComponents(true);
                }
                else if (info.getTransferStatus() == TransferInfo.TransferStatus.TRANSFER_ONGOING) {
                    if (!myProgressBar.isStringPainted()) {
                        myProgressBar.setStringPainted(true);
                    }
                    // The percentage is truncated to an int for the 0 to 100 bar.
                    myProgressBar.setValue((int)info.getTransferPercentage());
                }
                else if (info.getTransferStatus() == TransferInfo.TransferStatus.TRANSFER_CANCELLED) {
                    myProgressBar.setString("File transfer cancelled");
                    myProgressBar.setValue(0);
                    enableComponents(true);
                }
            }
        });
        // This check runs on the listener's thread, not inside the invokeLater block, so cancel()
        // is requested as soon as an ongoing update above 49 percent arrives. With the box ticked,
        // a transfer reporting 50 percent or more is cancelled; the later cancelled status resets
        // the progress bar and re-enables the UI.
        if(this.myCancelTransfer.isSelected() &&
           info.getTransferStatus() == TransferInfo.TransferStatus.TRANSFER_ONGOING &&
           info.getTransferPercentage() > 49) {
            this.myHttpClient.cancel();
        }
    }
    
    protected JComponent getConfigurationView() {
        // Create the UI
        myHttpPanel = new PPanel (new GridBagLayout ());
        
        ExtendedGridBagConstraints constraints = new ExtendedGridBagConstraints ();
    
        // Add Title
        constraints.setAnchor (ExtendedGridBagConstraints.NORTHWEST);
        constraints.setColumnWidth (2);
        constraints.setBottomInset (6);
        constraints.setTopInset (6);
        
        myHttpPanel.add (PLabel.createTitle (myIsServer ?
                          "HTTP Server Configuration" :
                          "HTTP Client Configuration"), constraints);
        //Create others
        constraints.setTopInset (3);
        constraints.setColumnWidth (1);
        constraints.setBottomInset (3);
        constraints.setLeftInset (24);

        if (!myIsServer) {
            addComponentRow(constraints, myHttpPanel, PLabel.createSystemText("Server IP:"), myIpField);
        }
        
         addComponentRow(constraints, myHttpPanel,
                         PLabel.createSystemText("Port:"), myPortfield);
        
        addComponentRow(constraints, myHttpPanel,
                        PLabel.createSystemText(myIsServer ?
                                                "Server directory:" :
                                                "Client directory:"),
                                                myDirField, myBrowseButton);
        constraints.setColumnWidth (2);
        addComponentRow(constraints, myHttpPanel, mySecureCheckbox);

        constraints.setColumnWidth (1);
        constraints.setLeftInset (36);

        addComponentRow (constraints, myHttpPanel, myUserLabel, myUserField);
        constraints.fillHorizontal ();
        addComponentRow (constraints, myHttpPanel, myPasswordLabel, myPassWordField);
        constraints.fillNone ();
        constraints.setColumnWidth (2);
        constraints.setLeftInset (24);
        addComponentRow(constraints, myHttpPanel, mySSLCheckbox);
        constraints.setColumnWidth (1);
        constraints.setLeftInset (36);
        addComponentRow (constraints, myHttpPanel, mySslLabel,  myServerKeyStoreFileField, mySslFileBrowseButton);
        addComponentRow (constraints, myHttpPanel, myKeyStorePasswordLabel,  myServerKeyStorePasswordField);
        addComponentRow (constraints, myHttpPanel, myClientAuthCheckBox);
        constraints.setLeftInset (48);
        addComponentRow (constraints, myHttpPanel, myTrustStoreFileLabel,  myClientKeyStoreFileField, myClientKeyStoreFileBrowseButton);
        addComponentRow (constraints, myHttpPanel, myClientKeyStorePasswordLabel,  myClientKeyStorePasswordFiled);
        constraints.setLeftInset (36);
        addComponentRow(constraints, myHttpPanel, this.myCipherSuitesCheckBox);
        constraints.setLeftInset (48);
        // gridwidth is set directly so the scroll pane spans two cells, then restored to 1 below.
        constraints.gridwidth = 2;
        JScrollPane pane = new JScrollPane();
        pane.getViewport().add(this.myCipherSuitesList);
        addComponentRow(constraints, myHttpPanel, pane);
        constraints.gridwidth = 1;
        constraints.setLeftInset (24);
        constraints.setColumnWidth(2);
        if (!myIsServer) {
            addComponentRow (constraints, myHttpPanel, mySynchronousGetCheckBox);
            addComponentRow (constraints, myHttpPanel, myToArrayCheckBox);
            addComponentRow (constraints, myHttpPanel, myCancelTransfer);
            addComponentRow (constraints, myHttpPanel, PLabel.createSystemText("File name:"), myRequestFileField);
            addComponentRow (constraints, myHttpPanel, PLabel.createSystemText("Local file name:"), myLocalFileName);
            addComponentRow (constraints, myHttpPanel, myStartButton);
            addComponentRow (constraints, myHttpPanel, myProgressBar);
            
        }
        else {
            PPanel startPanel = new PPanel (new BorderLayout (3, 0));
            startPanel.add (myStartButton, BorderLayout.WEST);
            startPanel.add (myServerConnectLabel, BorderLayout.CENTER);
            addComponentRow (constraints, myHttpPanel, startPanel);
        }
        // A final filler label with weight 1 takes up the extra space, so the rows stay packed at
        // the top left.
        constraints.nextRow();
        constraints.setColumnWidth (0);
        constraints.setColumnHorizontalWeigth (1d);
        constraints.setColumnVerticalWeigth (1d);
        myHttpPanel.add (new PLabel (), constraints);
        
        return myHttpPanel;
    }    

    /**
     * ActionListener implementation.
     * 1. The "start" button was clicked. If it is a server, start or stop the server.  If it is
     * a client, start the transfer
     * 2. Bring the dialog to browse for files and directories.  Depending on the source,
     * select the working directory or, for HTTPS, the key store path
     *
     * @param e the action event
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == myStartButton) {
            if (myIsServer) {
                updateServerStatus();
            }
            else {
                startClientFileGet();
            }
        }
        else if (e.getSource() == myBrowseButton) {
            // The same chooser helper serves directories here and key store files below; the mode
            // argument picks which.
            myDirField.setText(browseDirectory(myDirField.getText(),
                JFileChooser.DIRECTORIES_ONLY));
        }
        else if (e.getSource() == mySslFileBrowseButton) {
            myServerKeyStoreFileField.setText(browseDirectory(myServerKeyStoreFileField.getText(),
                JFileChooser.FILES_ONLY));
        }
        else if (e.getSource() == myClientKeyStoreFileBrowseButton) {
            myClientKeyStoreFileField.setText(browseDirectory(myClientKeyStoreFileField.getText(),
                JFileChooser.FILES_ONLY));
        }
    }

    /**
     *
     * ItemListener implementation.
     * Change the  state of the components depending on by what  check box  
     * an action was generated.  
     * Authentication checkbox, HTTPS checkbox, client authentication checkbox,
     * cipher suites checkbox, Toarray checkbox (client get to byte array).  The state will 
     * also depend on the selected state of respective check boxes
     * Ex. The client KeyStore components must be ONLY enabled when this a HTTPS and client
     * authentication checkbox is checked. Same - with the Cipher suites
     * 
     * @param e the item event
     */
    public void itemStateChanged(ItemEvent e) {
        // Each checkbox toggles only the components that depend on it. Nested dependents also
        // check their other parent's state.
        boolean enabled = (e.getStateChange() == ItemEvent.SELECTED);

        if (e.getSource() == mySecureCheckbox) {
            myUserLabel.setEnabled(enabled);
            myUserField.setEnabled(enabled);
            myPasswordLabel.setEnabled(enabled);
            myPassWordField.setEnabled(enabled);
        }
        else if (e.getSource() == mySSLCheckbox) {
            mySslLabel.setEnabled(enabled);
            myServerKeyStoreFileField.setEnabled(enabled);
            mySslFileBrowseButton.setEnabled(enabled);
            myKeyStorePasswordLabel.setEnabled(enabled);
            myServerKeyStorePasswordField.setEnabled(enabled);
            myClientAuthCheckBox.setEnabled(enabled);
            myTrustStoreFileLabel.setEnabled(enabled && myClientAuthCheckBox.isSelected());
            myClientKeyStoreFileField.setEnabled(enabled && myClientAuthCheckBox.isSelected());
            myClientKeyStoreFileBrowseButton.setEnabled(enabled && myClientAuthCheckBox.isSelected());
            myClientKeyStorePasswordLabel.setEnabled(enabled && myClientAuthCheckBox.isSelected());
            myClientKeyStorePasswordFiled.setEnabled(enabled && myClientAuthCheckBox.isSelected());
            myCipherSuitesCheckBox.setEnabled(enabled);
            // The list needs both SSL and the cipher-suite box to be ticked.
            myCipherSuitesList.setEnabled(myCipherSuitesCheckBox.isSelected() &&enabled);
        } else if (e.getSource() == myClientAuthCheckBox ) {
            myTrustStoreFileLabel.setEnabled(enabled);
            myClientKeyStoreFileField.setEnabled(enabled);
            myClientKeyStoreFileBrowseButton.setEnabled(enabled);
            myClientKeyStorePasswordLabel.setEnabled(enabled);
            myClientKeyStorePasswordFiled.setEnabled(enabled);
        } else if (e.getSource() == myCipherSuitesCheckBox) {
            myCipherSuitesList.setEnabled(enabled);
        }
        else if (e.getSource() == myToArrayCheckBox) {
            // Inverted: getting the file into a byte array needs no local file name.
            myLocalFileName.setEnabled(!enabled);
        }

    }
    /**
     * Document listener.
     * 
     * @param e  DocumentEvent
     */
    public void changedUpdate(DocumentEvent e) {

        // The start button stays enabled only while every mandatory field has text. The IP field
        // exists only for clients, so it is not checked for the server.
        myStartButton.setEnabled(!myPortfield.isRequiredButMissing() &&
                                 !myDirField.isRequiredButMissing() &&
                                 (myIsServer || !myIpField.isRequiredButMissing()));
    }
    /**
     * Document listener.
     * 
     * @param e  DocumentEvent
     */
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }
    /**
     * Document listener.
     * 
     * @param e  DocumentEvent
     */
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }
}
