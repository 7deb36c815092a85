/*
 * Runs the HTTP and HTTPS server and client against each other on localhost, plus one plain socket
 * that plays the server. Before each test the temporary folder gets a served directory with a
 * 200000-byte file, a second file one level above that directory, and a free port. start builds
 * and starts the server on that port with the user name "user", the password "secret" and the
 * shared keystore. client builds a client aimed at the same port and saving into the client
 * directory. get runs one synchronous download and returns the TransferInfo events it reported,
 * and last and assertCompleted check the outcome from that list.
 */
package com.nokia.em.poseidon.comm.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;
import com.nokia.em.poseidon.comm.http.client.HttpClient;
import com.nokia.em.poseidon.comm.http.server.HttpServer;
import com.nokia.em.poseidon.comm.http.server.HttpServerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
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
 * HTTP and HTTPS server and client on localhost.
 */
public class HttpTransferTest
{
    /**
     * Keystore path used in three ways: the server keeps its certificate in it, client() sets it
     * so the client accepts that certificate, and the client-authentication test also uses it as
     * the client's key store and the server's client store.
     */
    private static final String KEY_STORE = "com/nokia/em/poseidon/comm/http/Poseidon.jks";

    /**
     * The client setters take a char array, while start passes the server the same password as a
     * String.
     */
    private static final char[] PASSWORD = HttpConstants.DEFAULT_KEYSTORE_PASSWORD.toCharArray();

    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards, so the served and
     * client directories never carry files over between tests.
     */
    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();

    private File myServerDir;

    private File myClientDir;

    /**
     * Filled in createFiles. Tests compare downloads byte for byte with it, both as saved files
     * and as returned arrays.
     */
    private byte[] myContent = new byte[200000];

    private HttpServer myServer;

    private int myPort;

    @Before
    public void createFiles() throws Exception
    {
        // served holds what the server may hand out, and client is where file downloads land under
        // the requested name.
        myServerDir = myFolder.newFolder("served");
        myClientDir = myFolder.newFolder("client");
        // The fixed seed 2 gives the same content on every run.
        new Random(2).nextBytes(myContent);
        Files.write(new File(myServerDir, "a.bin").toPath(), myContent);
        // Sits in the temporary root, one level above the served directory, so "../secret.txt"
        // names a real file outside it. The server must still answer 404.
        Files.write(new File(myFolder.getRoot(), "secret.txt").toPath(), new byte[] {1});
        // Binding port 0 makes the system pick a free port. It is released at once so that start
        // or chunkedReply can bind the same number.
        ServerSocket probe = new ServerSocket(0);
        myPort = probe.getLocalPort();
        probe.close();
    }

    @After
    public void stopServer()
    {
        // Stays null when a test never calls start, as in chunkedReply, which serves from its own
        // socket.
        if (myServer != null)
        {
            // The server is stopped before it is destroyed.
            myServer.stop();
            myServer.destroy();
        }
    }

    @Test
    public void plainWithBasicAuthentication() throws Exception
    {
        start(false, HttpConstants.Authentication.AUTHENTICATION_BASIC, null);

        HttpClient client = client(false);
        client.setAuthentication(HttpConstants.Authentication.AUTHENTICATION_BASIC);
        client.setUserName("user");
        client.setPassword("wrong");
        // With the wrong password, the last event carries the reply code 401 instead of a
        // completed transfer.
        assertEquals("401", last(get(client, "a.bin", false)).getReplyCode());

        client.setPassword("secret");
        List<TransferInfo> events = get(client, "a.bin", false);
        // Requires more than two events, with the last one COMPLETED and the one before it at 100
        // percent.
        assertCompleted(events);
        assertArrayEquals(myContent, Files.readAllBytes(new File(myClientDir, "a.bin").toPath()));
        // For a file download, the transfer target is the File written in the client directory.
        assertEquals(new File(myClientDir, "a.bin"), last(events).getTransferTarget());

        // With toArray true, the target is the downloaded byte array itself, and nothing needs to
        // be read back from disk.
        assertArrayEquals(myContent, (byte[]) last(get(client, "a.bin", true)).getTransferTarget());

        assertEquals("404", last(get(client, "missing.bin", false)).getReplyCode());
        // A relative path that climbs out of the served directory gets the same 404 as a missing
        // name.
        assertEquals("404", last(get(client, "../secret.txt", true)).getReplyCode());
    }

    @Test
    public void fileNameWithPlusSign() throws Exception
    {
        // If the plus were read as a space, the server would look for a file that does not exist,
        // and the returned array would not match.
        Files.write(new File(myServerDir, "a+b.bin").toPath(), myContent);
        start(false, HttpConstants.Authentication.AUTHENTICATION_OFF, null);

        assertArrayEquals(myContent, (byte[]) last(get(client(false), "a+b.bin", true)).getTransferTarget());
    }

