package com.nokia.em.poseidon.services.certificate;

import com.nokia.em.poseidon.frameworks.event.EventProcessor;

/**
 * Receiver of the events the certificate service sends to the user interface
 * (returned certificates, removals, failures, CMP configuration, CRL and status).
 */
public interface CertificateEventListener extends EventProcessor {
}
