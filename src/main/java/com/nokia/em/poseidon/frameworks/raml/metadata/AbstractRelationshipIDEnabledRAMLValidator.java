/*
 * Base validator holding a relationship id, null until set, for subclasses to read.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

public abstract class AbstractRelationshipIDEnabledRAMLValidator implements RAMLValidator {
	
	protected String myRelationshipId = null;

	public String getRelationshipId() {
		return myRelationshipId;
	}

	public void setRelationshipId(String relationshipId) {
		myRelationshipId = relationshipId;
	}
	
}
