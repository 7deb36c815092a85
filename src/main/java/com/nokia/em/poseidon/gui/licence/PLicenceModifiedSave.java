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
			    // Throws IllegalArgumentException for a null licence. Returns the selected file
			    // even when the dialog is cancelled, so callers cannot tell cancel from approve.
			    setCurrentLicence (licence);
			    showSaveDialog (parent);
			    return getSelectedFile ();
			}

}
