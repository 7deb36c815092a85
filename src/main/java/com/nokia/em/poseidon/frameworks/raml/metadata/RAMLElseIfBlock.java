package com.nokia.em.poseidon.frameworks.raml.metadata;

import org.w3c.dom.Node;

/**
 * Class managing Else If blocks.
 */
public class RAMLElseIfBlock extends RAMLCondition {
	
	/**  * UID */
	private static final long serialVersionUID = 3250237913720884647L;
	
	
	/** 
	 * Constructor that reads condition specific attributes.
	 * @param conditionNode ElseIf-tag
	 */
	public RAMLElseIfBlock( Node conditionNode ) {
		super( conditionNode );
	}
	
	/**
	 * Return true, if there is no pre condition. 
	 * Else return pre condition value.
	 * @return true if there is no pre condition or it is true.
	 */
	protected boolean isPreconditionTrue() {		
		RAMLPreCondition preCondition = getPrecondition();		
		// A missing precondition counts as satisfied.
		return preCondition == null ? true : preCondition.isPreConditionTrue();
	}
	
	/**
	 * Empty implementation since there is no need to clear if-else
	 * reasons within else blocks.
	 */
	@Override
	protected void clearIfElseReasons() {
		// Empty implementation
	}
			
}
