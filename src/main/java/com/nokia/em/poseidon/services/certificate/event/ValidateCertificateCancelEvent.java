package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * ValidateCertificateCancelEvent is triggered when the certificate validation
 * is cancelled.
 */
public class ValidateCertificateCancelEvent extends EventObject {

    /**
     * This event has no payload; it only marks the validation as cancelled.
     */
    public ValidateCertificateCancelEvent(Object aSource) {
        super(aSource);
    }
}
