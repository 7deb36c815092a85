/*
 * Copies the application's current log files and their numbered backups into a logs folder inside
 * the snapshot's temporary directory. invoke walks the root logger's appenders and handles each
 * file appender with a non-empty file name, keeping each source file's modification time on the
 * copy. For truncating appenders it then derives a base name and collects that appender's backups.
 * Copy errors are logged per file and do not stop the remaining files.
 */
package com.nokia.em.poseidon.services.snapshot.operations;

import com.nokia.em.poseidon.services.snapshot.PSnapshotServiceImpl;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.nokia.em.poseidon.util.logging.TruncatingFileAppender;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;

public class PSaveLogOperation implements PSnapshotCommonOperation {

	private String myOperationName;
	private PSnapshotServiceImpl myService;
	private Logger myLogger;
	private static String LOG_FOLDER_NAME = "logs";

	public PSaveLogOperation(String operationName, PSnapshotServiceImpl service) {
		myOperationName = operationName;
		myService = service;
		myLogger = Logger.getLogger(this.getClass());
	}

	public void invoke() {
		Enumeration appenders = Logger.getRootLogger().getAllAppenders();
		while (appenders.hasMoreElements()) {
			Appender appender = (Appender) appenders.nextElement();
			if (appender instanceof FileAppender) {
				String logFileName = ((FileAppender) appender).getFile();

				if(logFileName != null && !"".equals(logFileName)) {

					try {
						// Only the file name is kept, so the copy lands at logs/<name> under the
						// temporary directory whatever folder the source sits in.
						File logInSnapshot = new File(myService.getSnapshotTempDir(), LOG_FOLDER_NAME + File.separator + new File(logFileName).getName());

						// create the parent folder
						if (!logInSnapshot.getParentFile().mkdirs()) {
							myLogger.trace("Cannot create folder for log files (folder may exists already).");
						}

						// copy log file
						File originalLogFile = new File(logFileName);
						PFileUtils.copyFile(logInSnapshot, originalLogFile);

						// set lastModified date
						if (!logInSnapshot.setLastModified(originalLogFile.lastModified())) {
							myLogger.trace("Cannot set lastModified date to snapshot log file.");
						}
					}

					catch (Exception ex) {
						myLogger.error("Unable to copy log file to snapshot", ex);
					}


					// The last extension is stripped before asking for backups, so "server.log"
					// becomes "server"; a name without a dot is used as is.
					if (appender instanceof TruncatingFileAppender) {
						String backupLogFilename = logFileName;
						int index = backupLogFilename.lastIndexOf(".");
						if (index != -1) {
							backupLogFilename = backupLogFilename.substring(0, index);
						}
						getAllBackupFiles(backupLogFilename, (TruncatingFileAppender) appender);
					}
				}
			}
		}
	}

	private void getAllBackupFiles(String logFileName, TruncatingFileAppender appender) {
		int maxBackupFiles = appender.getMaxBackupIndex();
		// Indices run from 1 up to the appender's maximum; the loop stops at the first index whose
		// file is missing or empty, so later backups are not copied.
		for (int i = 1; i <= maxBackupFiles; i++) {
			String tempBackupFileName = appender.createBackupFilePathname(logFileName, i);
			File backupFile = new File(tempBackupFileName);

			if (backupFile.exists() && backupFile.length() > 0) {
				try {
					File snapshotFile = new File(myService.getSnapshotTempDir(), LOG_FOLDER_NAME + File.separator + new File(tempBackupFileName).getName());

					// create the parent folder
					if (!snapshotFile.getParentFile().mkdirs()) {
						myLogger.trace("Cannot create folder for backup log files (folder may exists already).");
					}
					PFileUtils.copyFile(snapshotFile, backupFile);
					// set lastModified date
					if (!snapshotFile.setLastModified(backupFile.lastModified())) {
						myLogger.trace("Cannot set last modified date for snapshot log files.");
					}
				} catch (IOException ex) {
					myLogger.error("Unable to copy backup log file to snapshot", ex);
				}
			} else {
				break;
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
