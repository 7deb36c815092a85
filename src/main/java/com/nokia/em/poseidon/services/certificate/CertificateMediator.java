package com.nokia.em.poseidon.services.certificate;

import com.nokia.em.poseidon.frameworks.event.EventProcessor;

/**
 * Link from the certificate service to a network element: receives the requests
 * for the element (certificates, sending, removal, CMP configuration, validation
 * results) and answers them through {@link CertificateService#processEvent}.
 */
public interface CertificateMediator extends EventProcessor {
}
