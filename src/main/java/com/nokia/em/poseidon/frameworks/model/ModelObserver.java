package com.nokia.em.poseidon.frameworks.model;

/**
 * Observer of a {@link Model}, told whenever the model is updated.
 */
public interface ModelObserver {

    /**
     * Called when the observed model has been updated.
     * @param model The updated model.
     */
    void modelUpdated(Model model);
}
