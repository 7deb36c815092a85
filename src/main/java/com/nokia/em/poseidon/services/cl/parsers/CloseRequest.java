/*
 * Parses a close request message into a close reason and an optional CLErrorInfo. notifyListeners
 * later passes both to each listener on the Swing thread through CLParser.parseAndNotify.
 */
package com.nokia.em.poseidon.services.cl.parsers;

import com.nokia.em.poseidon.services.cl.CLCommunicationListener;
import com.nokia.em.poseidon.services.cl.CLCommunicationUtils;
import com.nokia.em.poseidon.services.cl.CLErrorInfo;
import com.nokia.em.poseidon.services.cl.UserOption;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CloseRequest extends CLParser {
    private String myCloseReason;
    private CLErrorInfo myErrorInfo;

    public void parseMessage(Node msg) {
        myCloseReason = CLCommunicationUtils.getNodeValue(msg, "closeReason");
        // The errorInfo element is searched for in the whole owner document, not only under msg,
        // and only the first match is read. If there is none, myErrorInfo keeps its previous
        // value, which is null on a fresh instance.
        Node errorInfonode = msg.getOwnerDocument().getElementsByTagName("errorInfo").item(0);
        if(errorInfonode != null) {
            String failureText = CLCommunicationUtils.getNodeValue(errorInfonode, "failureText");
            String failureType = CLCommunicationUtils.getNodeValue(errorInfonode, "failureType");
            // Each userOption element in the document becomes one UserOption, in document order.
            // With none the list is empty, and the error info is still built.
            NodeList userOptionNodes = msg.getOwnerDocument().getElementsByTagName("userOption");
            List<UserOption> userOptions = new ArrayList<UserOption>();
            for(int i = 0; i < userOptionNodes.getLength(); i++) {
                Node optionNode = userOptionNodes.item(i);
                userOptions.add(new UserOption(CLCommunicationUtils.getNodeValue(optionNode, "optionText"), 
                                                     CLCommunicationUtils.getNodeValue(optionNode, "optionMnemonic"), 
                                                     CLCommunicationUtils.getNodeValue(optionNode, "desiredAction")));
            }
            myErrorInfo = new CLErrorInfo(failureText, failureType, userOptions);
        }
    }

    public void notifyListeners(CLCommunicationListener listener) {
        listener.receiveCloseRequestMessage(myCloseReason, myErrorInfo);
    }
}
