package com.nokia.em.poseidon.services.certificate.event;

import java.security.cert.X509Certificate;

/**
 * Triggered when a certificate should be added to a keystore.
 */
public class AddCertificateEvent extends CertificateBaseEvent {

    /**
     * The certificate and alias are stored as given; null values are not rejected here.
     */
    public AddCertificateEvent(Object aSource, X509Certificate aCertificate, String anAlias) {
        super(aSource, aCertificate, anAlias);
    }
}
