package com.nokia.em.poseidon.gui.wizard;

import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;
import com.nokia.em.poseidon.frameworks.wizard.PWizardAdapter;
import com.nokia.em.poseidon.frameworks.wizard.PWizardListener;
import com.nokia.em.poseidon.frameworks.wizard.PWizardModeling;
import com.nokia.em.poseidon.frameworks.wizard.PWizardPage;
import com.nokia.em.poseidon.frameworks.wizard.WizardModelListener;
import com.nokia.em.poseidon.util.progressoperation.ProgressOperation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Wizard controller. Controls wizard model, and window.
 */
public class PWizardController extends ControllerBase implements WizardModelListener, PropertyChangeListener
{
	/**
	 *  wizard model
	 */
	protected PWizardModeling myWinModel;
	
	/** The wizard name. */
	private String myWizardName;
		
	/**
	 * if this attribute is set to true (by the factory for example), then ProgressOperation
	 * is used when the page is changed. Since change in page might take time, this will give
	 * feed back to the user and also may improve the response time of the GUI.
	 */
	private boolean myShowProgress;
	
	/**
	 * PWizardController constructor.
	 * 
	 * @param iconName Icon name of application.
	 * @param wizardName Name of wizard.
	 * @param a_winModel Wizard model. 
	 */
	public PWizardController(String iconName, String wizardName, PWizardModeling a_winModel)
	{
		myWinModel = a_winModel;
		myWizardName = wizardName;
		
		//
		// set the current page to the first page
		//
		setCurrentPage(myWinModel.getFirstPage());
		
		// The view must exist before the listeners are registered, because the view itself is
		// registered as a property change listener on the model.
		myView = createView(this, wizardName, iconName);
			
		// The view listens first, then this controller, so the view sees a page change before the
		// controller reacts to it.
		myWinModel.addPropertyChangeListener((PWizardView)myView);
		myWinModel.addPropertyChangeListener(this);
		myWinModel.addWizardModelListener((WizardModelListener) this);
		
		setView(myView);
					
		//
		// refresh the view with initial settings
		//
		((PWizardView)myView).refresh(myWinModel);
		((PWizardView)myView).showPage(getCurrentPage(), getCurrentPage());
		
		// Pages refuse activation by returning false; the activate notification goes out only when
		// the first page accepts. A null first page skips both.
		if ((getCurrentPage() != null) && (getCurrentPage().doActivate()))
			myWinModel.fireActivateNotify();
	}
	
	/**
	 * In some cases, changing the page may take time (e.g. user presses NEXT, and in the
	 * activate function the system does validation which takes time).
	 * 
	 * If this attribute is set to true, then ProgressOperation is used when the page is changed. 
	 * Since change in page might take time, this will give feed back to the user and also may 
	 * improve the response time of the GUI.  
	 *  
	 * @param showProgress true means ProgressOperation will be used.
	 */
	public void setShowProgress(boolean showProgress)
	{
		myShowProgress = showProgress;
	}
	
	/**
	 * Creates the view for this controller, override this if you need to.
	 * 
	 * @param controller This controller.
	 * @param wizardName Name of the wizard.
	 * @param iconName The icon name to use.
	 * @return The view for this controller.
	 */
	protected PWizardView createView(PWizardController controller, String wizardName, String iconName)
	{
		return new PWizardView(controller, wizardName, iconName);
	}
	
	/**
	 * Model updated.
	 *  
	 */
	public void modelUpdated(PWizardModeling model)
	{
		//
		// check if our current view is still active
		//
		if (model.indexOf(getCurrentPage()) < 1)
		{
			// 
			// we can't let the model notify us of this change or we get
			// an infinite loop
			//
			myWinModel.removePropertyChangeListener(this);
		
			// Runs with this controller detached from the model. Otherwise propertyChange would
			// react to the reset and activate the page a second time.
			setCurrentPage(model.getFirstPage());
			
			// Reattached right after the reset, so later page changes reach this controller again.
			myWinModel.addPropertyChangeListener(this);
		}
		
		((PWizardView) myView).refresh(model);
	}
	
