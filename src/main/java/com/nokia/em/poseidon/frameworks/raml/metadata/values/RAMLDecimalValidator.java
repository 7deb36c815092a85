/*
 * Validates the text value of a RAML decimal parameter against its RAMLDecimal metadata. It checks
 * that the text is numeric and accepts a listed special value as it stands; any other value is
 * scaled by multiplier, divisor and shift, then checked for step, range, fraction digits and, if
 * set, integrality. Step checks work on decimal strings turned into whole longs on a common scale,
 * so 0.3 with step 0.1 becomes 3 % 1 and passes exactly. Failures become results in the validation
 * context. Their messages come from a statically cached resource bundle, which is restored after
 * deserialization, and DMS parameters are shown as degrees, minutes and seconds.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationErrorMessageFactory;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.RAMLLogicalValidatorBase;
import com.nokia.em.poseidon.util.CoordinatesUtils;
import com.nokia.em.poseidon.util.GPSValue;
import com.nokia.em.poseidon.util.GeneralUtils;
import com.nokia.em.poseidon.util.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * RAMLDecimalValidator validates RAML decimal parameter values.
 * 
 * Generic validator utility
 * 
 *
 */
public class RAMLDecimalValidator implements RAMLValidator, Serializable {

    /**
     * One bundle shared by every instance. getResourceBundle looks it up lazily on the first
     * construction or deserialization and never replaces it afterwards.
     */
    private static ResourceBundle RESOURCE_BUNDLE;

    private static final long serialVersionUID = 8159000819827186751L;

    /**
     * Transient, so it is not serialized; readObject fetches it again from the shared static
     * bundle.
     */
    private transient com.nokia.em.poseidon.frameworks.i18n.ResourceBundle myResourceBundle;

    /**
     * Caps fraction digits in both number formatters below, so a value with more digits is rounded
     * when turned into text; a value with 12 fraction digits keeps 10.
     */
    public static final int MAXIMUM_FRACTION_DIGITS = 10;

    /**
     * Set by the constructor; the INTEGER value adds the last check in validate, which rejects raw
     * input that has a fraction.
     */
    private AllowedNumberType myAllowedValueType;

	/**
	 * Default-locale format shared by the validate calls of this instance; validate sets its
	 * maximum fraction digits again before each use, so an earlier setting does not carry over.
	 */
	private DecimalFormat myDf = new DecimalFormat();

	/**
	 * Separator of the default locale, the same one formatDouble produces, so getFractionDigit can
	 * find the point in that output.
	 */
	private char myDecimalChar = myDf.getDecimalFormatSymbols().getDecimalSeparator();

    /**
     * Defaults to DECIMAL, under which fractional input is allowed.
     */
    public RAMLDecimalValidator() {
        this.myResourceBundle = getResourceBundle();
        myAllowedValueType = AllowedNumberType.DECIMAL;
    }

    public RAMLDecimalValidator(AllowedNumberType allowedNumberType) {
        this.myResourceBundle = getResourceBundle();
        myAllowedValueType = allowedNumberType;
    }

    /**
     * Get resource bundle for current class.
     * 
     * @return Resource bundle
     */
    private ResourceBundle getResourceBundle() {
        // Only the first call does a lookup, keyed by the runtime class of that instance; later
        // calls from any instance return the same cached bundle.
        if (RESOURCE_BUNDLE == null) {
            RESOURCE_BUNDLE = I18n.getI18n().getBundle( this.getClass() );
        }
        return RESOURCE_BUNDLE;
    }

