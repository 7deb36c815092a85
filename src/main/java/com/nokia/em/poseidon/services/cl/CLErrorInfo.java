/*
 * Bundles a CL failure's text, type and list of user options, as handed to listeners on a
 * reconnect failure or a close request.
 */
package com.nokia.em.poseidon.services.cl;

import java.util.ArrayList;
import java.util.List;

public class CLErrorInfo
{
    private String myFailureText;
    private String myFailureType;
    private List<UserOption> myUserOptions = new ArrayList<UserOption>();

    public CLErrorInfo(String failureText, String failureType, List<UserOption> userOptions)
    {
        super();
        this.myFailureText = failureText;
        this.myFailureType = failureType;
        // Replaces the list created at the field, so later adds and removes act on the caller's
        // list. A null list makes addUserOption and removeUserOption throw NullPointerException.
        this.myUserOptions = userOptions;
    }

    public String getFailureText()
    {
        return myFailureText;
    }

    public void setFailureText(String failureText)
    {
        this.myFailureText = failureText;
    }

    public String getFailureType()
    {
        return myFailureType;
    }

    public void setFailureType(String failureType)
    {
        this.myFailureType = failureType;
    }

    public List<UserOption> getUserOptions()
    {
        return myUserOptions;
    }

    public void setUserOptions(List<UserOption> userOptions)
    {
        this.myUserOptions = userOptions;
    }

    public boolean addUserOption(UserOption userOption)
    {
        return myUserOptions.add(userOption);
    }

    public boolean removeUserOption(UserOption userOption)
    {
        // Removes only the first equal option and returns false if none matched.
        return myUserOptions.remove(userOption);
    }
}
