/*
 * Opens the certificate viewer: running the action asks the certificate UI factory singleton for a
 * controller with a dialog and makes it visible.
 */
package com.nokia.em.poseidon.gui.common.actions;

import com.nokia.em.poseidon.gui.certificate.CertificateUIFactory;
import com.nokia.em.poseidon.services.ui.action.PoseidonAction;

import java.awt.event.ActionEvent;

/**
 * An action for viewing certificates.
 */
public class CertificateAction extends PoseidonAction {

    /**
     * Constructor.
     */
    public CertificateAction() {
        super(CertificateAction.class.getSimpleName());
    }

    @Override
    public void actionExecuted(ActionEvent e) {
        CertificateUIFactory.getInstance().createControllerWithDialog().setVisible(true);
    }

}
