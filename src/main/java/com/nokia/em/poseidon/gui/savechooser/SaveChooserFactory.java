package com.nokia.em.poseidon.gui.savechooser;

import java.awt.Component;

/**
 * The factory class which creates file chooser view and controller.
 *
 */
public class SaveChooserFactory {

    /**
     * Creates the file chooser view without a parent component.
     * @param model
     * @return A file controller for the new file chooser view
     */
    public static SaveChooserController createFileChooserController(SaveChooserModel model){
		SaveChooserView view;
		SaveChooserController ctrl;
		// Each factory method wires both directions: the view takes the controller in its
		// constructor and the controller receives the view afterwards.
		ctrl = new SaveChooserController(model);
		view = new SaveChooserView(ctrl);
		ctrl.setView(view);
		return ctrl;
	}

    /**
     * Creates the file chooser view without a parent component.
     * 
     * @return A file controller for the new file chooser view
     */
    public static SaveChooserController createFileChooserController(){
		SaveChooserView view;
		SaveChooserController ctrl;
		// Uses a fresh default model, so settings key and default path stay null until configured
		// through getModel.
		ctrl = new SaveChooserController();
		view = new SaveChooserView(ctrl);
		ctrl.setView(view);
		return ctrl;
	}

	
	/**
	 * Creates the file chooser view attached to a parent component.
     * @param model Model that is used in model
	 * @param parent Component for dialog to be attached, dialog is not opened
	 * @return A file controller for attached and model configured file chooser view 
	 */
	public static SaveChooserController createFileChooserController(SaveChooserModel model, Component parent) {
		SaveChooserView view;
		SaveChooserController ctrl;
		ctrl = new SaveChooserController(model);
		view = new SaveChooserView(ctrl, parent);
		ctrl.setView(view);
		return ctrl;
	}
	
	/**
	 * Prepares the file chooser view attached to a parent component.
	 * 
	 * @param parent Component for dialog to be attached, dialog is not opened
	 * @return A file controller for  attached default configured file chooser view
	 */
	public static SaveChooserController createFileChooserController(Component parent) {
		SaveChooserView view;
		SaveChooserController ctrl;
		ctrl = new SaveChooserController();
		view = new SaveChooserView(ctrl, parent);
		ctrl.setView(view);
		return ctrl;
	}
}
