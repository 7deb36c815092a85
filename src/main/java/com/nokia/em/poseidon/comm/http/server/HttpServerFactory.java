package com.nokia.em.poseidon.comm.http.server;

import com.nokia.em.poseidon.comm.http.HttpConstants;

/**
 * Creates HTTP(S) servers with one end point and one handler serving a directory.
 */
public final class HttpServerFactory
{
    /**
     * Only static factory methods, so instances are not created.
     */
    private HttpServerFactory()
    {
    }

    /**
     * Creates a stopped server.
     * 
     * @param secure true for HTTPS
     * @param authentication authentication of requests
     * @param directory directory whose files are served
     * @param userName user name for Basic authentication
     * @param password password for Basic authentication
     * @param port port to listen on, 0 for any free port
     * @param keyStore server key store (HTTPS): a file path or a class path resource
     * @param keyStorePassword its password
     * @param clientKeyStore store trusted for client certificates, null for no client authentication
     * @param clientKeyStorePassword its password
     * @return the server
     */
    public static HttpServer createHttpServer(boolean secure, HttpConstants.Authentication authentication,
            String directory, String userName, String password, int port,
            String keyStore, String keyStorePassword, String clientKeyStore,
            String clientKeyStorePassword)
    {
        // The names "HTTPS" and "HTTP" become the keys in getEndPoints. The key store arguments
        // are used only for HTTPS.
        ServerSocketEndPoint endPoint = secure
            ? new SSLServerSocketEndPoint("HTTPS", keyStore, keyStorePassword, clientKeyStore, clientKeyStorePassword) //$NON-NLS-1$
            : new ServerSocketEndPoint("HTTP"); //$NON-NLS-1$
        // 0 lets the system pick any free port.
        endPoint.setPort(port);
        HttpServer server = new HttpServer();
        server.addEndPoint(endPoint);
        // This is the only handler, so it is the one post calls. Nothing is started here, so the
        // caller must call start.
        server.addHandler(new Handler(directory, authentication, userName, password));
        return server;
    }
}
