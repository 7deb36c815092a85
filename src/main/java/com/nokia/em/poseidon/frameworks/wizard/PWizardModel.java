package com.nokia.em.poseidon.frameworks.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.event.SwingPropertyChangeSupport;

/**
 * Default model implementation for the wizard framework.
 */
public class PWizardModel implements PWizardModeling
{
    /**
     * Groups in step order; getPages flattens them, group by group, into one page sequence for
     * navigation.
     */
    private List myGroups;
    private SwingPropertyChangeSupport mySupport;
    private List myModelListeners;

    /**
     * A HashSet: a listener is registered at most once, and notification order is not defined.
     */
    private HashSet myWizardListeners = new HashSet();
    
    private PWizardPage myCurrentPage;
    
    private String myStatus;
    private String myStepListTitle;
    /**
     * List to store the names of SCFs to be stored in SCF Name combo box.
     */
    private List<String> myBTSSCFNames;
    /**
     * var to check if Scf Name Button is to be Disabled.
     */
    private boolean diableSCFNameButton;
    /**
     * Constructor.
     */
    public PWizardModel()
    {
        myGroups = new LinkedList();
        mySupport = new SwingPropertyChangeSupport(this);
        myModelListeners = new ArrayList();
    }

    /**
     * @return the list of groups in this model.
     */
    public List getGroups()
    {
        return myGroups;
    }

    /**
     * Adds a group to the model a new page cannot be alone.
     * @param pGroup the new group
     */
    public void addGroup(final PWizardGroup pGroup)
    {
        // -1 means append to the end; addGroup(PWizardGroup, int) treats any negative index as
        // append.
        addGroup(pGroup, -1);
    }

    /**
     * Inserts a group to an index position in the model.
     * @param pGroup the new group
     */
    public void addGroup(final PWizardGroup pGroup, final int pIndex)
    {
        if (pGroup != null)
        {
            if (pIndex > -1)
            {
                // An index above the group count throws IndexOutOfBoundsException.
                myGroups.add(pIndex, pGroup);
            }
            else
            {
                myGroups.add(pGroup);
            }
            
            pGroup.setModel(this);
            fireModelUpdated();
        }
    }
    
    /**
     * Removes all the groups and pages from the model.
     */
    public void removeAll()
    {
        PWizardGroup group = null;
        
        for (Iterator iter = myGroups.iterator(); iter.hasNext(); )
        {
            group = (PWizardGroup) iter.next();
            // Groups are detached, but no model-updated event fires, unlike removeGroup.
            group.setModel(null);
        }
        
        myGroups.clear();
    }
    
    /**
     * Removes a group from the model.
     */
    public void removeGroup(final String pGroupName)
    {
        PWizardGroup group = getGroup(pGroupName);
        
        if (group != null)
        {
            myGroups.remove(group);
            // The group is detached after it leaves the list; its pages still point to the group
            // itself.
            group.setModel(null);
            fireModelUpdated();
        }
    }
    
    /**
     * Inserts a group to this model in a position given as a parameter.
     * @param pPointToInsert insert new group before this group.
     * @param pNewGroup a filled group.
     */
    public void insertGroup(final String pPointToInsert, final PWizardGroup pNewGroup)
    {
        PWizardGroup insertBefore = getGroup(pPointToInsert);
        if (insertBefore != null)
        {
            // No model-updated event fires here, unlike addGroup. If the insert point is not
            // found, the new group is silently ignored.
            pNewGroup.setModel(this);
            myGroups.add(myGroups.indexOf(insertBefore), pNewGroup);
        }
    }

    /**
     * @return the first page of the first group that has pages.
     */
    public PWizardPage getFirstPage()
    {
        PWizardGroup group = null;
        
        for (Iterator iter = myGroups.iterator(); iter.hasNext(); )
        {
            group = (PWizardGroup) iter.next();
            
            final PWizardPage page = group.getFirstPage();
            
            if (page != null)
            {
                return page;
            }
        }
        
        return null;
    }
    
