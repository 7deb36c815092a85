package com.nokia.em.poseidon.gui.raml.edit.comparemo;

/**
 * Constant indices of the predetermined table columns.
 *
 */
public interface CompareMOTableIndices {

    /**
     * Every class in this package addresses columns through these values.
     */
    int PARAMETER_INDEX = 0;
    int FIRST_NODE_INDEX = 1;
    int MERGE_INDEX = 2;
    int SECOND_NODE_INDEX = 3;
    int RANGE_INDEX = 4;
}
