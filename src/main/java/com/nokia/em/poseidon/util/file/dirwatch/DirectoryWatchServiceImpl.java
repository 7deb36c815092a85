/*
 * Watches directories through one default-filesystem WatchService and passes create, delete and
 * modify events to listeners on a background thread. start must run first, since it creates the
 * watcher, the key-to-listener map and the polling thread. addDirectoryListener registers one
 * directory or a whole tree, and each WatchKey maps to the listener records that share its
 * directory. processEvents polls keys, resolves each event name against the key's directory, calls
 * the matching listener method and registers newly created subdirectories for recursive listeners.
 * Every access to the map is guarded by the instance lock.
 */
package com.nokia.em.poseidon.util.file.dirwatch;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Service for watching directories. Watches a directory and notifies directory listeners of any changes in
 * the directory.
 */
public class DirectoryWatchServiceImpl implements DirectoryWatchService {

    /**
     * Created in start; closing it in stop is what ends the polling thread.
     */
    private WatchService myDirWatcher;
    /**
     * One entry per registered directory; the list holds every listener record registered on that
     * directory.
     */
    private Map<WatchKey, List<DirListenerInfo>> myKeysVsPath;

    /**
     * Unchecked cast that lets entry events be read with a Path context; only used after OVERFLOW
     * events have been skipped.
     */
    @SuppressWarnings("unchecked")
    static <T> WatchEvent<T> cast(WatchEvent<?> event) {
        return (WatchEvent<T>) event;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start() {

        try {
            myDirWatcher = FileSystems.getDefault().newWatchService();
            myKeysVsPath = new HashMap<>();

            // The thread runs processEvents until it is interrupted, the watcher is closed, or the
            // map runs out of keys.
            Thread r = new Thread() {
                @Override
                public void run() {
                    processEvents();
                }
            };
            r.start();
        } catch (IOException e) {
            Logger.getLogger(getClass()).error("Directory watch service starting failed." + e);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void stop() {

        try {
            // Closing the watcher makes the pending poll in processEvents throw
            // ClosedWatchServiceException, which ends the polling loop.
            myKeysVsPath.clear();
            myDirWatcher.close();
        } catch (IOException e) {
            Logger.getLogger(getClass()).error("Directory watch service stopping failed." + e);
        }
    }

    /**
     * Adds the specified DirectoryListener for specified directory. If all the subdirectories need to be listened to,
     * set recursive to true.
     * @param listener
     * @param path the directory of interest.
     * @param recursive path and all the sub directories are registered when true.
     * @throws IOException when registering the directory fails.
     */
    @Override
    public void addDirectoryListener(DirectoryListener listener, Path path, boolean recursive) throws IOException {

        DirListenerInfo lp = new DirListenerInfo(listener, path, recursive);
        if (recursive) {
            // Registers the path and every subdirectory beneath it, all with the same record.
            registerAll(lp);
        } else {
            register(lp, path);
        }
    }

    /**
     * Removes the specified DirectoryListener from the directory watching service
     * @param listener
     */
    @Override
    public synchronized void removeDirectoryListener(DirectoryListener listener) {

        // Keys are collected first and removed afterwards, because removing them while iterating
        // keySet would throw ConcurrentModificationException.
        List<WatchKey> keysToBeRemoved = new ArrayList<>();
        for (WatchKey key : myKeysVsPath.keySet()) {
            List<DirListenerInfo> dliToBeRemoved = new ArrayList<>();
            for (DirListenerInfo dli : myKeysVsPath.get(key)) {
                // Matches by listener equality, so records created later for new subdirectories of
                // a recursive watch are removed as well.
                if (dli.getListener().equals(listener)) {
                    dliToBeRemoved.add(dli);
                }
            }
            myKeysVsPath.get(key).removeAll(dliToBeRemoved);
            if (myKeysVsPath.get(key).isEmpty()) {
                keysToBeRemoved.add(key);
            }
        }
        for (WatchKey key : keysToBeRemoved) {
            // Cancelling stops the watcher from queuing any further events for that directory.
            key.cancel();
            myKeysVsPath.remove(key);
        }
    }

    private synchronized void register(DirListenerInfo lp, Path path) throws IOException {

        // Registering a directory that is already registered with this watcher returns the
        // existing key, so a second listener on that directory is appended to the existing list.
        WatchKey key =
                path.register(myDirWatcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE,
                        StandardWatchEventKinds.ENTRY_MODIFY);
        List<DirListenerInfo> listeners = myKeysVsPath.get(key);
        if (listeners != null) {
            listeners.add(lp);
        } else {
            listeners = new ArrayList<>();
            listeners.add(lp);
            myKeysVsPath.put(key, listeners);
        }
    }

    private void registerAll(final DirListenerInfo lp) throws IOException {

        // preVisitDirectory runs for the root and for each subdirectory, so each directory gets
        // its own key.
        Files.walkFileTree(lp.getPath(), new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {

                register(lp, dir);
                return FileVisitResult.CONTINUE;
            }
        });
    }

    void processEvents() {

        while (true) {
            WatchKey key;
            try {
                // A one-second timeout is used rather than a blocking wait; null means nothing was
                // signalled, so the loop polls again.
                key = myDirWatcher.poll(1, TimeUnit.SECONDS);
                if (key == null) {
                    continue;
                }
            } catch (InterruptedException x) {
                Logger.getLogger(getClass()).error("Directory watching service poller interrupted." + x);
                return;
            } catch (ClosedWatchServiceException e) {

                Logger.getLogger(getClass()).error("Directory watching service closed." + e);
                return;
            }

            List<DirListenerInfo> lpList;
            // The list is copied under the lock so listener callbacks run without holding it, and
            // concurrent removals cannot disturb the iteration.
            synchronized (this) {
                List<DirListenerInfo> current = myKeysVsPath.get(key);
                lpList = current == null ? null : new ArrayList<>(current);
            }
            if (lpList == null || lpList.isEmpty()) {
                continue;
            }

            // The watched directory of this key, which may be a subdirectory of the listener's path
            Path dir = (Path) key.watchable();
            if (dir == null) {
                Logger.getLogger(getClass()).error("Directory watching service did not recognize WatchKey." + key);
                continue;
            }

            for (WatchEvent<?> event : key.pollEvents()) {
                WatchEvent.Kind kind = event.kind();

                // OVERFLOW carries no entry name and signals that events were lost, so there is no
                // path to report.
                if (kind == StandardWatchEventKinds.OVERFLOW) {
                    continue;
                }

                // Context for directory entry event is the file name of entry
                WatchEvent<Path> ev = cast(event);
                Path name = ev.context();
                // For example, a key watching /data/in with the context a.txt yields
                // /data/in/a.txt.
                Path child = dir.resolve(name);

                for (DirListenerInfo lp : lpList) {
                    notifyListeners(lp, kind, child);
                }
            }

            // Reset re-arms the key so further events can queue. False means the key is no longer
            // valid, for example because the directory was deleted or the key was cancelled. Its
            // entry is then dropped, and once no keys remain the loop ends and the thread exits.
            boolean valid = key.reset();
            if (!valid) {
                synchronized (this) {
                    myKeysVsPath.remove(key);
                    if (myKeysVsPath.isEmpty()) {
                        break;
                    }
                }
            }
        }
    }

    private void notifyListeners(DirListenerInfo lp, WatchEvent.Kind kind, Path child) {

        if (kind == StandardWatchEventKinds.ENTRY_CREATE) {
            lp.getListener().entryCreated(child);
        } else if (kind == StandardWatchEventKinds.ENTRY_DELETE) {
            lp.getListener().entryDeleted(child);
        } else if (kind == StandardWatchEventKinds.ENTRY_MODIFY) {
            lp.getListener().entryModified(child);
        }

        // A directory created under a recursive watch gets itself and its subtree registered under
        // a new record for the same listener. NOFOLLOW_LINKS means a symbolic link to a directory
        // is not registered.
        if (lp.isRecursive() && kind == StandardWatchEventKinds.ENTRY_CREATE) {
            try {
                if (Files.isDirectory(child, LinkOption.NOFOLLOW_LINKS)) {
                    registerAll(new DirListenerInfo(lp.getListener(), child, true));
                }
            } catch (IOException x) {
                // Registration failure is only logged; the creation event has already been
                // delivered.
                Logger.getLogger(getClass()).error("Directory watch service cannot register new folder." + x);
            }
        }
    }

    /**
     * One registration: the listener, the root path to walk, and whether subdirectories are
     * included.
     */
    private class DirListenerInfo {

        DirectoryListener myListener;
        Path myPath;
        boolean myRecursive;

        public DirListenerInfo(DirectoryListener listener, Path path, boolean recursive) {

            myListener = listener;
            myPath = path;
            myRecursive = recursive;
        }

        public DirectoryListener getListener() {

            return myListener;
        }

        public Path getPath() {

            return myPath;
        }

        public boolean isRecursive() {

            return myRecursive;
        }
    }
}