    /**
     * Runs on deserialization: the serialized fields are read first, then the transient bundle is
     * restored so error messages can be built.
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.myResourceBundle = getResourceBundle();
    }


    /**
     * Checks run in a fixed order and record at most one result: non-numeric text, then step, then
     * min/max range, then fraction digits, then the integer-only rule. A value equal to a special
     * value returns before any check. Step and range use the converted value (raw × multiplier ÷
     * divisor + shift), while special values and the integer rule use the raw input. The casts
     * need a RAMLParameter and a RAMLMetaParameter whose value type is a RAMLDecimal.
     */
    @Override
    /**
	 * Base validation class for numeric object.
	 * 
	 * @param RAMLValidationContext
	 *            context object.
	 *            @param Object
	 *            metadata object.
	 *            @param Object
	 *            object to be validated.
	 */
    public void validate(RAMLValidationContext validationContext, Object metaData, Object objectToBeValidated) {
        //all known is that type is RAMLParameter
        RAMLParameter param = (RAMLParameter) objectToBeValidated;
        String paramValue = param.getValue();
        RAMLMetaParameter metaP = (RAMLMetaParameter) metaData;
        RAMLDecimal decimalMetadata = ((RAMLDecimal) ((RAMLMetaParameter) metaData).getValueType());

        // check if it is actually numeric
        if (!TextUtils.isNumeric( paramValue )) {
            // The raw text is reported as entered, and the method returns before the BigDecimal
            // parsing below.
            RAMLLogicalValidatorBase.createInvalidValueError( validationContext, param, paramValue, metaP, decimalMetadata );
            return;
        }

        // Special values are matched against this raw value before scaling, so a listed special
        // value is accepted even when it lies outside min and max.
        BigDecimal bigValue = new BigDecimal( paramValue );

        // initialize variables
        String uiValue = param.getValue();
        // Min, max and step are null when the metadata omits them, and each check below skips a
        // missing one.
        Double min = (Double) decimalMetadata.getMinValue();
        Double max = (Double) decimalMetadata.getMaxValue();
        Double step = (Double) decimalMetadata.getStep();

        // first check if value is special
        if (isSpecialValue( bigValue.doubleValue(), decimalMetadata.getSpecialValues() ))
            return;

        // now if it is not special go crazy with transformation of the value to bigDecimal :D

        Integer multiplier = (Integer) decimalMetadata.getMultiplier();
        // When the metadata gives none, RAMLDecimal supplies multiplier 1, divisor 1 and shift
        // 0.0, which leave the value unchanged.
        Integer divisor = (Integer) decimalMetadata.getDivisor();
        Double shift = (Double) decimalMetadata.getShift();

        BigDecimal bigMultiplier = new BigDecimal( multiplier );
        BigDecimal bigDivisor = new BigDecimal( divisor );
        BigDecimal bigShift = new BigDecimal( shift );

        // Example: raw 25 with multiplier 1, divisor 10 and shift 0.5 gives 25 × 1 = 25, then 25 ÷
        // 10 = 2.5, then 2.5 + 0.5 = 3.0.
        bigValue = bigValue.multiply( bigMultiplier );
        // The division is rounded to DECIMAL128 precision, as the quotient may not terminate,
        // as with a divisor of 3 and a value of 1.
        bigValue = bigValue.divide( bigDivisor, MathContext.DECIMAL128 );
        bigValue = bigValue.add( bigShift );

        // and after we get the real value we have to compare it to our
        // range specified with min and max values, plus checking for step value.

        int maxAllowedDecimal = -1;
        // An integral result is shown without a fraction, so 3.0 becomes "3", and
        // maxAllowedDecimal stays -1, which skips the fraction-digit check.
        if ( isInteger( bigValue.doubleValue() ) )
        {
            uiValue = String.valueOf( bigValue.longValue() );
        }
        else
        {
            // The allowed fraction digits are the most found in min, max or step; null and
            // integral entries count as zero.
            List<Double> list = new ArrayList<Double>( 3 );
            list.add( min );
            list.add( max );
            list.add( step );
            maxAllowedDecimal = getMaxFractionDigits( list );

            myDf.setMaximumFractionDigits(maxAllowedDecimal);

            uiValue = myDf.format( bigValue );
        }

        // without a minimum the step is checked from zero
        if (step != null && !(min == null ? isValidStep( bigValue.doubleValue(), step ) : isValidStep( bigValue.doubleValue(), min, step ))) {
            // The converted value minus min, or the value itself when there is no min, is not a
            // whole multiple of step. Example: min 1, step 0.5, value 2.25 gives 2.25 − 1 = 1.25,
            // and 125 % 50 = 25, not 0.
            createValidationError( validationContext, param, uiValue, metaP, decimalMetadata );
        }

        else if (min != null && min > bigValue.doubleValue() || max != null && bigValue.doubleValue() > max) {
            // Both bounds are inclusive, so a value equal to min or max passes.
            createValidationError( validationContext, param, uiValue, metaP, decimalMetadata );
        }
        else if ( maxAllowedDecimal > -1 && getFractionDigit( bigValue.doubleValue() ) > maxAllowedDecimal )
        {
            // The unrounded plain string is reported because uiValue was cut to the allowed
            // digits. With min 0, max 10 and no step, the allowed digits are 0, so a converted 2.5
            // has uiValue "2" (half-even rounding) but fails here and is shown as "2.5".
            createValidationError( validationContext, param, bigValue.toPlainString(), metaP, decimalMetadata );
        }
        else if(AllowedNumberType.INTEGER.equals( myAllowedValueType ) && Double.parseDouble( paramValue ) != Math.floor( Double.parseDouble( paramValue ) ) ) {
            // Tests the raw input, not the converted value, and only once every other check has
            // passed: "2.5" is rejected as an invalid value, while "2" and "2.0" are not.
            RAMLLogicalValidatorBase.createInvalidValueError( validationContext, param, paramValue, metaP, decimalMetadata );
        }
    }

