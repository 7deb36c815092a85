package com.nokia.em.poseidon.comm.http;

/**
 * Constants of the HTTP server and client.
 */
public final class HttpConstants
{
    /** Password of the key store shipped as com/nokia/em/poseidon/comm/http/Poseidon.jks and of its key */
    public static final String DEFAULT_KEYSTORE_PASSWORD = "poseidon"; //$NON-NLS-1$

    /**
     * Authentication of HTTP requests.
     */
    public enum Authentication
    {
        /** No authentication */
        AUTHENTICATION_OFF,
        /** Basic authentication, user name and password in the Authorization header */
        AUTHENTICATION_BASIC
    }

    /**
     * Holds only constants; the class is never instantiated.
     */
    private HttpConstants()
    {
    }
}
