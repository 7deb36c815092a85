package com.nokia.em.poseidon.frameworks.wizard;

import java.awt.Component;
import java.util.List;

/**
 * PWizardPage interface declares the methods that must be implemented for a wizard page.
 */
public interface PWizardPage
{
    /**
     * Property names, presumably for page property change events; a listener's name comparison
     * must match these strings exactly.
     */
    String PROP_ENABLED = "enabled";
    String PROP_CANCEL_ENABLED = "cancelEnabled";
    String PROP_FINISH_ENABLED = "finishEnabled";
    String PROP_BACK_ENABLED = "backEnabled";
    String PROP_NEXT_ENABLED = "nextEnabled";
    
    String PROP_CANCEL_VISIBLE = "cancelVisible";
    String PROP_FINISH_VISIBLE = "finishVisible";
    String PROP_BACK_VISIBLE = "backVisible";
    String PROP_NEXT_VISIBLE = "nextVisible";
    /**
     * Any page property named here will likely arrive through the model's
     * firePropertyChange(Object, String, Object), where boolean values produce events with
     * inverted old values.
     */
    String PROP_HELP_VISIBLE = "helpVisible";
    String PROP_NAME_UPDATE = "nameUpdate";

	/**
	 * Called when Cancel is pressed.
	 *
	 * @return true if action is allowed, false otherwise
	 */
	boolean doCancel();

	/**
	 * Called when Finish is pressed.
	 * 
	 * @return true if action is allowed, false otherwise
	 */
	boolean doFinish();

	/**
	 * Called when Next is pressed.
	 * 
	 * @return true if action is allowed, false otherwise
	 */
	boolean doNext();

	/**
	 * Called when Back is pressed.
	 * 
	 * @return true if action is allowed, false otherwise
	 */
	boolean doPrevious();

	/**
	 * Returns a list of buttons beside normal <Back | Next | Finish | Cancel>.
	 * 
	 * @return If not buttons is needed to append the wizard window, return an empty list. Do not return null.
	 */
	List getExtraButtons();

	/**
	 * Returns the group where the page resides.
	 * 
	 * @return the group of the page
	 */
	PWizardGroup getGroup();

	/**
	 * @return The unique ID of the page implementation class.
	 */
	String getId();
	
	/**
	 * @return index of the page in the model.
	 */
	int getIndex();

	/**
	 * Returns the model of the wizard framework.
	 * @return model or null if none is set.
	 */
	PWizardModeling getModel();
	
	/**
     * @return the user friendly name of the page.
     */
    String getName();

	/**
	 * Called when help button is clicked.
	 */
	void helpClicked();

	/**
	 * Gets the help ID for the page context aware help.
	 * @return must return null if no help is available. Must NEVER return empty string.
	 */
	String getHelpID();

	/**
	 * Back button enabled status.
	 * 
	 * @return must backEnabled
	 */
	boolean isBackEnabled();

	/**
	 * Back button visible status.
	 * 
	 * @return must back Visible
	 */
	boolean isBackVisible();

	/**
	 * Cancel button enabled status.
	 * 
	 * @return must return false when doCancel would fail
	 */
	boolean isCancelEnabled();

	/**
	 * Cancel button visible status.
	 * 
	 * @return must cancelVisible
	 */
	boolean isCancelVisible();

	/**
	 * Is current page disabled or not?
	 */
	boolean isEnabled();

	/**
	 * Finish button enabled status.
	 * 
	 * @return must return false when finishing is not possible
	 */
	boolean isFinishEnabled();

	/**
	 * Finish button visible status. This method can return true even when isNextEnabled also returns
	 * true.
	 * 
	 * @return must finishVisible
	 */
	boolean isFinishVisible();

	/**
	 * @return must help Visible
	 */
	boolean isHelpVisible();

	/**
	 * Is current page initialized or not?
	 */
	boolean isInitialized();

	/**
	 * Next button enabled status.
	 * 
	 * @return must return false when doNext would fail
	 */
	boolean isNextEnabled();

	/**
	 * Next button visible status. This method can return true even when isFinishEnabled also returns
	 * true.
	 * 
	 * @return must nextVisible
	 */
	boolean isNextVisible();

	/**
	 * Resets the page to default values.
	 */
	void resetToDefaults();

	/**
	 * Back button enabled status.
	 * 
	 * @param pState whether component should be enabled or not
	 */
	void setBackEnabled(final boolean pState);

	/**
	 * Back button visible status.
	 * 
	 * @param pState
	 *            whether component should be visible or not
	 */
	void setBackVisible(final boolean pState);

	/**
	 * Cancel button enabled status.
	 * 
	 * @param pState
	 *            whether component should be enabled or not
	 */
	void setCancelEnabled(final boolean pState);

	/**
	 * Cancel button visible status.
	 * @param pState whether component should be visible or not
	 */
	void setCancelVisible(final boolean pState);

	/**
	 * Is current page disabled or not?
	 * 
	 * @param pEnabled if false, do not enter that page.
	 */
	void setEnabled(final boolean pEnabled);

	/**
	 * Finish button enabled status.
	 * 
	 * @param pState
	 *            whether component should be enabled or not
	 */
	void setFinishEnabled(final boolean pState);

	/**
	 * Finish button visible status. This method can be set to true even when isNextVisible also returns
	 * true.
	 * 
	 * @param pState
	 *            whether next component should be visible or not
	 */
	void setFinishVisible(final boolean pState);

	/**
	 * @param pState whether help  component should be visible or not
	 */
	void setHelpVisible(final boolean pState);

	/**
	 * When page has been executed the first time set initialized.
	 */
	void setInitialized(final boolean pState);

	/**
	 * Next button enabled status.
	 * 
	 * @param pState
	 *            whether component should be enabled or not
	 */
	void setNextEnabled(final boolean pState);

	/**
	 * Next button visible status.
	 * 
	 * @param pState
	 *            whether component should be visible or not
	 */
	void setNextVisible(final boolean pState);

	/**
	 * Sets the page group.
	 * @param pGroup the group where the page resides.
	 */
    void setGroup(final PWizardGroup pGroup);
    
    /**
     * Sets the page name.
     * @param pName the user friendly name of the page.
     */
    void setName(final String pName);

	/**
	 * This method is called to get the GUI of the page. It should be called only once
     * because many reference are used by the framework for this.
	 * @return the GUI visual component for the page.
	 */
    Component getPageView();

    /**
     * @return a description of the page.
     */
    String getDescription();
    
    /**
     * This method is called when next and previous buttons of the wizard are pressed.
     * It is intended to initialize page content.
     * @return true when fine, otherwise false.
     */
    boolean doActivate();
}