    /**
     * Counts the digits after the separator in the default-locale text of the value, up to
     * MAXIMUM_FRACTION_DIGITS. Example: 0.125 formats as "0.125", giving 5 − 1 − 1 = 3. Null and
     * integral values give 0.
     */
    private int getFractionDigit( Double value )
    {
        if ( value == null || isInteger( value ) )
        {
            return 0;
        }

        String minString = formatDouble( value );

        return minString.length() - 1 - minString.lastIndexOf( myDecimalChar );
    }

	/**
	 * Takes the largest count over the list, so a null entry for a missing bound adds nothing.
	 */
	private int getMaxFractionDigits(List<Double> list)
    {
        int max = 0;
        for ( Double item : list )
        {
            max = Math.max( max, getFractionDigit( item ) );
        }

        return max;
    }

    /**
     * Step counted from zero: the value itself must be a whole multiple of step.
     */
    public final static boolean isValidStep(double realvalue, double step)
    {
        return isValidStep( String.valueOf( realvalue ), String.valueOf( step ) );
    }

    /**
     * Checks that realvalue − minValue is a whole multiple of step, working on the string forms so
     * that subtraction and modulo act on exact decimal digits.
     */
    public final static boolean isValidStep(double realvalue, double minValue, double step)
    {
        return isValidStep( String.valueOf(realvalue), String.valueOf(minValue), String.valueOf(step) );
    }

    public final static boolean isValidStep(String realvalue, String minValue, String step)
    {
        try {
            // If parsing fails the original strings are used as they are; the values are
            // formatted with '.' as separator, which is the only one the digit handling below
            // recognises.
            realvalue = formatPlainDouble(Double.valueOf(realvalue));
            minValue = formatPlainDouble(Double.valueOf(minValue));
        } catch (Exception e){

        }

        // The difference comes back in String.valueOf(double) form, which uses exponent notation
        // for small numbers (0.0001 gives "1.0E-4"); the two-argument isValidStep reformats it
        // plainly before reading digits.
        String valueSubMin = subtract( realvalue, minValue );

        return isValidStep( valueSubMin, step );
    }

