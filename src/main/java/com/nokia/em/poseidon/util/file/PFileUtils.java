package com.nokia.em.poseidon.util.file;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.em.poseidon.util.file.diskspace.DiskSpaceChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Static helpers for copying, zipping, unzipping, naming and checking files. The zip and copy
 * progress counters are shared static fields, so concurrent operations report each other's byte
 * counts.
 */
public final class PFileUtils {

  private static final char UNIX_SEPARATOR   = '/';
  private static final char WINDOWS_SEPARATOR = '\\';
  
  /**
   * Returned by getZipFileCount method when the zip contains more files than
   * the given limit
   */
  public static final int ZIP_FILE_COUNT_WARNING_LIMIT_EXCEEDED = -1;

  /**
   * Limit for getZipFileCount method meaning that no limit is applied to the
   * amount of files
   */
  public static final int ZIP_FILE_COUNT_NO_WARNING_LIMIT = -1;

  /**
   * Used by calculateCRCChecksum: Adler-32 values from this bound up to L_CRC_MAX are shifted down
   * by L_REDUCE_VAL, so they come back negative.
   */
  private static final long L_CRC_MIN = 2147483649L;
  private static final long L_CRC_MAX = 4294967296L;
  private static final long L_REDUCE_VAL = 4294967296L;
  

  /**
   * Only static methods; no instances are created.
   */
  private PFileUtils() {
  }

  /**
   * Result of canWriteTo. EXISTS and HIDDEN describe an existing writable file; WRITABLE means a
   * file could be created at the path.
   */
  public enum FileState {
    CANNOT_WRITE, EXISTS, WRITABLE, PATH_NOT_EXISTS, HIDDEN
  }


  /**
   * Creates Temporary directory with given directory name prefix
   * 
   * @param dirNamePrefix
   * @return
   */
  public static File createTempDir(final String dirNamePrefix) {
    // The current millisecond is appended to make the name unique. Two calls with the same prefix
    // in the same millisecond get the same directory.
    File tempDir = new File(System.getProperty("java.io.tmpdir") + 
        System.getProperty("file.separator") + dirNamePrefix + System.currentTimeMillis());
    // The mkdir result is ignored, so the returned directory may not exist if creation failed or
    // it already existed.
    tempDir.mkdir();
    // deleteOnExit only removes the directory at JVM exit if it is empty by then.
    tempDir.deleteOnExit();
    return tempDir;
  }
  
  /**
   * Delete file and, if it is a folder, everything under it.
   * 
   * @param toBeDeleted
   *          File object representing the file or directory to be deleted.
   * @return True on success; False otherwise.
   */
  public static boolean delete(File toBeDeleted) {
    // list() returns null for a plain file or an unreadable directory, so the loop is skipped and
    // only the entry itself is deleted.
    String[] dirList = toBeDeleted.list();
    if (dirList != null) {
      for (int i = 0; i < dirList.length; i++) {
        File childFile = new File(toBeDeleted, dirList[i]);
        // Children are deleted before the parent, because a directory must be empty to be removed.
        // Failures on children are not reported; only the final delete decides the result.
        delete(childFile);
      } 
    }
    return IOUtils.delFile(toBeDeleted);
  }

  /**
   * Creates directory if it doesn't exists.
   * 
   * @param parent
   *          folder in which new folder will be created.
   * @param directoryName
   *          name of new folder to be created.
   * @return File object representing the new folder.
   */
  public static File createDirectory(File parent, String directoryName) {
    File subDirectory = new File(parent, directoryName);
    // An existing directory is returned unchanged. A failed mkdir is silent, so callers should
    // check exists().
    subDirectory.mkdir();
    return subDirectory;
  }

  /**
   * Running totals written by zipFile and by copy progress, and read by timer threads. They are
   * not synchronized, so progress values are approximate.
   */
  private static long myZippedSize = 0;
  private static long myCopiedSize = 0;
  

  /**
   * Copy contents of source file to the destination file, reporting progress
   * to the listener at the given interval.
   * 
   * @param destination
   *          File object representing new destination file.
   * @param source
   *          File object representing a source file.
   */
  public static void copyFile(final File destination, final File source, final CopyFileProgressListener listener, int interval) {
    // The timer thread polls the destination length every interval milliseconds, starting
    // immediately, and reports it to the listener. It must be cancelled on both paths or its
    // thread keeps running.
    Timer timer = new Timer();
    timer.schedule(new TimerTask() {
        public void run() {
            myCopiedSize = destination.length();
            listener.copyFileUpdated(myCopiedSize);
        }
    }, 0, interval);

    try {
        // Errors are not thrown to the caller; they are delivered through copyFileFailed together
        // with the bytes written so far.
        copyFileByChunk(destination, source, listener);
        timer.cancel();
        // The final size is read again after cancelling, so the listener gets the real length
        // rather than the last polled one.
        myCopiedSize = destination.length();
        listener.copyFileCompleted(myCopiedSize);
    }
    catch (Exception ex) {
        timer.cancel();
        myCopiedSize = destination.length();
        listener.copyFileFailed(myCopiedSize, ex);
    }       
}
  
