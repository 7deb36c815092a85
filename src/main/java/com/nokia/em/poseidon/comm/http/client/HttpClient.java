/*
 * Sends one HTTP/1.1 GET per transfer over a fresh plain or TLS socket, parses the status line and
 * headers itself, then copies the body by Content-Length, until the connection closes, or by
 * chunks. Setters configure the host, authentication and TLS stores before a get; the getFile and
 * getByteArray methods either run get on the calling thread or hand it to the shared ThreadPool.
 * Results reach callers only through the listener list, as ongoing, completed, error or cancelled
 * TransferInfo events. cancel works from another thread by closing the shared socket, which makes
 * the blocked read in get throw.
 */
package com.nokia.em.poseidon.comm.http.client;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;
import com.nokia.em.poseidon.comm.common.TransferListenerList;
import com.nokia.em.poseidon.comm.http.HttpConstants;
import com.nokia.em.poseidon.comm.http.server.SSLServerSocketEndPoint;
import com.nokia.em.poseidon.util.concurrency.ThreadPool;
import com.nokia.em.poseidon.util.file.IOUtils;
import com.nokia.em.poseidon.util.security.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.log4j.Logger;

/**
 * Gets files from an HTTP(S) server into a local file or a byte array, synchronously or on a pool
 * thread. Listeners receive progress (0..100) and then the completion (with the File or byte[] as
 * target), the error or the cancellation.
 */
public class HttpClient
{
    /** Read timeout, ms */
    private static final int TIMEOUT = 30000;

    /** Percentage step between progress reports */
    private static final int PROGRESS_STEP = 10;

    private String myHost;

    private int myPort;

    /**
     * Relative to the working directory by default; local names are resolved against it with new
     * File(dir, name).
     */
    private String myClientDirectory = "."; //$NON-NLS-1$

    private HttpConstants.Authentication myAuthentication = HttpConstants.Authentication.AUTHENTICATION_OFF;

    private String myUserName;

    private String myPassword;

    private boolean myIsSecure;

    /** Trust store, null for the default trust */
    private String myKeyStoreFile;

    /**
     * Password of the trust store in myKeyStoreFile, passed to loadKeyStore in createSocket.
     */
    private char[] myKeyStorePassword;

    private boolean myUseClientMode;

    private String myClientKeyStoreFile;

    private char[] myClientKeyStorePassword;

    private String[] myCipherSuites;

    /**
     * Socket of the running transfer, null between transfers; volatile so cancel on another thread
     * sees the socket that get assigned.
     */
    private volatile Socket mySocket;

    /**
     * Set by cancel and read in get's catch block to report TRANSFER_CANCELLED instead of
     * TRANSFER_ERROR and to skip the error log.
     */
    private volatile boolean myIsCancelled;

    private Logger myLogger = Logger.getLogger(getClass());

    private TransferListenerList myListeners = new TransferListenerList(myLogger);

    public HttpClient(String host, int port)
    {
        myHost = host;
        myPort = port;
    }

    public void addFileTransferListener(TransferListener listener)
    {
        myListeners.add(listener);
    }

    public void removeFileTransferListener(TransferListener listener)
    {
        myListeners.remove(listener);
    }

    /**
     * @param directory directory local files are written to
     */
    public void setClientDirectory(String directory)
    {
        myClientDirectory = directory;
    }

    public void setAuthentication(HttpConstants.Authentication authentication)
    {
        myAuthentication = authentication;
    }

    public void setUserName(String userName)
    {
        myUserName = userName;
    }

    public void setPassword(String password)
    {
        myPassword = password;
    }

    /**
     * @param secure true for HTTPS
     */
    public void setSecure(boolean secure)
    {
        myIsSecure = secure;
    }

    /**
     * @param file trust store for the server certificate: a file path or a class path resource
     */
    public void setKeyStoreFile(String file)
    {
        myKeyStoreFile = file;
    }

    public void setKeyStorePassword(char[] password)
    {
        myKeyStorePassword = password;
    }

