/*
 * Holds files open until they are released: protect opens each File in read-write mode and keeps
 * the handle in a static map keyed by that File, while release and releaseAllFiles close those
 * handles and drop their entries, and that map is the only state shared between calls.
 */
package com.nokia.em.poseidon.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.log4j.Logger;

public class TempFileProtector
{
    /**
     * One open handle per protected file; protect treats a key already present as a file that is
     * already held.
     */
    private static Map<File, RandomAccessFile> myFilesProtected = new HashMap<>();
    private static Logger myLogger = Logger.getLogger(TempFileProtector.class);
    public static boolean protect(File file) {
        if (file == null) {
            return false;
        }
        // A repeat protect of the same File returns true without opening a second handle.
        if(myFilesProtected.containsKey(file))
        {
            return true;
        }
        RandomAccessFile raf = lockFile(file);
        if(raf != null)
        {
            myLogger.debug(file + " protected!");
            myFilesProtected.put(file, raf);
            return true;
        }
        else
        {
            return false;
        }
    }

    private static RandomAccessFile lockFile(File file)
    {
        RandomAccessFile raf = null;
        try
        {
            // Keeping the file open holds it until it is released
            raf = new RandomAccessFile(file, "rw");
        } catch (FileNotFoundException e)
        {
            myLogger.error("Locking file " + file + " not found!");
        }
        // The file is marked for deletion at JVM exit even when opening it failed.
        file.deleteOnExit();
        return raf;
    }
    private static boolean unlockFile(File file)
    {
        RandomAccessFile raf = myFilesProtected.get(file);
        if (raf != null)
        {
            try
            {
                raf.close();
            }
            catch (IOException e)
            {
                myLogger.error("Error when releasing protected file " + file + "!");
                return false;
            } finally
            {
                if(raf != null)
                {
                    try
                    {
                        raf.close();
                    } catch (IOException e)
                    {
                        myLogger.error("Error when closing lockRA for protected file " + file + "!");
                        return false;
                    }
                }
            }
        }
        myLogger.debug(file + " released!");
        return true;
    }
    private static void release(Stream<File> files) {
        files.forEach((file)-> {
            if (file != null) {
                unlockFile(file);
                // The entry is removed whatever unlockFile returned, so a failed close still drops
                // the handle from the map.
                myFilesProtected.remove(file);
            }
        });
    }
    /**
     * A null array returns at once, and null elements inside it are skipped by the stream
     * overload.
     */
    public static void release(File... files) {
        if(files == null) {
            return;
        }
        release(Stream.of(files));
    }
    public static void releaseAllFiles( ) {
        // The keys are copied first because release removes entries from the map as it walks them.
        release(new HashSet<File>(myFilesProtected.keySet()).stream());
    }
}