  private static void copyFileByChunk(File destinationFile, File sourceFile, CopyFileProgressListener listener) 
      throws IOException {
    File parent = destinationFile.getParentFile();  
    if (parent != null) {
        // The parent directory must already exist and be writable. Otherwise
        // FileWriteAccessException is thrown before any disk space check or file creation.
        checkFileWriteAccessException(parent);
    }
    
    // Throws before any bytes are written if the destination volume cannot hold the source length.
    DiskSpaceChecker.checkDiskSpaceException(destinationFile, sourceFile.length());

    // Copying a file onto itself is a no-op. Opening the output stream first could truncate the
    // source.
    if (destinationFile.getAbsolutePath().equals(sourceFile.getAbsolutePath())) {
        return;
    }

    myCopiedSize = 0;

    if (!destinationFile.exists()) {
        // Create parent directories
        new File(destinationFile.getParent()).mkdirs();
        // Create new file
        destinationFile.createNewFile();
    }

    FileChannel sourceChannel = null;
    FileChannel destinationChannel = null;
    
    FileInputStream inStream = null;
    PFileOutputStream outStream = null;
    
    try {                
        inStream = new FileInputStream(sourceFile);
        outStream = new PFileOutputStream(destinationFile);
        sourceChannel = inStream.getChannel();
        destinationChannel = outStream.getChannel();
        // Returns without copying when no channel is available from the output stream.
        if (destinationChannel == null) {
            return;
        }

        long size = 0;
        long count = 0;
        long index = 0;
        
        size = sourceChannel.size();
        
        
        // transferFrom may move fewer bytes than asked, so the loop continues from index plus the
        // bytes already done until size is reached. Abort is checked before every chunk.
        do {
          if (listener.isAbortCopyFile()) {
              // remove partially copied file
              IOUtils.deleteFile(destinationFile);
              return;
          }
            index += count;        
            count = destinationChannel.transferFrom(sourceChannel, index, (size - index));                        
        } while (index + count < size);
    } finally {
        // Channels are closed before their streams. Each close is guarded because construction may
        // have failed partway through.
        if (sourceChannel != null) {
            sourceChannel.close();
        }
        if (destinationChannel != null) {
            destinationChannel.close();
        }
        if (inStream != null) {
            inStream.close();
        }
        if (outStream != null) {
            outStream.close();
        }
    }        
}

  /**
   * Copy contents of source file to the destination file.
   * 
   * @param destinationFile
   *          File object representing new destination file.
   * @param sourceFile
   *          File object representing a source file.
   * @throws IOException
   */
  public static void copyFile(File destinationFile, File sourceFile) throws IOException {
      // Copying onto the same absolute path returns early so the destination stream does not
      // truncate the source.
      if (destinationFile.getAbsolutePath().equals(sourceFile.getAbsolutePath())) {
          return;
      }

      // estimate disk space
      DiskSpaceChecker.checkDiskSpaceException(destinationFile, sourceFile.length());
      
      copyFileToStream(new PFileOutputStream(destinationFile), sourceFile);
  }
  
  /**
   * Copy contents of source file to the destination file.
   * 
   * @param destinationStream
   *          PFileOutputStream of new destination file.
   * @param sourceFile
   *          File object representing a source file.
   * @throws IOException
   */
  public static void copyFileToStream(PFileOutputStream destinationStream, File sourceFile) throws IOException {
      // The destination file comes from the stream itself, so a stream opened on the source path
      // is detected here too.
      File destinationFile = destinationStream.getDestinationFile();
      if (destinationFile.getAbsolutePath().equals(sourceFile.getAbsolutePath())) {
          return;
      }

      myCopiedSize = 0;

      if (!destinationFile.exists()) {
          destinationFile.createNewFile();
      }

      FileChannel source = null;
      FileChannel destination = null;
      FileInputStream input = null;
      try {
          input = new FileInputStream(sourceFile);
          source = input.getChannel();
          destination = destinationStream.getChannel();

          // A single transferFrom call with no retry loop. A short transfer leaves the destination
          // shorter than the source.
          destination.transferFrom(source, 0, source.size());
      } catch (FileNotFoundException e) {
          // Rethrown unchanged so that a missing source is not reported as a disk space problem.
          throw e;
      } catch (IOException e) {
          // Other IO errors go through DiskSpaceChecker, which may replace the cause with a
          // disk-space-specific exception. If the source channel is null at this point, this line
          // throws NullPointerException.
          DiskSpaceChecker diskSpaceChecker = new DiskSpaceChecker.Builder(source.size())
          .setDestinationFile(destinationFile).setCause(e).build();
          throw (IOException) diskSpaceChecker.getCause();
      } finally {
          IOUtils.closeQuietly(source);
          IOUtils.closeQuietly(input);
          IOUtils.closeQuietly(destination);
          // The caller's stream is always closed here, including on early return paths that reach
          // the finally block.
          IOUtils.closeQuietly(destinationStream);
      }
  }
  
