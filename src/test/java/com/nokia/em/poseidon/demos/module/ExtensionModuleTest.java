package com.nokia.em.poseidon.demos.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.PoseidonStarter;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;
import com.nokia.em.poseidon.util.PCmdLineParams;

import org.junit.After;
import org.junit.Test;

/**
 * The extension module jar the build writes into the folder the demo launcher passes with -modules
 * (relative to the repository root, the working directory of the build). Needs a display.
 */
public class ExtensionModuleTest
{
	private static final String APP = "com.nokia.em.poseidon.TestPlugins$TestApplication";

	@After
	public void close()
	{
		// Only an init that got through leaves an application to close.
		if (PoseidonStarter.isInitialized())
		{
			LifecycleManager.getInstance().closeRequest();
		}
	}

	@Test
	public void moduleFolderRegistersTheModuleService() throws Exception
	{
		// Set before the first init, so neither close request ends the test JVM.
		LifecycleManager.getInstance().setCloseOperation(LifecycleManager.CloseOperation.DO_NOTHING_AFTER_CLOSE);
		PoseidonStarter.init(new PCmdLineParams(new String[] { "-application", APP }));
		// Without -modules, no module service is registered.
		assertNull(PoseidonRuntime.getRuntime().getService(ModuleService.class));
		// Closed first so the second init starts anew in the same JVM.
		LifecycleManager.getInstance().closeRequest();

		PoseidonStarter.init(new PCmdLineParams(new String[] { "-application", APP, "-modules",
				"./src/com/nokia/em/poseidon/demos/module/jar" }));
		assertEquals("Hello from the extension module",
				PoseidonRuntime.getRuntime().getService(ModuleService.class).getServiceValue());
	}
}
