package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import java.io.Serializable;

/**
 * Enumeration indicating which kind of values are allowed. For instance value 'true' means yes it is ok but
 * value 1 means not ok etc.
 */
public enum AllowedValueType implements Serializable {
    /** Text is allowed. */
    TEXT,
    /** Number is allowed. */
    NUMBER,
    /** Text and number are allowed. */
    TEXT_AND_NUMBER;
}
