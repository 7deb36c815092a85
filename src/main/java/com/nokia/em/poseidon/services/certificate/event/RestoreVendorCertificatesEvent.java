/*
 * An event that carries nothing but its source, so listeners act on its type alone.
 */
package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

public class RestoreVendorCertificatesEvent extends EventObject{

    public RestoreVendorCertificatesEvent(Object aSource) {
        super(aSource);
    }
}
