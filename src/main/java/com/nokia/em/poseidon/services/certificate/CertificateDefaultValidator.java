package com.nokia.em.poseidon.services.certificate;

import com.nokia.em.poseidon.gui.certificate.CertificateUtils;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SignatureException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

/**
 * CertificateDefaultValidator validates certificates.
 */

public class CertificateDefaultValidator implements CertificateValidator {

    /* Detailed error categorization. */
    protected Exception myDetailedError;

    private static final String TRUST_MANAGER_PROVIDER = "SunX509";
    private static final int BASIC_CONSTRAINTS_NOT_CA_CERT = -1;

    /**
     * Maps a failure code to the certificates it concerns and is rebuilt on every
     * validateCertificateChain call. There is one entry per code, so a later put for the same code
     * replaces an earlier one.
     */
    private Map<Integer, X509Certificate[]> mySpecifiedValidationFailures;

    private X509TrustManager myDefaultTrustManager;

    private KeyStore myKeyStore;

    /** Logger. */
    private Logger myLogger;


    /**
     * Creates a new default Certificate validator.
     */
    public CertificateDefaultValidator() {
        myLogger = Logger.getLogger(this.getClass());
    }

    /**
     * The trust manager is built from myKeyStore; given a null store, TrustManagerFactory uses the
     * runtime's default trust store. On failure the field stays null and validateCertificateChain
     * tries again on its next call.
     */
    public void initTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TRUST_MANAGER_PROVIDER);
            tmf.init(myKeyStore);
            myDefaultTrustManager = (X509TrustManager)tmf.getTrustManagers()[0];

        } catch (Exception e) {
            myLogger.error("Poseidon certificate management trust manager initialization failed." + e);
        }
    }

    /**
     * Return local key store trusted certificates for authentication purposes.
     * @return X509Certificate array
     */
    protected X509Certificate[] getAcceptedIssuers() {
        return myDefaultTrustManager.getAcceptedIssuers();
    }

    /**
     * Checks if certificate working as trust anchor is in local key store.
     * @param theChain certificate chain to be validated with local trusted certificate
     * @return boolean
     */
    private boolean isTrustAnchorInLocalKeyStore(X509Certificate[] theChain) {
        // 1.    Try to find anchor certificate of chain from local trusted certificates.
        boolean trustAnchorFound = false;
        // Without a local store no anchor can be matched, so the chain counts as not anchored
        // locally.
        if (myKeyStore == null) {
            return trustAnchorFound;
        }
        try {
                    Enumeration<String> aliases = myKeyStore.aliases();
                     // Loop through trusted certificates to find the last certificate of the chain
                     while (aliases.hasMoreElements()) {
                            String alias = (String)aliases.nextElement();
                            // Only the last certificate of the chain is compared, and the loop
                            // keeps going after a match.
                            if (myKeyStore.getCertificate(alias).equals(theChain[theChain.length-1])) {
                                trustAnchorFound = true;
                            		}
                    }
        } catch(KeyStoreException ex) {
                    myLogger.error("Local key store is not initialized correctly." + ex);
           }
        return trustAnchorFound;
    }

    /**
     * Checks if certificate chain contains trust anchor certificate.
     * @param chain certificate chain to be validated
     * @return if root certificate found return true otherwise false.
     */
    private boolean chainContainsTrustAnchor(X509Certificate... chain) {
        for(int i = 0; i < chain.length; i++) {
            X509Certificate certificate = (X509Certificate)chain[i];
            // getBasicConstraints returns -1 for non-CA certificates, so only CAs are tried. A CA
            // counts as the anchor when it verifies with its own public key, and the first such CA
            // ends the search.
            if(certificate.getBasicConstraints() != BASIC_CONSTRAINTS_NOT_CA_CERT) {
                try {
                    // If this fails, certificate is not root.
                    certificate.verify(certificate.getPublicKey());
                    myLogger.trace("Root certificate found from chain. ");
                    return true;
                } catch (Exception e) {
                    myLogger.trace("Not root certificate");
                    myLogger.trace("There is CA certificate in chain but it is not root.");
                }
            }
        }
        myLogger.warn("Certificate chain doesn't contain trust anchor certificate.");
        return false;
    }

    /**
     * Validates that certificates in chain are valid temporally.
     * @param chain certificate chain to be validated
     */
    private void isValidDate(X509Certificate[] chain) {
        for (int i=0; i < chain.length; i++) {
            X509Certificate aCert = chain[i];
            try {
                // Check that the certificate is currently valid.
                aCert.checkValidity();
            } catch (CertificateExpiredException ce) {
                // Each certificate is checked on its own. When several share a failure, only the
                // last of them in the chain stays in the map, because the code is the key.
                X509Certificate[] errorCert = new X509Certificate[]{aCert};
                if (aCert.getBasicConstraints() != -1) {
                    mySpecifiedValidationFailures.put(1, errorCert);
                    myLogger.warn("CA certificate is expired.");
                } else {
                    mySpecifiedValidationFailures.put(5, errorCert);
                    myLogger.warn("NE certificate is expired.");
                }
            } catch (CertificateNotYetValidException ce) {
                X509Certificate[] errorCert = new X509Certificate[]{aCert};
                if (aCert.getBasicConstraints() != -1) {
                    mySpecifiedValidationFailures.put(2, errorCert);
                    myLogger.warn("CA certificate is not yet valid.");
                } else {
                    mySpecifiedValidationFailures.put(6, errorCert);
                   myLogger.warn("NE certificate is not yet valid.");
                }
            }
        }
    }

    /**
     * Checks that End Entity certificate is not self-signed.
     * @param theCert X509Certificate
     * @return boolean
     */
    private boolean isCertificateSelfSigned(X509Certificate theCert) {
        try {
            // Check if certificate is self-signed.
            theCert.verify(theCert.getPublicKey());
            // Code 7 is recorded only when the certificate verifies with its own public key.
            X509Certificate[] errorCert = new X509Certificate[]{theCert};
            mySpecifiedValidationFailures.put(7, errorCert);
        } catch (Exception e) {
            // Exception thrown if not self signed.
            return false;
        }
        myLogger.warn("NE certificate is self-signed. ");
        return true;
    }

    /**
     * Checks if certificate chain is continuous.
     * @param chain certificate chain to be validated
     */
    private void isChainBroken(X509Certificate[] chain) {
        // Each certificate must verify with the key of the one after it, so the chain must run
        // leaf first, anchor last. A one-certificate chain has no links to check.
        if (chain.length > 1) {
            for (int i = 1; i < chain.length; i++) {
                try {
                    // Validates certificates to next certificate in chain
                    chain[i-1].verify(chain[i].getPublicKey());
                } catch (SignatureException ex) {
                    // Only the first failing link per code is logged, and the whole chain is
                    // stored under that code.
                    if (!mySpecifiedValidationFailures.keySet().contains(12)) {
                        // Signature is not ok, continuation broken. Message can indicate bad signing.
                        // Add broken certificate chain only once
                        mySpecifiedValidationFailures.put(12, chain);
                        myLogger.warn("Certificate chain validation failed because invalid signature. Chain is not continuous. " + ex);
                    }
                } catch (Exception e) {
                    if (!mySpecifiedValidationFailures.keySet().contains(8)) {
                        // General exception, can indicate invalid signature
                        // Add invalid signature chain only once
                        mySpecifiedValidationFailures.put(8, chain);
                        myLogger.warn("Certificate chain continuous validation failed because invalid signature. " + e);
                    }
                }
            }
        }
    }

    /**
     * Checks that CA certificate has a key usage extension with KeyCertSign.
     * @param theChain certificate chain
     */
    private void isKeyCertSignKeyUsageSet(X509Certificate... theChain) {
        // All CA certificates lacking the usage are gathered and reported together under one
        // entry.
        List<X509Certificate> invalidCertificates  = new ArrayList<X509Certificate>();
        // Validate each certificate in chain - check that CA certificates have key usage (keyCertSign) extension.
        for (int i = 0; i < theChain.length; i++) {
            // Check only CA certificates of trust chain to have required key usage
            if (((X509Certificate)theChain[i]).getBasicConstraints() == -1) {
                // Skip checking End Entity key usage completely.
                continue;
            } else {
                // Check that CA certificate have KeyCertSign key usage value set
                if (!CertificateUtils.checkKeyUsage(theChain[i], 5)) {
                    invalidCertificates.add(theChain[i]);
                }
            }
        }
        // Add certificates to list of found errors
        if (!invalidCertificates.isEmpty()) {
            mySpecifiedValidationFailures.put(13,
                    (X509Certificate[])invalidCertificates.toArray(new X509Certificate[invalidCertificates.size()]));
        }
    }


    /**
     * Checks that X509Certificates are using correct version numbering. Only X509V3 is allowed to be used.
     * @param theChain certificate chain
     */
    private void checkCorrectCertificateVersionsUsed(X509Certificate... theChain) {
        // getVersion returns 3 for X.509 v3; every other version is collected and reported
        // together under one entry.
        List<X509Certificate> invalidCertificates  = new ArrayList<X509Certificate>();
        // Validate each certificate in chain - check that certificates are using correct version numbering
        for (int i = 0; i < theChain.length; i++) {
            // Check certificate version
            if (((X509Certificate)theChain[i]).getVersion() != 3) {
                invalidCertificates.add(theChain[i]);
            }
        }
        // Add certificates to list of found errors
        if (!invalidCertificates.isEmpty()) {
            mySpecifiedValidationFailures.put(14,
                    (X509Certificate[])invalidCertificates.toArray(new X509Certificate[invalidCertificates.size()]));
        }
    }

    /**
	 * Validates a certificate chain with custom fail reasons.
     *
     * @param authType certificate authentication type
     * @param theChain certificate chain to be validated
     * @return fail reasons mapped to the failing certificates, empty if validation succeeded
	 */
    public Map<Integer, X509Certificate[]> validateCertificateChain(String authType, X509Certificate... theChain) {
        // A new map each call leaves maps returned earlier unchanged. The chain must hold at least
        // one certificate, leaf first, because theChain[0] and the last element are read directly.
        mySpecifiedValidationFailures = new HashMap<Integer, X509Certificate[]>();
        /* 1.    Initialize trust manager if needed. */
        if (myDefaultTrustManager == null) {
            initTrustManager();
        }

        /* 10.   Check if the chain's root certificate is trusted (from local trusted certificates) */
        if (chainContainsTrustAnchor(theChain) && !isTrustAnchorInLocalKeyStore(theChain)) {
            // Use last certificate from chain
            X509Certificate[] errorCert = new X509Certificate[]{theChain[theChain.length-1]};
            mySpecifiedValidationFailures.put(3, errorCert);
        }

        /* 2.    Validate if trust chain is broken. */
        isChainBroken(theChain);

        /* 3.    Validate certificates in chain (date). */
        isValidDate(theChain);

        /* 4.    Validate if certificate is self-signed certificate. */
        isCertificateSelfSigned(theChain[0]);

        /* 5.    Validate if CA certificates in chain have key usage KeyCertSign set. */
        isKeyCertSignKeyUsageSet(theChain);

        /* 6.    Validate that certificate is using correct version. */
        checkCorrectCertificateVersionsUsed(theChain);

        /* 10. Check if chain contains a trust anchor. */
     if (! chainContainsTrustAnchor(theChain)) {
         mySpecifiedValidationFailures.put(9, theChain);
        }

        return mySpecifiedValidationFailures;
    }


	/**
	 * Set keyStore instance.
	 * @param theKeyStore KeyStore instance.
	 */
	public void setKeyStore(KeyStore theKeyStore) {
        // Changing the store rebuilds the trust manager right away, so accepted issuers follow the
        // new store.
        myKeyStore = theKeyStore;
        initTrustManager();
	}

	/**
	 * Return detailed Exception from fail reason.
	 * @return exception cause
	 */
	public Exception getDetailFailingReason() {
		return myDetailedError;
	}
}
