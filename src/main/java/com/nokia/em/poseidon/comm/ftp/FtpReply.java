package com.nokia.em.poseidon.comm.ftp;

/**
 * A reply of the server: a three digit code and a text.
 */
public class FtpReply
{
  private String myCode;

  private String myText;

  /**
   * The code is stored as given and not checked. toString joins code and text with one space, e.g.
   * "226 Transfer complete".
   */
  public FtpReply(String code, String text)
  {
    myCode = code;
    myText = text;
  }

  /**
   * @return the reply as sent, "code text"
   */
  public String toString()
  {
    return myCode + " " + myText; //$NON-NLS-1$
  }
}
