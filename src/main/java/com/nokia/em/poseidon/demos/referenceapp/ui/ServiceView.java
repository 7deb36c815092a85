package com.nokia.em.poseidon.demos.referenceapp.ui;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.swing.JDialogViewBase;
import com.nokia.em.poseidon.services.ui.UserInterface;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Demo view demostrating a simple dialog. 
 *
 */
public class ServiceView extends JDialogViewBase
{
	/**
	 * Text area used by the view to show text.
	 */
    protected JTextArea myArea;
    
	/**
	 * Creates an new ServiceView instance.
	 *
	 * @param ctrl controller of the view
	 */
	public ServiceView(Controller ctrl)
	{
		// The dialog is owned by the main UI frame, and its title comes from this class's bundle.
		super(ctrl, PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame(),
				I18n.getI18n().getBundle(ServiceView.class).getString("Demoview.title"));
		myArea = new JTextArea();
		add(new JScrollPane(myArea));
		
		setSize(300, 200);
		// The size is set before restoring, so a stored size, if there is one, replaces the 300 x
		// 200 default.
		restoreSettings();
	}
	
	/**
	 * Adds new texts to the view.
	 * 
	 * @param data text data
	 */
	public void addText(String data)
	{
		myArea.append(data + "\n");
	}
}
