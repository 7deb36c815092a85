package com.nokia.em.poseidon.demos.referenceapp;

import com.nokia.em.poseidon.plugin.application.ApplicationStatus;

import java.util.EventObject;

/**
 * This is a custom event used between parts of the reference applications demo.
 *
 */
public class DemoAppStatusEvent extends EventObject 
{
    /**
     * Reference application's status.
     */
    protected ApplicationStatus myApplicationStatus;

    /**
     * Creates a new event object
     *
     * @param source the source of the event
     * @param appStatus application's status
     */
    public DemoAppStatusEvent(Object source, ApplicationStatus appStatus) 
    {
        // The source is required non-null by EventObject, which throws IllegalArgumentException on
        // null.
        super(source);
        
        // The status is stored as given; a null status is kept and returned by the getter
        // unchanged.
        myApplicationStatus = appStatus;
    }

    /**
     * Getter for the application's status.
     *
     * @return the reference application's status
     */
    public ApplicationStatus getApplicationStatus() 
    {
        return myApplicationStatus;
    }
}
