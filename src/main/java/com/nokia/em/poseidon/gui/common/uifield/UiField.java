package com.nokia.em.poseidon.gui.common.uifield;

import com.nokia.widgets.PComboBox;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.ClientPropertyUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.MessageFormat;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;

/**
 * <p>
 * UiField is class which holds all information which belongs to ui field such
 * as: label, component, information label (range values), unit measurements
 * ect. Also it is possible to set/get value from component.
 * </p>
 * 
 * <p>
 * Adding UiField to containers other than JPanel must be implemented in
 * specific solution.
 * </p>
 * 
 * <p>
 * To validate changes a UiFieldAdapter should be set to UiField.
 * UiFieldAdapter is an interface which provides general interface for mapping
 * and field validation.
 * </p>
 * 
 * One UiField holds three UI components; the unit is shown in the range label.
 *
 * <pre>
 * -----------------------------------------------------------
 * | Label | Field | Units (min...max)                         |
 * -----------------------------------------------------------
 * 
 * or
 * 
 * --------------------------------
 * | Label | Field | (min...max)  |
 * --------------------------------
 * 
 * </pre>
 *
 * <p>
 * Example how UiFields can be added to containers.
 * 
 * <pre>
 * 
 * // Example 1: Simple grid like table layout
 * JPanel panel = new JPanel();
 * for (UiField&lt; ? &gt; uiField : uiFieldCollection) {
 * 	panel.add(uiField.getLabel());
 * 	panel.add(uiField.getField(), &quot;growx&quot;);
 * 	panel.add(uiField.getRangeLabel(), &quot;wrap&quot;);
 * }
 * 
 * // Example 2: Adding specific components to JPanel
 * 
 * JPanel panel = new JPanel();
 * for (UiField&lt; ? &gt; uiField : uiFieldCollection) {
 * 	uiField.addLabelToPanel(panel, &quot;top, grow&quot;);
 * 	uiField.addFieldToPanel(panel, &quot;top, grow&quot;);
 * 	uiField.addRangeToPanel(panel, &quot;wrap&quot;);
 * }
 * 
 * </pre>
 * </p>
 * 
 * 
 * @param <T> Data type of wrapped component of UiField. Text field:
 *        UiField&lt;JTextComponent&gt;
 */
public abstract class UiField<T extends JComponent> {

	/**
	 * Null until setAdapter is called; validate treats a null adapter as always valid.
	 */
	protected UiFieldAdapter<?> myUiFieldAdapter;

	PLabel myLabel = PLabel.createSystemText();
	protected T myFieldComponent;

	/**
	 * Range field
	 */
	PLabel myRangeLabel = PLabel.createRangeLabel();

	/** Format for label->Value Range -> (min...max)Unit -> Value (min...max) */
	String myUnitRangePattern = "{0} ({1}...{2})"; //$NON-NLS-1$
	/**
	 * Index {0} (the unit) is left out on purpose so both patterns take the same argument list;
	 * MessageFormat ignores the unused first argument.
	 */
	String myRangePattern = "({1}...{2})"; //$NON-NLS-1$

	/** unit */
	String myUnit;

	/** Min Range */
	Object myMinimum;

	/** Max Range */
	Object myMaximum;

	public static UiField<JCheckBox> createCheckBox(String name) {
		return new UiField.CheckBoxUiField(new JCheckBox(), name);
	}

	public static UiField<JTextField> createTextField(String labelKey, String name, int col, boolean mandatory) {
		PTextField textField = new PTextField(col);
		textField.setMandatoryEntry(mandatory);
		return new UiField.TextFieldUiField(labelKey, textField, name);
	}

	public static UiField<PComboBox> createComboBox(String labelKey, String name, Object[] objects) {
		return new UiField.ComboBoxUiField(labelKey, new PComboBox(objects), name);
	}

	/**
	 * Empty construtor.
	 */
	public UiField() {

	}

	/**
	 * Creates UiField with label and name.
	 * 
	 * @param labelName
	 * @param component
	 */
	public UiField(String labelName, T component) {
		// Delegates with null name, unit and bounds, so the range label reads "(null...null)"
		// until min and max are set.
		this(labelName, component, null, null, null, null);
	}

