/*
 * Parses a confirmation message node and then hands its type and parameters to a listener;
 * parseMessage must run before notifyListeners, or the listener gets nulls.
 */
package com.nokia.em.poseidon.services.cl.parsers;

import com.nokia.em.poseidon.services.cl.CLCommunicationListener;
import com.nokia.em.poseidon.services.cl.CLCommunicationUtils;
import com.nokia.em.poseidon.util.security.Base64;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the type attribute and the Base64-encoded key/value parameter children, in message order.
 */
public class ConfirmationResponse extends CLParser {
    private String myType;
    private Map<String, String> myParameters;

    public void parseMessage(Node msg) {
        myType = ((Element) msg).getAttribute("type");
        // Insertion order keeps the message order; a repeated decoded key overwrites the earlier
        // value but keeps its first position.
        myParameters = new LinkedHashMap<String, String>();
        NodeList parameters = msg.getChildNodes();
        for(int i = 0; i < parameters.getLength(); i++) {
            Node parameter = parameters.item(i);
            // Only direct children named "parameter" count; whitespace text nodes and other
            // elements are skipped.
            if(parameter.getNodeName().equals("parameter")) {
                myParameters.put(Base64.decodeToString(CLCommunicationUtils.getNodeValue(parameter, "key")),
                        Base64.decodeToString(CLCommunicationUtils.getNodeValue(parameter, "value")));
            }
        }
    }

    public void notifyListeners(CLCommunicationListener listener) {
        listener.receiveConfirmationResponseMessage(myType, myParameters);
    }
}
