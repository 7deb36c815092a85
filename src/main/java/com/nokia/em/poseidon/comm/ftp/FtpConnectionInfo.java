package com.nokia.em.poseidon.comm.ftp;

/**
 * Connection settings of an FTP server: host, user name and password.
 */
public class FtpConnectionInfo
{
  /** Host name or address, null if not set */
  public String myHost;

  /** User name */
  public String myUsername;

  /** Password */
  public char[] myPassword;

  /**
   * All fields stay null until assigned.
   */
  public FtpConnectionInfo()
  {
  }
}
