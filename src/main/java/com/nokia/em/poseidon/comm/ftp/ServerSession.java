package com.nokia.em.poseidon.comm.ftp;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;
import com.nokia.em.poseidon.util.GeneralUtils;
import com.nokia.em.poseidon.util.concurrency.CachedThread;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * An implementation of an FTP session. Takes care of the FTP data transfer
 * commands.
 */
public class ServerSession  
{
  /** Successfully opened data connection message */
  private static final String REPLY_OPEN_DATA_CONN = "File status okay; about to open data connection"; //$NON-NLS-1$
  
  /** Command ok message */
  private static final String REPLY_COMMAND_OK = "Command okay"; //$NON-NLS-1$
   
  /** System reply for UNIX systems */
  private static final String REPLY_SYST_UNIX = "UNIX Type: L8"; //$NON-NLS-1$
  
  /** Reply service ready for new user */
  private static final String REPLY_SERVICE_READY = "Service ready for new user"; //$NON-NLS-1$
  
  /** Reply service closed */
  private static final String REPLY_SERVICE_CLOSED = "Service closing control connection."; //$NON-NLS-1$
  
  /** Reply for successfully processed abort-command */
  private static final String REPLY_ABORT_PROCESSED = "Abort command was successfully processed"; //$NON-NLS-1$

  /** Reply for entering passive mode */
  private static final String REPLY_PASSIVE_MODE = "Entering passive mode"; //$NON-NLS-1$
  
  /** Reply for user logged in */
  private static final String REPLY_USER_LOGGED_IN = "User logged in, proceed"; //$NON-NLS-1$
  
  /** Reply for transfer completed */
  private static final String REPLY_TRANSFER_COMPLETE = "Transfer complete"; //$NON-NLS-1$
  
  /** Reply for user name ok need password */
  private static final String REPLY_USER_OK_NEED_PASS = "User name okay, need password"; //$NON-NLS-1$
  
  /** Reply for error in opening data connection */
  private static final String REPLY_CANNOT_OPEN_DATA_CONN = "Opening data connection failed."; //$NON-NLS-1$

  /** Reply for connection closed transfer aborted */
  private static final String REPLY_CONNECTION_CLOSED = "Connection closed; transfer aborted."; //$NON-NLS-1$

  /** Reply for requested file action not taken */
  private static final String REPLY_FILE_ACTION_NOT_TAKEN = "Requested file action not taken."; //$NON-NLS-1$

  /** Reply for bad command parameters */
  private static final String REPLY_INVALID_PARAMS = "Syntax error in parameters or arguments"; //$NON-NLS-1$
  
  /** Reply command not implemented */
  private static final String REPLY_COMMAND_NOT_IMPL = "Command not implemented"; //$NON-NLS-1$
  
  /** Reply bad sequence of commands */
  private static final String REPLY_BAD_SEQUENCE = "Bad sequence of commands"; //$NON-NLS-1$
  
  /** Reply command not implemented for that parameter */
  private static final String REPLY_PARAM_NOT_SUPPORTED = "Command not implemented for that parameter"; //$NON-NLS-1$
  
  /** Reply not logged in */
  private static final String REPLY_NOT_LOGGED_IN = "Login failed. Not logged in."; //$NON-NLS-1$
  
  /** Reply access denied. */
  private static final String REPLY_ACCESS_DENIED  = "Access denied."; //$NON-NLS-1$
  
  /** Reply for type set to image (binary) */
  private static final String REPLY_TYPE_BINARY = "TYPE set to IMAGE (binary)"; //$NON-NLS-1$

  /** Reply for type set to ascii  */
  private static final String REPLY_TYPE_ASCII  = "TYPE set to ASCII (non-print)"; //$NON-NLS-1$

  /** Reply at SIZE command if target is directory */
  private static final String REPLY_DIRECTORY_SIZE_UNAVAILABLE  = "Target is a directory."; //$NON-NLS-1$

  /** Reply at SIZE command if file not found */
  private static final String REPLY_FILE_NOT_FOUND  = "File not found."; //$NON-NLS-1$

  /** Constant to represent state: user is not logged in */
  private static final int STATE_NOT_LOGGED_IN = 1;
  
  /** Constant to represent state: user is logging in */
  private static final int STATE_LOGGING_IN = 2;
  
  /** Constant to represent state: user is authenticated */
  private static final int STATE_AUTHENTICATED = 3;
  
  /** Constant to represent state: Transferring data conection*/
  private static final int STATE_TRANSFERRING = 4;
  
  /** File transfer timeout message */
  private static final String TIMEOUT_MESSAGE = 
    "File transfer failed because of timeout exceeded"; //$NON-NLS-1$

  /** New line */
  private static final String NEWLINE = System.getProperty("line.separator"); //$NON-NLS-1$
  
  /** Delay of the idle timeout timer in milliseconds */
  private static final int theTimeoutTimerDelay = 1000;

  /** State of this server session. */
  private int myState = STATE_NOT_LOGGED_IN;  
  
  /** FTP server */
  private FtpServer myFtpServer;
   
  /** Control connection for this session. */
  private ServerControlConnection myServerControlConnection;
    
  /** Operation data connection */
  private DataConnection myDataConnection;

  /** Running state of this session */
  private boolean myIsRunning = false;
  
  /** Return address for connection */
  private InetSocketAddress myClientDataAddress;

  /** Transfer type, true for binary */
  private boolean myIsBinaryTransfer = false;
  
  /** Connection type */
  private boolean myIsActiveSession = true;

  /** User profile */
  private UserProfile myUser = null;

  /** Current directory */
  private File myCurrentDir = new File(""); //$NON-NLS-1$
    
  /** Listeners for receiving transfer notifications */
  private List<TransferListener> myListeners = 
    Collections.synchronizedList(new ArrayList<TransferListener>(5));
  
  /** Timer listener for notifying about progress */
  private ProgressTimerListener myProgressListener;
  
  /** Timerservice instance */
  private TimerService myTimerService;
  
  /** Timeout listener */
  private TimeoutListener myTimeOutListener;

  /** Count the idle time since last command or file transfer */
  private long myIdleTime;
  
  /** Timeout time for file operation */
  private long myTimeout;
  
  /** Worker thread for executing file transfer commands */
  private Thread myWorkerThread;

  /** Transfer information snapshot */
  private TransferInfo myFileTransferInfo;

  /** Set to true if file transfer was aborted */
  private boolean myFileTransferAborted = false;
  
  /** Fine logger for this class */
  private Logger myLogger = Logger.getLogger(getClass());

  /**
   * Creates a new session with the given settings.
   * 
   * @throws IOException if creating sockets fails 
   */
  ServerSession(FtpServer server, Socket controlSocket) throws IOException
  {
    myFtpServer = server;
    myServerControlConnection = new ServerControlConnection(controlSocket);
    // Until a PORT command arrives, active-mode data connections go back to the client's
    // control-connection host and port.
    myClientDataAddress =
      new InetSocketAddress(myServerControlConnection.getSocketAddress().getAddress().getHostAddress(),
                            myServerControlConnection.getSocketAddress().getPort());
    myTimerService = TimerService.getInstance();
    int interval = myFtpServer.getServerConfiguration().getProgressInterval();
    long timeout = myFtpServer.getServerConfiguration().getTimeout();
    // Without a progress interval no progress listener exists, so startTimer and stopTimer do
    // nothing and no ONGOING updates are sent during a transfer.
    if (interval != 0)
    {
      myProgressListener = new ProgressTimerListener();
    }
    // A configured timeout of 0 leaves myTimeout at 0, which keeps initSession from starting the
    // idle timer.
    if (timeout != 0)
    {
      myTimeout = timeout;
    }
  }

