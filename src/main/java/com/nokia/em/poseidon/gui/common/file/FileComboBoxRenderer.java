/*
 * Renders the file combo box entries: File items show their name, with the absolute path as
 * tooltip, and the browse marker string shows an icon, localized text and a tooltip. The tooltip
 * varies with the selection type set by setSelectionType. Each call first lets
 * DefaultListCellRenderer set up the label, then adjusts it by the kind of value, so one reused
 * label serves all cells.
 */
package com.nokia.em.poseidon.gui.common.file;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.widgets.icons.CommonIcons;

import java.awt.Component;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.Border;

/**
 * The {@link FileComboBoxRenderer} requires use of a {@link FileComboBoxModel}
 * in the same {@link FileComboBox}.
 * 
 */
public class FileComboBoxRenderer extends DefaultListCellRenderer {

	private static final Border RENDERER_BORDER = BorderFactory.createEmptyBorder(4, 6, 4, 8);
	private static final ImageIcon theBrowseIcon = CommonIcons.getFolderOpenIcon();
	private static final String theBrowseText = I18n.getI18n().getBundle(FileComboBoxRenderer.class).getString("Common.Browse_Text");
	private static final String theBrowseTooltipText = I18n.getI18n().getBundle(FileComboBoxRenderer.class).getString("File.Browse_ToolTip_Text");
	private static final String theBrowseFolderTooltipText = I18n.getI18n().getBundle(FileComboBoxRenderer.class).getString("File.BrowseFolder_ToolTip_Text");

	/**
	 * Anything other than FILE_SELECTION, when the browse item is drawn, gets the folder tooltip.
	 */
	protected FileComboBox.SELECTION_TYPE mySelectionType = FileComboBox.SELECTION_TYPE.FILE_SELECTION;

	/**
	 * Sets whether the browse item's tooltip refers to files or folders.
	 */
	public void setSelectionType(FileComboBox.SELECTION_TYPE selectionType) {
		mySelectionType = selectionType;
	}

	@Override
	public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected,
			final boolean cellHasFocus) {
		// DefaultListCellRenderer sets text from value.toString(), clears the icon for non-Icon
		// values and applies selection colors. So a File's default text is its full path until it
		// is overwritten below, and the browse icon never leaks onto other rows.
		final Component renderedComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (renderedComponent instanceof JLabel) {
			final JLabel renderedLabel = (JLabel) renderedComponent;
			renderedLabel.setBorder(RENDERER_BORDER);
			if (value instanceof File) {
				final File file = (File) value;
				String name = file.getName();
				if (file.isDirectory() && (name == null || name.isEmpty())) {
					// Prettify the volume name for "C:\" by using full path.
					name = file.toString();
				}
				renderedLabel.setText(name);
				renderedLabel.setToolTipText(file.getAbsolutePath());
			} else if (FileComboBoxModel.THE_BROWSE_ITEM.equals(value)) {
				renderedLabel.setIcon(theBrowseIcon);
				renderedLabel.setText(theBrowseText);
				// select right tooltip, file or folder
				if (mySelectionType.equals(FileComboBox.SELECTION_TYPE.FILE_SELECTION)) {
					renderedLabel.setToolTipText(theBrowseTooltipText);
				} else {
					renderedLabel.setToolTipText(theBrowseFolderTooltipText);
				}
			} else {
				// The label is reused for every row, so a tooltip left by an earlier File or
				// browse row must be cleared here. The empty item keeps the blank text set by the
				// superclass.
				renderedLabel.setToolTipText(null);
			}
		}
		return renderedComponent;
	}

}
