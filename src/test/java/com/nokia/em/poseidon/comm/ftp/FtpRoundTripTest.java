/*
 * Starts an FTP server on the loopback address for each test, with port range 0 to 0, and reads
 * the port actually used through getPort. An FtpClient then lists, downloads and uploads a file,
 * fails a download, is refused login, and tries to connect after the server stops. The server
 * listener records each logout and the server-side transfer events of every logged-in session.
 * await turns the client's transfer callbacks into a list, blocking until a status other than
 * ONGOING arrives. The server is stopped after every test.
 */
package com.nokia.em.poseidon.comm.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FTP server and client on localhost: login, list, get, put, refused logins and stop.
 */
public class FtpRoundTripTest
{
    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();

    private FtpServer myServer;

    private File myServerDir;

    /**
     * Filled by the server listener, which stores null when a logout has no user.
     */
    private final List<String> myLogouts = Collections.synchronizedList(new ArrayList<String>());

    private final List<TransferInfo> myServerEvents = Collections.synchronizedList(new ArrayList<TransferInfo>());

    @Before
    public void startServer() throws Exception
    {
        // The server root gets a docs subfolder, so listings show one directory next to the test
        // files.
        myServerDir = myFolder.newFolder("served");
        new File(myServerDir, "docs").mkdir();
        myServer = FtpServerFactory.createFtpServer(new PortRange(0, 0), InetAddress.getLoopbackAddress(),
                new ServerListener()
                {
                    public void serverStarted()
                    {
                    }

                    public void serverStopped()
                    {
                    }

                    public void userLoggedIn(ServerSession session)
                    {
                        session.addTransferListener(new TransferListener()
                        {
                            public void transferUpdated(TransferInfo info)
                            {
                                myServerEvents.add(info);
                            }
                        });
                    }

                    public void userLoggedOut(UserProfile user, InetSocketAddress address)
                    {
                        myLogouts.add(user == null ? null : user.getUserName());
                    }
                }, "user", "secret", myServerDir.getPath(), myServerDir.getPath(), true, true);
        myServer.start();
    }

    @After
    public void stopServer()
    {
        myServer.stop();
    }

    @Test
    public void roundTrip() throws Exception
    {
        // Random seeded with 1 gives the same content on every run. 300000 bytes must produce more
        // than two events, as assertProgress requires.
        byte[] content = new byte[300000];
        new Random(1).nextBytes(content);
        Files.write(new File(myServerDir, "a.bin").toPath(), content);

        FtpClient client = new FtpClient();
        client.login("127.0.0.1", myServer.getPort(), "user", "secret", null);

        List<String> names = new ArrayList<String>();
        // An empty path lists the server root. Directories get a trailing slash, so the sorted
        // list reads [a.bin, docs/].
        for (FileInfo info : client.getFileList("", null, null))
        {
            names.add(info.getName() + (info.isDirectory() ? "/" : ""));
        }
        Collections.sort(names);
        assertEquals("[a.bin, docs/]", names.toString());

        File local = new File(myFolder.getRoot(), "got.bin");
        List<TransferInfo> events = await(client, true, "/a.bin", local.getPath());
        assertArrayEquals(content, Files.readAllBytes(local.toPath()));
        assertProgress(events);

        // The downloaded copy is uploaded back as put.bin, so both directions carry the same
        // bytes.
        List<TransferInfo> upload = await(client, false, local.getPath(), "put.bin");
        assertArrayEquals(content, Files.readAllBytes(new File(myServerDir, "put.bin").toPath()));
        assertProgress(upload);

        client.disconnect();
        // The server reports the logout after the disconnect, so poll for it; if it never comes,
        // the next assertion fails.
        waitFor(myLogouts, 1);
        assertEquals("[user]", myLogouts.toString());
        // the server reports its transfers in percent, too
        TransferInfo sent = null;
        // Keeps the first completed transfer the server reported. That is the download of a.bin,
        // since the download finished before the upload began.
        for (TransferInfo info : myServerEvents)
        {
            if (sent == null && info.getTransferStatus() == TransferInfo.TransferStatus.TRANSFER_COMPLETED)
            {
                sent = info;
            }
        }
        assertEquals("a.bin", sent.getFile().getName());
        assertEquals(100.0, sent.getTransferPercentage(), 0.001);
    }