    @Test
    public void chunkedReply() throws Exception
    {
        // No HttpServer runs here, so myServer stays null and stopServer does nothing for this
        // test.
        final ServerSocket server = new ServerSocket(myPort);
        new Thread()
        {
            public void run()
            {
                try
                {
                    Socket socket = server.accept();
                    // ISO-8859-1 maps each byte to exactly one char, both for reading the request
                    // and for building the reply bytes.
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                    // Reads request header lines until the empty line that ends the request head,
                    // and only then replies.
                    while (request.readLine().length() > 0)
                    {
                        // request headers
                    }
                    // Chunk sizes are hexadecimal: 5 bytes "Hello", then 7 bytes ", world", and a
                    // zero-size chunk ends the body. That makes 12 bytes, the length of "Hello,
                    // world".
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + "5\r\nHello\r\n7\r\n, world\r\n0\r\n\r\n").getBytes("ISO-8859-1"));
                    socket.close();
                }
                catch (IOException e)
                {
                    // the client reports the failure
                }
            }
        }.start();

        // The name is ignored by this server. The assertion passes only if the client strips the
        // chunk size lines and separators.
        byte[] received = (byte[]) last(get(client(false), "a.txt", true)).getTransferTarget();
        server.close();
        assertEquals("Hello, world", new String(received, "ISO-8859-1"));
    }

    @Test
    public void httpsWithClientAuthentication() throws Exception
    {
        // The third argument gives the server a client key store, so below only a client that
        // presents a key gets through.
        start(true, HttpConstants.Authentication.AUTHENTICATION_OFF, KEY_STORE);

        HttpClient client = client(true);
        // Client mode with the same keystore as its key store makes this client present a
        // certificate during the handshake.
        client.setUseClientMode(true);
        client.setClientKeyStoreFile(KEY_STORE);
        client.setClientKeyStorePassword(PASSWORD);
        assertArrayEquals(myContent, (byte[]) last(get(client, "a.bin", true)).getTransferTarget());

        // without a client key the server refuses the handshake
        HttpClient anonymous = client(true);
        // This client trusts the server through client(), but it has no client key, so the
        // transfer ends in TRANSFER_ERROR.
        assertEquals(TransferInfo.TransferStatus.TRANSFER_ERROR, last(get(anonymous, "a.bin", true)).getTransferStatus());
    }

    @Test
    public void httpsCancel() throws Exception
    {
        // 4000000 zero bytes, so the download is still running when the first ongoing event calls
        // cancel.
        Files.write(new File(myServerDir, "big.bin").toPath(), new byte[4000000]);
        start(true, HttpConstants.Authentication.AUTHENTICATION_OFF, null);

        final HttpClient client = client(true);
        // an untrusted server certificate fails
        HttpClient untrusting = new HttpClient("localhost", myPort);
        untrusting.setSecure(true);
        assertEquals(TransferInfo.TransferStatus.TRANSFER_ERROR, last(get(untrusting, "a.bin", true)).getTransferStatus());

        // getFile is asynchronous, so the listener may add events from another thread while the
        // test thread reads the list.
        final List<TransferInfo> events = Collections.synchronizedList(new ArrayList<TransferInfo>());
        final CountDownLatch done = new CountDownLatch(1);
        client.addFileTransferListener(new TransferListener()
        {
            public void transferUpdated(TransferInfo info)
            {
                events.add(info);
                // Each ongoing event calls cancel. The first event that is not ongoing releases
                // the latch.
                if (info.getTransferStatus() == TransferInfo.TransferStatus.TRANSFER_ONGOING)
                {
                    client.cancel();
                }
                else
                {
                    done.countDown();
                }
            }
        });
        client.getFile("big.bin");
        // Fails the test if no closing event arrives within 20 seconds, so the test cannot hang.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(TransferInfo.TransferStatus.TRANSFER_CANCELLED, last(events).getTransferStatus());
        // A cancelled download leaves no partial file behind in the client directory.
        assertTrue(!new File(myClientDir, "big.bin").exists());
    }

    /**
     * A null clientKeyStore starts a server that asks for no client certificate. The assertion
     * stops the test early if the server did not come up.
     */
    private void start(boolean secure, HttpConstants.Authentication authentication, String clientKeyStore)
        throws Exception
    {
        myServer = HttpServerFactory.createHttpServer(secure, authentication, myServerDir.getPath(), "user", "secret",
                myPort, KEY_STORE, HttpConstants.DEFAULT_KEYSTORE_PASSWORD, clientKeyStore,
                HttpConstants.DEFAULT_KEYSTORE_PASSWORD);
        myServer.start();
        assertTrue(myServer.isRunning());
    }

    /**
     * Every client built here trusts the server's certificate through the shared keystore. Callers
     * add authentication or client keys as needed.
     */
    private HttpClient client(boolean secure)
    {
        HttpClient client = new HttpClient("localhost", myPort);
        client.setClientDirectory(myClientDir.getPath());
        client.setSecure(secure);
        client.setKeyStoreFile(KEY_STORE);
        client.setKeyStorePassword(PASSWORD);
        return client;
    }

    /**
     * Runs a synchronous get and returns the events it reported.
     */
    private static List<TransferInfo> get(HttpClient client, String name, boolean toArray)
    {
        // Events arrive in the order the client reports them, so last() of the list is the final
        // state of this one transfer.
        final List<TransferInfo> events = new ArrayList<TransferInfo>();
        TransferListener listener = new TransferListener()
        {
            public void transferUpdated(TransferInfo info)
            {
                events.add(info);
            }
        };
        client.addFileTransferListener(listener);
        if (toArray)
        {
            client.getByteArraySynchronously(name);
        }
        else
        {
            client.getFileSynchronously(name);
        }
        // Removing the listener keeps later downloads on the same client from adding to a list
        // that was already returned.
        client.removeFileTransferListener(listener);
        return events;
    }

    private static void assertCompleted(List<TransferInfo> events)
    {
        // A completed download needs at least one progress event before COMPLETED. The one just
        // before it must be exactly 100 percent, within 0.001.
        assertEquals(TransferInfo.TransferStatus.TRANSFER_COMPLETED, last(events).getTransferStatus());
        assertTrue(events.size() > 2);
        assertEquals(100.0, events.get(events.size() - 2).getTransferPercentage(), 0.001);
    }

    private static TransferInfo last(List<TransferInfo> events)
    {
        // Throws IndexOutOfBoundsException when no event was reported.
        return events.get(events.size() - 1);
    }
}