  /**
   * Zips a file or folder.
   * 
   * @param destination
   *          Zip file to be created.
   * @param source
   *          File or folder to be zipped.
   */
  public static void zip(File destination, File source) throws IOException {
    zip(destination, Collections.singletonList(source));
  }

  /**
   * Zips files and folders into one zip file.
   * 
   * @param destination
   *          Zip file to be created.
   * @param sources
   *          Files or folders to be zipped.
   */
  public static void zip(File destination, List<File> sources) throws IOException {

    ZipOutputStream zos = null;
    // The shared counter is reset for each zip run, so a progress listener sees bytes for this
    // call only.
    myZippedSize = 0;
    try {
      zos = new ZipOutputStream(new PFileOutputStream(destination));
      for (File source : sources) {
        if (source.isDirectory() == false) {
          int length = 0;
          String parent = source.getParent();
          if (parent != null) {
            // Entry names are made relative to the source's parent. For example, parent "/a/b"
            // gives length 5, so "/a/b/x.txt" is stored as "x.txt".
            length = (parent + File.separatorChar).length();
          }
          zipFile(source, zos, length);
        }
        else {
          // For a directory, the directory name itself is stripped. Entries for "/a/dir/sub/f"
          // become "sub/f", and empty directories produce no entry.
          int length = (source.getPath() + File.separatorChar).length();
          zipDir(source, zos, length);
        }
      }
    } finally {
      if (zos != null) {
        // Closing the ZipOutputStream writes the central directory. Without it the archive is
        // unreadable.
        zos.close();
      }
    }
  }  



  public static void zip(final File destination, 
      final File source, final ZippingProgressListener listener, int interval) {
      // Reports the shared byte counter every interval milliseconds. The timer is cancelled on
      // both success and failure.
      Timer timer = new Timer();
      timer.schedule(new TimerTask() {
          public void run() {
              listener.zippingUpdated(myZippedSize);
          }
      }, 0, interval);
      
      try {
          // Exceptions are delivered to zippingFailed, never thrown to the caller.
          zip(destination, Collections.singletonList(source));
          timer.cancel();
          listener.zippingCompleted(myZippedSize);
      }
      catch (Exception ex) {
          timer.cancel();
          listener.zippingFailed(myZippedSize, ex);
      }       
  }
  
  public static File gzip(File source) throws IOException {
      GZIPOutputStream out = null;
      File destination = null;
      try {
          // The output is the source path plus ".gz". An existing file of that name is
          // overwritten.
          destination = new File(source.getAbsolutePath().concat(".gz"));
          out = new GZIPOutputStream(new FileOutputStream(destination));
          FileInputStream in = new FileInputStream(source);
  
          byte[] buf = new byte[1024];
          int len;
          while ((len = in.read(buf)) > 0) {
              out.write(buf, 0, len);
          }
          // The input stream is closed only on the success path.
          in.close();
          // finish() writes the gzip trailer before the stream is closed.
          out.finish();
  
      } finally {
          if (out != null) {
              out.close();
          }
      }
      return destination;
  }

  public static File gunzip(File source) throws IOException {

      OutputStream out = null;
      File destination = null;
      try {
          // Every ".gz" occurrence in the absolute path is removed, including in directory names,
          // not only the suffix.
          destination = new File(source.getAbsolutePath().replace(".gz", ""));
          GZIPInputStream in = new GZIPInputStream(new FileInputStream(source));
          out = new FileOutputStream(destination);

          byte[] buf = new byte[1024];
          int len;
          while ((len = in.read(buf)) > 0) {
              out.write(buf, 0, len);
          }
          in.close();
      } finally {
          if (out != null) {
              out.close();
          }
      }
      return destination;
  }

  public static File unZip(final File source, final File destinationDir) throws IOException {
    return unZip(source, destinationDir, null);
  }