    /**
     * @param useClientMode true to authenticate with the client key store
     */
    public void setUseClientMode(boolean useClientMode)
    {
        myUseClientMode = useClientMode;
    }

    /**
     * @param file key store holding the client key: a file path or a class path resource
     */
    public void setClientKeyStoreFile(String file)
    {
        myClientKeyStoreFile = file;
    }

    public void setClientKeyStorePassword(char[] password)
    {
        myClientKeyStorePassword = password;
    }

    /**
     * @param cipherSuites suites to enable, null for the defaults
     */
    public void setEnabledCipherSuites(String[] cipherSuites)
    {
        myCipherSuites = cipherSuites;
    }

    /**
     * Gets the file into the client directory under the same name, on a pool thread.
     */
    public void getFile(String name)
    {
        getFile(name, name);
    }

    /**
     * Gets the file into the client directory under the local name, on a pool thread.
     */
    public void getFile(final String name, final String localName)
    {
        // The caller returns at once; success or failure reaches it only through the listeners.
        ThreadPool.getInstance().execute(new Runnable()
        {
            public void run()
            {
                get(name, new File(myClientDirectory, localName));
            }
        });
    }

    public void getFileSynchronously(String name)
    {
        getFileSynchronously(name, name);
    }

    public void getFileSynchronously(String name, String localName)
    {
        get(name, new File(myClientDirectory, localName));
    }

    /**
     * Gets the file into a byte array, on a pool thread.
     */
    public void getByteArray(final String name)
    {
        ThreadPool.getInstance().execute(new Runnable()
        {
            public void run()
            {
                get(name, null);
            }
        });
    }

    public void getByteArraySynchronously(String name)
    {
        get(name, null);
    }

    /**
     * Cancels the running transfer; its listeners then receive TRANSFER_CANCELLED.
     */
    public void cancel()
    {
        // The flag is set before closing, so when the read in get fails on the closed socket the
        // catch block already sees the cancellation.
        myIsCancelled = true;
        Socket socket = mySocket;
        if (socket != null)
        {
            try
            {
                // Closing the socket unblocks a read in get, which then throws into its catch
                // block.
                socket.close();
            }
            catch (IOException e)
            {
                // already closed
            }
        }
    }