    /**
     * Subtracts two plain decimal strings: it pads both to the same count of fraction digits,
     * drops the point, subtracts them as longs and scales back by 10^digits. Example: "2.5" and
     * "1" give digits 1, then "25" and "10", and 15 / 10 returns "1.5".
     */
    private static String subtract( String a, String b )
    {
        String aa = a;
        String bb = b;

        int digits = 0;

        if ( aa.indexOf( "." ) >= 0 )
        {
            digits = Math.max( digits, aa.length() - aa.indexOf( "." ) - 1 );
        }

        if ( bb.indexOf( "." ) >= 0 )
        {
            digits = Math.max( digits, bb.length() - bb.indexOf( "." ) - 1 );
        }

        // Pads the shorter fraction with zeros so both strings have exactly digits places after
        // the point and share one power of ten once the point is gone.
        if ( digits > 0 )
        {
            if ( aa.indexOf( "." ) < 0 )
            {
                aa += ".";
            }
            if ( bb.indexOf( "." ) < 0 )
            {
                bb += ".";
            }

            while ( aa.length() - aa.indexOf( "." ) <= digits )
            {
                aa += "0";
            }

            while ( bb.length() - bb.indexOf( "." ) <= digits )
            {
                bb += "0";
            }
        }

        if ( aa.indexOf( "." ) >= 0 )
        {
            aa = aa.substring( 0, aa.indexOf( "." ) ) + aa.substring( aa.indexOf( "." ) + 1 );
        }

        if ( bb.indexOf( "." ) >= 0 )
        {
            bb = bb.substring( 0, bb.indexOf( "." ) ) + bb.substring( bb.indexOf( "." ) + 1 );
        }

        // Strips leading zeros but keeps one digit, so an all-zero string still parses as 0.
        while ( aa.startsWith( "0" ) && aa.length() > 1 )
        {
            aa = aa.substring( 1 );
        }

        while ( bb.startsWith( "0" ) && bb.length() > 1 )
        {
            bb = bb.substring( 1 );
        }

        // The long difference is divided by 10^digits in double arithmetic, so the result is a
        // double string such as "1.5" or "-0.25".
        return String.valueOf( ( Long.valueOf( aa ).longValue() - Long.valueOf(bb).longValue()) / Math.pow( 10 , digits) );
    }

    /**
     * Drops both signs, scales both strings to whole numbers on a common scale and tests
     * divisibility; "0.3" and "0.1" become 3 and 1, and 3 % 1 == 0.
     */
    public final static boolean isValidStep(String realvalue, String step)
    {
        try {
            realvalue = formatPlainDouble(Double.valueOf(realvalue));
            step = formatPlainDouble(Double.valueOf(step));
        } catch (Exception e){
        }

        // With the signs gone, only the distance counts: -1.5 with step 0.5 passes, as does a
        // value the same distance below min.
        if ( realvalue.startsWith("-") )
        {
            realvalue = realvalue.substring( 1 );
        }

        if ( step.startsWith("-") )
        {
            step = step.substring( 1 );
        }

        try
        {

            int digits = 0;

            if ( realvalue.indexOf( "." ) >= 0 )
            {
                digits = Math.max( digits, realvalue.length() - realvalue.indexOf( "." ) - 1 );
            }

            if ( step.indexOf( "." ) >= 0 )
            {
                digits = Math.max( digits, step.length() - step.indexOf( "." ) - 1 );
            }

            if ( digits > 0 )
            {
                if ( realvalue.indexOf( "." ) < 0 )
                {
                    realvalue += ".";
                }
                if ( step.indexOf( "." ) < 0 )
                {
                    step += ".";
                }

                while ( realvalue.length() - realvalue.indexOf( "." ) <= digits )
                {
                    realvalue += "0";
                }

                while ( step.length() - step.indexOf( "." ) <= digits )
                {
                    step += "0";
                }
            }

            if ( realvalue.indexOf( "." ) >= 0 )
            {
                realvalue = realvalue.substring( 0, realvalue.indexOf( "." ) ) + realvalue.substring( realvalue.indexOf( "." ) + 1 );
            }

            if ( step.indexOf( "." ) >= 0 )
            {
                step = step.substring( 0, step.indexOf( "." ) ) + step.substring( step.indexOf( "." ) + 1 );
            }

            // Unlike subtract, this strip removes every leading zero, so a zero value or a zero
            // step becomes an empty string.
            while ( realvalue.startsWith( "0" ) )
            {
                realvalue = realvalue.substring( 1 );
            }

            while ( step.startsWith( "0" ) )
            {
                step = step.substring( 1 );
            }

            // A zero value or a zero step counts as a valid step.
            if ( "".equalsIgnoreCase( realvalue ) || "".equalsIgnoreCase( step ) )
            {
                return true;
            }

            return Long.valueOf( realvalue ) % Long.valueOf( step ) == 0 ? true : false;
        }
        catch ( Exception ex )
        {
            // Any exception here, such as a digit string too long for a long, makes the step
            // invalid.
            return false;
        }
    }

