package com.nokia.em.poseidon.services.cl.conf.application;

import com.nokia.em.poseidon.util.GeneralUtils;

/**
 * Class representing local ip
 * i.e. 
 * <localIP>127.0.0.1:7311</localIP> 
 */
public class LocalIP {
    private String myLocalIP;
    private String mySecureProtocol;
    private String myAuthenticationProtocol;
    private String myShortcutInUI;
 
    public LocalIP(String ip) {
        this.myLocalIP = ip;
    }

    /**
     * Returns the local IP
     * @return Local IP
     */
    public String getLocalIP() {
        return myLocalIP;
    }
    
    /**
     * Get secure protocol
     * @return String object of secure protocol name
     */
    public String getSecureProtocol() {
        return mySecureProtocol;
    }
    
    /**
     * Get authentication protocol attribute value
     * @return String object of authentication protocol name
     */
    public String getAuthenticationProtocol() {
        return myAuthenticationProtocol;
    }
    
    /**
     * Set secure protocol value
     * @param value String object of secure protocol name
     */
    public void setSecureProtocol(String value) {
        mySecureProtocol = value;
    }
    
    /**
     * Set authentication protocol
     * @param value String object of authentication protocol name
     */
    public void setAuthenticationProtocol(String value) {
        myAuthenticationProtocol = value;
    }
    
    /**
     * Show shortcut in UI value (-1-true, 0: false)
     * @param value String object of boolean value: -1, 0
     */
    public void setShortcutInUI (String value) {
        this.myShortcutInUI = value;
    }
    
    public String getShortcutInUI () {
        return this.myShortcutInUI;
    }
    
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(", LocalIP: ");
        stringBuffer.append(myLocalIP);
        stringBuffer.append(", SecureProtocol: ");
        stringBuffer.append(mySecureProtocol);
        stringBuffer.append(", AuthenticationProtocol: ");
        stringBuffer.append(myAuthenticationProtocol);
        stringBuffer.append(", Shortcut in UI: ");
        stringBuffer.append(myShortcutInUI);
        // super here is Object, so the output starts with the class name and identity hash. The
        // appended text begins with ", ".
        return super.toString() + stringBuffer.toString();
    }

    @Override
    public int hashCode() {
        // A null field adds 0. The weights 3, 5 and 7 stop equal values in different fields from
        // always cancelling out.
        int hashLocalIP = (myLocalIP == null) ? 0 : myLocalIP.hashCode();
        int hashSecureProtocol = (mySecureProtocol == null) ? 0 : mySecureProtocol.hashCode();
        int hashAuthenticationProtocol = (myAuthenticationProtocol == null) ? 0 : myAuthenticationProtocol.hashCode();
        int hashShortcutInUI = (myShortcutInUI == null) ? 0 : myShortcutInUI.hashCode();
        return hashLocalIP + 3 * hashSecureProtocol + 5* hashAuthenticationProtocol + 7 * hashShortcutInUI;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        else if (!(obj instanceof LocalIP)){
            return false;
        }
        else {
            LocalIP objIP = (LocalIP)obj;
            // All four fields are compared with a helper for strings that may be null, the same
            // four fields used by hashCode.
            boolean result = GeneralUtils.isEqualString(myLocalIP, objIP.getLocalIP()) &&
                             GeneralUtils.isEqualString(mySecureProtocol, objIP.getSecureProtocol()) &&
                             GeneralUtils.isEqualString(myAuthenticationProtocol, objIP.getAuthenticationProtocol()) &&
                             GeneralUtils.isEqualString(myShortcutInUI, objIP.getShortcutInUI());
            return result;
        }
    }
    
    
}
