package com.nokia.em.poseidon.frameworks.mvc.swing;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.GuiEvent;
import com.nokia.em.poseidon.frameworks.mvc.GuiListener;
import com.nokia.em.poseidon.frameworks.mvc.View;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.em.poseidon.util.ViewUtils;

import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.apache.log4j.Logger;

/**
 * Base class for classes whose object instances have one-to-one or one-to-many relationship. This class is intended to contain common basic functionality of views based on <code>JInternalFrame</code> API.
 */
public abstract class JInternalFrameViewBase extends JInternalFrame implements View
{
	//--- Key suffixes for the stored icon and maximum state.
	protected final String IS_ICON = ".is_icon";
	/**
	 * These suffixes are appended to the class name, so each state gets a key separate from the
	 * stored bounds.
	 */
	protected final String IS_MAXIMUM = ".is_maximum";
	
	/**
	 * Reference to the controller which controls the instance of this class.
	 */
	protected Controller myController;

	/**
	 * <code>true<code> if view is disposed, <code>false</code> otherwise.
	 */
	protected boolean myIsDisposed;

	/**
	 * <code>true</code> If frame should destroy itself upon close via 'X' (close) button, <code>false</code> if frame should only hide itself upon close. Default value <code>true</code>.
	 */
	protected boolean myDestroyOnClose;

	/**
	 * Internal frame listener which forwards close requests of the frame to the controller.
	 */
	protected InternalFrameAdapter myInternalFrameAdapter;

	/**
	 * Creates a non-resizable, non-closable, non-maximizable, non-iconifiable JInternalFrame with an initial bounds of 0,0,0,0 and title of "".
	 * @param controller Controller which controls this frame.
	 */
	public JInternalFrameViewBase(Controller controller)
	{
		// Passing an empty string, not null, gives the title bar an empty title.
		this(controller, "", false, false, false, false);
	}//JInternalFrameViewBase

	/**
	 * Creates a non-resizable, non-closable, non-maximizable, non-iconifiable JInternalFrame with title and an initial bounds of 0,0,0,0.
	 * @param controller Controller which controls this frame.
	 * @param title The <code>String</code> to display in the title bar
	 */
	public JInternalFrameViewBase(Controller controller, String title)
	{
		this(controller, title, false, false, false, false);
	}//JInternalFrameViewBase
	
    /**
     * Creates a non-closable, non-maximizable, non-iconifiable JInternalFrame with <code>title</code>, <code>resizable</code> state, and an initial bounds of 0,0,0,0.  Windows that allow the user to resize them should have resizable set to <code>true</code>.
     *
     * @param controller Controller which controls this frame.
     * @param title The <code>String</code> to display in the title bar
     * @param resizable If <code>true</code> the user can resize this frameview.
     * 
     * @see Component#setBounds
     */
    public JInternalFrameViewBase(Controller controller, String title, boolean resizable)
    {
        this (controller, title, resizable, false, false, false);
    }//JInternalFrameViewBase
    
    /**
     * Creates a non-maximizable, non-iconifiable JInternalFrame with a <code>title</code>, <code>resizable</code>, and <code>closable</code> states, and an initial bounds of 0,0,0,0.  Windows that allow the user to close them should have closable set to <code>true</code>.  Windows that allow the user to resize them should have resizable set to <code>true</code>.
     *
     * @param controller Controller which controls this frame.
     * @param title The <code>String</code> to display in the title bar
     * @param resizable If <code>true</code> the user can resize this frameview.
     * @param closable If <code>true</code> the user can close this frameview.
     * 
     * @see Component#setBounds
     */
    public JInternalFrameViewBase(Controller controller, String title, boolean resizable, boolean closable)
    {
        this (controller, title, resizable, closable, false, false);
    }//JInternalFrameViewBase

    /**
     * Creates a non-iconifiable JInternalFrame with a <code>title</code>, <code>resizable</code>, <code>closable</code>, and <code>maximizable</code> state, and an initial bounds of 0,0,0,0.  Windows that allow the user to close them should have closable set to <code>true</code>.  Windows that allow the user to resize them should have resizable set to <code>true</code>.  RootPaneLayout is the default <code>layoutManager</code> for this container.
     *
     * @param controller Controller which controls this frame.
     * @param title The <code>String</code> to display in the title bar
     * @param resizable If <code>true</code> the user can resize this frameview.
     * @param closable If <code>true</code> the user can close this frameview.
     * @param maximizable If <code>true</code> the user can maximize this frameview to fill the desktop pane.
     * 
     * @see Component#setBounds
     */
    public JInternalFrameViewBase(Controller controller, String title, boolean resizable, boolean closable, boolean maximizable)
    {
        this (controller, title, resizable, closable, maximizable, false);
    }//JInternalFrameViewBase

    /**
     * Creates a JInternalFrame with a <code>title</code>, <code>resizable</code>, <code>closable</code>, <code>maximizable</code> and <code>iconifiable</code> state, and an initial bounds of 0,0,0,0.  Windows that allow the user to close them should have closable set to <code>true</code>.  Windows that allow the user to resize them should have resizable set to <code>true</code>.  RootPaneLayout is the default <code>layoutManager</code> for this container.
     *
     * @param controller Controller which controls this frame.
     * @param title The <code>String</code> to display in the title bar
     * @param resizable If <code>true</code> the user can resize this frameview.
     * @param closable If <code>true</code> the user can close this frameview.
     * @param maximizable If <code>true</code> the user can maximize this frameview to fill the desktop pane.
     * @param iconifiable If <code>true</code> the user can minimize this frameview to an icon in the desktop pane.
     * 
     * @see Component#setBounds
     */
    public JInternalFrameViewBase(Controller controller, String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable)
    {
        // init has to run before setController, so the close handling is in place before a
        // controller is attached.
        super (title, resizable, closable, maximizable, iconifiable);
        init();
        setController (controller);
    }//JInternalFrameViewBase