  /**
   * Un-zips file
   * 
   * @param source
   *          File to be unzipped.
   * @param destinationDir
   *          Destination folder in which files are extracted.
   * @return Folder in which new files and folders are extracted.
   * @throws IOException
   */
  public static File unZip(final File source, final File destinationDir, final String extFilter) throws IOException {

    ZipInputStream zip = null;
    FileOutputStream fos = null;
    // Buffer size has no format meaning; any size works.
    byte[] readBuffer = new byte[2156];
    int bytesIn = 0;
    ZipEntry entry;
    File elementFile;
    String elementName;
    
    // convert to lower case
    final String filter = extFilter == null ? null : extFilter.toLowerCase();

    // entries resolving outside this folder are skipped
    final String basePath = (destinationDir != null ? destinationDir : new File("")).getCanonicalPath() + File.separator;

    try {
      FileInputStream fis = new FileInputStream(source);
      zip = new ZipInputStream(fis);

      while ((entry = zip.getNextEntry()) != null) {

        if (entry.isDirectory() == true) {
          // Directory entries are skipped; directories are created on demand from file parents.
          continue;
        }

        // Normalizes separators so names stored with the other platform's separator still form
        // nested paths.
        elementName = getSystemCompatibleFileName(entry.getName());
                
        if (filter != null && !elementName.toLowerCase().endsWith(filter)) {
            zip.closeEntry();       
            continue;
        }

        elementFile = new File(destinationDir, elementName);

        // Canonical paths resolve ".." and links. Entries resolving outside the destination are
        // skipped without error.
        if (!elementFile.getCanonicalPath().startsWith(basePath)) {
            zip.closeEntry();
            continue;
        }

        // ensure that parent dir is created
        File parent = elementFile.getParentFile();
        if(parent != null && !parent.exists()){
          parent.mkdirs();
        }

        try {
          // copy file
          fos = new FileOutputStream(elementFile);
          
          while ((bytesIn = zip.read(readBuffer)) != -1) {
            fos.write(readBuffer, 0, bytesIn);
          }
        } finally {
          // Each entry's stream is closed before the next entry is opened.
          fos.close();
        }

        zip.closeEntry();
      }
    } finally {
      if (zip != null) {
        zip.close();
      }
    }

    return destinationDir;

  }

  private static String getSystemCompatibleFileName(String name) {
    // Picks whichever of '/' or '\\' is not the local separator and maps it to the local one.
    char toBeReplaced = WINDOWS_SEPARATOR == File.separatorChar ? UNIX_SEPARATOR : WINDOWS_SEPARATOR;
    return name.replace(toBeReplaced, File.separatorChar);
  }

  /**
   * Unzips the given file into temporary directory and returns array of files that were extracted.
   * 
   * @param file
   *          ZipFile to be extracted.
   * @return files that were extracted.
   * @throws IOException
   */
  public static File[] unZipFileTree(File file) throws IOException {
      return unZipFileTree(file, null);
  }
  
  /**
   * Unzips the given file into temporary directory and returns array of files that were extracted.
   * 
   * @param file
   *          ZipFile to be extracted.
   * @param extFilter file filter for unzipped files, 
   * read all files if null, or only read files with file 
   * extension in the extFilter
   * @return files that were extracted.
   * @throws IOException
   */
  public static File[] unZipFileTree(File file, String extFilter) throws IOException {
      List<File> files = new ArrayList<File>();
      
      // Each call extracts into a new temp directory with its own timestamp.
      File root = unZip(file, createTempDir("PFileUtilsUnzipFileTree"), extFilter);
      addChildFiles(files, root);

      if (files.isEmpty()) {
        // no files were extracted, fall back to the given file itself
        return listFileTree(file);
      }

      return files.toArray(new File[files.size()]);
  }


  /**
   * Returns count of files inside zip file. If file count is larger than the given limit, it will 
   * return ZIP_FILE_COUNT_WARNING_LIMIT_EXCEEDED
   * 
   * @param source
   *          Zip-file which file count is interested in.
   * @param limit
   *          Max amount of files, if gets larger then this will return warning constant
   * @return Amount of files inside zip file
   * @throws IOException
   */
  public static int getZipFileCount(final File source, final int limit) throws IOException {

    ZipInputStream zip = null;
    int fileCount = 0;
    ZipEntry entry;
    // With no limit, the trigger is Integer.MAX_VALUE, so counting never stops early.
    final int trigger = limit == ZIP_FILE_COUNT_NO_WARNING_LIMIT ? Integer.MAX_VALUE : limit;

    try {
      zip = new ZipInputStream(new FileInputStream(source));

      // Counting stops at trigger plus one. For example, limit 10 reads until the 11th file, so
      // huge archives are not scanned fully.
      while ((entry = zip.getNextEntry()) != null && fileCount <= trigger) {

        if (entry.isDirectory() == false) {
            ++fileCount;
        }

        zip.closeEntry();
      }
    } finally {
      if (zip != null) {
        zip.close();
      }
    }

    // One file over the limit is enough to return the warning constant instead of a count.
    if (fileCount > trigger) {
      return ZIP_FILE_COUNT_WARNING_LIMIT_EXCEEDED;
    } else {
      return fileCount;
    }

  }
  
  /**
   * Returns the total size of the files under a directory, or 0 if the
   * given file is not a directory.
   * @param file
   * @return
   * @throws Exception 
   */
  public static long getFileSize(File file) throws Exception {
	  long size = 0;
	  // listFiles returns null for a plain file, so a non-directory yields 0 rather than its own
	  // length.
	  File[] flist = file.listFiles();
	  if ( flist != null ) {
		  for(int i = 0; i < flist.length; i++){
			  if (flist[i].isDirectory()){
			   size = size + getFileSize(flist[i]);

		      } else{
			   size = size + flist[i].length();
		      }
		  }
	  }
	  return size;
  }

