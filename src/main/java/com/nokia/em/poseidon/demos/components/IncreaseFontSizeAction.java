/*
 * Swing action that calls NetLookAndFeel.increaseFontSize with an argument of 2 each time it
 * fires; the constructor sets the text shown on its button or menu item.
 */
package com.nokia.em.poseidon.demos.components;

import com.nokia.laf.NetLookAndFeel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class IncreaseFontSizeAction extends AbstractAction
{

    public IncreaseFontSizeAction()
    {
        super("Increase Font Size");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        NetLookAndFeel.increaseFontSize(2);
    }
}
