package com.nokia.em.poseidon.demos.module;

import org.apache.log4j.Logger;

/**
 * ModuleService of the demo extension module. It is built into a module jar of its own, so the
 * components demo reaches it only when the jar's folder is given with -modules.
 */
public class ModuleServiceImpl implements ModuleService
{
	@Override
	public void start()
	{
		Logger.getLogger(getClass()).debug("Extension module service started");
	}

	/**
	 * Nothing to release; start only logs.
	 */
	@Override
	public void stop()
	{
	}

	@Override
	public String getServiceValue()
	{
		// Fixed text, so a caller that gets it knows the call reached this module.
		return "Hello from the extension module";
	}
}
