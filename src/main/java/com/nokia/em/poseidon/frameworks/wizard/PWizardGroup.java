package com.nokia.em.poseidon.frameworks.wizard;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A class to keep a group of pages.
 */
public class PWizardGroup
{
    /**
     * Page order here is the wizard's step order within this group; index 0 is the group's first
     * page.
     */
    private List myPages;
    private PWizardModeling myModel;
    private final String myName;

    /**
     * Constructor.
     */
    public PWizardGroup(final String pName)
    {
        // LinkedList keeps insertion order, but get(index) walks the list, so indexed lookups cost
        // linear time.
        myPages = new LinkedList();
        myName = pName;
    }

    /**
     * Constructor, creating an empty named group.
     */
    public PWizardGroup()
    {
        // An empty name rather than null, so the model's getGroup can call getName().equals
        // without a null check.
        this("");
    }
    
    /**
     * @return the wizard model the group belongs to.
     */
    public PWizardModeling getModel()
    {
        return myModel;
    }
    
    /**
     * Adds a page to a group.
     * @param pPage a pre-created page.
     */
    public void addPage(final PWizardPage pPage)
    {
        if (pPage != null)
        {
            // The page is added even when the group has no model yet; its group link is set later,
            // when setModel attaches this group.
            myPages.add(pPage);

            PWizardModeling model = getModel();

            // Without a model, the page's group is not set here and no update event fires;
            // setModel later back-fills the group reference of every page.
            if (model != null)
            {
                pPage.setGroup(this);
                model.fireModelUpdated();
            }
        }
    }

