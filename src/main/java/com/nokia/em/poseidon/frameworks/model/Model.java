package com.nokia.em.poseidon.frameworks.model;

import java.util.List;

/**
 * Model part of Model-View-Controller pattern.
 * This interface is supposed to be used with the MVC classes Controller and View.
 */
public interface Model {

    /**
     * Method that should initialize the Model to provide some data.
     */
    void init();

    /**
     * Adds an observer to the model.
     * @param observer The observer to add
     */
    void addObserver(ModelObserver observer);

    /**
     * Removes an observer from the model.
     * @param observer The observer to remove
     */
    void removeObserver(ModelObserver observer);

    /**
     * Returns all observers of this model.
     * @return A list of observers.
     */
    List<ModelObserver> getObservers();
    
    /**
     * Checks if model contains some observer.
     * @param observer The observer to check.
     * @return True if the given observer is already added to this model. False otherwise.
     */
    boolean containsObserver(ModelObserver observer);
    
    /**
     * Adds a sub-model to this model. Parent model fires notify event, if any of the sub-models
     * is updated.
     * @param model The sub-model to add.
     */
    void addModel(Model model);

    /**
     * Checks if this model contains the given sub-model.
     * @param model The sub-model to check
     * @return True if the given sub-model is already added to this model. False otherwise.
     */
    boolean containsModel(Model model);
    
    /**
     * Removes a sub-model from this model.
     * @param model The sub-model to remove
     */
    void removeModel(Model model);

    /**
     * Disable or re-enable observer notifications.
     * @param on True for enabling model updates; false for disabling them
     */
    void makeActive(boolean on);

}