  /**
   * Lists the given file, or all files under the given directory recursively.
   * 
   * @param file
   * @return
   */
  public static File[] listFileTree(final File file) {
    List<File> files = new ArrayList<File>();
    addChildFiles(files, file);
    return files.toArray(new File[files.size()]);
  }

  /**
   * Reports whether the path can be written. For a missing file this actually creates a probe file
   * and deletes it afterwards.
   */
  public static FileState canWriteTo(File file) {

    // existing file
    if (file.exists()) {
      if (!file.canWrite()) {
        return FileState.CANNOT_WRITE;
      }

      if (file.isHidden()) {
        return FileState.HIDDEN;
      }

      return FileState.EXISTS;
    }

    // File to be created

    File tempFile = new File(file.getAbsolutePath());

    // parent cannot be found
    if (null == tempFile.getParent()) {
      return FileState.PATH_NOT_EXISTS;
    }

    File parentFolder = new File(tempFile.getParent());

    if (!parentFolder.exists()) {
      return FileState.PATH_NOT_EXISTS;
    }

    try {
      // Creates the file to test writability. Whatever was created is deleted below, so the path
      // is left as it was.
      file.createNewFile();
    } catch (IOException e) {
      // can be ignored, if cannot write, next if handles case
      IOUtils.deleteFile(file);
    }

    // For a file that was not created, canWrite is false, so CANNOT_WRITE is returned.
    if (!file.canWrite()) {
      return FileState.CANNOT_WRITE;
    }

    IOUtils.deleteFile(file);
    return FileState.WRITABLE;

  }

  /**
   * Checks if the file is valid
   * 
   * @param path
   *          Path of file
   * @return File if file is acceptable else null
   */
  public static File isReadableFile(final String path) {
    File file = null;

    try {
      // The File constructor throws only for a null path, which is returned as null.
      file = new File(path);
    } catch (Exception e) {
      return null;
    }

    // Directories and unreadable paths return null; only readable regular paths are returned.
    if (!file.canRead() || file.isDirectory()) {
      return null;
    } else {
      return file;
    }
  }

  /**
   * Remove non-characters classified character in string.
   * 
   * @param filename
   *          to apply naming rule.
   * @return fileName with removed non-characters classified character.
   */
  public static String removeInvalidCharacters(String filename) {
      // Deletes work from the end backwards so earlier indexes stay valid after deleteCharAt.
      StringBuilder finalName = new StringBuilder(filename);
      
      int nameLen = filename.length();

      // remove characters outside printable ASCII unless they are supported

      for (int i = nameLen - 1; i >= 0; i--) {
          char ch = filename.charAt(i);

          // skip printable ASCII characters
          if (ch >= 32 && ch <= 126) {
              continue;
          }

          // skip all characters when UTF8 is enabled
          if (isUTF8CharacterSupported()) {
              continue;
          }

          // skip Chinese characters
          if (isLanguangeSupported(filename, i)) {
              continue;
          }

          finalName.deleteCharAt(i);
      }

      // iterate again to remove invalid OS file name characters
      filename = finalName.toString();
      nameLen = filename.length();
      for (int i = nameLen - 1; i >= 0; i--) {
          char ch = filename.charAt(i);

          // remove invalid characters for various OS
          // (backslash) / (slash) : (colon) * (asterisk)
          // ? (question mark) " (quotation mark)
          // < (less than) > (greater than) | (vertical bar or pipe)
          if (ch == 92 || ch == 47 || ch == 58 || ch == 42 || ch == 63 || ch == 34 || ch == 60 || ch == 62 || ch == 124) {
              finalName.deleteCharAt(i);
          }
      }

      return finalName.toString();
  }

  public static boolean isLanguangeSupported(String filename, int i) {
      // codePointAt at a low surrogate returns that surrogate alone, so supplementary Han
      // characters may not be recognized.
      int cp = filename.codePointAt(i);

      // skip Chinese character character codepoint
      if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
          return true;
      }

