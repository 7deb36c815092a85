package com.nokia.em.poseidon.util.file.diskspace;

import com.nokia.em.poseidon.util.file.PFileOutputStream;
import com.nokia.em.poseidon.util.file.PFileUtils;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * 
 *checking whether the disk space is big enough for the given objects which are:
 * 
 *    a. The size of a given file.
 *    b. The number of bytes from a given output stream.
 *    c. The number of bytes from other given byte source, e.g. a URL connection. 
 *       
 * It gets information about destination during building this DiskSpaceChecker. Due to readability, you can use
 * checkDiskSpaceException method to check the disk space direct without using this DiskSpaceChecker, and then use  
 * an exception report which throws along with exception handler.
 * 
 */
public final class DiskSpaceChecker {

    /**
     * -1 marks a size or free space that could not be determined; checks treat a negative value as
     * "assume there is enough room".
     */
    private static int UNDETERMINED_BYTE_SIZE = -1;
    private File myDestFile;
    private long mySourceByte;
    private Throwable myCause;

    /**
     * Creates a checker with the given builder.
     * @param builder the owning builder the checker.
     */
    private DiskSpaceChecker(Builder builder) {
        myDestFile = builder.myDestFile;
        initSourceByte(builder);
        initCause(builder.myCause);
    }

    /**
     * Priority order: an explicit byte size, then the source file size, then the stream's expected
     * size; zero or less falls through to the next source.
     */
    private void initSourceByte(Builder builder) {
        // Set the byte size first
        mySourceByte = builder.mySourceByte;

        // Use the size of the source file when the byte size is unspecified
        if (builder.mySourceFile != null && mySourceByte <= 0) {
            mySourceByte = getFileSize(builder.mySourceFile);
        }

        // Get the output stream byte size when the size is still unspecified.
        if (builder.myFileOutStream != null && mySourceByte <= 0) {
            mySourceByte = builder.myFileOutStream.getExpectedByteSize();
        }
    }

    /**
     * The given cause is replaced by a DiskSpaceException when the destination cannot hold the
     * source bytes, or when one is already in its cause chain.
     */
    private void initCause(Throwable cause) {
        // find the correct disk space exception as the cause
        try {
            // With no destination set, free space is -1 and this check always passes.
            checkDiskSpaceException(myDestFile, mySourceByte);
            myCause = extractDiskSpaceException(cause);
            if (myCause == null) {
                myCause = cause;
            }
        } catch (DiskSpaceException e) {
            myCause = new DiskSpaceException(e.getMessage(), cause);
        }
    }

    /**
     * A utility method for io exception handling. It can be used to extract DiskSpaceException from a given throwable
     * object. It helps UI layer to tell root cause.
     * @param cause the throwable object to be checked for DiskSpaceException.
     * @return a DiskSpaceException object or null when there is not any found
     */
    public static Throwable extractDiskSpaceException(Throwable cause) {
        if (cause == null) {
            return null;
        }

        if (cause instanceof DiskSpaceException) {
            return cause;
        }

        if (cause.getCause() == null) {
            return null;
        }
        // Walks the cause chain recursively; a cyclic chain would never end.
        return extractDiskSpaceException(cause.getCause());
    }

    /**
     * Gets a DiskSpaceException as the cause when a disk space issue happens, otherwise the given cause.
     * @return a Throwable object or null when there is not cause set
     */
    public Throwable getCause() {
        return myCause;
    }

    /**
     * Checks whether the disk space is big enough for the insertion of download task. If the answer is NO, it will
     * create some warnings for UI layer by throwing an exception. All the warnings are notified via the throwing
     * action instead of object creation, and you will get DiskSpaceException to tell details.
     * @param destination a file object stands for download destination
     * @param sourceSize an integer number of the source byte count
     * @throws DiskSpaceException when the available free space is less than the given byte count
     */
    public static void checkDiskSpaceException(File destination, long sourceSize) throws DiskSpaceException {
        checkDiskSpaceException(destination, null, sourceSize);
    }

    /**
     * Checks whether the disk space is big enough for the insertion of download task. If the answer is NO, it will
     * create some warnings for UI layer by throwing an exception. All the warnings are notified via the throwing
     * action instead of object creation, and you will get DiskSpaceException to tell details.
     * @param target a file object stands for download destination
     * @param serverFile a string object stands for source location
     * @param sourceSize an integer number of the source byte count
     * @throws DiskSpaceException when the available free space is less than the given byte count
     */
    public static void checkDiskSpaceException(File target, String serverFile, long sourceSize)
            throws DiskSpaceException {
        if (!hasAvailableForDiskSpace(target, sourceSize)) {
            // The server location, when given, is shown in the message instead of the local path.
            String location = (serverFile == null) ? target.getAbsolutePath() : serverFile;
            throw new DiskSpaceException(location, sourceSize, getFreeSpace(target));
        }
    }

