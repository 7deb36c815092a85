package com.nokia.em.poseidon.frameworks.raml.metadata;

/**
 * Filter deciding whether meta parameters are unchangeable or commissionable.
 */
public interface RAMLParameterFilter {
	
	/**
	 * Determines if the given parameter is unchangeable.
	 * 
	 * @param metaParameter
	 *            The parameter to be checked.
	 * @return True if the parameter is unchangeable, false otherwise
	 */
	boolean isUnchangeable(RAMLMetaParameter metaParameter);
	
	/**
	 * Determines if the given parameter is commissionable.
	 * 
	 * @param metaParameter
	 *            The parameter to be checked.
	 * @return True if the parameter is commissionable, false otherwise
	 */
	boolean isCommissionable(RAMLMetaParameter metaParameter);
}
