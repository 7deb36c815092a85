package com.nokia.em.poseidon.gui.common.edittable;

/**
 * Column class marker for boolean cells of which only one per column is selected. The cells hold
 * Boolean values; PEditTable renders and edits them as radio buttons.
 */
public final class PSingleSelectionBoolean {

    /**
     * Private, so the class serves only as a column class token.
     */
    private PSingleSelectionBoolean() {
    }
} // End of class PSingleSelectionBoolean