	/**
	 * Creates UiField with component name.
	 * 
	 * @param labelName
	 * @param component
	 * @param compName
	 */
	public UiField(String labelName, T component, String compName) {
		this(labelName, component, compName, null, null, null);
	}

	/**
	 * 
	 * @param labelName - label name
	 * @param component - component with value
	 * @param compName - component name
	 * 
	 * @param unit - unit name
	 * @param min - minimum value
	 * @param max - maximum value
	 */
	public UiField(String labelName, T component, String compName, String unit, Object min, Object max) {
		// The range text is built at the end, after unit, min and max are stored, since
		// createRangeText reads all three fields.
		myLabel.setName(labelName);

		myFieldComponent = component;
		// The component must not be null; this call and setLabelFor dereference it directly.
		myFieldComponent.setName(compName);

		myLabel.setLabelFor(myFieldComponent);

		myMinimum = min;
		myMaximum = max;
		myUnit = unit;
		createRangeText();
	}

	public T getField() {
		return myFieldComponent;
	}

	public PLabel getLabel() {
		return myLabel;
	}

	public PLabel getRangeLabel() {
		return myRangeLabel;
	}

	public Object getMinValue() {
		return myMinimum;
	}

	public Object getMaxValue() {
		return myMaximum;
	}

	/**
	 * Sets min value and updates range label only if min value has changed.
	 * 
	 * @param min
	 */
	public void setMinValue(Object min) {
		// Compares by reference, not equals, so an equal but distinct object such as a new Integer
		// still rebuilds the range text.
		if (min != myMinimum) {
			myMinimum = min;
			createRangeText();
		}
	}

	/**
	 * Sets max value and updates range label only if max value has changed.
	 * 
	 * @param max
	 */
	public void setMaxValue(Object max) {
		// Same reference check as setMinValue; a distinct but equal value still triggers a label
		// update.
		if (max != myMaximum) {
			myMaximum = max;
			createRangeText();
		}
	}

	/**
	 * Sets value to UiField component.
	 * 
	 * @param value
	 */
	abstract public void setValue(Object value);

	/**
	 * Returns value from UiField component.
	 * 
	 * @return
	 */
	abstract public Object getValue();

	/** Disposes this UiField; here in Ui Field is used for unregistering listeners */
	public void dispose() {
		// Only removes listeners; the components stay in their containers, and calling dispose
		// before setAdapter removes a null listener.
		uninstallListener();
	}

	/**
	 * Installs field specific value change listener.
	 */
	public abstract void installListener();

	/**
	 * Removes field specific value change listener.
	 */
	public abstract void uninstallListener();

	/**
	 * Returns string value of this UiField component. If value is null
	 * returns empty string.
	 * 
	 * @return string value of the component or empty string
	 */
	public String getValueAsString() {
		Object value = getValue();
		return value != null ? value.toString() : ""; //$NON-NLS-1$
	}

	/** Returns true if this UiField is required but missing */
	public boolean isRequiredButMissing() {
		// A field not yet added to any container is never reported as missing, whatever its client
		// property says.
		if (myFieldComponent.getParent() == null) {
			return false;
		}
		return ClientPropertyUtil.booleanValue(myFieldComponent, "requiredButMissing"); //$NON-NLS-1$
	}

	/**
	 * Returns true if this UiField is required but missing or is marked to be
	 * erronious in erronious conditions
	 */
	public boolean isInvalidOrMissing() {
		// Detached fields never count as invalid, so group validation skips components that are
		// not shown.
		if (myFieldComponent.getParent() == null) {
			return false;
		}
		return isRequiredButMissing()
				|| ClientPropertyUtil.booleanValue(myFieldComponent, "invalidEntry"); //$NON-NLS-1$
	}

	/**
	 * Clears the UI Field;
	 */
	public void clear() {

	}

	/** Sets ToolTip of this UI filed */
	public void setToolTipText(String text) {
		myFieldComponent.setToolTipText(text);
	}

	/**
	 * Sets UiFieldAdapter to this UIField and installs the field change
	 * listener.
	 * 
	 * @param listener
	 */
	public void setAdapter(UiFieldAdapter listener) {
		myUiFieldAdapter = listener;
		// Each call installs a fresh listener without removing the previous one, so calling
		// setAdapter twice leaves two listeners registered.
		installListener();
	}

