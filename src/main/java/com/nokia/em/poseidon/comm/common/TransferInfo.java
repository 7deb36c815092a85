package com.nokia.em.poseidon.comm.common;

import java.io.File;

/**
 * An immutable snapshot of a file transfer: its length, progress (percentage 0..100), status, file
 * and user, and for finished transfers the reply code, an information message and the target
 * (a File or a byte[]).
 */
public class TransferInfo
{
  /**
   * Status of a transfer.
   */
  public enum TransferStatus
  {
    TRANSFER_ONGOING, TRANSFER_COMPLETED, TRANSFER_ERROR, TRANSFER_CANCELLED
  }

  /** Length of the content in bytes, -1 if unknown */
  private long myContentLength;

  /** Transferred part, 0..100 */
  private double myTransferPercentage;

  /** Status */
  private TransferStatus myTransferStatus;

  /** File transferred, may be null */
  private File myFile;

  /** User name, may be null */
  private String myUserName;

  /** Protocol reply code, may be null */
  private String myReplyCode;

  /** Information message, may be null */
  private String myInfoMessage;

  /** Transfer target, a File or a byte[], may be null */
  private Object myTransferTarget;

  /**
   * Creates a transfer snapshot.
   * 
   * @param contentLength length in bytes, -1 if unknown
   * @param percentage transferred part, 0..100
   * @param status transfer status
   * @param file file transferred
   * @param userName user name
   */
  public TransferInfo(long contentLength, double percentage, TransferStatus status, File file, String userName)
  {
    // The seven-argument constructor makes the file the target as well. No reply code or message
    // is set.
    this(contentLength, percentage, status, file, userName, null, null);
  }

  /**
   * Creates a transfer snapshot with a reply code and a message.
   */
  public TransferInfo(long contentLength, double percentage, TransferStatus status, File file, String userName,
                      String replyCode, String infoMessage)
  {
    // The target defaults to the file itself, so getTransferTarget returns the same File as
    // getFile. Only the eight-argument constructor can set a byte[] or another target.
    this(contentLength, percentage, status, file, userName, replyCode, infoMessage, file);
  }

  /**
   * Creates a transfer snapshot with a reply code, a message and a target.
   * 
   * @param target the received content: a File or a byte[]
   */
  public TransferInfo(long contentLength, double percentage, TransferStatus status, File file, String userName,
                      String replyCode, String infoMessage, Object target)
  {
    // Values are stored as given. There is no range or null check, so a percentage outside 0..100
    // or a null status passes through unchanged.
    myContentLength = contentLength;
    myTransferPercentage = percentage;
    myTransferStatus = status;
    myFile = file;
    myUserName = userName;
    myReplyCode = replyCode;
    myInfoMessage = infoMessage;
    myTransferTarget = target;
  }

  /**
   * -1 when the length is unknown. Error snapshots from FtpClient always carry -1.
   */
  public long getContentLength()
  {
    return myContentLength;
  }

  /**
   * @return transferred part, 0..100
   */
  public double getTransferPercentage()
  {
    return myTransferPercentage;
  }

  public TransferStatus getTransferStatus()
  {
    return myTransferStatus;
  }

  public File getFile()
  {
    return myFile;
  }

  public String getUserName()
  {
    return myUserName;
  }

  public String getReplyCode()
  {
    return myReplyCode;
  }

  public String getInfoMessage()
  {
    return myInfoMessage;
  }

  /**
   * @return the received content: a File or a byte[]; null if none
   */
  public Object getTransferTarget()
  {
    return myTransferTarget;
  }
}
