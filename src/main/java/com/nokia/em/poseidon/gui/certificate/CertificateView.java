package com.nokia.em.poseidon.gui.certificate;

import com.nokia.em.poseidon.services.certificate.event.CmpRegenerateCompletedEvent;
import com.nokia.em.poseidon.services.certificate.event.OperationFailedEvent;
import com.nokia.em.poseidon.services.certificate.event.ReturnCmpConfigurationEvent;
import com.nokia.em.poseidon.services.certificate.event.ReturnCrlStatusEvent;
import com.nokia.em.poseidon.services.certificate.event.StatusEvent;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * View of the certificate management, updated by the CertificateController
 * from the certificate service's events.
 */
public interface CertificateView {

    /**
     * Shows the certificates of the local key store.
     * @param certificates local certificates
     */
    public void addLocalCertificates(List<X509Certificate> certificates);

    /**
     * Shows the certificates of the network element.
     * @param caCertificates CA certificates of the element
     * @param neCertificate the element's own certificate
     */
    public void addRemoteCertificates(List<X509Certificate> caCertificates, X509Certificate neCertificate);

    /**
     * Shows the vendor certificate of the network element.
     * @param neCertificate vendor certificate
     */
    public void addVendorCertificates(X509Certificate neCertificate);

    /**
     * Removes a certificate from the view.
     * @param certificate removed certificate
     * @param local true for a local certificate, false for one of the element
     */
    public void removeCertificate(X509Certificate certificate, boolean local);

    /**
     * Tells the user that an operation failed.
     * @param event the failure
     */
    public void operationFailed(OperationFailedEvent event);

    /**
     * Shows the CMP configuration of the element.
     * @param event the configuration
     */
    public void updateCmpConfiguration(ReturnCmpConfigurationEvent event);

    /**
     * Shows the CRL status of the element.
     * @param event the CRL status
     */
    public void updateCrlStatus(ReturnCrlStatusEvent event);

    /**
     * The CMP or CA certificate configuration status changed.
     */
    public void cmpConfigurationUpdated();

    /**
     * Certificate regeneration through CMP completed.
     * @param event the completion
     */
    public void cmpRegenerated(CmpRegenerateCompletedEvent event);

    /**
     * The availability of the element changed.
     * @param event the status
     */
    public void statusUpdated(StatusEvent event);
}
