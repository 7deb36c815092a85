package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Decimal value type whose bounds, step, shift and default are doubles while multiplier and
 * divisor are integers; the display format is built in init(), so digit-count helpers need init()
 * to have run first.
 */
public class RAMLDecimal extends RAMLNumber {

    private static final long serialVersionUID = -4375246687914481487L;
    private RAMLDefaultValue<Double> myDefaultValue;
    private List<RAMLSpecialValue<Double>> mySpecialValues;
    private DecimalFormat myDecimalFormat;

    public RAMLDecimal(Node decimalNode, String valueValidator, RAMLMetaParameter metaParameter) {
        super(decimalNode, valueValidator, metaParameter);
    }


    @Override
    protected void createDefaultValue(final Node defaultValueNode) {
        NamedNodeMap attributes = defaultValueNode.getAttributes();
        Node defaultVal = attributes.getNamedItem( "value" );
        if (defaultVal == null) {
            return;
        }
        String value = defaultVal.getNodeValue();
        myDefaultValue = new RAMLDefaultValue<Double>(Double.parseDouble( value ), createDescriptionFromParentNode( defaultValueNode ));
    }

    /**
     * Number of fraction digits to show: the larger of the divisor's digits and the longest
     * fraction among min, max and step. For example, divisor 100 with min 0.5 gives max(2, 1) = 2.
     */
    public int getDigits() {
        int digits = 0;
        Integer divisor = (Integer) getDivisor();

        int maxValue = getLongestDigits();

        // A divisor from 2 to 9 counts as one digit; otherwise the count is the length minus one,
        // so 10 gives 1, 100 gives 2, and 1 gives 0.
        if (divisor > 1 && divisor < 10) {
            digits = 1;
        } else {
            digits = String.valueOf( divisor ).length() - 1;
        }

        // The longest bounds fraction wins when it is at least the divisor digits.
        if (digits <= maxValue) {
            return maxValue;
        }

        return digits;
    }

    /**
     * Largest fraction-digit count among min, max and step; absent values count as zero, so the
     * result is 0 when none is set.
     */
    private int getLongestDigits() {

        int min = getDigitCount( (Double) getMinValue() );
        int max = getDigitCount( (Double) getMaxValue() );
        int step = getDigitCount( (Double) getStep() );

        int length = 0;

        if (min > length) {
            length = min;
        }

        if (max > length) {
            length = max;
        }

        if (step > length) {
            length = step;
        }

        return length;
    }

    /**
     * Counts digits after '.' in the value formatted by myDecimalFormat; 2.25 gives 2 and 3.0
     * gives 0, because the separator is hidden for whole numbers.
     */
    private int getDigitCount(Double value) {
        if (value == null) {
            return 0;
        }

        String valueString = myDecimalFormat.format( value );

        if (valueString.indexOf( "." ) != -1) {
            return valueString.substring( valueString.indexOf( "." ) ).length() - 1;
        }

        return 0;
    }


    @Override
	/**
	 * Creates special value.  
	 * @param specialValueNode XML node for special value.
	 */
    protected void createSpecialValue(final Node specialValueNode) {
        NamedNodeMap attributes = specialValueNode.getAttributes();
        // The "value" attribute is required here, unlike "text", which becomes an empty string
        // when absent.
        String value = attributes.getNamedItem( "value" ).getNodeValue();
        Node textNode = attributes.getNamedItem( "text" );
        mySpecialValues.add( new RAMLSpecialValue<Double>(Double.parseDouble( value ), textNode == null ? "" : textNode
                .getNodeValue()) );
    }


    @Override
	/**
	 * Gets the default value for this numeric. 
	 * @return defaultValue
	 */
    public RAMLDefaultValue<Double> getDefaultValue() {
        return myDefaultValue;
    }


    @Override
	/**
	 * List of special values for numeric.
	 * @return List of RAMLSpecialValue<Double>
	 */
    public List<RAMLSpecialValue<Double>> getSpecialValues() {
        return mySpecialValues;
    }


