/*
 * Open dialog for licence files that parses each selected file, shows its details in the
 * accessory, and enables the approve button only when parsing succeeds and the licence has a
 * serial number. It listens to its own property changes. A new selected file closes any balloon
 * and is parsed again, and a change of approve-button text makes it find the button again. On
 * approval an optional validator may reject the file, and then a balloon shows the message at the
 * file name field while the dialog stays open. open returns the licence last shown when approved,
 * else null.
 */
package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.gui.common.file.FileChooserBase;
import com.nokia.em.poseidon.services.licence.PLicence;
import com.nokia.em.poseidon.services.licence.PLicenceParser;
import com.nokia.widgets.balloon.Balloon;
import com.nokia.widgets.labels.PStaticLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class PLicenceModifiedOpen extends PLicenceFileChooser implements
		PropertyChangeListener {

	private PLicenceValidator myLicenceValidator;

	/**
	 * Matches a button whose text equals the look and feel's open-button text, which is how the
	 * approve button is found in the chooser's component tree.
	 */
	private static FileChooserBase.ComponentFilter APPROVEBUTTON_FILTER_LICENCE = new FileChooserBase.ComponentFilter() {
		@Override
		public boolean accept(Component comp) {
			if (comp instanceof AbstractButton) {
				String buttonText = ((AbstractButton) comp).getText();
				return buttonText != null
						&& buttonText.equals(UIManager.getString(
								"FileChooser.openButtonText", null));
			}
			return false;
		}
	};

	/**
	 * Matches a text field unless its parent is a PStaticLabel. The balloon is anchored to the
	 * first match.
	 */
	private static FileChooserBase.ComponentFilter FILENAMEFIELD_FILTER = new FileChooserBase.ComponentFilter() {
		@Override
		public boolean accept(Component comp) {
			return comp instanceof JTextField
					&& !(comp.getParent() instanceof PStaticLabel);
		}
	};

	public PLicenceModifiedOpen(File currentDirectory, String title) {
		super(currentDirectory, title);

		// The inherited field stays null if no matching button is found. approveSelection and
		// setApproveButtonEnabled callers then go on without it.
		myApproveButton = (JComponent) searchComponents(APPROVEBUTTON_FILTER_LICENCE);

		this.addPropertyChangeListener(this);
	}

	public void setLicenceValidator(PLicenceValidator validator) {
		myLicenceValidator = validator;
	}

	public PLicence open(Component parent) {
		int type = showOpenDialog(parent);
		// Returns the licence set by the last successful showLicenseDetails, not a fresh parse of
		// the approved file.
		if (type == APPROVE_OPTION)
			return myCurrentLicence;
		return null;
	}

	@Override
	public void approveSelection() {
		PLicenceValidationMessage message = null;
		// Approval disabled by showLicenseDetails also holds for a double click in the file list.
		if (myApproveButton != null && !myApproveButton.isEnabled()) {
			return;
		}
		// The message is assigned inside the condition. With no validator set, every enabled
		// approval passes to the superclass.
		if (myLicenceValidator != null
				&& (message = myLicenceValidator
						.validateLicence(this.getSelectedFile())) != null) {
			showBalloonForInvalidFileName(message);
		} else {
			super.approveSelection();
		}
	}

	/**
	 * Searches depth-first in child order and returns the first match, or null. A container that
	 * matches is returned without its children being searched.
	 */
	public final Component searchComponents(
			FileChooserBase.ComponentFilter filter) {
		Component resultComponent = null;
		for (Component component : this.getComponents()) {
			resultComponent = searchComponent(component, filter);
			if (resultComponent != null) {
				return resultComponent;
			}
		}
		return resultComponent;
	}

	private Component searchComponent(Component component,
			FileChooserBase.ComponentFilter filter) {
		Component resultComponent = null;
		if (filter.accept(component)) {
			resultComponent = component;
		} else if (component instanceof Container) {
			for (Component theComponent1 : ((Container) component)
					.getComponents()) {
				resultComponent = searchComponent(theComponent1, filter);
				if (resultComponent != null) {
					return resultComponent;
				}
			}
		}
		return resultComponent;
	}

	protected void showBalloonForInvalidFileName(
			PLicenceValidationMessage message) {
		// Closes any earlier balloon so that at most one is shown at a time.
		if (myBalloon != null) {
			myBalloon.close();
		}
		myBalloon = new Balloon(
				(JComponent) this.searchComponents(FILENAMEFIELD_FILTER),
				SwingUtilities.getWindowAncestor(this), message.getMessage(),
				message.getHeadLine(), 0, 0);
		myBalloon.showBalloon();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Ignores property changes while the chooser is not on screen.
		if (!isShowing()) {
			return;
		}
		String prop = evt.getPropertyName();
		if ("SelectedFileChangedProperty".equals(prop)) {
			if (myBalloon != null) {
				myBalloon.close();
				myBalloon = null;
			}
			File newFile = (File) evt.getNewValue();
			// A null selection enables approval again and leaves the details view as it was.
			if (newFile == null) {
				setApproveButtonEnabled(true);
				return;
			}
			showLicenseDetails(newFile);
		} else if ("ApproveButtonTextChangedProperty".equals(prop)) {
			myApproveButton = (JComponent) this
					.searchComponents(APPROVEBUTTON_FILTER_LICENCE);
		}
	}

	@Override
	protected JDialog createDialog(Component parent) throws HeadlessException {
		JDialog dialog = super.createDialog(parent);
		File selectedFile = this.getSelectedFile();
		if (selectedFile == null) {
			setApproveButtonEnabled(false);
		}
		if (checkOpenFile(selectedFile)) {
			showLicenseDetails(selectedFile);
		}
		return dialog;
	}

	/**
	 * Any exception from parsing or from filling the view, as well as a licence with no serial
	 * number, counts as an invalid file. Each of these shows the message and disables approval.
	 */
	private void showLicenseDetails(File file) {
		try {
			PLicence licence = PLicenceParser.parse(file);
			if (licence.getSerialNumber() == null) {
				showInvalidFileMessage();
				setApproveButtonEnabled(false);
				return;
			}
			this.setCurrentLicence(licence);
			setApproveButtonEnabled(true);
		} catch (Exception exc) {
			showInvalidFileMessage();
			setApproveButtonEnabled(false);
		}
	}

}
