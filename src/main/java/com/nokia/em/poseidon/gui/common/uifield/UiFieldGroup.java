package com.nokia.em.poseidon.gui.common.uifield;

import java.util.ArrayList;
import java.util.List;

/**
 * UiFieldGroup manages a collection of UiFields.
 * <p>
 * UiFields can be added and removed any time.<br>
 * 
 * UiFieldGroup passes refresh, clear, validation, dispose, visibility and
 * enabled calls to all of its UiFields.
 * </p>
 * 
 */
public class UiFieldGroup {

	/**
	 * List of added UiFields
	 */
	private List<UiField<?>> myFields;

	/**
	 * Order of addition is kept; validation visits fields in this order and stops at the first
	 * failure.
	 */
	public UiFieldGroup() {
		myFields = new ArrayList<UiField<?>>();
	}

	/**
	 * Adds UiField to group
	 * 
	 * @param aUiField
	 */
	public void add(UiField<?> aUiField) {
		// Duplicates are rejected using UiField.equals, which is identity unless overridden, so
		// each field is refreshed, validated and disposed only once.
		if (!myFields.contains(aUiField)) {
			myFields.add(aUiField);
		}
	}

	/**
	 * Removes UiField from group if the group contains the field; if group
	 * doesn't contain the field then remove doesn't do anything. Returns true
	 * if removal succeeded; and false if field wasn't found in group.
	 * 
	 * @param aUiField
	 * @return returns true if UiField was found from group and removed.
	 */
	public boolean remove(UiField<?> aUiField) {
		// Removing does not dispose the field; its listeners stay installed.
		return myFields.remove(aUiField);
	}

	/**
	 * Refreshes all fields in group.
	 */
	public void refresh() {
		for (UiField<?> uiField : this.myFields) {
			uiField.refresh();
		}
	}

	/**
	 * Clears all fields in group.<br>
	 */
	public void clear() {
		for (UiField<?> uiField : this.myFields) {
			uiField.clear();
		}
	}

	/**
	 * Validates all fields in group and stops at the first field which fails.
	 * <p>
	 * Note: if no UiFieldAdapter is set to any UiField in the group then no
	 * validation rules are done and true is returned.
	 * </p>
	 * 
	 * @param aShowErrorMessage. If set to true; error message is shown.
	 * @return returns false if at least one field fails.
	 */
	public boolean validate(boolean aShowErrorMessage) {
		for (UiField<?> uiField : this.myFields) {
			// Stops at the first invalid field, so with aShowErrorMessage only one message is
			// shown and later fields are not validated.
			if (!uiField.validate(aShowErrorMessage)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Disposes this UiFieldGroup; which disposes managed UiFields.
	 */
	public void dispose() {
		for (UiField<?> uiField : this.myFields) {
			// Fields stay in the list after disposal; disposing twice removes listeners twice.
			uiField.dispose();
		}
	}

	/**
	 * Sets the visible of all controlled UiField views by this UiFieldGroup
	 * true or false.
	 * 
	 * @param aVisibility
	 */
	public void setVisible(boolean aVisibility) {
		for (UiField<?> uiField : this.myFields) {
			uiField.setVisible(aVisibility);
		}
	}

	/**
	 * Sets the enabled of all controlled UiField views by this UiFieldGroup
	 * true or false.
	 * 
	 * @param aEnabled
	 */
	public void setEnabled(boolean aEnabled) {
		for (UiField<?> uiField : this.myFields) {
			uiField.setEnabled(aEnabled);
		}
	}

}