    @Test
    public void failedDownloadLeavesConnectionInStep() throws Exception
    {
        Files.write(new File(myServerDir, "a.bin").toPath(), new byte[100]);
        FtpClient client = new FtpClient();
        client.login("127.0.0.1", myServer.getPort(), "user", "secret", null);

        // the local directory is missing, so the download fails after the server started sending
        List<TransferInfo> events = await(client, true, "/a.bin", new File(myFolder.getRoot(), "none/a.bin").getPath());
        assertEquals(TransferInfo.TransferStatus.TRANSFER_ERROR, events.get(events.size() - 1).getTransferStatus());
        // Listing still returns both entries afterwards, which shows the control connection
        // survived the aborted transfer.
        assertEquals(2, client.getFileList("", null, null).size());
        client.disconnect();
    }

    @Test
    public void refusedLoginsAndStop() throws Exception
    {
        assertRefused("user", "wrong");
        assertRefused("nobody", "secret");

        // sessions that never logged in do not log out
        Thread.sleep(300);
        assertEquals("[]", myLogouts.toString());

        int port = myServer.getPort();
        myServer.stop();
        assertTrue(!myServer.isRunning());
        try
        {
            // Connecting to the old port after stop must throw FtpException.
            new FtpClient().connect("127.0.0.1", port);
            fail("stopped server accepted a connection");
        }
        catch (FtpException e)
        {
            // expected
        }
    }

    private void assertRefused(String user, String password) throws Exception
    {
        FtpClient client = new FtpClient();
        try
        {
            client.login("127.0.0.1", myServer.getPort(), user, password, null);
            fail("login accepted: " + user + "/" + password);
        }
        catch (FtpException e)
        {
            // 530 is the FTP reply code for a refused login, and the exception message must carry
            // it.
            assertTrue(e.getMessage(), e.getMessage().contains("530"));
        }
        client.disconnect();
    }

    /**
     * Expects only ONGOING events with a percentage from 0 to 100, where the last ONGOING event is
     * at exactly 100 and is followed by one COMPLETED event.
     */
    private static void assertProgress(List<TransferInfo> events)
    {
        TransferInfo last = events.get(events.size() - 1);
        assertEquals(TransferInfo.TransferStatus.TRANSFER_COMPLETED, last.getTransferStatus());
        assertTrue(events.size() > 2);
        for (TransferInfo info : events.subList(0, events.size() - 1))
        {
            assertEquals(TransferInfo.TransferStatus.TRANSFER_ONGOING, info.getTransferStatus());
            assertTrue(info.getTransferPercentage() >= 0 && info.getTransferPercentage() <= 100);
        }
        assertEquals(100.0, events.get(events.size() - 2).getTransferPercentage(), 0.001);
    }

    private static List<TransferInfo> await(FtpClient client, boolean get, String from, String to) throws Exception
    {
        final List<TransferInfo> events = Collections.synchronizedList(new ArrayList<TransferInfo>());
        final CountDownLatch done = new CountDownLatch(1);
        TransferListener listener = new TransferListener()
        {
            public void transferUpdated(TransferInfo info)
            {
                events.add(info);
                // Both COMPLETED and ERROR end the wait; counting the latch down again after it
                // reaches zero has no effect.
                if (info.getTransferStatus() != TransferInfo.TransferStatus.TRANSFER_ONGOING)
                {
                    done.countDown();
                }
            }
        };
        if (get)
        {
            client.getFile(from, to, listener);
        }
        else
        {
            client.putFile(from, to, listener);
        }
        // Fails if no final status arrives within 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return events;
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds in all, and returns without failing; the
     * caller's own assertion reports a timeout.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException
    {
        for (int i = 0; i < 100 && list.size() < size; i++)
        {
            Thread.sleep(50);
        }
    }
}
