package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import java.io.Serializable;

/**
 * Enumeration indicating if number is decimal or integer.
 */
public enum AllowedNumberType implements Serializable {
    /** Integer allowed. */
    INTEGER,
    /** Decimal allowed. */
    DECIMAL;
}
