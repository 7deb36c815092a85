package com.nokia.em.poseidon.gui.wizard;

import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;
import com.nokia.em.poseidon.frameworks.mvc.View;
import com.nokia.em.poseidon.frameworks.wizard.PWizardGroup;
import com.nokia.em.poseidon.frameworks.wizard.PWizardModeling;
import com.nokia.em.poseidon.frameworks.wizard.PWizardPage;

import java.awt.Component;
import java.util.List;

/**
 * Controller for wizard page.
 *
 */
public class PWizardPageController extends ControllerBase implements PWizardPage
{
    private String myName;
    private PWizardGroup myGroup;
    private boolean myEnabled = true;

    protected boolean myCancelEnabled = true;
    protected boolean myCancelVisible = true;
    protected boolean myFinishEnabled = true;
    protected boolean myFinishVisible = true;
    protected boolean myNextEnabled = true;
    protected boolean myNextVisible = true;
    protected boolean myBackEnabled = true;
    protected boolean myBackVisible = true;
    protected boolean myHelpVisible = true;

    /** If this page has info about file related to it to show in the wizard */
    protected boolean myFileInfoEnabled = true;

    /** the id of this page */
    protected final String myId;

    /**
     * The page initialization status
     */
    protected boolean myInitialized = false;

    public PWizardPageController(String name, String id)
    {
        myName = name;
        myId = id;

        View wizardView = createView();

        if ( wizardView != null )
        {
            setView(wizardView);
        }
    }

    /**
     * Constructs the wizard view and controller and connect them together.
     *
     * @param name of this wizard page
     */
    public PWizardPageController(String name)
    {
        // The id defaults to an empty string rather than null.
        this(name, "");
    }

    /**
     * Notify property change.
     *
     * @param a_property Property that has changed.
     * @param a_oldValue The old value of the property.
     * @param a_newValue The new value of the property.
     */
    private void firePropertyChange(String a_property, Object a_oldValue, Object a_newValue)
    {
        // The values are never null here, because every setter passes boxed primitives or name
        // strings. An unchanged value fires nothing. A null old name passed to setName would throw
        // at this line.
        if (a_oldValue.equals(a_newValue))
        {
            return;
        }

        // catch null pointer in case model is not set
        PWizardModeling model = getModel();
        // A page not yet added to a group has no model, so its changes are stored silently and
        // nobody is notified.
        if ( model != null )
        {
            // Only the new value is forwarded; the old value is used solely for the equality check
            // above.
            model.firePropertyChange(this, a_property, a_newValue);
        }
    }

    public PWizardGroup getGroup()
    {
        return myGroup;
    }

    public String getId()
    {
        return myId;
    }

    /**
     * @return True if Cancel button is enabled, false otherwise.
     */
    public boolean isCancelEnabled()
    {
        return myCancelEnabled;
    }

    /**
     * Sets the enabled state of the Cancel button.
     * @param a_enable Enabled state of the Cancel button.
     */
    public void setCancelEnabled(boolean a_enable)
    {
        boolean oldValue = myCancelEnabled;
        myCancelEnabled = a_enable;
        firePropertyChange("cancelEnabled", oldValue, a_enable);
    }

    /**
     * @return True if Finish button is enabled, false otherwise.
     */
    public boolean isFinishEnabled()
    {
        return myFinishEnabled;
    }

    /**
     * Sets the enabled state of the Finish button.
     * @param a_enable Enabled state of the Finish button.
     */
    public void setFinishEnabled(boolean a_enable)
    {
        boolean oldValue = myFinishEnabled;
        myFinishEnabled = a_enable;
        firePropertyChange("finishEnabled", oldValue, myFinishEnabled);
    }

    /**
     * @return True if Next button is enabled, false otherwise.
     */
    public boolean isNextEnabled()
    {
        PWizardModeling model = getModel();
        // normal check
        if ( model != null && model.getPageCount() == getIndex() && model.getPageCount() > 1)
        {
            return false;
        }
        else
        {
            return myNextEnabled;
        }
    }

