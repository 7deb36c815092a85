/*
 * Holds the optional application icon and background image of the graphics configuration; both
 * start null and are set independently of each other.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

/**
 * Class representing global graphics configuration for LMT
 * i.e. 
 *    <graphics>
 *        <appIcon .../>
 *        <backgroundImage .../>
 *    </graphics> 
 */
public class Graphics {
    private BackgroundImage myBackgroundImage;
    private AppIcon myAppIcon;

    public BackgroundImage getBackgroundImage() {
        return myBackgroundImage;
    }
    public void setBackgroundImage(BackgroundImage backgroundImage) {
        myBackgroundImage = backgroundImage;
    }
    
    public void setAppIcon (AppIcon appIcon) {
        this.myAppIcon = appIcon;
    }
    
    public AppIcon getAppIcon () {
        return this.myAppIcon;
    }
    
    /**
     * Prints each part through its own toString, or the text null for a part never set, as in
     * "AppIcon: null, BackgroundImage: ...".
     */
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("AppIcon: ");
        stringBuffer.append(myAppIcon);
        stringBuffer.append(", BackgroundImage: ");
        stringBuffer.append(myBackgroundImage);
        return stringBuffer.toString();
    }
}
