package com.nokia.em.poseidon.comm.http.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A minimal HTTP server: its end points accept connections and post them here; the request line
 * and headers are read and the first handler answers. Each connection serves one request.
 */
public class HttpServer
{
    /** Read timeout of a request, ms */
    private static final int REQUEST_TIMEOUT = 30000;

    private List<Handler> myHandlers = new ArrayList<Handler>();

    /**
     * Insertion order decides the order in which start and stop visit end points. A second end
     * point with the same name replaces the first here, and the replaced one is no longer started
     * or stopped by this server.
     */
    private Map<String, EndPoint> myEndPoints = new LinkedHashMap<String, EndPoint>();

    private Logger myLogger = Logger.getLogger(getClass());

    /**
     * Adds an end point, registered under its name.
     */
    public void addEndPoint(EndPoint endPoint)
    {
        myEndPoints.put(endPoint.getName(), endPoint);
        // initialize runs after the put, so the end point is already listed under its name.
        endPoint.initialize(this);
    }

    public void addHandler(Handler handler)
    {
        myHandlers.add(handler);
    }

    public List<Handler> getHandlers()
    {
        // Returns the live list, so changes made through it affect which handler post uses.
        return myHandlers;
    }

    /**
     * @return the end points by name
     */
    public Map<String, EndPoint> getEndPoints()
    {
        return myEndPoints;
    }

    /**
     * Starts all end points.
     * 
     * @throws BindException if an end point cannot open its port
     */
    public void start() throws BindException
    {
        // If one end point throws, those after it are not started and those before it keep
        // running.
        for (EndPoint endPoint : myEndPoints.values())
        {
            endPoint.start();
        }
    }

    /**
     * Stops all end points.
     */
    public void stop()
    {
        for (EndPoint endPoint : myEndPoints.values())
        {
            // Only running end points are shut down, so stop is harmless before start or when
            // called twice.
            if (endPoint.isRunning())
            {
                endPoint.shutdown(this);
            }
        }
    }

    /**
     * Stops the server and drops its end points and handlers.
     */
    public void destroy()
    {
        // Must stop before clearing, since afterwards the end points can no longer be reached to
        // shut them down.
        stop();
        myEndPoints.clear();
        myHandlers.clear();
    }

    /**
     * @return true if an end point is listening
     */
    public boolean isRunning()
    {
        for (EndPoint endPoint : myEndPoints.values())
        {
            if (endPoint.isRunning())
            {
                return true;
            }
        }
        // Also false when no end point is registered.
        return false;
    }

    /**
     * Reads one request from the connection, lets the first handler answer and closes the
     * connection.
     * 
     * @param socket accepted connection
     * @param endPoint end point that accepted it
     */
    public void post(Socket socket, EndPoint endPoint)
    {
        try
        {
            // The 30 s timeout applies to each blocking read. A client that stays silent that long
            // raises a SocketTimeoutException, which is an IOException, so it is logged at debug
            // level and the socket is closed.
            socket.setSoTimeout(REQUEST_TIMEOUT);
            // ISO-8859-1 maps every byte to exactly one char, so no request line or header byte
            // can fail to decode.
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1")); //$NON-NLS-1$
            String requestLine = reader.readLine();
            // Splits on single spaces, so "GET /a.html HTTP/1.1" gives method, target and version.
            // Double spaces give empty tokens. A stream closed before any line gives zero tokens
            // and a 400.
            String[] request = requestLine == null ? new String[0] : requestLine.split(" "); //$NON-NLS-1$
            Map<String, String> headers = new HashMap<String, String>();
            // Reading stops at the first empty line or at end of stream. Any request body is never
            // read.
            for (String line = reader.readLine(); line != null && line.length() > 0; line = reader.readLine())
            {
                int colon = line.indexOf(':');
                // colon > 0 skips lines without a colon and lines that start with one. Names are
                // lower-cased with a fixed locale so lookups do not depend on the default locale.
                // A repeated header keeps only its last value.
                if (colon > 0)
                {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ENGLISH), line.substring(colon + 1).trim());
                }
            }
            OutputStream out = socket.getOutputStream();
            // Fewer than two tokens, or no handler registered, is answered with 400.
            if (request.length < 2 || myHandlers.isEmpty())
            {
                Handler.sendStatus(out, "400 Bad Request", null); //$NON-NLS-1$
            }
            else
            {
                // Only the first handler ever answers. The version token, if present, is not
                // passed on.
                myHandlers.get(0).handle(request[0], request[1], headers, out);
            }
            out.flush();
        }
        catch (IOException e)
        {
            // endPoint must not be null, or this log call throws from inside the catch.
            myLogger.debug("HTTP request on " + endPoint.getName() + " failed: " + e); //$NON-NLS-1$ //$NON-NLS-2$
        }
        finally
        {
            try
            {
                // The socket is closed on every path, so each connection serves exactly one
                // request.
                socket.close();
            }
            catch (IOException e)
            {
                // already closed
            }
        }
    }
}
