package com.nokia.em.poseidon.services.cl.parsers;

import com.nokia.em.poseidon.services.cl.CLCommunicationListener;

import org.w3c.dom.Node;

/**
 * Carries no data; listeners only learn that a progress query arrived.
 */
public class GetProgress extends CLParser {

    public void parseMessage(Node msg) {
        //no new info except msg, nothing to parse in this case.
    }

    public void notifyListeners(CLCommunicationListener listener) {
        listener.receiveGetProgressMessage();
    }
}
