/*
 * Integer variant of the numeric parameter metadata: it turns the XML attribute nodes handed over
 * by RAMLNumber into Integer bounds, step and scaling values, and stores the integer default and
 * special values. init creates the special-value list and seeds multiplier 1, divisor 1 and shift
 * 0. The create hooks fall back to the same neutral values when an attribute is missing, so
 * RAMLIntegerValidator has scaling values to apply. Bounds and step stay null when absent, which
 * the validator treats as no limit.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RAMLInteger extends RAMLNumber {

    private static final long serialVersionUID = -805707043011681672L;

    /**
     * Null until a default child of the editing node is parsed.
     */
    private RAMLDefaultValue<Integer> myDefaultValue;
    private List<RAMLSpecialValue<Integer>> mySpecialValues;

    public RAMLInteger(Node integerNode, String valueValidator, RAMLMetaParameter metaParameter) {
        super(integerNode, valueValidator, metaParameter);
    }

    @Override
    protected void createDefaultValue(Node defaultValueNode) {
        NamedNodeMap attributes = defaultValueNode.getAttributes();
        String value = attributes.getNamedItem("value").getNodeValue();
        // Integer.parseInt accepts no decimals, so a default such as 1.5 throws
        // NumberFormatException.
        myDefaultValue = new RAMLDefaultValue<Integer>(Integer.parseInt(value),
                createDescriptionFromParentNode(defaultValueNode));
    }

    @Override
    protected void createSpecialValue(Node specialValueNode) {
        NamedNodeMap attributes = specialValueNode.getAttributes();
        String value = attributes.getNamedItem("value").getNodeValue();
        Node textNode = attributes.getNamedItem("text");
        // The text attribute is optional and defaults to an empty string.
        mySpecialValues
                .add(new RAMLSpecialValue<Integer>(Integer.valueOf(Integer.parseInt(value)),
                        textNode == null ? "" : textNode.getNodeValue()));
    }

    @Override
    public RAMLDefaultValue<Integer> getDefaultValue() {
        return myDefaultValue;
    }

    @Override
    public List<RAMLSpecialValue<Integer>> getSpecialValues() {
        return mySpecialValues;
    }

    @Override
    public boolean hasDefaultValue() {
        return myDefaultValue != null;
    }

    @Override
    protected void init() {
        // The default value is not created here, only the special-value list and neutral scaling
        // values, which leave a value unchanged as value * 1 / 1 + 0.
        mySpecialValues = new ArrayList<RAMLSpecialValue<Integer>>();
        setMultiplier(1);
        setDivisor(1);
        setShift(0);
    }

    @Override
    protected Number createDividor(Node dividorValue) {
        if (dividorValue == null) {
            // A missing divisor attribute means no division: the same neutral 1 that init sets.
            return 1;
        } else {
            return Integer.parseInt(dividorValue.getNodeValue());
        }
    }

    @Override
    protected Number createMaxValue(Node maxValue) {
        if (maxValue == null) {
            // Null, not zero, marks an absent bound, so the validator skips that side of the range
            // check.
            return null;
        } else {
            return Integer.parseInt(maxValue.getNodeValue());
        }
    }

    @Override
    protected Number createMinValue(Node minValue) {
        if (minValue == null) {
            return null;
        } else {
            return Integer.parseInt(minValue.getNodeValue());
        }
    }

    @Override
    protected Number createMultiplicand(Node multiplicandValue) {
        if (multiplicandValue == null) {
            return 1;
        } else {
            return Integer.parseInt(multiplicandValue.getNodeValue());
        }
    }

    @Override
    protected Number createShift(Node shift) {
        if (shift == null) {
            return 0;
        } else {
            return Integer.parseInt(shift.getNodeValue());
        }
    }

    @Override
    protected Number createStepValue(Node stepValue) {
        if (stepValue == null) {
            // Null means no step check is made.
            return null;
        } else {
            return Integer.parseInt(stepValue.getNodeValue());
        }
    }

    @Override
    public String getBaseType() {
        return "integer";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Integer min: ");
        // The cast makes append(Object) apply to the generic getter, so an absent bound prints as
        // null.
        sb.append((Object) getMinValue());
        sb.append(" max: ");
        sb.append((Object) getMaxValue());
        sb.append(" step:");
        sb.append((Object) getStep());
        sb.append(" shift:");
        sb.append(getShift().toString());
        sb.append(" multiplier:");
        sb.append(getMultiplier().toString());
        sb.append(" divisor:");
        sb.append(getDivisor().toString());
        sb.append(" special values:");
        sb.append(getSpecialValues());
        sb.append(" ");
        sb.append(getDefaultValue());
        return sb.toString();
    }
}
