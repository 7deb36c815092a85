/*
 * Abstract base for numeric parameter metadata: it reads an "editing" child node into a unit name,
 * scaling values (multiplier, divisor, shift), range bounds and a step, and leaves the conversion
 * of each attribute node to subclasses through the create hooks. The editing node's "range" child
 * supplies min, max and step, and its "default" child is passed to createDefaultValue. Values are
 * stored as Number and returned through unchecked generic getters, so the caller's target type
 * decides the cast.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.util.TextUtils;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class RAMLNumber extends RAMLSimpleType {

    private static final long serialVersionUID = -1469033703862176624L;

    private Number myMinValue;
    private Number myMaxValue;
    private Number myStep;

    private Number myMultiplier;
    private Number myDivisor;
    private Number myShift;

    /**
     * Stays null when no editing node is read, and is an empty string when editing has no units
     * attribute.
     */
    private String myUnitType;

    public RAMLNumber(Node numberNode, String valueValidator, RAMLMetaParameter metaParameter) {
        super(numberNode, valueValidator, metaParameter);
    }

    @Override
    protected void createSpecificChildNode(Node childNode) {
        if (childNode.getNodeName().equals("editing")) {
            createEditSettings(childNode);
        }
    }

    private void createEditSettings(Node editingNode) {
        NamedNodeMap attributes = editingNode.getAttributes();

        Node type = attributes.getNamedItem("units");
        myUnitType = type == null ? "" : TextUtils.stringIntern(type.getNodeValue());
        // Each hook receives null when its attribute is absent and then returns the subclass's
        // neutral value, so these three are overwritten whenever an editing node exists, replacing
        // anything init set.
        myMultiplier = createMultiplicand(attributes.getNamedItem("multiplicand"));
        myDivisor = createDividor(attributes.getNamedItem("divisor"));
        myShift = createShift(attributes.getNamedItem("shift"));

        NodeList childNodes = editingNode.getChildNodes();
        Node childNode = null;
        // Only direct children are scanned; if several range nodes appear, the values of the last
        // one remain.
        for (int i = 0; i < childNodes.getLength(); i++) {
            childNode = childNodes.item(i);
            String nodeName = childNode.getNodeName();
            if (nodeName.equals("range")) {
                createRange(childNode);
            } else if (nodeName.equals("default")) {
                createDefaultValue(childNode);
            }
        }
    }

    private void createRange(Node rangeNode) {
        NamedNodeMap attributes = rangeNode.getAttributes();

        // An absent attribute reaches the hook as null; RAMLIntegerValidator treats both bounds as
        // inclusive, so a scaled value equal to min or max passes.
        myMinValue = createMinValue(attributes.getNamedItem("minIncl"));
        myMaxValue = createMaxValue(attributes.getNamedItem("maxIncl"));
        myStep = createStepValue(attributes.getNamedItem("step"));

    }

    abstract protected Number createMinValue(Node minValue);

    abstract protected Number createMaxValue(Node maxValue);

    abstract protected Number createMultiplicand(Node multiplicandValue);

    abstract protected Number createDividor(Node dividorValue);

    abstract protected Number createShift(Node shift);

    abstract protected Number createStepValue(Node stepValue);

    /**
     * Unchecked cast: a wrong target type fails only at the caller; for example, assigning an
     * Integer bound to a Long variable throws ClassCastException there.
     */
    @SuppressWarnings("unchecked")
    public <T> T getMinValue() {
        return (T) myMinValue;
    }

    @SuppressWarnings("unchecked")
    public <T> T getMaxValue() {
        return (T) myMaxValue;
    }

    @SuppressWarnings("unchecked")
    public <T> T getStep() {
        return (T) myStep;
    }

    @SuppressWarnings("unchecked")
    public <T> T getMultiplier() {
        return (T) myMultiplier;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDivisor() {
        return (T) myDivisor;
    }

    @SuppressWarnings("unchecked")
    public <T> T getShift() {
        return (T) myShift;
    }

    public String getUnitType() {
        return myUnitType;
    }

    /**
     * True only when both bounds are set; a one-sided bound counts as no range here.
     */
    public boolean hasRange() {
        return getMinValue() != null && getMaxValue() != null;
    }

    public boolean hasStep() {
        return getStep() != null;
    }

    public void setMultiplier(Number multiplier) {
        myMultiplier = multiplier;
    }

    public void setDivisor(Number divisor) {
        myDivisor = divisor;
    }

    public void setShift(Number shift) {
        myShift = shift;
    }

}
