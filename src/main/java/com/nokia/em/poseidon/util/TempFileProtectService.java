/*
 * Holds files open in read-write mode until they are released or the service stops. protect opens
 * one RandomAccessFile per file, stores it in a map keyed by that File, and schedules the file for
 * deletion at JVM exit. release and stop close those handles.
 */
package com.nokia.em.poseidon.util;

import com.nokia.em.poseidon.plugin.service.Service;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.log4j.Logger;

public class TempFileProtectService implements Service
{
    /**
     * An entry exists only while protect has succeeded and release has not yet removed it.
     */
    private Map<File, RandomAccessFile> myFilesProtected = new HashMap<File, RandomAccessFile>();
    private Logger myLogger = Logger.getLogger(TempFileProtectService.class);

    @Override
    public void start()
    {
    }


    @Override
    public void stop()
    {
        // Closes every stored handle, but the entries stay in the map until release removes them.
        myFilesProtected.keySet().forEach(this::unlockFile);
    }


    /**
     *
     * @param file file to protect.
     * @return true if the file is protected successfully.
     */
    public boolean protect(File file)
    {
        if (file == null)
        {
            return false;
        }
        
        // A file already held returns true without opening a second handle. File.equals compares
        // path names, so two different paths to one file count as distinct keys.
        if (myFilesProtected.containsKey(file))
        {
            return true;
        }
        
        RandomAccessFile raf = lockFile(file);
        if (raf != null)
        {
            myLogger.debug(file + " protected!");
            myFilesProtected.put(file, raf);
            return true;
        }
        return false;
    }


    /**
     * get a RandomAccessFile for locking.
     * @param file file to protect.
     * @return RandomAccessFile.
     */
    private RandomAccessFile lockFile(File file)
    {
        RandomAccessFile raf = null;
        try
        {
            // Mode "rw" creates the file when it is absent; when the file can't be opened or
            // created, null is returned.
            raf = new RandomAccessFile(file, "rw");
        }
        catch (FileNotFoundException e)
        {
            myLogger.error("Locking file " + file + " not found!");
        }
        // Runs even when opening failed, so the file is marked for deletion either way.
        file.deleteOnExit();
        return raf;
    }


    /**
     * release the file.
     * @param file file to release.
     * @return true if the file is released successfully.
     */
    private boolean unlockFile(File file)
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
            }
        }
        // Also reached when no handle was stored, so an unknown file still counts as released.
        myLogger.debug(file + " released!");
        return true;
    }

    /**
    *
    * @param files files to release.
    */
    public void release(File... files)
    {
        if (files == null)
        {
            return;
        }

        Stream.of(files).forEach(file ->
        {
            if (file != null)
            {
                // Closes before removing because unlockFile looks the handle up in the map; the
                // entry is removed even if close failed.
                unlockFile(file);
                myFilesProtected.remove(file);
            }
        });
    }
}
