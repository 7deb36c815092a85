/*
 * Single-method contract: an implementation performs a cell edit on the given table.
 */
package com.nokia.em.poseidon.gui.common.edittable.editors;

import com.nokia.em.poseidon.gui.common.edittable.PEditTable;

public interface PEditTableEditor {
   void doEditCell(PEditTable table);
}
