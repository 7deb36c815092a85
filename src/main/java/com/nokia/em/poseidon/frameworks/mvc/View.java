package com.nokia.em.poseidon.frameworks.mvc;

/**
 * View part of Model-View-Controller pattern.
 * This interface is supposed to be used with the MVC classes Model and Controller.
 */
public interface View {

    /**
     * Null detaches the current controller. Implementations register a non-null controller as a
     * GUI listener.
     */
    void setController(Controller controller);

    Controller getController();
    
    /**
     * Makes the view visible or hides it.
     * @param visible True makes the view visible, false hides it.
     */
    void setVisible(boolean visible);

    /**
     * Checks if the view is visible.
     * @return True if view is visible.
     */
    boolean isVisible();


    /**
     * Disposes the view.
     */
    void dispose();

    /**
     * Checks if this view has been disposed.
     * @return Returns whether the view is disposed.
     */
    boolean isDisposed();
    
    /**
     * Registers a receiver for this view's GUI events.
     */
    void addGuiListener(GuiListener gl);
 
    void removeGuiListener(GuiListener gl);

}
