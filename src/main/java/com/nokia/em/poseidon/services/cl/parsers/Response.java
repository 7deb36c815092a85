/*
 * Reads the failureReason child of a response message and passes it to each listener. The value is
 * whatever CLCommunicationUtils.getNodeValue returns for that child.
 */
package com.nokia.em.poseidon.services.cl.parsers;

import com.nokia.em.poseidon.services.cl.CLCommunicationListener;
import com.nokia.em.poseidon.services.cl.CLCommunicationUtils;

import org.w3c.dom.Node;

public class Response extends CLParser {

    private String myFailureReason;

    public void parseMessage(Node msg) {
        myFailureReason = CLCommunicationUtils.getNodeValue(msg, "failureReason");
    }

    public void notifyListeners(CLCommunicationListener listener) {
        listener.receiveResponseMessage(myFailureReason);
    }
}
