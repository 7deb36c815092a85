package com.nokia.em.poseidon.comm.ftp;

import com.nokia.em.poseidon.util.file.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A data connection of a server session. In active mode the server connects to the client; in
 * passive mode it listens and waits for the client.
 */
public class DataConnection
{
  /** Time the passive connection waits for the client, in ms */
  private static final int ACCEPT_TIMEOUT = 30000;

  private Socket mySocket;

  private ServerSocket myServerSocket;

  private volatile long myTransferredBytes;

  /**
   * Active mode: connects to the client from any local port.
   */
  public DataConnection(String host, int port) throws IOException
  {
    mySocket = new Socket(host, port);
  }

  /**
   * Active mode: connects to the client from the first free local port of the range.
   */
  public DataConnection(InetAddress address, int port, InetAddress local, PortRange range) throws IOException
  {
    // Ports start..end are tried inclusively. Only a BindException moves on to the next port; any
    // other IOException, such as a refused connection, propagates at once.
    for (int p = range.getStart(); p <= range.getEnd(); p++)
    {
      try
      {
        mySocket = new Socket(address, port, local, p);
        return;
      }
      catch (BindException e)
      {
        // try the next port
      }
    }
    // Reached when every port was in use, or when start > end and no port was tried.
    throw new BindException("No free port in range " + range.getStart() + "-" + range.getEnd()); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Passive mode: listens on the first free port of the range.
   */
  public DataConnection(PortRange range, InetAddress local) throws IOException
  {
    for (int p = range.getStart(); p <= range.getEnd(); p++)
    {
      try
      {
        // Backlog 1, because a single client connection is expected.
        myServerSocket = new ServerSocket(p, 1, local);
        return;
      }
      catch (BindException e)
      {
        // try the next port
      }
    }
    throw new BindException("No free port in range " + range.getStart() + "-" + range.getEnd()); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Passive mode: listens on any free port.
   */
  public DataConnection(InetAddress local) throws IOException
  {
    // Port 0 lets the system choose a port. getServerSocketAddress reports which one.
    myServerSocket = new ServerSocket(0, 1, local);
  }

  /**
   * Passive mode: waits until the client connects.
   */
  public void waitForClient() throws IOException
  {
    // accept gives up after 30 s with a SocketTimeoutException. In that case the server socket
    // stays open until destroy.
    myServerSocket.setSoTimeout(ACCEPT_TIMEOUT);
    mySocket = myServerSocket.accept();
    // Closed after the one accept, so no second client can connect.
    myServerSocket.close();
  }

  /**
   * @return the address the passive connection listens on
   */
  public InetSocketAddress getServerSocketAddress()
  {
    // Passive mode only. In active mode myServerSocket is null.
    return new InetSocketAddress(myServerSocket.getInetAddress(), myServerSocket.getLocalPort());
  }

  /**
   * Sends the file and closes the connection.
   */
  public void sendFile(File file) throws IOException
  {
    InputStream in = new FileInputStream(file);
    try
    {
      copy(in, mySocket.getOutputStream());
    }
    finally
    {
      in.close();
    }
    // This closes the data stream, which is how the peer sees the end of the file. It is reached
    // only after a complete copy; on failure the socket stays open until cancel or destroy.
    mySocket.close();
  }

  /**
   * Reads the data into the file until the client closes the connection.
   */
  public void readFile(File file) throws IOException
  {
    // The file is created or truncated before any data arrives. The socket is left open here.
    OutputStream out = new FileOutputStream(file);
    try
    {
      copy(mySocket.getInputStream(), out);
    }
    finally
    {
      out.close();
    }
  }

  /**
   * Sends the text and closes the connection.
   */
  public void sendString(String text) throws IOException
  {
    // Bytes sent here are not added to getTransferredBytes.
    mySocket.getOutputStream().write(text.getBytes("UTF-8")); //$NON-NLS-1$
    mySocket.close();
  }

  /**
   * @return bytes sent or received so far
   */
  public long getTransferredBytes()
  {
    // Volatile so another thread can poll progress while copy runs. Only the copying thread writes
    // the field.
    return myTransferredBytes;
  }

  /**
   * Closes the sockets, which ends a blocked transfer with an exception.
   */
  public void cancel()
  {
    destroy();
  }

  /**
   * Releases the sockets.
   */
  public void destroy()
  {
    IOUtils.closeQuietly(mySocket);
    IOUtils.closeQuietly(myServerSocket);
  }

  private void copy(InputStream in, OutputStream out) throws IOException
  {
    byte[] buffer = new byte[8192];
    int count;
    // read returns -1 at end of stream, which ends the loop.
    while ((count = in.read(buffer)) > 0)
    {
      out.write(buffer, 0, count);
      myTransferredBytes += count;
    }
    out.flush();
  }
}
