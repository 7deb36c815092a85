package com.nokia.em.poseidon.comm.http.server;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;
import com.nokia.em.poseidon.comm.common.TransferListenerList;
import com.nokia.em.poseidon.comm.http.HttpConstants;
import com.nokia.em.poseidon.util.security.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Answers GET requests with the files of one directory, optionally behind Basic authentication,
 * and reports the transfers to its listeners.
 */
public class Handler
{
    /** Realm sent with 401 replies */
    private static final String REALM = "Poseidon"; //$NON-NLS-1$

    private File myDirectory;

    private HttpConstants.Authentication myAuthentication;

    private String myUserName;

    private String myPassword;

    private TransferListenerList myListeners = new TransferListenerList(Logger.getLogger(getClass()));

    /**
     * @param directory directory whose files are served
     * @param authentication authentication required
     * @param userName user name for Basic authentication
     * @param password password for Basic authentication
     */
    public Handler(String directory, HttpConstants.Authentication authentication, String userName, String password)
    {
        myDirectory = new File(directory);
        myAuthentication = authentication;
        myUserName = userName;
        myPassword = password;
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
     * Answers one request.
     * 
     * @param method request method
     * @param target request target, e.g. /name.txt
     * @param headers request headers, names in lower case
     * @param out response stream
     */
    public void handle(String method, String target, Map<String, String> headers, OutputStream out) throws IOException
    {
        // Only GET is served; other methods get 501 and cause no listener event.
        if (!"GET".equals(method)) //$NON-NLS-1$
        {
            sendStatus(out, "501 Not Implemented", null); //$NON-NLS-1$
            return;
        }
        // The header name is looked up in lower case, since the headers map uses lower-case names.
        if (myAuthentication == HttpConstants.Authentication.AUTHENTICATION_BASIC && !isAuthorized(headers.get("authorization"))) //$NON-NLS-1$
        {
            // The challenge tells the client to send Basic credentials. The failure is reported
            // with no user name.
            sendStatus(out, "401 Unauthorized", "WWW-Authenticate: Basic realm=\"" + REALM + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            myListeners.fire(new TransferInfo(-1, 0, TransferInfo.TransferStatus.TRANSFER_ERROR, null, null, "401", //$NON-NLS-1$
                    "Unauthorized request for " + target)); //$NON-NLS-1$
            return;
        }
        File file = resolve(target);
        if (file == null)
        {
            sendStatus(out, "404 Not Found", null); //$NON-NLS-1$
            myListeners.fire(new TransferInfo(-1, 0, TransferInfo.TransferStatus.TRANSFER_ERROR, null, getUser(), "404", //$NON-NLS-1$
                    "Not found: " + target)); //$NON-NLS-1$
            return;
        }
        // The length is taken before sending and written as Content-Length.
        long length = file.length();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + length //$NON-NLS-1$
            + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1")); //$NON-NLS-1$ //$NON-NLS-2$
        // The ONGOING event is fired after the headers are written and before the file is opened.
        myListeners.fire(new TransferInfo(length, 0, TransferInfo.TransferStatus.TRANSFER_ONGOING, file, getUser()));
        long sent = 0;
        InputStream in = new FileInputStream(file);
        try
        {
            byte[] buffer = new byte[8192];
            // Copies until end of file; completion is reported only after the flush.
            for (int count = in.read(buffer); count > 0; count = in.read(buffer))
            {
                out.write(buffer, 0, count);
                sent += count;
            }
            out.flush();
            myListeners.fire(new TransferInfo(length, 100, TransferInfo.TransferStatus.TRANSFER_COMPLETED, file, getUser(), "200", //$NON-NLS-1$
                    "Sent " + target)); //$NON-NLS-1$
        }
        catch (IOException e)
        {
            // For example, 4096 of 16384 bytes sent gives 25.0; an empty file reports 0.
            myListeners.fire(new TransferInfo(length, length > 0 ? 100.0 * sent / length : 0, TransferInfo.TransferStatus.TRANSFER_ERROR,
                    file, getUser(), null, e.toString()));
            // Rethrown after the listeners are told, so the caller also sees the failure.
            throw e;
        }
        finally
        {
            // Closes the file on every path, including a failed send.
            in.close();
        }
    }

    /**
     * Writes a response without body.
     * 
     * @param status status code and reason, e.g. "404 Not Found"
     * @param header an extra header line, may be null
     */
    static void sendStatus(OutputStream out, String status, String header) throws IOException
    {
        // Content-Length: 0 and Connection: close tell the client the response is complete and the
        // connection will end.
        out.write(("HTTP/1.1 " + status + "\r\n" + (header == null ? "" : header + "\r\n") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private boolean isAuthorized(String authorization)
    {
        // The scheme name is matched case-insensitively, so "basic " is accepted too.
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) //$NON-NLS-1$
        {
            return false;
        }
        try
        {
            // The decoded credentials must equal "user:password" exactly. Any RuntimeException
            // from decoding counts as unauthorized.
            return (myUserName + ":" + myPassword).equals(Base64.decodeToString(authorization.substring(6).trim())); //$NON-NLS-1$
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }

    /**
     * @return the served file the target names, null if there is none in the directory
     */
    private File resolve(String target)
    {
        try
        {
            // The query string is ignored.
            int query = target.indexOf('?');
            // A literal + becomes %2B before decoding so it stays +, since URLDecoder would read
            // it as a space. Malformed escapes throw IllegalArgumentException, which gives 404.
            String name = URLDecoder.decode((query < 0 ? target : target.substring(0, query)).replace("+", "%2B"), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            File root = myDirectory.getCanonicalFile();
            // Canonicalising resolves .. and symbolic links, so the prefix test compares real
            // paths.
            File file = new File(root, name).getCanonicalFile();
            // Only regular files strictly below the root are served. The root itself and targets
            // such as /../x give 404.
            return file.isFile() && file.getPath().startsWith(root.getPath() + File.separator) ? file : null;
        }
        catch (IOException e)
        {
            return null;
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }

    private String getUser()
    {
        // The user name appears in events only when Basic authentication is on.
        return myAuthentication == HttpConstants.Authentication.AUTHENTICATION_BASIC ? myUserName : null;
    }
}
