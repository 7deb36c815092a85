package com.nokia.em.poseidon.comm.http.server;

import com.nokia.em.poseidon.util.concurrency.ThreadPool;
import com.nokia.em.poseidon.util.file.IOUtils;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ServerSocketFactory;

import org.apache.log4j.Logger;

/**
 * This class is an implementation of an end point (server socket).
 */
public class ServerSocketEndPoint implements EndPoint, Runnable
{
    /** Logger. */
    protected Logger myLogger;
    
    /** Server socket. */
    protected ServerSocket myServerSocket;

    /** Port where server is listening. */
    protected int myPort = 80;
    
    /** Is port modified, true/false. */
    protected boolean myPortModified;
    
    /** Port range for server. */
    protected int[] myPortRange;
    
    /**
     * Reference to server where this end point is running.
     */
    protected HttpServer myServer;

    /** End point name. */
    protected String myName;
    
    /** Factory used for creating socket. May be either implementation of SSLServerSocketFactory 
     *  or ServerSocketFactory, it depends of current instance. 
     */
    protected ServerSocketFactory myFactory;

    /**
     * Flag for end point running.
     */
    protected boolean myIsRunning = false;
    
    /**
     * Creates an end point with the given name.
     */
    public ServerSocketEndPoint(String name)
    {
        myName = name;
        myFactory = ServerSocketFactory.getDefault();
        myLogger = Logger.getLogger(this.getClass());        
        myLogger.debug("Created server socket end point.");
    }

    /**
     * Creates a server socket. If port range is not null, tries to find a free
     * port in the range. If the set port and the ports in the range cannot be
     * opened, the current port definition is used instead.
     * @throws IOException if I/O errors occur.
     * @throws BindException if port specified is already used by another server. 
     * @return ServerSocket
     */
    protected ServerSocket createSocket() throws IOException, BindException
    {
        ServerSocket serverSocket = null;
        
        // An explicitly set port is tried first; a bind failure here is only logged so the port
        // range can be tried next.
        if(this.myPortModified == true) {
            try
            {
                serverSocket = this.createSocket(this.myPort);
                return serverSocket;
            }
            catch(BindException e)
            {
                myLogger.trace("HTTP server failed to open port " + this.myPort + e);
            }
        }
        
        // The range is used only when it holds exactly two ints, start and end; any other length
        // skips it.
        if(myPortRange != null && myPortRange.length == 2) 
        {
            // The range may run downwards, so the step follows the order of the bounds, for
            // example {8090, 8080} tries 8090, 8089 down to 8080.
            int step = myPortRange[0] < myPortRange[1] ? 1 : -1;
            // Both bounds are included because the loop stops one step past the end, so {8080,
            // 8080} tries only port 8080.
            for(int i = myPortRange[0]; i != myPortRange[1]+step; i+=step)
            {
                try
                {
                    serverSocket = this.createSocket(i);
                    // The port actually bound is recorded so getPort and the log show the reserved
                    // port rather than a configured one.
                    myPort = i;
                    return serverSocket;
                }
                catch(BindException e)
                {
                    myLogger.trace("HTTP server failed to open port " + i + e);
                }
            }
        }
        
        // When no set port or range port could be opened, the current port is tried once more and
        // its BindException reaches the caller.
        serverSocket = this.createSocket(myPort);
        return serverSocket;
    }
    
    /**
     * Creates a server socket. 
     * @throws IOException if I/O errors occur.
     * @throws BindException if port specified is already used by another server. 
     * @return ServerSocket
     */
    protected ServerSocket createSocket(int port) throws IOException, BindException
    {
        // Port 0 lets the system pick a free port, as the ServerSocketFactory contract states.
        return myFactory.createServerSocket(port);
    }
    
    /**
     * @see com.nokia.em.poseidon.comm.http.server.EndPoint#getName()
     */
    public String getName()
    {
        return myName;
    }

    /**
     * Can be used to change port definition when end point is not started,
     * - is not listening port yet. After end point is started, port modification
     * cannot be done, e.g. port cannot be changed when doing a socket's bind.
     * @param port Port to listen. 
     * @throws IllegalStateException Is thrown in case port is changed when end point
     *  in running state.
     * @see com.nokia.em.poseidon.comm.http.server.EndPoint#setPort(int)
     */
    public void setPort(int port) throws IllegalStateException
    {
        // The port is read by start when the socket is created, so it cannot change once the end
        // point runs.
        if(myIsRunning) {
            throw new IllegalStateException("Cannot set port because " + 
                    "EndPoint is already started and listening pre-defined port.");
        }

        // Marks the port as explicitly set, which makes createSocket try it ahead of the range.
        myPortModified = true;
        myPort = port;
    }

    /**
     * @see com.nokia.em.poseidon.comm.http.server.EndPoint#getPort()
     */
    public int getPort()
    {
        return this.myPort;
    }

    /**
     * This is used to store port range where to listen for.
     * @return int[] Port range.
     * @see com.nokia.em.poseidon.comm.http.server.EndPoint#getPortRange()
     */
    public int[] getPortRange()
    {
        // The array is returned as held, so changes made to it by a caller reach this end point.
        return myPortRange;
    }

