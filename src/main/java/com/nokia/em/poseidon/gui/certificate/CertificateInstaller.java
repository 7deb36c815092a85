package com.nokia.em.poseidon.gui.certificate;

import com.nokia.em.poseidon.gui.certificate.CertificateUIFactory.PROPERTY;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Stand-alone certificate installer: the certificate dialog in STAND_ALONE_INSTALLER
 * mode, which manages only the local (EM) certificates in the key store, without
 * the certificate service.
 */
public class CertificateInstaller {

    private CertificateInstaller() {
    }

    /**
     * Opens the installer dialog on the event dispatch thread.
     * @param args not used
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                CertificateUIFactory factory = CertificateUIFactory.getInstance();
                factory.setProperty(PROPERTY.STAND_ALONE_INSTALLER, true);
                CertificateController controller = factory.createControllerWithDialog((JFrame)null);
                // The controller has taken its mode; later dialogs of the factory are not stand-alone.
                factory.removeProperty(PROPERTY.STAND_ALONE_INSTALLER);
                controller.setVisible(true);
            }
        });
    }
}
