/*
 * Toolbar action that, when triggered, asks the look and feel to change its font size by a step of
 * -2.
 */
package com.nokia.em.poseidon.demos.components;

import com.nokia.laf.NetLookAndFeel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DecreaseFontSizeAction extends AbstractAction {

    public DecreaseFontSizeAction() {
        super("Decrease Font Size");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        NetLookAndFeel.increaseFontSize(-2);
    }

}
