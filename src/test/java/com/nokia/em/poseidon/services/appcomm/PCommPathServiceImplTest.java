/*
 * Registers the message path service with the runtime, adds two echo listeners by name, and checks
 * the routing. A direct send returns the target's answer. Sends to an unknown or removed name
 * return null. A broadcast skips its sender. An asynchronous message's callback has already run
 * when sendTo returns. The finally block unregisters and then stops the service.
 */
package com.nokia.em.poseidon.services.appcomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nokia.em.poseidon.PoseidonRuntime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PCommPathServiceImplTest {

    /** Answers "name:message"; an asynchronous message gets its answer through its callback too. */
    static PCommPathListener echo(final String name) {
        return new PCommPathListener() {
            public Object processMessage(PMessage theMessage) {
                String answer = name + ":" + theMessage.getMessage();
                if (theMessage instanceof PAsyncMessage) {
                    ((PAsyncMessage) theMessage).getResultCallback().resultReceived(
                            new PResult(theMessage.getMessageId(), name, answer));
                }
                // Returned for asynchronous messages too, so sendTo still gets a direct answer.
                return answer;
            }
        };
    }

    @Test
    public void messagesReachTheirListenersAndResultsComeBack() {
        PCommPathServiceImpl impl = new PCommPathServiceImpl();
        PoseidonRuntime.getRuntime().addService(impl, PCommPathService.class.getName(), true);
        try {
            // Fetched back through the runtime, so the calls go through the registered instance.
            PCommPathService path = PoseidonRuntime.getRuntime().getService(PCommPathService.class);
            path.add("editor", echo("editor"));
            path.add("viewer", echo("viewer"));

            assertEquals("viewer:hello", path.sendTo(new PMessage("editor", 1, "hello"), "viewer"));
            // An unknown target yields null rather than an exception.
            assertNull(path.sendTo(new PMessage("editor", 1, "hello"), "nobody"));
            // the sender does not get its own broadcast
            assertEquals("[viewer:all]", path.sendToAll(new PMessage("editor", 2, "all")).toString());

            final List<PResult> results = Collections.synchronizedList(new ArrayList<PResult>());
            PAsyncMessage message = new PAsyncMessage("viewer", 3, "async", new PCommPathResultCallback() {
                public void resultReceived(PResult theResult) {
                    results.add(theResult);
                }
            });
            path.sendTo(message, "editor");
            // Checked right after sendTo with no waiting, so the listener is expected to run on
            // the calling thread before sendTo returns.
            assertEquals(1, results.size());
            // The echo listener copies the message id into the result it passes to the callback.
            assertEquals(message.getMessageId(), results.get(0).getMessageId());
            assertEquals("editor:async", results.get(0).getResult());

            path.remove("viewer");
            // After remove, the name behaves like an unknown one.
            assertNull(path.sendTo(new PMessage("editor", 1, "hello"), "viewer"));
        } finally {
            PoseidonRuntime.getRuntime().removeService(impl);
            impl.stop();
        }
    }
}