	/**
	 * Validates this UiField. Returns 'true' if no adapter is set, otherwise
	 * the result of the adapter validation.
	 * 
	 * @return true if field is valid
	 */
	public boolean validate(boolean showMessageDialog) {
		if (myUiFieldAdapter != null) {
			return myUiFieldAdapter.validate(this, showMessageDialog);
		}
		return true;
	}

	/**
	 * Refreshes the modified indicator of this UI Field.
	 */
	public void refresh() {
		updateModifiedIndicator();
	}

	private void updateModifiedIndicator() {

		// do nothing
	}

	/**
	 * Sets this UI Field visibility true or false.
	 * 
	 * @param visibility
	 */
	public void setVisible(boolean visibility) {
		nullSafeSetVisible(myLabel, visibility);
		nullSafeSetVisible(myFieldComponent, visibility);
		nullSafeSetVisible(myRangeLabel, visibility);
	}

	/**
	 * Sets ths UI Field enabled/disabled mode. It is like Swing UI
	 * programming; enabled means you are able to edit field and disabled means
	 * you aren't able to edit field.
	 * 
	 * @param value
	 */
	public void setEnabled(boolean value) {
		nullSafeSetEnabled(myLabel, value);
		nullSafeSetEnabled(myFieldComponent, value);
		nullSafeSetEnabled(myRangeLabel, value);
	}

	public void requestFocusInWindow() {
		myFieldComponent.requestFocusInWindow();
	}

	/**
	 * Adds label component to aPanel in aConstraints bounds.
	 * 
	 * @param aPanel
	 * @param aConstraints
	 */
	public void addLabelToPanel(JPanel aPanel, Object aConstraints) {
		aPanel.add(myLabel, aConstraints);
	}

	/**
	 * Adds field component to aPanel in aConstraints bounds.
	 * 
	 * @param aPanel
	 * @param aConstraints
	 */
	public void addFieldToPanel(JPanel aPanel, Object aConstraints) {
		aPanel.add(myFieldComponent, aConstraints);
	}

	/**
	 * Adds range component to aPanel in aConstraints bounds.
	 * 
	 * @param aPanel
	 * @param aConstraints
	 */
	public void addRangeToPanel(JPanel aPanel, Object aConstraints) {
		aPanel.add(myRangeLabel, aConstraints);
	}

	/**
	 * By default field adds all components belonging to this field into a
	 * Container which using MigLayout; the given constraints are not used.
	 * 
	 * @param aContainer
	 * @param aConstraints
	 */
	public void addUiField(Container aContainer, Object... aConstraints) {
		// The constraints argument is ignored; the "growx" and "wrap" strings are only meaningful
		// when the container uses MigLayout.
		aContainer.add(myLabel);
		aContainer.add(myFieldComponent, "growx");
		aContainer.add(myRangeLabel, "wrap");
	}

	/** Creates a listener of the given type whose methods do nothing. */
	@SuppressWarnings("rawtypes")
	protected <U> U createFieldChangeHandler(Class<U> listenerClass) {
		// Builds a dynamic proxy for the listener interface; every method returns null, so it only
		// works for interfaces whose methods return void.
		U fieldChangeHandler = (U) Proxy.newProxyInstance(
				getClass().getClassLoader(),
				new Class[] { listenerClass },
				new InvocationHandler() {
					@Override
					public Object invoke(Object aProxy, Method aMethod, Object[] aArgs)
							throws Throwable {
						return null;
					}
				});
		return fieldChangeHandler;
	}

	/**
	 * With unit "V", min 1 and max 5 the label reads "V (1...5)"; without a unit it reads
	 * "(1...5)". Null bounds appear as the text "null".
	 */
	private void createRangeText() {
		String text = ""; //$NON-NLS-1$
		if (myUnit != null) {
			text = MessageFormat.format(myUnitRangePattern, myUnit, myMinimum, myMaximum);
		} else {
			text = MessageFormat.format(myRangePattern, myUnit, myMinimum, myMaximum);
		}
		myRangeLabel.setText(text);
	}

