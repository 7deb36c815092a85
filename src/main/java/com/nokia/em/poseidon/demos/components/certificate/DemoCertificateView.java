package com.nokia.em.poseidon.demos.components.certificate;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.certificate.CertificateService;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Window of the certificate demo. Hosts DemoCertificateMediator, a simulated network
 * element registered with the certificate service while the window is open.
 */
public class DemoCertificateView extends JFrame {

    private DemoCertificateMediator myMediator;

    /**
     * Creates the window with a new simulated network element.
     */
    public DemoCertificateView() {
        super("Certificate Management Demo");
        myMediator = new DemoCertificateMediator();
        setContentPane(new JScrollPane(myMediator));
        // Disposing on close is what makes windowClosed fire; a window that was only hidden would
        // never take its mediator off the certificate service.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // The element disconnects with the window.
                PoseidonRuntime.getRuntime().getService(CertificateService.class).removeMediator(myMediator);
            }
        });
        // The window is packed before it is centred, so setLocationRelativeTo(null) centres it at
        // its final size.
        pack();
        setLocationRelativeTo(null);
    }
}
