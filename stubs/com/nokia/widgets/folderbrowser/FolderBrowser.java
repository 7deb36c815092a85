// Stands in for the outside widget library.
package com.nokia.widgets.folderbrowser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.UIManager;

/** Modal directory chooser; setVisible(true) blocks until a directory is chosen or the dialog is cancelled. */
public class FolderBrowser extends JDialog
{
	private final JFileChooser myChooser = new JFileChooser();
	private final JButton myHelpButton = new JButton(UIManager.getString("FileChooser.helpButtonText"));
	private boolean myOKClicked;

	public FolderBrowser(Window owner)
	{
		super(owner, UIManager.getString("FileChooser.openDialogTitleText"), ModalityType.APPLICATION_MODAL);
		myChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		myChooser.setAcceptAllFileFilterUsed(false);
		myChooser.addActionListener(e -> {
			myOKClicked = JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand());
			setVisible(false);
		});
		JPanel help = new JPanel(new FlowLayout(FlowLayout.LEFT));
		help.add(myHelpButton);
		add(myChooser, BorderLayout.CENTER);
		add(help, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			myOKClicked = false;
			myChooser.rescanCurrentDirectory();
		}
		super.setVisible(visible);
	}

	public boolean isOKClicked()
	{
		return myOKClicked;
	}

	public void setSelectedDirectory(File directory)
	{
		myChooser.setCurrentDirectory(directory.getParentFile());
		myChooser.setSelectedFile(directory);
	}

	public File getSelectedDirectory()
	{
		return myChooser.getSelectedFile();
	}

	public AbstractButton getHelpButton()
	{
		return myHelpButton;
	}
}
