package com.nokia.em.poseidon.gui.raml.edit;

import javax.swing.JButton;

/**
 * Button that carries the class name of the managed object its action works on, like
 * {@link RAMLMenuButton}.
 * 
 */
public class RAMLButton extends JButton
{
    private static final long serialVersionUID = -2466046521766917519L;

    /** class name the button's action works on */
    private String myClassName;

    /**
     * Constructor accepting label and a class name.
     * 
     * @param label Label text
     * @param className class name
     */
    public RAMLButton(String label, String className)
    {
        super(label);
        // Stored as given, null included; setClassName can replace it, so read it when the action
        // runs.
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
}
