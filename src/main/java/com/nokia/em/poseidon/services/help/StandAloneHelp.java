/*
 * Command-line program that sets the look and feel and opens the JavaHelp help set named by its
 * first argument in its own window, centred on the screen. The window's icon comes from the
 * sem.applicationIcon system property, read as a URL or else as a file name. Closing the window
 * exits the JVM.
 */
package com.nokia.em.poseidon.services.help;

import com.nokia.em.poseidon.util.ViewUtils;
import com.nokia.laf.NetLookAndFeel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Stand alone help. JavaHelp services are used to present the help set.
 *
 */
public class StandAloneHelp {
	
	/**
	 * Expects the help set name as the first argument.
	 */
	public static void main(String[] args) {
		StandAloneHelp help = new StandAloneHelp();
		help.initNLAF();
		help.displayHelp(args[0]);		
	}
	
	public void displayHelp(String helpSetName) {
		try {
			// The name is resolved with this class's class loader. A HelpSetException from loading
			// is printed, and no window is shown.
			URL helpSetURL = HelpSet.findHelpSet(StandAloneHelp.class.getClassLoader(), helpSetName);
			HelpSet helpset = new HelpSet(StandAloneHelp.class.getClassLoader(), helpSetURL);
			DefaultHelpBroker helpBroker = new DefaultHelpBroker(helpset);
			// Reads the label font of the installed look and feel, so initNLAF has to run before
			// this.
			Font helpFont = UIManager.getFont("Label.font");
			if (helpFont != null) {
				helpBroker.setFont(helpFont);
			}
			// Place help window to center.
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension helpWindowSize = helpBroker.getSize();
			// On a 1920x1080 screen a 645x495 window is placed at (637, 292), since integer
			// division drops the half pixel.
			helpBroker.setLocation(new Point((screenSize.width - helpWindowSize.width) / 2, (screenSize.height - helpWindowSize.height) / 2));
			helpBroker.setDisplayed(true);
			Window window = helpBroker.getWindowPresentation().getHelpWindow();
			// Do not allow the window to shrink below its initial size
			window.setMinimumSize(helpWindowSize);
			ViewUtils.scrollBarsScrollToLeft(window);
			ImageIcon icon = getImageIcon();
			if (icon != null) {
				window.setIconImage(icon.getImage());
			}
			helpBroker.getWindowPresentation().getHelpWindow().addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					// Closing the help window ends the whole process.
					System.exit(0);
				}
			});
		} catch (HelpSetException e) {
			System.err.println("Exception opening helpset: " + helpSetName);
			e.printStackTrace();
		}
	}
	
	public ImageIcon getImageIcon() {
		ImageIcon imageIcon =  null;
		try {
			// Any other failure while building the icon is printed and null is returned, so the
			// window keeps its default icon.
			String applicationIcon = System.getProperty("sem.applicationIcon");
			if (applicationIcon != null) {
				try {
					URL url = new URL(applicationIcon);
					imageIcon = new ImageIcon(url);
				} catch (MalformedURLException muE) {
					// Not a URL, treat it as a file name
					imageIcon = new ImageIcon(applicationIcon);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageIcon;
	}
	

	/** Inits the NLAF to the system. */
	private void initNLAF() {
		try {
			// A failure to install NetLookAndFeel is ignored, and the current look and feel stays
			// in place.
			UIManager.setLookAndFeel(new NetLookAndFeel());			
		} catch(Exception e){
			// Ignore
		}
	}	
	
}
