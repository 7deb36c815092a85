package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;

/**
 *  Validator interface.
 * 
 */
public interface RAMLEditValidator
{
    /** 
     * @return validation context holding the results.
     */
    RAMLValidationContext validate();
}