	/**
	 * Get the current page.
	 *
	 * @return the current page
	 */
	public PWizardPage getCurrentPage()
	{
		return myWinModel.getCurrentPage();
	}
	
	/**
	 * Get the current page index.
	 *
	 * @return the current page index
	 */
	public int getCurrentPageIndex()
	{
		return myWinModel.indexOf(getCurrentPage());
	}
	
	/**
	 * Add wizard listener to model's list of wizard listeners.
	 * 
	 * @param a_listener Wizard listener.
	 */
	public void addWizardListener(PWizardListener a_listener)
	{
		if(a_listener != null)
			myWinModel.addWizardListener(a_listener);
	}
	
	/**
	 * Remove the wizard listener from model's list of wizard listeners.
	 * 
	 * @param a_listener Wizard listener.
	 */
	public void removeWizardListener(PWizardListener a_listener) 
	{
		myWinModel.removeWizardListener(a_listener);
	}
	
	/**
	 * Set the parent container, this visualizes the wizard in desired container.
	 * 
	 * @param a_parent JPanel for containing this wizards view.
	 */
	public void setParentContainer(JPanel a_parent)
	{
		a_parent.removeAll();
		
		a_parent.setLayout(new BorderLayout());
		a_parent.add((Component)getView(), BorderLayout.CENTER);
		a_parent.revalidate();
		a_parent.repaint();
	}
	
	/**
	 * Set the parent container, this visualizes the wizard in desired container. The title of the
	 * dialog is set to name of the wizard.
	 * 
	 * @param a_parent JDialog for containing this wizards view.
	 */
	public void setParentContainer(JDialog a_parent)
	{
		setParentContainer(a_parent, myWizardName);
	}
	
	/**
	 * Set the parent container, this visualizes the wizard in desired container.
	 * 
	 * @param a_parent JDialog for containing this wizards view.
	 * @param a_title Title of the dialog.
	 */
	public void setParentContainer(JDialog a_parent, String a_title)
	{
		a_parent.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		a_parent.setTitle(a_title);
		setParentHelper(a_parent);
	}
	
	/**
	 * Set the parent container, this visualizes the wizard in desired container. The title of the
	 * dialog is set to name of the wizard.
	 * 
	 * @param a_parent JFrame for containing this wizards view.
	 */
	public void setParentContainer(JFrame a_parent)
	{
		setParentContainer(a_parent, myWizardName);
	}
	
	/**
	 * Set the parent container, this visualizes the wizard in desired container.
	 * 
	 * @param a_parent JFrame for containing this wizards view.
	 * @param a_title Title of the dialog.
	 */
	public void setParentContainer(JFrame a_parent, String a_title)
	{
		a_parent.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		a_parent.setTitle(a_title);
		setParentHelper(a_parent);
	}
	
	/**
	 * Call this to clean up your listeners and such to avoid dangling pointers
	 * and memory leaks. You should call this when done with this wizard.
	 */
	public void destroy()
	{
		// Order matters: the view is detached before it is nulled, and the model is destroyed
		// last. After this call the controller cannot be used, because every method dereferences
		// myWinModel.
		Logger.getLogger(getClass()).debug("Destroy called.");
		
		myWinModel.removePropertyChangeListener((PWizardView)myView);
		myView = null;
		
		myWinModel.removePropertyChangeListener(this);
		myWinModel.removeWizardModelListener(this);
		
		myWinModel.destroyModel();		
		myWinModel = null;
	}	
	
	/**
	 * Opens page-specific help.
	 *
	 */
	public void pageSpecificHelpRequest()
	{
		getCurrentPage().helpClicked();
	}
	
	/**
	 * Opens the general help body.
	 *
	 */
	public void generalHelpRequest()
	{
	}
		
