// Stands in for the outside widget library (look and feel).
package com.nokia.laf;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.metal.MetalFileChooserUI;

/** Metal file chooser that exposes its file name field and the panel subclasses put their buttons in. */
public class NetFileChooserUI extends MetalFileChooserUI implements PropertyChangeListener
{
	protected JPanel myControlButtonPanel;

	/** The file name field; set once the components are installed. */
	protected JTextField myTextField;

	public NetFileChooserUI(JFileChooser chooser)
	{
		super(chooser);
	}

	@Override
	public void installComponents(JFileChooser fc)
	{
		super.installComponents(fc);
		myTextField = findTextField(getBottomPanel());
	}

	private static JTextField findTextField(Container parent)
	{
		for (Component c : parent.getComponents())
		{
			JTextField found = c instanceof JTextField ? (JTextField) c
				: c instanceof Container ? findTextField((Container) c) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** Metal's own listener already follows the chooser; subclasses add their reactions. */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
	}
}