    /**
     * Removes page the exactly same class from the wizard framework.
     * @param pClass the exact class of the page.
     */
    public boolean removePage(final Class pClass)
    {
        PWizardPage page = null;
        PWizardModeling model = null;
        
        for (Iterator iterator = myPages.iterator(); iterator.hasNext();)
        {
            page = (PWizardPage) iterator.next();

            // Exact class match, not instanceof: a subclass of pClass does not match. Only the
            // first matching page is removed.
            if (page.getClass().equals(pClass))
            {
                // The page is detached before it leaves the list, so it no longer reports a group
                // it is not in.
                page.setGroup(null);
                
                // Removal goes through the iterator; myPages.remove inside this loop would throw
                // ConcurrentModificationException.
                iterator.remove();
                
                model = getModel();

                if (model != null)
                {
                    model.fireModelUpdated();
                }
                
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Removes page based on ID.
     * @param pId the ID of the page.
     */
    public boolean removePage(final String pId)
    {
        PWizardPage page = null;
        PWizardModeling model = null;
        
        for (Iterator iterator = myPages.iterator(); iterator.hasNext();)
        {
            page = (PWizardPage) iterator.next();

            // getId() must not return null here, or this throws NullPointerException. Only the
            // first page with a matching ID is removed.
            if (page.getId().equals(pId))
            {
                page.setGroup(null);
                
                iterator.remove();
                
                model = getModel();

                if (model != null)
                {
                    model.fireModelUpdated();
                }
                
                return true;
            }
        }
        
        return false;
    }

    /**
     * @return list of WizardPages
     */
    public List getPages()
    {
        // Returns the live list, not a copy; changes through it bypass setGroup and
        // fireModelUpdated.
        return myPages;
    }

    /**
     * @return the first page within the group.
     */
    public PWizardPage getFirstPage()
    {
        if (myPages.size() > 0)
        {
            return (PWizardPage) myPages.get(0);
        }
        
        return null;
    }

    /**
     * @param pClass the exact class of the page. null will be returned if requested page does not exist.
     * @return the wanted page based on page class.
     */
    public PWizardPage getPage(final Class pClass)
    {
        PWizardPage page = null;

        for (Iterator iterator = myPages.iterator(); iterator.hasNext();)
        {
            page = (PWizardPage) iterator.next();
            
            // Exact class comparison, as in removePage(Class); the first match wins.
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
        PWizardPage page = null;

        for (Iterator iterator = myPages.iterator(); iterator.hasNext();)
        {
            page = (PWizardPage) iterator.next();
            
            if (page.getId().equals(pId))
            {
                return page;
            }
        }
        
        return null;
    }

    /**
     * @return the group name can be null.
     */
    public String getName()
    {
        return myName;
    }
    
    /**
     * @return number of pages in the group.
     */
    public int getSize()
    {
        return myPages.size();
    }

    /**
     * Sets all the pages to the same state as this method.
     * @param pEnabled the new status.
     */
    public void setEnabled(final boolean pEnabled)
    {
        PWizardPage page = null;

        for (Iterator iterator = myPages.iterator(); iterator.hasNext();)
        {
            page = (PWizardPage) iterator.next();
            page.setEnabled(pEnabled);
        }
    }

    /**
     * @param pPage the found page offset is calculated from.
     * @return the next page (to the Finish direction) from the one given as a parameter, null if
     *         no such page found.
     */
    public PWizardPage getNextPage(final PWizardPage pPage)
    {
        int index = myPages.indexOf(pPage);

        // indexOf gives -1 for an unknown page, which passes this test (unless the list is empty),
        // so an unknown page yields the first page. Example: three pages and index 2 give null;
        // index -1 gives get(0).
        if (index >= myPages.size()-1)
        {
            return null;
        }
        
        return (PWizardPage) myPages.get(index + 1);
    }

    /**
     * @param pPage the page offset is calculated from.
     * @return previous page (to the Start direction) from the one given as a parameter, null if
     *         no such page found.
     */
    public PWizardPage getPreviousPage(final PWizardPage pPage)
    {
        int index = myPages.indexOf(pPage);
        
        // An unknown page gives index -1, so get(-1) throws IndexOutOfBoundsException rather than
        // returning null.
        if (index == 0)
        {
            return null;
        }
        
        return (PWizardPage) myPages.get(index - 1);
    }

    /**
     * Inserts a page to this group before the given page.
     * @param pPage the page to be inserted.
     * @param pPointToInsert the point where this page will be added before.
     */
    public void insertPage(final PWizardPage pPage, final PWizardPage pPointToInsert)
    {
        // If pPointToInsert is not in the group, index is -1 and add throws
        // IndexOutOfBoundsException. Unlike the String overload, this fires no model update.
        int index = myPages.indexOf(pPointToInsert);
        myPages.add(index, pPage);
        pPage.setGroup(this);
    }
    
    /**
     * Adds a page into a correct place with ID defined by the class.
     * @param pPage the page to add.
     * @param pInsertBefore insert this page before a page with the ID.
     * @return false if insertBefore page not found
     */
    public boolean insertPage(final PWizardPage pPage, final String pInsertBefore)
    {
        // When no page has the ID, getPage returns null, and indexOf(null) is -1 because the list
        // holds no nulls, so the method reports false.
        int index = myPages.indexOf(getPage(pInsertBefore));
        
        if (index < 0)
        {
            return false;
        }
        
        myPages.add(index, pPage);
        pPage.setGroup(this);

        if (getModel() != null)
        {
            getModel().fireModelUpdated();
        }
        
        return true;
    }
    
    /**
     * Resets all the wizard pages in the group to their default values.
     */
    public void resetToDefaults()
    {
        PWizardPage page = null;
        
        for (Iterator iterator = myPages.iterator(); iterator.hasNext(); )
        {
            page = (PWizardPage) iterator.next();
            page.resetToDefaults();
        }
    }

    /**
     * Sets all the wizard pages in the group to initialized state or not.
     */
    public void setInitialized(final boolean pInitialized)
    {
        PWizardPage page = null;
        
        for (Iterator iterator = myPages.iterator(); iterator.hasNext(); )
        {
            page = (PWizardPage) iterator.next();
            page.setInitialized(pInitialized);
        }
    }
    
    /**
     * Sets the wizard model.
     * @param pModel the new wizard model.
     */
    void setModel(final PWizardModeling pModel)
    {
        // The model is stored first; every page then points back to this group, including pages
        // added while the group had no model. A null model still sets the pages' group to this.
        myModel = pModel;
        PWizardPage page = null;
        
        for (Iterator iterator = myPages.iterator(); iterator.hasNext();)
        {
            page = (PWizardPage) iterator.next();
            page.setGroup(this);
        }
    }
}
