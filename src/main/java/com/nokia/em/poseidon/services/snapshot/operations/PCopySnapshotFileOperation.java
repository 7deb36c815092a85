/*
 * Copies the snapshot archive from the temporary file to the chosen location on a background
 * thread while the caller blocks in invoke. Copier callbacks update the destination size shown by
 * getName and ask the service to refresh the step description. A shared abort flag guarded by
 * myAbortLock ends the wait; completion, failure and cancel all raise it. A recorded failure is
 * rethrown after the partial destination is deleted.
 */
package com.nokia.em.poseidon.services.snapshot.operations;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.plugin.operation.OperationException;
import com.nokia.em.poseidon.services.snapshot.PSnapshotServiceImpl;
import com.nokia.em.poseidon.util.file.CopyFileProgressListener;
import com.nokia.em.poseidon.util.file.PFileUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.Optional;

import org.apache.log4j.Logger;

public class PCopySnapshotFileOperation implements PSnapshotCommonOperation, CopyFileProgressListener {

	private String myOperationName;
	private PSnapshotServiceImpl myService;
	private ResourceBundle myRB;
	private Long mySourceSize = 0L;
	private Long myDestinationSize = 0L;
	private File myDestination;
	private final static int UPDATE_INTERVAL = 1000;
	private Object myAbortLock = new Object();
	private boolean myAbort = false;
	private Logger myLogger;
	private Exception myOperationError = null;

	public PCopySnapshotFileOperation(String operationName, PSnapshotServiceImpl service) {
		myOperationName = operationName;
		myService = service;
		myRB = I18n.getI18n().getBundle(this.getClass());
		myLogger = Logger.getLogger(this.getClass());
	}

	public void invoke() throws OperationException {
		try {
			mySourceSize = myService.getSnapshotTempFile().length();
			myDestination = myService.getSnapshotLocation();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Exceptions thrown here are logged and reported as a copy failure; if copyFile
						// neither calls back nor throws, invoke waits forever.
						PFileUtils.copyFile(myService.getSnapshotLocation(), myService.getSnapshotTempFile(), PCopySnapshotFileOperation.this, UPDATE_INTERVAL);
					} catch (Exception e) {
						myLogger.error("Failed to copy the snapshot", e);
						copyFileFailed(myDestinationSize, e);
					}
				}
			}).start();

			// Interrupts are swallowed and the flag re-checked, so only a raised flag ends the
			// wait.
			synchronized (myAbortLock) {
				while (!myAbort) {
					try {
						myAbortLock.wait();
					} catch (InterruptedException ex) {
					}
				}
			}
			// Only failure records an error; after a cancel the flag is raised with no error, so
			// invoke returns normally.
			if (myOperationError != null) {
				throw new Exception(myOperationError);
			}
		} catch (Exception ex) {
			myLogger.error("Failed to get the total size of the snapshot file", ex);
			// Any failure, including one before the destination was read, lands here; the partial
			// copy is removed before the OperationException propagates.
			deleteSnapshotFile();
			throw new OperationException("Failed to copy the snapshot", ex);
		}

	}

	public void setName(String name) {
		myOperationName = name;
	}

	public String getName() {
		return myOperationName + " " + getAdditionalInfo();
	}

	private String getAdditionalInfo() {
		// Integer division gives whole kibibytes, rounded down: 1536000 copied of 2048000 bytes
		// shows as 1500 and 2000.
		Object[] texts = { myDestinationSize / 1024, mySourceSize / 1024 };
		return MessageFormat.format(myRB.getString("PCopySnapshotFileOperation.AdditionalInfo"), texts);
	}

	public void copyFileCompleted(long copiedSize) {
		// A completion arriving after a cancel or failure is dropped, so it neither overwrites the
		// shown size nor notifies again.
		if (!myAbort) {
			myDestinationSize = copiedSize;
			myService.updateStepDescription(this);
		} else {
			return;
		}
		synchronized (myAbortLock) {
			myAbort = true;
			myAbortLock.notify();
		}
	}

	public void copyFileFailed(long copiedSize, Exception ex) {
		myDestinationSize = copiedSize;
		myService.updateStepDescription(this);
		myOperationError = ex;
		synchronized (myAbortLock) {
			myAbort = true;
			myAbortLock.notify();
		}
	}

	public void copyFileUpdated(long copiedSize) {
		synchronized (myAbortLock) {
			if (myAbort) {
				return;
			}
		}
		myDestinationSize = copiedSize;
		myService.updateStepDescription(this);
	}

	public boolean isAbortCopyFile() {
		synchronized (myAbortLock) {
			return myAbort;
		}
	}

	public void cancel() {
		synchronized (myAbortLock) {
			myAbort = true;
			// Deletion happens under the lock before invoke is woken, so invoke cannot return
			// while removal is still running.
			deleteSnapshotFile();
			myAbortLock.notify();
		}
	}

	private void deleteSnapshotFile() {
		try {
			// A null destination, when invoke failed before reading the location, skips deletion;
			// runtime errors from delete are logged so they do not replace the exception being
			// reported.
			Optional.ofNullable(myDestination).ifPresent(PFileUtils::delete);
		} catch (RuntimeException ex) {
			myLogger.error("Failed to delete snapshot file: ", ex);
		}
	}

}
