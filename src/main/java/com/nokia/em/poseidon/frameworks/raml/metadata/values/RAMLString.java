/*
 * Describes a RAML string value type built from a DOM node. The superclass constructor calls init
 * to reset the limits and create the special-value list. It then passes each child element to
 * createSpecialValue, createDefaultValue or createSpecificChildNode. The resulting minimum,
 * maximum and fixed lengths, special values and default value are read later by
 * RAMLStringValidator to check parameter strings.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Corresponds to RAML element <code>string</code>.
 * 
 * 
 */
public class RAMLString extends  RAMLSimpleType {

  private static final long serialVersionUID = 724736550703473054L;

  private int myMinLength;
  private int myMaxLength;
  private int myFixedLength;
  private RAMLDefaultValue<String> myDefaultValue;
  private List<RAMLSpecialValue<String>> mySpecialValues;

  /**
   * 
   * @param stringNode
   *          - DOM node decribing the string
   */
  public RAMLString(Node stringNode, String valueValidator, RAMLMetaParameter metaParameter) {
    super(stringNode, valueValidator, metaParameter);
  }

  @Override
  /**
   * SuperClass must call in constructor
   */
  public void init() {
    // This runs from inside the superclass constructor before the child nodes are read, which is
    // why these fields are assigned here. A field initializer would run only after super returns
    // and would overwrite what readChildNodes had already set. A value of -1 marks a limit as
    // unset.
    myMinLength = -1;
    myMaxLength = -1;
    myFixedLength = -1;
    mySpecialValues = new ArrayList<RAMLSpecialValue<String>>();
  }

  @Override
  protected void createSpecialValue(Node specialValueNode) {
    NamedNodeMap attributes = specialValueNode.getAttributes();
    // A special element without a value attribute makes getNamedItem return null and throws a
    // NullPointerException. A missing text attribute becomes the empty string.
    String value = attributes.getNamedItem("value").getNodeValue();
    Node textNode = attributes.getNamedItem("text");
    mySpecialValues.add(new RAMLSpecialValue<String>(value, (textNode == null ? "" : textNode.getNodeValue())));
  }

  @Override
  public RAMLDefaultValue<String> getDefaultValue() {
    return myDefaultValue;
  }

  @Override
  public List<RAMLSpecialValue<String>> getSpecialValues() {
    return mySpecialValues;
  }

  @Override
  protected void createSpecificChildNode(Node childNode) {

    NamedNodeMap attributes = childNode.getAttributes();

    // Each length element holds its limit in a value attribute parsed as an int, so value="8"
    // gives 8. Any other element name is ignored, and a non-numeric value throws
    // NumberFormatException.
    if ("minLength".equals(childNode.getNodeName())) {
      myMinLength = Integer.parseInt(attributes.getNamedItem("value").getNodeValue());
    } else if ("maxLength".equals(childNode.getNodeName())) {
      myMaxLength = Integer.parseInt(attributes.getNamedItem("value").getNodeValue());
    } else if ("length".equals(childNode.getNodeName())) {
      myFixedLength = Integer.parseInt(attributes.getNamedItem("value").getNodeValue());
    }

  }

  public int getMinLength() {
    return myMinLength;
  }

  public int getMaxLength() {
    return myMaxLength;
  }

  /**
   * @return the fixed length if value has been set, otherwise -1 is returned. Having a fixed length set prioritizes it before min. and max. length.
   */
  public int getFixedLength() {
    return myFixedLength;
  }

  @Override
  protected void createDefaultValue(Node defaultValueNode) {
    NamedNodeMap attributes = defaultValueNode.getAttributes();
    // Only reached when the default element has attributes. Its description comes from a nested
    // description child, or is null if there is none.
    String value = attributes.getNamedItem("value").getNodeValue();
    myDefaultValue = new RAMLDefaultValue<String>(value, createDescriptionFromParentNode(defaultValueNode));
  }

  @Override
  public boolean hasDefaultValue() {
    return myDefaultValue != null;
  }
  
  @Override
  public String getBaseType() {
    return "string";
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();

    sb.append("String fixed length: ");
    sb.append(myFixedLength);
    sb.append(" min length:");
    sb.append(myMinLength);
    sb.append(" max length ");
    sb.append(myMaxLength);
    sb.append(" special values: ");
    sb.append(getSpecialValues());
    sb.append(" ");
    sb.append(getDefaultValue());

    return sb.toString();
  }
}
