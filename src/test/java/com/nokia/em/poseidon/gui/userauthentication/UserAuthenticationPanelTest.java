/*
 * Drives the password panel through the real authentication service and a scripted mediator
 * registered with the runtime. The mediator keeps the listener that arrives in an
 * AddListenerEvent, answers the state query with user "demoUser", and passes each send request to
 * the test through a synchronous queue. Entries are typed on the event thread. Invalid entries
 * must reach only the message factory and send nothing. A valid entry must arrive as a request,
 * leave the send button disabled until a finished status, and then leave the password field empty.
 * The finally block undoes both runtime registrations so later tests find neither.
 */
package com.nokia.em.poseidon.gui.userauthentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.gui.userauthentication.UserAuthenticationValidationResult.FRAGMENT;
import com.nokia.em.poseidon.services.userauthentication.UserAuthenticationMediator;
import com.nokia.em.poseidon.services.userauthentication.UserAuthenticationService;
import com.nokia.em.poseidon.services.userauthentication.UserAuthenticationServiceImpl;
import com.nokia.em.poseidon.services.userauthentication.event.AddListenerEvent;
import com.nokia.em.poseidon.services.userauthentication.event.CurrentStateEvent;
import com.nokia.em.poseidon.services.userauthentication.event.EventInterceptor;
import com.nokia.em.poseidon.services.userauthentication.event.GetCurrentStateEvent;
import com.nokia.em.poseidon.services.userauthentication.event.SendRequestEvent;
import com.nokia.em.poseidon.services.userauthentication.event.StatusEvent;
import com.nokia.widgets.balloon.Balloon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class UserAuthenticationPanelTest {

    /**
     * Filled by the message factory during sends on the event thread and read by the test thread
     * afterwards, hence the synchronized wrapper.
     */
    private final List<Object> myMessages = Collections.synchronizedList(new ArrayList<Object>());
    /**
     * Has no capacity, so the mediator's offer succeeds only when the test is polling at that
     * moment.
     */
    private final SynchronousQueue<EventObject> myRequests = new SynchronousQueue<EventObject>();
    /**
     * Set inside processEvent and read by the test thread when it reports the finished status, so
     * it is volatile.
     */
    private volatile EventInterceptor myListener;
    /**
     * Counted down once the current state, with its user name, has been passed to the listener.
     */
    private final CountDownLatch myStateSent = new CountDownLatch(1);

    /** Replies to the listener like a real mediator and hands each request to the test. */
    private final UserAuthenticationMediator myMediator = new UserAuthenticationMediator() {
        public void processEvent(EventObject event) {
            if (event instanceof AddListenerEvent) {
                // This event has to come first, because the other two branches call myListener,
                // which is null until it is set here.
                myListener = ((AddListenerEvent) event).getListener();
            } else if (event instanceof GetCurrentStateEvent) {
                // "demoUser" is the name the test later expects in the send request.
                myListener.processEvent(new CurrentStateEvent(this, StatusEvent.STATUS.AVAILABLE, "demoUser", null));
                myStateSent.countDown();
            } else if (event instanceof SendRequestEvent) {
                // Reports sending in progress before handing over the request. The test expects
                // the send button to be disabled after this.
                myListener.processEvent(new StatusEvent(this, StatusEvent.STATUS.SENDING_IN_PROGRESS));
                try {
                    // Waits up to 5 seconds for the test to take the request. If no poll arrives
                    // in time, offer returns false and the request is dropped.
                    myRequests.offer(event, 5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so code further up the stack can still see it.
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    /** Runs r on the event thread after the events queued so far (null: only waits for them). */
    private void onEdt(final Runnable r) throws Exception {
        // invokeAndWait runs only after every event already queued, so even a null r acts as a
        // barrier. It must not be called from the event thread itself.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (r != null) {
                    r.run();
                }
            }
        });
    }

    @Test
    public void refusesInvalidEntriesWithTheirMessageAndSendsAValidOneThroughTheService() throws Exception {
        UserAuthenticationServiceImpl service = new UserAuthenticationServiceImpl();
        PoseidonRuntime.getRuntime().addService(service, UserAuthenticationService.class.getName(), true);
        PoseidonRuntime.getRuntime().addObject(myMediator);
        try {
            final UserAuthenticationController controller = new UserAuthenticationController();
            final UserAuthenticationPanel panel = new UserAuthenticationPanel(controller, true);
            controller.setView(panel);
            panel.setMessageFactory(new UserAuthenticationMessageFactory() {
                @Override
                public Balloon showMessage(JComponent parent, UserAuthenticationValidationResult validity,
                                           int passwordMinLen, int nonAlphaNumber) {
                    myMessages.add(validity.getFailedFragment());
                    return null;
                }
            });
            // Typing starts only after the user name has reached the listener, since the request
            // is expected to carry it.
            assertTrue(myStateSent.await(5, TimeUnit.SECONDS));
            onEdt(new Runnable() {
                public void run() {
                    // Trace with the panel defaults: an empty password fails on PASSWORD. "ab#1"
                    // has four characters, below the default minimum shown in the validator test,
                    // so it fails on PASSWORD too. The last pair differs in one character, so it
                    // fails on CONFIRMPASSWORD.
                    send(panel, "", "");
                    send(panel, "ab#1", "ab#1");
                    send(panel, "secret#123", "secret#124");
                }
            });
            assertEquals(Arrays.asList(FRAGMENT.PASSWORD, FRAGMENT.PASSWORD, FRAGMENT.CONFIRMPASSWORD),
                    myMessages);
            // None of the three refused entries produced a request within 200 ms.
            assertNull(myRequests.poll(200, TimeUnit.MILLISECONDS));

            onEdt(new Runnable() {
                public void run() {
                    send(panel, "secret#123", "secret#123");
                }
            });
            // The cast holds because the mediator offers only SendRequestEvent objects. A timeout
            // gives null and fails on the next line.
            SendRequestEvent request = (SendRequestEvent) myRequests.poll(5, TimeUnit.SECONDS);
            assertEquals("demoUser", request.getUserName());
            assertEquals("secret#123", new String(request.getPassword()));
            // Lets event-thread work queued by the in-progress status finish before the button
            // state is read.
            onEdt(null);
            assertFalse(panel.getSendButton().isEnabled());

            myListener.processEvent(new StatusEvent(this, StatusEvent.STATUS.SENDING_FINISHED));
            onEdt(null);
            assertTrue(panel.getSendButton().isEnabled());
            // After a finished status the password field is expected to be emptied.
            assertEquals(0, panel.getMyPassword().getPassword().length);
            controller.destroy();
        } finally {
            PoseidonRuntime.getRuntime().removeObject(myMediator);
            PoseidonRuntime.getRuntime().removeService(service);
        }
    }

    /**
     * doClick fires the button's listeners at once, so callers run this on the event thread
     * through onEdt.
     */
    private static void send(UserAuthenticationPanel panel, String password, String confirm) {
        panel.getMyPassword().setText(password);
        panel.getMyConfirmPassword().setText(confirm);
        panel.getSendButton().doClick();
    }
}
