package com.nokia.em.poseidon.comm.ftp;

import java.net.InetSocketAddress;

/**
 * Receives the state changes of an FTP server and the logins and logouts of its users.
 */
public interface ServerListener
{
  /**
   * userLoggedIn receives the whole session, but userLoggedOut receives only the profile and the
   * client address.
   */
  public void serverStarted();

  public void serverStopped();

  /**
   * @param session the session of the user who logged in
   */
  public void userLoggedIn(ServerSession session);

  /**
   * @param user the user who logged out
   * @param address the client address of the session
   */
  public void userLoggedOut(UserProfile user, InetSocketAddress address);
}
