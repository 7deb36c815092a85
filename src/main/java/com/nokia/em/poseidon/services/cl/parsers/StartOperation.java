/*
 * Parses a start operation message into an operation name, every networkElement node in the owner
 * document, and a map of operation parameters. Four encryption-related parameters are also copied
 * into the PoseidonRuntime runtime properties as they are read. That side effect happens during
 * parsing, before listeners are notified on the Swing thread.
 */
package com.nokia.em.poseidon.services.cl.parsers;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.cl.CLCommunicationListener;
import com.nokia.em.poseidon.services.cl.CLCommunicationUtils;
import com.nokia.em.poseidon.util.xml.XmlUtils;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StartOperation extends CLParser {

    private String myOpName;
    private NodeList myElements;
    private Map<String, String> myOpParams;

    public void parseMessage(Node msg) {
        myOpName = CLCommunicationUtils.getNodeValue(msg, "opName");
        myElements = msg.getOwnerDocument().getElementsByTagName("networkElement");

        Node opParamsNode = msg.getOwnerDocument().getElementsByTagName("operationParameters").item(0);
        // Only the first operationParameters element is read. Without one, myOpParams is not
        // assigned and listeners get its previous value, which is null on a fresh instance.
        if (opParamsNode != null) {
            myOpParams = new HashMap<String, String>();
            NodeList paramNodeList = opParamsNode.getChildNodes();
            int paramNodeCount = paramNodeList.getLength();

            for (int neNodeCounter = 0; neNodeCounter < paramNodeCount; neNodeCounter++) {
                Node paramNode = paramNodeList.item(neNodeCounter);
                // Only child elements named parameter count, so other child nodes such as text
                // between elements are skipped. A repeated key keeps its last value in the map.
                if (paramNode.getNodeName().equals("parameter")) {
                    String key = XmlUtils.getInstance().getNodeValue(paramNode, "key");
                    String value = XmlUtils.getInstance().getNodeValue(paramNode, "value");
                    
                    if (key.equals("encryptPasswdKey")) {
                        PoseidonRuntime.getRuntime().setRuntimeProperty("encryptPasswdKey", value);
                    }

                    if (key.equals("encryptPasswdIV")) {
                        PoseidonRuntime.getRuntime().setRuntimeProperty("encryptPasswdIV", value);
                    }

                    if (key.equals("encryptNewPasswdKey")) {
                        PoseidonRuntime.getRuntime().setRuntimeProperty("encryptNewPasswdKey", value);
                    }

                    if (key.equals("encryptNewPasswdIV")) {
                        PoseidonRuntime.getRuntime().setRuntimeProperty("encryptNewPasswdIV", value);
                    }
                    
                    myOpParams.put(key, value);
                }
            }
        }

    }

    public void notifyListeners(final CLCommunicationListener listener) {
        listener.receiveStartOperationMessage(myOpName, myElements, myOpParams);
    }
}
