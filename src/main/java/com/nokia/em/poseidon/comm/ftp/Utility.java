package com.nokia.em.poseidon.comm.ftp;

import java.net.InetSocketAddress;

/**
 * Conversions of the FTP address form h1,h2,h3,h4,p1,p2 used by PORT and PASV.
 */
public final class Utility
{
  private Utility()
  {
  }

  /**
   * @param address address in the form h1,h2,h3,h4,p1,p2
   * @return the socket address, null if the string is not valid
   */
  public static InetSocketAddress parseAddressString(String address)
  {
    String[] parts = address.trim().split(","); //$NON-NLS-1$
    if (parts.length != 6)
    {
      return null;
    }
    try
    {
      int[] values = new int[6];
      for (int i = 0; i < 6; i++)
      {
        values[i] = Integer.parseInt(parts[i].trim());
        if (values[i] < 0 || values[i] > 255)
        {
          return null;
        }
      }
      String host = values[0] + "." + values[1] + "." + values[2] + "." + values[3]; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      // The host is a dotted IPv4 literal, so no name lookup takes place.
      return new InetSocketAddress(host, values[4] * 256 + values[5]);
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  /**
   * @param ip IPv4 address, e.g. 127.0.0.1
   * @param port port
   * @return the address in the form h1,h2,h3,h4,p1,p2
   */
  public static String createAddressString(String ip, int port)
  {
    return ip.replace('.', ',') + "," + (port >> 8) + "," + (port & 0xff); //$NON-NLS-1$ //$NON-NLS-2$
  }
}