    /**
     * Adds property change listener for the model.
     * @param pListener the new listener.
     */
    public void addPropertyChangeListener(final PropertyChangeListener pListener)
    {
        mySupport.addPropertyChangeListener(pListener);
    }

    /**
     * Remove an existing property change listener from the model.
     * @param pListener the old listener.
     */
    public void removePropertyChangeListener(final PropertyChangeListener pListener)
    {
        mySupport.removePropertyChangeListener(pListener);
    }

    /**
     * @param pClass the exact class of the page. null will be returned if requested page does not exist.
     * @return the wanted page based on page class.
     */
    public PWizardPage getPage(final Class pClass)
    {
        // Searches a flattened snapshot of every group, so the first page in group order wins.
        List pages = getPages();
        
        for (Iterator iterator = pages.iterator(); iterator.hasNext();)
        {
            PWizardPage page = (PWizardPage) iterator.next();
            
            if (page.getClass().equals(pClass))
            {
                return page;
            }
        }
        
        return null;
    }
    
    /**
     * @param pId the ID of the page.
     * @return the wanted page based on page's id.
     */
    public PWizardPage getPage(final String pId)
    {
        List pages = getPages();
        
        for (Iterator iterator = pages.iterator(); iterator.hasNext();)
        {
            PWizardPage page = (PWizardPage) iterator.next();
            
            if (page.getId().equals(pId))
            {
                return page;
            }
        }
        
        return null;
    }
    
    /**
     * @param pPage the found page offset is calculated from.
     * @return the next page (to the Finish direction) from the one given as a parameter, null if
     *         no such page found.
     */
    public PWizardPage getNextPage(final PWizardPage pPage)
    {
        List pages = getPages();
        
        int index = pages.indexOf(pPage);
        
        // As in the group version, an unknown page (index -1) gives the first page of the model,
        // not null.
        if (index >= pages.size()-1)
        {
            return null;
        }
        
        return (PWizardPage) pages.get(index + 1);
    }

    /**
     * @param pPage the found page offset is calculated from.
     * @return the next enabled page (to the Finish direction) from the one given as a parameter, null if
     *         no such page found.
     */
    public PWizardPage getNextEnabledPage(final PWizardPage pPage)
    {
        List pages = getPages();
        
        int index = pages.indexOf(pPage);
        
        // Example: pages A,B(disabled),C; from A the loop skips B and returns C. From C, the last
        // page, this guard returns null.
        if (index >= pages.size()-1)
        {
            return null;
        }
        
        for (int ind = index+1; ind < pages.size(); ind++)
        {
            PWizardPage nextPage = (PWizardPage) pages.get(ind);
            if (nextPage.isEnabled())
            {
                return nextPage;
            }
        }
        
        return null;
    }

    /**
     * @param pPage the page offset is calculated from.
     * @return previous enabled page (to the Start direction) from the one given as a parameter, null if
     *         no such page found.
     */
    public PWizardPage getPreviousEnabledPage(final PWizardPage pPage)
    {
        List pages = getPages();
        
        int index = pages.indexOf(pPage);
        
        // An unknown page gives index -1, so the loop below never runs and null is returned. Only
        // index 0 needs this guard.
        if (index == 0)
        {
            return null;
        }
        
        for (int ind = index-1; ind >= 0; ind--)
        {
            PWizardPage nextPage = (PWizardPage) pages.get(ind);
            if (nextPage.isEnabled())
            {
                return nextPage;
            }
        }
        
        return null;
    }
    
    /**
     * @param pPage the page offset is calculated from.
     * @return previous page (to the Start direction) from the one given as a parameter, null if
     *         no such page found.
     */
    public PWizardPage getPreviousPage(final PWizardPage pPage)
    {
        List pages = getPages();
        
        int index = pages.indexOf(pPage);
        
        // For an unknown page, index -1 reaches get(-1) and throws IndexOutOfBoundsException.
        if (index == 0)
        {
            return null;
        }
        
        return (PWizardPage) pages.get(index - 1);
    }
    
