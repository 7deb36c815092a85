/*
 * Declares an action plus checks for unconfigured RAML nodes or parents; the recursive parent
 * check returns false unless overridden.
 */
package com.nokia.em.poseidon.gui.raml.edit;

public interface RAMLUnconfiguredNodeAction {
    
    public void createAction();
    
    public boolean isParentMoIdNotConfigured(RAMLNode node);
    
    public default boolean isParentMoIdNotConfiguredRecursively(RAMLNode node) { return false; }
    
    public boolean isNodeNonConfigured(RAMLNode parentNode);
}
