/*
 * Tests the certificate service, which answers listeners and mediators asynchronously with events.
 * setUp parses a CA and an element certificate from demo PEM files, starts the service and
 * initialises it with a key store file in a temporary folder; tearDown stops it. Each test
 * registers a Receiver, sends events with processEvent and waits in next for the reply type it
 * expects. Key store contents are checked by re-reading the file with a separate
 * CertKeyStoreManager, so the test shows what was saved rather than only held in memory.
 */
package com.nokia.em.poseidon.services.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.em.poseidon.gui.certificate.CertificateUtils;
import com.nokia.em.poseidon.services.certificate.event.AddCertificateEvent;
import com.nokia.em.poseidon.services.certificate.event.CertificateRemovedEvent;
import com.nokia.em.poseidon.services.certificate.event.InitializeServiceEvent;
import com.nokia.em.poseidon.services.certificate.event.OperationFailedEvent;
import com.nokia.em.poseidon.services.certificate.event.RemoveCertificateEvent;
import com.nokia.em.poseidon.services.certificate.event.ReturnCertificatesEvent;
import com.nokia.em.poseidon.services.certificate.event.ValidateCertificateEvent;
import com.nokia.em.poseidon.services.certificate.event.ValidationResponseEvent;
import com.nokia.em.poseidon.services.certificate.event.ValidationResponseQueryEvent;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.EventObject;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CertificateServiceImplTest {

    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();

    private CertificateServiceImpl myService;
    private File myKeyStore;
    private X509Certificate myCa;
    private X509Certificate myNe;

    /** Collects the events the service delivers (on its pool threads) to listeners or mediators. */
    static class Receiver implements CertificateEventListener, CertificateMediator {
        /**
         * A thread-safe unbounded queue, since events arrive from threads other than the test's.
         */
        final BlockingQueue<EventObject> myEvents = new LinkedBlockingQueue<EventObject>();

        public void processEvent(EventObject event) {
            myEvents.add(event);
        }

        <T> T next(Class<T> type) throws InterruptedException {
            // Events of other types are dropped until one of the requested type arrives; each poll
            // waits at most five seconds, so a missing reply fails with an AssertionError naming
            // the type instead of hanging.
            EventObject event;
            do {
                event = myEvents.poll(5, TimeUnit.SECONDS);
                if (event == null) {
                    throw new AssertionError("no " + type.getSimpleName());
                }
            } while (!type.isInstance(event));
            return type.cast(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        myCa = CertificateUtils.parseCertificate(demoPem("cacertificate.pem"));
        myNe = CertificateUtils.parseCertificate(demoPem("valid_certificate.pem"));
        myKeyStore = new File(myFolder.getRoot(), "trust.jks");
        myService = new CertificateServiceImpl();
        myService.start();
        // The key store file does not exist yet; the service is initialised with its path and the
        // password pw.
        myService.processEvent(new InitializeServiceEvent(this, myKeyStore.getPath(), "pw".toCharArray(), null, true, true));
    }

    @After
    public void tearDown() {
        myService.stop();
    }

    static File demoPem(String name) throws Exception {
        // The PEM files are read from the demo certificate resources on the class path.
        return new File(CertificateServiceImplTest.class.getResource(
                "/com/nokia/em/poseidon/demos/components/certificate/" + name).toURI());
    }

    @Test
    public void localCertificatesAreAddedToAndRemovedFromTheKeyStore() throws Exception {
        Receiver listener = new Receiver();
        myService.addListener(listener);

        // Adding the CA must answer with the local certificates, now holding it, and must write
        // the store file.
        myService.processEvent(new AddCertificateEvent(this, myCa, null));
        ReturnCertificatesEvent returned = listener.next(ReturnCertificatesEvent.class);
        assertTrue(returned.isLocalCertificates());
        assertEquals(myCa, returned.getCaCertificates().get(0));
        assertTrue(myKeyStore.length() > 0);
        CertKeyStoreManager reread = new CertKeyStoreManager();
        reread.initKeyStore(myKeyStore.getPath(), "pw".toCharArray());
        // A fresh manager reads one certificate from the file, proving the add was saved.
        assertEquals(1, reread.getCertificates().size());

        // removing a certificate that the store does not hold fails and keeps the stored one
        myService.processEvent(new RemoveCertificateEvent(this, myNe, null, true));
        // The failure event arrives, and the re-read store still holds its one certificate.
        listener.next(OperationFailedEvent.class);
        reread.initKeyStore(myKeyStore.getPath(), "pw".toCharArray());
        assertEquals(1, reread.getCertificates().size());

        myService.processEvent(new RemoveCertificateEvent(this, myCa, null, true));
        CertificateRemovedEvent removed = listener.next(CertificateRemovedEvent.class);
        assertEquals(myCa, removed.getCertificate());
        reread.initKeyStore(myKeyStore.getPath(), "pw".toCharArray());
        // After a successful removal the re-read store is empty.
        assertTrue(reread.getCertificates().isEmpty());

        // a certificate of the element cannot be removed while no element is connected
        myService.processEvent(new RemoveCertificateEvent(this, myNe, null, false));
        assertEquals("The certificate could not be deleted: no network element is connected.",
                listener.next(OperationFailedEvent.class).getMessage());
    }

    @Test
    public void aKeyStoreThatCannotBeOpenedIsReported() throws Exception {
        // The file is filled with the CA under pw before the service is re-initialised with a
        // wrong password.
        CertKeyStoreManager store = new CertKeyStoreManager();
        store.initKeyStore(myKeyStore.getPath(), "pw".toCharArray());
        store.saveCertificate(myCa, null);
        Receiver listener = new Receiver();
        myService.addListener(listener);

        myService.processEvent(new InitializeServiceEvent(this, myKeyStore.getPath(), "wrong".toCharArray(), null, true, true));
        assertEquals("The key store could not be opened. Check its path and password.",
                listener.next(OperationFailedEvent.class).getMessage());

        // a save into the store that could not be opened fails and leaves its file as it was
        CertKeyStoreManager wrong = new CertKeyStoreManager();
        // This manager opens the same file with the wrong password, so its later save must throw.
        wrong.initKeyStore(myKeyStore.getPath(), "wrong".toCharArray());
        try {
            wrong.saveCertificate(myNe, null);
            fail("saved into a key store that could not be opened");
        } catch (Exception expected) {
            // The right password still opens the file with its single certificate.
            store.initKeyStore(myKeyStore.getPath(), "pw".toCharArray());
            assertEquals(1, store.getCertificates().size());
        }
    }

    @Test
    public void anUntrustedChainIsQueriedAndTrustedAlwaysAfterwards() throws Exception {
        Receiver mediator = new Receiver();
        myService.addMediator(mediator);
        // The chain lists the element certificate first, then its CA.
        X509Certificate[] chain = {myNe, myCa};

        // the CA is not in the key store: the user is asked
        myService.processEvent(new ValidateCertificateEvent(mediator, chain, "RSA"));
        ValidationResponseQueryEvent query = mediator.next(ValidationResponseQueryEvent.class);
        assertFalse(query.getFailingReasons().isEmpty());
        // The query carries the chain in the order it was sent, element first.
        assertEquals(myNe, query.getCertificateChain()[0]);

        // "always": the chain is accepted and its root stored
        myService.processEvent(new ValidationResponseEvent(mediator, 3));
        // The mediator gets response 3 echoed back.
        assertEquals(3, mediator.next(ValidationResponseEvent.class).getResponse());
        CertKeyStoreManager reread = new CertKeyStoreManager();
        reread.initKeyStore(myKeyStore.getPath(), "pw".toCharArray());
        // The stored certificate is the CA, the root at the end of the chain.
        assertEquals(myCa, reread.getCertificates().get(0));

        // with the session memory cleared, the stored root now trusts the chain without asking
        myService.processEvent(new InitializeServiceEvent(this, null, null, null, true, true));
        myService.processEvent(new ValidateCertificateEvent(mediator, chain, "RSA"));
        // The same chain now gets response 1 straight away.
        assertEquals(1, mediator.next(ValidationResponseEvent.class).getResponse());
    }

    @Test
    public void aChainOfTheReturnedVendorCertificateIsAcceptedWithoutAsking() throws Exception {
        Receiver mediator = new Receiver();
        myService.addMediator(mediator);
        // a first chain, accepted once, so that later chains are compared with the element's
        myService.processEvent(new ValidateCertificateEvent(mediator, new X509Certificate[] {myNe, myCa}, "RSA"));
        mediator.next(ValidationResponseQueryEvent.class);
        // The query is answered with response 1 before the vendor certificate arrives.
        myService.processEvent(new ValidationResponseEvent(mediator, 1));
        mediator.next(ValidationResponseEvent.class);

        // the element returns its vendor certificate; a chain of it is then trusted
        myService.processEvent(new ReturnCertificatesEvent(mediator, false, null, myCa, true));
        myService.processEvent(new ValidateCertificateEvent(mediator, new X509Certificate[] {myCa}, "RSA"));
        // A chain holding only the returned CA must be answered with response 1.
        assertEquals(1, mediator.next(ValidationResponseEvent.class).getResponse());
    }
}
