/*
 * Keeps a log4j log file bounded by cutting out a middle slice when the file gets too big, leaving
 * the head, a marker event and the tail. At startup setFile resolves the path from the logfolder
 * system property and picks the first candidate name it can lock, adding _2, _3 and so on. It then
 * backs up any old log once and reopens with a one-byte marker lock. When log4j calls rollOver,
 * truncateFile copies the bytes before the start cut and after the stop cut into a temp file that
 * replaces the log. Both cuts are moved forward to an event start by calculateBreakpoint, using
 * the first appended event as a sample. Old logs pass through a numbered backup chain and are
 * moved or zipped on a background thread.
 */
package com.nokia.em.poseidon.util.logging;

import com.nokia.em.poseidon.util.GeneralUtils;
import com.nokia.em.poseidon.util.file.IOUtils;
import com.nokia.em.poseidon.util.file.PFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This appender can cut some the middle part of the log file if it gets to big.
 */
public class TruncatingFileAppender extends RollingFileAppender {

    /**
     * Used to find event starts when the layout is a PatternLayout: a bracketed time stamp
     * followed by a bracketed date.
     */
    private static final String DATETIME_REG = "\\[[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}\\]\\s*\\[[0-9]{2}.[0-9]{2}.[0-9]{4}\\]";
    /**
     * Used for any other non-XML layout: a UTC time stamp ending in Z.
     */
    private static final String DATETIME_REG_UTC = "[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}Z";
    /**
     * Every time stamp match in a search buffer is replaced with this placeholder, so one indexOf
     * finds the first event start.
     */
    private static final String DATETIME_EVENT_SAMPLE = "log4jDateTimeEventSample";
    /**
     * Captured in createWriter; its channel carries the marker lock taken after each open.
     */
    protected FileOutputStream myOutStream;
    /**
     * Fraction of the file size, 0 to 1, where the cut starts; the actual cut begins at the next
     * event start.
     */
    protected double myStartCutPercentage;
    /**
     * Fraction of the file size where copying resumes, again moved forward to the next event
     * start.
     */
    protected double myStopCutPercentage;
    protected int mySearchBufferSize;
    protected String myBackupFileType;
    /**
     * Number of leading characters of the formatted XML sample event used as the search key.
     */
    protected int mySampleSize;
    /**
     * Set from the first appended event in subAppend; calculateBreakpoint formats it to choose its
     * search key.
     */
    protected LoggingEvent mySampleEvent;
    /**
     * Once set, rollOver does nothing for the rest of this appender's life.
     */
    protected boolean myTruncatingHasFailed;
    protected boolean myBackupTaken;
    protected boolean myCompressBackupFile;
    protected String myCompressBackupFileExtension;
    /**
     * The counter starts at 1 and the loop runs while it is below this value, so with 20 at most
     * 19 names are tried: the base name, then _2 to _19.
     */
    protected int myMaxFileCount; //Maximum number of log file names tried
    protected String myApplicationHome;

    /**
     * Initializes the class.
     */
    public TruncatingFileAppender() {
        super();
        init();
    }

    /**
     * Initializes the class. Initialization is meant for variables which only need to be initialized at startup time.
     */
    public TruncatingFileAppender(final Layout layout, final String filename, final boolean append)
            throws IOException {
        super(layout, filename, append);
        init();
    }

    /**
     * Initializes the class.
     */
    public TruncatingFileAppender(final Layout layout, final String filename) throws IOException {
        super(layout, filename);
        init();
    }

    /**
     * Method to set parameter.
     */
    public void setStartCutPercentage(final String value) {
        try {
            // Non-numeric text throws NumberFormatException, which is an IllegalArgumentException,
            // so it is ignored like out-of-range values.
            myStartCutPercentage = convertToPercantage(value);
        } catch (IllegalArgumentException e) {
            // Invalid values keep the current setting.
        }
    }

    /**
     * Method to set parameter.
     */
    public void setStopCutPercentage(final String value) {
        try {
            myStopCutPercentage = convertToPercantage(value);
        } catch (IllegalArgumentException e) {
            // Invalid values keep the current setting.
        }
    }

    /**
     * Method to set parameter.
     */
    public void setSearchBufferSize(final int size) {
        // Non-positive sizes are ignored, keeping the search buffer allocation valid.
        if(size > 0) {
            mySearchBufferSize = size;
        }
    }