    /**
     * Gets a file and reports to the listeners.
     * 
     * @param target local file, null for a byte array
     */
    private void get(String name, File target)
    {
        // Cleared per transfer, so the flag left by an earlier cancel does not mark this one as
        // cancelled.
        myIsCancelled = false;
        // Stays -1 when the response has no Content-Length or is chunked; copy then reads until
        // the stream ends.
        long length = -1;
        OutputStream out = null;
        try
        {
            mySocket = createSocket();
            // The URI constructor percent-encodes characters not allowed in a path, e.g. "my
            // file.txt" becomes "/my%20file.txt"; a leading slash is added if missing.
            String path = new URI(null, null, name.startsWith("/") ? name : "/" + name, null).getRawPath(); //$NON-NLS-1$ //$NON-NLS-2$
            // Connection: close makes the server end the connection after the body, which the
            // length-less copy relies on.
            String request = "GET " + path + " HTTP/1.1\r\nHost: " + myHost + ":" + myPort + "\r\nConnection: close\r\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            if (myAuthentication == HttpConstants.Authentication.AUTHENTICATION_BASIC)
            {
                // Basic credentials are the Base64 form of "user:password", sent on every request
                // when Basic authentication is set.
                request += "Authorization: Basic " + Base64.encodeToString(myUserName + ":" + myPassword, false) + "\r\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            mySocket.getOutputStream().write((request + "\r\n").getBytes("ISO-8859-1")); //$NON-NLS-1$ //$NON-NLS-2$
            mySocket.getOutputStream().flush();

            InputStream in = new BufferedInputStream(mySocket.getInputStream());
            String status = readLine(in);
            boolean chunked = false;
            for (String header = readLine(in); header.length() > 0; header = readLine(in))
            {
                if (header.toLowerCase(Locale.ENGLISH).startsWith("content-length:")) //$NON-NLS-1$
                {
                    // "content-length:" is 15 characters, so substring(15) leaves only the value;
                    // a non-numeric value throws and is reported as an error.
                    length = Long.parseLong(header.substring(15).trim());
                }
                else if (header.toLowerCase(Locale.ENGLISH).startsWith("transfer-encoding:") //$NON-NLS-1$
                        && header.toLowerCase(Locale.ENGLISH).contains("chunked")) //$NON-NLS-1$
                {
                    chunked = true;
                }
            }
            if (chunked)
            {
                // A chunked body's length comes from its chunk headers, so any Content-Length is
                // ignored and the final length check is skipped.
                length = -1;
            }
            // "HTTP/1.1 404 Not Found" splits into "HTTP/1.1", "404" and "Not Found"; anything but
            // code 200 ends the transfer with an error event carrying that code.
            String[] statusParts = status.split(" ", 3); //$NON-NLS-1$
            if (statusParts.length < 2 || !"200".equals(statusParts[1])) //$NON-NLS-1$
            {
                myListeners.fire(new TransferInfo(length, 0, TransferInfo.TransferStatus.TRANSFER_ERROR, target, myUserName,
                        statusParts.length < 2 ? null : statusParts[1], status));
                return;
            }
            // A null target collects the body in memory; the completion event then carries the
            // byte array instead of the File.
            out = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target);
            long received = chunked ? copyChunked(in, out, target) : copy(in, out, length, target);
            out.close();
            // Catches a connection that closed before Content-Length bytes arrived, e.g. 600 of
            // 1000 bytes.
            if (length >= 0 && received != length)
            {
                throw new IOException("Connection closed after " + received + " of " + length + " bytes"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            myListeners.fire(new TransferInfo(received, 100, TransferInfo.TransferStatus.TRANSFER_COMPLETED, target, myUserName, "200", //$NON-NLS-1$
                    status, target == null ? ((ByteArrayOutputStream) out).toByteArray() : target));
        }
        catch (Exception e)
        {
            if (!myIsCancelled)
            {
                myLogger.error("HTTP get of " + name + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
            }
            IOUtils.closeQuietly(out);
            // The target is deleted only if its stream was opened, so a failure before the 200
            // reply leaves any existing local file untouched.
            if (target != null && out != null)
            {
                target.delete();
            }
            myListeners.fire(new TransferInfo(length, 0, myIsCancelled ? TransferInfo.TransferStatus.TRANSFER_CANCELLED
                : TransferInfo.TransferStatus.TRANSFER_ERROR, target, myUserName, null, e.toString()));
        }
        finally
        {
            // The socket is cleared after each transfer, so a later cancel has no socket to close.
            IOUtils.closeQuietly(mySocket);
            mySocket = null;
        }
    }

    /**
     * The first loop pass writes nothing (count 0) and reports 0%. Afterwards a report is sent
     * only when the percentage enters a new 10% step: with length 1000, going from 80 to 250 bytes
     * reports 25%, while going on to 290 bytes (29%) does not. Reading stops once length bytes
     * arrived, or at end of stream when length is -1.
     */
    private long copy(InputStream in, OutputStream out, long length, File target) throws IOException
    {
        byte[] buffer = new byte[8192];
        long received = 0;
        int reported = -1;
        int count = 0;
        do
        {
            out.write(buffer, 0, count);
            received += count;
            // With an unknown or zero length every report stays at 0%.
            int percentage = length > 0 ? (int) Math.min(100, received * 100 / length) : 0;
            if (reported < 0 || percentage / PROGRESS_STEP > reported / PROGRESS_STEP)
            {
                reported = percentage;
                myListeners.fire(new TransferInfo(length, percentage, TransferInfo.TransferStatus.TRANSFER_ONGOING, target, myUserName));
            }
        }
        while ((length < 0 || received < length) && (count = in.read(buffer)) > 0);
        return received;
    }

    /**
     * Each chunk starts with a hex size line, optionally followed by ";extensions", e.g. "1a;x=y"
     * means 26 bytes; a size of 0 ends the body. Only one progress report (0%) is sent, since the
     * total is unknown.
     */
    private long copyChunked(InputStream in, OutputStream out, File target) throws IOException
    {
        byte[] buffer = new byte[8192];
        long received = 0;
        myListeners.fire(new TransferInfo(-1, 0, TransferInfo.TransferStatus.TRANSFER_ONGOING, target, myUserName));
        for (String size = readLine(in);; size = readLine(in))
        {
            int semicolon = size.indexOf(';');
            long chunk = Long.parseLong((semicolon < 0 ? size : size.substring(0, semicolon)).trim(), 16);
            if (chunk == 0)
            {
                break;
            }
            while (chunk > 0)
            {
                // Reads at most the buffer size or the rest of the chunk, so bytes of the
                // following CRLF and size line are never consumed as data.
                int count = in.read(buffer, 0, (int) Math.min(buffer.length, chunk));
                if (count < 0)
                {
                    throw new IOException("Connection closed after " + received + " bytes"); //$NON-NLS-1$ //$NON-NLS-2$
                }
                out.write(buffer, 0, count);
                chunk -= count;
                received += count;
            }
            // Consumes the CRLF that ends every chunk's data.
            readLine(in);
        }
        // Skips trailer headers up to the empty line that ends the message.
        while (readLine(in).length() > 0)
        {
            // trailer
        }
        return received;
    }

    /**
     * Opens a plain or TLS connection to the server. TLS checks the server's certificate against
     * the trust store and its name against the host.
     */
    private Socket createSocket() throws IOException, GeneralSecurityException
    {
        if (!myIsSecure)
        {
            Socket socket = new Socket(myHost, myPort);
            socket.setSoTimeout(TIMEOUT);
            return socket;
        }
        KeyManagerFactory keyManagers = null;
        // A client key is offered only when client mode is on and a client key store is set;
        // otherwise the context gets no key managers.
        if (myUseClientMode && myClientKeyStoreFile != null)
        {
            keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(SSLServerSocketEndPoint.loadKeyStore(myClientKeyStoreFile, myClientKeyStorePassword),
                    myClientKeyStorePassword);
        }
        TrustManagerFactory trustManagers = null;
        if (myKeyStoreFile != null)
        {
            trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(SSLServerSocketEndPoint.loadKeyStore(myKeyStoreFile, myKeyStorePassword));
        }
        SSLContext context = SSLContext.getInstance("TLS"); //$NON-NLS-1$
        // Null managers make SSLContext use its defaults, e.g. the default trust when no trust
        // store is set.
        context.init(keyManagers == null ? null : keyManagers.getKeyManagers(),
                trustManagers == null ? null : trustManagers.getTrustManagers(), null);
        SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(myHost, myPort);
        socket.setSoTimeout(TIMEOUT);
        if (myCipherSuites != null)
        {
            socket.setEnabledCipherSuites(myCipherSuites);
        }
        SSLParameters parameters = socket.getSSLParameters();
        // The HTTPS algorithm makes the handshake check that the server certificate matches
        // myHost.
        parameters.setEndpointIdentificationAlgorithm("HTTPS"); //$NON-NLS-1$
        socket.setSSLParameters(parameters);
        // Handshaking here makes certificate and name failures throw from createSocket, before any
        // request is written.
        socket.startHandshake();
        return socket;
    }

    /**
     * Reads a header line; the line end is dropped.
     */
    private static String readLine(InputStream in) throws IOException
    {
        StringBuilder line = new StringBuilder();
        // Reads byte by byte so the stream stays positioned at the start of the body; each byte
        // becomes one char, and carriage returns are dropped anywhere in the line.
        for (int c = in.read(); c != '\n'; c = in.read())
        {
            if (c < 0)
            {
                // End of stream before the line ends means the response was cut off.
                throw new IOException("Connection closed in response header"); //$NON-NLS-1$
            }
            if (c != '\r')
            {
                line.append((char) c);
            }
        }
        return line.toString();
    }
}