    /**
     * @return all the pages found from the wizard model.
     */
    public List getPages()
    {
        // A fresh copy on each call; changing it does not touch the groups. Navigation methods
        // rebuild it every time, so the cost grows with the page count.
        List result = new ArrayList();
        
        PWizardGroup group = null;
        
        for (Iterator iterator = myGroups.iterator(); iterator.hasNext();)
        {
            group = (PWizardGroup) iterator.next();
            result.addAll(group.getPages());
        }

        return result;
    }

    /**
     * @return all the pages from the wizard model that are either classed or inherited from the {@code pClass}.
     */
    public List getPages(final Class pClass)
    {
        List result = new ArrayList();
        
        PWizardGroup group = null;
        
        for (Iterator iterator = myGroups.iterator(); iterator.hasNext();)
        {
            group = (PWizardGroup) iterator.next();

            List groupPages = group.getPages();
            
            PWizardPage page = null;
            
            for (Iterator iter = groupPages.iterator(); iter.hasNext(); )
            {
                page = (PWizardPage) iter.next();
                
                // Unlike getPage(Class), this matches subclasses and implementations of pClass as
                // well.
                if (pClass.isAssignableFrom(page.getClass()))
                {
                    result.add(page);
                }
            }
        }
        
        return result;
    }
    
