package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * Triggered when the certificates should be refreshed as repeatedly. i.e. when
 * the remove local certificate event has been triggered.
 */
public class RefreshCertificatesEvent extends EventObject {

    /**
     * Construct a new event after local certificate deletion which shall trigger
     * a refresh.
     * @param aSource Source instance
     */
    public RefreshCertificatesEvent(Object aSource) {
        // This event has no payload; it only asks the receiver to refresh the certificates.
        super(aSource);
    }
}
