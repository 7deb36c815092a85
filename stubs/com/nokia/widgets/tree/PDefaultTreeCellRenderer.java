// Stands in for the outside widget library.
package com.nokia.widgets.tree;

import javax.swing.tree.DefaultTreeCellRenderer;

public class PDefaultTreeCellRenderer extends DefaultTreeCellRenderer
{
}
