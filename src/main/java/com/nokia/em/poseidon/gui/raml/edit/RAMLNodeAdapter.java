package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter-class for RAMLNode.
 * 
 */
public class RAMLNodeAdapter implements RAMLNode
{
    
    /**
     * @return node description
     */
    @Override
    public String getDescription()
    {
        // A do-nothing default for RAMLNode. Subclasses override only what they need, and the
        // defaults here act as an empty, valid, deletable node with no parameters.
        return "";
    }
    
    /**
     * Returns child nodes
     * 
     * @return list of children
     */
    @Override
    public List<RAMLNode> getChilds()
    {
        // A new empty list is returned on each call, so adding to it changes nothing in the node.
        return new ArrayList<RAMLNode>();
    }

    /**
     * Returns parent of this node.
     * 
     * @return parent node.
     */
    @Override
    public <T> T getParent()
    {
        return null;
    }

    /**
     * Returns parameter with given name.
     * 
     * @param paraName name of parameter
     * @return RAMLParameter
     */
    @Override
    public RAMLParameter getParameter(String paraName)
    {
        // No parameters are stored, so callers such as the edit handler see every value as unset.
        return null;
    }

    /**
     * Get's nodes name.
     * 
     * @return the nodes name
     */
    @Override
    public String getName()
    {
        return "";
    }

    /**
     * Returns list of possible child names that can be created.
     * 
     * @return List of MO names
     */
    @Override
    public List<RAMLCreatable> getMetaChilds()
    {
        return new ArrayList<RAMLCreatable>();
    }

    /**
     * List of possible parameters by this this class. (with metadata)
     * 
     * @return list of metaparameters
     */
    @Override
    public List<RAMLMetaParameter> getMetaParameters()
    {
        return new ArrayList<RAMLMetaParameter>();
    }

    /**
     * a setter.
     * 
     * @param metaP RAML metaparameter.
     * @param value new value
     */
    @Override
    public void setValue(RAMLMetaParameter metaP, String value)
    {

    }

    @Override
    public RAMLValidationResult isValueAllowed(RAMLMetaParameter metaP, String value)
    {
        // Every value is rejected by default, so handleEvent on a plain adapter always fails,
        // although setValue is still called for non-instance parameters.
        return RAMLValidationResult.createErrorResult();
    }
    @Override
    public boolean isValid()
    {
        return true;
    }
    @Override
    public boolean isDeletable()
    {
        return true;
    }

    @Override
    public void removeChild(RAMLNode child)
    {
       
    }

    @Override
    public RAMLNode createChild(String name)
    {
        return null;
    }

    @Override
    public String getId()
    {        
        // The id is the name, which is empty unless getName is overridden.
        return getName();
    }
    
    /**
     *
     * @return - is this node a list or not.
     */
    @Override
    public boolean isList()
    {   
        return false;
    }
    
    /**
    *
    * @return - is this node a member of a list or not.
    */
   @Override
   public boolean isListItem()
   {   
       return false;
   }

    /**
     * @see com.nokia.em.poseidon.gui.raml.edit.RAMLNode#getMetaParameter(java.lang.String, java.lang.String)
     */
    @Override
    public RAMLMetaParameter getMetaParameter(String moClass, String name)
    {
        return null;
    }
    
    /**
     * Copy the node into given parent.
     * 
     * @param parent where node will be copied.
     */
    public RAMLNode copyInto(RAMLNode parent)
    {
        // Copying is not supported by default, which matches isCopyable returning false.
        return null;
    }
    
    /**
     * @return true if node is copyable.
     */
    @Override
    public boolean isCopyable()
    {
        return false;
    }
    
    /**
     * Adds given child to node.
     * 
     * @param child RAMLNode to add into node.
     */
    @Override
    public void addChildNode(RAMLNode child)
    {
        
    }
    
    /**
     * Returns true if parent node need same metadata for comparison.
     * 
     * @param currentMetadata
     * @return true if parent meta data is needed
     */
    @Override
    public boolean isParentMetaDataNeeded(RAMLMetaParameter currentMetadata)
    {
        return false;
    } 
    
    /**
     * @param className
     * @param childHasCounterpart
     * @return RAMLNode
     */
    @Override
    public RAMLNode createChild(String className, boolean childHasCounterpart)
    {
        return null;
    }
    
    /**
     * Method to get if parent is modifiable. 
     * 
     * @return boolean modifiable
     */
    public boolean isModifiable() 
    {
        // Parents are not modifiable by default, and setModifiable does not change that.
        return false;
    }
    
    /**
     * @param modifiable
     */
    public void setModifiable(boolean modifiable)
    {
        
    }
    
    /**
     * @return true if node is showable.
     */
    public boolean isShowable()
    {
        return true;
    }
    
    /**
     * Copy parameter values from given node
     * 
     * @param node
     */
    public void copyPara(RAMLNode node)
    {
        
    }
}
