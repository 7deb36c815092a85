package com.nokia.em.poseidon.gui.common.uifield;

import javax.swing.JComponent;

/**
 * Interface for UiField components which provides mapping between UiField
 * and domain model; validation of UiField is supported with this interface, too.
 * 
 * @param <T> type of domain model
 */
public interface UiFieldAdapter<T> {

	/**
	 * Maps domain model information to UiField.
	 * 
	 * @param aModel
	 * @param aUiField
	 */
	public void mapModelToField(T aModel, UiField<?> aUiField);

	/**
	 * Maps UiField to domain model information.
	 * 
	 * @param aUiField
	 * @param aModel
	 */
	public void mapFieldToModel(UiField<?> aUiField, T aModel);

	/**
	 * @return returns true if this UI Field Adapters provides mapping from
	 *         Field to Model.
	 */
	public boolean isFieldToModelMappingEnabled();

	/**
	 * Validates the UI field; if aShowMessage is set to true than there will be
	 * shown a validation message.
	 * 
	 * @param aUiField
	 * @param aShowMessage
	 * @return returns true if this UI Field is valid
	 */
	public boolean validate(UiField<? extends JComponent> aUiField, boolean aShowMessage);

	/**
	 * Not called by UiField; refresh leads to an updateModifiedIndicator that does nothing.
	 */
	public boolean isModifiedIndicatorShown();
}
