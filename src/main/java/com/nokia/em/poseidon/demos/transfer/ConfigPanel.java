package com.nokia.em.poseidon.demos.transfer;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.layout.ExtendedGridBagConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Base of the transfer demo's configuration panels: lays out the configuration view and keeps a
 * transfer log, shown by the main panel, where every transfer event is written.
 */
public abstract class ConfigPanel extends PPanel implements TransferListener {

    /** Line separator */
    protected static String LS = System.getProperty("line.separator");

    /** Document of the transfer log */
    protected StyledDocument myEventLoggerDocument;

    /** Attributes of the time stamps in the log */
    protected SimpleAttributeSet myTimeStampAttrSet;

    /** Bold attributes for the log */
    protected SimpleAttributeSet myBoldAttrSet;

    /** Panel holding the transfer log */
    private PPanel myTransferEventPanel;

    /**
     * Creates the panel and its transfer log.
     */
    protected ConfigPanel() {
        super(new BorderLayout());
        JTextPane eventPane = new JTextPane();
        eventPane.setEditable(false);
        myEventLoggerDocument = eventPane.getStyledDocument();
        myTimeStampAttrSet = new SimpleAttributeSet();
        StyleConstants.setForeground(myTimeStampAttrSet, java.awt.Color.GRAY);
        myBoldAttrSet = new SimpleAttributeSet();
        StyleConstants.setBold(myBoldAttrSet, true);

        // The log panel is not added to this panel; the main panel places it through
        // getTransferEventPanel.
        myTransferEventPanel = new PPanel(new BorderLayout(0, 6));
        myTransferEventPanel.setBorder(new EmptyBorder(6, 6, 6, 12));
        myTransferEventPanel.add(PLabel.createTitle("Transfer log:"), BorderLayout.PAGE_START);
        myTransferEventPanel.add(new JScrollPane(eventPane), BorderLayout.CENTER);
    }

    /**
     * Lays out the configuration view; subclasses call this once their components exist.
     */
    protected void buildUI() {
        // This is not called from the constructor, because the subclass fields that
        // getConfigurationView uses are only set after the super constructor has returned.
        JComponent view = getConfigurationView();
        view.setBorder(new EmptyBorder(6, 12, 6, 6));
        add(view, BorderLayout.CENTER);
    }

    /**
     * @return the configuration view of the subclass
     */
    protected abstract JComponent getConfigurationView();

    /**
     * @return the panel showing the transfer log
     */
    public JComponent getTransferEventPanel() {
        return myTransferEventPanel;
    }

    /**
     * Writes the event to the transfer log.
     */
    public void transferUpdated(final TransferInfo info) {
        // The time is taken on the reporting thread, so the stamp marks when the event arrived,
        // not when the log was written.
        final String time = new SimpleDateFormat("[HH:mm:ss.SSS] ").format(new Date());
        // The log document is only changed on the event dispatch thread, whichever thread reports
        // the transfer.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                StringBuilder text = new StringBuilder(" ");
                text.append(info.getTransferStatus());
                if (info.getFile() != null) {
                    text.append(' ').append(info.getFile().getName());
                }
                // The percentage is cut off, not rounded: 99.9 is written as 99%.
                text.append(' ').append((int) info.getTransferPercentage()).append('%');
                // A negative content length is not written.
                if (info.getContentLength() >= 0) {
                    text.append(" of ").append(info.getContentLength()).append(" bytes");
                }
                if (info.getUserName() != null && info.getUserName().length() > 0) {
                    text.append(", user ").append(info.getUserName());
                }
                if (info.getInfoMessage() != null) {
                    text.append(": ");
                    // With reply code 226 and message "Transfer complete" this gives ": 226
                    // Transfer complete". A message starting with "HTTP" gets no code.
                    if (info.getReplyCode() != null && !info.getInfoMessage().startsWith("HTTP")) {
                        text.append(info.getReplyCode()).append(' ');
                    }
                    text.append(info.getInfoMessage());
                }
                try {
                    // Both parts go to the end of the log: the grey stamp first, then the text,
                    // which starts with a blank. The result looks like "[12:00:01.250]  COMPLETED
                    // a.txt 100% of 512 bytes".
                    myEventLoggerDocument.insertString(myEventLoggerDocument.getLength(), time, myTimeStampAttrSet);
                    myEventLoggerDocument.insertString(myEventLoggerDocument.getLength(), text + LS, null);
                } catch (BadLocationException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lets the user choose a file or directory.
     *
     * @param current path to start from
     * @param chooserMode JFileChooser.FILES_ONLY or DIRECTORIES_ONLY
     * @return the chosen path, or current if the user cancels
     */
    protected String browseDirectory(String current, int chooserMode) {
        JFileChooser chooser = new JFileChooser(current);
        chooser.setFileSelectionMode(chooserMode);
        // On cancel the path is returned unchanged. A null current path opens the chooser in the
        // user's default directory.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile().getAbsolutePath();
        }
        return current;
    }

    /**
     * Adds the components side by side on a new row. The constraints are left on the column after
     * the last component, so more components may be added to the same row.
     */
    protected void addComponentRow(ExtendedGridBagConstraints constraints, Container container, Component... components) {
        // A new row is started first and the column is moved on after each component, so the
        // constraints end one column past the last component.
        constraints.nextRow();
        for (Component component : components) {
            container.add(component, constraints);
            constraints.nextColumn();
        }
    }
}
