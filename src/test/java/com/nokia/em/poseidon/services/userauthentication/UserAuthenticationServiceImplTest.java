/*
 * Checks that UserAuthenticationServiceImpl hands request events, on a thread of its own, to the
 * mediators found in the shared PoseidonRuntime. When no mediator is registered, it answers
 * NOT_AVAILABLE to the requesting listener instead. A one-count latch and a synchronized list are
 * shared by the listener and the mediators, and the listener also records whether it ran on the
 * test thread captured in setUp. The service is started before each test and stopped after it.
 */
package com.nokia.em.poseidon.services.userauthentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.userauthentication.event.AddListenerEvent;
import com.nokia.em.poseidon.services.userauthentication.event.GetCurrentStateEvent;
import com.nokia.em.poseidon.services.userauthentication.event.PollingRequestEvent;
import com.nokia.em.poseidon.services.userauthentication.event.RemoveListenerEvent;
import com.nokia.em.poseidon.services.userauthentication.event.SendRequestEvent;
import com.nokia.em.poseidon.services.userauthentication.event.StatusEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UserAuthenticationServiceImplTest {

    private final UserAuthenticationServiceImpl myService = new UserAuthenticationServiceImpl();
    private final List<String> myReceived = Collections.synchronizedList(new ArrayList<String>());
    /**
     * One count; whichever of the listener or the second mediator records the thread check
     * releases the test.
     */
    private final CountDownLatch myLatch = new CountDownLatch(1);

    /** Records the status it gets and whether it came off the calling thread. */
    private final UserAuthenticationListener myListener = new UserAuthenticationListener() {
        public void processEvent(EventObject event) {
            myReceived.add(((StatusEvent) event).getStatus().toString());
            myReceived.add(Thread.currentThread() == myCaller ? "caller thread" : "other thread");
            myLatch.countDown();
        }
    };

    /**
     * Set in setUp, which JUnit runs on the same thread as the test.
     */
    private Thread myCaller;

    @Before
    public void setUp() {
        myCaller = Thread.currentThread();
        myService.start();
    }

    @After
    public void tearDown() {
        myService.stop();
    }

    @Test
    public void forwardsRequestsInOrderToEveryMediatorOffTheCallingThread() throws Exception {
        // Records each event's class name; being added first, it is expected to be called before
        // second.
        UserAuthenticationMediator first = new UserAuthenticationMediator() {
            public void processEvent(EventObject event) {
                myReceived.add(event.getClass().getSimpleName());
            }
        };
        UserAuthenticationMediator second = new UserAuthenticationMediator() {
            public void processEvent(EventObject event) {
                myReceived.add("second");
                // RemoveListenerEvent is the last one sent, so the latch opens only after all five
                // events have reached both mediators.
                if (event instanceof RemoveListenerEvent) {
                    myReceived.add(Thread.currentThread() == myCaller ? "caller thread" : "other thread");
                    myLatch.countDown();
                }
            }
        };
        PoseidonRuntime.getRuntime().addObject(first);
        PoseidonRuntime.getRuntime().addObject(second);
        try {
            myService.processEvent(new AddListenerEvent(this, myListener));
            myService.processEvent(new GetCurrentStateEvent(this));
            myService.processEvent(new SendRequestEvent(this, "user", "secret#1".toCharArray()));
            myService.processEvent(new PollingRequestEvent(this));
            myService.processEvent(new RemoveListenerEvent(this, myListener));
            assertTrue(myLatch.await(5, TimeUnit.SECONDS));
            // The expected list has no status entries, so with mediators present the service does
            // not answer the listener itself.
            assertEquals(Arrays.asList("AddListenerEvent", "second", "GetCurrentStateEvent", "second",
                    "SendRequestEvent", "second", "PollingRequestEvent", "second", "RemoveListenerEvent", "second",
                    "other thread"), myReceived);
        } finally {
            // Removed in finally so the registry holds no mediators in the next test.
            PoseidonRuntime.getRuntime().removeObject(first);
            PoseidonRuntime.getRuntime().removeObject(second);
        }
    }

    @Test
    public void answersNotAvailableToTheRequesterWhenNoMediatorIsRegistered() throws Exception {
        // The listener is both source and argument, so the answer goes back to the requester.
        myService.processEvent(new AddListenerEvent(myListener, myListener));
        myService.processEvent(new GetCurrentStateEvent(myListener));
        assertTrue(myLatch.await(5, TimeUnit.SECONDS));
        // The answer comes from another thread, as the forwarded requests do.
        assertEquals(Arrays.asList("NOT_AVAILABLE", "other thread"), myReceived);

        // a stopped service forwards nothing
        myService.stop();
        myService.processEvent(new GetCurrentStateEvent(myListener));
        // Gives any stray delivery 100 ms to arrive before checking that nothing was added.
        Thread.sleep(100);
        assertEquals(2, myReceived.size());
    }
}
