package com.nokia.em.poseidon.frameworks.event;

import java.util.EventObject;

import org.apache.log4j.Logger;

/**
 * Delivers one event to one processor when run, e.g. on a pool thread, which carries the given name meanwhile.
 */
public class EventTransmitter implements Runnable {
    private final EventProcessor myProcessor;
    private final EventObject myEvent;
    private final String myThreadName;

    /**
     * @param processor
     *            the receiver
     * @param event
     *            the event
     * @param threadName
     *            the name of the delivering thread while the event is processed
     */
    public EventTransmitter(EventProcessor processor, EventObject event, String threadName) {
        myProcessor = processor;
        myEvent = event;
        myThreadName = threadName;
    }

    @Override
    public void run() {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        // The pool thread carries the event's name only while it processes the event; finally
        // restores the old name even when processing throws.
        thread.setName(myThreadName);
        try {
            myProcessor.processEvent(myEvent);
        } catch (RuntimeException e) {
            Logger.getLogger(getClass()).error("Processing event " + myEvent + " by " + myProcessor + " failed", e);
        } finally {
            thread.setName(oldName);
        }
    }
}
