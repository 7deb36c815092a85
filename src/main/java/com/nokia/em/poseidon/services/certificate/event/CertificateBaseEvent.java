package com.nokia.em.poseidon.services.certificate.event;

import java.security.cert.X509Certificate;
import java.util.EventObject;

/**
 * An abstract base class for the certificate service asynchronous events that
 * carry a certificate and its alias.
 */
public abstract class CertificateBaseEvent extends EventObject {

    /**
     * Stores the X.509 Certificate
     */
    private X509Certificate myCertificate;
    /**
     * Stores the alias of the certificate
     */
    private String myAlias;

    /**
     * Creates a new certificate event
     *
     * @param source The class which requests the execution of the event
     * @param aCertificate The relevant X.509 Certificate
     * @param anAlias The alias of the relevant X.509 Certificate
     */
    public CertificateBaseEvent(Object source, X509Certificate aCertificate, String anAlias) {
        // EventObject throws IllegalArgumentException for a null source, so every certificate
        // event needs a non-null source.
        super(source);
        // The certificate reference is kept as given, so the receiver sees the same object the
        // sender passed.
        myCertificate = aCertificate;
        myAlias = anAlias;
    }

    /**
     * Returns the relevant X.509 Certificate
     *
     * @return The relevant X.509 Certificate
     */
    public X509Certificate getCertificate() {
        return myCertificate;
    }

    /**
     * Returns the alias of the relevant X.509 Certificate
     *
     * @return The alias of the relevant X.509 Certificate
     */
    public String getAlias() {
        return myAlias;
    }
}
