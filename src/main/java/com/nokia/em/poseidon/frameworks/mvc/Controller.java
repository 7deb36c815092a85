package com.nokia.em.poseidon.frameworks.mvc;

/**
 * Controller part of Model-View-Controller pattern.
 * This interface is supposed to be used with the MVC classes Model and View.
 */
public interface Controller extends GuiListener {

    /**
     * Sets a view to the controller. Automatically sets this controller to the
     * view.
     * @param view The view to set.
     */
    void setView(View view);

    /**
     * Returns the view that was set to this controller.
     * @return The view which was set to this controller.
     */
    View getView();

    /**
     * Makes the view visible or hides it. Does nothing, if no view is set.
     * @param visible True makes the view visible, false hides it.
     */
    void setVisible(boolean visible);
    
/**
     * Returns if the view is currently visible.
     * @return True if view exists and is visible.
     */
    boolean isVisible();
    
    /**
     * Destroys the controller and view if exists. 
     */
    void destroy();
    
    /**
     * Returns if the controller is already destroyed
     */
    boolean isDestroyed();


    /**
     * Called by view when it is shown
     */
    void viewShownNotify();
    
    /**
     * Called by view when it is hidden
     */
    void viewHiddenNotify();

    /** 
     * Event listener methods. 
     */
    void addControllerListener (ControllerListener listener);
   
    /**
     * The model is untyped. Implementations may observe it when it happens to be a Model.
     */
    void removeControllerListener (ControllerListener listener);

    <T> void setModel(T model);
    
    <T> T getModel();
    

}
