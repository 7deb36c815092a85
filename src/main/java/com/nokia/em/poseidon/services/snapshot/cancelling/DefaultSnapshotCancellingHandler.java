/*
 * Cancels the snapshot mediators that are still running and tells registered listeners when that
 * work has ended. execute starts a background thread that runs executeCancelling. That method
 * first fires operationStarted to a copy of the GUI listeners. It then submits one Canceller for
 * each mediator whose state is neither COMPLETED nor FAILED to a completion service that gives
 * every task its own new thread. It takes one finished job per submission and finally calls
 * notifyListeners on the cancelling subject. Exceptions met while waiting are logged and do not
 * stop the loop.
 */
package com.nokia.em.poseidon.services.snapshot.cancelling;

import com.nokia.em.poseidon.services.snapshot.PSnapshotGuiListener;
import com.nokia.em.poseidon.services.snapshot.PSnapshotGuiListenerEvent;
import com.nokia.em.poseidon.services.snapshot.PSnapshotMediator;
import com.nokia.em.poseidon.services.snapshot.PSnapshotServiceImpl;
import com.nokia.em.poseidon.services.snapshot.operations.Canceller;
import com.nokia.em.poseidon.snapshot.view.handler.ExecutionHandler;
import com.nokia.em.poseidon.snapshot.view.handler.MediatorStatusHandler;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;

/**
 * Handler class for controlling the cancelling of a snapshot.
 */
public class DefaultSnapshotCancellingHandler implements SnapshotCancellingHandler, ExecutionHandler {

  private Logger myLogger;
  private List<PSnapshotGuiListener> myGuiListeners;
  private MediatorStatusHandler myMediatorHandler;
  /**
   * Shared by every call of executeCancelling; because that method is synchronized, only one run
   * submits to and takes from this service at a time.
   */
  private ExecutorCompletionService<Boolean> myCancelExecutorService = new ExecutorCompletionService<>(new ThreadPerTaskExecutor());
  private SnapshotCancellingObserverManager myCancellingSubject;

  /**
   * Constructor.
   */
  public DefaultSnapshotCancellingHandler(List<PSnapshotGuiListener> guiListeners, MediatorStatusHandler mediatorHandler, SnapshotCancellingObserverManager cancelSubject) {
    myLogger = Logger.getLogger(getClass());
    myGuiListeners = guiListeners;
    myCancellingSubject = cancelSubject;
    myMediatorHandler = mediatorHandler;
  }

  @Override
  public void execute() throws MalformedURLException {
    // Returns at once; callers learn that cancelling has finished only through the cancelling
    // subject, not from this method.
    new Thread(this::executeCancelling).start();
  }
  
  @Override
  public SnapshotCancellingObserverManager getCancellingSubject() {
    return myCancellingSubject;
  }

  /* Loop through all mediators and call cancel only on the ones that have not completed or failed. */
  private synchronized void executeCancelling() {
    // Used only for its size, which tells the wait loop how many finished jobs to take.
    List<Future<Boolean>> myCancellingJobs = new ArrayList<>();
    
    operationStart();

    for (Iterator iter = myMediatorHandler.getMediatorIterator(); iter.hasNext();) {
      PSnapshotMediator mediator = (PSnapshotMediator) iter.next();
      // Mediators in COMPLETED or FAILED state are skipped; with three mediators of which one is
      // COMPLETED, two Canceller jobs are submitted.
      if (!PSnapshotServiceImpl.State.COMPLETED.equals(myMediatorHandler.getStateOfMediator(mediator)) &&
          !PSnapshotServiceImpl.State.FAILED.equals(myMediatorHandler.getStateOfMediator(mediator))) {
        myLogger.debug("Calling cancel for mediator in state: " + myMediatorHandler.getStateOfMediator(mediator));
        // The job starts running at once on a new thread from ThreadPerTaskExecutor.
        myCancellingJobs.add(myCancelExecutorService.submit(new Canceller(mediator)));
      }
    }

    // Wait for completion
    myLogger.debug("Waiting for all mediators to be cancelled");
    waitUntilMediatorsCancelled(myCancellingJobs);

    // Notify when done
    myCancellingSubject.notifyListeners();
  }

  /* Wait for all Future's to finish. */
  private void waitUntilMediatorsCancelled(List<Future<Boolean>> futures) {
    // take blocks until any job finishes and hands jobs back in finishing order, not submission
    // order.
    for (int i = 0; i < futures.size(); i++) {

      try {
        Future fut = myCancelExecutorService.take();
        fut.get(60, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
        myLogger.debug("Snapshot future interrupted while waiting: ", e);
      } catch (ExecutionException e) {
        myLogger.debug("Snapshot future encountered execution exception while waiting: ", e);
      } catch (TimeoutException e) {
        myLogger.debug("Snapshot future time out reached: ", e);
      }
    }
  }

  /* Fire operationStarted event to listeners. */
  private void operationStart() {
    // With no listener list, no start event is sent.
    if (myGuiListeners == null) {
      return;
    }

    // Iterating a copy lets a listener change the shared list during its callback without a
    // ConcurrentModificationException.
    List<PSnapshotGuiListener> copyOfGuiListeners = new ArrayList<>();
    copyOfGuiListeners.addAll(myGuiListeners);
    for (PSnapshotGuiListener listener : copyOfGuiListeners) {
      listener.operationStarted(new PSnapshotGuiListenerEvent(this, PSnapshotGuiListenerEvent.Type.SNAPSHOT_SAVING_FAILED));
    }
  }
  
  /* Internal executor that runs each task in a new thread. */
  private static class ThreadPerTaskExecutor implements Executor {
    @Override
    public void execute(Runnable r) {
        // Threads are not pooled or bounded, so each submitted Canceller gets one thread.
        new Thread(r).start();
    } 
  }
}
