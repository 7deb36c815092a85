/*
 * Writes the current application settings into snapshot.properties inside the snapshot's temporary
 * directory. Write and close failures are logged, not thrown, so the snapshot continues without a
 * settings file or with a partial one.
 */
package com.nokia.em.poseidon.services.snapshot.operations;

import com.nokia.em.poseidon.services.snapshot.PSnapshotServiceImpl;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.em.poseidon.util.file.PFileOutputStream;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class PSavePropertiesOperation implements PSnapshotCommonOperation {

	private String myOperationName;
	private PSnapshotServiceImpl myService;

	public PSavePropertiesOperation(String operationName, PSnapshotServiceImpl service) {
		myOperationName = operationName;
		myService = service;
	}

	public void invoke() {
		File settingsFile = new File(myService.getSnapshotTempDir(), "snapshot.properties");
		PFileOutputStream outStream = null;
		try {
			outStream = new PFileOutputStream(settingsFile);
			PSettings.getInstance().save(outStream);
		} catch (IOException ex) {
			Logger.getLogger(this.getClass()).error("Could not save settings to snapshot", ex);
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException ex) {
				Logger.getLogger(this.getClass()).error("Could not close the outputstream", ex);
			}
		}
	}

	public void setName(String name) {
		myOperationName = name;
	}

	public String getName() {
		return myOperationName;
	}
}
