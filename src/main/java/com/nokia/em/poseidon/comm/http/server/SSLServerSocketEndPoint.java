package com.nokia.em.poseidon.comm.http.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * An HTTPS end point. Its server socket factory is built from the server key store when the end
 * point starts; with a client key store given, clients must authenticate with a certificate that
 * store trusts.
 */
public class SSLServerSocketEndPoint extends ServerSocketEndPoint
{
    private String myKeyStore;

    private char[] myKeyStorePassword;

    private String myClientKeyStore;

    private char[] myClientKeyStorePassword;

    private String[] myCipherSuites;

    /**
     * @param name end point name
     * @param keyStore server key store: a file path or a class path resource
     * @param keyStorePassword password of the store and its key
     * @param clientKeyStore store trusted for client certificates, null for no client authentication
     * @param clientKeyStorePassword its password
     */
    public SSLServerSocketEndPoint(String name, String keyStore, String keyStorePassword, String clientKeyStore,
            String clientKeyStorePassword)
    {
        super(name);
        myKeyStore = keyStore;
        // A null password becomes an empty array, so the key manager and store loading are never
        // handed null.
        myKeyStorePassword = keyStorePassword == null ? new char[0] : keyStorePassword.toCharArray();
        myClientKeyStore = clientKeyStore;
        myClientKeyStorePassword = clientKeyStorePassword == null ? new char[0] : clientKeyStorePassword.toCharArray();
    }

    /**
     * Sets the cipher suites enabled on the server socket; applied when the end point starts.
     * 
     * @param cipherSuites suites, null for the defaults
     */
    public void setEnabledCipherSuites(String[] cipherSuites)
    {
        myCipherSuites = cipherSuites;
    }

    /**
     * Creates an SSL server socket on the port.
     */
    protected ServerSocket createSocket(int port) throws IOException, BindException
    {
        // The factory is built on first use and kept, so later restarts reuse the same key
        // material instead of reloading the stores.
        if (!(myFactory instanceof SSLServerSocketFactory))
        {
            myFactory = createFactory();
        }
        // The cast holds because myFactory is an SSLServerSocketFactory at this point.
        SSLServerSocket socket = (SSLServerSocket) myFactory.createServerSocket(port);
        if (myCipherSuites != null)
        {
            // Suites are applied to each new socket, so a change made with setEnabledCipherSuites
            // takes effect at the next start.
            socket.setEnabledCipherSuites(myCipherSuites);
        }
        // Client certificates are required only when a client store is given. A client without a
        // trusted certificate then fails the handshake.
        socket.setNeedClientAuth(myClientKeyStore != null);
        return socket;
    }

    private SSLServerSocketFactory createFactory() throws IOException
    {
        try
        {
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The same password opens the store and recovers its private key, so both must match.
            keyManagers.init(loadKeyStore(myKeyStore, myKeyStorePassword), myKeyStorePassword);
            TrustManagerFactory trustManagers = null;
            if (myClientKeyStore != null)
            {
                trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagers.init(loadKeyStore(myClientKeyStore, myClientKeyStorePassword));
            }
            SSLContext context = SSLContext.getInstance("TLS"); //$NON-NLS-1$
            // Null trust managers and null randomness select the provider defaults. Trust managers
            // matter here only for checking client certificates.
            context.init(keyManagers.getKeyManagers(), trustManagers == null ? null : trustManagers.getTrustManagers(), null);
            return context.getServerSocketFactory();
        }
        catch (GeneralSecurityException e)
        {
            // Security errors are rethrown as IOException so that starting the end point reports a
            // single exception type. The message names the server store even when the client store
            // failed.
            throw new IOException("Cannot use key store " + myKeyStore + ": " + e, e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Loads a key store from a file or, if there is no such file, from the class path.
     * 
     * @param path file path or class path resource
     * @param password store password
     * @return the store
     */
    public static KeyStore loadKeyStore(String path, char[] password) throws IOException, GeneralSecurityException
    {
        // A file takes precedence over a class path resource. A leading "/" is stripped because
        // ClassLoader resource names have none, so "/keys/a.jks" is looked up as "keys/a.jks".
        InputStream in = new File(path).isFile() ? new FileInputStream(path)
            : SSLServerSocketEndPoint.class.getClassLoader().getResourceAsStream(path.startsWith("/") ? path.substring(1) : path); //$NON-NLS-1$
        if (in == null)
        {
            // Neither a file nor a resource exists under this path.
            throw new FileNotFoundException(path);
        }
        try
        {
            // The store is always read as JKS, whatever the file name.
            KeyStore store = KeyStore.getInstance("JKS"); //$NON-NLS-1$
            store.load(in, password);
            return store;
        }
        finally
        {
            // Closed even when load fails, for example on a wrong password.
            in.close();
        }
    }
}
