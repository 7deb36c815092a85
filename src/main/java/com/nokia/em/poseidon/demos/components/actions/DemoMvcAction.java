/*
 * Swing action that builds a new EController on every invocation and makes it visible, keeping no
 * reference to it afterwards.
 */
package com.nokia.em.poseidon.demos.components.actions;

import com.nokia.em.poseidon.demos.components.mvc.EController;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens gui for Model-View-Controller functionality.
 */
public class DemoMvcAction extends AbstractAction
{
   @Override
   public void actionPerformed(ActionEvent e)
   {
     EController c = new EController();
     c.setVisible(true);
   }
}
