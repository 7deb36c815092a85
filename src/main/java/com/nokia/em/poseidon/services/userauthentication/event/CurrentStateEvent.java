/*
 * Event that carries a status, a user name, a password as a char array and an optional
 * password-changed time. The four-argument constructor leaves the time null, and the five-argument
 * one calls it before setting the time.
 */
package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

import com.nokia.em.poseidon.services.userauthentication.event.StatusEvent.STATUS;

/**
 * Event for Observer to return the state information in response to getCurrentState request.
 */
@SuppressWarnings("serial")
public class CurrentStateEvent extends EventObject {

    private STATUS myStatus;
    private String myUsername;
    private char[] myPassword;
    private String myPasswordChangedTime;
    
    public CurrentStateEvent(Object source, STATUS status, String userName, char[] password) {
        super(source);
        myStatus = status;
        myUsername = userName;
        // The caller's array is stored and returned as is, not copied, so a change made through
        // either reference shows in the other.
        myPassword = password;
    }
    
    public CurrentStateEvent(Object source, STATUS status, String userName, char[] password, String passwordChangedTime) {
        this(source,status,userName,password);
        myPasswordChangedTime = passwordChangedTime;
    }
    
    public STATUS getStatus() {
        return myStatus;
    }
    
    public String getUsername() {
        return myUsername;
    }
    
    public char[] getPassword() {
        return myPassword;
    }
    
    public String getPasswordChangedTime() {
        return myPasswordChangedTime;
    }
    
    @Override
    public String toString() {
        // The password and the password-changed time are left out, so logging this event does not
        // print them.
        return super.toString() + " [status= " + myStatus + "] " 
                + " [username= " + myUsername + "] ";
    }
}
