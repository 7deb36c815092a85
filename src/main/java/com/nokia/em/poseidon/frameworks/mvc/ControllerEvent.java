package com.nokia.em.poseidon.frameworks.mvc;

import java.util.EventObject;

/**
 * Event fired by a controller to its listeners.
 */
public class ControllerEvent extends EventObject {

    /**
     * The source must be the controller that fires the event. getSourceController casts it back.
     */
    public ControllerEvent(Controller sourceCtrl) {
        super(sourceCtrl);
    }

    public Controller getSourceController() {
        return (Controller) getSource();
    }
}
