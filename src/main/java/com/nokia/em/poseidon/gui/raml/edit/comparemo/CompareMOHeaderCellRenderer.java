/*
 * Renders header cells like PTableHeaderRenderer but adds a small right-aligned arrow icon inside
 * a header cell border. A new border is built on each call and set after the base renderer runs,
 * so it replaces any border the base renderer applied.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.laf.NetTheme;
import com.nokia.laf.borders.NetTableHeaderCellBorder;
import com.nokia.widgets.IconBorder;
import com.nokia.widgets.icons.PArrowIcon;
import com.nokia.widgets.table.PTableHeaderRenderer;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class CompareMOHeaderCellRenderer extends PTableHeaderRenderer {

	@Override
    public Component getTableCellRendererComponent(JTable table, 
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// A 4x4 arrow in the theme outline colour, with 4 px left and 6 px right margins and 7 px
		// icon padding.
		IconBorder iconBorder = new IconBorder(new PArrowIcon(4, 4, NetTheme.getComponentOutlineColor()));
		iconBorder.setMargin(new Insets(0, 4, 0, 6));
		iconBorder.setIconPadding(7);
		iconBorder.setIconHorizontalAlignment(SwingConstants.RIGHT);
		Border border = new CompoundBorder(new NetTableHeaderCellBorder(), iconBorder);
		JComponent component = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		component.setBorder(border);
        return component;
    }
}
