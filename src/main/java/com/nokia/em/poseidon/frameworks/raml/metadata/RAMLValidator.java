package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;

/**
 * Interface for RAML validators.
 */
public interface RAMLValidator
{
    /**
     * Method to validate given objects. Validation errors are added to given context.
     * @param context Validation context
     * @param mainObject Object to validate
     * @param params References to other objects
     */
    public void validate(RAMLValidationContext context, 
                         Object mainObject, 
                         Object params);
}
