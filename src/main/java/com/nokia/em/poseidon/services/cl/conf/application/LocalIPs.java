package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing local ips
 * i.e. 
 * <localIP>127.0.0.1:7311</localIP> 
 */
public class LocalIPs {
    private List<LocalIP> myLocalIPs = new ArrayList<LocalIP>();
    
    /**
     * Set different local ips.
     * @param localIPs
     */
    public void setLocalIPs(List<LocalIP> localIPs) {
        myLocalIPs = localIPs;
    }
    
    /**
     * Add different local ips.
     * @param localIP LocalIP to add
     */
    public void addLocalIP(LocalIP localIP) {
        // Avoid identical LocalIP added twice.
        for(LocalIP ip : myLocalIPs) {
            if(ip.equals(localIP)) {
                return;
            }
        }
        
        myLocalIPs.add(localIP);
    }
    
    /**
     * Get different local ips
     * @return local IPs
     */
    public List<LocalIP> getLocalIPs() {
        return myLocalIPs;
    }
    
    /**
     * Get size of local ips
     * @return instances of local ip
     */
    public int size() {
        return myLocalIPs.size();
    }
    
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(", LocalIPs: ");
        stringBuffer.append(myLocalIPs);
        // Starts with Object.toString, meaning class name and hash, then ", LocalIPs: [...]".
        return super.toString() + stringBuffer.toString();
    }
}
