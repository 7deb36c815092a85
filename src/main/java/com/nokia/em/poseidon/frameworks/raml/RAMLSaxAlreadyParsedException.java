/*
 * A SAX exception carrying only a message, catchable apart from other SAXExceptions.
 */
package com.nokia.em.poseidon.frameworks.raml;

import org.xml.sax.SAXException;

public class RAMLSaxAlreadyParsedException extends SAXException {

    public RAMLSaxAlreadyParsedException(String msg) {
        super(msg);
    }
}