    /**
     * Method to set parameter size.
     */
    public void setSampleSize(final int size) {
        if(size > 0) {
            mySampleSize = size;
        }
    }

    public void setMaxLogFileCount(final int count) {
        if(count > 0) {
            myMaxFileCount = count;
        }
    }

    public void setCompressBackupFile(final boolean compressBackupFile) {
        myCompressBackupFile = compressBackupFile;
    }

    public void setApplicationHome(final String applicationHome) {
        // Null or empty names leave the default in place.
        if(applicationHome != null && !applicationHome.isEmpty()) {
            myApplicationHome = applicationHome;
            GeneralUtils.setAppFolderName(myApplicationHome);
        }
    }

    public String getBackupFileType() {
        return myBackupFileType;
    }

    /**
     * Initialization is meant for variables which only need to be initialized at startup time.
     */
    protected void init() {
        // With these defaults the slice between 10% and 50% of the file, about 40%, is removed on
        // each truncation.
        myStartCutPercentage = 0.1; // fraction of the file size
        myStopCutPercentage = 0.5; // fraction of the file size
        mySearchBufferSize = 200; // bytes
        mySampleSize = 10; // characters
        myBackupFileType = ".bk";
        myMaxFileCount = 20;
        myCompressBackupFileExtension = ".zip";
        myApplicationHome = "Poseidon";
    }

    protected double convertToPercantage(final String value) {
        double percentageValue = Double.parseDouble(value);
        // Also rejects NaN, because both comparisons are false for it.
        if (!(percentageValue >= 0.0 && percentageValue <= 100.0)) {
            throw new IllegalArgumentException();
        }
        // Values up to 1 are taken as fractions and larger ones as percents: "0.5" and "50" both
        // give 0.5, while "1" gives 1.0, the whole file.
        double percentage = percentageValue <= 1 ? percentageValue
            : percentageValue / 100;
        return percentage;
    }

