/*
 * Collects every networkElement node in the message's owner document and passes that list
 * unchanged to each listener as a configuration-changed notification.
 */
package com.nokia.em.poseidon.services.cl.parsers;

import com.nokia.em.poseidon.services.cl.CLCommunicationListener;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigurationChanged extends CLParser {

    private NodeList myElements;

    public void parseMessage(Node msg) {
        myElements = msg.getOwnerDocument().getElementsByTagName("networkElement");
    }

    public void notifyListeners(CLCommunicationListener listener) {
        listener.receiveConfigurationChangedMessage(myElements);
    }
}
