package com.nokia.em.poseidon.frameworks.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Model of the wizard framework: groups of pages, the current page, navigation order and the
 * listeners of the wizard. PWizardModel is the default implementation.
 */
public interface PWizardModeling
{
    /**
     * @return the list of groups in this model.
     */
    List getGroups();

    /**
     * Adds a group to the model a new page cannot be alone.
     * @param pGroup the new group
     */
    void addGroup(PWizardGroup pGroup);

    /**
     * Inserts a group to an index position in the model.
     * @param pGroup the new group
     */
    void addGroup(PWizardGroup pGroup, int pIndex);

    /**
     * Removes all the groups and pages from the model.
     */
    void removeAll();

    /**
     * Removes a group from the model.
     */
    void removeGroup(String pGroupName);

    /**
     * Inserts a group to this model in a position given as a parameter.
     * @param pPointToInsert insert new group before this group.
     * @param pNewGroup a filled group.
     */
    void insertGroup(String pPointToInsert, PWizardGroup pNewGroup);

    /**
     * @return the first page of the first group that has pages.
     */
    PWizardPage getFirstPage();

    /**
     * Adds property change listener for the model.
     * @param pListener the new listener.
     */
    void addPropertyChangeListener(PropertyChangeListener pListener);

    /**
     * Remove an existing property change listener from the model.
     * @param pListener the old listener.
     */
    void removePropertyChangeListener(PropertyChangeListener pListener);

    /**
     * @param pClass the exact class of the page. null will be returned if requested page does not exist.
     * @return the wanted page based on page class.
     */
    PWizardPage getPage(Class pClass);

    /**
     * @param pId the ID of the page.
     * @return the wanted page based on page's id.
     */
    PWizardPage getPage(String pId);

    /**
     * @param pPage the found page offset is calculated from.
     * @return the next page (to the Finish direction) from the one given as a parameter, null if
     *         no such page found.
     */
    PWizardPage getNextPage(PWizardPage pPage);

    /**
     * @param pPage the found page offset is calculated from.
     * @return the next enabled page (to the Finish direction) from the one given as a parameter, null if
     *         no such page found.
     */
    PWizardPage getNextEnabledPage(PWizardPage pPage);

    /**
     * @param pPage the page offset is calculated from.
     * @return previous enabled page (to the Start direction) from the one given as a parameter, null if
     *         no such page found.
     */
    PWizardPage getPreviousEnabledPage(PWizardPage pPage);

    /**
     * @param pPage the page offset is calculated from.
     * @return previous page (to the Start direction) from the one given as a parameter, null if
     *         no such page found.
     */
    PWizardPage getPreviousPage(PWizardPage pPage);

    /**
     * @return all the pages found from the wizard model.
     */
    List getPages();

    /**
     * @return all the pages from the wizard model that are either classed or inherited from the {@code pClass}.
     */
    List getPages(Class pClass);

    /**
     * Removes the page with the given ID from the wizard framework.
     * @param pId the ID of the page.
     */
    boolean removePage(String pId);

    /**
     * @return number of pages in the framework.
     */
    int getPageCount();

    /**
     * @return index of any page, starts from 1.
     */
    int indexOf(PWizardPage pPage);

    /**
     * Returns the named group. After that you can manage the group.
     */
    PWizardGroup getGroup(String pGroupName);

    /**
     * Resets all the wizard pages in the model to their default values.
     */
    void resetToDefaults();

    /**
     * Adds a new listener to the model.
     * @param pListener the new listener
     */
    void addWizardModelListener(WizardModelListener pListener);

    /**
     * Removes a listener to the model.
     * @param pListener the listener
     */
    void removeWizardModelListener(WizardModelListener pListener);

    /**
     * @return current page.
     */
    PWizardPage getCurrentPage();

    /**
     * Sets the current page of the model.
     * @param pPage new page, must be enabled in order to be set.
     */
    void setCurrentPage(PWizardPage pPage);

    /**
     * Fires property change event for the current page so the page gets refreshed.
     */
    void refreshCurrentPage();

    /**
     * Adds a page to a group.
     * @param pPage a pre-created page.
     * @param pGroupName in which group is the page to be added.
     */
    boolean addPageToGroup(PWizardPage pPage, String pGroupName);

    /**
     * Adds a page into a correct place with ID defined by the class.
     * @param pPage the page to add.
     * @param pInsertBefore the name of the page where the insert will be done before.
     */
    boolean addPage(PWizardPage pPage, String pInsertBefore);

    /**
     * Sets all the wizard pages in the model to initialized state or not.
     */
    void setInitialized(boolean pInitialized);

    /**
     * Fires given property change event
     * @param pEvent given property change event
     */
    void firePropertyChange(PropertyChangeEvent pEvent);

    /**
     * Fires property change event for the model.
     * @param pSrc component that causes the event.
     * @param pType type of the event.
     * @param pNewValue new value.
     */
    void firePropertyChange(Object pSrc, String pType, Object pNewValue);

    /**
     * Fires a model updated event.
     * The source of the event will be this model.
     */
    void fireModelUpdated();

    /**
     * @param pSrc the source of the event.
     */
    void fireModelUpdated(PWizardModeling pSrc);

    /**
     * Fires nextNotify on all listeners.
     */
    void fireNextNotify();

    /**
     * Fires activateNotify on all listeners.
     */
    void fireActivateNotify();

    /**
     * Fires previousNotify on all listeners.
     */
    void firePreviousNotify();

    /**
     * Fires cancelNotify on all listeners.
     */
    void fireCancelNotify();

    /**
     * Fires finishNotify on all listeners.
     */
    void fireFinishNotify();

    /**
     * @param pListener the new listener.
     */
    void addWizardListener(PWizardListener pListener);

    /**
     * @param pListener the listener to remove.
     */
    void removeWizardListener(PWizardListener pListener);

    /**
     * Clears all groups and listeners.
     */
    void destroyModel();

    /**
     * @param pStatus the status to set.
     */
    void setStatus(String pStatus);

    /**
     * @return the status to get.
     */
    String getStatus();

    /**
     * Sets the title of the step list.
     * @param pTitle the title to set.
     */
    void setStepListTitle(String pTitle);

    /**
     * @return the set step list title.
     */
    String getStepListTitle();

    /**
     * Method returns BTS SCFnames
     * @return List of BTSScfs.
     */
    List<String> getBTSSCFNames();

    /**
     * sets the BtsSCFNames
     * @param PBTSSCFNames the SCF names to set.
     */
    void setBTSSCFNames(List<String> PBTSSCFNames);

    /**
     * Checks if SCFName Button has to be Disabled.
     * @return the diableSCFNameButton.
     */
    boolean isSCFNameDisabled();

    /**
     * Enables or Disables SCF Name Button.
     * @param pdiableSCFNameButton the diableSCFNameButton to set.
     */
    void diableSCFName(boolean pdiableSCFNameButton);
}
