package com.nokia.em.poseidon.demos.transfer;

import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.logging.LoggerPanel;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.labels.PLabel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Panel for creating transfer demo FTP and HTTP servers and clients.
 **/
public class TransferMainPanel extends PPanel {

    // -------------------------------------------------
    // Fields
    // -------------------------------------------------

    /** Split pane for horizontal BOTTOM LEFT - RIGHT structure */
    private JSplitPane myHorizontalSplitPane;
    /** Split pane for vertical structure TOP & BOTTOM */
    private JSplitPane myVerticalSplitPane;
    /** Child panel for showing http server configurations. */
    private ConfigPanel myHttpServerPanel;
    /** Child panel for showing http client configurations. */
    private ConfigPanel myHttpClientPanel;
    /** Child panel for showing ftp server configurations. */
    private ConfigPanel myFtpServerPanel;
    /** Child panel for showing ftp client configurations. */
    private ConfigPanel myFtpClientPanel;
    /** Scroll pane with possibility to scroll the TOP configuration panel */
    private JScrollPane myConfigScrollPanel;
    /** Scroll panel for showing bottom right file transfer panel */
    private JScrollPane myTransferInfoPanel;
    /** Icon for server action */
    private ImageIcon myServerIcon;
    /** Icon for client action */
    private ImageIcon myClientIcon;
    /** UserInterface for e.g. frame access */
    private UserInterface myUI;

    // -------------------------------------------------
    // Constructors
    // -------------------------------------------------
    /**
     * Creates a new TransferMainPanel object.
     */
    public TransferMainPanel(UserInterface ui) {
        super(new BorderLayout());
        myUI = ui;
        // getResource returns null if the image is missing from the classpath, and the ImageIcon
        // constructor then fails.
        myServerIcon = new ImageIcon(getClass().getResource("/com/nokia/em/poseidon/demos/res/server.gif"));
        myClientIcon = new ImageIcon(getClass().getResource("/com/nokia/em/poseidon/demos/res/transfer.gif"));
        buildUI();
    }

    // -------------------------------------------------
    // Private methods
    // -------------------------------------------------
    /**
     * Builds user interface.
     */
    private void buildUI() {
        setLayout(new BorderLayout());
        // All four panels are built up front and kept for the life of this panel, so switching
        // views keeps their state, including running servers and connections.
        myHttpServerPanel = new HttpPanel(true);
        myHttpClientPanel = new HttpPanel(false);
        myFtpServerPanel = new FtpPanel(true);
        myFtpClientPanel = new FtpPanel(false);

        myConfigScrollPanel = new JScrollPane();
        myTransferInfoPanel = new JScrollPane();

        // Shows everything logged through the root logger, which includes the error logs from the
        // FTP panels.
        LoggerPanel loggerPanel = new LoggerPanel(new Logger[]{Logger.getRootLogger()});
        loggerPanel.startLogging();

        PPanel logPanel = new PPanel(new BorderLayout(0, 6));
        logPanel.setBorder(new EmptyBorder(6, 12, 6, 6));
        logPanel.add(PLabel.createTitle("Log4j logging:"), BorderLayout.PAGE_START);
        logPanel.add(loggerPanel, BorderLayout.CENTER);

        myHorizontalSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        myVerticalSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

        myHorizontalSplitPane.setLeftComponent(logPanel);
        // This placeholder stays until the first panel is selected; setPanel then replaces it with
        // that panel's transfer view.
        myHorizontalSplitPane.setRightComponent(myTransferInfoPanel);

        myVerticalSplitPane.setBottomComponent(myHorizontalSplitPane);
        myVerticalSplitPane.setTopComponent(myConfigScrollPanel);

        // Divider positions are fractions of the frame size at construction time, for example a
        // 1000x800 frame gives 304 px and 430 px. A frame that is not yet sized gives 0.
        myVerticalSplitPane.setDividerLocation((int) (myUI.getFrame().getSize().height * 0.38));
        myHorizontalSplitPane.setDividerLocation((int) (myUI.getFrame().getSize().width * 0.43));

        add(myVerticalSplitPane, BorderLayout.CENTER);

    }

    /**
     * Creates action for showing the http server panel.
     */
    public Action createHttpServerAcion() {
        // The second argument is a height fraction picked to fit the selected panel's config form.
        return new AbstractAction("HTTP Server", myServerIcon) {

            public void actionPerformed(ActionEvent e) {
                setPanel(myHttpServerPanel, 0.58);
            }
        };
    }

    /**
     * Creates action for showing the http client panel.
     */
    public Action createHttpClientAcion() {
        return new AbstractAction("HTTP Client", myClientIcon) {

            public void actionPerformed(ActionEvent e) {
                setPanel(myHttpClientPanel, 0.65);
            }
        };
    }

    /**
     * Creates action for showing the ftp server panel.
     */
    public Action createFtpServerAcion() {
        return new AbstractAction("FTP Server", myServerIcon) {

            public void actionPerformed(ActionEvent e) {
                setPanel(myFtpServerPanel, 0.2);
            }
        };
    }

    /**
     * Creates action for showing the ftp client panel.
     */
    public Action createFtpClientAcion() {
        return new AbstractAction("FTP Client", myClientIcon) {

            public void actionPerformed(ActionEvent e) {
                setPanel(myFtpClientPanel, 0.38);
            }
        };
    }

    /**
     * Shows the given panel in the top pane and its transfer event panel
     * in the bottom right pane.
     *
     * @param configPanel   FTP/HTTP client/server ConfigPanel
     * @param heightPercentage  Fraction of the frame height for automatic adjustment
     *                          of divider between UPPER/LOWER pane.
     */
    private void setPanel(final ConfigPanel configPanel, final double heightPercentage) {
        // Deferred to the event dispatch thread, so it is safe to call from any thread.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                myConfigScrollPanel.setViewportView(configPanel);
                myHorizontalSplitPane.setRightComponent(configPanel.getTransferEventPanel());
                // Both dividers are reset each time, because swapping components can move them;
                // the horizontal split always goes back to 43 percent of the width.
                myVerticalSplitPane.setDividerLocation((int) (myUI.getFrame().getSize().height * heightPercentage));
                myHorizontalSplitPane.setDividerLocation((int) (myUI.getFrame().getSize().width * 0.43));
            }
        });


    }
}