    /**
     * Removes the page with the given ID from the wizard framework.
     * @param pId the ID of the page.
     */
    public boolean removePage(final String pId)
    {
        PWizardGroup group = null;
        
        for (Iterator iter = myGroups.iterator(); iter.hasNext(); )
        {
            group = (PWizardGroup) iter.next();
            
            // Stops at the first group that removed a page, so at most one page with this ID is
            // removed.
            if (group.removePage(pId))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * @return number of pages in the framework.
     */
    public int getPageCount()
    {
        int result = 0;
        
        PWizardGroup group = null;
        
        for (Iterator iterator = myGroups.iterator(); iterator.hasNext();)
        {
            group = (PWizardGroup) iterator.next();
            result += group.getPages().size();
        }
        
        return result;
    }
    
    /**
     * @return index of any page, starts from 1.
     */
    public int indexOf(final PWizardPage pPage)
    {
        // One-based: the first page gives 1, and an unknown page gives 0.
        return getPages().indexOf(pPage) + 1;
    }
    
    /**
     * Returns the named group. After that you can manage the group.
     */
    public PWizardGroup getGroup(final String pGroupName)
    {
        PWizardGroup group = null;
        
        for (Iterator iterator = myGroups.iterator(); iterator.hasNext();)
        {
            group = (PWizardGroup) iterator.next();
            
            // Each group name must be non-null (the no-argument constructor gives ""); a group
            // built with a null name throws NullPointerException here.
            if (group.getName().equals(pGroupName))
            {
                return group;
            }
        }
        
        return null;
    }
    /**
     * Resets all the wizard pages in the model to their default values.
     */
    public void resetToDefaults()
    {
        PWizardGroup group = null;
        
        for (Iterator iterator = myGroups.iterator(); iterator.hasNext(); )
        {
            group = (PWizardGroup) iterator.next();
            group.resetToDefaults();
        }
    }

    /**
     * Adds a new listener to the model.
     * @param pListener the new listener
     */
    public void addWizardModelListener(final WizardModelListener pListener)
    {
        if (pListener != null)
        {
            myModelListeners.add(pListener);
        }
    }
    
    /**
     * Removes a listener to the model.
     * @param pListener the listener
     */
    public void removeWizardModelListener(final WizardModelListener pListener)
    {
        myModelListeners.remove(pListener);
    }

    /**
     * @return current page.
     */
    public PWizardPage getCurrentPage()
    {
        return myCurrentPage;
    }

    /**
     * Sets the current page of the model.
     * @param pPage new page, must be enabled in order to be set.
     */
    public void setCurrentPage(final PWizardPage pPage)
    {
        // Null or disabled pages are silently ignored, so myCurrentPage is always an enabled page
        // or still null.
        if (pPage == null || !pPage.isEnabled())
        {
            return;
        }
        
        PWizardPage oldPage = myCurrentPage;
        
        myCurrentPage = pPage;
        
        // The old and new values differ here unless the same page is set again;
        // PropertyChangeSupport drops events whose old and new values are equal and non-null.
        firePropertyChange(new PropertyChangeEvent(this, "currentPage", oldPage, myCurrentPage));
    }

    /**
	 * Fires property change event for the current page so the page gets refreshed.
	 */
    public void refreshCurrentPage()
    {
        // Old and new values are false and true, so they always differ and the event is never
        // dropped as a no-change.
        firePropertyChange(new PropertyChangeEvent(this, "refreshPage", false, true));
    }

    /**
     * Adds a page to a group.
     * @param pPage a pre-created page.
     * @param pGroupName in which group is the page to be added.
     */
    public boolean addPageToGroup(final PWizardPage pPage, final String pGroupName)
    {
        PWizardGroup group = getGroup(pGroupName);

        if (group != null)
        {
            // The group handles wiring the page to the group and firing the update; true means
            // only that the group exists.
            group.addPage(pPage);
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Adds a page into a correct place with ID defined by the class.
     * @param pPage the page to add.
     * @param pInsertBefore the name of the page where the insert will be done before.
     */
    public boolean addPage(final PWizardPage pPage, final String pInsertBefore)
    {
        PWizardGroup group = null;
        
        for (Iterator groupIter = myGroups.iterator(); groupIter.hasNext(); )
        {
            group = (PWizardGroup) groupIter.next();
            
            // The page goes into the first group that holds a page with the pInsertBefore ID.
            if (group.insertPage(pPage, pInsertBefore))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Sets all the wizard pages in the model to initialized state or not.
     */
    public void setInitialized(final boolean pInitialized)
    {
        PWizardGroup group = null;
        
        for (Iterator iterator = myGroups.iterator(); iterator.hasNext(); )
        {
            group = (PWizardGroup) iterator.next();
            group.setInitialized(pInitialized);
        }
    }
    
    /**
     * Fires given property change event
     * @param pEvent given property change event
     */
    public void firePropertyChange(final PropertyChangeEvent pEvent)
    {
        mySupport.firePropertyChange(pEvent);
    }
    
    /**
     * Fires property change event for the model.
     * @param pSrc component that causes the event.
     * @param pType type of the event.
     * @param pNewValue new value.
     */
    public void firePropertyChange(final Object pSrc,
                                   final String pType, 
                                   final Object pNewValue)
    {
        PropertyChangeEvent event = null;
        
        if (pNewValue instanceof Boolean)
        {
            // The old value is the negation of the new one, so the event is never dropped as
            // unchanged. Example: TRUE gives old false, new true.
            boolean newValue = Boolean.TRUE.equals(pNewValue);
            event = 
                new PropertyChangeEvent(pSrc, pType, !newValue, newValue);
        }
        else
        {
            // "" is the old value, so a new value of "" is dropped by PropertyChangeSupport as
            // unchanged.
            event = 
                new PropertyChangeEvent(pSrc, pType, "", pNewValue);
        }
        
        mySupport.firePropertyChange(event);
    }
    
    /**
     * Fires a model updated event.
     * The source of the event will be this model.
     */
    public void fireModelUpdated()
    {
        fireModelUpdated(this);
    }
    
    /**
     * @param pSrc the source of the event.
     */
    public void fireModelUpdated(final PWizardModeling pSrc)
    {
        WizardModelListener listener = null;
        
        // Iterates the live list; a listener that adds or removes model listeners during
        // modelUpdated causes ConcurrentModificationException.
        for (Iterator iter = myModelListeners.iterator(); iter.hasNext(); )
        {
            listener = (WizardModelListener) iter.next();
            listener.modelUpdated(pSrc);
        }
    }
    
    /**
     * Fires nextNotify on all listeners.
     */
    public void fireNextNotify()
    {
        // The event source is the current page; if none is set yet, EventObject rejects the null
        // source.
        PWizardEvent event = new PWizardEvent(getCurrentPage());
        PWizardListener listener = null;
        
        for (Iterator iterator = myWizardListeners.iterator(); iterator.hasNext();)
        {
            listener = (PWizardListener) iterator.next();
            
            listener.nextNotify(event);
        }
    }
    
    /**
     * Fires activateNotify on all listeners.
     */
    public void fireActivateNotify()
    {
        PWizardEvent event = new PWizardEvent(getCurrentPage());
        PWizardListener listener = null;
        
        for (Iterator iterator = myWizardListeners.iterator(); iterator.hasNext();)
        {
            listener = (PWizardListener) iterator.next();
            
            listener.activateNotify(event);
        }
    }
    
    /**
     * Fires previousNotify on all listeners.
     */
    public void firePreviousNotify()
    {
        PWizardEvent event = new PWizardEvent(getCurrentPage());
        PWizardListener listener = null;
        
        for (Iterator iterator = myWizardListeners.iterator(); iterator.hasNext();)
        {
            listener = (PWizardListener) iterator.next();
            
            listener.previousNotify(event);
        }
    }
    
    /**
     * Fires cancelNotify on all listeners.
     */
    public void fireCancelNotify()
    {
        PWizardListener listener = null;
        
        // Iterates a copy, so a listener may unregister itself inside cancelNotify without
        // ConcurrentModificationException. The next, activate and previous fires lack this copy.
        Set set = (Set) myWizardListeners.clone();
        
        for (Iterator iterator = set.iterator(); iterator.hasNext();)
        {
            listener = (PWizardListener) iterator.next();
            listener.cancelNotify();
        }
    }
    
    /**
     * Fires finishNotify on all listeners. 
     */
    public void fireFinishNotify()
    {
        PWizardListener listener = null;
        Set set = (Set) myWizardListeners.clone();
        
        for (Iterator iterator = set.iterator(); iterator.hasNext();)
        {
            listener = (PWizardListener) iterator.next();
            listener.finishNotify();
        }
    }
    
    /**
     * @param pListener the new listener.
     */
    public void addWizardListener(final PWizardListener pListener)
    {
        if (pListener != null)
        {
            myWizardListeners.add(pListener);
        }
    }
    
    /**
     * @param pListener the listener to remove.
     */
    public void removeWizardListener(final PWizardListener pListener)
    {
        myWizardListeners.remove(pListener);
    }
    
    /**
     * Clears all groups and listeners.
     */
    public void destroyModel()
    {
        // Unlike removeAll, the groups are not detached and keep their model reference; the
        // current page is kept as well.
        myGroups.clear();
        myModelListeners.clear();
        myWizardListeners.clear();
    }
    
    /**
     * @param pStatus the status to set.
     */
    public void setStatus(final String pStatus)
    {
        myStatus = pStatus;
        fireModelUpdated();
    }
    
    /**
     * @return the status to get.
     */
    public String getStatus()
    {
        return myStatus;
    }

	/**
	 * Sets the title of the step list.
	 * @param pTitle the title to set.
	 */
    public void setStepListTitle(final String pTitle)
    {
        myStepListTitle = pTitle;
    }
    
    /**
     * @return the set step list title.
     */
    public String getStepListTitle()
    {
        return myStepListTitle;
    }

	/**
	 * Method returns BTS SCFnames
	 * @return List of BTSScfs.
	 */    
	public List<String> getBTSSCFNames()
	{
		return myBTSSCFNames;
	}

	/**
	 * sets the BtsSCFNames
	 * @param PBTSSCFNames the SCF names to set.
	 */
	public void setBTSSCFNames(final List<String> PBTSSCFNames)
	{
		myBTSSCFNames=PBTSSCFNames;		
	}
	/**
	 * Checks if SCFName Button has to be Disabled.
	 * @return the diableSCFNameButton.
	 */
	public boolean isSCFNameDisabled()
	{
		return diableSCFNameButton;
	}
	 
	/**
	 * Enables or Disables SCF Name Button.
	 * @param pdiableSCFNameButton the diableSCFNameButton to set.
	 */
	public void diableSCFName(final boolean pdiableSCFNameButton)
	{
		diableSCFNameButton = pdiableSCFNameButton;
	}
}
