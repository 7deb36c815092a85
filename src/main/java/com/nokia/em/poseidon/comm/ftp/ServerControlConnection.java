package com.nokia.em.poseidon.comm.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * The control connection of a server session: reads command lines and sends replies.
 */
public class ServerControlConnection
{
  /** Character set of commands and replies */
  private static final String CHARSET = "UTF-8"; //$NON-NLS-1$

  private Socket mySocket;

  private BufferedReader myReader;

  private OutputStream myOutput;

  private Logger myLogger = Logger.getLogger(getClass());

  /**
   * @param socket the accepted control socket
   * @throws IOException if the socket streams cannot be opened
   */
  public ServerControlConnection(Socket socket) throws IOException
  {
    mySocket = socket;
    // Commands are decoded with the same charset that sendReply encodes with, so non-ASCII path
    // names round-trip.
    myReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), CHARSET));
    myOutput = socket.getOutputStream();
  }

  /**
   * @return the address of the client
   */
  public InetSocketAddress getSocketAddress()
  {
    return (InetSocketAddress) mySocket.getRemoteSocketAddress();
  }

  /**
   * @return the local address the client connected to
   */
  public InetAddress getLocalAddress()
  {
    return mySocket.getLocalAddress();
  }

  /**
   * Reads the next command line.
   * 
   * @return the command, null when the connection is closed
   */
  public FtpCommand readCommand()
  {
    try
    {
      String line = myReader.readLine();
      // readLine drops the line end, and trim also removes surrounding blanks. A null line means
      // the peer closed the stream.
      return line == null ? null : new FtpCommand(line.trim());
    }
    catch (IOException e)
    {
      // A read error counts as a closed connection, so callers only have to check for null.
      myLogger.debug("Control connection closed: " + e); //$NON-NLS-1$
      return null;
    }
  }

  /**
   * Sends a reply line.
   * 
   * @throws IOException if sending fails
   */
  public synchronized void sendReply(FtpReply reply) throws IOException
  {
    // This is synchronized so replies sent from different threads do not interleave. Each reply
    // ends with CRLF.
    myOutput.write((reply.toString() + "\r\n").getBytes(CHARSET)); //$NON-NLS-1$
    myOutput.flush();
  }

  /**
   * Closes the connection.
   */
  public void destroy()
  {
    try
    {
      // Closing the socket also closes its streams. A readCommand blocked in readLine then fails
      // and returns null.
      mySocket.close();
    }
    catch (IOException e)
    {
      myLogger.debug("Closing control connection failed: " + e); //$NON-NLS-1$
    }
  }
}
