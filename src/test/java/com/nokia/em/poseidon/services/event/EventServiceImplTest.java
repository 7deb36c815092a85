/*
 * Checks that one event sent through EventServiceImpl.sendAsynchronousEvent reaches two
 * processors, each once and in a set order. One processor is added to the service, the other is
 * only placed in the shared PoseidonRuntime object registry, and the added one is expected first.
 * The service must be started before events go out, and the registry entry is removed in finally
 * so later tests in the same runtime do not get events.
 */
package com.nokia.em.poseidon.services.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.event.EventProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EventServiceImplTest {

    @Test
    public void deliversToAddedProcessorsAndToProcessorsInTheObjectRegistry() throws Exception {
        // Synchronized because the processors run off the test thread while the test reads the
        // list.
        final List<String> received = Collections.synchronizedList(new ArrayList<String>());
        // Two counts, one per processor; await returns false after five seconds if either is never
        // called.
        final CountDownLatch latch = new CountDownLatch(2);
        EventProcessor added = new EventProcessor() {
            public void processEvent(EventObject event) {
                received.add("added");
                latch.countDown();
            }
        };
        EventProcessor registered = new EventProcessor() {
            public void processEvent(EventObject event) {
                received.add("registered");
                latch.countDown();
            }
        };
        EventServiceImpl service = new EventServiceImpl();
        service.start();
        service.addProcessor(added);
        // Placed only in the runtime registry, not added to the service, so reaching it shows the
        // service also looks there.
        PoseidonRuntime.getRuntime().addObject(registered);
        try {
            service.sendAsynchronousEvent(new EventObject(this));
            assertTrue(latch.await(5, TimeUnit.SECONDS));
            assertEquals(Arrays.asList("added", "registered"), received);
        } finally {
            // Removed before stopping so the shared runtime keeps no processor from this test.
            PoseidonRuntime.getRuntime().removeObject(registered);
            service.stop();
        }
    }
}
