/*
 * Delivers events asynchronously on one worker thread: start creates the executor,
 * sendAsynchronousEvent queues one task per receiver, and stop shuts the executor down and forgets
 * the added processors. Receivers are the added processors plus those the runtime holds at send
 * time.
 */
package com.nokia.em.poseidon.services.event;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.event.EventProcessor;
import com.nokia.em.poseidon.frameworks.event.EventTransmitter;

import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.apache.log4j.Logger;

/**
 * Implementation of {@link EventService}: one thread delivers the events in sending order.
 */
public class EventServiceImpl implements EventService {
    private static final String THREAD_NAME = "EventService";
    private final Logger myLogger = Logger.getLogger(getClass());
    /**
     * Copy-on-write lets a send copy the set while other threads add or remove processors.
     */
    private final Set<EventProcessor> myProcessors = new CopyOnWriteArraySet<EventProcessor>();
    /**
     * Volatile so sends on other threads see start and stop; null means not running.
     */
    private volatile ExecutorService myExecutor;

    @Override
    public void start() {
        myExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void stop() {
        ExecutorService executor = myExecutor;
        // Cleared before shutdown so later sends are dropped at the null check; tasks already
        // queued still run.
        myExecutor = null;
        if (executor != null) {
            executor.shutdown();
        }
        myProcessors.clear();
    }

    @Override
    public void addProcessor(EventProcessor processor) {
        myProcessors.add(processor);
    }

    @Override
    public void removeProcessor(EventProcessor processor) {
        myProcessors.remove(processor);
    }

    @Override
    public void sendAsynchronousEvent(EventObject event) {
        ExecutorService executor = myExecutor;
        if (executor == null) {
            myLogger.debug("Event service not running, event dropped: " + event);
            return;
        }
        // A processor both added and registered in the runtime gets the event once; added
        // processors come first.
        Set<EventProcessor> receivers = new LinkedHashSet<EventProcessor>(myProcessors);
        receivers.addAll(PoseidonRuntime.getRuntime().getObjects(EventProcessor.class));
        try {
            for (EventProcessor processor : receivers) {
                executor.execute(new EventTransmitter(processor, event, THREAD_NAME));
            }
        } catch (RejectedExecutionException e) {
            myLogger.debug("Event service stopped, event dropped: " + event);
        }
    }
}
