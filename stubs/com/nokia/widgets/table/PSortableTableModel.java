// Stands in for the outside widget library.
package com.nokia.widgets.table;

import javax.swing.table.TableModel;

public interface PSortableTableModel extends TableModel
{
}
