package com.nokia.em.poseidon.gui.common.edittable;

/**
 * Interface to mark an object as being able to represent the modified status for a
 * row in the edittable.
 *
 */
public interface PRowModifyStatusCapable {

    /**
     * @return <code>true</code> if this object is able to represent modified status of a row,
     *         else <code>false</code>.
     */
    public boolean isRowModifyStatusCell();


    /**
     * Explicitly sets the flag if this object is able to represent modified status of a row.
     */
    public void setIsRowModifyStatusCell(boolean yesNo);

} // End of interface
