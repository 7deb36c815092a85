package com.nokia.em.poseidon.comm.common;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The transfer listeners of a client or server. Each is told of every update; one that fails is
 * logged and the others are still told.
 */
public class TransferListenerList
{
  private List<TransferListener> myListeners = new ArrayList<TransferListener>();

  private Logger myLogger;

  /**
   * @param logger logger of the owner, for failing listeners
   */
  public TransferListenerList(Logger logger)
  {
    myLogger = logger;
  }

  public synchronized void add(TransferListener listener)
  {
    // Duplicates are ignored, so a listener is told only once per update.
    if (!myListeners.contains(listener))
    {
      myListeners.add(listener);
    }
  }

  public synchronized void remove(TransferListener listener)
  {
    myListeners.remove(listener);
  }

  public void fire(TransferInfo info)
  {
    List<TransferListener> listeners;
    synchronized (this)
    {
      // The copy is taken under the lock and the listeners run outside it. A listener can add or
      // remove listeners during fire without a ConcurrentModificationException and without
      // blocking other threads.
      listeners = new ArrayList<TransferListener>(myListeners);
    }
    for (TransferListener listener : listeners)
    {
      try
      {
        listener.transferUpdated(info);
      }
      catch (RuntimeException e)
      {
        // Only RuntimeException is caught. An Error ends the loop, and the remaining listeners are
        // not told.
        myLogger.error("Transfer notification failed", e); //$NON-NLS-1$
      }
    }
  }
}
