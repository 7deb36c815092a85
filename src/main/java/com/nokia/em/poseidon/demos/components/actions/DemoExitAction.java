/*
 * Swing action that hands shutdown to the shared lifecycle manager's close request rather than
 * ending the process itself.
 */
package com.nokia.em.poseidon.demos.components.actions;

import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DemoExitAction extends AbstractAction
{
   @Override
   public void actionPerformed(ActionEvent e)
   {
      LifecycleManager.getInstance().closeRequest();
   }
}
