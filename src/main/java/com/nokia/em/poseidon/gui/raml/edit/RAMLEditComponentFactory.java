package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLDescription;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLRelatedParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBit;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBitList;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBoolean;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBooleanValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLDecimal;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLDefaultValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLEnum;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLEnumValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLInteger;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLNumber;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSimpleType;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSpecialValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLString;
import com.nokia.em.poseidon.util.CoordinatesUtils;
import com.nokia.em.poseidon.util.GPSValue;
import com.nokia.em.poseidon.util.TextUtils;
import com.nokia.laf.NetIconFactory;
import com.nokia.widgets.PComboBox;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.infotip.InfoButton;
import com.nokia.widgets.infotip.InfoTip;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.layout.ExtendedGridBagConstraints;
import com.nokia.widgets.text.DocumentBase;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.TextFieldFactory;
import com.nokia.widgets.util.ClientPropertyUtil;
import com.nokia.widgets.util.SystemUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

/**
 * Factory for the creation of different UI components.
 *
 */
public class RAMLEditComponentFactory {
    /**
     * Indicates that only single-byte characters should be used.
     */
    private static final boolean ACCEPT_FULLWIDTH_CHARACTERS = false;
    
	/* Layout of range table */
	public static Insets RANGE_INSETS = new Insets(3, 3, 6, 3);
    private static final ResourceBundle RB = I18n.getI18n().getBundle(RAMLEditComponentFactory.class);
	/** Flag indicating whether an SCF model object has been updated. */
	private static boolean theModelChanged = false;

	/** Whether CBF/PBF/NBF or commissioning. */
	private static COMMISSIONING_TYPE myCommissioningType = null;

	/**
	 * Type of Support. 
	 */
	public enum COMMISSIONING_TYPE {
		/**
		 * PBF support
		 */
		TEMPLATE,

		/**
		 * PBF: normal company configuration values
		 */
		PLANNED,

		/**
		 * Manual: default values are set for unset parameters
		 */
		MANUAL,

		/**
		 * Reconfiguration
		 */
		RECONFIGURATION,

		/**
		 * Handling of BTS SCFs.
		 */
		IMPORTBTSSCF, ;
	}
	
	// Obtain parameter which represents instance number (has instance flag set to true)
	// The default instance parameter has to be the first element in the list so getting the
	// first instance parameter is sufficient.
	private static RAMLMetaParameter getInstanceParameter(List<RAMLMetaParameter> params) {
		for (RAMLMetaParameter p : params) {
			if (p.isInstanceParameter() && !p.isDeleted()) {
				return p;
			}
		}
		return null;
	}

	/**
	 * The default value is used as a fall back value if a node is created but the value is not defined.
	 * @return the default value or an empty string.
	 */
	public static String getDefaultValue(RAMLMetaParameter metaData) {
		String defVal = "";
		RAMLSimpleType simple = (RAMLSimpleType) metaData.getValueType();
		if (simple.getBaseType().equals("decimal")) {
			RAMLDecimal dec = (RAMLDecimal) simple;
			RAMLDefaultValue<Double> def = dec.getDefaultValue();
			if (def != null) {
				// The fraction digit limit comes from the range and step metadata, not from the
				// decimal's digits setting, so a default of 1.25 with min 0.0, max 10.0 and no
				// step prints as "1.2" under the DecimalFormat default HALF_EVEN rounding.
				int maxAllowedDecimal = getMaxAllowedDecimal(dec);
				DecimalFormat df = new DecimalFormat();
				df.setMaximumFractionDigits(maxAllowedDecimal);
				// Grouping is turned off so that large defaults such as 12345 are not written as
				// "12,345", which would not read back as a number.
				df.setGroupingUsed(false);
				defVal = df.format(def.getValue());
			}
		} else if (simple.getBaseType().equals("integer")) {
			RAMLInteger intgr = (RAMLInteger) simple;
			RAMLDefaultValue<Integer> def = intgr.getDefaultValue();
			if (def != null) {
				defVal = String.valueOf(def.getValue());
			}
		} else if (simple.getBaseType().equals("enumeration")) {
			RAMLEnum enumeration = (RAMLEnum) simple;
			RAMLDefaultValue<Integer> def = enumeration.getDefaultValue();
			if (def != null) {
				// Enumeration defaults are stored as an index and are turned into the display text
				// here, not returned as a number.
				defVal = enumeration.getText(def.getValue().intValue());
			}
		} else if (simple.getBaseType().equals("string")) {
			RAMLDefaultValue<String> def = simple.getDefaultValue();
			if (def != null) {
				defVal = def.getValue();
			}
		} else if (simple.getBaseType().equals("bit")) {
			RAMLBitList bit = (RAMLBitList) simple;
			RAMLDefaultValue<Long> def = bit.getDefaultValue();
			if (def != null) {
				defVal = String.valueOf(def.getValue());
			}
		} else if (simple.getBaseType().equals("boolean")) {
			RAMLBoolean bool = (RAMLBoolean) simple;
			RAMLDefaultValue<Boolean> def = bool.getDefaultValue();
			if (def != null) {
				defVal = "" + def.getValue();
			}
		}
		return defVal;
	}

	/**
	 * The result is the largest count of characters from the '.' onward across max, min and step.
	 * That count includes the dot itself, so max 12.5 counts as 2 and a null value (replaced by
	 * ".") counts as 1.
	 */
	private static int getMaxAllowedDecimal(RAMLDecimal dec) {
		String max = dec.getMaxValue() == null ? "." : dec.getMaxValue()
				.toString();
		String min = dec.getMinValue() == null ? "." : dec.getMinValue()
				.toString();
		String step = dec.getStep() == null ? "." : dec.getStep().toString();
		List<Integer> list = new ArrayList<>(3);
		// A bound whose toString has no '.' would make indexOf return -1 and substring throw.
		// Double.toString of a finite value always contains a '.', so this only holds while the
		// getters return Double.
		list.add(Integer.valueOf(max.substring(max.indexOf(".")).length()));
		list.add(Integer.valueOf(min.substring(min.indexOf(".")).length()));
		list.add(Integer.valueOf(step.substring(step.indexOf(".")).length()));
		int maxAllowedDecimal = 0;
		for (Integer i : list) {
			maxAllowedDecimal = Math.max(maxAllowedDecimal, i.intValue());
		}
		return maxAllowedDecimal;
	}

	/**
	 * Sets up the text of a text field. The event handler is added as a listener.
	 * 
	 * @param value the text to set
	 * @param defaultValue the default text, set if text means mandatory parameter
	 * @param metaData the meta data to associate the text field with
	 * @param selectedNode the node to associate the text field with
	 * @param textField the text field
	 * @param eventHandler the event handler for text field
	 * @param setDefaultValue if true a default value is set in case the value is null
	 */
	private static void setTextFieldValues(final String value,
			final String defaultValue, final RAMLMetaParameter metaData,
			final RAMLNode selectedNode, final PTextField textField,
			final RAMLEditEventHandler eventHandler,
			final boolean setDefaultValue) {
		final DocumentBase document = (DocumentBase) textField.getDocument();
		textField.setMandatoryEntry(metaData.isMandatory());
		textField.putClientProperty("RAML.Meta.Data", metaData);
		textField.putClientProperty("RAML.Node.Owner", selectedNode);

		// A value that the node accepts is inserted unfiltered, so the field's input filter cannot
		// cut or reject text that came from the model.
		if (   value != null && selectedNode.isValueAllowed(metaData, value).isOk()) {
			document.insertUnfilteredString(value);
		} else if ((isManualCommissioning() || metaData.isMandatory())
				&& setDefaultValue && defaultValue != null
				&& selectedNode.isValueAllowed(metaData, defaultValue).isOk()
				&& !metaData.isSetByTheSystem()) {
			// Writing a default changes the model, so the flag is raised. Callers read it through
			// isModelChanged and clear it with resetModelChanged.
			theModelChanged = true;

			// write the default value into the class model
			selectedNode.setValue(metaData, defaultValue);
			// write the default value into the UI
			textField.setText(defaultValue);
		}

		// Listeners are attached after the initial text is set, so loading the value does not fire
		// the event handler. The document property lets a document event find its text field
		// again.
		textField.getDocument().putProperty("RAML.Txt.Field", textField);
		textField.addFocusListener(eventHandler);
		textField.addDocumentListener(eventHandler);
	}

