package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing classpath paths
 * i.e. 
 *  <classPath>
 *      <path>bin</path>
 *      <path>resources</path>
 *      <path>ext/rxtxComm.jar</path>
 * ...
 */
public class ClassPath {
    private List<String> myPathList = new ArrayList<String>();
    
    /**
     * Set the paths array
     * @param pathList array object of paths
     */
    public void setPaths(List<String> pathList) {
        // Stores the given list itself. Passing null makes toString print "Paths: null".
        myPathList = pathList;
    }
    
    /**
     * Get all paths
     * @return list of paths
     */
    public List<String> getPaths() {
        return myPathList;
    }
    
    public String toString() {
        return "Paths: " + myPathList;
    }
}
