package com.nokia.em.poseidon.services.certificate.event;

import java.security.cert.X509Certificate;

/**
 * Triggered when a certificate should be removed from a keystore.
 */
public class RemoveCertificateEvent extends CertificateBaseEvent {

    /**
     * Stores the flag which indicates if the removed certificate is the local
     * NE certificate.
     */
    private boolean myIsLocalCertificate = false;

    /**
     * The local certificate flag is fixed at construction and has no setter.
     */
    public RemoveCertificateEvent(Object aSource, X509Certificate aCertificate, String anAlias, boolean isLocalCertificate) {
        super(aSource, aCertificate, anAlias);
        myIsLocalCertificate = isLocalCertificate;
    }

    /**
     * A flag indicating if the removed certificate is the local NE certificate.
     * 
     * @return Flag
     */
    public boolean isLocalCertificate() {
        return myIsLocalCertificate;
    }
}
