package com.nokia.em.poseidon.services.cl.conf.application;

/**
 * Class representing global background image for LMT
 * i.e. 
 *    <graphics>
 *        <appIcon .../>
 *        <backgroundImage .../>
 *    </graphics> 
 */
public class BackgroundImage extends ImageDesc{
    
    /**
     * Leaves the icon name as the empty string set by ImageDesc.
     */
    public BackgroundImage() {
        super();
    }
    
    public BackgroundImage(String iconName) {
        super(iconName);
    }
}
