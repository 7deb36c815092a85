/*
 * Runs PStateManagerImpl as a service in the shared PoseidonRuntime, together with a plug-in
 * placed in the runtime's object registry and a listener. The plug-in records every question and
 * change it gets and vetoes MaintenanceState; the listener pushes the desired state's class name,
 * or "block" with the flag, into a blocking queue. Notifications arrive on another thread, so the
 * tests poll the queue with timeouts. setUp registers everything and drains the start-up
 * DefaultState notice, and tearDown removes plug-in and service from the runtime before stopping
 * the service, so each test starts with a fresh manager.
 */
package com.nokia.em.poseidon.services.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonRuntime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PStateManagerImplTest {

    /**
     * States are told apart by class, so getCopy only needs a new instance of the same class.
     */
    public static class OnlineState extends AbstractState {
        public Object getCopy() {
            return new OnlineState();
        }
    }

    public static class MaintenanceState extends AbstractState {
        public Object getCopy() {
            return new MaintenanceState();
        }
    }

    /** A plug-in that records its calls and refuses MaintenanceState. */
    public static class Plugin extends PStateHolderAdapter {
        /**
         * Synchronized because the manager calls the plug-in from its own thread while the test
         * reads the list.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        public boolean canChangeState(PState desiredState) {
            calls.add("can " + desiredState.getClass().getSimpleName());
            // Answers false only for MaintenanceState, which is how the tests provoke a veto.
            return !(desiredState instanceof MaintenanceState);
        }

        public void changeState(PStateEvent stateEvent) {
            calls.add("change " + stateEvent.getDesiredState().getClass().getSimpleName());
        }
    }

    /**
     * Filled from the manager's notification thread; poll with a timeout returns null if nothing
     * arrives.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
    private final PStateListener listener = new PStateListener() {
        public void stateChanged(PStateEvent stateEvent) {
            heard.add(stateEvent.getDesiredState().getClass().getSimpleName());
        }

        public void block(PBlockEvent blockEvent) {
            heard.add("block " + blockEvent.shouldBlock());
        }
    };
    private final Plugin plugin = new Plugin();
    private PStateManagerImpl service;
    private PStateManager manager;

    @Before
    public void setUp() throws Exception {
        service = new PStateManagerImpl();
        PoseidonRuntime.getRuntime().addService(service, PStateManager.class.getName(), true);
        PoseidonRuntime.getRuntime().addObject(plugin);
        // Fetched through the runtime by interface, so calls go through the registered service.
        manager = PoseidonRuntime.getRuntime().getService(PStateManager.class);
        manager.addStateListener(listener);
        // the initial DefaultState notification may or may not reach the listener added after start
        String first = heard.poll(1, TimeUnit.SECONDS);
        // If something other than DefaultState was heard, it is put back for the test to read.
        if (first != null && !"DefaultState".equals(first)) {
            heard.add(first);
        }
    }

    @After
    public void tearDown() {
        PoseidonRuntime.getRuntime().removeObject(plugin);
        PoseidonRuntime.getRuntime().removeService(service);
        service.stop();
    }

    @Test
    public void changesStateAndTellsListenersUnlessAPluginVetoes() throws Exception {
        Object source = new Object();
        // Requests the change, then announces it; the listener should hear OnlineState once.
        manager.requestStateChange(new PStateEvent(source, new OnlineState()));
        manager.notifyStateChanged(new PStateEvent(source, new OnlineState()));
        assertEquals("OnlineState", heard.poll(5, TimeUnit.SECONDS));
        // The plug-in was asked first and told to change second.
        assertEquals("[can OnlineState, change OnlineState]", plugin.calls.toString());
        assertTrue(manager.getCurrentState() instanceof OnlineState);
        assertTrue(manager.getPreviousState() instanceof DefaultState);

        // vetoed: the plug-in is not told to change and the manager falls back to OnlineState
        manager.requestStateChange(new PStateEvent(source, new MaintenanceState()));
        // The fallback after the veto runs asynchronously, so the state is polled every 10 ms
        // until it is OnlineState again, for at most five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (!(manager.getCurrentState() instanceof OnlineState) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(manager.getCurrentState() instanceof OnlineState);
        assertEquals("[can OnlineState, change OnlineState, can MaintenanceState]", plugin.calls.toString());
    }

    @Test
    public void vetoedRequestsQueuedBehindAnotherFallBackToTheLastAcceptedState() throws Exception {
        // Holds the OnlineState operation until counted down, so the two later requests queue
        // behind the running change.
        final CountDownLatch gate = new CountDownLatch(1);
        manager.addStateOperation(new OnlineState(), new StateOperation() {
            // Returns its argument unchanged; only the wait matters.
            public Object invoke(Object arg) {
                try {
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                return arg;
            }
        });
        Object source = new Object();
        // both vetoed requests arrive while the change to OnlineState is still running
        manager.requestStateChange(new PStateEvent(source, new OnlineState()));
        manager.requestStateChange(new PStateEvent(source, new MaintenanceState()));
        manager.requestStateChange(new PStateEvent(source, new MaintenanceState()));
        // Releases the running change; the queued requests are handled after it.
        gate.countDown();
        // the block is handled after the queued changes, so hearing it means they are done
        manager.block(new PBlockEvent(source, true));
        assertEquals("block true", heard.poll(5, TimeUnit.SECONDS));
        // Unblocks so the manager is not left blocked.
        manager.block(new PBlockEvent(source, false));
        // Each vetoed request was asked about once and never told to change, and the state stays
        // OnlineState.
        assertEquals("[can OnlineState, change OnlineState, can MaintenanceState, can MaintenanceState]",
                plugin.calls.toString());
        assertTrue(manager.getCurrentState() instanceof OnlineState);
    }

    @Test
    public void listenersHearOnlyTheFirstBlockAndTheLastUnblock() throws Exception {
        // Two sources, because blocking is counted per source.
        Object a = new Object();
        Object b = new Object();
        manager.block(new PBlockEvent(a, true));
        manager.block(new PBlockEvent(a, true)); // same source twice: rejected
        manager.block(new PBlockEvent(b, true));
        // a unblocks but b still blocks, so the manager stays blocked and listeners hear nothing
        // new.
        manager.block(new PBlockEvent(a, false));
        assertTrue(manager.isBlocked());
        manager.block(new PBlockEvent(b, false));
        // Exactly one "block true" for the first block and one "block false" for the last unblock.
        assertEquals("block true", heard.poll(5, TimeUnit.SECONDS));
        assertEquals("block false", heard.poll(5, TimeUnit.SECONDS));
        // Nothing more within 200 ms, so the duplicate and the middle events were not forwarded.
        assertSame(null, heard.poll(200, TimeUnit.MILLISECONDS));
        assertTrue(!manager.isBlocked());
    }
}