    /**
     * Uses the default locale, so the separator may be ',' rather than '.'; its output only serves
     * digit counting against myDecimalChar.
     */
    private static String formatDouble( Double doubleValue )
    {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed( false );
        nf.setMaximumFractionDigits( MAXIMUM_FRACTION_DIGITS );
        return nf.format( doubleValue );
    }

    /**
     * Locale.ROOT gives '.' as the separator and grouping is off, which yields the plain form the
     * step arithmetic reads: 1.0E-4 becomes "0.0001" and 3.0 becomes "3".
     */
    private static String formatPlainDouble( Double doubleValue )
    {
        NumberFormat nf = NumberFormat.getInstance( Locale.ROOT );
        nf.setGroupingUsed( false );
        nf.setMaximumFractionDigits( MAXIMUM_FRACTION_DIGITS );
        return nf.format( doubleValue );
    }

    /**
     * Creates validation error.
     * 
     * @param validationContext
     * @param param
     * @param convertedValue
     * @param metaP
     * @param decimalMetadata
     */
    private void createValidationError(RAMLValidationContext validationContext, RAMLParameter param, String convertedValue, RAMLMetaParameter metaP,
            RAMLDecimal decimalMetadata) {
        // Records an ERROR result for the parameter, flagged as a range-check issue, with
        // localized text and a detail message that combines the allowed range (step included) with
        // the offending value.
        RAMLValidationResult result = new RAMLValidationResult( RAMLValidationResult.State.ERROR );
        result.setParameterName( param.getName() );
        result.setDistName( param.getManagedObject().getDistName() );
        result.setVersion( param.getManagedObject().getVersion() );
        result.setText( this.myResourceBundle.getString( "RAMLValidation.Incorrect.Parameter" ) );

        String errorMsg = RAMLValidationErrorMessageFactory.createOutOfRangeErrorMessage( param, metaP, generateRangeText( decimalMetadata, true, metaP ),
                generateParameterValue( convertedValue, metaP ) );

        result.setDetails( errorMsg );
        result.setRangeCheckIssue( true );
        validationContext.addResult( result );
    }

    /**
     * Generate UI friendly parameter value.
     * 
     * @param convertedValue
     *            converted value
     * @param metaP
     *            meta parameter
     * @return parameter value
     */
    private String generateParameterValue(String convertedValue, RAMLMetaParameter metaP) {
        String parameterValue;

        // For DMS latitude or longitude the value becomes degrees, minutes and seconds. The
        // seconds are cut at their '.', dropping the fraction, and the parts are joined with a
        // mark after degrees, an apostrophe after minutes and a double quote after seconds.
        if (metaP.hasDMSProperty( "DMS latitude" ) || metaP.hasDMSProperty( "DMS longitude" )) {

            GPSValue gpsValue = new GPSValue();
            CoordinatesUtils.convertSCFValueToDMSValue( convertedValue, gpsValue );
            String[] dmsValues = gpsValue.getDMSValues();

            String degrees = dmsValues[0];
            String minutes = dmsValues[1];
            String seconds = dmsValues[2];

            seconds = seconds.substring( 0, seconds.indexOf( "." ) );

            parameterValue = degrees + (char) 0xB0 + minutes + "'" + seconds + "\"";
        } else {
            parameterValue = convertedValue;
        }

        return parameterValue;
    }