  /**
   * Returns the user of this session.
   * 
   * @return user profile, null if no user has been given
   */
  public UserProfile getUser()
  {
    return myUser;
  }

  /**
   * Stops this session and closes the control connection.
   */
  public void close()
  {
    // Clearing the running flag first stops the command loop and makes the idle timer stop
    // rescheduling. This method is also called from the idle timer, so the worker join then runs
    // on the timer's thread.
    myIsRunning = false;
    interruptMyWorkerThread();
    if (null != myServerControlConnection)
    {
      myServerControlConnection.destroy();
    }
  }

  /**
   * Returns the client data address.
   * 
   * @return client socket address
   */
  public InetSocketAddress getClientSocketAddress()
  {
    return myClientDataAddress;
  }

  /**
   * Adds a listener for transfer notifications.
   * 
   * @param listener listener to add
   */
  public void addTransferListener(TransferListener listener)
  {
    if (null != listener)
    {
      // Checking and adding under the list's own lock keeps concurrent calls from registering a
      // listener twice.
      synchronized (myListeners)
      {
        if (!myListeners.contains(listener))
        {
          myListeners.add(listener);
        }
      }
    }
  }

  /**
   * Removes a transfer listener.
   * 
   * @param listener listener to remove
   */
  public void removeTransferListener(TransferListener listener)
  {
    synchronized (myListeners)
    {
      myListeners.remove(listener);
    }
  }

  /**
   * Runs the session until the client disconnects.
   */
  void run()
  {
    // The greeting must go out before the first command is read, and destroy runs only after the
    // loop has ended.
    initSession();
    waitForCommands();
    myLogger.debug("Client connection closed"); //$NON-NLS-1$
    destroy();
  }

  /**
   * Starts the idle timer and greets the client.
   */
  private void initSession()
  {
    myIsRunning = true;
    // a timeout of 0 means none
    if (myTimerService != null && myTimeout > 0)
    {
      myTimeOutListener = new TimeoutListener();
      myTimerService.startTimer(myTimeOutListener,
                                theTimeoutTimerDelay,
                                false,
                                1);
    }
    sendReply("220", REPLY_SERVICE_READY); //$NON-NLS-1$
  }

  /**
   * Reads and processes commands until the session stops or the connection closes.
   */
  private void waitForCommands()
  {
    FtpCommand command = null;
    while (myIsRunning)
    {
      command = myServerControlConnection.readCommand();
      // A null command ends the loop even while myIsRunning is still true.
      if (null == command)
      {
        break;
      }
      checkStateAndProcess(command);
    }
    // Logout is reported only for sessions that completed PASS. A client that never logged in
    // produces no logout event.
    if (myState == STATE_AUTHENTICATED || myState == STATE_TRANSFERRING)
    {
      myFtpServer.fireUserLoggedOut(getUser(), getClientSocketAddress());
    }
  }

  /**
   * Checks that the command is allowed in the current state and processes it.
   */
  private void checkStateAndProcess(FtpCommand command)
  {
    // Every received command counts as activity and resets the idle timeout, even one rejected
    // below.
    myIdleTime = 0;
    // QUIT is accepted in every state. Setting the abort flag before processing makes a transfer
    // interrupted by cancelFileTransfer report 426 instead of 226.
    if (command.compare("QUIT")) //$NON-NLS-1$
    {
      myFileTransferAborted = true;
      myLogger.trace("ServerSession.checkStateAndProcess: execute QUIT"); //$NON-NLS-1$
      processCommand(command);
      return;
    }
    switch (myState)
    {
      case STATE_NOT_LOGGED_IN:
        // Before login only USER and HELP pass. Everything else gets 530.
        if (!command.compare("USER") && !command.compare("HELP")) //$NON-NLS-1$ //$NON-NLS-2$
        {
          sendReply("530", REPLY_NOT_LOGGED_IN); //$NON-NLS-1$
          return;
        }
        break;
      case STATE_LOGGING_IN:
        // After USER only PASS and HELP pass. A second USER here is answered with 503, not
        // accepted.
        if (!command.compare("PASS") && !command.compare("HELP")) //$NON-NLS-1$ //$NON-NLS-2$
        {
          sendReply("503", REPLY_BAD_SEQUENCE); //$NON-NLS-1$
          return;
        }
        break;
      case STATE_TRANSFERRING:
        // While a transfer runs, only ABOR, HELP and SYST, plus QUIT above, reach the handlers.
        if (!command.compare("ABOR") && !command.compare("HELP") && !command.compare("SYST")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        {
          sendReply("503", REPLY_BAD_SEQUENCE); //$NON-NLS-1$
          return;
        }
        break;
      // Authenticated sessions may send any command, including USER to switch to another user.
      default:
        break;
    }
    processCommand(command);
  }

  /**
   * Releases all resources of this session.
   */
  private void destroy()
  {
    // The worker is joined before the connections are torn down, so an interrupted transfer can
    // still send its reply on the control connection.
    interruptMyWorkerThread();
    if (null != myServerControlConnection)
    {
      myServerControlConnection.destroy();
      // With the control connection nulled, any later sendReply hits the NullPointerException
      // branch, which is only logged.
      myServerControlConnection = null;
    }
    closeDataConnection();
    // The server is told about the closed session before myFtpServer is cleared.
    myFtpServer.serverSessionClosed(this);
    myFtpServer = null;
    myDataConnection = null;
    myClientDataAddress = null;
    myCurrentDir = null;
    myProgressListener = null;
    // Only the idle timer is stopped here. The progress timer is stopped by finalizeTransfer.
    if (myTimeOutListener != null)
    {
      myTimerService.stopTimer(myTimeOutListener);
    }
    myTimerService = null;
    myWorkerThread = null;
    if (null != myFileTransferInfo)
    {
      myFileTransferInfo = null;
    }
  }

  /**
   * Notification from progress timer, informs listeners about transfer progress
   */
  private class ProgressTimerListener implements ActionListener
  {
    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent event)
    {
      if (myDataConnection != null)
      {
        // A content length of 0 yields 0% instead of dividing by zero. For example, 250 of 1000
        // bytes gives 25.0.
        double percentage = myFileTransferInfo.getContentLength() > 0
          ? 100.0 * myDataConnection.getTransferredBytes() / myFileTransferInfo.getContentLength()
          : 0.0;
        // The field is replaced, not only passed on, so the idle timer sees the new percentage and
        // counts the change as activity.
        fireFileTransferProgressUpdated(myFileTransferInfo =
          new TransferInfo(myFileTransferInfo.getContentLength(),
                           percentage,
                           TransferInfo.TransferStatus.TRANSFER_ONGOING,
                           myFileTransferInfo.getFile(),
                           myUser.getUserName()));
      }
    }
  }

