/*
 * Holds one special value parsed from a RAML special element: a typed value and its display text,
 * both set at construction and only read afterwards.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import java.io.Serializable;

/**
 * RAML element <code>special</code>.
 * 
 * 
 */
public class RAMLSpecialValue<T> implements Serializable {

  private static final long serialVersionUID = -1651390969645480937L;

  private T myValue;
  private String myText;

  public RAMLSpecialValue(T value, String text) {
    myValue = value;
    myText = text;
  }

  public T getValue() {
    return myValue;
  }

  public String getText() {
    return myText;
  }

  @Override
  public String toString() {
    // Appends both fields as they are, so a null value or text prints as null.
    StringBuilder sb = new StringBuilder();
    sb.append("Special value: ");
    sb.append(myValue);
    sb.append(" text: ");
    sb.append(myText);
    return sb.toString();
  }
}
