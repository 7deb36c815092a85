package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.services.licence.PLicence;

import java.awt.Component;
import java.io.File;

public class PLicenceModifiedSave extends PLicenceFileChooser
{

	public PLicenceModifiedSave(File currentDirectory, String titleText)
	{
		super(currentDirectory, titleText);
	}

	public File chooseSavingPath(Component parent,
			PLicence licence) {
			    // Throws IllegalArgumentException for a null licence. Returns null when the dialog
			    // is not approved.
			    setCurrentLicence (licence);
			    return showSaveDialog (parent) == APPROVE_OPTION ? getSelectedFile () : null;
			}

}
