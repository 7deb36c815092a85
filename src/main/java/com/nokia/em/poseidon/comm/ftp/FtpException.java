/*
 * Checked exception for failed FTP operations, carrying a message and, through the second
 * constructor, the underlying cause.
 */
package com.nokia.em.poseidon.comm.ftp;

/**
 * Failure of an FTP operation.
 */
public class FtpException extends Exception
{
  private static final long serialVersionUID = 1L;

  public FtpException(String message)
  {
    super(message);
  }

  public FtpException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
