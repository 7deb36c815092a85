package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.widgets.ScrollablePopupMenu;
import com.nokia.widgets.buttons.MenuButton;

import javax.swing.event.PopupMenuEvent;

/**
 * Special version of MenuButton implementation, that supports setting className to be used in balloon creation.
 * 
 */
public class RAMLMenuButton extends MenuButton
{
    /** optional class name property */
    private String myClassName;
    
    /** special value indicating that empty selection is possible */
    private static final String myEmptyItem = "";
    
    public RAMLMenuButton()
    {
        super("");
        myClassName = "";
    }
    
    /**
     * @param label
     */
    public RAMLMenuButton(String label)
    {
        super(label);
        myClassName = "";
    }
    /**
     * Constructor accepting label and a class name.
     * 
     * @param label Label text
     * @param className class name
     */
    public RAMLMenuButton(String label, String className)
    {
        // The shown label is the label followed directly by the class name, with no separator.
        super(label+className);
        myClassName = className;
    }
    
    /**
     * Returns class name. 
     * 
     * @return class name.
     */
    public String getClassName()
    {
        return myClassName;
    }
    
    /**
     * Sets class name.
     * 
     * @param className class name
     */
    public void setClassName(String className)
    {
        myClassName = className;
    }
        
    /**
     * Returns special value of empty string.
     * 
     * @return value for empty item
     */
    public String getEmptyItem()
    {
        return myEmptyItem;
    }

    /**
     * Initialize components. 
     */
    @Override
    protected void initMenuButton()
    {
        super.initMenuButton();
        
        // The inherited popup is replaced after super.initMenuButton, so configurePopupMenu sets
        // up the scrollable menu and not the default one.
        ScrollablePopupMenu scrollablePopupMenu = new ScrollablePopupMenu();
        scrollablePopupMenu.setAlignWithInvoker(true);
        
        myPopupMenu = scrollablePopupMenu;
        
        configurePopupMenu();
    }

    /**
     * This function is called when popupmenu is shown. For combobox we need to set the straight edges correctly.
     * 
     * @param e event
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        // The edge touching the popup is drawn straight: the top edge when the popup opens above
        // the button, the bottom edge otherwise.
        if(((ScrollablePopupMenu)myPopupMenu).isAboveCombo())
        {
            super.putClientProperty("OrangeTouch.isStraightTopEdge",true);        
            super.putClientProperty("OrangeTouch.isStraightBottomEdge",false);
        }
        else
        {
            super.putClientProperty("OrangeTouch.isStraightTopEdge",false);        
            super.putClientProperty("OrangeTouch.isStraightBottomEdge",true);
        }

        repaint();
    }
    
    /**
     * This function is called when popupmenu is hidden. For combobox we need to set the straight edges correctly.
     * 
     * @param e event
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
        // Both edges go back to rounded whenever the popup closes.
        super.putClientProperty("OrangeTouch.isStraightTopEdge",false);        
        super.putClientProperty("OrangeTouch.isStraightBottomEdge",false);
        
        repaint();
    }
    
    /**
     * This function is called when popupmenu is canceled.
     * For combobox we need to set the straight edges correctly.
     * 
     * @param e event
     */
    public void popupMenuCanceled(PopupMenuEvent e)
    {
        super.putClientProperty("OrangeTouch.isStraightTopEdge",false);        
        super.putClientProperty("OrangeTouch.isStraightBottomEdge",false);
        
        repaint();
    }
    
}
