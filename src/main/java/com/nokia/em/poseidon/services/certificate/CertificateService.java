package com.nokia.em.poseidon.services.certificate;

import java.util.EventObject;

/**
 * Certificate management service. Keeps the local certificates in a key store,
 * passes requests between the user interface (listeners) and the network
 * elements (mediators) and validates certificate chains. All requests and
 * answers are the event objects of services.certificate.event.
 */
public interface CertificateService {

    /**
     * Adds a receiver of the service's events.
     * @param listener the listener
     */
    public void addListener(CertificateEventListener listener);

    /**
     * Removes a receiver of the service's events.
     * @param listener the listener
     */
    public void removeListener(CertificateEventListener listener);

    /**
     * Adds a network element mediator; it is asked for its certificates and status at once.
     * @param mediator the mediator
     */
    public void addMediator(CertificateMediator mediator);

    /**
     * Removes a network element mediator.
     * @param mediator the mediator
     */
    public void removeMediator(CertificateMediator mediator);

    /**
     * Sets the validator used for certificate chains.
     * @param certificateValidator the validator
     */
    public void setCertificateValidator(CertificateValidator certificateValidator);

    /**
     * Handles a request or an answer.
     * @param event a certificate event
     */
    public void processEvent(EventObject event);
}
