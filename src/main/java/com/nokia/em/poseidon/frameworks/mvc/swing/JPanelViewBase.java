package com.nokia.em.poseidon.frameworks.mvc.swing;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.GuiEvent;
import com.nokia.em.poseidon.frameworks.mvc.GuiListener;
import com.nokia.em.poseidon.frameworks.mvc.View;

import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Base class for classes whose object instances have one-to-one or one-to-many relationship. This class is intended to contain common basic functionality of views based on <code>JPanel</code> API.
 */
public abstract class JPanelViewBase extends JPanel implements View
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
     * Create new panel view.
     * @param controller Controller which controls this panel.
     */
    public JPanelViewBase (Controller controller)
    {
       // The implicit super() gives a double-buffered panel with a FlowLayout before the
       // controller is attached.
       setController (controller);
    }//JPanelViewBase

    /**
     * Create a new panel view with the specified layout manager and buffering strategy.
     * @param controller Controller which controls this panel.
     * @param layout The LayoutManager to use.
     * @param isDoubleBuffered A boolean, true for double-buffering, which uses additional memory space to achieve fast, flicker-free updates.
     */
    public JPanelViewBase (Controller controller, LayoutManager layout,  boolean isDoubleBuffered)
    {
       // The controller is attached only after the panel is built, so setController works on a
       // fully constructed panel.
       super (layout, isDoubleBuffered);
       setController (controller);
    }//JPanelViewBase

    /**
     * Creates a new double-buffered panel view with the specified layout manager.
     * @param controller Controller which controls this panel.
     * @param layout The LayoutManager to use.
     */
    public JPanelViewBase (Controller controller, LayoutManager layout)
    {
       super (layout);
       setController (controller);
    }//JPanelViewBase

    /**
     * Creates a new panel view with <code>FlowLayout</code> and the specified buffering strategy.
     * @param controller Controller which controls this panel.
     * @param isDoubleBuffered If true, double-buffering will be used to reduce flicker when updating the JPanel.
     */
    public JPanelViewBase (Controller controller, boolean isDoubleBuffered)
    {
       super (isDoubleBuffered);
       setController (controller);
    }//JPanelViewBase

    /**
     * Send GUI event by firing to all registered GUI event listeners.
     *
     * @param event GUI event to be sent to interested listeners.
     */
    protected void fireGuiEvent(GuiEvent event)
    {
       // The loop walks a copy of the listeners, so a listener may unregister itself during
       // delivery.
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
    @Override
    public void setController(Controller ctrl)
    {
       // The old controller is unregistered before the new one is added; a null previous
       // controller is ignored by EventListenerList.
       removeGuiListener (myController);
       if (ctrl != null)
       {
          addGuiListener (ctrl);
       }//if
       // The field is assigned last because the removal above needs the old controller.
       myController = ctrl;
    }//setController

    /**
     * Obtain controller which controls this view.
     *
     * @return Controller which controls this view.
     */
    @Override
    public Controller getController()
    {
       return myController;
    }//getController

    /**
     * Set view visible or invisible based on <code>visible</code> parameter argument. Via this method we establish the communication bridge between GUI framework and controller.
     * @param visible Pass <code>true</code> to show this view on the screen or pass <code>false</code> to hide this view.
     *
     * @see javax.swing.JPanel#setVisible(boolean)
     * @see View#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible)
    {
       //--- If already visible or hidden, as desired, then simply skip setting visible.
       if (isVisible() == visible) return;

       // The controller is told only after the visibility has really changed, and only when the
       // state actually differed.
       super.setVisible(visible);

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
    @Override
    public void dispose()
    {
       // The early return makes a second dispose do nothing, so the panel is not removed from its
       // parent twice.
       if (isDisposed() == true) return;

       Container parent = getParent();
       if (parent != null)
       {
          // The panel is detached from its parent, and validate followed by repaint lays out and
          // redraws the remaining children.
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

       // Once the controller is null, later setVisible calls no longer notify anyone.
       myIsDisposed = true;
       myController = null;
    }//dispose

    /**
     * Verify whether this view has been disposed or not.
     * @return true If this view has been disposed.
     */
    @Override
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
    @Override
    public void addGuiListener(GuiListener listener)
    {
        // EventListenerList keeps duplicates, so adding the same listener twice makes it receive
        // each event twice.
        this.listenerList.add (GuiListener.class, listener);
    }//addGuiListener

    /**
     * Remove GUI listener from being notified upon events occurred in this view.
     *
     * @param listener Implementation of GUI listener to be de-registered from this view.
     */
    @Override
    public void removeGuiListener(GuiListener listener)
    {
        this.listenerList.remove (GuiListener.class, listener);
    }//removeGuiListener
}//JPanelViewBase
