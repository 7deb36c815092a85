package com.nokia.em.poseidon.demos.components.actions;

import com.nokia.em.poseidon.gui.common.AboutBoxFactory;
import com.nokia.widgets.about.AboutBoxController;
import com.nokia.widgets.about.AboutBoxModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows application about dialog.
 */
public class DemoAboutDialogAction extends AbstractAction
{
   @Override
   public void actionPerformed(ActionEvent e)
   {
	   // Create about box model

		AboutBoxModel model = new AboutBoxModel();

		model.setProperty("AboutBox_ApplicationName",
				"Poseidon Demo");
		model.setProperty("AboutBox_CopyrightText",
				"All rights reserved");
		model.setProperty("AboutBox_CopyrightYear",
				"2011");
		// This key takes a boolean rather than a string, so setProperty accepts values of more
		// than one type.
		model.setProperty("AboutBox_Show_System_Info",
				true);

		model.setProperty("AboutBox_CopyrightCompany",
				"Example Unit");
		model.setProperty(
				"AboutBox_Show_License_Agreement",
				"Poseidon platform is freely available for Example Corp internal use.");

		// create the about box Controller
		AboutBoxController aboutController = AboutBoxFactory.getInstance()
				.createAboutBox(model);

		// Each click builds a fresh model and controller, and nothing is cached between clicks.
		aboutController.showRequest();
   }
}
