/*
 * One panel class serves as either an FTP server or an FTP client, chosen by the constructor flag.
 * In server mode the start button toggles an FtpServer built from the port, user, password and
 * directory fields. Each session that logs in gets this panel as its transfer listener. In client
 * mode the start button logs an FtpClient in or out and fills a tree with the remote listing, and
 * each directory is listed again when it is expanded. Downloads and uploads report back through
 * transferUpdated, which re-enables the controls and reloads the listing. Document events on the
 * mandatory fields decide whether the start button is enabled, and the enable helpers work only
 * after getConfigurationView has created the two subpanels.
 */
package com.nokia.em.poseidon.demos.transfer;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferInfo.TransferStatus;
import com.nokia.em.poseidon.comm.ftp.FileInfo;
import com.nokia.em.poseidon.comm.ftp.FtpClient;
import com.nokia.em.poseidon.comm.ftp.FtpException;
import com.nokia.em.poseidon.comm.ftp.FtpServer;
import com.nokia.em.poseidon.comm.ftp.FtpServerFactory;
import com.nokia.em.poseidon.comm.ftp.PortRange;
import com.nokia.em.poseidon.comm.ftp.ServerListener;
import com.nokia.em.poseidon.comm.ftp.ServerSession;
import com.nokia.em.poseidon.comm.ftp.UserProfile;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.PProgressBar;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.layout.ExtendedGridBagConstraints;
import com.nokia.widgets.text.PPasswordField;
import com.nokia.widgets.text.PTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetSocketAddress;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class FtpPanel extends ConfigPanel implements ActionListener, ServerListener, DocumentListener, TreeWillExpandListener {

    // -------------------------------------------------
    // Fields
    // -------------------------------------------------

    private boolean myIsServer;
    /**
     * True only between a successful login and a successful disconnect; updateClient and
     * treeWillExpand both test it together with myFtpClient.
     */
    private boolean myIsClientConnected;
    /**
     * Set when a start is attempted and set back to null when the server stops; if start throws,
     * the object stays but is not running, so the next click builds a new one.
     */
    private FtpServer myFtpServer;
    /**
     * A new instance is made on every connect attempt and is not cleared on disconnect, so callers
     * also check myIsClientConnected.
     */
    private FtpClient myFtpClient;

    // Configuration panel ui components.
    private PTextField myPortfield;
    private PTextField myDirField;
    private PTextField myUserField;
    /**
     * Holds the local path to upload; the text after its last file separator becomes the remote
     * file name.
     */
    private PTextField myPutFileField;
    private PPasswordField myPassWordField;
    /**
     * This and the client widgets below are created only in client mode and stay null for a server
     * panel.
     */
    private PTextField myIpField;
    private JButton myGetFileButton;
    private JButton myPutButton;
    private JButton myFileBrowseButton;
    private JButton myBrowseButton;
    private JButton myStartButton;
    private JTree myDirTree;
    /**
     * The root's user object is only a label; getNodePath skips it, so the root maps to the empty
     * remote path.
     */
    private DefaultMutableTreeNode myRootNode;
    private PLabel myServerConnectLabel;
    private PPanel myFilePanel;
    private PPanel myConfigPanel;
    private PProgressBar myProgressBar;
    private Icon myStartedIcon;
    private Icon myStoppedIcon;
    private String myStartText;
    private String myStopText;
    private String myConnectText;
    private String myDisconnectText;
    private Logger myLogger;

    // -------------------------------------------------
    // Constructors
    // -------------------------------------------------
    /**
     * Creates a new FTPPanel object.
     */
    public FtpPanel(boolean isServer) {
        super();
        // Must be set before initComponents, which builds different widgets for each mode.
        myIsServer = isServer;
        myLogger = Logger.getLogger(getClass());
        initComponents();
        buildUI();
    }

    // -------------------------------------------------
    // Private methods
    // -------------------------------------------------
    /**
     * Method for initialization of panel components.
     */
    private void initComponents() {
        ResourceBundle resBundle = I18n.getI18n().getBundle(getClass());

        myStartedIcon = resBundle.getImageIcon("ProgressTask.done");
        myStoppedIcon = resBundle.getImageIcon("ProgressTask.upcoming");
        myStartText = "Start server";
        myStopText = "Stop server";
        myConnectText = "Connect";
        myDisconnectText = "Disconnect";

        // Port and directory are mandatory entries, and their document events feed changedUpdate
        // to enable or disable the start button.
        myPortfield = new PTextField(5);
        myPortfield.setText("5555");
        myPortfield.setMandatoryEntry(true);
        myPortfield.addDocumentListener(this);

        myDirField = new PTextField(20);
        // In client mode this is the local folder where downloads are saved; in server mode it is
        // the directory passed to the server factory.
        myDirField.setText(System.getProperty("user.home"));
        myDirField.setMandatoryEntry(true);
        myDirField.addDocumentListener(this);

        myUserField = new PTextField(20);
        myPassWordField = new PPasswordField(19);

        myStartButton = new JButton(myIsServer ? myStartText : myConnectText);
        myStartButton.addActionListener(this);

        myServerConnectLabel = new PLabel();
        myServerConnectLabel.setIcon(myStoppedIcon);
        myServerConnectLabel.setBorder(new EmptyBorder(3, 0, 0, 0));

        myBrowseButton = new JButton("Browse");
        myBrowseButton.addActionListener(this);

        if (!myIsServer) {
            myIpField = new PTextField(20);
            myIpField.setText("localhost");
            myIpField.setMandatoryEntry(true);
            myIpField.addDocumentListener(this);
            myGetFileButton = new JButton("Get selected file");
            myGetFileButton.addActionListener(this);
            myPutButton = new JButton("Upload");
            myPutButton.addActionListener(this);
            myFileBrowseButton = new JButton("Browse");
            myFileBrowseButton.addActionListener(this);
            myPutFileField = new PTextField(20);
            myProgressBar = new PProgressBar(0, 100);
            myProgressBar.setEnabled(true);
            myProgressBar.setStringPainted(true);
            myRootNode = new DefaultMutableTreeNode("Server file structure");
            // The second argument makes the tree ask each node whether it allows children, so
            // directory nodes show as expandable before their entries are loaded, while files show
            // as leaves.
            myDirTree = new JTree(myRootNode, true);
            myDirTree.addTreeWillExpandListener(this);
        }
    }

    /**
     * Creates panel for configurating parameters.
     */
    private Component createConfigPanel() {
        myConfigPanel = new PPanel(new GridBagLayout());

        ExtendedGridBagConstraints constraints = new ExtendedGridBagConstraints();
        constraints.setAnchor(GridBagConstraints.NORTHWEST);
        constraints.setBottomInset(3);

        if (!myIsServer) {
            // Only a client needs the server address, so it becomes the first row.
            addComponentRow(constraints, myConfigPanel, PLabel.createSystemText("Server IP:"), myIpField);
        }

        addComponentRow(constraints,
                myConfigPanel,
                PLabel.createSystemText("Port:"),
                myPortfield);

        addComponentRow(constraints,
                myConfigPanel,
                PLabel.createSystemText("User name:"),
                myUserField);

        addComponentRow(constraints,
                myConfigPanel,
                PLabel.createSystemText("Password:"));

        // The password field alone is added with a horizontal fill, and fill is reset to none so
        // later rows keep their preferred sizes.
        constraints.fillHorizontal();

        myConfigPanel.add(myPassWordField, constraints);

        constraints.fillNone();

        addComponentRow(constraints,
                myConfigPanel,
                PLabel.createSystemText(myIsServer ? "Server directory:" : "Local directory:"),
                myDirField,
                myBrowseButton);

        PPanel startPanel = new PPanel(new BorderLayout(3, 0));

        startPanel.add(myStartButton, BorderLayout.WEST);
        startPanel.add(myServerConnectLabel, BorderLayout.CENTER);

        // The start button and its status icon share one panel spanning two columns.
        constraints.setColumnWidth(2);
        addComponentRow(constraints, myConfigPanel, startPanel);

        return myConfigPanel;
    }

    /**
     * Method for creating panel for file fetching and navigation.
     */
    private Component createFilePanel() {
        myFilePanel = new PPanel(new GridBagLayout());

        ExtendedGridBagConstraints constraints = new ExtendedGridBagConstraints();
        constraints.setAnchor(GridBagConstraints.NORTHWEST);
        constraints.setBottomInset(3);
        constraints.setColumnWidth(4);

        JScrollPane listScroller = new JScrollPane(myDirTree);
        listScroller.setPreferredSize(new Dimension(400, 250));
        addComponentRow(constraints, myFilePanel, listScroller);
        constraints.setColumnWidth(1);
        constraints.setColumnWidth(2);
        addComponentRow(constraints, myFilePanel, myGetFileButton);
        constraints.setColumnWidth(1);

        addComponentRow(constraints,
                myFilePanel,
                PLabel.createSystemText("Upload file:"),
                myPutFileField,
                myFileBrowseButton,
                myPutButton);

        constraints.setColumnWidth(2);
        addComponentRow(constraints, myFilePanel, myProgressBar);

        // File controls stay disabled until a login succeeds.
        enableFilePanel(false);

        return myFilePanel;
    }

    /**
     * The progress bar is skipped so it stays enabled and its status text remains readable while
     * other controls are locked.
     */
    private void enableFilePanel(boolean enabled) {
        for (Component c : myFilePanel.getComponents()) {
            if (c != myProgressBar) {
                c.setEnabled(enabled);
            }
        }
    }

    private void enableConfigPanel(boolean enabled) {
        for (Component c : myConfigPanel.getComponents()) {
            c.setEnabled(enabled);
        }
    }

    /**
     * Does nothing without a client or a selected node. For a node path root > pub > a.txt it
     * fetches "/pub/a.txt" into the local directory as a.txt, passing this panel as the listener,
     * and controls stay locked until transferUpdated sees completion or error.
     */
    private void getFile() {
        if (myFtpClient != null) {
            TreePath selectionPath = myDirTree.getSelectionPath();
            if (selectionPath == null) {
                return;
            }

            myStartButton.setEnabled(false);
            enableFilePanel(false);

            myProgressBar.setString("Getting file...");
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();

            myFtpClient.getFile(getNodePath(selectedNode),
                    myDirField.getText() + System.getProperty("file.separator") + selectedNode.getUserObject(),
                    this);
        }
    }

    /**
     * For "/tmp/x/report.pdf" with "/" as separator the remote name is "report.pdf"; with no
     * separator lastIndexOf gives -1, so the whole text is used. Controls are unlocked again in
     * transferUpdated.
     */
    private void uploadFile() {
        if (myFtpClient != null) {
            myStartButton.setEnabled(false);
            enableFilePanel(false);

            myProgressBar.setString("Uploading file to server...");
            String path = myPutFileField.getText();
            myFtpClient.putFile(path, path.substring(path.lastIndexOf(System.getProperty("file.separator")) + 1), this);
        }
    }

    /**
     * Toggles the server: a running server is stopped, detached from this listener and dropped;
     * otherwise a new one is created on the single port given in the port field, which must parse
     * as an integer.
     */
    private void updateServer() {
        if (myFtpServer != null && myFtpServer.isRunning()) {
            myFtpServer.stop();
            myFtpServer.removeServerListener(this);
            myFtpServer = null;
            myStartButton.setText(myStartText);
            myServerConnectLabel.setIcon(myStoppedIcon);
            enableConfigPanel(true);
        } else {
            int port = Integer.valueOf(myPortfield.getText());
            myFtpServer = FtpServerFactory.createFtpServer(new PortRange(port, port), null, this,
                    myUserField.getText(), new String(myPassWordField.getPassword()), myDirField.getText(), myDirField.getText(), true, true);

            try {
                myFtpServer.start();
                myStartButton.setText(myStopText);
                myServerConnectLabel.setIcon(myStartedIcon);
                enableConfigPanel(false);
                myStartButton.setEnabled(true);
            } catch (FtpException e1) {
                // On a failed start the error is only logged and the button, icon and config
                // fields keep their stopped state.
                myLogger.error(e1);
            }
        }
    }

    /**
     * Toggles the client connection. Disconnecting clears the tree and swaps the enabled panels;
     * connecting logs in, then lists the remote root with the start button disabled until the
     * listing is done.
     */
    private void updateClient() {
        if (myFtpClient != null && myIsClientConnected) {
            try {
                myFtpClient.disconnect();
                myStartButton.setText(myConnectText);
                myServerConnectLabel.setIcon(myStoppedIcon);
                myIsClientConnected = false;
                myRootNode.removeAllChildren();
                myDirTree.updateUI();
                myProgressBar.setString("");
                enableFilePanel(false);
                enableConfigPanel(true);
            } catch (FtpException e) {
                // A failed disconnect leaves the panel in its connected state.
                myLogger.error(e);
            }
        } else {
            myFtpClient = new FtpClient();

            try {
                myFtpClient.login(myIpField.getText(), Integer.valueOf(myPortfield.getText()), myUserField.getText(), new String(myPassWordField.getPassword()), null);
                myStartButton.setText(myDisconnectText);
                myServerConnectLabel.setIcon(myStartedIcon);
                myIsClientConnected = true;
                enableConfigPanel(false);
                myStartButton.setEnabled(false);

                myProgressBar.setString("Getting file listing...");
                myRootNode.removeAllChildren();
                // Listing failures are caught and logged inside addFileNodes, so the tree simply
                // stays empty and the panel still counts as connected.
                addFileNodes(myRootNode);
                myDirTree.updateUI();
                myProgressBar.setString("");
                enableFilePanel(true);
                myStartButton.setEnabled(true);
            } catch (FtpException e) {
                // A failed login is only logged, and the UI keeps its disconnected state.
                myLogger.error(e);
            }
        }
    }

    /**
     * Lists the remote directory for the node and adds one child per entry. Directories go in at
     * an increasing index while files are appended, so the listing [b.txt, src, lib] becomes src,
     * lib, b.txt. On a listing error nothing is added.
     */
    private void addFileNodes(DefaultMutableTreeNode node) {
        Collection<FileInfo> files;

        try {
            files = myFtpClient.getFileList(getNodePath(node), null, null);
        } catch (FtpException e) {
            myLogger.error(e);
            return;
        }

        int dirCounter = 0;

        for (FileInfo f : files) {

            // allowsChildren follows isDirectory, which the tree uses to show expandable folders.
            DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(f.getName(), f.isDirectory());

            // Hidden entries are skipped; directories are listed before files.
            if (f.getName().indexOf('.') != 0) {
                if (f.isDirectory()) {
                    node.insert(treeNode, dirCounter++);
                } else {
                    node.add(treeNode);
                }
            }
        }
    }

    /**
     * Joins the names below the root: root > pub > a.txt gives "/pub/a.txt", and the root itself
     * gives the empty string.
     */
    private String getNodePath(DefaultMutableTreeNode node) {
        Object[] names = node.getUserObjectPath();
        StringBuilder sb = new StringBuilder();

        for (int i = 1; i < names.length; i++) {
            // Remote paths always use a forward slash, whatever the local file separator.
            sb.append("/" + names[i]);
        }

        return sb.toString();
    }

    /**
     * Lays out a title row, then the config panel with the client's file panel beside it, then an
     * empty label with full weight in the last row that pushes the content to the top left. Each
     * call creates the subpanels anew, and the enable helpers act on the latest ones.
     */
    @Override
    protected JComponent getConfigurationView() {
        PPanel configView = new PPanel(new GridBagLayout());
        ExtendedGridBagConstraints configConstraints = new ExtendedGridBagConstraints();
        configConstraints.setAnchor(GridBagConstraints.NORTHWEST);
        configConstraints.setTopInset(6);
        configConstraints.setBottomInset(6);

        configView.add(PLabel.createTitle(myIsServer ? "FTP Server Configuration" : "FTP Client Configuration"),
                configConstraints);
        if (!myIsServer) {
            configConstraints.nextColumn();
            configView.add(PLabel.createTitle("Server Files"), configConstraints);
        }
        configConstraints.setBottomInset(3);
        configConstraints.setTopInset(0);
        configConstraints.nextRow();
        configView.add(createConfigPanel(), configConstraints);
        if (!myIsServer) {
            configConstraints.nextColumn();
            configView.add(createFilePanel(), configConstraints);
        }
        configConstraints.nextRow();
        configConstraints.setColumnWidth(0);
        configConstraints.setColumnHorizontalWeigth(1.0);
        configConstraints.setColumnVerticalWeigth(1.0);
        configConstraints.setLeftInset(0);
        configView.add(new PLabel(), configConstraints);
        return configView;
    }

    /**
     * Dispatches on source identity; client-only buttons are null in server mode and so never
     * match.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == myStartButton) {
            if (myIsServer) {
                updateServer();
            } else {
                updateClient();
            }

        } else if (e.getSource() == myBrowseButton) {
            // The browse result replaces the field text, which in turn fires the document
            // listener.
            myDirField.setText(browseDirectory(myDirField.getText(), JFileChooser.DIRECTORIES_ONLY));
        } else if (e.getSource() == myFileBrowseButton) {
            myPutFileField.setText(browseDirectory(myPutFileField.getText(), JFileChooser.FILES_ONLY));
        } else if (e.getSource() == myGetFileButton) {
            getFile();
        } else if (e.getSource() == myPutButton) {
            uploadFile();
        }
    }

    public void serverStarted() {
    }

    public void serverStopped() {
    }

    /**
     * Each new server session reports its transfers to transferUpdated, which in server mode only
     * runs the base-class handling.
     */
    public void userLoggedIn(ServerSession session) {
        session.addTransferListener(this);
    }

    public void userLoggedOut(UserProfile user, InetSocketAddress address) {
        // Removes this listener from every session registered under the user's name; it reads
        // myFtpServer, so it depends on the server still being set.
        for (Object session : myFtpServer.getSession(user.getUserName())) {
            ((ServerSession) session).removeTransferListener(this);
        }
    }

    /**
     * Base-class handling runs in both modes; the rest updates client controls only.
     */
    public void transferUpdated(TransferInfo info) {
        super.transferUpdated(info);

        if (myIsServer) {
            return;
        }

        try {
            // Both end states unlock the controls, reset the bar and reload the root listing,
            // which also drops any expanded subdirectories.
            if (info.getTransferStatus() == TransferStatus.TRANSFER_COMPLETED || info.getTransferStatus() == TransferStatus.TRANSFER_ERROR) {
                myStartButton.setEnabled(true);
                myProgressBar.setString(info.getTransferStatus() == TransferStatus.TRANSFER_COMPLETED ? "File processed" : "Error in file transfer");
                myProgressBar.setValue(0);
                enableFilePanel(true);
                myRootNode.removeAllChildren();
                addFileNodes(myRootNode);
                myDirTree.updateUI();
            } else if (info.getTransferStatus() == TransferStatus.TRANSFER_ONGOING) {
                // The percentage is truncated to an int for the 0 to 100 bar.
                myProgressBar.setValue((int) info.getTransferPercentage());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------
    // Implementation of  DocumentListener interface methods
    // ---------------------------------------------------------
    public void changedUpdate(DocumentEvent e) {
        // The start button is enabled only when port and directory are filled and, for a client,
        // the server address too.
        myStartButton.setEnabled(!myPortfield.isRequiredButMissing() && !myDirField.isRequiredButMissing() &&
                (myIsServer || !myIpField.isRequiredButMissing()));
    }

    /**
     * Insertions and removals re-run the same check, so every edit re-evaluates the button.
     */
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    // ---------------------------------------------------------
    // Implementation of TreeWillExpandListener interface methods
    // ---------------------------------------------------------
    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
    }

    /**
     * Children load just before the node expands. Existing children are cleared first, so
     * expanding the same node again lists its entries afresh.
     */
    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        // Expansion is never vetoed; without a live connection the node keeps whatever children it
        // already has.
        if (myFtpClient != null && myIsClientConnected) {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
            selectedNode.removeAllChildren();
            addFileNodes(selectedNode);
            // The tree drops the rows it kept for the removed children.
            ((DefaultTreeModel) myDirTree.getModel()).nodeStructureChanged(selectedNode);
        }
    }
}
