/*
 * Describes one image by a jar path, a file path and an icon name; AppIcon and BackgroundImage
 * reuse it and add only constructors.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

/**
 * Base class representing global image configuration for LMT
 * i.e. 
 *    <graphics>
 *        <appIcon .../>
 *        <backgroundImage .../>
 *    </graphics> 
 */
public class ImageDesc {
    private String myJarPath;
    private String myFilePath;
    /**
     * Has no setter, so the icon name is fixed by whichever constructor ran.
     */
    private String myIconName;
    
    /**
     * Defaults the icon name to an empty string instead of null; both paths stay null until their
     * setters are called.
     */
    public ImageDesc() {
        myIconName = "";
    }
    
    public ImageDesc(String iconName) {
        myIconName = iconName;
    }
    
    public String getJarPath() {
        return this.myJarPath;
    }
    
    public void setJarPath(String jarPathValue) {
        this.myJarPath = jarPathValue;
    }
    
    public void setFilePath(String filePathValue) {
        this.myFilePath = filePathValue;
    }
    
    public String getFilePath() {
        return this.myFilePath;
    }
    
    public String getIconName() {
        return this.myIconName;
    }
    
    /**
     * Unset paths print as null, so a default instance gives "JarPath: null, FilePath: null,
     * IconName: ".
     */
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("JarPath: ");
        stringBuffer.append(myJarPath);
        stringBuffer.append(", FilePath: ");
        stringBuffer.append(myFilePath);
        stringBuffer.append(", IconName: ");
        stringBuffer.append(myIconName);
        
        return stringBuffer.toString();
    }
}
