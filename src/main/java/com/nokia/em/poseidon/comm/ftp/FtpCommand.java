package com.nokia.em.poseidon.comm.ftp;

import java.util.Locale;

/**
 * A command received from a client. The command word is kept in upper case; params[0] holds the
 * whole argument, e.g. "A N", and is null when there is none.
 */
public class FtpCommand
{
  private String myCommand;

  private String[] myParams;

  /**
   * @param line the command line without its line end
   */
  public FtpCommand(String line)
  {
    int space = line.indexOf(' ');
    // Only the first space splits the line, so "RNFR my file.txt" gives RNFR and "my file.txt".
    // The English locale keeps the upper-casing independent of the default locale.
    myCommand = (space < 0 ? line : line.substring(0, space)).trim().toUpperCase(Locale.ENGLISH);
    String param = space < 0 ? "" : line.substring(space + 1); //$NON-NLS-1$
    // The array always has one element. "NOOP" and "NOOP " both give null.
    myParams = new String[] {param.length() == 0 ? null : param};
  }

  /**
   * @return true if this is the given command, ignoring case
   */
  public boolean compare(String command)
  {
    return myCommand.equalsIgnoreCase(command);
  }

  public String getCommand()
  {
    return myCommand;
  }

  public String[] getParams()
  {
    return myParams;
  }

  public String toString()
  {
    return myParams[0] == null ? myCommand : myCommand + " " + myParams[0]; //$NON-NLS-1$
  }
}
