package com.nokia.em.poseidon.comm.common;

/**
 * Receives the progress and the end of file transfers.
 */
public interface TransferListener
{
  /**
   * Called when a transfer starts, progresses, completes, fails or is cancelled.
   * 
   * @param info snapshot of the transfer
   */
  public void transferUpdated(TransferInfo info);
}
