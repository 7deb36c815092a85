/*
 * Holds a certificate chain and an authentication type given at construction; only the chain can
 * be replaced later, through its setter.
 */
package com.nokia.em.poseidon.services.certificate.event;

import java.security.cert.X509Certificate;
import java.util.EventObject;

public class ValidateCertificateEvent extends EventObject {

    /**
     * The array is stored and returned as the same reference, not copied, so changes made by any
     * holder show through this event.
     */
    private X509Certificate[] myCertificateChain;
    private String myAuthenticationType;

    public ValidateCertificateEvent(Object aSource, X509Certificate[] aCertificateChain, String aAuthenticationType) {
        super(aSource);
        myCertificateChain = aCertificateChain;
        myAuthenticationType = aAuthenticationType;
    }

    /**
     * Returns myCertificateChain.
     *
     * @return the myCertificateChain
     */
    public X509Certificate[] getCertificateChain() {
        return myCertificateChain;
    }

    /**
     * Returns myAuthenticationType.
     *
     * @return the myAuthenticationType
     */
    public String getAuthenticationType() {
        return myAuthenticationType;
    }

    /**
     * Sets myCertificateChain.
     *
     * @param aCertificateChain the myCertificateChain to set
     */
    public void setCertificateChain(X509Certificate[] aCertificateChain) {
        // Swaps the whole array reference and leaves the authentication type as it was.
        myCertificateChain = aCertificateChain;
    }
}
