package com.nokia.em.poseidon.frameworks.model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This model contains a list of observers and notifies all of them whenever the model updates. Furthermore, 
 * the model can hold sub-models. Updates of those sub-models are reported to the parent model.
 */
public class ModelBase implements Model, ModelObserver {
    /** Set of observers. */
    protected Set<ModelObserver> myObservers = new CopyOnWriteArraySet<ModelObserver>();
    
    /** List of sub-models. */
    protected List<Model> mySubModels = new LinkedList<Model>();

    /** Notify after processing model changes or just ignore them. */
    protected boolean myActive = true;
    
     /* (non-Javadoc)
     * @see com.nokia.em.poseidon.frameworks.model.Model#init()
     */
    @Override
    public void init() {
    }

    /* (non-Javadoc)
     * @see com.nokia.em.poseidon.frameworks.model.Model#addObserver(com.nokia.em.poseidon.frameworks.model.ModelObserver)
     */
    @Override
    public void addObserver(ModelObserver observer) {
        // A newly added observer is immediately called with the current state if notifications are
        // active. Callers must therefore expect a modelUpdated callback from inside addObserver.
        myObservers.add(observer);
        if (myActive) {
            observer.modelUpdated(this);
        }
    }

    /* (non-Javadoc)
     * @see com.nokia.em.poseidon.frameworks.model.Model#removeObserver(com.nokia.em.poseidon.frameworks.model.ModelObserver)
     */
    @Override
    public void removeObserver(ModelObserver observer) {
        myObservers.remove(observer);
    }

    /* (non-Javadoc)
     * @see com.nokia.em.poseidon.frameworks.model.Model#addModel(com.nokia.em.poseidon.frameworks.model.Model)
     */
    @Override
    public void addModel(Model model) {
        // Null and duplicate sub-models are rejected. A duplicate would register this model twice
        // as observer and double every forwarded update.
        if (model == null) {
            throw new IllegalArgumentException("Sub-model is null!");
        }
        if (mySubModels.contains(model)) {
            throw new IllegalArgumentException("Duplicate sub-model: "+model);
        }
        mySubModels.add(model);
        // Subscribing to the sub-model makes it push its updates here. Because addObserver
        // notifies at once, this line already triggers one forwarded update before the explicit
        // one below.
        model.addObserver(this);
        modelUpdated(this);
    }

    /** @see com.nokia.em.poseidon.frameworks.model.Model#containsModel(com.nokia.em.poseidon.frameworks.model.Model) */
    @Override
    public boolean containsModel(Model model) {
        return mySubModels.contains(model);
    }
    
    /** @see com.nokia.em.poseidon.frameworks.model.Model#removeModel(com.nokia.em.poseidon.frameworks.model.Model) */
    @Override
    public void removeModel(Model model) {
        // The remove does not check whether the model was ever present, and a null model throws
        // NullPointerException on the next line. Observers are notified in either case.
        mySubModels.remove(model);
        model.removeObserver(this);
        modelUpdated(this);
    }

    /** @see com.nokia.em.poseidon.frameworks.model.Model#containsObserver(com.nokia.em.poseidon.frameworks.model.ModelObserver)  */
    @Override
    public boolean containsObserver(ModelObserver observer) {
        return myObservers.contains(observer);
    }

    /** @see com.nokia.em.poseidon.frameworks.model.Model#getObservers() */
    @Override
    public List<ModelObserver> getObservers() {
        // Returns a snapshot copy, so callers cannot change the observer set through the list.
        List<ModelObserver> observers = new ArrayList<ModelObserver>();
        for (ModelObserver o: myObservers) {
            observers.add(o);
        }
        return observers;
    }

    
    /** @see com.nokia.em.poseidon.frameworks.model.Model#makeActive(boolean) */
    @Override
    public void makeActive(boolean activate) {
        myActive = activate;
    }
    
    public boolean isActive() {
        return myActive;
    }

    /**
     * While inactive, updates are dropped, not queued. Re-activating does not replay them.
     */
    protected void notifyObservers(Model model) {
        if (myActive) {
            // The copy-on-write set allows observers to add or remove observers while being
            // notified, without ConcurrentModificationException.
            for (ModelObserver observer: myObservers) {
                observer.modelUpdated(model);
            }
        }
    }

    /** @see com.nokia.em.poseidon.frameworks.model.ModelObserver#modelUpdated(com.nokia.em.poseidon.frameworks.model.Model) */
    @Override
    public void modelUpdated(Model model) {
        // override this method to do some custom processing when children are updated
        notifyObservers(model);
    }

}