	/**
	 * Signals a request to go to the next page.
	 *  
	 */
	public void nextRequest()
	{
		invokePageChange(new Runnable() {
			
			public void run()
			{
				if(getCurrentPage().doNext())
				{
					// A null result means no enabled page follows. The request then ends quietly
					// with no page change and no notification.
					PWizardPage nextPage = myWinModel.getNextEnabledPage(getCurrentPage());
					
					if ( nextPage == null ) return;
					
					PWizardPage oldPage = getCurrentPage();

					//
					// prevent notification cycle
					//
					myWinModel.removePropertyChangeListener(PWizardController.this);
					
					//
					// set the current page to the next page
					//
					setCurrentPage(nextPage);
							
					// A page that refuses activation is rolled back to the old page while this
					// controller is still detached, so neither setCurrentPage call triggers
					// propertyChange.
					if (! nextPage.doActivate())
					{
						// failed, return to old
						setCurrentPage(oldPage);
					}
					
					//
					// now allow for notification to get out
					//
					myWinModel.addPropertyChangeListener(PWizardController.this);

					((PWizardView) myView).showPage(getCurrentPage(), oldPage);
					
					// Both notifications fire even after a rollback. Listeners cannot tell from
					// them alone whether the page actually changed.
					myWinModel.fireNextNotify();
					myWinModel.fireActivateNotify();
				}
			}
		} );
	}
	
	/**
	 * Signals a request to go to the previous page.
	 *  
	 */
	public void previousRequest()
	{
		invokePageChange(new Runnable(){
			public void run()
			{
				if(getCurrentPage().doPrevious())
				{
					PWizardPage prevPage = myWinModel.getPreviousEnabledPage(getCurrentPage());

					if ( prevPage == null ) return;
					
					PWizardPage oldPage = getCurrentPage();
					
					//
					// prevent notification cycle
					//
					myWinModel.removePropertyChangeListener(PWizardController.this);
					
					//
					// set the current page to the previous page
					//					
					setCurrentPage(prevPage);
				
					// Same rollback as in nextRequest. A refused previous page leaves the old page
					// current, but the view is still asked to show it.
					if (! prevPage.doActivate())
					{
						// failed, return to old
						setCurrentPage(oldPage);
					}
					
					//
					// now allow for notification to get out
					//
					myWinModel.addPropertyChangeListener(PWizardController.this);

					((PWizardView) myView).showPage(getCurrentPage(), oldPage);
					
					// Fired whether or not the previous page accepted activation.
					myWinModel.firePreviousNotify();
					myWinModel.fireActivateNotify();
				}
			}
		});
	}
	
	/**
	 * Signals a cancel request.
	 *  
	 */
	public void cancelRequest()
	{
		if(getCurrentPage().doCancel())
			myWinModel.fireCancelNotify();
	}
	
	/**
	 * Signals a finish request.
	 *  
	 */
	public void finishRequest()
	{
		if(getCurrentPage().doFinish())
			myWinModel.fireFinishNotify();
	}
	
	/**
	 * This helper method is used when user presses NEXT or BACK button. It's responsible
	 * for changing the page, however it may use ProgressOperation for that, this depends
	 * on myShowProgress attribute of this class.
	 * 
	 * @param change Runnable that induces the page change.
	 */
	protected void invokePageChange(Runnable change)
	{
		if (myShowProgress)
		{
			// With progress enabled, the Runnable is handed to ProgressOperation and run through
			// it. Without it, the Runnable runs directly on the calling thread.
			ProgressOperation.createOperation(change).run();
		}
		else
		{
			change.run();
		}
	}
	
	/**
	 * Wizard container set to parent window.
	 *  
	 * @param a_parent Wizard container window.
	 */
	private void setParentHelper(Window a_parent)
	{
		((PWizardView)myView).setForDialog(true);
		((RootPaneContainer)a_parent).setContentPane((Container)getView());
		
		// FrameCloser hides and disposes the window on finish or cancel, then unregisters itself
		// from the model.
		addWizardListener(new FrameCloser(a_parent));
		
		// Both overloads set DO_NOTHING_ON_CLOSE, so the window's close button only acts through
		// this guard. The guard closes the window only when the current page agrees to cancel.
		a_parent.addWindowListener(new WindowCloseGuard(a_parent));
		
		// Packing and showing come after the content pane and listeners are in place, so the
		// window appears sized to the wizard view.
		a_parent.pack();
		a_parent.setVisible(true);
		a_parent.toFront();
	}
	
