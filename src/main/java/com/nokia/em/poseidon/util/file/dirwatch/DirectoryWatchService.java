package com.nokia.em.poseidon.util.file.dirwatch;

import com.nokia.em.poseidon.plugin.service.Service;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Base Service interface for watching directories.
 */
public interface DirectoryWatchService extends Service {

    /**
     * Adds the specified DirectoryListener for specified directory. If all the subdirectories need to be listened to,
     * set recursive to true.
     * @param listener
     * @param path the directory of interest.
     * @param recursive path and all the subdirectories are registered when true.
     * @throws IOException when registering the directory fails.
     */
    void addDirectoryListener(DirectoryListener listener, Path path, boolean recursive) throws IOException;

    /**
     * Removes the specified DirectoryListener from the directory watching service
     * @param listener
     */
    void removeDirectoryListener(DirectoryListener listener);
}