    /**
     * Sets the enabled state of the Next button.
     * @param a_enable Enabled state of the Next button.
     */
    public void setNextEnabled(boolean a_enable)
    {
        boolean oldValue = myNextEnabled;
        myNextEnabled = a_enable;
        firePropertyChange("nextEnabled", oldValue, a_enable);
    }

    /**
     * @return True if Back button is enabled, false otherwise.
     */
    public boolean isBackEnabled()
    {
        PWizardModeling model = getModel();
        // normal check
        if ( model != null && model.getFirstPage() == this )
        {
            return false;
        }
        else
        {
            return myBackEnabled;
        }
    }

    /**
     * Sets the enabled state of the Back button.
     * @param a_enable Enabled state of the Back button.
     */
    public void setBackEnabled(boolean a_enable)
    {
        boolean oldValue = myBackEnabled;
        myBackEnabled = a_enable;
        firePropertyChange("backEnabled", oldValue, a_enable);
    }

    /**
     * Return the visibility state for the help button
     * @return visibility state of the Help button.
     */
    public boolean isHelpVisible()
    {
        return myHelpVisible;

    }

    /**
     * Set visibility state for the Help button
     * @param a_visible Visibility state for the Help button
     */
    public void setHelpVisible(boolean a_visible)
    {
        boolean oldValue = myHelpVisible;
        myHelpVisible = a_visible;
        firePropertyChange("helpVisible", oldValue, a_visible);

    }

    /**
     * Return the visibility state for the Cancel button.
     * @return Visibility state of the Cancel button.
     */
    public boolean isCancelVisible()
    {
        return myCancelVisible;
    }

    /**
     * Sets the visibility state of the Cancel button.
     *
     * @param a_visible Visibility of the Cancel button.
     */
    public void setCancelVisible(boolean a_visible)
    {
        boolean oldValue = myCancelVisible;
        myCancelVisible = a_visible;
        firePropertyChange("cancelVisible", oldValue, a_visible);
    }

    /**
     * Return the visibility state for the Finish button.
     * @return Visibility state of the Finish button.
     */
    public boolean isFinishVisible()
    {
        return myFinishVisible;
    }

    /**
     * Sets the visibility state of the Finish button.
     *
     * @param a_visible Visibility of the Finish button.
     */
    public void setFinishVisible(boolean a_visible)
    {
        boolean oldValue = myFinishVisible;
        myFinishVisible = a_visible;
        firePropertyChange("finishVisible", oldValue, a_visible);
    }

    /**
     * Return the visibility state for the Next button.
     * @return Visibility state of the Next button.
     */
    public boolean isNextVisible()
    {
        return myNextVisible;
    }

    /**
     * Sets the visibility state of the Next button.
     *
     * @param a_visible Visibility of the Next button.
     */
    public void setNextVisible(boolean a_visible)
    {
        boolean oldValue = myNextVisible;
        myNextVisible = a_visible;
        firePropertyChange("nextVisible", oldValue, a_visible);
    }

    /**
     * Return the visibility state for the Back button.
     * @return Visibility state of the Back button.
     */
    public boolean isBackVisible()
    {
        return myBackVisible;
    }

    /**
     * Sets the visibility state of the Back button.
     *
     * @param a_visible Visibility of the Back button.
     */
    public void setBackVisible(boolean a_visible)
    {
        boolean oldValue = myBackVisible;
        myBackVisible = a_visible;
        firePropertyChange("backVisible", oldValue, a_visible);
    }

    public int getIndex()
    {
        // handle case where model is set to null (close)
        if (getModel() == null)
            return 0;
        return getModel().indexOf(this);
    }

    /**
     * Callback to decide if page can move to next page.
     *
     * @return true if it is ok to move to the next page, false if not.
     */
    public boolean doNext()
    {
        return true;
    }

