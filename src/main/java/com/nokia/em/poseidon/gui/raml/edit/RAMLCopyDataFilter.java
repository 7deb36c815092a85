package com.nokia.em.poseidon.gui.raml.edit;

/**
 * The Customer filter for copy
 * 
 */
public interface RAMLCopyDataFilter {
    /**
     * Copies data of a node to another node
     * 
     * @param srcdNode Source node whose data is copied
     * @param destNode Destination node that receives the copied data
     * @param isCheckedChildMO true if the check box of managed objects is clicked
     * @param isCheckedChildList true if the child is relationship list
     */
    void copyMOandChildren(RAMLNode srcdNode, RAMLNode destNode, boolean isCheckedChildMO, boolean isCheckedChildList);
}