  /**
   * Notification from idle timer about idle time
   */
  private class TimeoutListener implements ActionListener
  {
	  /**
	   * This is the last percentage seen by this timer. A different value on the next tick means
	   * the transfer progressed.
	   */
	  private double myPercentage = 0.0;
    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent event)
    {
      // Each one-shot tick adds its 1000 ms delay, so idle time counts whole seconds since the
      // last command or progress change.
      myIdleTime = myIdleTime + theTimeoutTimerDelay;
      
      // Returning without rescheduling ends the tick chain for a stopped session.
      if (!myIsRunning)
      {
    	// don't try to time out if session is no longer running
        return; 
      }
      
      // If percentage changes data transfer has not timed out:
      if (myDataConnection != null &&
    	 myFileTransferInfo != null &&
    	 !GeneralUtils.isEqual(myFileTransferInfo.getTransferPercentage(), myPercentage))
      {
    	// The percentage only changes when the progress timer replaces myFileTransferInfo. With no
    	// progress interval, a long transfer therefore never resets the idle time.
    	myIdleTime = 0;
    	myPercentage = myFileTransferInfo.getTransferPercentage();
      }

      // The comparison is strictly greater. With a timeout of 30000 the session closes on the 31st
      // tick without activity, about 31 seconds.
      if (myIdleTime > myTimeout)
      {
        if (myFileTransferInfo != null)
        {
          // Listeners get a TRANSFER_ERROR with the timeout message before the session closes. The
          // reply code stays null because no reply is sent for it.
          fireFileTransferProgressUpdated(myFileTransferInfo =
            new TransferInfo(myFileTransferInfo.getContentLength(),
                             myFileTransferInfo.getTransferPercentage(),
                             TransferInfo.TransferStatus.TRANSFER_ERROR,
                             myFileTransferInfo.getFile(),
                             myFileTransferInfo.getUserName(),
                             null,
                             TIMEOUT_MESSAGE));
        }
        close(); 
      }
      else
      {
        // The timer is scheduled for a single tick, so each tick must schedule the next one.
        myTimerService.startTimer(myTimeOutListener,
                                  theTimeoutTimerDelay,
                                  false,
                                  1);
      } 
    }
  }

  /**
   * Dispatches a command to its handler.
   */
  private void processCommand(FtpCommand command)
  {
    // PASS is logged by name only, so the password never reaches the trace log.
    if (command.getCommand().equals("PASS")) //$NON-NLS-1$
    {
      myLogger.trace("Process command: " + command.getCommand()); //$NON-NLS-1$
    }
    else
    {
      myLogger.trace("Process command: " + command); //$NON-NLS-1$
    }
   
    if (command.compare("USER")) //$NON-NLS-1$
    {
      cmdUserName(command.getParams());   
    }
    else if (command.compare("PASS")) //$NON-NLS-1$
    {
      cmdPassword(command.getParams());
    }
    else if (command.compare("QUIT")) //$NON-NLS-1$
    {
      cmdQuit();
    }   
    else if (command.compare("PORT")) //$NON-NLS-1$
    {
      cmdPort(command.getParams());
    }
    else if (command.compare("PASV")) //$NON-NLS-1$
    {
     cmdPassive();
    }
    else if (command.compare("TYPE")) //$NON-NLS-1$
    {
      cmdType(command.getParams());
    }
    else if (command.compare("STRU")) //$NON-NLS-1$
    {
      cmdStructure(command.getParams());
    }
    else if (command.compare("MODE")) //$NON-NLS-1$
    {
     cmdMode(command.getParams());
    } 
    else if (command.compare("RETR")) //$NON-NLS-1$
    {
     startRetrieve(command);
    }
    else if (command.compare("STOR")) //$NON-NLS-1$
    {
      startStore(command);
    }
    else if (command.compare("ABOR")) //$NON-NLS-1$
    {
      cmdAbort();
    }      
    else if (command.compare("SYST")) //$NON-NLS-1$
    {
      cmdSystem();
    }
    else if (command.compare("NOOP")) //$NON-NLS-1$
    {
      cmdNoOper();
    } 
    else if (command.compare("CWD")) //$NON-NLS-1$
    {
      cmdChangeDir(command.getParams());
    } 
    else if (command.compare("XCWD")) //$NON-NLS-1$
    {
      cmdChangeDir(command.getParams());
    } 
    else if (command.compare("CDUP")) //$NON-NLS-1$
    {
      cmdChangeToParentDir();
    } 
    else if (command.compare("XCDUP")) //$NON-NLS-1$
    {
      cmdChangeToParentDir();
    } 
    else if (command.compare("LIST")) //$NON-NLS-1$
    {
      cmdList(command.getParams(), false);
    } 
    else if (command.compare("NLST")) //$NON-NLS-1$
    {
      cmdList(command.getParams(), true);
    } 
    else if (command.compare("PWD")) //$NON-NLS-1$
    {
      cmdPrintDir(command.getParams());
    } 
    else if (command.compare("XPWD")) //$NON-NLS-1$
    {
      cmdPrintDir(command.getParams());
    }     
    else if (command.compare("HELP")) //$NON-NLS-1$
    {
      cmdHelp(command.getParams());
    }
    else if (command.compare("SIZE")) //$NON-NLS-1$
    {
      cmdSize(command.getParams());
    }
    else
    {
      // Unknown commands get 502 and leave the session state unchanged.
      sendReply("502", REPLY_COMMAND_NOT_IMPL); //$NON-NLS-1$
      myLogger.error("Could not process command, because command " + command.toString() + " not implemented"); 
    
    }
  }
  
  /**
   * Sends a reply to the client.
   * 
   * @param replyCode reply code
   * @param replyMessage reply message
   */
  private void sendReply(String replyCode, String replyMessage)
  {
    // This method never throws. Send failures, including a control connection already nulled by
    // destroy, are only logged, so callers continue as if the reply went out.
    FtpReply reply = new FtpReply(replyCode, replyMessage);
    try
    {
      myServerControlConnection.sendReply(reply);
    }
    catch (NullPointerException npe)
    {
      myLogger.debug("Control connection closed. Failed to send reply: " + reply, npe); //$NON-NLS-1$
    }
    catch (Throwable ioe)
    {
      myLogger.debug("Failed to send reply: " + reply, ioe); //$NON-NLS-1$
    }
    myLogger.trace("Send reply to client: " + reply.toString()); //$NON-NLS-1$
  }
  
  /**
   * Creates a data socket and sends information about it to the client.
   * 
   * @return true on success
   */
  private boolean createDataConnection()
  {
    //
    // Create data connection and send positive reply 150
    //
    try
    {
      // In active mode the server connects out to myClientDataAddress, which PORT set or the
      // constructor defaulted. With a configured port range, the local end is bound to the control
      // connection's local address and a port from that range.
      if (myIsActiveSession)
      {
        if (myFtpServer.getServerConfiguration().getPortRange() == null)
        {
          myDataConnection =
            new DataConnection(myClientDataAddress.getAddress().getHostAddress(),
                               myClientDataAddress.getPort());
        }
        else
        {
          // use the specified port range
          myDataConnection = new DataConnection(myClientDataAddress.getAddress(),
                                                myClientDataAddress.getPort(),
                                                myServerControlConnection.getLocalAddress(),
                                                myFtpServer.getServerConfiguration().getPortRange());
        }
        // active mode
        sendReply("150", REPLY_OPEN_DATA_CONN); //$NON-NLS-1$
      }
      else
      {
        // In passive mode the 150 reply goes out before waiting for the client to connect to the
        // socket opened by PASV. Without a preceding PASV, myDataConnection is null here and the
        // catch below answers 425. Each passive transfer needs its own PASV because transfers
        // close the data connection.
        sendReply("150", REPLY_OPEN_DATA_CONN); //$NON-NLS-1$
        // passive mode, need to wait for client
        myDataConnection.waitForClient();
      }
      return true; // data conn ok
    }
    catch (Throwable ex)
    {
      myLogger.error("Failed to create data socket. ", ex); //$NON-NLS-1$
      // Falling back to AUTHENTICATED lets the client send new commands after the 425.
      myState = STATE_AUTHENTICATED;
      sendReply("425", REPLY_CANNOT_OPEN_DATA_CONN); //$NON-NLS-1$
      return false;
    }
  }


  /**
   * Closes the data socket.
   */
  private void closeDataConnection()
  {
    if (null != myDataConnection)
    {
      myDataConnection.destroy();
      myDataConnection = null;
    }
  }

  /**
   * Returns an absolute file from the given user path.
   * 
   * @param path  path to parse
   * @return a File object with an absolute path of the current user,
   *         null if an illegal path is given
   */
  private File getAbsoluteUserPath(String path)
  {
    // return current dir if path is null
    if (null == path || path.length() == 0)
    {
      // A null or empty path returns the current directory as stored, without canonicalization.
      return myCurrentDir;
    }      
    File absPath = null;
    
    // path is absolute if it starts with a slash
    char firstChar = path.charAt(0); 
    // A leading slash or backslash is rooted at the user's home, not the file system root. With
    // home /srv/u, "/a/b" becomes /srv/u/a/b. From /srv/u/x, "a/../b" becomes /srv/u/x/b.
    if (firstChar == '\\' || firstChar == '/')
    {
      // treat as absolute path starting from user's home dir
      absPath = new File(myUser.getHomeDir(), path);
    }
    else 
    {
      // relative path
      absPath = new File(myCurrentDir, path);      
    }

    // Canonicalization resolves "." and "..". If it fails the caller gets null and must handle it.
    try
    {
      // return a full pathname without any redundant '..' or '.'
      absPath = absPath.getCanonicalFile();
      return absPath;
    }
    catch (Throwable ex)
    {
      myLogger.error("Invalid directory. ", ex); //$NON-NLS-1$
      return null;
    }
  }
  
  /**
   * Informs all registered listeners of the current transfer state.
   * 
   * @param transferFile current transfer state
   */
  private void fireFileTransferProgressUpdated(TransferInfo transferFile)
  {
    synchronized (myListeners)
    {
      // Listeners are called on a copy, so a listener may remove itself during the callback. The
      // lock is still held, so calls from other threads wait. A throwing listener is logged and
      // the rest are still notified.
      Iterator<TransferListener> it = new ArrayList<TransferListener>(myListeners).iterator();
      while (it.hasNext())
      {
        try
        {
          (it.next()).transferUpdated(transferFile);
        }
        catch (Throwable ex)
        {
          myLogger.error("Failed to notify transfer update ", ex); //$NON-NLS-1$
        }
      }
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  // FTP Commands
  //
  ///////////////////////////////////////////////////////////////////////////
  /**
   * Processes the USER command.
   */
  private void cmdUserName(String[] params)
  {
    // Check parameter
    if (null == params || params.length == 0 || params[0] == null)
    {
      sendReply("501", REPLY_INVALID_PARAMS); //$NON-NLS-1$
      return;
    }
   
    // An unknown name still gets 331 and moves to LOGGING_IN, so the reply does not reveal whether
    // the user exists. The following PASS fails when no user is set.
    UserProfile user = myFtpServer.getUser(params[0]);
    if (null != user)
    {
      // Switching to a different known user reports the previous one as logged out.
      if (myUser != null && myUser != user)  
      {
        // user was changed, close the previous one
        myFtpServer.fireUserLoggedOut(myUser, getClientSocketAddress());
      }
      myUser = user;      
      // The working directory always restarts at the new user's home.
      myCurrentDir = new File(myUser.getHomeDir());
    }

    sendReply("331", REPLY_USER_OK_NEED_PASS); //$NON-NLS-1$
    myState = STATE_LOGGING_IN;
  }

  /**
   * Processes the PASS command.
   */
  private  void cmdPassword(String[] params)
  {
    // Check parameter
    if (null == params || params.length == 0 || params[0] == null)
    {
      sendReply("501", REPLY_INVALID_PARAMS); //$NON-NLS-1$
      return;
    }
   
    // Check that a known user was given
    if ((null == myUser))
    {
      // Without a known user, PASS fails and the client must start again with USER.
      sendReply("530", REPLY_NOT_LOGGED_IN); //$NON-NLS-1$
      myState = STATE_NOT_LOGGED_IN;
      return;
    }

    // An empty password accepts any given password
    if ((null != myUser.getPassword()) &&
        (myUser.getPassword().length() != 0) &&  
        (!myUser.getPassword().equals(params[0])))
    {
      // A wrong password drops back to NOT_LOGGED_IN, so only USER is accepted next.
      sendReply("530", REPLY_NOT_LOGGED_IN); //$NON-NLS-1$
      myState = STATE_NOT_LOGGED_IN;
      return;
    }
   
    // The 230 reply goes out before listeners hear of the login.
    sendReply("230", REPLY_USER_LOGGED_IN); //$NON-NLS-1$
    myState = STATE_AUTHENTICATED;
    // Fire event
    myFtpServer.fireUserLoggedIn(this);

    myLogger.debug("New client connection established: " + myUser.getUserName() + //$NON-NLS-1$
                   " from address " + //$NON-NLS-1$
                    myClientDataAddress.getAddress().getHostAddress() + ":" + myClientDataAddress.getPort() + //$NON-NLS-1$
                   " logged in"); //$NON-NLS-1$
  }

  /**
   * Processes the QUIT command.
   */
  private void cmdQuit()
  {
    // cancelFileTransfer joins the worker, so a running transfer's 426 reply reaches the client
    // before the 221.
    cancelFileTransfer();
    String userName = ""; //$NON-NLS-1$
    String hostName = ""; //$NON-NLS-1$
    int hostPort = 0;
    
    if (myUser != null)
    {
      userName = myUser.getUserName(); 
    }
    if (myClientDataAddress != null)
    {
      hostName = myClientDataAddress.getAddress().getHostAddress();
      hostPort = myClientDataAddress.getPort();   
    } 
    
    myLogger.debug("Client disconnect: " + userName + //$NON-NLS-1$
                   " from address " + hostName + ":" + hostPort + //$NON-NLS-1$ //$NON-NLS-2$
                   " logged out"); //$NON-NLS-1$
    sendReply("221", REPLY_SERVICE_CLOSED); //$NON-NLS-1$
    // This ends the command loop after the current command; run then calls destroy.
    myIsRunning = false;                 
  }

  /**
   * Processes the PORT command.
   * <br>Address and port information is given as h1,h2,h3,h4,p1,p2 */  
  private void cmdPort(String[] params)
  {
    // Check parameter
    if (null == params || params.length == 0 || params[0] == null) 
    {
      sendReply("501", REPLY_INVALID_PARAMS); //$NON-NLS-1$
      return;
    }
    // Parse address string
    InetSocketAddress address = Utility.parseAddressString(params[0]);
    // The data address must be on the same host as the control connection, so PORT cannot direct
    // transfers to another host. In the standard PORT form the port is p1*256+p2, so "4,1" means
    // 1025.
    if (null == address ||
        !myServerControlConnection.getSocketAddress().getAddress().equals(address.getAddress()))
    {
      sendReply("501", REPLY_INVALID_PARAMS); //$NON-NLS-1$
      return;
    }
    myClientDataAddress = address;
    // PORT switches back to active mode after an earlier PASV.
    myIsActiveSession = true;
    sendReply("200", REPLY_COMMAND_OK); //$NON-NLS-1$
  }
  
  /**
   * Processesthe PASV command.
   */
  private void cmdPassive()
  {
    // Close existing data connection
    closeDataConnection();    
    // Any earlier passive socket is closed first, so only the newest PASV is usable. The range is
    // used only when end - start > 1; a range 5000..5001 falls back to a socket without a range.
    PortRange range = myFtpServer.getServerConfiguration().getPortRange();
    try
    {
      // Create server data socket
      if (range != null && range.getEnd() - range.getStart() > 1)
      {    
        myDataConnection =
          new DataConnection(range,
                             myServerControlConnection.getLocalAddress());
      }
      else
      {
        myDataConnection =
        new DataConnection(myServerControlConnection.getLocalAddress());
      }
    }
    catch (Throwable ex)
    {
      myLogger.error("Could not create server data socket. Command PASV." , ex); 
      sendReply("425", REPLY_CANNOT_OPEN_DATA_CONN); //$NON-NLS-1$
      return;
    }
    
    // Parse address string for message
    String address = Utility.createAddressString(myDataConnection.getServerSocketAddress().getAddress().getHostAddress(),  
                                                 myDataConnection.getServerSocketAddress().getPort());
    String message = REPLY_PASSIVE_MODE +
      " " + //$NON-NLS-1$
      "(" + //$NON-NLS-1$
      address +
      ")"; //$NON-NLS-1$
    
    // Passive mode is set only after the socket exists. On failure the previous mode stays.
    myIsActiveSession = false;
    sendReply("227", message); //$NON-NLS-1$
  }
  
  /**
   * Processes the TYPE command.
   * <br>
   * Supported parameters:
   * <ul>
   * <li>A      ASCII 
   * <li>I      IMAGE (binary data) 
   * </ul>
   * <br>
   * Only <code>NON PRINT</code> optional format parameter is supported.
   */
  private  void cmdType(String[] params)
  {
    // Check parameters
    if (null == params || params.length == 0 || params[0] == null)
    {
      sendReply("501", REPLY_INVALID_PARAMS); //$NON-NLS-1$
      return;
    }
    
    // The argument is split on spaces. "A" and "A N" are accepted, "A T" and "E" get 504, and "I"
    // with any extra word gets 501.
    String[] parsedParams = params[0].split(" "); //$NON-NLS-1$
    boolean supported = true;
    boolean binary = false;

    // get transfer type
    if ("A".equalsIgnoreCase(parsedParams[0])) //$NON-NLS-1$
    {
      binary = false;
      // check for non-print optional format parameter
      if (parsedParams.length == 2)
      {
        if ( !"N".equalsIgnoreCase(parsedParams[1])) //$NON-NLS-1$
        {
          supported = false;
        }
      }
    }
    else if ("I".equalsIgnoreCase(parsedParams[0])) //$NON-NLS-1$
    {
      binary = true;
      if (parsedParams.length != 1)
      {
        sendReply("501", REPLY_INVALID_PARAMS); //$NON-NLS-1$
        return;
      }
    }
    else
    {
      supported = false;
    }

    if (supported)
    {
      // The transfer type changes only when the reply is 200.
      myIsBinaryTransfer = binary;
      sendReply("200", myIsBinaryTransfer ? REPLY_TYPE_BINARY : REPLY_TYPE_ASCII); //$NON-NLS-1$
    }
    else
    {
      sendReply("504", REPLY_PARAM_NOT_SUPPORTED); //$NON-NLS-1$
    }
  }
  
  /**
   * Processes the STRU command.
   * <br>
   * Only supported parameter is ["F"] <code>FILE</code>.
   */
  private  void cmdStructure(String[] params)
  {
    // Check parameter
    if (null == params || params.length == 0 || params[0] == null)
    {
      sendReply("501", REPLY_INVALID_PARAMS); //$NON-NLS-1$
      return;
    }

    if ("F".equalsIgnoreCase(params[0])) //$NON-NLS-1$
    {
      // is supported
      sendReply("200", REPLY_COMMAND_OK); //$NON-NLS-1$
    }
    else
    {
      // not supported
      sendReply("504", REPLY_PARAM_NOT_SUPPORTED); //$NON-NLS-1$
    }
  }
  
  /**
   * Processes the MODE command.
   * <br>
   * Only supported parameter is ["S"] <code>STREAM</code>.
   */
  private void cmdMode(String[] params)
  {
    // Check parameter
    if (null == params || params.length == 0 || params[0] == null)
    {
      sendReply("501", REPLY_INVALID_PARAMS); //$NON-NLS-1$
      return;
    }   
    if ("S".equalsIgnoreCase(params[0]))  { //$NON-NLS-1$
      // is supported
      sendReply("200", REPLY_COMMAND_OK); //$NON-NLS-1$
    }
    else
    {
      // not supported
      sendReply("504", REPLY_PARAM_NOT_SUPPORTED); //$NON-NLS-1$
    }
  }
  
  /**
   * Processes the RETR command.
   */
  private void cmdRetrieve(String[] params)
  {
    // Check parameters
    if (null == params || params.length == 0 || params[0] == null)
    {
      sendReply("501", REPLY_INVALID_PARAMS); //$NON-NLS-1$
      return;
    }
        
    // State becomes TRANSFERRING on the worker thread before the data connection opens, so the
    // control loop now accepts only ABOR, HELP, SYST and QUIT. createDataConnection restores
    // AUTHENTICATED on failure.
    myState = STATE_TRANSFERRING;
    
    // Create data connection and open the data socket
    if (!createDataConnection())
    {
      return;
    }

    String replyMessage = ""; //$NON-NLS-1$
    String replyCode = ""; //$NON-NLS-1$ 
    File file = null;
    boolean transferFailed = false;

    // Start file transfer
    try
    {
      // An unresolvable path gives null here. The resulting exception lands in the catch and
      // answers 550.
      file = getAbsoluteUserPath(params[0]);
      fireFileTransferProgressUpdated(myFileTransferInfo =
        new TransferInfo(file.length(),
                         0.0,
                         TransferInfo.TransferStatus.TRANSFER_ONGOING,
                         file,
                         myUser.getUserName()));
      startTimer();
      myLogger.trace(" Start sendFile"); //$NON-NLS-1$
      myDataConnection.sendFile(file);
      myLogger.trace(" SendFile finished"); //$NON-NLS-1$
      // QUIT and close set the abort flag before cancelling the socket. sendFile may still return
      // normally after a cancel, so the flag decides between 426 and 226.
      if (myFileTransferAborted)
      {
        replyMessage = REPLY_CONNECTION_CLOSED;
        replyCode = "426"; //$NON-NLS-1$
      }
      else
      {
        replyMessage = REPLY_TRANSFER_COMPLETE;
        replyCode = "226"; //$NON-NLS-1$
      }
    }
    catch (Throwable ex)
    {
      if (myFileTransferAborted)
      {
        replyMessage = REPLY_CONNECTION_CLOSED;
        replyCode = "426"; //$NON-NLS-1$
      }
      else
      {
        replyMessage = REPLY_FILE_ACTION_NOT_TAKEN + (":" + params[0])  ; //$NON-NLS-1$
        replyCode = "550"; //$NON-NLS-1$
      }
      transferFailed = true;
      myLogger.error("Failed to retrieve file", ex); //$NON-NLS-1$
    }    
    finally 
    {
      try
      {
        // This runs on every path. Delete is always false, so a failed retrieve never removes the
        // source file.
        finalizeTransfer(replyCode, replyMessage, false, file, transferFailed);
      }
      catch (Exception e)
      {
        myLogger.error("Failed to finalize file transfer. There may be some resources what are not released.", //$NON-NLS-1$
                       e);
      }
    }
  }
  
  /**
   * Processes the STOR command.
   */
  private void cmdStore(String[] params)
  {
    // Check parameters
    if (null == params || params.length == 0 || params[0] == null)
    {
      sendReply("501", REPLY_INVALID_PARAMS); //$NON-NLS-1$
      return;
    }
     
    myState = STATE_TRANSFERRING;
    
    // Create data connection and open the data socket
    if (!createDataConnection())
    {
      return;
    } 
    
    String replyMessage = ""; //$NON-NLS-1$
    String replyCode = ""; //$NON-NLS-1$ 
    File file = null;
    
    // start file transfer
    try
    {
      // For a new file the existing length is 0. The reported content length is the size before
      // upload, so progress then stays at 0%.
      file = getAbsoluteUserPath(params[0]);
      fireFileTransferProgressUpdated(myFileTransferInfo =
        new TransferInfo(file.length(),
                         0.0,
                         TransferInfo.TransferStatus.TRANSFER_ONGOING,
                         file,
                         myUser.getUserName()));
      startTimer();
      myLogger.trace("Start readFile"); //$NON-NLS-1$
      myDataConnection.readFile(file);
      myLogger.trace("ReadFile finished"); //$NON-NLS-1$
      if (myFileTransferAborted)
      {
        replyMessage = REPLY_CONNECTION_CLOSED;
        replyCode = "426"; //$NON-NLS-1$
      }  
      else
      {
        replyMessage = REPLY_TRANSFER_COMPLETE;
        replyCode = "226"; //$NON-NLS-1$
      }
      // An aborted upload is reported as failed and its partial file is deleted.
      finalizeTransfer(replyCode, replyMessage, myFileTransferAborted, file, myFileTransferAborted);
    }
    catch (Throwable ex)
    { 
      if (myFileTransferAborted)
      {
        replyMessage = REPLY_CONNECTION_CLOSED;
        replyCode = "426"; //$NON-NLS-1$
      }
      else
      {
        replyMessage = REPLY_FILE_ACTION_NOT_TAKEN + (":" + params[0])  ; //$NON-NLS-1$
        replyCode = "550"; //$NON-NLS-1$
      }
      myLogger.error("Failed to store file. ", ex); //$NON-NLS-1$ 
      // If something went wrong, file is deleted.
      finalizeTransfer(replyCode, replyMessage, true, file, true);
    }
  }
  
  /**
   * Processes the SIZE command.
   */
  private void cmdSize(String[] params)
  {
    // A missing argument throws on params[0] and ends in 501, like an empty or unresolvable path.
    try
    {
      // Check for valid parameters.
      if (params[0].length() == 0)
      {
        throw new IllegalArgumentException();
      }

      // Convert the param string to a file object.
      File file = getAbsoluteUserPath(params[0]);

      // Check that the passed in file is valid.
      if (file == null)
      {
        throw new IllegalArgumentException();
      } else if (!file.exists())
      {
        sendReply("550", REPLY_FILE_NOT_FOUND); //$NON-NLS-1$
      } 
      else if (file.isDirectory())
      {
        sendReply("501", REPLY_DIRECTORY_SIZE_UNAVAILABLE); //$NON-NLS-1$
      } 
      else
      {
        long size = file.length();
        // The 213 reply carries the size in bytes as a plain decimal number.
        sendReply("213", Long.toString(size)); //$NON-NLS-1$
      }
    }
    catch (Throwable e)
    {
      sendReply("501", REPLY_INVALID_PARAMS); //$NON-NLS-1$
    }
  }

  /**
   * Finalizes file tranfer. 
   * 
   * Sends the given reply, closes data connection, deletes file if delete == true and
   * handles transferlisters. 
   * 
   * @param replyCode  reply code
   * @param replyMessage reply message
   * @param delete set to true if the file is to be deleted
   * @param file file which is transferred
   * @param failed set to true if the transfer failed
   */
  private void finalizeTransfer(String replyCode, String replyMessage, boolean delete, File file, boolean failed)
  {
    // Stop the progress update timer
    stopTimer();
    // Close connection
    if ( myDataConnection != null && myFileTransferInfo != null)
    {
      // Send information about most recent data
      // Calculate transferred percentage
      double percentage = 0;
      // A content length of 0 leaves the final percentage at 0. For example, 512 of 2048 bytes
      // gives 25.0.
      if (myFileTransferInfo.getContentLength() > 0)
      {
        percentage = 100.0 * myDataConnection.getTransferredBytes() /
                              myFileTransferInfo.getContentLength(); 
      }
      myFileTransferInfo =
        new TransferInfo(myFileTransferInfo.getContentLength(),
                         percentage,
                         (failed ? TransferInfo.TransferStatus.TRANSFER_ERROR : TransferInfo.TransferStatus.TRANSFER_COMPLETED),
                         myFileTransferInfo.getFile(),
                         myUser.getUserName(),
                         replyCode,
                         replyMessage);
      // The data connection is closed before listeners get the final status.
      closeDataConnection();
      fireFileTransferProgressUpdated(myFileTransferInfo);
    }
    else if (myDataConnection == null)
    {
      // Without a data connection, length and percentage are sent as -1. When a data connection
      // exists but no transfer info does, no final notification is sent.
      fireFileTransferProgressUpdated(new TransferInfo(-1,
                                                       -1,
                                                       (failed ? TransferInfo.TransferStatus.TRANSFER_ERROR : TransferInfo.TransferStatus.TRANSFER_COMPLETED),
                                                       file,
                                                       myUser.getUserName(),
                                                       replyCode,
                                                       replyMessage));
    }

    // State returns to AUTHENTICATED before the reply, so the client's next command after the
    // reply is not rejected with 503.
    myState = STATE_AUTHENTICATED;
    sendReply(replyCode, replyMessage);

    // Deletion happens after the reply. deleteOnExit is the fallback when delete returns false.
    if(delete)
    {
      if (file.exists())
      {
        // Delete file on exit incase deleting fails
        if (!file.delete())
        { 
          file.deleteOnExit();
         }
      }
    }
  }
  
  /**
   * Processes the ABOR command
   */
  private void cmdAbort()
  {
    // cancelFileTransfer joins the worker, so a running transfer's own reply precedes this 226.
    // The 226 is also sent when nothing was running.
    cancelFileTransfer();
    sendReply("226", REPLY_ABORT_PROCESSED); //$NON-NLS-1$
  }
  
  /**
   * Processes the SYST command.
   */
  private void cmdSystem()
  {
    sendReply("215", REPLY_SYST_UNIX); //$NON-NLS-1$
  }

  /**
   * Processes the NOOP command.
   */
  private void cmdNoOper()
  {
    sendReply("200", REPLY_COMMAND_OK); //$NON-NLS-1$
  }
  
  /**
   * Processes the CWD command.
   */
  private void cmdChangeDir(String[] params)
  {
    // Check parameter
    if (null == params || params.length == 0 || params[0] == null)
    { 
      sendReply("501", REPLY_INVALID_PARAMS); //$NON-NLS-1$
      return;
    }
    
    // create new absolute path
    File newPath = getAbsoluteUserPath(params[0]);
    
    // check that newPath is an existing directory 
    if (null == newPath)
    {
      myLogger.error("Could not change directory: Invalid directory " + params[0]); //$NON-NLS-1$
      sendReply("550", REPLY_FILE_ACTION_NOT_TAKEN); //$NON-NLS-1$
      return;
    }
    
    // The target needs read rights and must exist.
    if (myUser.canRead(newPath.getAbsolutePath()) && newPath.exists())
    {          
      myCurrentDir = newPath;
      // The reply shows the canonical server path, not the home-relative one that PWD prints.
      sendReply("250","Directory changed to " + myCurrentDir.getPath()); //$NON-NLS-1$ //$NON-NLS-2$
      return;  
    }
    
    myLogger.error("Could not change directory: No access rights to " + newPath.getAbsolutePath()); //$NON-NLS-1$
    sendReply("550", REPLY_ACCESS_DENIED); //$NON-NLS-1$
  }

  /**
   * Processes the CDUP command.
   */
  private void cmdChangeToParentDir()
  {
    // ".." is resolved against the current directory and then checked like any CWD target.
    cmdChangeDir(new String[] {".."}); //$NON-NLS-1$
  } 
 
  /**
   * Processes the PWD command.
   */
  private void cmdPrintDir(String[] params)
  {
    // Check parameter
    if (null != params && params.length != 0 && params[0] != null)
    { 
      // PWD takes no argument; any argument gets 501.
      sendReply("501", REPLY_INVALID_PARAMS); //$NON-NLS-1$
      return;
    }
    
    // print current dir
    File homeDir = new File(myUser.getHomeDir());
    String currPath = myCurrentDir.getPath();
    // Paths under home are shown relative to it. With home /srv/u, current /srv/u/a prints "/a"
    // and the home itself prints "/". Other paths are printed in full.
    if (currPath.startsWith(homeDir.getPath()))
    {
      currPath = currPath.substring(homeDir.getPath().length());
      currPath = (currPath.startsWith("/") ? "" : "/") + currPath; //$NON-NLS-1$ //$NON-NLS-2$
    }         
    sendReply("257", currPath); //$NON-NLS-1$
  }

  /**
   * Processes the LIST and NLST commands.
   */
  private void cmdList(String[] params, boolean nameList)
  {
    // LIST and NLST run on the control thread. The state is reset by cmdListHelper, by
    // createDataConnection or by the finally block.
    myState = STATE_TRANSFERRING;
    
    File path = null;
      
    if(params!=null && params.length!=0 && params[0]!=null)
    {
      path = getAbsoluteUserPath(params[0]);
    }
    else
    {
      path = getAbsoluteUserPath(null);
    }
    
    // The path is checked and the listing built before any data connection is opened, so a bad
    // path fails without touching the data socket.
    if(cmdListHelper(path))
    {
      return;
    }
    
    // Create list of files on this directory
    String fileInfo = parseFileInformation(path, nameList);

    // Create data connection and open the data socket
    if (!createDataConnection())
    {
      return;
    }
    
    String replyMessage = ""; //$NON-NLS-1$
    String replyCode = ""; //$NON-NLS-1$ 
    // start file transfer
    try
    {    
      myDataConnection.sendString(fileInfo);
      replyMessage = REPLY_TRANSFER_COMPLETE;
      replyCode = "226"; //$NON-NLS-1$
    }
    catch (Throwable ex)
    {
      String arg = (null != params && params.length != 0 && params[0] != null) ? params[0] : ""; //$NON-NLS-1$
      myLogger.error("Could not list directory. Invalid directory " + arg, ex); //$NON-NLS-1$
      replyMessage = REPLY_FILE_ACTION_NOT_TAKEN + (":" + arg)  ; //$NON-NLS-1$
      replyCode = "550"; //$NON-NLS-1$
    }
    finally 
    {
      // The reply is sent before the data connection is closed.
      myState = STATE_AUTHENTICATED;
      sendReply(replyCode, replyMessage);
      closeDataConnection();
    }
  }

  /**
   * Checks that the path can be listed, replies with an error otherwise.
   * 
   * @return true if the path cannot be listed
   */
  private boolean cmdListHelper(File path)
  {
    if (null == path)
    {
      myState = STATE_AUTHENTICATED;
      myLogger.error("Could not list directory: Invalid directory."); //$NON-NLS-1$
      sendReply("550", REPLY_FILE_ACTION_NOT_TAKEN); //$NON-NLS-1$
      return true;
    }
  
    // A denied read and a missing path give the same 550.
    if (!myUser.canRead(path.getAbsolutePath()) || !path.exists())
    {     
      myState = STATE_AUTHENTICATED;
      myLogger.error("Could not list directory: No access to " + path.getAbsoluteFile()); //$NON-NLS-1$
      sendReply("550", REPLY_FILE_ACTION_NOT_TAKEN); //$NON-NLS-1$
      return true;
    }
    
    return false;
  }
  
  private String parseFileInformation(File path, boolean nameList)
  {
    StringBuffer filesInfo = new StringBuffer();

    // LIST lines look like "drwxrwxrwx 1 user group      4096 Mar 07 14:05 name". NLST lines hold
    // only the name.
    if (path.isDirectory() )
    {
      File[] files = path.listFiles();
      // listFiles returns null on an I/O error, which yields an empty listing.
      if ( files != null)
      {
        for (int idx = 0; idx < files.length; idx++)
        {
          if (!nameList)
          {
            filesInfo.append(getFileAsString(files[idx]));
            filesInfo.append(' ');
          }
          
          filesInfo.append(files[idx].getName());
          filesInfo.append(NEWLINE);
        }
      }
    }
    else
    {
      // A non-directory path yields a single line for the file itself.
      if (!nameList)
      {
        filesInfo.append(getFileAsString(path));
        filesInfo.append(' ');
      }      
      
      filesInfo.append(path.getName());
      filesInfo.append(NEWLINE);
    }
    
    return filesInfo.toString();
  }
  
  /**
   * Processes the HELP command.
   */
  private void cmdHelp(String[] params)
  {
    StringBuffer help = new StringBuffer(); 
    if (params != null && params.length > 0 && params[0] != null)
    {
      // An argument is echoed back as the help text instead of command-specific help.
      help.append(params[0]);
    }
    else
    {
      help.append(" The following commands are recognised:"); //$NON-NLS-1$
      help.append(NEWLINE);
      help.append("     ABOR    CWD    CDUP    HELP    LIST    MODE    NLST"); //$NON-NLS-1$
      help.append(NEWLINE);
      help.append("     NOOP    PASV   PASS    PORT    PWD     QUIT    RETR"); //$NON-NLS-1$
      help.append(NEWLINE);
      help.append("     STOR    STRU   SYST    TYPE    USER    XCWD    XCDUP"); //$NON-NLS-1$
      help.append(NEWLINE);
      help.append("     XPWD    SIZE"); //$NON-NLS-1$
      help.append(NEWLINE);
    }
    sendReply("214", help.toString()); //$NON-NLS-1$
  }
  
  /**
   * Starts the "retrieve" file transfer command execution in a separate thread.
   */
  private void startRetrieve(FtpCommand command)
  {
    // Check parameters
    final String[] params = command.getParams();
    // The access check runs on the control thread before the worker starts, so a denied path gets
    // 550 without opening a data connection.
    if (null == params || params.length == 0) 
    {
      sendReply("501", REPLY_INVALID_PARAMS); //$NON-NLS-1$
      return;
    }
    if ( checkRights(params[0], false) )
    {
      return;
    }
    // The abort flag is cleared for each transfer. QUIT or close set it again.
    myFileTransferAborted = false;
    // The worker sends the transfer's replies. Meanwhile the control loop keeps reading commands,
    // so ABOR and QUIT can reach a running transfer.
    myWorkerThread = new CachedThread(new Runnable()
    {
      /**
       * {@inheritDoc}}
       */
      public void run()
      {
        cmdRetrieve(params);
      }
    }, "retrieve"); //$NON-NLS-1$
    myWorkerThread.start();
  }

  
  /**
   * Starts the "store" file transfer command execution in a separate thread.
   */
  private void startStore(FtpCommand command)
  {
    // Check parameters
    final String[] params = command.getParams();
    if (null == params || params.length == 0) 
    {
      sendReply("501", REPLY_INVALID_PARAMS); //$NON-NLS-1$
      return;
    }
    // Uploads need write rights on the parent directory of the target.
    if ( checkRights(params[0], true))
    {
      return;
    }

    myFileTransferAborted = false;
    myWorkerThread = new CachedThread(new Runnable()
    {
      /**
       * {@inheritDoc}}
       */
      public void run()
      {
        cmdStore(params);
      }
    }, "store"); //$NON-NLS-1$
    myWorkerThread.start();
  }

  /**
   * Creates and returns a string containing information about a file.
   * <br>
   * Contains fields: permissions, link count, user, group, file size and
   * last modified time (MMM dd HH:mm)
   * 
   * @param file  The file to parse the information out of
   * @return the file information
   */
  private String getFileAsString(File file)
  {
    StringBuffer fileStr = new StringBuffer();
    StringBuffer tmpStr = new StringBuffer();
    
    // Append directory 
    fileStr.append((file.isDirectory() ? 'd' : '-'));

    // read permission
    tmpStr.append((file.canRead() ? 'r' : '-'));
    // write permission
    tmpStr.append((file.canWrite() ? 'w' : '-'));
    // execute permission (always set for all)
    tmpStr.append('x');
    // Set all permission for all
    fileStr.append(tmpStr);
    // The same triplet is used for owner, group and others, and "x" is always set.
    fileStr.append(tmpStr);
    fileStr.append(tmpStr);
    
    // link count, user, group
    fileStr.append(" 1 user group"); //$NON-NLS-1$
    
    // file size
    DecimalFormat decFrm = new DecimalFormat("0000000000"); //$NON-NLS-1$
    // The size is padded to ten digits and the leading zeros become spaces, so 1234 becomes "
    // 1234". Sizes of ten or more digits are written without padding.
    fileStr.append(removeZeros(file, decFrm.format(file.length()), Long.toString(file.length())));
    
    // last modified time
    SimpleDateFormat dateFrm = new SimpleDateFormat(" MMM dd HH:mm",Locale.ENGLISH);  //$NON-NLS-1$
    // Month names are always English, for example " Mar 07 14:05". The year is never shown.
    fileStr.append(dateFrm.format(new Date(file.lastModified())));
    return fileStr.toString();
  }
  
  /**
   * If set, cancels the file transfer.
   */
  private void cancelFileTransfer()
  {
    // Interrupt RETR, STOR, LIST and NLST commands
    if (myState == STATE_TRANSFERRING)
    {
      myLogger.debug("Cancel file transfer"); //$NON-NLS-1$
      // Close transfer socket first and join worker thread 
      if (null != myDataConnection)
      {
        myDataConnection.cancel();
      }
      // Cancelling the socket above unblocks the worker. The join has no timeout, so the control
      // thread waits here until the worker's finalizeTransfer has replied.
      if (null != myWorkerThread)
      {
        try
        {
          // Join for worker thread. Thread will complete when operation is interrupted or it is finished.
          myWorkerThread.join();
        }
        catch (Throwable ex)
        {
          myLogger.error("Could not join to wait worker thread. ", ex); //$NON-NLS-1$
        }
      }
    }
  }
  
  /**
   * If the worker thread is exists, closes socket and interrupts the thread.
   */
  private void interruptMyWorkerThread()
  {
    if (null != myWorkerThread)
    {
      synchronized (myWorkerThread)
      {
        // The abort flag is set before cancelling, so the worker answers 426 instead of 226. The
        // join has no timeout, so the caller blocks until the worker has sent its final reply.
        myFileTransferAborted = true;
        // Close transfer socket first and join to worker thread 
        if (null != myDataConnection)
        {
          myDataConnection.cancel();
        }
        try
        {
          // Join for worker thread. Thread will complete when operation is interrupted or it is finished.
          myWorkerThread.join();
        }
        catch (Throwable ex)
        {
          myLogger.error("Could not join to wait worker thread. ", ex); //$NON-NLS-1$
        }
      }
    }
  }
  
  /**
   * Checks access to the parent directory of the given path, replies with an error if denied.
   * 
   * @param path path to check
   * @param accessRightType true to check write access, false to check read access
   * @return true if access is denied
   */
  private boolean checkRights(String path, boolean accessRightType)
  {
    File file = getAbsoluteUserPath(path);       
    // Rights are checked on the parent directory. A path without a parent, such as a file system
    // root, is always denied.
    String tempFile = file.getParent();

    if (!accessRightType)
    {
      if (tempFile == null || !myUser.canRead(tempFile))
      {
        myLogger.error("No read access to " + tempFile); //$NON-NLS-1$
        sendReply("550", REPLY_ACCESS_DENIED); //$NON-NLS-1$
        return true;
      }
    }
    else
    {       
      if (tempFile == null || !myUser.canWrite(tempFile))
      {
        myLogger.error("No write access to " + tempFile); //$NON-NLS-1$
        sendReply("550", REPLY_ACCESS_DENIED); //$NON-NLS-1$
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Starts or restarts the the transfer progress update timer.
   */
  private void startTimer()
  {
    if (null != myProgressListener)
    {
      int interval = myFtpServer.getServerConfiguration().getProgressInterval();
      // The timer is scheduled from the current time with the configured progress interval.
      // stopTimer in finalizeTransfer ends it.
      myTimerService.startTimer(System.currentTimeMillis(),
                                myProgressListener,
                                interval,
                                false,
                                0,
                                true);
    }
  }

  private void stopTimer()
  {
    if (null != myProgressListener)
    {
      // just stop the timer
      myTimerService.stopTimer(myProgressListener);
    }    
  }  

  /**
   * Replaces the leading zeros of the zero padded size with spaces.
   */
  private String removeZeros(File f,String str, String len)
  {
    StringBuffer sb=new StringBuffer(str);
    
  int size=sb.length();
  int index=0;
  // The first (padded length - digit count) characters are replaced. For "0000001234" with 4
  // digits, six characters become spaces.
  for(int j = len.length();j<size;j++) 
  {
    sb.replace(index,index+1," ");
    index++;
  }
  return sb.toString();
  } 
}