    @Override
	/**
	 * Check if RAMLDecimal contains default value
	 * @return true if RAMLDecimal contains default value
	 */
    public boolean hasDefaultValue() {
        return myDefaultValue != null;
    }


    @Override
	/**
	 * Initialize this object
	 */
    protected void init() {
        // The separator is fixed to '.' whatever the locale, because getDigitCount searches for
        // that exact character.
        myDecimalFormat = new DecimalFormat();
        myDecimalFormat.setDecimalSeparatorAlwaysShown( false );
        myDecimalFormat.setMaximumFractionDigits( Integer.MAX_VALUE );
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator( '.' );
        symbols.setGroupingSeparator( ' ' );
        myDecimalFormat.setDecimalFormatSymbols( symbols );

        // The list has to exist before any createSpecialValue call adds to it.
        mySpecialValues = new ArrayList<RAMLSpecialValue<Double>>();
        setMultiplier( 1 );
        setDivisor( 1 );
        setShift( new Double( 0.0 ) );
    }


    @Override
	/**
	 * Creates divider for a number
	 * @param dividorValue XML node element of a divider
	 * @return Number representation of a divider.
	 */
    protected Number createDividor(final Node dividorValue) {
        // An absent divisor means 1, so scaling leaves values unchanged.
        if (dividorValue == null) {
            return 1;
        }
        return Integer.parseInt( dividorValue.getNodeValue() );
    }


    @Override
	/**
	 * Creates maximum value for numeric data type
	 * @param maxValue XML node element of maximum value
	 * @return Number representation of max value.
	 */
    protected Number createMaxValue(final Node maxValue) {
        if (maxValue == null) {
            return null;
        }
        return Double.parseDouble( maxValue.getNodeValue() );
    }


    @Override
	/**
	 * Creates minimum value for numeric data type
	 * @param minValue XML node element of minimum value
	 * @return Number representation of min value.
	 */
    protected Number createMinValue(final Node minValue) {
        if (minValue == null) {
            return null;
        }
        return Double.parseDouble( minValue.getNodeValue() );
    }


    @Override
	/**
	 * Creates a multiplicant value for a numeric data type
	 * @param multiplicandValue XML node element of multiplicant
	 * @return Number representation of a multiplicant.
	 */
    protected Number createMultiplicand(final Node multiplicandValue) {
        if (multiplicandValue == null) {
            return 1;
        }
        return Integer.parseInt( multiplicandValue.getNodeValue() );
    }


    @Override
	/**
	 * Creates a shift value for a numeric data type
	 * @param shift XML node element of shift value
	 * @return Number representation of a shift value.
	 */
    protected Number createShift(final Node shift) {
        if (shift == null) {
            return new Double( 0.0 );
        }
        return Double.parseDouble( shift.getNodeValue() );
    }


    @Override
	/**
	 * Creates a step value for a numeric data type
	 * @param stepValue XML node element of step value
	 * @return Number representation of a step value.
	 */
    protected Number createStepValue(final Node stepValue) {
        if (stepValue == null) {
            return null;
        }
        return Double.parseDouble( stepValue.getNodeValue() );
    }


    @Override
    public String getBaseType() {
        return "decimal";
    }


    /* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append( "Decimal min: " );
        sb.append( getValueAsString( getMinValue() ) );
        sb.append( " max: " );
        sb.append( getValueAsString( getMaxValue() ) );
        sb.append( " step:" );
        sb.append( getValueAsString( getStep() ) );
        sb.append( " shift:" );
        sb.append( getValueAsString( getShift() ) );
        sb.append( " multiplier:" );
        sb.append( getValueAsString( getMultiplier() ) );
        sb.append( " divisor:" );
        sb.append( getValueAsString( getDivisor() ) );
        sb.append( " special values:" );
        sb.append( getSpecialValues() );
        sb.append( " " );
        sb.append( getDefaultValue() );
        return sb.toString();
    }


    private String getValueAsString(Object object) {
        if (null == object)
            return "";
        return object.toString();
    }
}
