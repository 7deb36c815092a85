package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * This event is responsible for requesting the certificates from the EM
 * Server.
 */
public class RequestCertificatesEvent extends EventObject {

    /**
     * Construct a new event comprising source.
     *
     * @param aSource Property event source
     */
    public RequestCertificatesEvent(Object aSource) {
        // This event has no payload; it only asks for the certificates.
        super(aSource);
    }
}