    /**
     * Initialize instance for internal frame operation. Called from instance constructors.
     */
    protected void init()
    {
        // Unlike the frame and dialog versions, listeners here are kept in Swing's listenerList,
        // so there is no set to create.
        myDestroyOnClose = true;

        /*
         * Do nothing on close by default; closing via the 'X' (close) button
         * is handled by the internal frame listener below.
         */
        this.setDefaultCloseOperation (DO_NOTHING_ON_CLOSE);

        /*
         * Add internal frame listener which stops frame from being disposed upon user
         * pressing 'X' (close) button and will forward 'frame closing' event
         * to the controller.
         */
        myInternalFrameAdapter = new InternalFrameAdapter()
        {
            // The override matches a superclass method, so a misspelled name fails at compile time
            // instead of being silently ignored.
            @Override
            public void internalFrameClosing(InternalFrameEvent event)
            {
                // handleWindowClosing repeats this null check, so this outer check changes
                // nothing.
                if (myController != null)
                {
                    handleWindowClosing();
                }//if
            }//internalFrameClosing
        };//InternalFrameAdapter
        
        // Without this listener, pressing 'X' does nothing, because the default close operation is
        // DO_NOTHING_ON_CLOSE.
        addInternalFrameListener (myInternalFrameAdapter);
    }//init

    /**
     * This method is called by <code>myInternalFrameAdapter</code> upon close via 'X' (close) button, i.e. from within <code>internalFrameClosing(InternalFrameEvent)</code> method.
     */
    protected void handleWindowClosing()
    {
        // If there is no controller, pressing 'X' leaves the internal frame open.
        if (myController != null)
        {
            if (myDestroyOnClose)
            {
                // Destruction is left to the controller so that it can tear down both this view
                // and its own state.
                myController.destroy();
            }
            else
            {
                myController.setVisible (false);
            }//else
        }//if
    }//handleWindowClosing()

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
       // The loop walks a copy of the listeners, so a listener may unregister itself during
       // delivery.
       for (GuiListener listener : this.listenerList.getListeners(GuiListener.class))
       {
          listener.processGuiEvent (event);
       }//for
    }//fireGuiEvent

    /**
     * Saves current frame bounds, icon and maximum state via <code>ViewUtils</code> and <code>PSettings</code> using frame's class name as a key.
     */
    protected void storeSettings()
    {
        // The bounds are stored under the bare class name, while the icon and maximum states use
        // the same name with a suffix.
        ViewUtils.storeSettings (this.getClass().getName(), this.getBounds());

        //--- Store icon state as well.
        PSettings settings = PSettings.getInstance();
        // Both flags are saved together so that restoreSettings can restore iconified and
        // maximized frames.
        settings.set (this.getClass().getName() + IS_ICON, this.isIcon());
        settings.set (this.getClass().getName() + IS_MAXIMUM, this.isMaximum());
    }//storeSettings

    /**
     * Restores frame size, position, icon and maximum state using frame's class name as a key, using <code>ViewUtils.getDefaultBounds()</code> method to calculate default value.
     */
    protected void restoreSettings()
    {
        //--- Set window size and position based on current settings, or using default value.
        setBounds (ViewUtils.restoreSettings (this.getClass().getName(), ViewUtils.getDefaultBounds (this.getSize(), this.getParent())));

        //--- Restore icon state.
        try
        {
            // The default of false for each key means a frame with no saved state opens neither
            // iconified nor maximized.
            PSettings settings = PSettings.getInstance();
            // If setIcon is vetoed, the exception skips setMaximum as well, so the maximum state
            // is not restored either.
            this.setIcon (settings.get (this.getClass().getName() + IS_ICON, false));
            this.setMaximum (settings.get (this.getClass().getName() + IS_MAXIMUM, false));
        }//try
        catch (PropertyVetoException exc)
        {
            // A veto is only logged, so the bounds set above stay in effect.
            Logger.getLogger (this.getClass()).error ("Failed to load internal frame state", exc);
        }//catch
    }//restoreSettings

    /**
     * Set controller which controls this view.
     *
     * @param ctrl Controller to be set.
     */
    @Override
    public void setController(Controller ctrl)
    {
       // EventListenerList ignores a null listener, so the first call with no previous controller
       // does nothing here.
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
     * @see javax.swing.JInternalFrame#setVisible(boolean)
     * @see View#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible)
    {
       //--- If already visible or hidden, as desired, then simply skip setting visible.
       if (isVisible() == visible)
          return;

       // The controller is notified only after the visibility has really changed, and only when
       // the state actually differed.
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
       if (isDisposed() == true)
          return;

       // Settings are saved before super.dispose, so the current bounds and icon and maximum
       // states are recorded.
       storeSettings();
       super.dispose();
       myIsDisposed = true;
       myDestroyOnClose = true;

       // The loop walks a copy of the listener array, so removing entries while iterating is
       // allowed.
       for (GuiListener listener : this.listenerList.getListeners(GuiListener.class))
       {
          this.listenerList.remove (GuiListener.class, listener);
       }//for
       
       // Removing the adapter means a later close request no longer reaches handleWindowClosing.
       removeInternalFrameListener (myInternalFrameAdapter);
       // The controller field is cleared last, after its listener entry has already been removed
       // above.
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
}//JInternalFrameViewBase
