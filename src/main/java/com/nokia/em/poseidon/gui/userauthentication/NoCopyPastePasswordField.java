package com.nokia.em.poseidon.gui.userauthentication;

import com.nokia.widgets.text.PPasswordField;

/**
 * Same as PPasswordField except that copy/paste is not possible with keyboard shortcuts like Ctrl+C, Ctrl+V,etc.
 */
public class NoCopyPastePasswordField extends PPasswordField {
    /**
     * Paste is overridden as a no-op, so neither the shortcut nor a direct call inserts clipboard
     * text.
     */
    @Override
    public void paste() {
        // No paste with Ctrl+V
    }

    /**
     * Copy is overridden as a no-op, so password text never reaches the clipboard.
     */
    @Override
    public void copy() {
        // No copy with Ctrl+C
    }

}