    protected void truncateFile() throws Exception {
        // Placed in the log's own directory, so renameTo later replaces the log within one
        // directory.
        String tempFileName = "truncateFile"+System.currentTimeMillis()+".tmp";
        File temp = new File(new File(fileName).getAbsoluteFile().getParentFile(), tempFileName);
        // The log must be closed before it is copied and replaced, and every exit path below
        // reopens it with reopenFile.
        closeFile();
        File currentLog = new File(fileName);
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        FileChannel source = null;
        FileChannel destination = null;
        try {
            fileInputStream = new FileInputStream(currentLog);
            source = fileInputStream.getChannel();
            fileOutputStream = new FileOutputStream(temp);
            destination = fileOutputStream.getChannel();
            // First get the breakpointPosition
            long startCutPosistion = calculateBreakpoint(source,
                myStartCutPercentage);
            source.transferTo(0, startCutPosistion, destination);
            // Write the break text
            String breakText = getBreakText();
            destination.write(ByteBuffer.wrap(breakText.getBytes()));
            // Get the other break point
            source.transferTo(calculateBreakpoint(source, myStopCutPercentage),
                source.size(), destination);
            // If we could not make the file smaller, do not truncate the file.
            // Just leave the break text.
            if (destination.size() >= source.size()) {
                destination.truncate(startCutPosistion + breakText.getBytes().length);
            }
        } catch (Exception e) {
            // Problem with truncating, try to re-set the file. If this fails we
            // can't continue.
            reopenFile();
            if (destination != null) {
                destination.close();
            }
            if (temp.exists() && !temp.delete()) {
                temp.deleteOnExit();
            }
            throw e;
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
        // The old log is deleted before the rename; if the rename fails it is only logged, and
        // reopenFile below opens a new file at the same path.
        if (currentLog.delete()) {
            if(!temp.renameTo(currentLog)) {
                LogLog.error("Temp file renaming fails when trying to truncate log file.");
            }
        } else {
            // If the old log cannot be deleted it stays as it was, the temp copy is dropped and
            // the exception makes rollOver disable truncation.
            if (temp.exists() && !temp.delete()) {
                temp.deleteOnExit();
            }
            reopenFile();
            throw new Exception("Cannot delete current log file and rename temporarily file to current log file.");
        }
        reopenFile();
    }

    /**
     * Reopens the already resolved log file and places the marker lock on it again.
     */
    private void reopenFile() throws IOException {
        // Calls the parent setFile directly, so the path resolution, name search and backup in the
        // override are skipped; fileName already holds the resolved path.
        super.setFile(fileName, true, bufferedIO, bufferSize);
        // The exclusive lock covers one byte far beyond any real data, so writes are not blocked,
        // but another process's whole-file tryLock in setFile gets null and moves to the next
        // name.
        myOutStream.getChannel().tryLock(Long.MAX_VALUE - 1, 1, false);
    }

    protected String getBreakText() {
        // Formatted through the appender's own layout, so the marker carries a time stamp and
        // looks like any other event to later searches.
        LoggingEvent event = new LoggingEvent(getClass().getName(),
            Logger.getLogger(this.getClass()), Level.toLevel("DEBUG"),
            "** THE LOG FILE IS TRUNCATED HERE **", null);
        return layout.format(event);
    }

    /**
     * Calculates the breakpoint position
     */
    protected long calculateBreakpoint(final FileChannel source,
        final double percentage) throws Exception {
        long desiredBreakIndex = 0;
        String eventSample = layout.format(mySampleEvent);
        String dateTimeReg = layout instanceof PatternLayout ? DATETIME_REG : DATETIME_REG_UTC;
        boolean isXML = false;
        // XML layout output contains log4j:event, and the key becomes the first mySampleSize
        // characters of the formatted sample; a sample shorter than that makes substring throw,
        // which rollOver catches.
        if (eventSample.contains("log4j:event")) {
            isXML = true;
            eventSample = eventSample.substring(0, mySampleSize);
        } else {
            eventSample = DATETIME_EVENT_SAMPLE;
        }
        String partOftheFile = null;

        // Example: 1000 bytes at 0.5 gives a starting search position of 500.
        desiredBreakIndex = (long) (source.size() * percentage);

        ByteBuffer searchBuffer = ByteBuffer.allocate(mySearchBufferSize);
        long searchIndex = desiredBreakIndex;
        int found = -1;
        int readBytes = 0;
        // Searches forward one buffer at a time until an event start is found; if a read returns
        // no bytes the search has run past the end and throws rather than looping.
        while (found == -1) {
            // Reads at an absolute position, leaving the channel position untouched. A time stamp
            // split across two buffers matches in neither, so the search goes on to the next
            // buffer.
            readBytes = source.read(searchBuffer, searchIndex);
            if (readBytes <= 0) {
                throw new Exception();
            }
            partOftheFile = new String(searchBuffer.array(), 0, readBytes);
            if (!isXML) {
                partOftheFile = partOftheFile.replaceAll(dateTimeReg,
                    eventSample);
            }
            // Only the first match is used, and no text before it was changed by the replacement,
            // so found is still an offset from searchIndex as long as each character was one byte.
            found = partOftheFile.indexOf(eventSample);
            if (partOftheFile.length() == 0) {
                throw new Exception();
            } else if (found == -1) {
                // Advances by the bytes actually read so no part of the file is skipped.
                searchIndex = searchIndex + readBytes;
                searchBuffer.clear();
            }
        } // We found the breakIndex
        return searchIndex + found;
    }

    /**
     * Replaces the parent's rename-based rollover: the file is shortened in place and no numbered
     * copies are made here.
     */
    public void rollOver() {
        try {
            if (!myTruncatingHasFailed) {
                truncateFile();
            }
        } catch (Exception e) {
            myTruncatingHasFailed = true;
            LogLog.error("Cannot truncate file", e);
        }
    }

    @Override
    protected void subAppend(LoggingEvent event) {
        // The parent writes the event and may trigger rollOver; only the first event is kept as
        // the sample.
        super.subAppend(event);
        // Store a sample event
        if (mySampleEvent == null) {
            mySampleEvent = event;
        }
    }
    
    @Override
    protected OutputStreamWriter createWriter(OutputStream os) {
        // The cast relies on FileAppender opening the log as a FileOutputStream.
        myOutStream = (FileOutputStream) os;
        return super.createWriter(os);
    }
    
    @Override
    public synchronized void setFile(String fileName, boolean append, boolean bufferedIO, int bufferSize)
            throws IOException {
        // If logfolder contains java.io.tmpdir, the temp directory is prefixed with no separator
        // added; if it contains user.home, the home directory and a separator are prefixed;
        // otherwise its value is the folder. Example: /var/log/app with app.log gives
        // /var/log/app/app.log.
        String tempFilename = fileName;
        if (System.getProperty("logfolder") != null) {
            if (System.getProperty("logfolder").contains("java.io.tmpdir")) {
                String filePath = System.getProperty("java.io.tmpdir") + fileName;
                final File tempFile = new File(filePath);
                tempFilename = tempFile.getPath();
            } else if (System.getProperty("logfolder").contains("user.home")) {
                String filePath = System.getProperty("user.home") + System.getProperty("file.separator") + fileName;
                final File tempFile = new File(filePath);
                tempFilename = tempFile.getPath();
            } else {
                tempFilename = System.getProperty("logfolder");
                tempFilename = tempFilename.endsWith("/") || tempFilename.endsWith("\\") ? tempFilename + fileName
                        : tempFilename + System.getProperty("file.separator") + fileName;
            }
        }
        // On non-Windows systems a folder that cannot be written switches the path to a logs
        // folder under the application folder in user home, keeping only the file name.
        tempFilename = getLogPathForNotWritableFolder(fileName, tempFilename);
        String baseFilename = tempFilename;
        FileOutputStream fout = null;
        FileLock lock = null;
        int counter = 1; // limit the number of iterations
        // find the suffix
        String baseName = new File(baseFilename).getName();
        // The dot is found in the name only, so dots in folder names are ignored; its position is
        // then moved into the full path, giving /logs/app_2.log for /logs/app.log, or app_2 if the
        // name has no dot.
        int index = baseName.lastIndexOf(".") == -1 ? -1
            : baseFilename.length() - baseName.length() + baseName.lastIndexOf(".");
        while (lock == null && counter < myMaxFileCount) {
            try {
                createParentFolder(tempFilename);
                // Skip existing files that are not writable on non-Windows systems
                if(!isFileNotWritableInOtherOS(new File(tempFilename))) {
                    fout = new FileOutputStream(tempFilename, true);
                    // Each candidate is only probed: a null lock means another process holds it,
                    // and the finally block releases the lock and closes the stream either way.
                    lock = fout.getChannel().tryLock();
                }
            } finally {
                // No lock, create a new file name
                if (lock == null) {
                    // The counter is raised before the name is built, so the second candidate is
                    // _2.
                    counter++;
                    if (index != -1) {
                        StringBuilder fileNameBuilder = new StringBuilder(baseFilename);
                        tempFilename = fileNameBuilder.insert(index,
                            "_" + counter).toString();
                    } else {
                        tempFilename = baseFilename + "_" + counter;
                    }
                } else {
                    lock.release();
                }
                if (fout != null) {
                    fout.close();
                }
            }
        }
        // Done only for the first file opened by this appender, so the existing content is moved
        // aside and the new log starts empty.
        if(!myBackupTaken) {
            backUpOldLogFile(tempFilename);
            myBackupTaken = true;
        }
        // Now call the super with the file name which should be unique
        if (counter < myMaxFileCount) {
            super.setFile(tempFilename, append, bufferedIO, bufferSize);
            myOutStream.getChannel().tryLock(Long.MAX_VALUE - 1, 1, false);
        }
    }

    private boolean isFileNotWritableInOtherOS(File file) {
        File parentFile = file.getParentFile();
        // True only on non-Windows systems when the folder exists and is writable but the file
        // exists and is not, so a new name in the same folder can still be created.
        return !GeneralUtils.isWindowsOS() && parentFile != null && parentFile.exists() && parentFile.canWrite()
                && file.exists() && !file.canWrite();
    }

    private String getLogPathForNotWritableFolder(String originalFileName, String tempFilename) {
        String localFileName = tempFilename;
        if (!GeneralUtils.isWindowsOS()) {
            boolean changePath = false;
            File parentFile = new File(tempFilename).getParentFile();
            // A bare file name has no parent, so the working directory is checked instead.
            if (parentFile == null) {
                parentFile = new File(System.getProperty("user.dir"));
            }
            if (!parentFile.exists()) {
                File grandFile = parentFile.getParentFile();
                if (grandFile == null) {
                    grandFile = new File(System.getProperty("user.dir"));
                }
                // A missing folder counts as usable only when its parent is writable, since
                // createParentFolder must create it there.
                changePath = !grandFile.canWrite();
            } else {
                changePath = !parentFile.canWrite();
            }
            if (changePath) {
                localFileName = GeneralUtils.getAppFolderPathFromUserHome() + File.separator + "logs" + File.separator
                        + new File(originalFileName).getName();
            }
        }
        return localFileName;
    }

    private void createParentFolder(String logPath) {
        File logFile = new File(logPath);
        if (logFile.getParentFile() != null && !logFile.getParentFile().exists()) {
            // The result of mkdirs is not checked; if it fails, opening the file in setFile
            // throws.
            logFile.getParentFile().mkdirs();
        }
    }

    private void backUpOldLogFile(String logFilePathname) {
        File logFile = new File(logFilePathname);
        // Missing or empty files are not backed up.
        if (logFile == null || !logFile.exists() || logFile.length() == 0) {
            return;
        }

        String pathnameWithoutExtension = PFileUtils.getFilePathnameWithoutExtension(logFile);
        File tempLogFile = new File(pathnameWithoutExtension + myBackupFileType);
        if (tempLogFile.exists()) {
            IOUtils.deleteFile(tempLogFile);
        }

        // The rename to the .bk name happens at once, so the log path is free before the parent
        // opens it; the slower move or zip to the numbered name runs on a thread.
        if(!logFile.renameTo(tempLogFile)) {
            LogLog.error("rename backup log file failed.");
            return;
        }
        // Shifting the chain first frees index 1 for the new backup.
        increaseOldBackupFileIndex(pathnameWithoutExtension, 1);
        createBackupForLogFileInNewThread(createBackupFilePathname(pathnameWithoutExtension, 1), tempLogFile);
    }

    private void increaseOldBackupFileIndex(String pathnameWithoutExtension, int backupFileIndex) {
        File currentBackupFile = new File(createBackupFilePathname(pathnameWithoutExtension, backupFileIndex));
        // Renames from the highest index down, because each level recurses before renaming itself.
        // With .bk1 and .bk2 present and a max backup index of 3, .bk2 becomes .bk3, then .bk1
        // becomes .bk2. A missing or empty file ends the shift.
        if (currentBackupFile.exists() && currentBackupFile.length() > 0) {
            int nextBackupFileIndex = backupFileIndex + 1;
            File nextBackupFile = new File(createBackupFilePathname(pathnameWithoutExtension, nextBackupFileIndex));
            if (nextBackupFile.exists()) {
                if (nextBackupFileIndex < getMaxBackupIndex()) {
                    increaseOldBackupFileIndex(pathnameWithoutExtension, nextBackupFileIndex);
                } else {
                    // At the last allowed index the oldest backup is deleted to make room.
                    IOUtils.deleteFile(nextBackupFile);
                }
            }

            if(!currentBackupFile.renameTo(nextBackupFile)) {
                LogLog.error("rename backup log file failed.");
            }
        }
    }

    private void createBackupForLogFileInNewThread(final String backupFilePathname, final File logFile) {
        new Thread() {
            public void run() {
                try {
                    // Runs outside the logging thread; with compression the .bk file is zipped to
                    // the numbered path and then deleted, otherwise it is renamed there.
                    if (myCompressBackupFile) {
                        PFileUtils.zip(new File(backupFilePathname), logFile);
                        IOUtils.deleteFile(logFile);
                    } else {
                        logFile.renameTo(new File(backupFilePathname));
                    }
                } catch (IOException e) {
                    LogLog.error("backup log file error.", e);
                }
            }
        }.start();
    }

    public String createBackupFilePathname(String pathnameWithoutExtension, final int backupFileIndex) {
        // Example: base /logs/app and index 2 give /logs/app.bk2, or /logs/app.bk2.zip when
        // compressing.
        if (myCompressBackupFile) {
            return pathnameWithoutExtension + myBackupFileType + backupFileIndex + myCompressBackupFileExtension;
        } else {
            return pathnameWithoutExtension + myBackupFileType + backupFileIndex;
        }
    }
}
