package com.nokia.em.poseidon.comm.ftp;

import com.nokia.em.poseidon.util.concurrency.ThreadPool;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * An FTP server serving one user. It listens on the first free port of its port range and runs a
 * {@link ServerSession} on a thread of its own for each connection.
 */
public class FtpServer implements Runnable
{
  /** Ports the server may listen on */
  private PortRange myPortRange;

  /** Local address to listen on, null for all */
  private InetAddress myAddress;

  private ServerConfiguration myConfiguration;

  private UserProfile myUser;

  private List<ServerListener> myListeners = Collections.synchronizedList(new ArrayList<ServerListener>(2));

  private List<ServerSession> mySessions = Collections.synchronizedList(new ArrayList<ServerSession>(5));

  private ServerSocket myServerSocket;

  /**
   * Volatile because the accept thread reads it while stop sets it from another thread.
   */
  private volatile boolean myIsRunning = false;

  private Logger myLogger = Logger.getLogger(getClass());

  /**
   * @param portRange ports the server may listen on; port 0 lets the system choose
   * @param address local address to listen on, null for all
   * @param configuration settings of the sessions
   * @param user the user served
   */
  public FtpServer(PortRange portRange, InetAddress address, ServerConfiguration configuration, UserProfile user)
  {
    myPortRange = portRange;
    myAddress = address;
    myConfiguration = configuration;
    myUser = user;
  }

  /**
   * Starts listening on the first free port of the range.
   * 
   * @throws FtpException if no port of the range can be opened
   */
  public synchronized void start() throws FtpException
  {
    if (myIsRunning)
    {
      return;
    }
    IOException failure = null;
    // The loop stops at the first port that binds. Any IOException moves on to the next port, and
    // the last one is kept as the cause. If start > end, no port is tried and the cause is null.
    for (int port = myPortRange.getStart(); port <= myPortRange.getEnd() && myServerSocket == null; port++)
    {
      try
      {
        myServerSocket = new ServerSocket(port, 50, myAddress);
      }
      catch (IOException e)
      {
        failure = e;
      }
    }
    if (myServerSocket == null)
    {
      throw new FtpException("FTP server cannot listen on ports " + myPortRange.getStart() + "-" //$NON-NLS-1$ //$NON-NLS-2$
                             + myPortRange.getEnd(), failure);
    }
    // Set before the thread starts, so the loop in run does not exit at once.
    myIsRunning = true;
    Thread thread = new Thread(this, "FTP server [" + getPort() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
    // A daemon thread does not keep the JVM alive.
    thread.setDaemon(true);
    thread.start();
    myLogger.info("FTP server started on port " + getPort()); //$NON-NLS-1$
    // Listeners run on the caller's thread while it holds the server's monitor.
    for (ServerListener listener : getListeners())
    {
      listener.serverStarted();
    }
  }

  /**
   * Stops listening and closes all sessions.
   */
  public synchronized void stop()
  {
    if (!myIsRunning)
    {
      return;
    }
    // Cleared before the socket closes, so run treats the resulting accept exception as shutdown
    // rather than as an error.
    myIsRunning = false;
    try
    {
      myServerSocket.close();
    }
    catch (IOException e)
    {
      myLogger.debug("Closing server socket failed: " + e); //$NON-NLS-1$
    }
    myServerSocket = null;
    // A copy is iterated, so the list may change while sessions close.
    for (ServerSession session : new ArrayList<ServerSession>(mySessions))
    {
      session.close();
    }
    myLogger.info("FTP server stopped"); //$NON-NLS-1$
    for (ServerListener listener : getListeners())
    {
      listener.serverStopped();
    }
  }

  public boolean isRunning()
  {
    return myIsRunning;
  }

  /**
   * @return the port the server listens on, -1 when stopped
   */
  public int getPort()
  {
    ServerSocket socket = myServerSocket;
    // Read once, because stop may set the field to null concurrently.
    return socket == null ? -1 : socket.getLocalPort();
  }

  public void addServerListener(ServerListener listener)
  {
    myListeners.add(listener);
  }

  public void removeServerListener(ServerListener listener)
  {
    myListeners.remove(listener);
  }

  /**
   * @return the open sessions of the given user
   */
  public Iterable<ServerSession> getSession(String userName)
  {
    // Sessions without a user are skipped. Names are compared case-sensitively, and the result is
    // a snapshot.
    List<ServerSession> sessions = new ArrayList<ServerSession>();
    for (ServerSession session : new ArrayList<ServerSession>(mySessions))
    {
      if (session.getUser() != null && session.getUser().getUserName().equals(userName))
      {
        sessions.add(session);
      }
    }
    return sessions;
  }

  public ServerConfiguration getServerConfiguration()
  {
    return myConfiguration;
  }

  /**
   * Accepts connections until the server stops.
   */
  public void run()
  {
    // Kept locally so stop's null does not reach accept. Closing the socket makes accept throw
    // instead.
    ServerSocket serverSocket = myServerSocket;
    while (myIsRunning)
    {
      try
      {
        Socket socket = serverSocket.accept();
        if (!myIsRunning)
        {
          // accepted while the server socket was closing
          socket.close();
          break;
        }
        final ServerSession session = new ServerSession(this, socket);
        // The session is listed before its thread starts. serverSessionClosed removes it.
        mySessions.add(session);
        ThreadPool.getInstance().execute(new Runnable()
        {
          public void run()
          {
            session.run();
          }
        });
      }
      catch (IOException e)
      {
        // After stop, failures from the closed socket are expected and not logged.
        if (myIsRunning)
        {
          myLogger.error("Accepting FTP connection failed", e); //$NON-NLS-1$
        }
      }
    }
  }

  /**
   * @return the user of the given name, null if there is none
   */
  UserProfile getUser(String userName)
  {
    // Only an exact, case-sensitive match of the single user's name returns it.
    return myUser.getUserName().equals(userName) ? myUser : null;
  }

  void fireUserLoggedIn(ServerSession session)
  {
    for (ServerListener listener : getListeners())
    {
      try
      {
        listener.userLoggedIn(session);
      }
      catch (RuntimeException e)
      {
        myLogger.error("Login notification failed", e); //$NON-NLS-1$
      }
    }
  }

  void fireUserLoggedOut(UserProfile user, InetSocketAddress address)
  {
    for (ServerListener listener : getListeners())
    {
      try
      {
        listener.userLoggedOut(user, address);
      }
      catch (RuntimeException e)
      {
        myLogger.error("Logout notification failed", e); //$NON-NLS-1$
      }
    }
  }

  void serverSessionClosed(ServerSession session)
  {
    mySessions.remove(session);
  }

  private List<ServerListener> getListeners()
  {
    // Copying a synchronizedList iterates it, which needs this lock. The copy lets listeners
    // change the list during notification.
    synchronized (myListeners)
    {
      return new ArrayList<ServerListener>(myListeners);
    }
  }
}