    /**
     * Generate range text, taking DMS types into account.
     * 
     * @param decimalMetadata
     *            metadata
     * @param includeStep
     *            indicate if step should be included
     * @param metaP
     *            meta parameter
     * @return range text
     */
    private String generateRangeText(RAMLDecimal decimalMetadata, boolean includeStep, RAMLMetaParameter metaP) {
        // DMS parameters use the fixed range text from CoordinatesUtils, minus its first character
        // and everything from the first ']'; other parameters get min, max, step and special
        // values from the metadata.
        if (metaP.hasDMSProperty( "DMS latitude" )) {
            String latitudeRangeText = CoordinatesUtils.getDMSRange( "DMS latitude" );
            return latitudeRangeText.substring( 1, latitudeRangeText.indexOf( "]" ) );
        } else if (metaP.hasDMSProperty( "DMS longitude" )) {
            String longituderangeText = CoordinatesUtils.getDMSRange( "DMS longitude" );
            return longituderangeText.substring( 1, longituderangeText.indexOf( "]" ) );
        } else {
            return generateGenericRangeText( decimalMetadata, includeStep );
        }
    }


    /**
     * Joins "label value" pairs with ", ": min and max always (the unspecified label when null),
     * step only when requested and present, then the special values. Integral numbers print
     * without a fraction through getUIValue, so 10.0 shows as 10.
     */
    private String generateGenericRangeText(RAMLDecimal decimalMetadata, boolean includeStep) {
        Number min = getUIValue( (Double) decimalMetadata.getMinValue() );
        Number max = getUIValue( (Double) decimalMetadata.getMaxValue() );
        Number step = getUIValue( (Double) decimalMetadata.getStep() );
        List<RAMLSpecialValue<Double>> specialValues = decimalMetadata.getSpecialValues();

        StringBuilder sb = new StringBuilder();
        sb.append( this.myResourceBundle.getString( "RAMLValidation.Min.Value" ) );
        sb.append( " " );
        sb.append( min == null ? this.myResourceBundle.getString( "RAMLValidation.Unspecified" ) : min );
        sb.append( ", " );
        sb.append( this.myResourceBundle.getString( "RAMLValidation.Max.Value" ) );
        sb.append( " " );
        sb.append( max == null ? this.myResourceBundle.getString( "RAMLValidation.Unspecified" ) : max );

        if (includeStep && step != null) {
            sb.append( ", " );
            sb.append( this.myResourceBundle.getString( "RAMLValidation.Step.Value" ) );
            sb.append( " " );
            sb.append( step );
        }
        if (!specialValues.isEmpty()) {
            sb.append( ", " );
            sb.append( this.myResourceBundle.getString( "RAMLValidation.Special.Values" ) );
            sb.append( " " );

            // Appends every special value but the last with a trailing ", " and the last one bare;
            // the isEmpty check above keeps the last index valid.
            for (int i = 0; i < specialValues.size() - 1; i++) {
                sb.append( getUIValue( specialValues.get( i ).getValue() ) + ", " );
            }

            sb.append( getUIValue( specialValues.get( specialValues.size() - 1 ).getValue() ) );
        }

        return sb.toString();
    }


    /**
     * Test if a given value is a special value.
     * 
     * @param decimalValue
     *            parameter value
     * @param specialValues
     *            special values
     * @return true, if any special value is equal to parameter value, false otherwise.
     */
    public static boolean isSpecialValue(double decimalValue, List<RAMLSpecialValue<Double>> specialValues) {
        // Stops at the first special value that GeneralUtils.isEqual reports equal; an empty list
        // gives false.
        Iterator specialValueIterator = specialValues.iterator();

        while (specialValueIterator.hasNext()) {
            RAMLSpecialValue<Double> special = (RAMLSpecialValue<Double>) specialValueIterator.next();

            if (GeneralUtils.isEqual( special.getValue().doubleValue(), decimalValue )) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a Long for integral values so they print without ".0", so 5.0 shows as 5; null stays
     * null, so callers can show the unspecified label.
     */
    private Number getUIValue( Double value )
    {
        if ( value == null )
        {
            return null;
        }

        if ( isInteger(value) )
        {
            return value.longValue();
        }

        return value;
    }

    /**
     * A value counts as integral when rounding it down leaves it unchanged.
     */
    private boolean isInteger( Double value )
    {
        return Math.floor( value.doubleValue() ) == value.doubleValue();
    }

}
