package com.nokia.em.poseidon.services.cl;

/**
 * User options for selection
 */

public class UserOption
{
    private String myOptionText;
    private String myOptionMnemonic;
    private String myDesiredAction;

    public UserOption(String optionText, String optionMnemonic, String desiredAction)
    {
        myOptionText = optionText;
        myOptionMnemonic = optionMnemonic;
        myDesiredAction = desiredAction;
    }

    /**
     * @return the optionText
     */
    public String getOptionText()
    {
        return myOptionText;
    }

    /**
     * Set the user option text
     * 
     * @param optionText
     *            the optionText to set
     */
    public void setOptionText(String optionText)
    {
        this.myOptionText = optionText;
    }

    /**
     * Get the user option mnemonic character
     * 
     * @return optionMnemonic mnemonic character
     */
    public String getOptionMnemonic()
    {
        return myOptionMnemonic;
    }

    /**
     * Set the user option mnemonic character
     * 
     * @param optionMnemonic
     *            mnemonic character
     */
    public void setOptionMnemonic(String optionMnemonic)
    {
        this.myOptionMnemonic = optionMnemonic;
    }

    /**
     * Get the desired action
     * 
     * @return the desiredAction
     */
    public String getDesiredAction()
    {
        return myDesiredAction;
    }

    /**
     * Set the desired action
     * 
     * @param desiredAction
     *            the desiredAction to set
     */
    public void setDesiredAction(String desiredAction)
    {
        this.myDesiredAction = desiredAction;
    }

}
