package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;

/**
 * Listener that is notified about node value and name changes.
 * 
 */
public interface RAMLNodeListener
{
	/**
     * Called when parameter value has changed.
     * 
     * @param param RAMLParameter
     */
    void valueChanged(RAMLParameter param);
    
    /**
     * Called when node name has changed.
     */
    void nameChanged();
}
