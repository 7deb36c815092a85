/*
 * Answers whether the save view is destroyed by asking the controller given at construction.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;

public class DefaultDestroyHandler implements SaveSnapshotDestroyHandler {

    private ControllerBase myController;

    public DefaultDestroyHandler(ControllerBase controller) {
        myController = controller;

    }

    @Override
    public boolean isDestroyed() {
        return myController.isDestroyed();

    }

}
