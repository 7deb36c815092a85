package com.nokia.em.poseidon.demos.components.actions;

import com.nokia.em.poseidon.demos.components.license.DemoLicenseView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DemoLicenceAction extends AbstractAction
{
   @Override
   public void actionPerformed(ActionEvent e)
   {
     // The view is created and left unreferenced, so its constructor alone must make it appear.
     new DemoLicenseView();
   }
}
