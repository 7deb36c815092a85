package com.nokia.em.poseidon.frameworks.mvc.swing;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.GuiEvent;
import com.nokia.em.poseidon.frameworks.mvc.GuiListener;
import com.nokia.em.poseidon.frameworks.mvc.View;

import java.awt.Container;

import javax.swing.JComponent;

/**
 * Base class for views driven by the MVC framework. This class is intended to contain common basic functionality of views based on <code>JComponent</code> API.
 */
public abstract class JComponentViewBase extends JComponent implements View
{
    /**
     * Reference to the controller which controls the instance of this class.
     */
    protected Controller myController;

    /**
     * <code>true<code> if view is disposed, <code>false</code> otherwise.
     */
    protected boolean myIsDisposed;

    /**
     * The controller is registered as a GUI listener here, so events fired by this view reach it
     * from the start.
     */
    public JComponentViewBase(Controller controller)
    {
        setController(controller);
    }

    /**
     * Send GUI event by firing to all registered GUI event listeners.
     *
     * @param event GUI event to be sent to interested listeners.
     */
    protected void fireGuiEvent(GuiEvent event)
    {
        // Swing's EventListenerList returns a copy of its listeners, so a listener may remove
        // itself during delivery without disturbing this loop.
        for (GuiListener listener : this.listenerList.getListeners(GuiListener.class))
        {
            listener.processGuiEvent (event);
        }//for
    }//fireGuiEvent

    /**
     * Set controller which controls this view.
     *
     * @param ctrl Controller to be set.
     */
    public void setController(Controller ctrl)
    {
       // The old controller is unregistered first so that one view never sends events to two
       // controllers; on the first call it is null, and EventListenerList ignores a null listener.
       removeGuiListener (myController);
       // A null controller only detaches the old one and never registers a null listener.
       if (ctrl != null)
       {
          addGuiListener (ctrl);
       }//if
       // The field is updated last because the call above needs the old value to unregister it.
       myController = ctrl;
    }//setController

    /**
     * Obtain controller which controls this view.
     *
     * @return Controller which controls this view.
     */
    public Controller getController()
    {
       return myController;
    }//getController

    /**
     * Set view visible or invisible based on <code>visible</code> parameter argument. Via this method we establish the communication bridge between GUI framework and controller.
     * @param visible Pass <code>true</code> to show this view on the screen or pass <code>false</code> to hide this view.
     *
     * @see javax.swing.JComponent#setVisible(boolean)
     * @see View#setVisible(boolean)
     */
    public void setVisible(boolean visible)
    {
        // Returning early stops repeated calls with the same value from notifying the controller
        // twice.
        if (isVisible() == visible) return;
        super.setVisible(visible);

        // Notification follows the Swing change, so the controller sees the new visibility state.
        if (myController != null)
        {
           if (visible)
              myController.viewShownNotify();
           else
              myController.viewHiddenNotify();
        }//if
    }//setVisible

    /**
     * Dispose all resources owned by this view, including GUI-related resources.
     */
    public void dispose()
    {
       // The early return makes dispose idempotent: a second call does nothing.
       if (isDisposed() == true) return;

       // This view is detached from its container so that the remaining layout closes the gap left
       // behind.
       Container parent = getParent();
       if (parent != null)
       {
          parent.remove(this);
          parent.validate();
          parent.repaint();
       }//if

       //--- Remove all GUI listeners in order to expedite view disposition.
    for (GuiListener listener : this.listenerList.getListeners(GuiListener.class))
    {
        // The loop walks a copy of the listeners, so removing entries while iterating is allowed.
        this.listenerList.remove(GuiListener.class, listener);
    }//for

       // The controller field is cleared after its listener registration has been removed, so
       // setVisible no longer notifies it.
       myController = null;
       myIsDisposed = true;
    }//dispose

    /**
     * Verify whether this view has been disposed or not.
     * @return true If this view has been disposed.
     */
    public boolean isDisposed()
    {
       return myIsDisposed;
    }//isDisposed




    
    
    /*********************************************************************************************************************************
     * EVENT HANDLING
     *********************************************************************************************************************************/

    /**
     * Add GUI listener which listens on events occurred in this view.
     *
     * @param listener Implementation of GUI listener To be registered with this view.
     */
    public void addGuiListener(GuiListener listener)
    {
        this.listenerList.add(GuiListener.class, listener);
    }//addGuiListener

    /**
     * Remove GUI listener from being notified upon events occurred in this view.
     *
     * @param listener Implementation of GUI listener to be de-registered from this view.
     */
    public void removeGuiListener(GuiListener listener)
    {
        this.listenerList.remove(GuiListener.class, listener);
    }//removeGuiListener
}//JComponentViewBase
