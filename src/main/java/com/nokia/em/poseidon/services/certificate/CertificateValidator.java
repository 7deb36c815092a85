package com.nokia.em.poseidon.services.certificate;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Map;

/**
 * CertificateValidator offers methods for Poseidon certificate validation.
 */
public interface CertificateValidator {
    /**
     * Validates certificate chain.
     * @param authType certificate authentication type
     * @param theChain certificate chain to be validated
     * @return fail reasons mapped to the failing certificates
     */
    public Map<Integer, X509Certificate[]> validateCertificateChain(String authType, X509Certificate... theChain);

    /**
     * Set keyStore instance.
     * @param theKeyStore KeyStore instance.
     */
    public void setKeyStore(KeyStore theKeyStore);

    /**
     * Return detailed Exception from fail reason.
     * @return exception cause
     */
    public Exception getDetailFailingReason();
}
