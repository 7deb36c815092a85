package com.nokia.em.poseidon.frameworks.mvc;

import java.util.HashSet;
import java.util.Set;

/**
 * Base class for View: 
 * used for wrapping Swing GUI components to provide common
 * View functionality to not duplicate code, e.g. disposing, notification about show/hide
 * state and passing GuiEvent to controller.
 */
public abstract class GenericViewBase implements View {
    
    /** The controller that controls this view.  */
    protected Controller myController;

    /** Flag which indicates if this view is disposed. */
    protected boolean myIsDisposed;

    protected boolean myIsVisible;

    /**
     * A plain HashSet: listeners must not be added or removed during fireGuiEvent.
     */
    protected Set<GuiListener> myListeners = new HashSet<GuiListener>();

    /**
     * This calls an overridable setController from the constructor, before subclass fields are
     * initialised.
     */
    public GenericViewBase(Controller controller) {
        setController(controller);
    }
    
    protected void fireGuiEvent(GuiEvent event) {
        for (GuiListener listener: myListeners) {
            listener.processGuiEvent(event);
        }
    }
    
    /**
     * Sets the controller that controls this view.
     * 
     * @param ctrl
     *            The controller to be set for this view.
     */
    @Override
    public void setController(Controller ctrl) {
        if (ctrl == null) {
            // Detaching only removes the current controller as a listener. A non-null replacement
            // is added without removing the old one, so both would keep receiving events.
            removeGuiListener(myController);
        } else {
            addGuiListener(ctrl);
        }
        myController = ctrl;
    }

    /**
     * Returns the controller that controls this view.
     * 
     * @return The controller.
     */
    @Override
    public Controller getController() {
        return myController;
    }

    @Override
    public void setVisible(boolean visible) {
        // Repeated calls with the same value are ignored, so the controller gets exactly one
        // notification per real change.
        if (myIsVisible == visible) {
            return;
        }
        myIsVisible = visible;
        if (myController != null) {
            if (visible) {
                myController.viewShownNotify();
            } else {
                myController.viewHiddenNotify();
            }
        }
    }
    
    @Override
    public boolean isVisible() {
        return myIsVisible;
    }

    
    @Override
    public void dispose() {
        if (isDisposed()) {
            return;
        }
        // The flag is set first so that re-entrant calls return early. Listeners and the
        // controller are dropped without notifying the controller of hiding.
        myIsDisposed = true;
        myIsVisible = false;
        myListeners.clear();
        myController = null;
    }

    /**
     * Checks if this view is disposed.
     * 
     * @return true if this view is disposed. False otherwise.
     */
    @Override
    public boolean isDisposed() {
        return myIsDisposed;
    }
    
    /* (non-Javadoc)
     * @see com.nokia.em.poseidon.frameworks.mvc.View#addGuiListener(com.nokia.em.poseidon.frameworks.mvc.GuiListener)
     */
    @Override
    public void addGuiListener(GuiListener listener) {
        myListeners.add(listener);
    }

    /* (non-Javadoc)
     * @see com.nokia.em.poseidon.frameworks.mvc.View#removeGuiListener(com.nokia.em.poseidon.frameworks.mvc.GuiListener)
     */
    @Override
    public void removeGuiListener(GuiListener listener) {
        myListeners.remove(listener);
    }
        
}
