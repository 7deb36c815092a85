/*
 * Connects DemoService to a ServiceView: it registers itself as a listener when it is built,
 * appends each data string it receives to its view, and unregisters in destroy. When no
 * DemoService is found, nothing is registered and an error text is shown once the view becomes
 * visible.
 */
package com.nokia.em.poseidon.demos.referenceapp.ui;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.demos.referenceapp.service.DemoService;
import com.nokia.em.poseidon.demos.referenceapp.service.DemoserviceListener;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;

/**
 * Controller for service view. 
 *
 */
public class ServiceController extends ControllerBase implements DemoserviceListener
{
    /**
     * The service itself.
     */
    protected DemoService myService;
    
    /**
     * Creates an new ServiceController instance.
     */
    public ServiceController()
    {
    	myService = PoseidonRuntime.getRuntime().getService(DemoService.class);
    	// A null service is kept as the marker that setVisible and destroy check before using it.
    	if (myService != null)
    	{
    		myService.addListener(this);
    	}
    }
    
	/**
	 * @see com.nokia.em.poseidon.frameworks.mvc.ControllerBase#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible)
	{
		if (visible && myView != null && myService == null)
		{
			((ServiceView)myView).addText(I18n.getI18n().getBundle(getClass()).getString("DemoController.errorMessage"));
		}
		super.setVisible(visible);
	}

	/**
	 * @see com.nokia.em.poseidon.frameworks.mvc.ControllerBase#destroy()
	 */
	@Override
    public void destroy()
    {
		super.destroy();
		
		if (myService != null)
		{
			myService.removeListener(this);
		}
    }
	
	/**
	 * @see com.nokia.em.poseidon.demos.referenceapp.service.DemoserviceListener#dataUpdated(java.lang.String)
	 */
	@Override
	public void dataUpdated(String data)
	{
		// Registration happens in the constructor, before any view is set, so a timer call can
		// arrive while myView is still null.
		if (myView != null)
		{
			((ServiceView)myView).addText(data);
		}
	}
}
