package com.nokia.em.poseidon.demos.referenceapp.service;

/**
 * Implementation of {@link DemoServiceMediator}.
 *
 */
public class DemoMediatorImpl implements DemoServiceMediator 
{
	/**
	 * Mediator description.
	 */
	protected String myDesc;

	/**
	 * Creates an new mediator instance.
	 */
	public DemoMediatorImpl()
	{		
	}
	
	/**
	 * Creates an new mediator instance.
	 * 
	 * @param desc mediator description 
	 */
	public DemoMediatorImpl(String desc)
	{
		// The overridable setter is called from the constructor, so a subclass override runs
		// before that subclass's own fields are set.
		setDescription(desc);
	}
	
	/**
	 * @see com.nokia.em.poseidon.demos.referenceapp.service.DemoServiceMediator#getDescription()
	 */
	@Override
	public String getDescription() 
	{
		return myDesc;
	}
	
	/**
	 * Setter for mediator description.
	 * 
	 * @param desc mediator description
	 */
	public void setDescription(String desc)
	{
		// The field is not volatile, yet LongOperation writes it on its timer thread while
		// DemoServiceImpl reads it on another timer thread.
		myDesc = desc;
	}
}
