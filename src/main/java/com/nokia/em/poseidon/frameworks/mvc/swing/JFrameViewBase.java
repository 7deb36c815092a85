package com.nokia.em.poseidon.frameworks.mvc.swing;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.GuiEvent;
import com.nokia.em.poseidon.frameworks.mvc.GuiListener;
import com.nokia.em.poseidon.frameworks.mvc.View;
import com.nokia.em.poseidon.util.ViewUtils;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;

/**
 * Base class for classes whose object instances have one-to-one or one-to-many relationship. This class is intended to contain common basic functionality of views based on <code>JFrame</code> API.
 */
public abstract class JFrameViewBase extends JFrame implements View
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
     * Set of GUI listeners registered with this frame.
     */
    protected Set<GuiListener> myListeners;

    /**
     * <code>true</code> If frame should destroy itself upon close via 'X' (close) button, <code>false</code> if frame should only hide itself upon close. Default value <code>true</code>.
     */
    protected boolean myDestroyOnClose;

    /**
     * Window listener which forwards close requests of the frame to the controller.
     */
    protected WindowAdapter myWindowAdapter;

    /**
     * Creates a new <code>Frame</code> in the specified <code>GraphicsConfiguration</code> of a screen device and the specified title. If <code>gc</code> is <code>null</code>, the system default <code>GraphicsConfiguration</code> is assumed.
     * @param controller Controller which controls this frame.
     * @param title Title of the frame.
     * @param grfxConfig A <code>GraphicsConfiguration</code> that specifies the screen device on which to display the <code>Frame</code>.
     * @throws IllegalArgumentException if <code>gc</code> is not from a screen device.
     */
    public JFrameViewBase(Controller controller, String title, GraphicsConfiguration grfxConfig)
    {
       // init has to run before setController, because myListeners is created in init.
       super (title, grfxConfig);
       init();
       setController (controller);
    }//JFrameViewBase

    /**
     * Constructs a new, initially invisible <code>Frame</code> with the specified title.
     * @param controller Controller which controls this frame.
     * @param title Title of the frame.
     */
    public JFrameViewBase(Controller controller, String title)
    {
       // init has to run before setController, because myListeners is created in init.
       super (title);
       init();
       setController (controller);
    }//JFrameViewBase

    /**
     * Creates a new, initially invisible <code>Frame</code> with the specified <code>GraphicsConfiguration</code> and a blank title. If <code>gc</code> is <code>null</code>, the system default <code>GraphicsConfiguration</code> is assumed.
     * @param controller Controller which controls this frame.
     * @param grfxConfig A <code>GraphicsConfiguration</code> that specifies the screen device on which to display the <code>Frame</code>.
     * @throws IllegalArgumentException if <code>gc</code> is not from a screen device.
     */
    public JFrameViewBase (Controller controller, GraphicsConfiguration grfxConfig)
    {
       // init has to run before setController, because myListeners is created in init.
       super (grfxConfig);
       init();
       setController (controller);
    }//JFrameViewBase

    /**
     * Constructs a new, normal, initially invisible <code>Frame</code>. All <code>Frame</code>s are initially invisible.
     * @param controller Controller which controls this frame.
     */
    public JFrameViewBase (Controller controller)
    {
       // The implicit super() gives an untitled frame, and init must still run before
       // setController.
       init();
       setController (controller);
    }//JFrameViewBase

    
    /**
     * Initialize instance for frame operation. Called from instance constructors.
     */
    protected void init()
    {
        // The HashSet stops duplicate listeners, so adding the same controller twice leads to a
        // single delivery.
        myListeners = new HashSet<GuiListener>();
        myDestroyOnClose = true;

        /*
         * Do nothing on close by default; closing via the 'X' (close) button
         * is handled by the window listener below.
         */
        this.setDefaultCloseOperation (DO_NOTHING_ON_CLOSE);

        /*
         * Add window listener which stops frame from being disposed upon user
         * pressing 'X' (close) button and will forward 'window closing' event
         * to the controller.
         */
        myWindowAdapter = new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent event)
            {
                handleWindowClosing();
            }//windowClosing
        };//WindowAdapter
        
        // Without this listener, pressing 'X' does nothing, because the default close operation is
        // DO_NOTHING_ON_CLOSE.
        addWindowListener (myWindowAdapter);
    }//init

    /**
     * This method is called by <code>myWindowAdapter</code> upon close via 'X' (close) button, i.e. from within <code>windowClosing(WindowEvent)</code> method.
     */
    protected void handleWindowClosing()
    {
        // If there is no controller, pressing 'X' leaves the frame open.
        if (myController != null)
        {
            if (myDestroyOnClose)
            {
                myController.destroy();
            }
            else
            {
                myController.setVisible (false);
            }//else
        }//if
    }//handleWindowClosing

    /**
     * Set <code>true< if frame should destroy itself upon close via 'X' (close) button of the frame, <code>false</code> otherwise.
     * @param destroy <code>true</code> If frame should destroy itself upon close via 'X' (close) button.
     */
    protected void setDestroyOnClose(boolean destroy)
    {
        myDestroyOnClose = destroy;
    }//setDestroyOnClose
    
    /**
     * Send GUI event by firing to all registered GUI event listeners.
     * 
     * @param event GUI event to be sent to interested listeners.
     */
    protected void fireGuiEvent(GuiEvent event)
    {
        // The loop runs over the live set, so a listener must not change the registrations during
        // delivery.
        for (GuiListener listener : myListeners)
        {
            listener.processGuiEvent (event);
        }//for
    }//fireGuiEvent

    /**
     * Saves current frame bounds and extended state via <code>ViewUtils</code> using frame's class name as a key.
     */
    protected void storeSettings()
    {
        // Bounds and extended state are stored under the same class-name key, so restoreSettings
        // can read both back.
        ViewUtils.storeSettings (this.getClass().getName(), this.getBounds());
        ViewUtils.storeExtendedState (this.getClass().getName(), this.getExtendedState());
    }//storeSettings

    /**
     * Restores frame size, position and extended state using frame's class name as a key, using <code>ViewUtils.getDefaultBounds()</code> method to calculate its default value.
     */
    protected void restoreSettings()
    {
        // A 0 by 0 default is replaced by the maximum window bounds, so a frame that has never
        // been sized opens filling the usable screen area.
        Rectangle defaultBounds = ViewUtils.getDefaultBounds (this.getSize(), this.getParent());
        // The maximum window bounds leave out areas such as the taskbar.
        Rectangle maxBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();

        //--- Without a usable default size, default to the maximum window bounds.
        if (defaultBounds.height == 0 && defaultBounds.width == 0)
            defaultBounds = maxBounds;

        // If nothing is stored under the key, the default bounds apply, possibly the maximum
        // bounds from above.
        setBounds (ViewUtils.restoreSettings (this.getClass().getName(), defaultBounds));

        //--- If we are about to set the bounds to be maximum, restore maximum state as well.
        if (maxBounds.equals (this.getBounds()) == true)
            this.setExtendedState (MAXIMIZED_BOTH);
        else
            this.setExtendedState (ViewUtils.restoreExtendedState (this.getClass().getName(), NORMAL));
    }//restoreSettings

    /**
     * Set controller which controls this view.
     *
     * @param ctrl Controller to be set.
     */
    @Override
    public void setController(Controller ctrl)
    {
       // The old controller is unregistered before the new one is added, so only one controller
       // ever receives events.
       removeGuiListener (myController);
       if (ctrl != null)
       {
          addGuiListener (ctrl);
       }//if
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
     * @see javax.swing.JFrame#setVisible(boolean)
     * @see View#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible)
    {
       //--- If already visible or hidden, as desired, then simply skip setting visible.
       if (isVisible() == visible) return;

       // The controller is notified only after the frame's visibility has really changed.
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
    public void dispose()
    {
       if (isDisposed() == true) return;

       // Settings are saved before super.dispose, while the bounds and extended state still hold.
       storeSettings();
       super.dispose();
       myIsDisposed = true;
       myDestroyOnClose = true;
       // Clearing the listeners and removing the window adapter stop events and close requests
       // from reaching the old controller.
       myListeners.clear();
       removeWindowListener (myWindowAdapter);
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
        myListeners.add (listener);
    }//addGuiListener


    /**
     * Remove GUI listener from being notified upon events occurred in this view.
     *
     * @param listener Implementation of GUI listener to be de-registered from this view.
     */
    @Override
    public void removeGuiListener(GuiListener listener)
    {
        myListeners.remove (listener);
    }//removeGuiListener
}//JFrameViewBase
