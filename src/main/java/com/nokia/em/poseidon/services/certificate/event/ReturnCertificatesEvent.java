package com.nokia.em.poseidon.services.certificate.event;

import java.security.cert.X509Certificate;
import java.util.EventObject;
import java.util.List;

/**
 * An event containing the required certificates
 */
public class ReturnCertificatesEvent extends EventObject {

    private List<X509Certificate> myCaCertificates;
    private X509Certificate myNeCertificate;
    private X509Certificate myVendorCertificate;
    private boolean myLocalCertificates;
    //true if we are requesting vendor certificates, otherwise it is false.
    private boolean myIsVendorCertificates;
    //Preserve triggering event so we can propagate it further if needed
    private EventObject myTriggerEvent;

    public ReturnCertificatesEvent(Object aSource, boolean aLocalCertificates, List<X509Certificate> aCaCertificates, X509Certificate aNeCertificate) {
        // Delegates with isVendorCertificate set to false, so the certificate is stored as the NE
        // certificate.
        this(aSource, aLocalCertificates, aCaCertificates, aNeCertificate, false);

    }

    public ReturnCertificatesEvent(Object aSource, boolean aLocalCertificates, List<X509Certificate> aCaCertificates, X509Certificate aNeCertificate, boolean isVendorCertificate) {
        super(aSource);
        myCaCertificates = aCaCertificates;
        // The same parameter fills exactly one slot: the vendor certificate when the flag is true,
        // otherwise the NE certificate; the other slot stays null.
        if (isVendorCertificate) {
            myVendorCertificate = aNeCertificate;
        }
        else {
            myNeCertificate = aNeCertificate;
        }
        myLocalCertificates = aLocalCertificates;
        myIsVendorCertificates = isVendorCertificate;
    }

    /**
     * This overload fills both the NE and the vendor slots but leaves the vendor flag false, so
     * isVendorCertificates() is false even when a vendor certificate is present.
     */
    public ReturnCertificatesEvent(Object aSource, boolean aLocalCertificates, List<X509Certificate> aCaCertificates, X509Certificate aNeCertificate, X509Certificate aVendorCertificate) {
        super(aSource);
        myCaCertificates = aCaCertificates;
        myNeCertificate = aNeCertificate;
        myLocalCertificates = aLocalCertificates;
        myVendorCertificate = aVendorCertificate;
    }

    /**
     * Returns the myCaCertificates.
     *
     * @return the myCaCertificates
     */
    public List<X509Certificate> getCaCertificates() {
        // The list is returned as stored, not copied.
        return myCaCertificates;
    }

    /**
     * Returns the myNeCertificate.
     *
     * @return the myNeCertificate
     */
    public X509Certificate getNeCertificate() {
        return myNeCertificate;
    }

    /**
     * Returns the myVendorCertificate.
     *
     * @return the myVendorCertificate
     */
    public X509Certificate getVendorCertificate() {
        return myVendorCertificate;
    }

    /**
     * Returns the myLocalCertificates.
     *
     * @return the myLocalCertificates
     */
    public boolean isLocalCertificates() {
        return myLocalCertificates;
    }

    /**
     * Returns the myIsVendorCertificates.
     * @return true if certificates are of the HW vendor type otherwise returns false.
     */
    public boolean isVendorCertificates() {
        return myIsVendorCertificates;
    }

    /**
     * The trigger event is not taken by any constructor and stays null unless it is set here.
     */
    public void setTriggerEvent(EventObject aTriggerEvent) {
        myTriggerEvent = aTriggerEvent;
    }

    public EventObject getTriggerEvent() {
        return myTriggerEvent;
    }
}
