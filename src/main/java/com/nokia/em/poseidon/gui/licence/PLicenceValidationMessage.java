package com.nokia.em.poseidon.gui.licence;

/**
 * Holder class to use in licence 
 * validating. This class can be used to 
 * deliver headline and message in
 * localized form.
 * 
 */
public class PLicenceValidationMessage
{
    /**
     * The user defined headline
     */
    protected String myHeadLine;

    /**
     * The user defined message
     */
    protected String myMessage;


    /**
     * Constructor.
     *
     * @param headLine the headLine
     * @param message the message
     */
    public PLicenceValidationMessage( String headLine, String message )
    {
        // Both values are stored as given, and either may be null.
        myHeadLine=headLine;
        myMessage=message;
    }

    
    
    /**
     * Returns the headLine
     * @return the headLine
     */
    public String getHeadLine()
    {
        return myHeadLine;
    }

    /**
     * Returns the message 
     * @return the message
     */
    public String getMessage()
    {
        return myMessage;
    }

    
}
