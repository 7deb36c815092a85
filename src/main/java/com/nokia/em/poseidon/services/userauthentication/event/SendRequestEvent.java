/*
 * Event that carries the user name and password for one request, both stored exactly as passed.
 */
package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * Event for sending authentication request, initiated by the user for registration/upgrade.
 */
@SuppressWarnings("serial")
public class SendRequestEvent extends EventObject {
    
    private String myUserName;
    private char[] myPassword;
    
    public SendRequestEvent(Object source, String userName, char[] password) {
        super(source);
        myUserName = userName;
        // The caller's array is kept, not copied, so clearing it afterwards also clears what
        // getPassword returns.
        myPassword = password;
    }
    
    public String getUserName() {
        return myUserName;
    }
    
    public char[] getPassword() {
        return myPassword;
    }
    
    @Override
    public String toString() {
        // Only the user name is printed, so the password stays out of log text.
        return super.toString() + " [username= " + myUserName + "] ";
    }
}