	public static String createRangeText(final RAMLDecimal decimal,
			final Double min, final Double max, final Double step,
			final int digits) {
		// The BigDecimal(double) constructor keeps the exact binary value, so without the setScale
		// calls a value such as 0.1 would print with many fractional digits.
		BigDecimal minBD = new BigDecimal(min.doubleValue());
		BigDecimal maxBD = new BigDecimal(max.doubleValue());
		// setScale with rounding mode 6 is HALF_EVEN, so min and max are rounded to the given
		// digit count before display and comparison; digits 2 turns min 0.1 into "0.10".
		minBD = minBD.setScale(digits, 6);
		maxBD = maxBD.setScale(digits, 6);

		StringBuilder sb = new StringBuilder();
		sb.append("[");
		// Only special values outside the closed interval [min, max] are listed before min; those
		// inside the range are already covered by the "..." notation and are skipped.
		if (decimal.getSpecialValues().size() > 0) {
			for (RAMLSpecialValue<Double> tmp : decimal.getSpecialValues()) {
				BigDecimal special = new BigDecimal(tmp.getValue().doubleValue());
				special = special.setScale(digits, 6);
				// The comparison runs on the rounded values, so a special value that equals min or
				// max after rounding to the given digits is treated as inside the range.
				if ((special.compareTo(minBD) >= 0)
						&& (special.compareTo(maxBD) <= 0)) {
					continue;
				}
				sb.append(special.toString());
				sb.append(", ");
			}
		}
		// The unit type is added by the caller
		sb.append(minBD.toString());
		// The step argument is the second value of the sequence, not the increment. With min 0,
		// step 5 and max 100 the result is "[0, 5, ...100]"; with a null step it is "[0...100]".
		if (step != null) {
			BigDecimal stepBD = new BigDecimal(step.doubleValue());
			stepBD = stepBD.setScale(digits, 6);
			sb.append(", ");
			sb.append(stepBD);
		}
		if (step != null) {
			sb.append(", ");
		}
		sb.append("...");
		sb.append(maxBD.toString());
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Builds the range text for bit lists. No special values are listed, so min 0, max 15 and a
	 * null step give "[0...15]".
	 */
	public static String createRangeText(final Integer min, final Long max,
			final Integer step) {
		// Used for bit ranges, no special values are shown
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(min);
		if (step != null) {
			sb.append(", ");
			sb.append(step);
		}
		if (step != null) {
			sb.append(", ");
		}
		sb.append("...");
		sb.append(max);
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Special values strictly below min or above max are listed first. With special value -1, min
	 * 0, step 10 and max 100 the result is "[-1, 0, 10, ...100]".
	 */
	public static String createRangeText(final RAMLInteger integer,
			final Integer min, final Integer max, final Integer step) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		if (integer.getSpecialValues().size() > 0) {
			for (RAMLSpecialValue<Integer> tmp : integer.getSpecialValues()) {
				if ((tmp.getValue().intValue() < min.intValue())
						|| (tmp.getValue().intValue() > max.intValue())) {
					sb.append(tmp.getValue());
					sb.append(", ");
				}
			}
		}
		// The unit type is added by the caller
		sb.append(min);
		if (step != null) {
			sb.append(", ");
			sb.append(step);
		}
		if (step != null) {
			sb.append(", ");
		}
		sb.append("...");
		sb.append(max);
		sb.append("]");
		return sb.toString();
	}

	/**
	 * The column count is the character length of the wider bound, so min -100 and max 50 give 4
	 * columns. When both bounds are null it falls back to 5.
	 */
	private static int getColumnCount(final Number min, final Number max) {
		if ((min != null) && (max == null)) {
			return String.valueOf(min).length();
		}
		if ((min == null) && (max != null)) {
			return String.valueOf(max).length();
		}
		if ((min != null) && (max != null)) {
			return Math.max(String.valueOf(max).length(), String.valueOf(min).length());
		}
		return 5;
	}

	/**
	 * Creates and adds components with given value for the DMS coordinate value type.
	 * 
	 * @param value - initial value
	 * @param metaData - meta data is needed e.g. for the modifiability
	 * @param selectedNode - the value belongs to this model object
	 * @param target - the new components are added to this
	 * @param coordinatesType - type of DMS coordinate
	 */
	protected static void createUnmodifiableCoordinatesComponent(
			final String value, final RAMLMetaParameter metaData,
			final RAMLNode selectedNode, final PPanel target,
			final String coordinatesType) { 
 
		// Every field is marked non-empty because the label always shows all three parts, whatever
		// the conversion left in them.
		GPSValue gpsValue = new GPSValue();
		CoordinatesUtils.convertSCFValueToDMSValue(value, gpsValue);
		gpsValue.setSCFValue(value);
		
		gpsValue.setDegreesFieldEmpty(false);
		gpsValue.setMinutesFieldEmpty(false);
		gpsValue.setSecondsFieldEmpty(false);
		
		PLabel coordinatesValueLabel = createCoordinatesValueLabel(metaData, selectedNode, coordinatesType, gpsValue);
		target.add(coordinatesValueLabel, "sgx common, width pref:pref:max, " + "split 2, wrap"); 

		coordinatesValueLabel.putClientProperty("DMS", gpsValue);
	} 

	
	/**
	 * Creates unmodifiable coordinate label with proper value
	 * 
	 * @param metaP - parameter
	 * @param selectedNode - the node the parameter belongs to
	 * @param coordinatesType - whether latitude or longitude
	 * @param gpsValue - actual input data for parameter 
	 * 
	 * @return return newly created label
	 */
	private static PLabel createCoordinatesValueLabel(final RAMLMetaParameter metaP,
			final RAMLNode selectedNode, final String coordinatesType,
			final GPSValue gpsValue) {
		StringBuilder builder = new StringBuilder();
		
		String positionValue = getPositionValue(gpsValue.getSCFValue(), coordinatesType);

		builder.append(positionValue + " ");
		builder.append(gpsValue.getDegrees());
		builder.append("\u00b0 ");
		builder.append(gpsValue.getMinutes());
		builder.append("\' ");
		builder.append(gpsValue.getSeconds());
		builder.append("\"");
		
		PLabel textLabel = PLabel.createValueText(builder.toString());
		textLabel.putClientProperty("RAML.Meta.Data", metaP);
		textLabel.putClientProperty("RAML.Node.Owner", selectedNode);

		return textLabel;
	}
	
	
	/**
	 * Calculates possible combo box value based on real parameter input value and its type
	 * 
	 * @param inputValue - actual input value for parameter
	 * @param coordinatesType - parameter type: latitude or longitude
	 * @return returns appropriate value for combo box. In case of unexpected input -  empry is returned
	 */
	private static String getPositionValue(final String inputValue, final String coordinatesType) {
		String comboBoxValue = "";

		// The SCF value must be an integer string, otherwise parseInt throws. Zero, and any
		// coordinate type other than the two DMS names, give an empty hemisphere.
		int valueInt = Integer.parseInt(inputValue);
		
		if (valueInt > 0) {
			if ("DMS latitude".equals(coordinatesType)) {
				comboBoxValue = "N";
			} else if ("DMS longitude".equals(coordinatesType)) {
				comboBoxValue = "E";
			}
		} else if (valueInt < 0) {
			if ("DMS latitude".equals(coordinatesType)) {
				comboBoxValue = "S";
			} else if ("DMS longitude".equals(coordinatesType)) {
				comboBoxValue = "W";
			}
		}
		
		return comboBoxValue;
	}


	/**
	 * Creates and adds components with given value for the DMS coordinate value type.
	 * 
	 * @param value - initial value
	 * @param metaData - meta data is needed e.g. for the modifiability
	 * @param selectedNode - the value belongs to this model object
	 * @param eventHandler - event handler that is assigned to the new components
	 * @param target - the new components are added to this
	 * @param coordinatesType - type of combo box
	 */
	protected static void createCoordinatesComponent(final String value,
			final RAMLMetaParameter metaData, final RAMLNode selectedNode,
			final RAMLEditEventHandler eventHandler, final PPanel target,
			final String coordinatesType) {

		int maxRange = 0;

		GPSValue gpsValue = new GPSValue();
		JComboBox comboBox = new JComboBox();
		// Index 0 is the empty entry. Indices 1 and 2 are N/S or E/W depending on the coordinate
		// type, and the selection code below relies on this order.
		comboBox.addItem("");
		if ("DMS latitude".equals(coordinatesType)) {
			comboBox.addItem("N");
			comboBox.addItem("S");
			maxRange = 90;
		} else if ("DMS longitude".equals(coordinatesType)) {
			comboBox.addItem("E");
			comboBox.addItem("W");
			maxRange = 180;
		}
		// The prototype value sizes the combo to a single letter, so its width does not depend on
		// which items it holds.
		comboBox.setPrototypeDisplayValue("W");

		PTextField degreeTextField = TextFieldFactory.createDiscontinuousIntegerRangeTextField(0, maxRange, 1);
		degreeTextField.setName("degree");
		degreeTextField.setColumns(3);
		PLabel degreesLabel = new PLabel("\u00b0");

		PTextField minuteTextField = TextFieldFactory.createDiscontinuousIntegerRangeTextField(0, 59, 1);
		minuteTextField.setName("minute");

		PLabel minutesLabel = new PLabel("\'");

		PTextField secondTextField = TextFieldFactory.createDiscontinuousDecimalRangeTextField(2, 0.0, 59.99, 0.01);
		secondTextField.setName("second");

		PLabel secondsLabel = new PLabel("\"");

		PPanel coordinatesPanel = new PPanel(new MigLayout("insets 0"));
		coordinatesPanel.add(comboBox);
		coordinatesPanel.add(degreeTextField);
		coordinatesPanel.add(degreesLabel);
		coordinatesPanel.add(minuteTextField);
		coordinatesPanel.add(minutesLabel);
		coordinatesPanel.add(secondTextField);
		coordinatesPanel.add(secondsLabel);

		target.add(coordinatesPanel, "sgx common, width pref:pref:max, split 2");

		PLabel rangeLabel = PLabel.createRangeLabel(CoordinatesUtils.getDMSRange(coordinatesType));

		target.add(rangeLabel, "wrap");

		// The DMS fields are filled only for a non-empty value. The null event handler and the
		// false default flag keep setTextFieldValues from attaching listeners or writing defaults;
		// listeners are added once, below, by addEventHandler.
		if (value != null && !value.isEmpty()) {
			// Loading of system values into model

			// convert the combined SCF coordinate value into three fields
			CoordinatesUtils.convertSCFValueToDMSValue(value, gpsValue);

			// Loading Degrees
			setTextFieldValues(gpsValue.getDegrees(), null, metaData, selectedNode, degreeTextField, null, false);

			// Loading Minutes
			setTextFieldValues(gpsValue.getMinutes(), null, metaData, selectedNode, minuteTextField, null, false);

			// Loading Seconds
			setTextFieldValues(gpsValue.getSeconds(), null, metaData, selectedNode, secondTextField, null, false);

			// A positive value selects N or E, a negative one selects S or W, and zero leaves the
			// empty entry. A non-integer value makes parseInt throw.
			int valueInt = Integer.parseInt(value);
			if (valueInt > 0) {
				comboBox.setSelectedIndex(1);
			} else if (valueInt < 0) {
				comboBox.setSelectedIndex(2);
			}

			gpsValue.setDegreesFieldEmpty(false);
			gpsValue.setMinutesFieldEmpty(false);
			gpsValue.setSecondsFieldEmpty(false);
		}
		// One GPSValue instance is shared by the combo, the three fields and the panel, so an edit
		// in any of them updates the same coordinate state.
		gpsValue.setSCFValue(value);
		comboBox.putClientProperty("DMS", gpsValue);
		degreeTextField.putClientProperty("DMS", gpsValue);
		minuteTextField.putClientProperty("DMS", gpsValue);
		secondTextField.putClientProperty("DMS", gpsValue);
		coordinatesPanel.putClientProperty("DMS", gpsValue);

		disableComponentsFromTarget(target, comboBox, degreeTextField, minuteTextField, secondTextField);

		addEventHandler(comboBox, eventHandler, metaData, selectedNode);
		addEventHandler(degreeTextField, eventHandler, metaData, selectedNode);
		addEventHandler(minuteTextField, eventHandler, metaData, selectedNode);
		addEventHandler(secondTextField, eventHandler, metaData, selectedNode);
		addEventHandler(coordinatesPanel, eventHandler, metaData, selectedNode);
	}

	private static void disableComponentsFromTarget(final PPanel target,
			JComboBox comboBox, PTextField degreeTextField,
			PTextField minuteTextField, PTextField secondTextField) {
		if (isTargetParamDisabled(target)) {
			comboBox.setEnabled(false);
			degreeTextField.setEnabled(false);
			minuteTextField.setEnabled(false);
			secondTextField.setEnabled(false);
		}
	}

	/**
	 * The model keys are attached to any component, but listeners only to text fields (focus and
	 * document) and combo boxes (action); the panel gets properties only.
	 */
	private static void addEventHandler(final JComponent component,
			final RAMLEditEventHandler eventHandler, final RAMLMetaParameter metaData, final RAMLNode node) {

		component.putClientProperty("RAML.Meta.Data", metaData);
		component.putClientProperty("RAML.Node.Owner", node);

		if (component instanceof PTextField) {
			PTextField textField = (PTextField) component;
			textField.getDocument().putProperty("RAML.Txt.Field", textField);
			textField.addFocusListener(eventHandler);
			textField.addDocumentListener(eventHandler);
		} else if (component instanceof JComboBox) {
			JComboBox combo = (JComboBox) component;
			combo.addActionListener(eventHandler);
		}
	}

	/**
	 * Creates and adds a text field with given value for value types without a dedicated component.
	 * 
	 * @param value unformatted value from SCF
	 * @param metaData meta data to be associated with the new components
	 * @param selectedNode the class model parent node
	 * @param target the panel that the new components are added to
	 * @param eventHandler event handler to be associated with the new components
	 * @param setDefaultValue if true the default value is set if the actual value is null
	 */
	protected static void createCommonComponent(final String value,
			final RAMLMetaParameter metaData, final RAMLNode selectedNode,
			final PPanel target, final RAMLEditEventHandler eventHandler,
			final boolean setDefaultValue) {

		PTextField textField = createCommonComponent(value, metaData, selectedNode, eventHandler, setDefaultValue);

		// Always add the text field to the panel because the required UI actions
		// states require the components to be in place
		// Grey the components if the parameter protection is locked
		textField.setEnabled(!isTargetParamDisabled(target));

		target.add(textField, "sgx common, wrap, width pref:pref:max");

		// No accessibility support for RAML UI components required. It's sufficient to set the accessible name of the
		// corresponding tree node label.
	}

	private static PTextField createCommonComponent(final String value,
			final RAMLMetaParameter metaData, final RAMLNode selectedNode,
			final RAMLEditEventHandler eventHandler,
			final boolean setDefaultValue) {

		PTextField textField = new PTextField();
		textField.setName(metaData.getName() + "TextField");

		RAMLSimpleType simple = (RAMLSimpleType) metaData.getValueType();
		RAMLDefaultValue<Object> defVal = simple.getDefaultValue();
		String defaultText = defVal == null ? null : defVal.getValue()
				.toString();

		setTextFieldValues(value, defaultText, metaData, selectedNode,
				textField, eventHandler, setDefaultValue);
		return textField;
	}

	/**
	 * Creates and adds components with given value for the string unit type.
	 * 
	 * @param value
	 * @param metaData
	 * @param node
	 * @param target
	 * @param eventHandler
	 * @param setDefaultValue
	 */
	protected static void createStringComponent(final String value,
			final RAMLMetaParameter metaData, final RAMLNode node,
			final PPanel target, final RAMLEditEventHandler eventHandler,
			final boolean setDefaultValue) {

		PTextField textField = createStringComponent(value, metaData, node, eventHandler, setDefaultValue);
		textField.setEnabled(!isTargetParamDisabled(target));

		int column = textField.getColumns();
		// Wide string fields get their own size group named after the column count, so they are
		// not forced to the width of the shared "common" group.
		if (column >= 40) {
			// When increasing a value (e.g. to 200) the pref of the text field is always adjusted. The trick with the
			// string + column forces the new constraints into the MigManager.
			target.add(textField, "sgx string" + column + ", wrap, width pref:pref:max");
		} else {
			target.add(textField, "sgx common, wrap, width pref:pref:max");
		}
	}

	private static PTextField createStringComponent(final String value, final RAMLMetaParameter metaData,
			final RAMLNode node, final RAMLEditEventHandler eventHandler, final boolean setDefaultValue) {

		Object field;

		RAMLString str = (RAMLString) metaData.getValueType();
		// A fixed length of -1 means none is set. Fixed or maximum lengths above 150 are capped at
		// 150 columns to keep the field width bounded.
		if (str.getFixedLength() != -1) {
			int fixed = str.getFixedLength();
			field = TextFieldFactory.createFixedLengthTextField(fixed);
			if (fixed > 150) {
				((PTextField) field).setColumns(150);
			}
		} else if (str.getMaxLength() != -1) {
			int max = str.getMaxLength();
			String regularExp = metaData.getRegularExpression();
			if (metaData.isPrintableString()) {
				field = TextFieldFactory.createASN1PrintableStringTextField(max);
			} else {
				// XML entity characters are allowed only when the parameter's regular expression
				// fully matches "&", "<" or ">" on its own.
				boolean isAllowXMLEntities = regularExp != null
						&& (Pattern.matches(regularExp, "&") || Pattern.matches(regularExp, "<") || Pattern
								.matches(regularExp, ">"));
				field = metaData.isUTF8Supported() ? TextFieldFactory.createUTF8EncodingTextField(max, isAllowXMLEntities)
						: TextFieldFactory.createAlphaNumericTextField(max, isAllowXMLEntities);
			}
			if (max > 150) {
				((PTextField) field).setColumns(150);
			}
		} else {
			field = new PTextField();
		}

		((PTextField) field).setName(metaData.getName() + "TextField");

		RAMLDefaultValue<String> defVal = str.getDefaultValue();
		String defaultText = defVal == null ? null : "" + defVal.getValue();

		setTextFieldValues(value, defaultText, metaData, node, (PTextField) field, eventHandler, setDefaultValue);
		return (PTextField) field;
	}

	/**
	 * Creates and adds components with given value for the integer unit type.
	 * 
	 * @param value
	 * @param metaData
	 * @param node
	 * @param target
	 * @param eventHandler
	 * @param setDefaultValue
	 */
	protected static void createIntegerComponent(final String value,
			final RAMLMetaParameter metaData, final RAMLNode node,
			final PPanel target, final RAMLEditEventHandler eventHandler,
			final boolean setDefaultValue) {

		RAMLInteger integer = (RAMLInteger) metaData.getValueType();
		PLabel typeLabel = PLabel.createValueText(integer.getUnitType());
		Integer min = integer.getMinValue();
		Integer max = integer.getMaxValue();
		Integer step = integer.getStep();

		List<RAMLSpecialValue<Integer>> specialValues = integer
				.getSpecialValues();
		// The special values are copied into a primitive array for the text field factories. An
		// empty array selects the overloads that take no special values.
		int[] specValArray = new int[specialValues.size()];
		for (int i = 0; i < specialValues.size(); i++) {
			specValArray[i] = specialValues.get(i).getValue().intValue();
		}

		PTextField textField = createIntegerComponents(metaData, target,
				typeLabel, min, max, step, specValArray);

		// set preferred size
		textField.setColumns(getColumnCount(min, max));

		RAMLDefaultValue<Integer> defVal = integer.getDefaultValue();
		String defaultText = defVal == null ? null : String.valueOf(defVal
				.getValue());

		setTextFieldValues(value, defaultText, metaData, node, textField,
				eventHandler, setDefaultValue);
	}

	private static PTextField createIntegerComponents(final RAMLMetaParameter metaData,
			final PPanel target, final PLabel typeLabel, final Integer min,
			final Integer max, final Integer step, final int[] specValArray) {
		
		RAMLInteger integer = (RAMLInteger) metaData.getValueType();
		
		PTextField textField;

		// A range field and range label are built only when both bounds exist. Otherwise a plain
		// field is followed by the unit label.
		if ((min != null) && (max != null)) {
			if (integer.getStep() != null) {
				// discontinuous integer range
				textField = (specValArray.length == 0) ? TextFieldFactory
						.createDiscontinuousIntegerRangeTextField(min
								.intValue(), max.intValue(), step.intValue())
						: TextFieldFactory.createDiscontinuousIntegerRangeTextField(min
								.intValue(), max.intValue(), step.intValue(),
								specValArray);
			} else {
				// continuous integer range
				textField = (specValArray.length == 0) ? TextFieldFactory
						.createIntegerTextField(min.intValue(), max.intValue())
						: TextFieldFactory.createIntegerTextField(min.intValue(),
								max.intValue(), specValArray);
			}

			textField.setName(metaData.getName() + "TextField");

			target.add(textField, "sgx common, width pref:pref:max, split 2");
			String typeLabelText = typeLabel.getText();
			PLabel rangeLabel = PLabel
					.createRangeLabel(typeLabelText
							+ ((typeLabelText.isEmpty()) ? "" : " ")
							+ createRangeText(integer, min, max,
									(step != null) && (min.intValue() + step.intValue() != max.intValue()) ? Integer.valueOf(min
											.intValue() + step.intValue())
											: null));
			target.add(rangeLabel, "wrap");
		} else {
			textField = new PTextField();
			target.add(textField, "sgx common, width pref:pref:max");
			target.add(typeLabel, "wrap");
		}

		textField.setEnabled(!isTargetParamDisabled(target));
		typeLabel.setEnabled(!isTargetParamDisabled(target));
		return textField;
	}

	/**
	 * Creates and adds components with given value for the decimal unit type.
	 * 
	 * @param value
	 * @param metaData
	 * @param node
	 * @param target
	 * @param eventHandler
	 * @param setDefaultValue
	 */
	protected static void createDecimalComponent(final String value,
			final RAMLMetaParameter metaData, final RAMLNode node,
			final PPanel target, final RAMLEditEventHandler eventHandler,
			final boolean setDefaultValue) {

		RAMLDecimal decimal = (RAMLDecimal) metaData.getValueType();

		String tmpValue = value;
		Double min = decimal.getMinValue();
		Double max = decimal.getMaxValue();
		Double step = decimal.getStep();
		PLabel typeLabel = PLabel.createValueText(decimal.getUnitType());
		Integer divisor = (Integer)decimal.getDivisor();
		Integer multiplier = (Integer)decimal.getMultiplier();
		Double shift = (Double)decimal.getShift();
		int digits = decimal.getDigits();
		boolean valueIsSpecialValue = false;

		List<RAMLSpecialValue<Double>> specialValues = decimal.getSpecialValues();
		double[] specValArray = new double[specialValues.size()];
		for (int i = 0; i < specialValues.size(); i++) {
			specValArray[i] = specialValues.get(i).getValue().doubleValue();
			// A value counts as special when its integer part matches a special value's integer
			// part, so 255.4 matches a special value of 255.0. Special values are shown raw and
			// skip the scaling below.
			if (tmpValue != (null) 
							&&(tmpValue.length() != 0)
							&&(TextUtils.isNumeric(tmpValue))
							&&(specialValues.get(i).getValue().intValue() == new Double(tmpValue).intValue()) ) {
					valueIsSpecialValue = true;
			}
		}

		PTextField textField = createDecimalComponets(metaData, target, min,
				max, step, typeLabel, digits, specValArray);

		// set preferred size
		textField.setColumns(getColumnCount(min, max));

		RAMLDefaultValue<Double> defVal = decimal.getDefaultValue();
		String defaultText = "";
		if (defVal != null) {
			Double d = defVal.getValue();
			// With zero digits the default is truncated toward zero, so 2.9 becomes "2".
			defaultText = digits == 0 ? String.valueOf((int) d.doubleValue())
					: String.valueOf(d);
		}

		if (tmpValue != null && TextUtils.isNumeric(tmpValue) && !valueIsSpecialValue) {

			// Model to display conversion is value times multiplier, then divided by divisor, then
			// plus shift. For example 125 with multiplier 1, divisor 10 and shift -5 becomes 7.5.
			if(multiplier.intValue() != 1){
        		Double tmpDouble = ((new Double(tmpValue)).doubleValue())*multiplier.intValue();
        		// The NumberFormat configured here is never used; the product is turned into text
        		// with String.valueOf.
        		NumberFormat format = NumberFormat.getInstance();
        		format.setMinimumFractionDigits(0);
        		format.setMaximumFractionDigits(Integer.MAX_VALUE);
        		tmpValue = String.valueOf(tmpDouble);
			}
			if (divisor.intValue() != 0){
				BigDecimal bigDecimalTmpValue = new BigDecimal(tmpValue);
				// BigDecimal.divide without a scale throws ArithmeticException when the quotient
				// has no finite decimal form, for example a divisor of 3 applied to 1.
				tmpValue = bigDecimalTmpValue.divide(new BigDecimal(divisor.intValue())).toPlainString();
			}
			if(shift.doubleValue() != 0.0){
				tmpValue = String.valueOf(Double.parseDouble(tmpValue) + shift.doubleValue());
				if(digits == 0){
					tmpValue = String.valueOf(new Double(tmpValue).intValue());
				}
			}
			// A value such as "-0.0" produced by the arithmetic loses its minus sign so that zero
			// is not shown as negative.
			if( (tmpValue.startsWith("-")) 
					&& ((Double.parseDouble(tmpValue)) == 0.0)){
				tmpValue = tmpValue.substring(1);
			}
		}
		// A leading zero that is not followed by '.' is removed by truncating to an int, so "007"
		// becomes "7". A value like "0" or "0.5" is left alone.
		if(tmpValue != null 
				&& TextUtils.isNumeric(tmpValue)
				&& (tmpValue.startsWith("0") && !tmpValue.startsWith("0."))
				){
			tmpValue = String.valueOf(new Double(tmpValue).intValue());
		}
		// Without a step and without fraction digits, or with a whole-number step, the value is
		// rounded to an integer with no grouping, so 12.6 shows as "13" under the default HALF_EVEN rounding.
		if(tmpValue != null 
				&& TextUtils.isNumeric(tmpValue)
				&& ((step == null && digits == 0)
						||(step != null && step.doubleValue()%1 == 0))
				){
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(0);
			nf.setGroupingUsed(false);
			tmpValue = nf.format(new Double(tmpValue));
		}
		
		setTextFieldValues(tmpValue, defaultText, metaData, node, textField,
				eventHandler, setDefaultValue);
	}

	private static PTextField createDecimalComponets(final RAMLMetaParameter metaData,
			final PPanel target, final Double min, final Double max,
			final Double step, final PLabel typeLabel, final int digits, final double[] specValArray) {

		RAMLDecimal decimal = (RAMLDecimal) metaData.getValueType();
		
		PTextField textField;

		if ((min != null) && (max != null)) {
			if (decimal.getStep() != null) {
				// discontinuous decimal range
				textField = (specValArray.length == 0) ? TextFieldFactory
						.createDiscontinuousDecimalRangeTextField(digits, min
								.doubleValue(), max.doubleValue(), step
								.doubleValue(), null, false) : TextFieldFactory
						.createDiscontinuousDecimalRangeTextField(digits, min
								.doubleValue(), max.doubleValue(), step
								.doubleValue(), specValArray, false);
			} else {
				// continuous decimal range
				textField = (specValArray.length == 0) ? TextFieldFactory
						.createDecimalTextField(digits, min.doubleValue(), max
								.doubleValue(), false) : TextFieldFactory
						.createDecimalTextField(digits, min.doubleValue(), max
								.doubleValue(), specValArray, false);
			}

			textField.setName(metaData.getName() + "Textfield");
			target.add(textField, "sgx common, width pref:pref:max, split 2");
			String typeLabelText = typeLabel.getText();
			PLabel rangeLabel = PLabel
					.createRangeLabel(typeLabelText
							+ ((typeLabelText.isEmpty()) ? "" : " ")
							+ createRangeText(
									decimal,
									min,
									max,
									(step != null) && (!SystemUtils.isEqual(min.doubleValue(), max.doubleValue())) ? Double
											.valueOf(min.doubleValue()
													+ step.doubleValue())
											: null, digits));
			target.add(rangeLabel, "wrap");
		} else {
			textField = new PTextField();
			target.add(textField, "sgx common, width pref:pref:max");
			target.add(typeLabel, "wrap");
		}
		
		textField.setEnabled(!isTargetParamDisabled(target));
		typeLabel.setEnabled(!isTargetParamDisabled(target));
		return textField;
	}

	/**
	 * Creates and adds an enumeration component with the given value.
	 * 
	 * @param value
	 * @param metaData
	 * @param node
	 * @param target
	 * @param eventHandler
	 */
	protected static void createEnumComponent(final String value,
			final RAMLMetaParameter metaData, final RAMLNode node,
			final PPanel target, final RAMLEditEventHandler eventHandler, final boolean setDefaultValue) {
		
		PComboBox combo = createEnumComponent(value, metaData, node, eventHandler, setDefaultValue);

		// Always add the comboBox to the panel because the required UI actions
		// states require the components to be in place
		// Grey the components if the parameter protection is locked
		combo.setEnabled(!isTargetParamDisabled(target));

		double comboWidth = combo.getPreferredSize().getWidth();
		// Wide combos get a size group named after their width, so they do not widen every
		// component in the common group.
		if (comboWidth >= 300.0) {
			target.add(combo, "sgx combo" + comboWidth + ", wrap");
		} else {
			target.add(combo, "sgx common, wrap, width pref:pref:max");
		}

		// No accessibility support for RAML UI components required. It's sufficient to set the accessible name of the
		// corresponding tree node label.
	}

	public static void createBitComponents(final String value,
			final RAMLMetaParameter metaData, final RAMLNode node,
			final PPanel target, final RAMLEditEventHandler eventHandler,
			final Map<String, RAMLUIGroup> uiGroups) {

		createBitComponents(value, metaData, node, target, eventHandler, uiGroups, Optional.empty());
	}
		
	public static void createBitComponents(final String value,
			final RAMLMetaParameter metaData, final RAMLNode node,
			final PPanel target, final RAMLEditEventHandler eventHandler,
			final Map<String, RAMLUIGroup> uiGroups, final Optional<Icon> icon) {
		
		RAMLBitList enumeration = (RAMLBitList) metaData.getValueType();
		int size = enumeration.getBits().size();
		// Each bit gets one binary digit, so 4 bits allow values 0 to 15. At 64 bits the shift
		// wraps around to 1 and max becomes 0.
		final long max = ((1L << size) - 1);

		PTextField info = TextFieldFactory.createLongTextField(0, max);
		info.setMandatoryEntry(metaData.isMandatory());
		info.putClientProperty("RAML.Meta.Data", metaData);
		info.putClientProperty("RAML.Node.Owner", node);
		target.add(info, "sgx common, width pref:pref:max, split 3");
		PLabel rangeLabel = PLabel.createRangeLabel(createRangeText(
				Integer.valueOf(0), Long.valueOf(max), null));
		target.add(rangeLabel);
		InfoButton infoButton = new InfoButton();
		infoButton.addActionListener(e -> infoButton.getInfoTip()
				.setTipContent(RB.getString("RNW.bit.infoButton.Text")));
		target.add(infoButton, "wrap");

		RAMLUIGroup bitGroup = new RAMLUIGroup(metaData.getFullName(), info,
				metaData);
		// The bit group ties the numeric field to the per-bit combos. It is stored in uiGroups
		// under its name, and a later call with the same name replaces the earlier group.
		bitGroup.setTextFieldInfo(value);
		bitGroup.addDoucumentListener(eventHandler);
		info.setEnabled(!isTargetParamDisabled(target));

		for (RAMLBit bit : enumeration.getBits()) {
			PLabel label = PLabel.createSystemText(bit.getNumber() + " - "
					+ bit.getText() + ":");
			target.add(label, "gapleft 20");
			icon.ifPresent(m -> target.add(new PLabel(m), "sgx common, width pref:pref:max"));

			 JComponent comp = null;
			// Fixed bits are shown as read-only labels; only editable bits get a combo with the
			// action listener.
			if (bit.isFixed()) {
				comp = createUnmodifiableBitComponent(value, bit);
			} else {
				comp = createBitComponent(value, metaData, node, bit);
			}

			if (comp instanceof PComboBox) {
				((PComboBox) comp).addActionListener(eventHandler);
			}
			comp.setEnabled(!isTargetParamDisabled(target));
			target.add(comp, "sgx common, wrap, width pref:pref:max");

			bitGroup.addUIComponent(comp);
		}

		uiGroups.put(bitGroup.getName(), bitGroup);
	}

	public static void createUnmodifiableBitComponents(final String value,
			final RAMLMetaParameter metaData, final RAMLNode node,
			final PPanel target) {

		PLabel info = PLabel.createValueText(value);
		info.setName(metaData.getName());
		info.putClientProperty("RAML.Meta.Data", metaData);
		info.putClientProperty("RAML.Node.Owner", node);
		target.add(info, "sgx common, wrap, width pref:pref:max");

		// When the value equals the creation type, only the text is shown and the per-bit
		// breakdown is skipped.
		if (value.equals(metaData.getCreationType())) {
			return;
		}
		RAMLBitList enumeration = (RAMLBitList) metaData.getValueType();

		for (RAMLBit bit : enumeration.getBits()) {
			PLabel label = PLabel.createSystemText(bit.getNumber() + " - "
					+ bit.getText() + ":");
			target.add(label, "gapleft 20");

			JComponent comp = createUnmodifiableBitComponent(value, bit);

			target.add(comp, "sgx common, wrap, width pref:pref:max");
		}
	}

	private static PComboBox createEnumComponent(final String value,
			final RAMLMetaParameter metaData, final RAMLNode node,
			final RAMLEditEventHandler eventHandler, final boolean setDefaultValue) {
		
		RAMLEnum enumeration = (RAMLEnum) metaData.getValueType();

		PComboBox combo = new PComboBox();
		combo.setName(metaData.getName() + "ComboBox");
		combo.setMandatoryEntry(metaData.isMandatory());
		combo.setEmptyItem("");
		combo.addItem("");
		combo.setPackPopupWidth(true); // pack the combo box to the contents

		for (String text : enumeration.getTexts()) {
			combo.addItem(text);
		}

		if (value != null && node.isValueAllowed(metaData, value).isOk()) {
			// A purely numeric value that is not one of the enumeration texts is read as an index
			// and mapped to its text. Values containing '.' or ',' are excluded before parseInt.
			if (RAMLEnumValidator.isNumber(value)
					&& (!enumeration.getTexts().contains(value))
					&& (!value.contains("."))  // in case of doubles
					&& (!value.contains(","))	 // depending on locale
					) {
				combo.setSelectedItem(enumeration.getText(Integer .parseInt(value)));
			} else {
				combo.setSelectedItem(value);
			}
		} else if ((isManualCommissioning() || metaData.isMandatory())
				&& setDefaultValue && enumeration.getDefaultValue() != null
				&& node.isValueAllowed(metaData,	
						enumeration.getDefaultValue().getValue().toString()).isOk()
				&& !metaData.isSetByTheSystem()) {
			String text = enumeration.getText(enumeration.getDefaultValue().getValue());
			theModelChanged = true;
			node.setValue(metaData, text);
			combo.setSelectedItem(text);
		}

		combo.putClientProperty("RAML.Meta.Data", metaData);
		combo.putClientProperty("RAML.Node.Owner", node);

		combo.addActionListener(eventHandler);
		return combo;
	}

	private static PComboBox createBitComponent(final String value,
			final RAMLMetaParameter metaData, final RAMLNode node, final RAMLBit bit) {
		String none = "";
		String bitOn = "1";
		String bitOff = "0";

		PComboBox combo = new PComboBox();
		combo.setName(metaData.getName() + "ComboBox");
		combo.setMandatoryEntry(metaData.isMandatory());
		combo.setEmptyItem("");
		combo.addItem(none);
		combo.addItem(bitOn);
		combo.addItem(bitOff);
		if ((value == null) || (value.length() == 0)) {
			combo.setSelectedItem(none);
		} else {
			// A value that is not a long makes parseLong throw. Empty or null values select the
			// empty entry.
			combo.setSelectedItem(bit.isBitOn(Long.parseLong(value)) ? bitOn
					: bitOff);
		}
		if (bit.isFixed()) {
			combo.setEnabled(false);
		}

		combo.putClientProperty("RAML.Meta.Data", metaData);
		combo.putClientProperty("RAML.Node.Owner", node);
		// The bit name key stores the meta data object, not the bit.
		combo.putClientProperty("RAML.Bit.Name", metaData);
		return combo;
	}

	private static PLabel createUnmodifiableBitComponent(final String value,
			final RAMLBit bit) {
		String bitOn = "1";
		String bitOff = "0";

		String parseValueString;
		if ((value == null) || (value.length() == 0)) {
			// With no value the bit's default on or off state is shown. The value is parsed as an
			// int here, unlike the long used by the editable bit combo.
			parseValueString = (bit.isDefaultOn()) ? bitOn : bitOff;
		} else {
			parseValueString = bit.isBitOn(Integer.parseInt(value)) ? bitOn
					: bitOff;
		}

		return PLabel.createValueText(parseValueString);
	}

	/**
	 * Creates and adds a boolean component with the given value.
	 * 
	 * @param value
	 * @param metaData
	 * @param node
	 * @param target
	 * @param eventHandler
	 */
	protected static void createBooleanComponent(final String value,
			final RAMLMetaParameter metaData, final RAMLNode node,
			final PPanel target, final RAMLEditEventHandler eventHandler, final boolean setDefaultValue) {

		PComboBox combo = createBooleanComponent(value, metaData, node, eventHandler, setDefaultValue);

		// Always add the comboBox to the panel because the required UI actions
		// states require the components to be in place
		// Grey the components if the parameter protection is locked
		combo.setEnabled(!isTargetParamDisabled(target));
		target.add(combo, "sgx common, wrap, width pref:pref:max");

		// No accessibility support for RAML UI components required. It's sufficient to set the accessible name of the
		// corresponding tree node label.
	}

	private static PComboBox createBooleanComponent(final String value,
			final RAMLMetaParameter metaData, final RAMLNode node,
			final RAMLEditEventHandler eventHandler, final boolean setDefaultValue) {

		RAMLBoolean bool = (RAMLBoolean) metaData.getValueType();

		PComboBox combo = new PComboBox();
		combo.setName( metaData.getName() + "ComboBox" );
		combo.setMandatoryEntry(metaData.isMandatory());
		combo.setEmptyItem("");
		combo.addItem("");
		combo.addItem(Boolean.TRUE);
		combo.addItem(Boolean.FALSE);

		if (value != null
				&& value.length() != 0
				&& node
						.isValueAllowed(metaData, value).isOk()) {
			combo.setSelectedItem(RAMLBooleanValidator.isValueTrue(value));
		} else if (!isManualCommissioning()
				&& !metaData.isMandatory()
				|| "".equals(value)
				|| !setDefaultValue
				|| bool.getDefaultValue() == null
				|| !node
						.isValueAllowed( 
								metaData,
								bool.getDefaultValue().getValue()
										.toString()).isOk()
				|| metaData.isSetByTheSystem()) {
			combo.setSelectedItem("");
		} else {
			theModelChanged = true;

			node.setValue(metaData,	bool.getDefaultValue().getValue().toString());
			combo.setSelectedItem(bool.getDefaultValue().getValue());
		}

		combo.putClientProperty("RAML.Meta.Data", metaData);
		combo.putClientProperty("RAML.Node.Owner", node);

		combo.addActionListener(eventHandler);
		return combo;
	}

	/**
	 * Creates and adds a UI component depending on the meta type attribute.
	 * 
	 * @param value
	 * @param metaData
	 * @param selectedNode
	 * @param target
	 * @param eventHandler
	 */
	public static void createSimpleTypeComponent(final String value, final RAMLMetaParameter metaData,
			final RAMLNode selectedNode, final PPanel target, final RAMLEditEventHandler eventHandler,
			final Map<String, RAMLUIGroup> uiGroups, final boolean setDefaultValue) {

		// Non-simple types produce no component at all. Unknown base types fall back to a plain
		// text field.
		if (metaData.isSimpleType()) {
			RAMLSimpleType simple = (RAMLSimpleType) metaData.getValueType();
			String type = simple.getBaseType();

			if (type.equals("boolean")) {
				createBooleanComponent(value, metaData, selectedNode, target, eventHandler, setDefaultValue);
			} else if (type.equals("enumeration")) {
				createEnumComponent(value, metaData, selectedNode, target, eventHandler, setDefaultValue);
			} else if (type.equals("decimal")) {
				createDecimalComponent(value, metaData, selectedNode, target, eventHandler, setDefaultValue);
			} else if (type.equals("integer")) {
				createIntegerComponent(value, metaData, selectedNode, target, eventHandler, setDefaultValue);
			} else if (type.equals("bit")) {
				createBitComponents(value, metaData, selectedNode, target, eventHandler, uiGroups);
			} else if (type.equals("string")) {      
				createStringComponent(value, metaData, selectedNode, target, eventHandler, setDefaultValue);
			} else {
				// Error or text edit area
				createCommonComponent(value, metaData, selectedNode, target, eventHandler, setDefaultValue);
			}
		}
	}

	/**
	 * Creates and adds UI components for instance parameter
	 * 
	 * @param gc - grid bag constraints
	 * @param node - class model node
	 * @param target - the panel the components are added to
	 * @param eventHandler - event handler assigned for the components
	 * @param uiGroups - the components with the selected node are added to this
	 * @param component - additional component to be added after the label of the instance parameter
	 */
	public static void createInstanceParameterComponent(final ExtendedGridBagConstraints gc,
			final RAMLNode node, final PPanel target, final RAMLEditEventHandler eventHandler,
			final Map<String, RAMLUIGroup> uiGroups, final JComponent component) {

		// Label + Textfield
		RAMLMetaParameter instanceP = getInstanceParameter(node.getMetaParameters());

		if (instanceP != null) {
			// This is a valid instance parameter 
			gc.nextRow();
			gc.fillNone();
			gc.useNormalInsets();

			PLabel nameLabel = PLabel.createSystemText(instanceP.getFullName() + ":");
			nameLabel.setAutoTooltipEnabled(false);
			nameLabel.setToolTipText(null);
			addIconForHiddenParameter(instanceP, nameLabel);

			RAMLDescription desc = instanceP.getShortDescription();
			String descString = (desc == null) ? null : desc.getDescription();
			InfoTip nameLabelTip = new RamlInfoTip(nameLabel, instanceP.getName(), descString,
					instanceP.isHiddenFutureFeatureInRD(), instanceP.getHiddenCategory(), generateDistName(instanceP));

			nameLabelTip.setShowDelay(500);
			nameLabelTip.setTipContentActive(true);
			nameLabelTip.setDismissOnTooltipPress(true);

			target.add(nameLabel);

			// in case a component is defined better use it to have
			// a more correct GUI layout
			if (component != null) {
				gc.nextColumn();
				gc.useSpecificInsets(new Insets(3, 3, 3, 0));
				target.add(component);

				gc.nextColumn();
				gc.fillHorizontal();
				gc.useSpecificInsets(new Insets(3, 0, 3, 6));
			} else {
				gc.nextColumn();
				gc.fillHorizontal();
				gc.useNormalInsets();
			}
			// The node id is used as the instance parameter's value. System-set,
			// locked-and-unmodifiable or unchangeable parameters get a read-only label.
			String id = node.getId();
			if (instanceP.isSetByTheSystem() || (instanceP.isUnModifiable() && instanceP.isLocked())
					|| instanceP.isUnChangeable()) {
				createUnmodifiableComponent(id, instanceP, target, node);
			} else {
				// True here means an editable instance parameter is prefilled with its default
				// when the node has no value.
				createSimpleTypeComponent(id, instanceP, node, target, eventHandler, uiGroups, true);
			}
			gc.useHeaderInsets();
		}
	}

	/**
	 * Adds an information icon to the specified label to mark the parameter as
	 * a hidden parameter (hidden in RD).
	 * 
	 * @param metaData The meta parameter data to check whether the icon must be
	 *    added or not.
	 * @param nameLabel The name label to add the icon to.
	 */
	public static void addIconForHiddenParameter(RAMLMetaParameter metaData, PLabel nameLabel) {
		if (metaData.isHiddenFutureFeatureInRD()) {
			nameLabel.setHorizontalTextPosition(SwingConstants.LEFT);
			nameLabel.setIcon(NetIconFactory.getHiddenParameterIcon());
		}
	}

	/**
	 * Creates unmodifiable component with text formatted based on meta token.
	 * 
	 * @param value
	 * @param metaData
	 * @param target
	 */
	public static void createUnmodifiableComponent(String value,
			final RAMLMetaParameter metaData, final PPanel target, final RAMLNode node) {

		// set the default value if an unmodifiable parameter is not set
		String theValue = value;
		// A missing value is replaced by the default and written back to the model, which raises
		// the change flag. System-set parameters stay null and show as empty text.
		if (theValue == null && !metaData.isSetByTheSystem()) {
			theValue = getDefaultValue(metaData);
			theModelChanged = true;
			node.setValue(metaData, theValue);
		}

		String valueText = createUnmodifiableComponentValueText(theValue,
				metaData);

		PLabel info = PLabel.createValueText(valueText);
		info.setName(metaData.getName());
		info.putClientProperty("RAML.Meta.Data", metaData);
		info.putClientProperty("RAML.Node.Owner", node);
		info.setEnabled(!isTargetParamDisabled(target));
		target.add(info, "sgx common, wrap, width pref:pref:max");
	}

	public static String createUnmodifiableComponentValueText(
			final String value, final RAMLMetaParameter metaData) {

		StringBuilder valueText = new StringBuilder();
		if ((value != null) && (value.length() != 0) ) {
			RAMLSimpleType simple = (RAMLSimpleType) metaData.getValueType();
			if ( !("string".equals(simple.getBaseType()))
				&&(TextUtils.isNumeric(value)) ) {
				if ( (simple.getBaseType().equals("enumeration"))
					&&(((RAMLEnum)simple).getTexts().contains(value)) ) {
					valueText.append(value);
				} else if ("decimal".equals(simple.getBaseType())){
					RAMLDecimal decimal = (RAMLDecimal) simple;
					Integer divisor = (Integer)decimal.getDivisor();
					Integer multiplier = (Integer)decimal.getMultiplier();
					Double shift = (Double)decimal.getShift();
					Double tempValue = Double.parseDouble(value);
					// Same scaling as the editable decimal field, but in double arithmetic. A
					// divisor of 0 would give Infinity or NaN here instead of the skip used in the
					// editable field.
					tempValue *= multiplier;
					tempValue /= divisor;
					tempValue += shift;
					// Whole results are printed without ".0". Other numeric types are truncated
					// toward zero to a long.
					if (tempValue % 1 == 0){
						valueText.append(tempValue.longValue());
					} else {
						valueText.append(tempValue);
					}
				} else {
					valueText.append(new Double(value).longValue());
				}
			} else {
				valueText.append(value);
			}

			if (metaData.isSimpleType()) {
				// The unit is appended to decimal and integer values, except to the literal "Value
				// set by the system".
				if (!"Value set by the system".equals(value)
						&& (simple.getBaseType().equals("decimal")
								|| simple.getBaseType().equals("integer"))) {
					RAMLNumber tmp = (RAMLNumber) simple;
					valueText.append(" ");
					valueText.append(tmp.getUnitType());
				}
			}
		}
		return valueText.toString();
	}

	/*
	 * Creates tool-tip text.
	 */
	public static String createTooltTip(final RAMLNode selectedNode, final RAMLMetaParameter metaData) {
		StringBuilder tooltipBuilder = new StringBuilder();
		tooltipBuilder.append("<HTML>");
		tooltipBuilder.append(metaData.getName());
		if (metaData.getShortDescription() != null) {
			tooltipBuilder.append("<BR>");
			tooltipBuilder.append(encodeLessThanChar(metaData.getShortDescription().getDescription()));
		}

		if ("cellShudown".equals(metaData.getModificationType())) {
			tooltipBuilder.append("<BR>");
			tooltipBuilder.append(RB.getString("RAMLEdit.Requires.Cell.Shutdown"));
		}

		if ("objectLocking".equals(metaData.getModificationType())) {
			tooltipBuilder.append("<BR>");
			Object[] tmp = { selectedNode.getName() };
			tooltipBuilder.append(MessageFormat.format(
					RB.getString("RAMLEdit.Requires.Requires.MO.Locking"),
					tmp));
		}

		tooltipBuilder.append("</HTML>");
		// The text is wrapped at 80 characters using "<BR>" as the line break.
		return TextUtils.textWrap(tooltipBuilder.toString(), "<BR>", 80);
	}

	public static String createRelatedTooltTip(final RAMLNode parameterOwner,
			final RAMLMetaParameter metaData) {
		StringBuilder tooltipBuilder = new StringBuilder();
		tooltipBuilder.append("<HTML>"); 

		StringBuilder specialValBuilder = new StringBuilder();
		StringBuilder relatedValBuilder = new StringBuilder();
		final boolean hasSpecialValues = metaData.isSimpleType()
		                            && ((RAMLSimpleType)metaData.getValueType()).getSpecialValues().size() > 0;

		// Special value section
		if (hasSpecialValues) {
			RAMLSimpleType simple = (RAMLSimpleType) metaData.getValueType();
			List<RAMLSpecialValue<Object>> specials = simple.getSpecialValues();

			specialValBuilder.append(RB.getString("RAMLEdit.Special.Values"));
			specialValBuilder.append("<BR>");

			for (RAMLSpecialValue<Object> tmp : specials) {
				specialValBuilder.append(tmp.getText());
				specialValBuilder.append("=");

				if (TextUtils.isInteger(tmp.getValue().toString())) {
					// Numeric special values may be Integers or Doubles, so they are read as Number.
					specialValBuilder.append(((Number) tmp.getValue()).intValue());
				} else {
					specialValBuilder.append(tmp.getValue().toString());
				}
				specialValBuilder.append("<BR>");
			}

			specialValBuilder.append("<BR>");
		}

		// Related to part
		for (RAMLRelatedParameter rp : metaData.getRelatedParameters().getRelatedParams()) {
			if (!Boolean.valueOf(rp.getHidden())) {
				String pName = rp.getParamName();
				RAMLMetaParameter metaP = null;
				List<RAMLMetaParameter> list = parameterOwner.getMetaParameters();
				// When several names match after trimming, the last match wins. Only if none
				// matches is a lookup by class name tried.
				for (RAMLMetaParameter metaPs : list) {
					if (metaPs.getName().trim().equals(pName)) {
						metaP = metaPs;
					}
				}

				if (metaP == null) {
					metaP = parameterOwner.getMetaParameter(rp.getClassName(), pName);
				}

				String paramText = (metaP == null) ? pName : (pName + " (" + metaP.getFullName() + ")");

				Object[] values = { paramText, rp.getClassName() };
				relatedValBuilder.append(MessageFormat.format(RB.getString("RAMLEdit.Related.To"), values));
				if (rp.getDescription() != null) {
					relatedValBuilder.append(encodeLessThanChar(
							": " + rp.getDescription().getDescription()));
				}

				relatedValBuilder.append("<BR>");
			}
		}
		if ((relatedValBuilder.length() == 0) && metaData.getRelatedParameters().getDescription() != null) {
			relatedValBuilder.append(encodeLessThanChar(
					metaData.getRelatedParameters().getDescription().getDescription()));
		}

		tooltipBuilder.append(specialValBuilder.toString());
		tooltipBuilder.append(TextUtils.textWrap(relatedValBuilder.toString(), "<BR>",
				adjustTooltipSize(relatedValBuilder.toString().length())));
		tooltipBuilder.append("</HTML>");

		// The builder always holds at least the <HTML> tags, so null is never returned. Bare "=<"
		// left in special value text is escaped here.
		return (tooltipBuilder.length() == 0) ? null : tooltipBuilder.toString().replaceAll("=<", "=&lt;");
	}

	/**
	 * Replaces "<" character in a string with "&lt;".
	 * 
	 * @param s the input string
	 * @return string where all "<" characters are replaces with "&lt;"
	 */
	private static String encodeLessThanChar(final String s) {
		String retVal = s; 
		if ((s != null) && s.contains("<")) {
			retVal = s.replaceAll("<", "&lt;");
		}
		return retVal;
	}

	/**
	 * Determines if this is manual commissioning.
	 * 
	 * @return true if this is manual commissioning
	 */
	private static boolean isManualCommissioning() {
		return COMMISSIONING_TYPE.MANUAL.equals(myCommissioningType);
	}

	/**
	 * Wrap width is 80 up to 800 characters, then one tenth of the length, capped at 200; for
	 * example 1500 characters give 150.
	 */
	public static int adjustTooltipSize(int textLength) {
		if (textLength <= 800) {
			return 80;
		} else {
			if (textLength / 10 < 200) {
				return textLength / 10;
			} else {
				return 200;
			}
		}
	}

	/**
	 * Reset the modified flag.
	 */
	public static void resetModelChanged() {
		theModelChanged = false;
	}

	/**
	 * Return the flag for class model changes.
	 * 
	 * @return The flag that shows if the class model has been changed.
	 */
	public static boolean isModelChanged() {
		return theModelChanged;
	}
	
    /**
     * Creates a tooltip popup for a parameter displaying the parameter name and
     * its summary in HTML format, followed by a "show more" link referring to the distinguished name.
     * The tooltip is rendered with 6 pixel padding in each direction.
     * <p>
     * The caller takes care of showing and hiding the tooltip.
     * 
     * @param name Parameter name
     * @param description Parameter's short description
     * @param distName Full distinguished name of parameter
     * @return Tooltip to be displayed using InfoTip.setTipContent(Component)
     */
    public static JEditorPane createClickableToolTip(String name, String description, String distName) {
        return createClickableToolTip(name, description, false, "", distName);
    }
    
    /**
     * Creates a tooltip popup for a parameter displaying the parameter name and
     * its summary in HTML format, followed by a "show more" link referring to the distinguished name.
     * The tooltip is rendered with 6 pixel padding in each direction.
     * <p>
     * The caller takes care of showing and hiding the tooltip.
     * 
     * @param name Parameter name
     * @param description Parameter short description
     * @param isHiddenCategoryShown <code>true</code> to show hidden category content, <code>false</code> to hide it
     * @param hiddenCategory hidden category content
     * @param distName Full distinguished name of parameter
     * @return Tooltip to be displayed using InfoTip.setTipContent(Component)
     */
    public static JEditorPane createClickableToolTip(String name, String description, boolean isHiddenCategoryShown, String hiddenCategory, String distName) {
        // Prepare HTML content for the viewer
        // Escaping short description seems to be needed to display unusual characters like <IMSI>
        StringBuilder tooltipBuilder = new StringBuilder();
        tooltipBuilder.append("<html><table><tr><td valign=\"top\" class=\"label\">");
        // Show type of distName (can be full MO-based or short parameter name only)
        if (distName.contains(".")) {
            tooltipBuilder.append(RB.getString("PDDB_Parameter_Tooltip_ParamShortName"));
        } else {
            tooltipBuilder.append(RB.getString("PDDB_Parameter_Tooltip_MOName"));
        }
        tooltipBuilder.append("</td><td>");
        tooltipBuilder.append(name);
        tooltipBuilder.append("</td></tr>");
        if (description != null && description.trim().length() != 0) {
            tooltipBuilder.append("<tr><td valign=\"top\" class=\"label\">");
            tooltipBuilder.append(RB.getString("PDDB_Parameter_Tooltip_ShortDesc"));
            tooltipBuilder.append("</td><td>");
            tooltipBuilder.append(TextUtils.textWrap(TextUtils.encodeToHTMLSourceCode(description), "<br>", 80));
            tooltipBuilder.append("</td></tr>");
        }
        
        if (isHiddenCategoryShown && hiddenCategory != null && hiddenCategory.trim().length() != 0) {
            tooltipBuilder.append("<tr><td valign=\"top\" class=\"label\">");
            tooltipBuilder.append(RB.getString("PDDB_Parameter_Content_Param_HiddenCategoryLabel"));
            tooltipBuilder.append("</td><td>");
            tooltipBuilder.append(TextUtils.textWrap(TextUtils.encodeToHTMLSourceCode(hiddenCategory), "<br>", 80));
            tooltipBuilder.append("</td></tr>");
        }

        tooltipBuilder.append("<tr><td><a href=\"");
        // The distinguished name is inserted into the href without escaping, so a quote in it
        // would break the attribute.
        tooltipBuilder.append(distName);
        tooltipBuilder.append("\">");
        tooltipBuilder.append(RB.getString("PDDB_Parameter_Tooltip_ShowMore"));
        tooltipBuilder.append("</a></td><td>&nbsp;</td></html>");
        
        // Create the non-editable HTML pane
        JEditorPane pane = new JEditorPane("text/html", tooltipBuilder.toString());
        pane.setEditable(false);
        pane.setToolTipText(null);
        pane.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        pane.setMinimumSize(new Dimension(350, 100));
        
        // Use the label text font and the hyperlink color of the look and feel
        Font font = UIManager.getFont("Label.textFont");
        Color hyperLinkColor = UIManager.getColor("Hyperlink.lightForeground");
        // The look-and-feel must define both "Label.textFont" and "Hyperlink.lightForeground",
        // otherwise a NullPointerException is thrown here.
        String cssLinkColor = "rgb(" + hyperLinkColor.getRed() + "," + hyperLinkColor.getGreen() + "," + hyperLinkColor.getBlue() + ")";
        String bodyRule = "body { "
                + "font-family: " + font.getFamily() + "; "
                + "font-size: " + font.getSize() + "pt; "
                + "color:white}";

        StyleSheet styleSheet = ((HTMLDocument) pane.getDocument()).getStyleSheet();
        styleSheet.addRule(bodyRule);
        styleSheet.addRule("a { text-decoration: underline; color: " + cssLinkColor + "}");
        styleSheet.addRule("a:hover { text-decoration: none; color: " + cssLinkColor + "}");
        styleSheet.addRule(".label { font-weight: bold; vertical-align: top; white-space: nowrap");

        return pane;
    }
    
    /**
     * Generate Distinguished name.
     *
     * @param metaData the RAML meta data
     */
    public static String generateDistName(RAMLMetaParameter metaData) {
        StringBuilder sb = new StringBuilder();

        sb.append(metaData.getMetaManagedObject().getClassName());
        sb.append(".");
        if (metaData.getParentParamName() != null) {
            sb.append(metaData.getParentParamName());
            sb.append(".");
        }
        sb.append(metaData.getName());

        return sb.toString();
    }

	/**
	 * @return the myCommissioningType
	 */
	public static COMMISSIONING_TYPE getCommissioningType() {
		return myCommissioningType;
	}

	/**
	 * @param commissioningType the myCommissioningType to set
	 */
	public static void setCommissioningType(COMMISSIONING_TYPE commissioningType) {
		myCommissioningType = commissioningType;
	}

	public static boolean isTargetParamDisabled(PPanel target) {
		// A panel flagged with PARAMETERS_DISABLED greys out every component built into it.
		return ClientPropertyUtil.booleanValue(target, "PARAMETERS_DISABLED");
	}

	/**
	 * Size group name for common components.
	 * <p>
	 * Ensures a common width for all components marked with it. Required in case some components are smaller but
	 * should align with other in the parameter tab area. Marking components with this size group will ensure that all
	 * component inside a size group will have the smallest common width, but will fill up available space as
	 * layout.
	 */
	public static final String MIGLAYOUT_SIZEGROUP_COMMON = "sgx common, width pref:pref:max";

	/**
	 * Size group name for common components with wrap.
	 * <p>
	 * The same as <code>MIGLAYOUT_SIZEGROUP_COMMON</code> but in addition adds a wrap.
	 */
	public static final String MIGLAYOUT_SIZEGROUP_COMMON_WRAP = "sgx common, wrap, width pref:pref:max";
	
}
