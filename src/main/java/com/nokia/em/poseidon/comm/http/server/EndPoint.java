package com.nokia.em.poseidon.comm.http.server;

import java.net.BindException;

/**
 * A listening end point of an HTTP server. It hands each accepted connection to
 * {@link HttpServer#post(java.net.Socket, EndPoint)}.
 */
public interface EndPoint
{
    public String getName();

    /**
     * Sets the port to listen on; only while the end point is stopped.
     */
    public void setPort(int port);

    public int getPort();

    /**
     * @return the port range {start, end} tried after the set port, may be null
     */
    public int[] getPortRange();

    /**
     * Expected as {start, end}; these ports are tried after the port given to setPort.
     */
    public void setPortRange(int[] portRange);

    /**
     * Binds the server to this end point.
     */
    public void initialize(HttpServer server);

    /**
     * Starts listening.
     * 
     * @throws BindException if no port can be opened
     */
    public void start() throws BindException;

    /**
     * Stops listening.
     */
    public void shutdown(HttpServer server);

    public boolean isRunning();
}
