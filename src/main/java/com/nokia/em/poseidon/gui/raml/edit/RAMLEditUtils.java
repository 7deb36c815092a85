package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLDecimal;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLInteger;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSimpleType;
import com.nokia.widgets.util.SystemUtils;

/**
 *  RAML edit panel utility class.
 * 
 */
public class RAMLEditUtils
{
    /**
     * Returns string formatted string containing the decimal value range.
     * @param paramType
     * @return range string.
     */
    public static String getDecimalRange(RAMLSimpleType paramType)
    {
        // Assumes paramType is a RAMLDecimal; any other type fails the casts.
        String label = ((RAMLDecimal)paramType).getUnitType();
        Double min = ((RAMLDecimal)paramType).getMinValue();
        Double max = ((RAMLDecimal)paramType).getMaxValue();
        Double step = ((RAMLDecimal)paramType).getStep();
        int digits = ((RAMLDecimal)paramType).getDigits();
        
        // The third argument is the second allowed value, min+step. It is left out when there is
        // no step or when min+step already equals max. For example, min 0, step 0.5, max 10 passes
        // 0.5, but min 0, step 1, max 1 passes null.
        label += " " + RAMLEditComponentFactory.createRangeText((RAMLDecimal)paramType,min,max,
                ((step == null || SystemUtils.isEqual(min+step, max))? null : min+step),digits);

        return label;       
    }
    
    /**
     * Returns string formatted string containing the integer value range.
     * @param paramType
     * @return range string.
     */
    public static String getIntegerRange(RAMLSimpleType paramType)
    {
        String label = ((RAMLInteger)paramType).getUnitType();
        Integer min = ((RAMLInteger)paramType).getMinValue();
        Integer max = ((RAMLInteger)paramType).getMaxValue();
        Integer step = ((RAMLInteger)paramType).getStep();

        // Same rule as the decimal range. A null min with a non-null step throws on unboxing.
        label += " " + RAMLEditComponentFactory.createRangeText((RAMLInteger)paramType,min,max,
                ((step == null || SystemUtils.isEqual(min+step, max))? null : min+step));      

        return label;       
    }    
    
    /**
     *  This method checks is the parameter showable in the GUI or not.
     *  The all not used parameter are skipped. 
     * @param node 
     * @param parent 
     * @param metaP 
     * @param isVendorSpecific 
     * @return boolean showable.
     */
    public static boolean isParameterShowable(RAMLNode node, RAMLNode parent,RAMLMetaParameter metaP, boolean isVendorSpecific)
    {
        // In vendor-specific mode only hidden, non-deleted vendor parameters are shown, which is
        // the opposite of the hidden rule used otherwise.
        if (isVendorSpecific) 
        {
            // this must be vendor specific parameter! 
            return  ( (metaP.isVendorSpecific()) && (metaP.isHidden()) && (!metaP.isDeleted()) );
        } 
        
        // A parameter that may occur more than once is shown only when the node is a list or a
        // leaf list entry.
        boolean validValueType = metaP.isSimpleType() && (metaP.getMaxOccurs() == 1 || isListEntry(node, parent));
        
        return (!metaP.isDeleted())
                && (!metaP.isInstanceParameter()) 
                && (!metaP.isHidden())
                && (validValueType)                
                &&  // not locked or value added : if param is locked, show it only when there is value for it
                    (( node.getParameter(metaP.getName()) != null) || ( !metaP.isLocked() ))
                && metaP.isVisibleInGUI();
    }
    
    /**
     * 
     * @param node current node
     * @param parent node parent node
     * @return returns true whether current node is some list entry by 
     * being here just one level entry from some list node. (placed inside some list).
     */
    public static boolean isListEntry(RAMLNode node, RAMLNode parent)
    {
        
        // A child counts as a list entry only if it is directly under a list and can create no
        // children of its own.
        return node.isList() || ( parent != null && parent.isList() && node.getMetaChilds().size() == 0);
    }
    
    /**
     * Return RAMLNode child with specified name.
     * 
     * @param parentNode RAML node
     * @param childName child node name
     * @return child RAML node
     */
    public static RAMLNode getChildRAMLNode (RAMLNode parentNode, String childName)
    {
        // Returns the first child with that name, or null if there is none.
        for (RAMLNode node : parentNode.getChilds()) {
            if ( node.getName().equals(childName) ) return node;
        }
        return null; 
    }
    
    /**
     * Returns RAMLMetaParameter full name.
     * 
     * @param param Instance parameter
     * @return full name
     */
    public static String getParameterFullname(RAMLParameter param)
    {
        // Null parameters and parameters without metadata both give an empty name rather than
        // null.
        if (param != null && param.getMetaData() != null)
        {
            return param.getMetaData().getFullName();
        }
        else
        {
            return "";
        }
    } 
        
    
}
