package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLParameterFilter;

/**
 * Parameter filter used when the runtime has none registered: no parameter is unchangeable and
 * every parameter is commissionable.
 */
public final class RAMLDefaultParameterFilter implements RAMLParameterFilter {

	/**
	 * The filter keeps no state, so one shared instance serves all callers.
	 */
	private static final RAMLDefaultParameterFilter INSTANCE = new RAMLDefaultParameterFilter();

	private RAMLDefaultParameterFilter() {
	}

	public static RAMLDefaultParameterFilter getInstance() {
		return INSTANCE;
	}

	public boolean isUnchangeable(final RAMLMetaParameter metaParameter) {
		// Every parameter may be changed.
		return false;
	}

	public boolean isCommissionable(final RAMLMetaParameter metaParameter) {
		// Every parameter may be commissioned.
		return true;
	}
}
