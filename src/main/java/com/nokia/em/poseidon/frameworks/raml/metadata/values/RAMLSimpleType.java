package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameterList;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLDescription;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLValidator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Abstract class for RAML simple types, e.g. string, boolean, integer
 * 
 */
public abstract class RAMLSimpleType implements RAMLValue, Serializable {

  /**
   * Serialized form identifier; changing it makes earlier serialized instances unreadable.
   */
  private static final long serialVersionUID = -4144883409477739749L;

  public static final String PROPERTY_LIST_NAME = "listName";

  private RAMLMetaParameter myMetaParameter;

  private Map<String, String> myProperties;

  /**
   * Name of the validator to look up from the meta managed object, passed in from the meta parameter.
   */
  private String myValidatorType;

  /**
   * 
   * @param simpleTypeNode
   *          simple type node parsed from RAML XML
   * @param valueValidator
   *          name of the validator used for values of this type
   * @param metaParameter
   *          meta parameter owning this value type
   */
  public RAMLSimpleType(Node simpleTypeNode, String valueValidator, RAMLMetaParameter metaParameter) {
    // Fields are assigned before init() so subclasses can reach them during init.
    myMetaParameter = metaParameter;
    myProperties = new HashMap<String, String>();
    myValidatorType = valueValidator;
    // init() runs inside this constructor, before any subclass constructor body or field
    // initializer. Subclass fields set in init() must not also have initializers, or those would
    // overwrite them afterwards.
    init();
    // Child nodes are read only after init() has prepared the subclass state they fill in.
    readChildNodes(simpleTypeNode);
  }

  public void putProperty(String propertyName, String propertyValue) {
    myProperties.put(propertyName, propertyValue);
  }

  public String getProperty(final String propertyName) {
    return myProperties.get(propertyName);
  }

  @Override
  public Type getType() {
    return Type.SIMPLE;
  }

  /**
   * Reads all the child nodes of simple type (string, integer, boolean) node so that special values, descriptions, default values etc. can be set.
   * 
   * @param simpleTypeNode
   *          parsed from RAML XML
   */
  private void readChildNodes(Node simpleTypeNode) {
    NodeList childNodes = simpleTypeNode.getChildNodes();

    Node childNode = null;
    for (int i = 0; i < childNodes.getLength(); i++) {
      childNode = childNodes.item(i);
      String nodeName = childNode.getNodeName();

      if (nodeName.equals("special")) {
        createSpecialValue(childNode);
      } else if (nodeName.equals("default")) {
        // A default element without attributes is ignored, so the default handler can rely on
        // attributes being present.
        if (childNode.hasAttributes()) {
          createDefaultValue(childNode);
        }
      } else {
        // Any other node goes here, including whitespace text nodes, so implementations must
        // ignore names they do not know.
        createSpecificChildNode(childNode);
      }
    }
  }

  /**
   * This is run when RAMLSimpleType is constructed, before the child nodes are read.
   */
  protected abstract void init();

  /**
   * Creates description from parent node, e.g. default value node.
   * 
   * @param parentNode
   *          node whose children are searched for a description
   * @return null if there's no description in parent node
   */
  protected RAMLDescription createDescriptionFromParentNode(final Node parentNode) {
    RAMLDescription desc = null;
    NodeList childNodes = parentNode.getChildNodes();
    Node childNode = null;
    for (int i = 0; i < childNodes.getLength(); i++) {
      childNode = childNodes.item(i);
      String nodeName = childNode.getNodeName();
      if (nodeName.equals("description")) {
        desc = new RAMLDescription(childNode);
      }
    }
    return desc;
  }

  /**
   * Handles a child node that is specific to the particular simple type.
   * 
   * @param childNode
   *          parsed from RAML XML
   */
  protected abstract void createSpecificChildNode(Node childNode);

  /**
   * Create {@link RAMLSpecialValue} and add it to value.
   * 
   * @param specialValueNode
   *          parsed from RAML XML
   */
  protected abstract void createSpecialValue(Node specialValueNode);

  /**
   * Create {@link RAMLDefaultValue} and set it to value.
   * 
   * @param defaultValueNode
   *          parsed from RAML XML
   */
  protected abstract void createDefaultValue(Node defaultValueNode);

  /**
   * If this value has a default value this method will return true otherwise false.
   * 
   * @return true if this value has a default value
   */
  public abstract boolean hasDefaultValue();

  /**
   * Return default value of something like {@link RAMLDefaultValue<String>}.
   * 
   * @return the default value, or null if there is none
   */
  public abstract <T> T getDefaultValue();

  /**
   * Return list of {@link RAMLSpecialValue<T>}
   * 
   * @return the special values of this value
   */
  public abstract <T> List<RAMLSpecialValue<T>> getSpecialValues();

  /**
   * Returns a string denoting the base type of this value object, for instance '<code>string</code>' or '<code>integer</code>'.
   * 
   * @return simple type name in lower case
   */
  public abstract String getBaseType();

  @Override
  public void validate(RAMLValidationContext validationContext, Object metaData, Object objectToBeValidated) {
    // An optional parameter counted as empty skips the configured validator entirely.
    if (isEmptyOptional(metaData, objectToBeValidated) == false) {
      if (objectToBeValidated instanceof RAMLParameterList) {
        // The validators take one parameter, so a list is validated item by item.
        for (RAMLParameter item : ((RAMLParameterList) objectToBeValidated).getParameters()) {
          validate(validationContext, metaData, item);
        }
        return;
      }
      // The validator is resolved by name on every call, so it is taken from the owning meta
      // managed object at validation time.
      RAMLValidator validator = myMetaParameter.getMetaManagedObject().getValidator(myValidatorType);
      validator.validate(validationContext, metaData, objectToBeValidated);
    }
  }

  /**
   * metaData must be a RAMLMetaParameter, or the cast throws. Any other object type returns false.
   */
  public boolean isEmptyOptional(Object metaData, Object objectToBeValidated) {
    RAMLMetaParameter metaP = (RAMLMetaParameter) metaData;
    if (objectToBeValidated instanceof RAMLParameter) {
      RAMLParameter param = (RAMLParameter) objectToBeValidated;
      // Only an optional parameter whose value is exactly "" counts as empty. A null value or
      // whitespace does not.
      if ("optional".equals(metaP.getCreationType())) {
        if (param.getValue() != null) {
          if ("".equals(param.getValue())) {
            return true;
          }
        }

      }
    } else if (objectToBeValidated instanceof RAMLParameterList) {
      RAMLParameterList list = (RAMLParameterList) objectToBeValidated;

      if ("optional".equals(metaP.getCreationType()) && (list.getListObjects() == null || list.getListObjects().size() == 0)) {
        return true;
      }

    }
    return false;
  }
}