    /**
     * This is used to set port range where to listen for.
     * @param portRange Port range.
     * @throws IllegalStateException Is thrown in case port range is changed when end point
     *  in running state.
     * @see com.nokia.em.poseidon.comm.http.server.EndPoint#setPortRange(int[])
     */
    public void setPortRange(int[] portRange) throws IllegalStateException
    {
        if(myIsRunning) {
            throw new IllegalStateException("Cannot set port range because " + 
                    "EndPoint is already started and listening port.");
        }

        // The array is kept as given, not copied; a null or wrong-length array makes createSocket
        // ignore the range.
        myPortRange = portRange;
    }
    
    /**
     * Initializes end point.
     * @param server Server.
     */
    public void initialize(HttpServer server) {
        this.myServer = server;
        myLogger.trace("Endpoint " + myName + " initialized.");
    }

    /**
     * Shuts endpoint and clear the components created during initializing. 
     * @param server Server.
     */
    public void shutdown(HttpServer server) {
        try
        {
            // The flag is cleared before closing so the accept loop in run exits instead of
            // accepting again.
            myIsRunning = false;
            // Closing the socket unblocks accept in run with an exception, which ends the listener
            // thread; a null socket lands in the NullPointerException handler below.
            myServerSocket.close();
            myServerSocket = null;
            myLogger.debug("HTTP server endpoint " + myName + " stopped from port " + myPort);
        }
        catch(NullPointerException npe)
        {
            myLogger.error("End point was not started yet when stopping it.");
        }
        catch(Exception e)
        {
            myLogger.error("Couldn't stop HTTP server: ", e);
        }
    }

    /**
     * This is used to start the listener service. Here, Socket is used so 
     * the port must be in integer format. If a port range is defined, port
     * definition is changed accordingly after a port from the range is
     * reserved.
     * @throws BindException 
     * @see com.nokia.em.poseidon.comm.http.server.EndPoint#start()
     */
    public void start() throws BindException
    {
        try
        {
            myLogger.debug("HTTP server starts to create server socket");
            // try to build socket with specified or next available port
            myServerSocket = createSocket();

            // Set before the thread starts, because run only loops while this flag is true.
            this.myIsRunning = true;
            Thread th = new Thread(this, myName + "[" + myServerSocket.getLocalPort() + "] end point");
            // A daemon listener does not keep the JVM alive after the other threads finish.
            th.setDaemon(true);
            th.start();
        }
        catch(BindException e)
        {
            myLogger.error("End point starting failed. " + 
                    "Cannot open server socket to defined ports because those are reserved.");
            // A BindException is rethrown for the caller, while other IOExceptions are only logged
            // and leave the end point stopped.
            throw e;
        }
        catch(IOException e)
        {
            myLogger.error("Exception in end point running method. " + 
                    "Most probably end point just stopped. "+e);
        }
        catch(Exception e)
        {
            myLogger.error("Exception when receiving HTTP message. " + 
                    "Most probably HTTP server is stopped improperly. "+e);
        }
    }

    /**
     * If end point is already running.
     * @return boolean
     */
    public boolean isRunning()
    {
        return myIsRunning;
    }

    /**
     * Implementation of Runnable interface method. 
     * When started, listens for requests. 
     * New requests are forwarded to ThreadPool for processing.
     */
    public void run()
    {
        try
        {
            myLogger.debug("HTTP server end point " + myName + " started to listen port " + myPort);
            while(myIsRunning) {
                myLogger.trace("HTTP server ready to accept client requests");
                // Blocks until a client connects; closing the socket from shutdown makes it throw.
                Socket client = myServerSocket.accept();
                myLogger.debug("HTTP Server end point " + myName + 
                        " connection from " + client.getInetAddress() + ":" + client.getPort());

                // start dedicated thread from thread pool to process client request
                Thread th = new Thread() {
                    public void run() {
                        myLogger.trace("HTTP server starts to process client request from " + 
                                client.getInetAddress() + ":" + client.getPort());
                        // Each client is handed to the server on a pool thread so the accept loop
                        // can keep listening.
                        myServer.post(client, ServerSocketEndPoint.this);
                    }
                };

                ThreadPool.getInstance().execute(th);
            }
        }
        catch(IOException e)
        {
            // The IOException raised when shutdown closes the socket is the normal way this loop
            // ends, so it is logged at debug only; any other one stops the end point as an error.
            if(myIsRunning) {
                myIsRunning = false;
                // the port is freed, so that a new start can listen on it again
                IOUtils.closeQuietly(myServerSocket);
                myLogger.error("HTTP server end point " + myName + 
                               " stopped listening port " + myPort + " because of an I/O error. "+e);
            } else {
                myLogger.debug("Exception in end point running method. " + 
                               "Most probably end point just stopped. "+e);
            }
        }
        catch(Exception e)
        {
            myLogger.error("Exception when receiving HTTP message. " + 
                           "Most probably HTTP server is stopped improperly. "+e);
        }
    }
}
