package com.nokia.em.poseidon.services.cl.conf.application;

/**
 * Class representing global application icon for LMT
 * i.e. 
 *    <graphics>
 *        <appIcon .../>
 *        <backgroundImage .../>
 *    </graphics> 
 */
public class AppIcon extends ImageDesc{
    
    /**
     * Leaves the icon name as the empty string set by ImageDesc.
     */
    public AppIcon() {
        super();
    }
    
    public AppIcon(String iconName) {
        super(iconName);
    }
}
