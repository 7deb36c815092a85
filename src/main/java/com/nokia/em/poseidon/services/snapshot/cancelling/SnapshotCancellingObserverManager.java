/*
 * Keeps the listeners waiting for cancelling to end and calls each of them in order when notified.
 */
package com.nokia.em.poseidon.services.snapshot.cancelling;

import java.util.ArrayList;
import java.util.List;

/**
 * Subject for notifying listeners when cancelling done
 */
public class SnapshotCancellingObserverManager {
  /**
   * Stays null until the first addListener call creates it.
   */
  private List<SnapshotCancellingListener> myListeners;

  /** Adds a SnapshotCancellingListener to be called. */
  public void addListener(SnapshotCancellingListener listener) {
    if (myListeners == null) {
      myListeners = new ArrayList<>();
    }
    myListeners.add(listener);
  }

  /** Calls SnapshotCancellingListener.handleCancelling for all listeners. */
  public void notifyListeners() {
    if (myListeners == null) {
      return;
    }
    // A copy lets a listener add or remove listeners while being notified.
    List<SnapshotCancellingListener> copyOfListeners = new ArrayList<>();
    copyOfListeners.addAll(myListeners);
    for(SnapshotCancellingListener listener : copyOfListeners) {
      listener.handleCancelling();
    }
  }

  public void removeAllListeners() {
    if (myListeners == null) {
      return;
    }
    // Clearing keeps the list object, so later adds reuse it.
    myListeners.clear();
  }
}
