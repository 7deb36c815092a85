package com.nokia.em.poseidon.gui.common;

import javax.swing.JButton;

/**
 * Holds one default button so that it can be restored later.
 */
public interface DefaultButtonStore {

    /**
     * Stores the given default button for later use.
     * 
     * @param aDefaultButton
     */
    void storeDefaultButton(JButton aDefaultButton);

    /**
     * Returns the stored default button.
     * 
     * @return the stored default button
     */
    JButton retrieveDefaultButton();

}
