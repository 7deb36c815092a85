/*
 * Registers DirectoryWatchServiceImpl as a service in the shared PoseidonRuntime and watches a new
 * temporary folder recursively. It checks the listener's create and delete callbacks, including in
 * a subfolder made during the watch, and that none come after the listener is removed. Events come
 * from the service's thread into a blocking queue, so each check polls with a timeout. The finally
 * block unregisters and stops the service and deletes the folder.
 */
package com.nokia.em.poseidon.util.file.dirwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.util.file.PFileUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DirectoryWatchServiceImplTest {

    @Test
    public void reportsFilesAddedAndRemovedAlsoInSubfoldersUntilTheListenerIsRemoved() throws Exception {
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        // Modification callbacks are dropped so that only creations and deletions reach the queue.
        DirectoryListener listener = new DirectoryListener() {
            public void entryDeleted(Path entry) {
                events.add("deleted " + entry.getFileName());
            }

            public void entryCreated(Path entry) {
                events.add("created " + entry.getFileName());
            }

            public void entryModified(Path entry) {
            }
        };
        DirectoryWatchServiceImpl impl = new DirectoryWatchServiceImpl();
        PoseidonRuntime.getRuntime().addService(impl, DirectoryWatchService.class.getName(), true);
        Path dir = Files.createTempDirectory("dirwatch");
        try {
            DirectoryWatchService watch = PoseidonRuntime.getRuntime().getService(DirectoryWatchService.class);
            // true asks for subfolders to be watched too.
            watch.addDirectoryListener(listener, dir, true);

            Path file = Files.createFile(dir.resolve("a.txt"));
            assertEquals("created a.txt", events.poll(5, TimeUnit.SECONDS));
            Files.delete(file);
            assertEquals("deleted a.txt", events.poll(5, TimeUnit.SECONDS));

            // a folder made inside a recursive watch is watched too
            Path sub = Files.createDirectory(dir.resolve("sub"));
            // The new folder is reported as a created entry, just like a file.
            assertEquals("created sub", events.poll(5, TimeUnit.SECONDS));
            Thread.sleep(300); // the service registers the folder right after telling the listener
            Files.createFile(sub.resolve("b.txt"));
            assertEquals("created b.txt", events.poll(5, TimeUnit.SECONDS));

            watch.removeDirectoryListener(listener);
            Files.createFile(dir.resolve("c.txt"));
            // Null after 500 ms means the removed listener heard nothing about c.txt.
            assertNull(events.poll(500, TimeUnit.MILLISECONDS));
        } finally {
            PoseidonRuntime.getRuntime().removeService(impl);
            impl.stop();
            PFileUtils.delete(dir.toFile());
        }
    }
}