      return false;
  }

  public static boolean isUTF8CharacterSupported() {
      return PoseidonRuntime.getRuntime().getParameters().isDefined("UTF8");
  }

  /**
   * parse string path to file to URL.
   * 
   * @param location
   * @return
   */
  public static URL parseToURL(String location) {
    URL url = null;
    File file = new File(location);

    // Existing filesystem paths win. Otherwise the name is looked up as a class resource, first
    // relative to this package and then from the classpath root. Null means not found.
    if (file.exists()) {
      try {
        url = file.toURI().toURL();
      } catch (MalformedURLException e) {
        return url;
      }
    } else {
        // locate relative to this class's package
        url = PFileUtils.class.getResource(location);
        if (url == null) {
            // locate from the classpath root
            url = PFileUtils.class.getClassLoader().getResource(location);
        }
    }

    return url;

  }

  /**
   * This method calculates the Adler-32 checksum of a given file.
   */

  public static long calculateCRCChecksum(File file) throws IOException {
    Adler32 inChecker = new Adler32();
    CheckedInputStream in = null;

    in = new CheckedInputStream(new FileInputStream(file), inChecker);
    // Read in the file a byte a time and compute the checksum as you go.
    int fileIndex;
    // The checksum is updated as a side effect of reading; the loop body is intentionally empty.
    for (fileIndex = in.read(); fileIndex != -1; fileIndex = in.read()) {
    }
    in.close();

    long lngCheckSum = inChecker.getValue();

    // Example: a checksum of 3000000000 becomes 3000000000 − 4294967296 = −1294967296. Values at
    // or below 2147483648 are returned unchanged.
    if (lngCheckSum >= L_CRC_MIN && lngCheckSum <= L_CRC_MAX)
      lngCheckSum = lngCheckSum - L_REDUCE_VAL;

    return lngCheckSum;
  }

  /**
   * Recursively zips directory.
   * 
   * @param zipDir
   *          Folder to be zipped.
   * @param zos
   *          ZipOutputstream configured for zip process.
   * @throws IOException
   */
  private static void zipDir(final File zipDir, final ZipOutputStream zos, final int exludedPathLegth) throws IOException {
    String[] dirList = zipDir.list();

    // list() returns null if the directory cannot be read; it is then skipped without error.
    if (dirList == null) {
      return;
    }

    for (int i = 0; i < dirList.length; i++) {
      File file = new File(zipDir, dirList[i]);
      if (file.isDirectory()) {
        zipDir(file, zos, exludedPathLegth);
      } else {
        zipFile(file, zos, exludedPathLegth);
      }
    }
  }

  /**
   * Zips file.
   * 
   * @param file
   *          File to be zipped.
   * @param zos
   *          ZipOutputstream configured for zip process.
   * @throws IOException
   */
  private static void zipFile(final File file, final ZipOutputStream zos, final int exludedPathLength) throws IOException {
    byte[] readBuffer = new byte[2156];
    int bytesIn = 0;

    FileInputStream fis = null;

    try {
      fis = new FileInputStream(file);

      // The prefix length was computed by zip, so entry names stay relative to the chosen root.
      String entryPath = file.getPath().substring(exludedPathLength);

      ZipEntry anEntry = new ZipEntry(entryPath);
      zos.putNextEntry(anEntry);

      while((bytesIn = fis.read(readBuffer)) != -1) {
        zos.write(readBuffer, 0, bytesIn);
        // Counts uncompressed bytes read, not compressed bytes written.
        myZippedSize += bytesIn; 
      }
      
      // Set after putNextEntry, so the local header may already have been written without this
      // time.
      anEntry.setTime(file.lastModified());

    } finally {
      if (fis != null) {
        fis.close();
      }
    }
  }

  /**
   * Adds file and/or files inside it files to file list.
   * 
   * @param files
   * @param root
   */
  private static void addChildFiles(final List<File> files, final File root) {
    // Regular files are collected depth-first; entries that are neither file nor directory are
    // ignored.
    if (root.isFile()) {
      files.add(root);
    } else if (root.isDirectory()) {
      File[] children = root.listFiles();

      if(children != null){
        for (int i = 0; i < children.length; i++) {
          addChildFiles(files, children[i]);
        }
      }
    }

  }

  /**
   * Find out the file extension of the given file.
   * 
   * @param fileToBeResolved
   *          File for which file extension is neeeded.
   * @return File extension.
   */
  public static String getFileExtension(File fileToBeResolved) {
    String fileName = fileToBeResolved.getName();
    int iIndex = fileName.lastIndexOf('.');

    // Names like ".bashrc" (dot at index 0) and "a." (dot at the end) count as having no
    // extension, so null is returned.
    return fileNameContainsExtension(fileName, iIndex) ? fileName.substring(iIndex + 1) : null;
  }

  /**
   * Finds out file name without file extension
   * 
   * @param fileToBeResolved
   * @return File name without file extension
   */
  public static String getFileNameWithoutExtension(File fileToBeResolved) {
    String fileName = fileToBeResolved.getName();
    int iIndex = fileName.lastIndexOf('.');

    return fileNameContainsExtension(fileName, iIndex) ? fileName.substring(0, iIndex) : fileName;
  }

  /**
   * Finds out file path without file extension
   * 
   * @param fileToBeResolved
   * @return File name without file extension
   */
  public static String getFilePathnameWithoutExtension(File fileToBeResolved) {
    String pathname = fileToBeResolved.getPath();
    int iIndex = pathname.lastIndexOf('.');

    // Looks for the last dot in the whole path, so a dot in a directory name can be cut when the
    // file name has none.
    return fileNameContainsExtension(pathname, iIndex) ? pathname.substring(0, iIndex) : pathname;
  }

  /**
   * Verifies if two files are equal.
   * 
   * @param file1
   *          File object which to be compared with file2 object.
   * @param file2
   *          File object which to be compared with file1 object..
   * @return true if file2 is equal to file1.
   */
  public static boolean isEqual(File file1, File file2) {
    // Compares canonical paths when available, so links and "." or ".." segments resolve to the
    // same file.
    return getRealPath(file1).equals(getRealPath(file2));
  }

  /**
   * Verifies if one file is parent of or grand-parent of the other.
   * 
   * @param parent
   *          File object which is used as reference.
   * @param file
   *          File object which to be compared.
   * @return true if parent is parent of or grand-parent of file.
   */
  public static boolean isParent(File parent, File file) {

    File realParent = file.getParentFile();

    if (realParent == null) {
      return false;
    }

    // A candidate shorter than the reference path cannot be a descendant, which ends the upward
    // recursion early.
    if (getRealPath(realParent).length() < getRealPath(parent).length()) {
      return false;
    }

    if (isEqual(parent, realParent)) {
      return true;
    }

    // Walks up one level per call until a match or the filesystem root.
    return isParent(parent, realParent);
  }

  public static String readTextFile(String filename) throws IOException {
    StringBuffer sb  = new StringBuffer();
    BufferedReader reader = new BufferedReader(new FileReader(filename));
    String line;
    while ((line = reader.readLine()) != null) {
      // The separator is appended after every line and trim() removes the last one, along with any
      // leading or trailing whitespace.
      sb.append(line + System.getProperty("line.separator"));
    }    
    reader.close();
    return sb.toString().trim();
  }
  
  /**
   * Returns file real path.
   * 
   * @param file
   *          which real path is needed.
   * @return file's real path.
   */
  private static String getRealPath(File file) {

    String fileStr = null;

    try {
      fileStr = file.getCanonicalPath();
    } catch (IOException e) {
      // Falls back to the absolute, uncanonicalized path if resolution fails.
      fileStr = file.getAbsolutePath();
    }

    return fileStr;
  }
  
  /*
   * Methods for file extension handling
   */
  private static boolean fileNameContainsExtension(String fileName, int extensionStartIndex) {
      // The dot must be neither the first nor the last character.
      return extensionStartIndex > 0 && extensionStartIndex < fileName.length();
  }
  
  /**
   * Checks if the file exists and isn't a directory
   * @param file
   * @return
   */
  public static boolean isFileExisting(Object file) {
      // create new file
      File localFile = null;
      if (file instanceof File){
          // A File is rebuilt from its absolute path. Any other argument type, including null,
          // yields false.
          localFile = new File(((File)file).getAbsolutePath());
      } else if(file instanceof String) {
          localFile = new File((String) file);
      }

      // check if it's not a directory and\or it's existing.
      if (localFile == null || !localFile.exists() || localFile.isDirectory()){
          return false;
      }
      return true;
  }
  
  /**
   * Checks if the file has the specified extension
   * @param fileName
   * @param fileExtension
   * @return
   */
  public static boolean isFileExtensionAppended(String fileName, String fileExtension) {      
      // The result is +1, so a name with no dot gives 0 and returns false. A trailing dot compares
      // the empty string.
      int extensionStartIndex = fileName.lastIndexOf(".") + 1;
      if (extensionStartIndex > 0) {
          String appendedExtension = fileName.substring(extensionStartIndex);
          return appendedExtension.equalsIgnoreCase(fileExtension);
      }
      return false;
  }

  /**
   * Check if filename exists already in the filepath and returns the name with
   * incremental number
   * 
   * @param path
   * @param defaultFile
   * @return filename
   */
  public static String addIncrementToFileName(String path, File defaultFile) {
      int i = 1;
      String currentDirectory = path + System.getProperty("file.separator");
      String fileName = getFileNameWithoutExtension(defaultFile);
      String fileExtension = getFileExtension(defaultFile);
      File tempFile = new File(currentDirectory.concat(defaultFile.toString()));
      // Tries "name(1).ext" up to "name(998).ext". If all exist, the last taken name is returned.
      while (tempFile.exists() && i < 999) {
          // A defaultFile with no extension produces a name ending in ".null" because the
          // extension is null.
          tempFile = new File(currentDirectory.concat(fileName.concat("(" + i + ")" + ".") + fileExtension));
          i++;
      }
      return tempFile.getName();
  }
  
  /**
   * Method to read multiple row txt file 
   * @param configFile
   */
  public static List<String> parseTxtFileRows(String configFile) throws IOException {
      List<String> rows = new ArrayList<String>();
      String inputLine;
      BufferedReader reader = new BufferedReader(new FileReader(configFile));
      while ((inputLine = reader.readLine()) != null) {
          inputLine = inputLine.trim();
          if (inputLine.length() > 0) {
              // Lines are trimmed first, so indented "#" lines are comments too. Blank lines are
              // dropped.
              if (inputLine.startsWith("#")) {
                  // skip comments
                  continue;
              }
              rows.add(inputLine);
          }
      } 
      reader.close();
      return rows;
  }
  
  /**
   * Create directory
   * @param dir
   */
  public static boolean makeDirectory(File dir) throws SecurityException {
      boolean status = false;

      dir.mkdirs();
      // Succeeds also when the directory already existed, since only existence is checked.
      status = dir.exists();

      // return status
      return status;
  }

  /**
   * Checks write access to the given file object.
   * 
   * @param fileToBeWrittenTo
   *          File to be checked for write access.
   * @throws FileWriteAccessException
   *           Thrown when file is not writable.
   */

  public static void checkFileWriteAccessException(File fileToBeWrittenTo) throws FileWriteAccessException {
      // A missing file fails this check as well; the path must exist and be writable.
      if (fileToBeWrittenTo.exists() && fileToBeWrittenTo.canWrite()) {
          return;
      }
      throw new FileWriteAccessException("Cannot write or access " + fileToBeWrittenTo.toString());
  }

  public static String getLatestFileName(String prefix, String extension, File parent, boolean writable) {
      int index = getLatestFileIndexWithPrefix(prefix, extension, parent, writable);
      String fileName;

      // Index 0 means the unnumbered "prefix+extension" name, positive means "prefix_N+extension",
      // and -1 gives null.
      if (index == 0) {
          fileName = prefix + extension;
      } else if (index > 0) {
          fileName = prefix + "_" + index + extension;
      } else {
          fileName = null;
      }

      return fileName;
  }

  private static int getLatestFileIndexWithPrefix(String prefix, String extension, File parent, boolean writable) {
      File parentFile = parent;
      // A null parent means the working directory.
      if (parentFile == null) {
          parentFile = new File(System.getProperty("user.dir"));
      }
      String childName;
      int maxIndex = -1;
      int writableIndex = -1;
      int index1, index2, tempN = -1;
      // Null means the parent is missing or unreadable, reported as -1.
      String[] files = listFiles(prefix, extension, parentFile);
      if (files == null) {
          return -1;
      }
      for (int i = 0; i < files.length; i++) {
          childName = files[i];
          index1 = childName.lastIndexOf("_");
          if (index1 != -1) {
              index2 = childName.lastIndexOf(".");
              if (index2 > index1) {
                  try {
                      // If parsing fails, tempN keeps the previous file's value, so the comparison
                      // below uses a stale number.
                      tempN = Integer.parseInt(childName.substring(index1 + 1, index2));
                  } catch (NumberFormatException e) {
                      Logger.getLogger(PSettings.class).error("Fail to parse file name:" + childName, e);
                  }

                  // Only a file that raises the max can set writableIndex, so a writable
                  // lower-numbered file is never chosen.
                  if (maxIndex < tempN) {
                      maxIndex = tempN;
                      if (new File(parentFile, childName).canWrite()) {
                          writableIndex = tempN;
                      }
                  }
              }
          } else {
              // A matching name without "_" counts as index 0 only when no numbered file was seen
              // before it.
              if (maxIndex == -1) {
                  tempN = maxIndex = 0;
                  if (new File(parentFile, childName).canWrite()) {
                      writableIndex = 0;
                  }
              }
          }
      }

      if (writable) {
          if (writableIndex == -1) {
              if (parentFile.canWrite()) {
                  // If no existing file is writable but the folder is, the next free index is
                  // proposed. Otherwise -1 is returned.
                  writableIndex = maxIndex + 1;
              }
          }
          return writableIndex;
      } else {
          return maxIndex;
      }

  }

  private static String[] listFiles(final String prefix, final String extension, File parentFile) {
      String[] files;
      if (parentFile == null || !parentFile.exists()) {
          files = null;
      } else {
          files = parentFile.list(new FilenameFilter() {
              public boolean accept(File dir, String name) {
                  // Matches by plain prefix and suffix, so "log_old.txt" also matches prefix
                  // "log".
                  return name.startsWith(prefix) && name.endsWith(extension);
              };
          });
      }
      return files;
  }

  /**
   * Renames the file to the given name in the same folder.
   * 
   * @param file
   * @param newFilename
   * @return the renamed file, or null on invalid input or failure
   */
  public static File renameFile(File file, String newFilename) {

    // Null or empty input returns null without touching the filesystem.
    if (file == null || newFilename == null || newFilename.isEmpty()) {
        return null;
    }
    try {
        return createRenamedFile(file, newFilename);
    } catch (IOException e) {
        return null;
    }
  }

  /**
   * Moves the file to the new name unless a file with that name already exists.
   * 
   * @param file
   * @param newFilename
   * @return
   * @throws IOException
   */
  private static File createRenamedFile(File file, String newFilename) throws IOException {
      Path filePath = file.toPath();
      Path newFilePath = filePath.resolveSibling(newFilename);

      File newFile = newFilePath.toFile();
      // An existing target is left alone, yet its file is still returned as if the rename had
      // happened.
      if (!newFile.exists()) {
          Files.move(filePath, newFilePath, StandardCopyOption.REPLACE_EXISTING);
      }
      return newFilePath.toFile();
  }
}
