/*
 * Parses an input stream, then reports per distName and attribute whether to skip.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.io.InputStream;

public interface RAMLPrevalidationDeltaWatcher {
    void parse(InputStream is);
    boolean isSkipManagedObject(String distName, String attrName);
}