    /**
     * Callback to decide if page can move to previous page. Default action is to return true.
     *
     * @return true if it is ok to move to the previous page, false if not.
     */
    public boolean doPrevious()
    {
        return true;
    }

    /**
     * Callback to decide if page can be canceled. Default action is to return true.
     *
     * @return true if it is ok to cancel executing the wizard. This does not actually do a cancel operation.
     */
    public boolean doCancel()
    {
        return true;
    }

    /**
     * Callback to decide if page can be finished.
     *
     * @return true if it is ok to finish the wizard. This does not actually do a finish operation.
     */
    public boolean doFinish()
    {
        return true;
    }

    /**
     * @return True if this page is enabled, false otherwise.
     */
    public boolean isEnabled()
    {
        return myEnabled;
    }

    /**
     * This controls whether the wizard page can be navigated to or not. It is enabled by default. This
     * has no effect on the page visibility. If a page is disabled, it will be "grayed out".
     *
     * @param a_enable (Optional) True means this page can be navigated to, false means it is "grayed out".
     */
    public void setEnabled(boolean a_enable)
    {
        boolean oldValue = myEnabled;
        myEnabled = a_enable;
        firePropertyChange("enabled", oldValue, a_enable);
    }

    public String toString()
    {
        return getClass().getName() + " [Wizard page name=" + myName + "]";
    }

    /**
     * When this method is called, the page should set/reset all settings to their defaults.
     * By default this only marks the page initialized.
     */
    public void resetToDefaults()
    {
        // The default reset only marks the page initialized; subclasses doing a real reset should
        // still call this or set the flag themselves.
        setInitialized(true);
    }

    /**
     * Calls method to show help content specific to this wizard page.
     */
    public void helpClicked()
    {
    }

    /**
     * Get the help id associated with this page.
     *
     * @return Help ID.
     */
    public String getHelpID()
    {
        return "";
    }

    /**
     * Returns extra buttons for the page, null by default. Subclasses can override this method.
     *
     * @return Extra buttons.
     */
    public List getExtraButtons()
    {
        return null;
    }

    /**
     * Accessors for page name
     */
    public String getName()
    {
        return myName;   
    }

    /**
     * Set the name of the wizard page.
     * @param a_name New name for the wizard page.
     */
    public void setName(String a_name)
    {
        String oldValue = myName;
        myName = a_name;
        firePropertyChange("nameUpdate", oldValue, a_name);
    }

    public PWizardModeling getModel()
    {
        // The model is reached only through the group, so a page leaves its model as soon as
        // setGroup(null) or destroy clears the group.
        return myGroup == null
                ? null
                : myGroup.getModel();
    }

    public boolean isInitialized()
    {
        return myInitialized;
    }

    public void setInitialized(boolean initialized)
    {
        myInitialized = initialized;
    }

    /**
     * Create a view. Subclasses override this to supply the page view.
     *
     * @return view the view to construct
     */
    protected View createView()
    {
        return null;
    }

    /**
     * Sets the group. Will be called when the page is added to a group.
     *
     * @param a_group The group that this page belongs to.
     */
    public void setGroup(PWizardGroup a_group)
    {
        myGroup = a_group;
    }

    /**
     * Make sure to have your view implement Component.
     *
     * @return The view implementing a Component interface.
     */
    public Component getPageView()
    {
        // and so this works, just to remove this cast from each page
        return (Component) getView();
    }

    public String getDescription()
    {
        return "";
    }

    /**
     * Any actions to be taken before the page is activated
     * @return boolean true to activate, false to block
     */
    public boolean doActivate()
    {
        return true;
    }

    /**
     * Does what's needed when all references should be destroyed, especially listener registrations.
     */
    public void destroy()
    {
        super.destroy();
        // The group is cleared after the base cleanup, so getModel returns null afterwards and
        // property changes stop being fired.
        myGroup = null;
    }
}
