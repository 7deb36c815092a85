package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Represents boolean value type. Can have default value.
 */
public class RAMLBoolean extends RAMLSimpleType {
    private static final long serialVersionUID = -1092670256540548526L;
    private RAMLDefaultValue<Boolean> myDefaultValue;

    /**
     * Creates new boolean value type.
     * @param simpleTypeNode type to be parsed
     * @param myValueValidator validator class name (optional)
     * @param metaParameter meta parameter
     */
    public RAMLBoolean(final Node simpleTypeNode, final String myValueValidator, final RAMLMetaParameter metaParameter) {
        super(simpleTypeNode, myValueValidator, metaParameter);
    }

    /**
     * Boolean has no extra state to create before parsing.
     */
    @Override
    protected void init() {
    }

    @Override
    protected void createDefaultValue(final Node defaultValueNode) {
        NamedNodeMap attributes = defaultValueNode.getAttributes();
        String value = attributes.getNamedItem("value").getNodeValue();
        // Boolean.parseBoolean treats anything but "true" in any case as false, so the numeric
        // form "1" is accepted as true as well.
        myDefaultValue = new RAMLDefaultValue<Boolean>(Boolean.parseBoolean(value) || "1".equals(value), createDescriptionFromParentNode(defaultValueNode));
    }

    @Override
    protected void createSpecialValue(final Node specialValueNode) {
    }

    @Override
    protected void createSpecificChildNode(final Node childNode) {
    }

    @Override
    public RAMLDefaultValue<Boolean> getDefaultValue() {
        return myDefaultValue;
    }

    /**
     * Boolean hasn't special values. Method will always return empty array list.
     * @return empty array list
     */
    @Override
    public List<RAMLSpecialValue<Object>> getSpecialValues() {
        // A new list is returned on each call, so changes made by callers are not kept.
        return new ArrayList<RAMLSpecialValue<Object>>();
    }

    @Override
    public boolean hasDefaultValue() {
        return myDefaultValue != null;
    }

    @Override
    public String getBaseType() {
        return "boolean";
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Boolean ");
        sb.append(myDefaultValue);
        return sb.toString();
    }
}
