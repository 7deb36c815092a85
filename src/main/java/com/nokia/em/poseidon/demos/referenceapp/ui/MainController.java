package com.nokia.em.poseidon.demos.referenceapp.ui;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;

/**
 * Main Controller of this demo.
 *
 */
public class MainController extends ControllerBase 
{
	/**
	 * Controller for status view.
	 */
	protected Controller myStatusController;
	/**
	 * Controller for help view.
	 */
	protected Controller myHelpController;
	/**
	 * Controller for simple view.
	 */
	protected Controller mySimpleController;

	/**
	 * Creates an new MainController instance.
	 */
	public MainController()
	{
		// Create view
		setView(new MainView(this));

		// Add status view 
		myStatusController = new StatusController();
		// The view is created before it is handed to MainView, because the cast below needs
		// getView() to return a StatusView.
		myStatusController.setView(new StatusView(myStatusController));
		((MainView)getView()).setStatusView((StatusView)myStatusController.getView());
		// Registering the status controller with the runtime presumably lets it receive
		// DemoAppStatusEvents as an EventProcessor. destroy must remove it again.
		PoseidonRuntime.getRuntime().addObject(myStatusController);
		
		// Add help view
		myHelpController = new ControllerBase();
		// Help is added first, so setSubView makes it the initially selected view, since the
		// button list is empty then.
		myHelpController.setView(new HelpView(myHelpController));
		((MainView)getView()).setSubView((HelpView)myHelpController.getView(), "Common.Help");
		
		// Add other view
		mySimpleController = new ControllerBase();
		mySimpleController.setView(new SimpleView(mySimpleController));
		((MainView)getView()).setSubView((SimpleView)mySimpleController.getView(), "ReferenceApplication.ShowDemo");
	}

	/**
	 * @see com.nokia.em.poseidon.frameworks.mvc.ControllerBase#destroy()
	 */
	@Override
    public void destroy()
    {
		super.destroy();
		
		// Destroy other controllers
		PoseidonRuntime.getRuntime().removeObject(myStatusController);
		// The controller is unregistered from the runtime first, so no status event reaches it
		// after it has been destroyed.
		myStatusController.destroy();
		myHelpController.destroy();
		mySimpleController.destroy();
    }
}
