package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;

import java.util.List;

/**
 * Interface representing generic node that can be used by tree and edit views. 
 * 
 * It functions as adapter for the both raml objects.
 * 
 */
public interface RAMLNode
{
    /**
     * Returns list of parents meta parameters 
     * 
     * @return list of meta parameters
     */
    List<RAMLMetaParameter> getMetaParameters();
    
    /**
     * @param moClass
     * @param name
     * @return RAMLMetaParameter
     */
    RAMLMetaParameter getMetaParameter(String moClass,String name);
    
    /**
     * Returns node id.
     *
     * @return id of the node
     */
    String getId();
    
    /**
     * Returns child nodes
     * 
     * @return list of children
     */
    List<RAMLNode> getChilds();
    
    /**
     * Returns list of metachilds that can be created.
     * 
     * @return list of metachild names
     */
    List<RAMLCreatable> getMetaChilds();
    
    /**
     * Creates child with given name. 
     * 
     * @param className Name of the node
     * @return RAMLNode
     */
    RAMLNode createChild(String className);
    
    /**
     * Creates child with given name.
     * 
     * @param className Name of the node
     * @param childHasCounterpart
     * @return The new RAMLNode 
     */
    RAMLNode createChild(String className, boolean childHasCounterpart);
    
    /**
     * True if node's parent is allowed to be modified.
     * 
     * @return boolean modifiable.
     */
    public boolean isModifiable();

    /**
     * Node is showable in the GUI or not.
     *  
     * @return boolean showable.
     */
    public boolean isShowable();
    
    /**
     * Sets node's parent modifiable state.
     * 
     * @param value true = parent can be modified.
     */
    public void setModifiable(boolean value);

   
    /**
     * Removes given child from node.
     * 
     * @param child child to remove
     */
    void removeChild(RAMLNode child);
    
    /**
     * Return parameter with given name
     * 
     * @param paraName name of parameter
     * @return RAMLParameter
     */
    RAMLParameter getParameter(String paraName);
    
    /**
     * Returns description text.
     * 
     * @return description string
     */
    String getDescription();
    
    /**
     * Returns parent of this node.
     * 
     * @param <T> Type that tells what that parent is
     * @return parent node.
     */
    <T> T getParent();
    
    /**
     * getter.
     *
     * @return the nodes name
     */
    String getName();
    
    /**
     *
     *
     * @return is valid all required parameters filled.
     */
    boolean isValid();  

    
    /**
     *
     *
     *
     * @return - is this node deletable or not
     */
    boolean isDeletable();  

    /**
     *
     *
     * @return - is this node a list or not.
     */
    boolean isList();  
    
    /**
     *
     *
     * @return - is this node is member of a list or not.
     */
    boolean isListItem();  

    /**
     * setValue
     *
     * @param metaP parameter meta data
     * @param value value
     */
    void setValue(RAMLMetaParameter metaP, String value);

    /**
     *
     * @param metaP RAML metaparameter.
     * @param value new value
     * @return isValueAllowed (isOK)
     */
    RAMLValidationResult isValueAllowed(RAMLMetaParameter metaP, String value);
        
    /**
     * Copy the node into given parent.
     * 
     * @param parent where node will be copied.
     */
    public RAMLNode copyInto(RAMLNode parent);
    
    /**
     * @return true if node is copyable.
     */
    public boolean isCopyable();
    
    /**
     * Adds given child to node.
     * 
     * @param child RAMLNode to add into node.
     */
    void addChildNode(RAMLNode child);
    
    /**
     * Returns true if parent node need same metadata for comparison.
     * 
     * @param currentMetadata
     * @return true if parent meta data is needed
     */
    public boolean isParentMetaDataNeeded(RAMLMetaParameter currentMetadata);
    
    /**
     * copy parameter values from given node
     * 
     * @param node
     */
    public void copyPara(RAMLNode node);
}
