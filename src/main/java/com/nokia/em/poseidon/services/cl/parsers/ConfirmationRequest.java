/*
 * Turns a confirmation request message into its type attribute and a ConfirmationRequestInfo. Each
 * child node is a key/value pair whose strings are Base64 decoded. Known keys fill the icon,
 * header, text, details and automatic default, Action keys collect action names in order, and
 * every other key is kept as extra text or mnemonic data. That extra data is then matched to each
 * action by name when the ConfirmationAction objects are built.
 */
package com.nokia.em.poseidon.services.cl.parsers;

import com.nokia.em.poseidon.services.cl.CLCommunicationListener;
import com.nokia.em.poseidon.services.cl.CLCommunicationUtils;
import com.nokia.em.poseidon.services.cl.ConfirmationAction;
import com.nokia.em.poseidon.services.cl.ConfirmationRequestInfo;
import com.nokia.em.poseidon.util.security.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfirmationRequest extends CLParser {
    private ConfirmationRequestInfo myConfirmationRequestInfo;
    private String myType;

    public void parseMessage(Node msg) {
        NamedNodeMap attributeMap = msg.getAttributes();
        // The type attribute has to be present, since its value is read without a check.
        myType = attributeMap.getNamedItem("type").getNodeValue(); 
        NodeList parameters = msg.getChildNodes();
        ConfirmationRequestInfo.ICON icon = null;
        String header = null;
        String text = null;
        String details = null;
        String automaticDefault = null;
        List<String> actions = new ArrayList<String>();
        Map<String, String> actionTextAndMnemonics = new HashMap<String, String>();
        for(int i = 0; i < parameters.getLength(); i++) {
            Node parameter = parameters.item(i);
            String key = Base64.decodeToString(CLCommunicationUtils.getNodeValue(parameter, "key"));
            String value = Base64.decodeToString(CLCommunicationUtils.getNodeValue(parameter, "value"));
            // Icon values other than error and warning map to INFO, and with no Icon key the icon
            // stays null. A repeated Text, Header, Details or AutomaticDefault key keeps its last
            // value.
            if(key.equals("Icon")) {
                if(value.equals("error")) {
                    icon = ConfirmationRequestInfo.ICON.ERROR;
                } else if(value.equals("warning")) {
                    icon = ConfirmationRequestInfo.ICON.WARNING;
                } else {
                    icon = ConfirmationRequestInfo.ICON.INFO;
                }
            } else if(key.equals("Text")) {
                text = value;
            } else if(key.equals("Header")) {
                header = value;
            } else if(key.equals("Action")) {
                actions.add(value);
            } else if(key.equals("Details")) {
                details = value;
            } else if(key.equals("AutomaticDefault")) {
                automaticDefault = value;
            } else {// The rest keys goes to this for action text and mnemonics.
                actionTextAndMnemonics.put(key, value);
            }
        }
        myConfirmationRequestInfo = new ConfirmationRequestInfo(icon, header, text);
        if(details != null) {
            myConfirmationRequestInfo.setDetails(details);
        }
        Iterator<String> iterator = actions.iterator();
        while(iterator.hasNext()) {
            String action = iterator.next();
            ConfirmationAction confirmationAction = new ConfirmationAction(action);
            // Extra keys are looked up by action name plus a suffix. For example, action OK uses
            // OK_Mnemonic and OK_Text, and a missing key gives null from the map. If
            // AutomaticDefault is also OK, that action is marked as the automatic default.
            confirmationAction.setMnemonic(actionTextAndMnemonics.get(action + "_Mnemonic"));
            confirmationAction.setText(actionTextAndMnemonics.get(action + "_Text"));
            if(automaticDefault != null && automaticDefault.equals(action)) {
                confirmationAction.setAsAutomaticDefault();
            }
            myConfirmationRequestInfo.addConfirmationAction(confirmationAction);
        }
    }

    public void notifyListeners(CLCommunicationListener listener) {
        listener.receiveConfirmationRequestMessage(myType, myConfirmationRequestInfo);
    }
}