	/**
	 * Null guards let subclasses that leave a component unset (as SpinnerUiField's no-argument
	 * constructor does) still be shown, hidden, enabled or disabled.
	 */
	private static void nullSafeSetEnabled(Component comp, boolean enabled) {
		if (comp != null) {
			comp.setEnabled(enabled);
		}
	}

	private static void nullSafeSetVisible(Component comp, boolean visible) {
		if (comp != null) {
			comp.setVisible(visible);
		}
	}

	public static class TextFieldUiField extends UiField<JTextField> {

		private DocumentListener myListener;

		/**
		 * @param aLabelName name of the label
		 * @param aFieldComponent field component
		 * @param aEntryName name of the entry
		 * 
		 */
		public TextFieldUiField(
				String aLabelName,
				PTextField aFieldComponent,
				String aEntryName) {
			super(aLabelName, aFieldComponent, aEntryName);
		}

		@Override
		public void installListener() {
			myListener = createFieldChangeHandler(DocumentListener.class);
			// A PTextField registers the listener through its own method, yet uninstallListener
			// always removes it from the document directly.
			if (myFieldComponent instanceof PTextField) {
				((PTextField) myFieldComponent).addDocumentListener(myListener);
			} else {
				myFieldComponent.getDocument().addDocumentListener(myListener);
			}
		}

		@Override
		public void uninstallListener() {
			myFieldComponent.getDocument().removeDocumentListener(myListener);
		}

		@Override
		public Object getValue() {
			return myFieldComponent.getText();
		}

		@Override
		public void setValue(Object aValue) {
			// Null clears the field instead of showing the text "null".
			myFieldComponent.setText(aValue != null ? aValue.toString() : "");
		}
	}

	public static class CheckBoxUiField extends UiField<JCheckBox> {
		private ItemListener myListener;

		public CheckBoxUiField(JCheckBox aFieldComponent, String aEntryName) {
			// The label name is always null for check boxes.
			super(null, aFieldComponent, aEntryName);
		}

		@Override
		public void installListener() {
			myListener = createFieldChangeHandler(ItemListener.class);
			myFieldComponent.addItemListener(myListener);
		}

		@Override
		public void uninstallListener() {
			myFieldComponent.removeItemListener(myListener);
		}

		@Override
		public Object getValue() {
			// Returns an autoboxed Boolean, never null.
			return myFieldComponent.isSelected();
		}

		@Override
		public void setValue(Object aValue) {
			// Selects for Boolean.TRUE or any value whose text is "true" in any case; null and
			// every other value deselect.
			myFieldComponent.setSelected(Boolean.TRUE.equals(aValue)
					|| (aValue != null && "true".equalsIgnoreCase(aValue.toString())));
		}
	}

	public static class ComboBoxUiField extends UiField<PComboBox> {
		private ItemListener myListener;

		public ComboBoxUiField(String aLabelName, PComboBox aFieldComponent, String aEntryName) {
			super(aLabelName, aFieldComponent, aEntryName);
		}

		@Override
		public void installListener() {
			myListener = createFieldChangeHandler(ItemListener.class);
			myFieldComponent.addItemListener(myListener);
		}

		@Override
		public void uninstallListener() {
			myFieldComponent.removeItemListener(myListener);
		}

		@Override
		public Object getValue() {
			return myFieldComponent.getSelectedItem();
		}

		@Override
		public void setValue(Object aValue) {
			myFieldComponent.setSelectedItem(aValue);
		}
	}

	/**
	 * Uses the empty constructor, so myFieldComponent stays null and installListener, getValue and
	 * setValue would throw until a component is assigned.
	 */
	public static class SpinnerUiField extends UiField<JSpinner> {
		private ChangeListener myListener;

		@Override
		public void installListener() {
			myListener = createFieldChangeHandler(ChangeListener.class);
			myFieldComponent.addChangeListener(myListener);
		}

		@Override
		public void uninstallListener() {
			myFieldComponent.removeChangeListener(myListener);
		}

		@Override
		public Object getValue() {
			return myFieldComponent.getValue();
		}

		@Override
		public void setValue(Object aValue) {
			myFieldComponent.setValue(aValue);
		}
	}

}