	/**
	 * Sets the current page in the model. Subclasses may override this
	 * to do the actual update.
	 */
	protected void setCurrentPage(PWizardPage page)
	{
		myWinModel.setCurrentPage(page);
	}
	
	/**
	 * This gets called every time property of the wizard model changes.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// The property names are string literals and must match the names the model fires.
		if ("currentPage".equals(evt.getPropertyName()))
		{
			final PWizardPage currentPage = (PWizardPage) evt.getNewValue();
			final PWizardPage oldValue = (PWizardPage) evt.getOldValue();
			
			//
			// if the current page is null or not enabled, ignore the update
			//
			if (currentPage == null || !currentPage.isEnabled())
				return;

			// Page changes made by other code, not by the buttons, reach this path. Here the
			// activation result is ignored and the page stays current even if it refuses.
			currentPage.doActivate();
			
			myWinModel.fireActivateNotify();
			
			// The view update is deferred to the event dispatch thread, while activation and its
			// notification run immediately on the caller's thread.
			SwingUtilities.invokeLater(
					
				new Runnable()
				{
					public void run()
					{
						((PWizardView)myView).showPage(currentPage, oldValue);
						((PWizardView) myView).refresh(myWinModel);
					}
				}
			);
		}
		else if ("refreshPage".equals(evt.getPropertyName()))
		{
			((PWizardView)myView).showPage(myWinModel.getCurrentPage(), myWinModel.getCurrentPage());			
		}
	}
	
	/**
	 * Wizard listener that does closing of parent frame.
	 * 
	 */
	private class FrameCloser extends PWizardAdapter
	{
		/**
		 *  parent frame
		 */
		private Window myParentFrame;
		
		/**
		 * FrameCloser that closes given parent window on wizard finish and/or cancel.
		 * 
		 * @param a_parentFrame Wizard's container window.
		 */
		public FrameCloser(Window a_parentFrame)
		{
			myParentFrame = a_parentFrame;
		}
		
		/**
		 * Closes parent's frame container.
		 */
		public void cancelNotify()
		{
			closeWizard();
			// The listener removes itself after closing, so a later cancel or finish does not
			// dispose the window again.
			myWinModel.removeWizardListener(this);
		}
		
		/**
		 * Closes parent's frame container.
		 */
		public void finishNotify()
		{
			closeWizard();
			myWinModel.removeWizardListener(this);
		}
		
		/**
		 * Closes wizard container window.
		 */
		private void closeWizard()
		{
			myParentFrame.setVisible(false);
			myParentFrame.dispose();
		}
	}

	/**
	 * WindowAdapter that listens for events happening in parent frame.
	 * 
	 */ 
	private class WindowCloseGuard extends WindowAdapter
	{
		/**
		 * Owner of wizard's container window.
		 */ 
		private Window myParentWindow;
		
		/**
		 * Listener for wizards container window.
		 * 
		 * @param a_parent Parent window.
		 */
		public WindowCloseGuard(Window a_parent)
		{
			myParentWindow = a_parent;
		}
		
		/**
		 * Handles window closing events.
		 */
		public void windowClosing(WindowEvent evt)
		{
			// Cancel is the only exit through the window's close button. Once the page allows it,
			// the window is disposed and the guard unregisters itself before listeners are
			// notified.
			if(getCurrentPage().doCancel())
			{
				myParentWindow.setVisible(false);
				myParentWindow.dispose();
				myParentWindow.removeWindowListener(this);
				myWinModel.fireCancelNotify();
			}
		}
	}
}