    /**
     * Checks whether the disk space is big enough for the insertion. The test is not 100% rigorous, any checking
     * procedure is synchronous and the disk space will keep reducing along with writing on background.
     * @param destination a file object stands for download destination
     * @param sourceSize an integer number of the source byte count
     * @return false when the space is not available; true when the source size or the free space cannot be determined
     */
    public static boolean hasAvailableForDiskSpace(File destination, long sourceSize) {
        // An unknown size never blocks, so a size of -1 always passes.
        if (sourceSize < 0) { // Just assume the method always turns true if the byte count can not be determined
            return true;
        }

        long availableSpace = getFreeSpace(destination);
        if (availableSpace < 0) { // If failed to check, use can not assume what will happen
            return true;
        }

        // Exactly equal space counts as enough, e.g. 1024 bytes free with 1024 bytes needed
        // returns true.
        return (availableSpace >= sourceSize);
    }

    /**
     * Gets the free space of a given file. The parent folder is checked when it is available, otherwise the file
     * itself.
     * @param file the file for checking.
     * @return a long number of the space byte count and -1 when failed to check
     */
    public static long getFreeSpace(File file) {
        long size = UNDETERMINED_BYTE_SIZE;

        if (file == null) {
            return size;
        }

        File fileToCheck = file;
        File parent = file.getAbsoluteFile().getParentFile();
        // The parent is created when missing, so measuring the free space may create directories
        // as a side effect.
        if (parent != null && PFileUtils.makeDirectory(parent)) {
            fileToCheck = parent;
        }

        // Return undetermined whenever it happens failed to get size on the current environment
        try {
            // File.getFreeSpace returns 0 when the path does not exist, and that result is passed
            // on as no free space.
            size = fileToCheck.getFreeSpace();
        } catch (SecurityException e) {
            Logger.getLogger(DiskSpaceChecker.class).warn("Failed to check available space: " + file.getName(), e);
        }

        return size;
    }

    /**
     * Calculates the file size. It return the content's length of a file. It returns the combination result when given
     * file is a folder, including all sub-folders.
     * @param file a file object for checking
     * @return the complete byte count of the given file
     */
    public static long getFileSize(File file) {
        // A directory's size is the sum of its files at every level; unreadable or empty
        // directories add 0.
        long size = 0;
        try {
            if (!file.exists()) {
                // Just return 0, since there is not any byte info in case of a non-existed file.
                return size;
            }

            if (file.isFile()) {
                return file.length();
            }

            // Check files inside the folder
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return size;
            }

            for (File f : files) {
                size += getFileSize(f);
            }
        } catch (SecurityException e) {
            Logger.getLogger(DiskSpaceChecker.class).warn("Failed to get file size: " + file.getName(), e);
        }

        return size;
    }

    /**
     * A builder for DiskSpaceChecker object. 
     * This class is specially designed for usages of binding cause and path.
     * 
     */
    public static class Builder {

        private File myDestFile;
        private File mySourceFile;
        private PFileOutputStream myFileOutStream;
        private long mySourceByte;
        private Throwable myCause;

        /**
         * Creates a DiskSpaceChecker builder with the given source file.
         * @param source the source file for disk space checking, directory included.
         */
        public Builder(File source) throws NullPointerException {
            if (source == null) {
                throw new NullPointerException("The file source of disk space checking is null");
            }
            mySourceFile = source;
            // Byte size starts undetermined so that initSourceByte falls back to the file size.
            mySourceByte = UNDETERMINED_BYTE_SIZE;
        }

        /**
         * Creates a DiskSpaceChecker builder with the given stream source.
         * @param source a PFileOutputStream object
         */
        public Builder(PFileOutputStream source) throws NullPointerException {
            if (source == null) {
                throw new NullPointerException("The stream source of disk space checking is null");
            }
            myFileOutStream = source;
            mySourceByte = UNDETERMINED_BYTE_SIZE;
        }

        /**
         * Creates a DiskSpaceChecker builder and set the byte count of the checking cause at once.
         * @param byteSize a long number of bytes.
         * @throws IllegalArgumentException when the given byteSize is negative.
         */
        public Builder(long byteSize) throws IllegalArgumentException {
            // Zero is allowed, but initSourceByte treats it as unspecified and tries the other
            // sources.
            if (byteSize < 0) {
                throw new IllegalArgumentException("Byte size of the source cause of checking should not be negative.");
            }
            mySourceByte = byteSize;
        }

        /**
         * Creates a DiskSpaceChecker builder with a Throwable object.
         * @param cause the root cause of the checking.
         */
        public Builder(Throwable cause) {
            myCause = cause;
            mySourceByte = UNDETERMINED_BYTE_SIZE;
        }

        /**
         * Sets the destination file.
         * @param dest the file object for destination.
         * @return the current builder
         */
        public Builder setDestinationFile(File dest) {
            myDestFile = dest;
            return this;
        }

        /**
         * Sets the cause object for registering custom.
         * @param cause the Throwable object.
         * @return the current builder
         */
        public Builder setCause(Throwable cause) {
            myCause = cause;
            return this;
        }

        /**
         * Builds the specified object.
         * @return the object with configured features
         */
        public DiskSpaceChecker build() {
            return new DiskSpaceChecker(this);
        }
    }
}
