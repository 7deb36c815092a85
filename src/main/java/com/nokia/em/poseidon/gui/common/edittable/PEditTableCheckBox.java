package com.nokia.em.poseidon.gui.common.edittable;

import com.nokia.laf.NetLookAndFeel;

import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * This is a customization of the standard JCheckbox
 * component, for use in a table cell.
 */
class PEditTableCheckBox extends JCheckBox {

    /**
     * Default constructor.
     */
    public PEditTableCheckBox() {
        super();

        // Set properties.
        setFocusPainted(false);
        setHorizontalAlignment(JCheckBox.CENTER);
        setBackground(NetLookAndFeel.getWhite());
    }

    /**
     * Processes the given key binding with the WHEN_FOCUSED condition.
     * @param ks Keystroke
     * @param e KeyEvent
     * @param pressed Status of event.
     */
    public void processSpaceKeyBinding(KeyStroke ks, KeyEvent e,
                                       boolean pressed) {
        // The condition is forced to WHEN_FOCUSED, so the key is handled as if the box had focus
        // even when it does not, e.g. when a table cell forwards it.
        super.processKeyBinding(ks, e, JComponent.WHEN_FOCUSED, pressed);
    }
}
