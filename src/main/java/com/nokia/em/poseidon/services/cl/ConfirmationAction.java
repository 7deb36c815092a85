/*
 * Describes one choice offered in a confirmation request: a fixed name plus optional text and
 * mnemonic, which stay null until they are set.
 */
package com.nokia.em.poseidon.services.cl;

public class ConfirmationAction
{

    private String myName;
    private String myText;
    private String myMnemonic;
    private boolean myIsAutomaticDefault = false;

    public ConfirmationAction(String name)
    {
        myName = name;
    }

    public void setText(String theText)
    {
        myText = theText;
    }

    public void setMnemonic(String theMnemonic)
    {
        myMnemonic = theMnemonic;
    }

    /**
     * The flag starts false and there is no way to clear it once it is set.
     */
    public void setAsAutomaticDefault()
    {
        myIsAutomaticDefault = true;
    }

    public String getName()
    {
        return myName;
    }

    public String getText()
    {
        return myText;
    }

    public String getMnemonic()
    {
        return myMnemonic;
    }

    public boolean isAutomaticDefault()
    {
        return myIsAutomaticDefault;
    }
}
