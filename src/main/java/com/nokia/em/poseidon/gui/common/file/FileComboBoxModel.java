package com.nokia.em.poseidon.gui.common.file;

import com.nokia.em.poseidon.util.PSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * The {@link FileComboBoxModel} requires use of a {@link FileComboBoxRenderer}
 * in the same {@link FileComboBox}.
 * 
 */
public class FileComboBoxModel extends DefaultComboBoxModel {

	public static final String THE_BROWSE_ITEM = "Browse...";
	/**
	 * A single space rather than an empty string, so the first row keeps a normal height in the
	 * list.
	 */
	public static final String THE_EMPTY_ITEM = " ";

	protected PSettings mySettings;
	protected int myMaxItems;
	protected String mySettingsKey;

	protected boolean myShowEmptyItem;

	/**
	 * @param settings
	 *            The PSettings to use for storing the list.
	 * @param settingsKey
	 *            The SettingsKey for the settings.
	 * @param maxItemCount
	 *            The maximum cap of items in the list.
	 */
	public FileComboBoxModel(final PSettings settings, final String settingsKey, final int maxItemCount) {
		mySettings = settings;
		mySettingsKey = settingsKey;

		myMaxItems = maxItemCount;

		// The browse item is always present, independent of showEmptyItem
		super.insertElementAt(THE_BROWSE_ITEM, 0);
		// ..so it does not count against the real Files.
		myMaxItems++;

		// Called after the browse item is inserted so the empty item lands at index 0 and the max
		// count grows to cover it.
		setShowEmptyItem(true);

		// Initialize with possible Files
		final String[] valuesFromSettings = mySettings.getSequence(mySettingsKey, new String[] {});
		// Paths whose files no longer exist are dropped; super.addElement appends without storing,
		// so settings are only rewritten on the next change.
		for (final String path : valuesFromSettings) {
			final File file = new File(path);
			if (file.exists()) {
				super.addElement(file);
			}
		}
	}

	/**
	 * This mode allows inclusion of the THE_EMPTY_ITEM at the very beginning,
	 * before the THE_BROWSE_ITEM.
	 * 
	 * @param showEmptyItem
	 *            whether the empty item is shown
	 */
	public void setShowEmptyItem(final boolean showEmptyItem) {
		if (showEmptyItem != myShowEmptyItem) {
			if (showEmptyItem) {
				super.insertElementAt(THE_EMPTY_ITEM, 0);
				myMaxItems++;
			} else {
				// Index 0 holds the empty item while it is shown, so removing index 0 drops
				// exactly that item.
				super.removeElementAt(0);
				myMaxItems--;
			}
			myShowEmptyItem = showEmptyItem;
		}
	}

	/**
	 * Collect known values to Strings for storing them to the settings.
	 */
	protected String[] getValuesToStore() {
		final List<String> values = new ArrayList<String>();
		for (int i = 0; i < getSize(); i++) {
			final Object element = getElementAt(i);
			if (element instanceof File) {
				values.add(((File) element).getAbsolutePath());
			}
		}
		return values.toArray(new String[values.size()]);
	}

	@Override
	public void setSelectedItem(final Object anObject) {
		final int alreadyPresentIndex = getIndexOf(anObject);
		// Indexes at or below the last static item are left in place; moving a File to the top
		// only happens when it is not already the first File.
		if (((myShowEmptyItem && alreadyPresentIndex > 1) || (!myShowEmptyItem && alreadyPresentIndex > 0))) {
			// Move already present items instantly to the topmost position
			super.removeElementAt(alreadyPresentIndex);
			addElement(anObject);
		}

		// Carry on.
		super.setSelectedItem(anObject);
	}

	@Override
	public void addElement(final Object anObject) {
		if (myShowEmptyItem) {
			// New Files go right after the static items: index 2 with the empty item, 1 without.
			insertElementAt(anObject, 2);
		} else {
			insertElementAt(anObject, 1);
		}
	}

	@Override
	public void insertElementAt(final Object anObject, final int index) {
		// Only Files may enter through this path; the static String items are inserted with super
		// calls.
		if (!(anObject instanceof File)) {
			throw new IllegalArgumentException("This ComboBox accepts only Files.");
		}

		// Track whether the next operations remove the selection.
		boolean selectionRemoved = false;

		// Remove already existing entry.
		final int alreadyPresentIndex = getIndexOf(anObject);
		if (alreadyPresentIndex != -1) {
			// Removing the selected item would clear the selection, so it is remembered here and
			// restored after the reinsert.
			if (anObject.equals(getSelectedItem())) {
				selectionRemoved = true;
			}
			super.removeElementAt(alreadyPresentIndex);
		}

		// Carry on.
		super.insertElementAt(anObject, index);

		// Prune size.
		if (getSize() > myMaxItems) {
			// Pruning drops the last, oldest File; if that was the selection it must be restored
			// afterwards.
			if (getElementAt(getSize() - 1).equals(getSelectedItem())) {
				selectionRemoved = true;
			}
			super.removeElementAt(getSize() - 1);
		}

		// Try to reset selection if lost.
		if (selectionRemoved) {
			setSelectedItem(anObject);
		}

		// Store the new set.
		mySettings.setSequence(mySettingsKey, getValuesToStore());
	}

	@Override
	public void removeElementAt(final int index) {
		// Indexes of the static items are ignored, so callers cannot remove the empty or browse
		// item; nothing is stored in that case either.
		if ((myShowEmptyItem && index > 1) || (!myShowEmptyItem && index > 0)) {
			super.removeElementAt(index);
			// Store the new set.
			mySettings.setSequence(mySettingsKey, getValuesToStore());
		}
	}

	@Override
	public void removeAllElements() {
		super.removeAllElements();
		// Clear the stored settings
		mySettings.removeSequence(mySettingsKey);
		// ...and restore the static items
		super.insertElementAt(THE_BROWSE_ITEM, 0);
		// The static items are re-added after the clear; myMaxItems is untouched because they
		// still occupy the same slots.
		if (myShowEmptyItem) {
			super.insertElementAt(THE_EMPTY_ITEM, 0);
		}
	}

}
