package com.nokia.em.poseidon.services.certificate.event;

import java.security.cert.X509Certificate;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Carries either the local set (NE certificate, CA certificate and private key) or the vendor set
 * (vendor certificate and vendor key), chosen by the constructor, in a map keyed by type.
 */
public class SendCertificateEvent extends EventObject {

    /**
     * Declares a set of constants that are set as key-value pairs within the
     * event.
     *
     * @see CERTIFICATE_TYPE#PRIVATE_KEY
     * @see CERTIFICATE_TYPE#NE_CERTIFICATE
     * @see CERTIFICATE_TYPE#CA_CERTIFICATE
     * @see CERTIFICATE_TYPE#TRUST_ANCHOR
     */
    public enum CERTIFICATE_TYPE {

        /**
         * TRUST_ANCHOR is never put into the map by either constructor, so looking it up returns
         * null.
         */
        PRIVATE_KEY,
        NE_CERTIFICATE,
        CA_CERTIFICATE,
        TRUST_ANCHOR,
        VENDOR_PRIVATE_KEY,
        VENDOR_NE_CERTIFICATE
    };
    /**
     * Stores the type and the corresponding object to be sent.
     */
    private Map<CERTIFICATE_TYPE, Object> myCertificates;

    /**
     * Creates a new event which contains all the required certificates for the
     * Cmp component.
     *
     * @param source The back end component which asked the certificates.
     * @param neCertificate Local NE certificate.
     * @param caCertificate Local CA certificate.
     * @param privateKey Local key
     */
    public SendCertificateEvent(Object source, X509Certificate neCertificate, X509Certificate caCertificate, byte[] privateKey) {
        super(source);
        myCertificates = new HashMap<>();
        // The keys are always added even when the value is null, so toString() still lists them.
        myCertificates.put(CERTIFICATE_TYPE.CA_CERTIFICATE, caCertificate);
        myCertificates.put(CERTIFICATE_TYPE.NE_CERTIFICATE, neCertificate);
        myCertificates.put(CERTIFICATE_TYPE.PRIVATE_KEY, privateKey);
    }

    /**
     * Creates a new event which contains all the required certificates for the
     * Cmp component.
     *
     * @param source The back end component which asked the certificates.
     * @param vendorCertificate Vendor NE certificate.
     * @param vendorPrivateKey Vendor private key
     */
    public SendCertificateEvent(Object source, X509Certificate vendorCertificate, byte[] vendorPrivateKey) {
        super(source);
        myCertificates = new HashMap<>();
        // Only the vendor keys are added here, so the local getters return null for an event built
        // this way.
        myCertificates.put(CERTIFICATE_TYPE.VENDOR_NE_CERTIFICATE, vendorCertificate);
        myCertificates.put(CERTIFICATE_TYPE.VENDOR_PRIVATE_KEY, vendorPrivateKey);
    }

    /**
     * Returns the local CA certificate.
     *
     * @return the local CA certificate.
     */
    public X509Certificate getCaCertificate() {

        return getCertificate(CERTIFICATE_TYPE.CA_CERTIFICATE);
    }

    /**
     * Returns the local NE certificate.
     *
     * @return the local NE certificate.
     */
    public X509Certificate getNeCertificate() {

        return getCertificate(CERTIFICATE_TYPE.NE_CERTIFICATE);
    }

    /**
     * Returns the local key.
     *
     * @return the local private key.
     */
    public byte[] getKeyCertificate() {

        // The key array is returned as stored, not copied.
        return getKey(CERTIFICATE_TYPE.PRIVATE_KEY);
    }

    /**
     * Returns the individual certificate for a given type.
     *
     * @param certificateType The type of the certificate required.
     * @return The x.509 certificate.
     */
    public X509Certificate getCertificate(CERTIFICATE_TYPE certificateType) {

        // Asking for a key type here throws ClassCastException, because key entries hold byte
        // arrays; a missing or null entry returns null.
        return (X509Certificate) myCertificates.get(certificateType);
    }

    /**
     * Returns the individual key for a given type.
     *
     * @param keyType the type of the key.
     * @return the full key as a binary array.
     */
    public byte[] getKey(CERTIFICATE_TYPE keyType) {

        // Asking for a certificate type here throws ClassCastException, because certificate
        // entries hold X509Certificate objects.
        return (byte[]) myCertificates.get(keyType);
    }

    /**
     * Returns true if certificates sent are vendor certificates.
     * @return true if vendor certificates otherwise false.
     */
    public boolean isSendingVendorCertificates() {
        // A vendor event is recognised only by a non-null vendor certificate; a vendor event built
        // with a null certificate reads as false.
        return myCertificates.get(CERTIFICATE_TYPE.VENDOR_NE_CERTIFICATE) != null;
    }

    @Override
    public String toString() {
        StringBuilder lBuilder = new StringBuilder();
        // HashMap iteration order is not defined, so the order of entries in this text can change
        // between runs.
        for (Iterator<CERTIFICATE_TYPE> iterator = myCertificates.keySet().iterator(); iterator.hasNext();) {
            CERTIFICATE_TYPE lType = iterator.next();
            lBuilder.append(lType);
            // Each value is appended right after its type name with no separator, and the private
            // key bytes are included as an array reference.
            lBuilder.append(myCertificates.get(lType));
        }
        return lBuilder.toString();
    }
}
