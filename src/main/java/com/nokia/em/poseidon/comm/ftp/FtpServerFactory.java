package com.nokia.em.poseidon.comm.ftp;

import java.net.InetAddress;

/**
 * Creates FTP servers that serve one user.
 */
public final class FtpServerFactory
{
  /** Interval of the progress reports of the sessions, ms */
  private static final int PROGRESS_INTERVAL = 500;

  /** Idle timeout of the sessions, ms */
  private static final long IDLE_TIMEOUT = 300000;

  /**
   * Only the static factory method is used; the class is never instantiated.
   */
  private FtpServerFactory()
  {
  }

  /**
   * Creates a stopped server. Data connections use any free port.
   * 
   * @param portRange ports the server may listen on
   * @param address local address to listen on, null for all
   * @param listener listener added to the server, may be null
   * @param userName user name
   * @param password password, empty for any password
   * @param homeDir directory the user starts in
   * @param accessDir root of the tree the user may access
   * @param canRead true if the user may list and download
   * @param canWrite true if the user may upload
   * @return the server
   */
  public static FtpServer createFtpServer(PortRange portRange, InetAddress address, ServerListener listener,
                                          String userName, String password, String homeDir, String accessDir,
                                          boolean canRead, boolean canWrite)
  {
    // The configuration gets a null port range, so data connections use any free port; portRange
    // applies only to the server's own listening port.
    FtpServer server =
      new FtpServer(portRange, address, new ServerConfiguration(PROGRESS_INTERVAL, IDLE_TIMEOUT, null),
                    new UserProfile(userName, password, homeDir, accessDir, canRead, canWrite));
    // The listener is registered while the server is still stopped.
    if (listener != null)
    {
      server.addServerListener(listener);
    }
    return server;
  }
}
