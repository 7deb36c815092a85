/*
 * Holds a password as a char array together with a key string and an IV string, all of which can
 * be changed after construction.
 */
package com.nokia.em.poseidon.services.cl;

public class UserPassword
{

    private char [] myPassword;
    
    private String myKey;
    
    private String myIV;

    
    public UserPassword() 
    {
       // The default has no password and an empty key and IV.
       this(null, "", "");
    }

    public UserPassword(char [] password, String key, String iv)
    {
        myPassword = password;
        myKey = key;
        myIV = iv;
    }

    
    public char [] getPassword() 
    {
        return myPassword;
    }

    public String getPasswordString() 
    {
        // A null password reads as an empty string.
        return myPassword == null ? "" : new String(myPassword);
    }
    
    public void setPassword(char [] password)
    {
        myPassword = password;
    }

    public String getKey()
    {
        return myKey;
    }

    
    public void setKey(String key)
    {
        myKey = key;
    }

    public String getIV()
    {
        return myIV;
    }

    public void setIV(String iv)
    {
        myIV = iv;
    }

    
}
