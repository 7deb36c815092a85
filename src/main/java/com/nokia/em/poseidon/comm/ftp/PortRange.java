package com.nokia.em.poseidon.comm.ftp;

/**
 * A range of ports, both ends included. Port 0 lets the system choose a free port.
 */
public class PortRange
{
  private int myStart;

  private int myEnd;

  /**
   * Both ends are kept as given; for example, (0, 0) means any free port.
   */
  public PortRange(int start, int end)
  {
    myStart = start;
    myEnd = end;
  }

  public int getStart()
  {
    return myStart;
  }

  public int getEnd()
  {
    return myEnd;
  }
}
