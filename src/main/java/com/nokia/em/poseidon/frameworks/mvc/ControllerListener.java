/*
 * Declares the callback through which controllers deliver ControllerEvent notifications to
 * listeners.
 */
package com.nokia.em.poseidon.frameworks.mvc;

import java.util.EventListener;

/**
 * Listener for controller events. 
 */
public interface ControllerListener extends EventListener {
    void processControllerEvent(ControllerEvent event);
}
