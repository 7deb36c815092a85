package com.nokia.em.poseidon.frameworks.raml.metadata;

import org.w3c.dom.Node;

/**
 * Class managing Else blocks.
 */
public class RAMLElseBlock extends RAMLCondition {
	
	/**  * UID */
	private static final long serialVersionUID = -6718604176022782054L;
	
	
	/** 
	 * Constructor that reads condition specific attributes.
	 * @param conditionNode Else-tag
	 */
	public RAMLElseBlock( Node conditionNode ) {
		// All reading is done by RAMLCondition; this subclass only changes how if/else reasons are
		// cleared.
		super( conditionNode );
	} 
	
	/**
	 * Do nothing on else block
	 */
	@Override
	protected void clearIfElseReasons() {
		// Do nothing
	}
		
	
}
