/*
 * Swing action that asks the shared user-authentication factory for a controller built with its
 * own dialog and makes it visible. Each invocation creates a separate controller.
 */
package com.nokia.em.poseidon.demos.components.actions;

import com.nokia.em.poseidon.gui.userauthentication.UserAuthenticationController;
import com.nokia.em.poseidon.gui.userauthentication.UserAuthenticationFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens view for user authentication functionality.
 */
public class DemoUserAuthenticationAction extends AbstractAction
{
   @Override
   public void actionPerformed(ActionEvent e)
   {
      // The dialog variant of the factory method is used here because the controller is shown
      // directly, not embedded in another panel.
      UserAuthenticationController uac = UserAuthenticationFactory.getInstance().createControllerWithDialog();
      uac.setVisible(true);
   }
}
