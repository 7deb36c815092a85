package com.nokia.em.poseidon.comm.ftp;

/**
 * Settings the sessions of an FTP server read: progress report interval, idle timeout and the
 * port range of data connections.
 */
public class ServerConfiguration
{
  private int myProgressInterval;

  private long myTimeout;

  private PortRange myPortRange;

  /**
   * @param progressInterval ms between progress reports, 0 for none
   * @param timeout idle timeout in ms, 0 for none
   * @param portRange ports of data connections, null for any free port
   */
  public ServerConfiguration(int progressInterval, long timeout, PortRange portRange)
  {
    // Values are stored unchanged; the sessions that read them apply the meaning of 0 and null.
    myProgressInterval = progressInterval;
    myTimeout = timeout;
    myPortRange = portRange;
  }

  public int getProgressInterval()
  {
    return myProgressInterval;
  }

  public long getTimeout()
  {
    return myTimeout;
  }

  /**
   * @return ports of data connections, null for any free port
   */
  public PortRange getPortRange()
  {
    // FtpServerFactory always passes null here, so its servers use any free data port.
    return myPortRange;
  }
}
