package com.nokia.em.poseidon.demos.transfer;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.plugin.application.AppDescription;
import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.toolbar.ToolBarService;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The file transfer demo application: shows a TransferMainPanel in the main frame, with tool bar
 * buttons switching between the FTP and HTTP servers and clients.
 */
public class FileTransferDemo implements Application
{
    private AppDescription myDescription;

    /**
     * Creates the application.
     */
    public FileTransferDemo()
    {
        myDescription = new AppDescription("FileTransferDemo", "File Transfer Demo");
    }

    @Override
    public AppDescription getDescription()
    {
        return myDescription;
    }

    @Override
    public void initialize()
    {
    }

    @Override
    public void startUp()
    {
    }

    /**
     * Builds the UI on the event dispatch thread and shows the frame with the FTP server view.
     */
    @Override
    public void ready()
    {
        SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    UserInterface ui = PoseidonRuntime.getRuntime().getService(UserInterface.class);
                    JFrame frame = ui.getFrame();
                    frame.setTitle("Poseidon File Transfer Demo");
                    // TransferMainPanel places its dividers from the frame size, so the frame is
                    // sized before the panel is built.
                    if (frame.getWidth() == 0 || frame.getHeight() == 0)
                    {
                        // A size set earlier is kept; 1000 x 700 is used only when the frame has
                        // no size yet.
                        frame.setSize(1000, 700);
                    }
                    TransferMainPanel mainPanel = new TransferMainPanel(ui);
                    frame.add(mainPanel, BorderLayout.CENTER);

                    // The FTP server action is kept so it can be performed below to select the
                    // first view.
                    Action ftpServer = mainPanel.createFtpServerAcion();
                    ToolBarService toolBar = PoseidonRuntime.getRuntime().getService(ToolBarService.class);
                    toolBar.setShowToolButtonTexts(true);
                    toolBar.add(ftpServer);
                    toolBar.add(mainPanel.createFtpClientAcion());
                    toolBar.add(mainPanel.createHttpServerAcion());
                    toolBar.add(mainPanel.createHttpClientAcion());
                    // The FTP server view is selected before the frame is shown, so the frame
                    // opens with it.
                    ftpServer.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, null));

                    // Laid out again after the panel and the tool buttons have been added, and
                    // before the frame is shown.
                    frame.validate();
                    ui.setVisible(true);
                }
            });
    }

    /**
     * Nothing to release: the servers listen on daemon threads, which end with the program.
     */
    @Override
    public void exit()
    {
    }

    @Override
    public void shutDown()
    {
    }
}
