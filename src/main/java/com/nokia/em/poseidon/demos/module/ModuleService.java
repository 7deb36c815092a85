package com.nokia.em.poseidon.demos.module;

import com.nokia.em.poseidon.plugin.service.Service;

/**
 * Service of the demo extension module. Its implementation comes with the module jar, which
 * PoseidonStarter loads from the -modules folder; the module's own poseidon.xml registers it.
 */
public interface ModuleService extends Service
{
	/**
	 * Returns the value the module supplies, shown by the components demo's extension module
	 * action.
	 */
	public String getServiceValue();
}
