package com.nokia.em.poseidon.frameworks.mvc.swing;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.GuiEvent;
import com.nokia.em.poseidon.frameworks.mvc.GuiListener;
import com.nokia.em.poseidon.frameworks.mvc.View;
import com.nokia.em.poseidon.util.ViewUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Base class for classes whose object instances have one-to-one or one-to-many relationship. This class is intended to contain common basic functionality of views based on <code>JDialog</code> API.
 */
public abstract class JDialogViewBase extends JDialog implements View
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
     * Flag indicating whether bounds should be adapted when font size is changed or not.
     */
    protected boolean myIsScaledByFontSize;

    /**
     * Set of GUI listeners registered with this dialog.
     */
    protected Set<GuiListener> myListeners;

    /**
     * <code>true</code> If dialog should destroy itself upon close via 'X' (close) button, <code>false</code> if dialog should only hide itself upon close. Default value <code>true</code>.
     */
    protected boolean myDestroyOnClose;

    /**
     * Window listener which forwards close requests of the dialog to the controller.
     */
    protected WindowAdapter myWindowAdapter;

    /**
     * Constructs a non-modal dialog without a title and without an owner <code>Frame</code>; a shared, hidden frame will be set as the owner of the dialog.
     * <p>
     * <b>NOTE:</b> Any popup components, such as <code>JComboBox</code>es, <code>JPopupMenu</code>s, or <code>JMenu</code>s, invoked by the <code>JDialog</code> will be forced to be lightweight, which can lead to issues such as heavyweight components on the <code>JDialog</code> being hidden.
     *
     * @param controller Controller which controls instance of this dialog.
     *
     * @throws <code>HeadlessException</code> If <code>GraphicsEnvironment.isHeadless()</code> returns <code>true</code>.
     * @see <code>GraphicsEnvironment.isHeadless</code>
     */
    public JDialogViewBase(Controller controller) throws HeadlessException
    {
        // The Frame cast picks the Frame overload, because a bare null would match both the Frame
        // and the Dialog constructors.
        this(controller, (Frame)null, false);
    }

    /**
     * Constructs a modeless dialog without a title and with the specified owner <code>Frame</code>. If <code>owner</code> is <code>null</code>, a shared, hidden frame will be set as the owner of this dialog.
     * <p>
     * <b>NOTE:</b> Any popup components, such as <code>JComboBox</code>es, <code>JPopupMenu</code>s, or <code>JMenu</code>s, invoked by the <code>JDialog</code> will be forced to be lightweight, which can lead to issues such as heavyweight components on the <code>JDialog</code> being hidden.
     *
     * @param controller Controller which controls instance of this dialog.
     * @param owner Frame which owns this dialog.
     * @throws <code>HeadlessException</code> If <code>GraphicsEnvironment.isHeadless()</code> returns <code>true</code>.
     * @see <code>GraphicsEnvironment.isHeadless</code>
     */
    public JDialogViewBase(Controller controller, Frame owner) throws HeadlessException
    {
        this(controller, owner, false);
    }

    /**
     * Constructs a dialog without a title and with the specified owner <code>Frame</code> and modality. If <code>owner</code> is <code>null</code>, a shared, hidden frame will be set as the owner of this dialog.
     * <p>
     * <b>NOTE:</b>: Any popup components, such as <code>JComboBox</code>es, <code>JPopupMenu</code>s, or <code>JMenu</code>s, invoked by the <code>JDialog</code> will be forced to be lightweight, which can lead to issues such as heavyweight components on the <code>JDialog</code> being hidden.
     *
     * @param controller Controller which controls instance of this dialog.
     * @param owner Frame from which the dialog is displayed.
     * @param isModal If <code>true</code>, dialog blocks input to other app windows when shown.
     *
     * @throws <code>HeadlessException</code> If <code>GraphicsEnvironment.isHeadless()</code> returns <code>true</code>.
     * @see <code>GraphicsEnvironment.isHeadless</code>
     */
    public JDialogViewBase(Controller controller, Frame owner, boolean isModal) throws HeadlessException
    {
        this(controller, owner, null, isModal);
    }

    /**
     * Constructs a dialog with specified title and owner <code>Frame</code>, The dialog will initially be non-modal. If <code>owner</code> is <code>null</code>, a shared, hidden frame will be set as the owner of this dialog.
     * <p>
     * <b>NOTE:</b> :Any popup components, such as <code>JComboBox</code>es, <code>JPopupMenu</code>s, or <code>JMenu</code>s, invoked by the <code>JDialog</code> will be forced to be lightweight, which can lead to issues such as heavyweight components on the <code>JDialog</code> being hidden.
     *
     * @param controller Controller which controls instance of this dialog.
     * @param owner Frame from which the dialog is displayed.
     * @param title Title of the <code>JDialog</code>
     *
     * @throws <code>HeadlessException</code> If <code>GraphicsEnvironment.isHeadless()</code> returns <code>true</code>.
     * @see <code>GraphicsEnvironment.isHeadless</code>
     */
    public JDialogViewBase(Controller controller, Frame owner, String title) throws HeadlessException
    {
        this(controller, owner, title, false);
    }

    /**
     * Constructs a dialog with title, owner <code>Frame</code>, and modality. If <code>owner</code> is <code>null</code>, a shared, hidden frame will be set as the owner of this dialog.
     * <p>
     * <b>NOTE:</b>: Any popup components, such as <code>JComboBox</code>es, <code>JPopupMenu</code>s, or <code>JMenu</code>s, invoked by the <code>JDialog</code> will be forced to be lightweight, which can lead to issues such as heavyweight components on the <code>JDialog</code> being hidden.
     *
     * @param controller Controller which controls instance of this dialog.
     * @param owner Frame from which the dialog is displayed
     * @param title Title of the dialog
     * @param isModal If <code>true</code>, dialog blocks input to other app windows when shown.
     *
     * @throws <code>HeadlessException</code> If <code>GraphicsEnvironment.isHeadless()</code> returns <code>true</code>.
     * @see <code>GraphicsEnvironment.isHeadless</code>
     */
    public JDialogViewBase(Controller controller, Frame owner, String title, boolean isModal) throws HeadlessException
    {
        // init has to run before setController, because setController uses myListeners, which init
        // creates.
        super (owner, title, isModal);
        init();
        setController(controller);
    }

    /**
     * Constructs a dialog with title, owner <code>Frame</code>, modality, and <code>GraphicsConfiguration</code>. If <code>owner</code> is <code>null</code>, a shared, hidden frame will be set as the owner of this dialog.
     * <p>
     * <b>NOTE:</b>: Any popup components, such as <code>JComboBox</code>es, <code>JPopupMenu</code>s, or <code>JMenu</code>s, invoked by the <code>JDialog</code> will be forced to be lightweight, which can lead to issues such as heavyweight components on the <code>JDialog</code> being hidden.
     *
     * @param controller Controller which controls instance of this dialog.
     * @param owner Frame from which the dialog is displayed
     * @param title Title of the dialog
     * @param isModal If <code>true</code>, dialog blocks input to other app windows when shown.
     * @param gc The <code>GraphicsConfiguration</code> of the target screen device. If <code>gc</code> is <code>null</code>, the same <code>GraphicsConfiguration</code> as the owning Frame is used.
     *
     * @throws IllegalArgumentException if <code>gc</code> is not from a screen device.
     * @throws <code>HeadlessException</code> If <code>GraphicsEnvironment.isHeadless()</code> returns <code>true</code>.
     * @see <code>GraphicsEnvironment.isHeadless</code>
     */
    public JDialogViewBase(Controller controller, Frame owner, String title, boolean isModal, GraphicsConfiguration gc)
    {
        // init has to run before setController for the same reason: myListeners is created in
        // init.
        super (owner, title, isModal, gc);
        init();
        setController(controller);
    }

    /**
     * Constructs a modeless dialog without a title and with the specified owner dialog. If <code>owner</code> is <code>null</code>, a shared, hidden frame will be set as the owner of this dialog.
     * <p>
     * <b>NOTE:</b> any popup components, such as <code>JComboBox</code>es, <code>JPopupMenu</code>s, or <code>JMenu</code>s, invoked by the <code>JDialog</code> will be forced to be lightweight, which can lead to issues such as heavyweight components on the <code>JDialog</code> being hidden.
     *
     * @param controller Controller which controls instance of this dialog.
     * @param owner Dialog which owns this dialog.
     * @throws <code>HeadlessException</code> If <code>GraphicsEnvironment.isHeadless()</code> returns <code>true</code>.
     * @see <code>GraphicsEnvironment.isHeadless</code>
     */
    public JDialogViewBase(Controller controller, Dialog owner) throws HeadlessException
    {
        this(controller, owner, false);
    }

    /**
     * Constructs a dialog without a title and with the specified owner dialog and modality. If <code>owner</code> is <code>null</code>, a shared, hidden frame will be set as the owner of this dialog.
     * <p>
     * <b>NOTE:</b> any popup components, such as <code>JComboBox</code>es, <code>JPopupMenu</code>s, or <code>JMenu</code>s, invoked by the <code>JDialog</code> will be forced to be lightweight, which can lead to issues such as heavyweight components on the <code>JDialog</code> being hidden.
     *
     * @param controller Controller which controls instance of this dialog.
     * @param owner Dialog from which the dialog is displayed.
     * @param isModal If <code>true</code>, dialog blocks input to other app windows when shown.
     * @throws <code>HeadlessException</code> If <code>GraphicsEnvironment.isHeadless()</code> returns <code>true</code>.
     * @see <code>GraphicsEnvironment.isHeadless</code>
     */
    public JDialogViewBase(Controller controller, Dialog owner, boolean isModal) throws HeadlessException
    {
        this(controller, owner, null, isModal);
    }

    /**
     * Constructs a modeless dialog with specified title and owner dialog. If <code>owner</code> is <code>null</code>, a shared, hidden frame will be set as the owner of this dialog.
     * <p>
     * <b>NOTE:</b> any popup components, such as <code>JComboBox</code>es, <code>JPopupMenu</code>s, or <code>JMenu</code>s, invoked by the <code>JDialog</code> will be forced to be lightweight, which can lead to issues such as heavyweight components on the <code>JDialog</code> being hidden.
     *
     * @param controller Controller which controls instance of this dialog.
     * @param owner Dialog which owns this dialog.
     * @param title Title of the <code>JDialog</code>
     * @throws <code>HeadlessException</code> If <code>GraphicsEnvironment.isHeadless()</code> returns <code>true</code>.
     * @see <code>GraphicsEnvironment.isHeadless</code>
     */
    public JDialogViewBase(Controller controller, Dialog owner, String title) throws HeadlessException
    {
        this(controller, owner, title, false);
    }

    /**
     * Constructs a dialog with title, owner dialog, and modality. If <code>owner</code> is <code>null</code>, a shared, hidden frame will be set as the owner of this dialog.
     * <p>
     * <b>NOTE:</b> any popup components, such as <code>JComboBox</code>es, <code>JPopupMenu</code>s, or <code>JMenu</code>s, invoked by the <code>JDialog</code> will be forced to be lightweight, which can lead to issues such as heavyweight components on the <code>JDialog</code> being hidden.
     *
     * @param controller Controller which controls instance of this dialog.
     * @param owner Dialog which is the dialog's owner.
     * @param title Title of the dialog.
     * @param isModal If <code>true</code>, dialog blocks input to other app windows when shown.
     * @throws <code>HeadlessException</code> If <code>GraphicsEnvironment.isHeadless()</code> returns <code>true</code>.
     * @see <code>GraphicsEnvironment.isHeadless</code>
     */
    public JDialogViewBase(Controller controller, Dialog owner, String title, boolean isModal) throws HeadlessException
    {
        // init has to run before setController, because myListeners is still null until init runs.
        super (owner, title, isModal);
        init();
        setController(controller);
    }

    /**
     * Constructs a dialog with title, owner dialog, modality, and <code>GraphicsConfiguration</code>. If <code>owner</code> is <code>null</code>, a shared, hidden frame will be set as the owner of this dialog.
     * <p>
     * <b>NOTE</b> any popup components, such as <code>JComboBox</code>es, <code>JPopupMenu</code>s, or <code>JMenu</code>s, invoked by the <code>JDialog</code> will be forced to be lightweight, which can lead to issues such as heavyweight components on the <code>JDialog</code> being hidden.
     *
     * @param controller Controller which controls instance of this dialog.
     * @param owner Dialog which is the dialog's owner.
     * @param title Title of the dialog.
     * @param isModal If <code>true</code>, dialog blocks input to other app windows when shown.
     * @param gc The <code>GraphicsConfiguration</code> of the target screen device. If <code>gc</code> is <code>null</code>, the same <code>GraphicsConfiguration</code> as the owning Frame is used.
     *
     * @throws IllegalArgumentException if <code>gc</code> is not from a screen device.
     * @throws <code>HeadlessException</code> If <code>GraphicsEnvironment.isHeadless()</code> returns <code>true</code>.
     * @see <code>GraphicsEnvironment.isHeadless</code>
     */
    public JDialogViewBase(Controller controller, Dialog owner, String title, boolean isModal, GraphicsConfiguration gc) throws HeadlessException
    {
        // init has to run before setController, because myListeners is null until init creates it.
        super (owner, title, isModal, gc);
        init();
        setController(controller);
    }

    /**
     * Default constructor. Does not initialize the dialog state.
     */
    public JDialogViewBase()
    {

    }

    /**
     * Initialize state for the dialog. Called from constructor.
     */
    protected void init()
    {
        // A HashSet keeps each listener only once, so adding the same controller again does not
        // cause double delivery; the order of delivery is not defined.
        myListeners = new HashSet<GuiListener>();
        myDestroyOnClose = true;
        // The content pane gets a BorderLayout so subclasses can add components by region.
        getContentPane().setLayout (new BorderLayout());

        /*
         * Do nothing on close by default; closing via the 'X' (close) button
         * is handled by the window listener below.
         */
        this.setDefaultCloseOperation (DO_NOTHING_ON_CLOSE);

        /*
         * Add window listener which stops dialog from being disposed upon user
         * pressing 'X' (close) button and will forward 'window closing' event
         * to the controller.
         */
        myWindowAdapter = new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent event)
            {
                handleWindowClosing();
            }
        };

        // Without this listener, pressing 'X' would do nothing at all, because the default close
        // operation is DO_NOTHING_ON_CLOSE.
        addWindowListener (myWindowAdapter);
    }//init

    /**
     * This method is called by <code>myWindowAdapter</code> upon close via 'X' (close) button, i.e. from within <code>windowClosing(WindowEvent)</code> method.
     */
    protected void handleWindowClosing()
    {
        // If there is no controller, pressing 'X' leaves the dialog open.
        if (myController != null)
        {
            if (myDestroyOnClose)
            {
                // Closing is routed through the controller rather than this dialog, so the
                // controller can also release its own state.
                myController.destroy();
            }
            else
            {
                // Hiding goes through the controller so that it stays in step with what the view
                // shows.
                myController.setVisible (false);
            }//else
        }//if
    }//handleWindowClosing()

    /**
     * Set <code>true< if dialog should destroy itself upon close via 'X' (close) button of the dialog, <code>false</code> otherwise.
     *
     * @param destroy <code>true</code> If dialog should destroy itself upon close via 'X' (close) button.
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
        // The loop runs over the live set, so a listener must not add or remove listeners during
        // delivery or a ConcurrentModificationException may follow.
        for (GuiListener listener : myListeners)
        {
            listener.processGuiEvent (event);
        }//for
    }//fireGuiEvent

    /**
     * Saves current dialog bounds via <code>ViewUtils</code> using dialog's class name as a key.
     */
    protected void storeSettings()
    {
        // The class name is the default key, so every instance of one subclass shares a single
        // stored set of bounds.
        ViewUtils.storeSettings (this.getClass().getName(), this.getBounds(), myIsScaledByFontSize);
    }//storeSettings

    /**
     * Saves current dialog bounds via <code>ViewUtils</code> using the given key.
     * @param keySettings Key under which the bounds are stored.
     */
    protected void storeSettingsByKeySettings (String keySettings)
    {
        ViewUtils.storeSettings(keySettings, this.getBounds(), myIsScaledByFontSize);
    }//storeSettingsByKeySettings

    /**
     * Restores dialog settings. If window is resizable then size and location will be restored, else only location will be restored.
     */
    protected void restoreSettings()
    {
        // A dialog the user cannot resize keeps its own size, and only its saved position is
        // applied.
        if (isResizable()) restoreLocationAndOriginalSize();
        else restoreLocation();
    }//restoreSettings

    /**
     * Restores dialog location and size using dialog's class name as a key, using <code>ViewUtils.getDefaultBounds()</code> method to calculate default value.
     */
    protected void restoreLocationAndOriginalSize()
    {
        restoreOriginalSize (this.getClass().getName());
    }//restoreLocationAndOriginalSize

    /**
     * Restores dialog location and size using the given key.
     * @param keySettings Key under which the bounds were stored.
     */
    protected void restoreLocationAndOriginalSize(String keySettings)
    {
        restoreOriginalSize(keySettings);
    }//restoreLocationAndOriginalSize

    /**
     * Restores dialog location and size stored under the given key.
     *
     * @param key Key under which the bounds were stored.
     */
    private void restoreOriginalSize(String key)
    {
        // The default bounds are built from the current size and the parent, and they are used
        // when nothing has been stored under the key.
        Rectangle defaultBounds = ViewUtils.getDefaultBounds(this.getSize(), this.getParent());
        setBounds (ViewUtils.restoreSettings (key, defaultBounds, myIsScaledByFontSize));
    }//restoreOriginalSize

    /**
     * Restores dialog location using dialog's class name as a key.
     */
    protected void restoreLocation()
    {
        restore (this.getClass().getName());
    }//restoreLocation

    /**
     * Restores dialog location using the given key.
     * @param keySettings Key under which the bounds were stored.
     */
    protected void restoreLocation(String keySettings)
    {
        restore (keySettings);
    }//restoreLocation

    /**
     * Restores dialog location stored under the given key.
     *
     * @param key Key under which the bounds were stored.
     */
    private void restore (String key)
    {
        // The current size is used to build the default, and only the x and y of the result are
        // applied, so the dialog's own size is kept.
        Rectangle defaultBounds = ViewUtils.getDefaultBounds (this.getSize(), this.getParent());
        //--- Get rescaled dialog bounds, if scaled.
        Rectangle resizedBounds = ViewUtils.restoreSettings (key, defaultBounds, myIsScaledByFontSize);
        //--- Set restored location only.
        this.setLocation(resizedBounds.x, resizedBounds.y);
    }//restore

    /**
     * Sets indicator for caller to declare that components are already scaled for the default font size value.
     * @param isScaled <code>true</code> If components are already scaled for the default font size value, <code>false</code> otherwise.
     */
    protected void setScaledByFontSize(boolean isScaled)
    {
        // This flag is passed to every store and restore call, so it should be set before
        // restoreSettings runs.
        myIsScaledByFontSize = isScaled;
    }//setScaledByFontSize

    /**
     * Set controller which controls this view.
     *
     * @param ctrl Controller to be set.
     */
    @Override
    public void setController(Controller ctrl)
    {
       // If setController is called before init, as after the no-argument constructor, myListeners
       // is still null and this call fails.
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
     * @see javax.swing.JDialog#setVisible(boolean)
     * @see View#setVisible(boolean)
     */
    public void setVisible(boolean visible)
    {
        //--- If already visible or hidden, as desired, then simply skip setting visible.
        if (isVisible() == visible) return;

        // The notification is queued before the visibility change: for a modal dialog,
        // super.setVisible(true) blocks until the dialog closes, and the queued task still runs
        // while it is open.
        SwingUtilities.invokeLater (new Runnable()
        {
            public void run ()
            {
                //--- Notify the controller later, after the visibility change has been processed.
                if (myController != null)
                {
                   // This reads the visible parameter from the enclosing method, which only
                   // compiles because the parameter is effectively final.
                   if (visible)
                      myController.viewShownNotify();
                   else
                      myController.viewHiddenNotify();
                }//if
            }//run()
         });//new Runnable()

         // The null check on the controller runs later, when the task executes, so a dispose in
         // between stops the notification.
         super.setVisible(visible);
    }//setVisible

    /**
     * Dispose all resources owned by this view, including GUI-related resources.
     */
    @Override
    public void dispose()
    {
       // The early return prevents saving the bounds twice and calling super.dispose twice.
       if (isDisposed() == true) return;

       // Settings are saved before super.dispose, while the dialog's bounds are still current.
       storeSettings();
       super.dispose();
       myIsDisposed = true;
       myDestroyOnClose = true;
       myIsScaledByFontSize = false;
       // Clearing the listeners stops any later fireGuiEvent from reaching the old controller.
       myListeners.clear();
       // Removing the window adapter means a later close request no longer reaches
       // handleWindowClosing.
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
        // If the same listener is added twice, it is still delivered to only once.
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
}//JDialogViewBase
