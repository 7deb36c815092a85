/*
 * Collects what a confirmation request shows: icon, header, text, optional details and type, the
 * actions offered and an optional default action name. It is filled by the constructors and
 * setters, then passed to sendConfirmationRequestMessage or delivered to
 * receiveConfirmationRequestMessage.
 */
package com.nokia.em.poseidon.services.cl;

import java.util.ArrayList;
import java.util.List;

public class ConfirmationRequestInfo
{

    // declare the ICON enum
    public static enum ICON
    {
        /**
         * Three icon kinds; the constructors store whatever value they are given, null included.
         */
        WARNING, ERROR, INFO
    }

    private ICON myIcon;
    private String myType;
    private String myHeaderText;
    private String myText;
    private String myDetails;
    private List<ConfirmationAction> myConfirmationActions = new ArrayList<ConfirmationAction>();
    private String myDefaultActionName;

    /**
     * Constructor for ConfirmationRequestInfo
     * @param icon the selected icon for the request
     * @param headerText the header text of the request
     * @param text the text body related to the request
     */
    public ConfirmationRequestInfo(ICON icon, String headerText, String text)
    {
        this.myIcon = icon;
        this.myHeaderText = headerText;
        this.myText = text;
    }

    /**
     * Works like the three-argument form but also records the default action name, which the
     * three-argument form leaves null; the name is not checked against the added actions.
     */
    public ConfirmationRequestInfo(ICON icon, String headerText, String text, String defaultPressedActionName)
    {
        this.myIcon = icon;
        this.myHeaderText = headerText;
        this.myText = text;
        this.myDefaultActionName = defaultPressedActionName;
    }

    public void setDetails(String theDetails)
    {
        this.myDetails = theDetails;
    }

    public void addConfirmationAction(ConfirmationAction theAction)
    {
        // Actions keep the order in which they were added, and duplicates are kept.
        this.myConfirmationActions.add(theAction);
    }

    public ICON getIcon()
    {
        return myIcon;
    }

    public String getHeaderText()
    {
        return myHeaderText;
    }

    public String getText()
    {
        return myText;
    }

    public void setType(String theType)
    {
        myType = theType;
    }

    public String getType()
    {
        return myType;
    }

    public void setText(String theText)
    {
        myText = theText;
    }

    public String getDetails()
    {
        return myDetails;
    }

    public List<ConfirmationAction> getConfirmationActions()
    {
        // Returns the live list, so callers that add to it change this request.
        return myConfirmationActions;
    }

    public String getDefaultActionName()
    {
        return myDefaultActionName;
    }

}
