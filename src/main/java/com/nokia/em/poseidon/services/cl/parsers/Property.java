/*
 * Reads the key and value children of a property message and hands the pair to each listener.
 * notifyListeners sends whatever parseMessage last stored.
 */
package com.nokia.em.poseidon.services.cl.parsers;

import com.nokia.em.poseidon.services.cl.CLCommunicationListener;
import com.nokia.em.poseidon.services.cl.CLCommunicationUtils;

import org.w3c.dom.Node;

public class Property extends CLParser {

    private String myKey;
    private String myValue;

    public void parseMessage(Node msg) {
        myKey = CLCommunicationUtils.getNodeValue(msg, "key");
        myValue = CLCommunicationUtils.getNodeValue(msg, "value");
    }

    public void notifyListeners(CLCommunicationListener listener) {
        listener.receivePropertyMessage(myKey, myValue);
    }
}
