package com.nokia.em.poseidon.frameworks.raml.metadata;

import org.w3c.dom.Node;

/**
 * Class managing if blocks.
 */
public class RAMLIfBlock extends RAMLCondition {
	
	/**  * UID */
	private static final long serialVersionUID = -8500288698185554031L;
	
	
	/**  Constructor that reads condition specific attributes.
	 * @param conditionNode
	 */
	public RAMLIfBlock( Node conditionNode ) {
		super( conditionNode );
	}
	
	/**
	 * Return true, if there is no pre condition. 
	 * Else return pre condition value.
	 * @return true if there is no pre condition or it is true.
	 */
	protected boolean isPreconditionTrue() {		
		RAMLPreCondition preCondition = getPrecondition();		
		// A missing precondition counts as satisfied, so an if block without one always applies.
		return preCondition == null || preCondition.isPreConditionTrue();
	}
	
	/**
	 * Nothing to clear for if blocks.
	 */
	@Override
	protected void clearIfElseReasons() {
		// Do nothing
	}
	
	
}
