package com.nokia.em.poseidon.comm.ftp;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;
import com.nokia.em.poseidon.util.concurrency.ThreadPool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * An FTP client using passive mode and binary transfers. Commands are sent one at a time; the
 * asynchronous transfers run on a pool thread and report to a TransferListener.
 */
public class FtpClient
{
  /** Character set of commands and replies */
  private static final String CHARSET = "UTF-8"; //$NON-NLS-1$

  /** Read timeout of control and data connections, ms */
  private static final int TIMEOUT = 60000;

  /** Percentage step between progress reports */
  private static final int PROGRESS_STEP = 10;

  /** A Unix style LIST line: type and rights, links, user, group, size, date (3 fields), name */
  private static final Pattern LIST_LINE =
    Pattern.compile("^(\\S)\\S*\\s+\\d+\\s+\\S+\\s+\\S+?\\s*\\d+\\s+\\S+\\s+\\S+\\s+\\S+\\s(.+)$"); //$NON-NLS-1$

  private Socket myControlSocket;

  private BufferedReader myReader;

  private OutputStream myOutput;

  private String myUserName;

  private Logger myLogger = Logger.getLogger(getClass());

  public FtpClient()
  {
  }

  /**
   * Connects to the server and reads its greeting.
   * 
   * @throws FtpException if the connection fails or the server refuses it
   */
  public synchronized void connect(String host, int port) throws FtpException
  {
    try
    {
      myControlSocket = new Socket(host, port);
      // A silent server makes readReply throw a SocketTimeoutException after 60 s.
      myControlSocket.setSoTimeout(TIMEOUT);
      myReader = new BufferedReader(new InputStreamReader(myControlSocket.getInputStream(), CHARSET));
      myOutput = myControlSocket.getOutputStream();
      // The greeting must be 2xx, e.g. 220. A 120 or 421 greeting fails the connect.
      expect(readReply(), 2);
    }
    catch (IOException e)
    {
      // On an I/O failure the socket is closed and cleared, so later commands fail with "Not
      // connected".
      closeQuietly();
      throw new FtpException("Cannot connect to " + host + ":" + port, e); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  /**
   * Logs in on the connected server and sets binary transfers.
   * 
   * @throws FtpException if the login is refused
   */
  public void login(String userName, String password) throws FtpException
  {
    // No account is given, so a 332 reply ends in a failed login.
    login(userName, password, null);
  }

  /**
   * Connects, logs in and sets binary transfers.
   * 
   * @param account account sent if the server asks for one, may be null
   * @throws FtpException if the connection fails or the login is refused
   */
  public void login(String host, int port, String userName, String password, String account) throws FtpException
  {
    connect(host, port);
    login(userName, password, account);
  }

  private synchronized void login(String userName, String password, String account) throws FtpException
  {
    try
    {
      String reply = command("USER " + userName); //$NON-NLS-1$
      // 331 asks for the password. A server that accepts the user alone (230) never receives PASS.
      if (code(reply) == 331)
      {
        reply = command("PASS " + password); //$NON-NLS-1$
      }
      // 332 asks for an account. Without one the reply stays 332 and fails the check below.
      if (code(reply) == 332 && account != null)
      {
        reply = command("ACCT " + account); //$NON-NLS-1$
      }
      // Only 230 (logged in) and 202 (not needed) pass. Anything else, e.g. 530, fails the login.
      if (code(reply) != 230 && code(reply) != 202)
      {
        throw new FtpException("Login failed: " + reply); //$NON-NLS-1$
      }
      // Binary type keeps files byte for byte, so a SIZE reply matches the bytes copied.
      expect(command("TYPE I"), 2); //$NON-NLS-1$
      myUserName = userName;
    }
    catch (IOException e)
    {
      closeQuietly();
      throw new FtpException("Login failed", e); //$NON-NLS-1$
    }
    catch (FtpException e)
    {
      // Every login failure closes the control connection, so connect must be called again before
      // a retry.
      closeQuietly();
      throw e;
    }
  }

  /**
   * Lists a remote directory.
   * 
   * @param path remote directory; null or empty for the current one
   * @param namePattern regular expression the names must match, null for all
   * @param order order of the entries, null for the server's order
   * @return the entries
   * @throws FtpException if listing fails
   */
  public synchronized Collection<FileInfo> getFileList(String path, String namePattern, Comparator<FileInfo> order)
    throws FtpException
  {
    List<FileInfo> files = new ArrayList<FileInfo>();
    try
    {
      // LIST without an argument lists the current directory.
      Socket data = openData(path == null || path.length() == 0 ? "LIST" : "LIST " + path); //$NON-NLS-1$ //$NON-NLS-2$
      boolean listed = false;
      try
      {
        BufferedReader reader = new BufferedReader(new InputStreamReader(data.getInputStream(), CHARSET));
        for (String line = reader.readLine(); line != null; line = reader.readLine())
        {
          Matcher matcher = LIST_LINE.matcher(line);
          // Lines that do not match LIST_LINE, e.g. a "total 12" header, are skipped. namePattern
          // must match the whole name.
          if (matcher.matches() && (namePattern == null || matcher.group(2).matches(namePattern)))
          {
            // Group 2 is the rest of the line. For a link it holds "name -> target".
            files.add(new FileInfo(matcher.group(2), "d".equals(matcher.group(1)))); //$NON-NLS-1$
          }
        }
        listed = true;
      }
      finally
      {
        data.close();
        if (!listed)
        {
          // After a failed read the server still sends a reply. Reading it here keeps the next
          // command from receiving it. On success it is read below instead.
          skipReply();
        }
      }
      // End-of-transfer reply, e.g. 226.
      expect(readReply(), 2);
    }
    catch (IOException e)
    {
      // Unlike a login failure, a listing failure leaves the control connection open.
      throw new FtpException("Listing " + path + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
    }
    if (order != null)
    {
      Collections.sort(files, order);
    }
    return files;
  }

  /**
   * Downloads a file.
   * 
   * @throws FtpException if the download fails
   */
  public void getFile(String remotePath, String localPath) throws FtpException
  {
    // Runs on the caller's thread and reports to no listener.
    transfer(remotePath, new File(localPath), false, null);
  }

  /**
   * Downloads a file on a pool thread, reporting progress (0..100) and the result to the listener.
   */
  public void getFile(final String remotePath, final String localPath, final TransferListener listener)
  {
    // Returns at once. A failure reaches the listener only as TRANSFER_ERROR.
    startTransfer(remotePath, new File(localPath), false, listener);
  }

  /**
   * Uploads a file on a pool thread, reporting progress (0..100) and the result to the listener.
   * 
   * @param localPath local file
   * @param remoteName name of the file on the server
   */
  public void putFile(final String localPath, final String remoteName, final TransferListener listener)
  {
    // The argument order is local then remote, the reverse of getFile.
    startTransfer(remoteName, new File(localPath), true, listener);
  }

  /**
   * Logs out and closes the connection; does nothing when not connected.
   * 
   * @throws FtpException if closing fails
   */
  public synchronized void disconnect() throws FtpException
  {
    // Returns at once when not connected, so a second call does nothing.
    if (myControlSocket == null)
    {
      return;
    }
    try
    {
      // A failed QUIT is only logged, because the socket is closed anyway.
      command("QUIT"); //$NON-NLS-1$
    }
    catch (IOException e)
    {
      myLogger.debug("QUIT failed: " + e); //$NON-NLS-1$
    }
    finally
    {
      try
      {
        myControlSocket.close();
      }
      catch (IOException e)
      {
        throw new FtpException("Closing the connection failed", e); //$NON-NLS-1$
      }
      finally
      {
        // Cleared even when close throws, so the client always counts as disconnected.
        myControlSocket = null;
      }
    }
  }

  private void startTransfer(final String remotePath, final File localFile, final boolean upload,
                             final TransferListener listener)
  {
    // transfer is synchronized, so the pool thread waits while another command or transfer uses
    // the connection.
    ThreadPool.getInstance().execute(new Runnable()
    {
      public void run()
      {
        try
        {
          transfer(remotePath, localFile, upload, listener);
        }
        catch (FtpException e)
        {
          myLogger.error("FTP transfer of " + remotePath + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
          // Error snapshots carry length -1, 0 percent and the exception message.
          fire(listener, new TransferInfo(-1, 0, TransferInfo.TransferStatus.TRANSFER_ERROR, localFile, myUserName,
                                          null, e.getMessage()));
        }
      }
    });
  }

  /**
   * Runs a download or an upload, reporting progress and completion to the listener.
   */
  private synchronized void transfer(String remotePath, File localFile, boolean upload, TransferListener listener)
    throws FtpException
  {
    try
    {
      // For a download, SIZE is sent first. If the size is unknown (-1), progress reports stay at
      // 0 until completion.
      long length = upload ? localFile.length() : remoteSize(remotePath);
      Socket data = null;
      InputStream in = null;
      OutputStream out = null;
      boolean copied = false;
      try
      {
        // a missing local file fails before the server is asked
        in = upload ? new FileInputStream(localFile) : null;
        data = openData((upload ? "STOR " : "RETR ") + remotePath); //$NON-NLS-1$ //$NON-NLS-2$
        if (upload)
        {
          out = data.getOutputStream();
        }
        else
        {
          in = data.getInputStream();
          out = new FileOutputStream(localFile);
        }
        copy(in, out, length, localFile, listener);
        // Marks that the final reply is still pending for readReply below. When the copy fails,
        // skipReply consumes that reply instead.
        copied = true;
      }
      finally
      {
        if (in != null)
        {
          in.close();
        }
        if (out != null)
        {
          out.close();
        }
        if (data != null)
        {
          // After an upload, closing the data socket tells the server the file has ended. It must
          // happen before readReply, or the server would keep waiting for data.
          data.close();
          if (!copied)
          {
            skipReply();
          }
        }
      }
      String reply = readReply();
      expect(reply, 2);
      // "226 Transfer complete" gives code "226" and message "Transfer complete". A bare "226"
      // gives an empty message.
      fire(listener, new TransferInfo(length, 100, TransferInfo.TransferStatus.TRANSFER_COMPLETED, localFile,
                                      myUserName, reply.substring(0, 3), reply.length() > 4 ? reply.substring(4) : "")); //$NON-NLS-1$
    }
    catch (IOException e)
    {
      throw new FtpException((upload ? "Upload of " : "Download of ") + remotePath + " failed: " + e, e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
  }

  private void copy(InputStream in, OutputStream out, long length, File file, TransferListener listener)
    throws IOException
  {
    byte[] buffer = new byte[8192];
    long done = 0;
    int reported = -1;
    int count = 0;
    // The first pass writes 0 bytes and reports 0%, so the listener sees a start even for an empty
    // file.
    do
    {
      out.write(buffer, 0, count);
      done += count;
      // For example, length 50000 and done 16384 give 32%. Long arithmetic keeps done * 100 from
      // overflowing. min caps the value when more arrives than SIZE announced.
      int percentage = length > 0 ? (int) Math.min(100, done * 100 / length) : 0;
      // A report is sent only when a 10% step is crossed. From 0%, a value of 8% is skipped and
      // 12% is reported; after that 19% is skipped and 21% is reported.
      if (reported < 0 || percentage / PROGRESS_STEP > reported / PROGRESS_STEP)
      {
        reported = percentage;
        fire(listener, new TransferInfo(length, percentage, TransferInfo.TransferStatus.TRANSFER_ONGOING, file,
                                        myUserName));
      }
    }
    while ((count = in.read(buffer)) > 0);
    out.flush();
  }

  /**
   * @return size of the remote file, -1 if the server does not tell
   */
  private long remoteSize(String remotePath) throws IOException, FtpException
  {
    // SIZE is optional. Any reply other than 213, e.g. 500 or 550, gives -1 rather than failing.
    String reply = command("SIZE " + remotePath); //$NON-NLS-1$
    try
    {
      // "213 1234" gives 1234.
      return code(reply) == 213 ? Long.parseLong(reply.substring(4).trim()) : -1;
    }
    catch (NumberFormatException e)
    {
      return -1;
    }
  }

  /**
   * Opens a passive data connection and sends the command that uses it.
   * 
   * @return the data socket, after the server's preliminary reply
   */
  private Socket openData(String command) throws IOException, FtpException
  {
    String reply = command("PASV"); //$NON-NLS-1$
    expect(reply, 2);
    int open = reply.indexOf('(');
    int close = reply.indexOf(')', open + 1);
    InetSocketAddress address =
      open < 0 || close < 0 ? null : Utility.parseAddressString(reply.substring(open + 1, close));
    if (address == null)
    {
      throw new FtpException("Bad passive mode reply: " + reply); //$NON-NLS-1$
    }
    // the data connection goes to the host of the control connection
    Socket data = new Socket(myControlSocket.getInetAddress(), address.getPort());
    data.setSoTimeout(TIMEOUT);
    // The data socket is connected before the command is sent, so the server's 125 or 150 finds
    // the connection already open.
    reply = command(command);
    // 125 means the connection is already open and 150 means it is about to open. Any other reply,
    // e.g. 550, closes the socket.
    if (code(reply) != 125 && code(reply) != 150)
    {
      data.close();
      // The first four characters name the command, e.g. RETR, STOR or LIST.
      throw new FtpException(command.substring(0, 4) + " refused: " + reply); //$NON-NLS-1$
    }
    return data;
  }

  /**
   * Reads the reply the server sends to an interrupted transfer too, so that the next command
   * reads its own reply.
   */
  private void skipReply()
  {
    try
    {
      readReply();
    }
    catch (IOException e)
    {
      myLogger.debug("No reply after interrupted transfer: " + e); //$NON-NLS-1$
    }
    catch (FtpException e)
    {
      myLogger.debug("No reply after interrupted transfer: " + e); //$NON-NLS-1$
    }
  }

  /**
   * Sends a command and reads its reply.
   */
  private String command(String command) throws IOException, FtpException
  {
    if (myControlSocket == null)
    {
      throw new FtpException("Not connected"); //$NON-NLS-1$
    }
    // FTP requires CRLF line ends.
    myOutput.write((command + "\r\n").getBytes(CHARSET)); //$NON-NLS-1$
    myOutput.flush();
    return readReply();
  }

  /**
   * Reads a reply, skipping the leading lines of a multi-line reply.
   * 
   * @return the last line of the reply, "code text"
   */
  private String readReply() throws IOException, FtpException
  {
    String line = myReader.readLine();
    // A line shorter than 3 characters is treated like a closed connection. This guarantees code()
    // three characters to parse.
    if (line == null || line.length() < 3)
    {
      throw new FtpException("Connection closed by server"); //$NON-NLS-1$
    }
    // "230-Welcome" starts a multi-line reply. Lines are skipped up to the one starting "230 ",
    // and only that last line is returned.
    if (line.length() > 3 && line.charAt(3) == '-')
    {
      String end = line.substring(0, 3) + " "; //$NON-NLS-1$
      while (line != null && !line.startsWith(end))
      {
        line = myReader.readLine();
      }
      if (line == null)
      {
        throw new FtpException("Connection closed by server"); //$NON-NLS-1$
      }
    }
    myLogger.trace("FTP reply: " + line); //$NON-NLS-1$
    return line;
  }

  private static int code(String reply)
  {
    try
    {
      // A non-numeric code gives 0, which fails every expect and every code comparison.
      return Integer.parseInt(reply.substring(0, 3));
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  /**
   * @throws FtpException unless the reply code starts with the given digit
   */
  private static void expect(String reply, int firstDigit) throws FtpException
  {
    // 226 / 100 = 2 passes expect(reply, 2). 150 / 100 = 1 fails it.
    if (code(reply) / 100 != firstDigit)
    {
      throw new FtpException("Unexpected reply: " + reply); //$NON-NLS-1$
    }
  }

  private void fire(TransferListener listener, TransferInfo info)
  {
    // The listener is null for the synchronous getFile.
    if (listener != null)
    {
      listener.transferUpdated(info);
    }
  }

  private void closeQuietly()
  {
    try
    {
      if (myControlSocket != null)
      {
        myControlSocket.close();
      }
    }
    catch (IOException e)
    {
      // already closed
    }
    myControlSocket = null;
  }
}
