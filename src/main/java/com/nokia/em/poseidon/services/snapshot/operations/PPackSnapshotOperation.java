/*
 * Zips the snapshot's temporary directory into the temporary archive file on a background thread
 * while invoke blocks until that work ends. The total input size is measured first so getName can
 * show packed against total size as the zipper's progress callbacks arrive, each asking the
 * service to refresh the step description. Completion and failure raise the shared abort flag and
 * wake invoke; a recorded failure is rethrown as an OperationException.
 */
package com.nokia.em.poseidon.services.snapshot.operations;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.plugin.operation.OperationException;
import com.nokia.em.poseidon.services.snapshot.PSnapshotServiceImpl;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.nokia.em.poseidon.util.file.ZippingProgressListener;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

public class PPackSnapshotOperation implements PSnapshotCommonOperation, ZippingProgressListener {

	private String myOperationName;
	private PSnapshotServiceImpl myService;
	private ResourceBundle myRB;
	private Long myTotalSize = 0L;
	private Long myPackedSize = 0L;
	private static int UPDATE_INTERVAL = 1000;
	private Object myAbortLock = new Object();
	private volatile boolean myAbort = false;
	private Logger myLogger;
	private Exception myOperationError = null;

	public PPackSnapshotOperation(String operationName, PSnapshotServiceImpl service) {
		myOperationName = operationName;
		myService = service;
		myRB = I18n.getI18n().getBundle(this.getClass());
		myLogger = Logger.getLogger(this.getClass());
	}

	public void invoke() throws OperationException {
		try {
			// Measured up front; an error here skips the thread entirely and goes straight to the
			// OperationException.
			myTotalSize = PFileUtils.getFileSize(myService.getSnapshotTempDir());
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Exceptions here are logged and reported through the failure callback,
						// which ends the wait.
						PFileUtils.zip(myService.getSnapshotTempFile(), myService.getSnapshotTempDir(), PPackSnapshotOperation.this, UPDATE_INTERVAL);
					} catch (Exception e) {
						myLogger.error("Failed to zip the snapshot", e);
						zippingFailed(myPackedSize, e);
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
			if (myOperationError != null) {
				throw new Exception(myOperationError);
			}
		} catch (Exception ex) {
			myLogger.error("Failed to get the total size of the snapshot file", ex);
			throw new OperationException("Failed to zip the snapshot", ex);
		}
	}

	public void setName(String name) {
		myOperationName = name;
	}

	public String getName() {
		return myOperationName + " " + getAdditionalInfo();
	}

	private String getAdditionalInfo() {
		// Both sizes show in whole kibibytes, rounded down: 3072 packed of 10240 total gives 3 and
		// 10.
		Object[] texts = { myPackedSize / 1024, myTotalSize / 1024 };
		return MessageFormat.format(myRB.getString("PPackSanpshotOperation.AdditionalInfo"), texts);
	}

	/**
	 * Unlike progress updates, completion is applied even when the flag is already raised.
	 */
	public void zippingCompleted(long zippedSize) {
		myPackedSize = zippedSize;
		myService.updateStepDescription(this);
		synchronized (myAbortLock) {
			myAbort = true;
			myAbortLock.notify();
		}
	}

	public void zippingFailed(long zippedSize, Exception ex) {
		myPackedSize = zippedSize;
		myService.updateStepDescription(this);
		myOperationError = ex;
		synchronized (myAbortLock) {
			myAbort = true;
			myAbortLock.notify();
		}
	}

	public void zippingUpdated(long zippedSize) {
		synchronized (myAbortLock) {
			if (myAbort) {
				return;
			}
		}
		myPackedSize = zippedSize;
		myService.updateStepDescription(this);
	}

	/**
	 * Raises the flag under the lock so later progress updates are ignored.
	 */
	public void cancel() {
		synchronized (myAbortLock) {
			myAbort = true;
		}
	}

}
