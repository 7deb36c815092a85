package com.nokia.em.poseidon.demos.components.actions;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.demos.components.license.DemoLicenseView;
import com.nokia.em.poseidon.services.ui.UserInterface;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JScrollPane;

public class DemoLicenceAction extends AbstractAction
{
   @Override
   public void actionPerformed(ActionEvent e)
   {
     // Each action opens a new view in a window of its own on the application's frame.
     JDialog dialog = new JDialog(PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame());
     dialog.add(new JScrollPane(new DemoLicenseView()));
     dialog.pack();
     dialog.setLocationRelativeTo(dialog.getOwner());
     dialog.setVisible(true);
   }
}
