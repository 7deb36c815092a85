/*
 * Builds outgoing XML messages as DOM documents and dispatches incoming ones to parser classes.
 * Each public create method clears the one shared parameter map and fills it with the values of
 * one message type, in the order they should appear. It then hands the map to message(), which
 * writes a header with target, source and an optional EM id, followed by one element named after
 * the type. Because the map is shared, its contents last only until the next create call.
 * parseAndNotifyListeners goes the other way: it chooses a MsgParser subclass from the name of the
 * element under messageData.
 */
package com.nokia.em.poseidon.services.cl;

import com.nokia.em.poseidon.services.cl.parsers.MsgParser;
import com.nokia.em.poseidon.util.TextUtils;
import com.nokia.em.poseidon.util.security.Base64;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class MessageFactory
{

    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance
     * handed out.
     */
    private static MessageFactory myInstance = null;
    /**
     * Written into each message header as emId; the default 0 means no emId element is written at
     * all.
     */
    private static int myEMId = 0;
    private Logger myLogger = null;
    private DocumentBuilder myDocBuilder;
    /**
     * LinkedHashMap keeps insertion order, so child elements come out in the order each create
     * method puts its parameters; cleared at the start of every create call.
     */
    private Map<String, Object> myMessageParams = new LinkedHashMap<String, Object>();

    private MessageFactory()
    {
        myLogger = Logger.getLogger(getClass());
        DocumentBuilderFactory docBF = DocumentBuilderFactory.newInstance();

        try {
            // If no builder can be configured, the error is only logged and myDocBuilder stays
            // null.
            myDocBuilder = docBF.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            myLogger.error("ParserConfigurationException", e);
        }
    }

    public static int getEMId()
    {
        return myEMId;
    }

    public static void setEMId(int emId)
    {
        myEMId = emId;
    }

    public static MessageFactory getInstance()
    {
        // Created on the first call and reused afterwards.
        if (myInstance != null) {
            return myInstance;
        }
        myInstance = new MessageFactory();
        return myInstance;
    }

    public Document createProgressTaskStartedMessage(String targetName, String sourceName, String taskName)
    {
        myMessageParams.clear();
        myMessageParams.put("progressTaskName", taskName);
        return message(targetName, sourceName, "progressTaskStarted", myMessageParams);
    }

    public Document createProgressTaskFinishedMessage(String targetName, String sourceName, boolean failed)
    {
        myMessageParams.clear();
        // The flag travels as the text "true" or "false".
        myMessageParams.put("failed", Boolean.toString(failed));
        return message(targetName, sourceName, "progressTaskFinished", myMessageParams);
    }

    public Document createOperationFinishedMessage(String targetName, String sourceName, String failureText,
            String troubleShootFunction, String failureType, String additionalParamDetails)
    {
        myMessageParams.clear();
        myMessageParams.put("failureText", failureText);
        myMessageParams.put("troubleshootFunction", troubleShootFunction);
        myMessageParams.put("failureType", failureType);
        myMessageParams.put("additionalParamDetails", additionalParamDetails);
        return message(targetName, sourceName, "operationFinished", myMessageParams);
    }

    /**
     * Same as the six-argument form, but the message has no additionalParamDetails element.
     */
    public Document createOperationFinishedMessage(String targetName, String sourceName, String failureText,
            String troubleShootFunction, String failureType)
    {
        myMessageParams.clear();
        myMessageParams.put("failureText", failureText);
        myMessageParams.put("troubleshootFunction", troubleShootFunction);
        myMessageParams.put("failureType", failureType);
        return message(targetName, sourceName, "operationFinished", myMessageParams);
    }

    public Document createCancelableMessage(String targetName, String sourceName, boolean cancellable)
    {
        myMessageParams.clear();
        myMessageParams.put("cancelValue", Boolean.toString(cancellable));
        return message(targetName, sourceName, "cancelable", myMessageParams);
    }

    public Document createCancelReConnectMessage(String targetName, String sourceName)
    {
        myMessageParams.clear();
        // Only the header and an empty cancelReconnect element are sent.
        return message(targetName, sourceName, "cancelReconnect", myMessageParams);
    }

    public Document createReconnectMessage(String targetName, String sourceName, String ip, String siteemPort,
            String userName, String passWord, String sessionId, boolean readOnly)
    {
        myMessageParams.clear();
        myMessageParams.put("ip", ip);
        // siteemport is written only when TextUtils.isNullOrBlank returns false for the port, and
        // sessionId only when it is non-null, so either may be absent from the message.
        if (!TextUtils.isNullOrBlank(siteemPort)) myMessageParams.put("siteemport", siteemPort);
        myMessageParams.put("userName", userName);
        myMessageParams.put("passWord", passWord);
        myMessageParams.put("readOnly", String.valueOf(readOnly));
        if (sessionId != null) {
            myMessageParams.put("sessionId", sessionId);
        }
        return message(targetName, sourceName, "reconnect", myMessageParams);
    }

    public Document createSetPropertyMessage(String targetName, String sourceName, String key, String value)
    {
        myMessageParams.clear();
        myMessageParams.put("key", key);
        myMessageParams.put("value", value);
        return message(targetName, sourceName, "setProperty", myMessageParams);
    }

    /**
     * Carries a value as well as the key, in the same layout as setProperty.
     */
    public Document createGetPropertyMessage(String targetName, String sourceName, String key, String value)
    {
        myMessageParams.clear();
        myMessageParams.put("key", key);
        myMessageParams.put("value", value);
        return message(targetName, sourceName, "getProperty", myMessageParams);
    }

    public Document createManagerDisconnectedMessage(String targetName, String sourceName, String viewInCL,
            String failureText, String troubleshootFunction, String failureType)
    {
        myMessageParams.clear();
        // viewInCL is optional; the three failure fields are written together only when all three
        // are non-null, so passing one or two of them writes none.
        if (viewInCL != null) {
            myMessageParams.put("viewInCL", viewInCL);
        }
        if (failureText != null && troubleshootFunction != null && failureType != null) {
            myMessageParams.put("failureText", failureText);
            myMessageParams.put("troubleshootFunction", troubleshootFunction);
            myMessageParams.put("failureType", failureType);
        }
        return message(targetName, sourceName, "managerDisconnected", myMessageParams);
    }

    public Document createInitializedMessage(String targetName, String sourceName, String interfaceVersion)
    {
        myMessageParams.clear();
        myMessageParams.put("communicationInterfaceVersion", interfaceVersion);
        return message(targetName, sourceName, "initialized", myMessageParams);
    }

    public Document createResponseMessage(String targetName, String sourceName, String failureReason,
            String desiredAction)
    {
        myMessageParams.clear();
        myMessageParams.put("failureReason", failureReason);
        myMessageParams.put("desiredAction", desiredAction);
        return message(targetName, sourceName, "response", myMessageParams);
    }

    public Document createProgressTasksMessage(String targetName, String sourceName, int operationTimeout,
            String[] tasks)
    {
        myMessageParams.clear();
        // The timeout goes out as decimal text. The tasks array is stored as is and expanded by
        // message() into one task element per entry, so it must not be null.
        myMessageParams.put("operationTimeout", String.valueOf(operationTimeout));
        myMessageParams.put("tasks", tasks);
        return message(targetName, sourceName, "progressTasks", myMessageParams);

    }

    public Document createStillAliveMessage(String targetName, String sourceName)
    {
        myMessageParams.clear();
        // A keep-alive made of the header and an empty stillAlive element.
        return message(targetName, sourceName, "stillAlive", myMessageParams);
    }

    public Document createManagerClosedMessage(String targetName, String sourceName, boolean closeCL,
            Map<String, String> changedProperties, String desiredAction)
    {
        myMessageParams.clear();
        myMessageParams.put("closeCL", Boolean.toString(closeCL));
        // The map itself is stored; message() writes a changedProperties element only when it is
        // non-null and non-empty.
        myMessageParams.put("changedProperties", changedProperties);
        myMessageParams.put("desiredAction", desiredAction);
        return message(targetName, sourceName, "managerClosed", myMessageParams);
    }

    public Document createConfirmationRequestMessage(String targetName, String sourceName, String type,
            ConfirmationRequestInfo confirmationRequestInfo)
    {
        myMessageParams.clear();
        myMessageParams.put("type", type);
        // createConfirmationParameters flattens the request into key/value pairs, and message()
        // Base64-encodes each key and value.
        List<Parameter> confirmationParameters = createConfirmationParameters(confirmationRequestInfo);
        myMessageParams.put("parameter", confirmationParameters);
        return message(targetName, sourceName, "confirmationRequest", myMessageParams);
    }

    public Document createConfirmationResponseMessage(String targetName, String sourceName, String type,
            Map<String, String> params)
    {
        myMessageParams.clear();
        myMessageParams.put("type", type);
        // message() expects the "parameter" entry as a list of Parameter objects
        List<Parameter> responseParameters = new ArrayList<Parameter>();
        // A null map gives an empty list and so no parameter elements; otherwise the pairs follow
        // the map's own iteration order.
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                responseParameters.add(new Parameter(param.getKey(), param.getValue()));
            }
        }
        myMessageParams.put("parameter", responseParameters);
        return message(targetName, sourceName, "confirmationResponse", myMessageParams);
    }

    /**
     * Assembles the DOM for one message. For example, with EM id 5, createCancelableMessage("cl",
     * "em", true) yields message/header holding target "cl", source "em" and emId "5", then
     * messageData/cancelable/cancelValue "true". Four keys get special handling: tasks,
     * changedProperties, type and parameter. Every other value is cast to String and becomes a
     * child element named after its key.
     */
    private Document message(String targetName, String sourceName, String type, Map<String, Object> values)
    {
        Document doc = myDocBuilder.newDocument();
        Element root = doc.createElement("message");
        doc.appendChild(root);
        Element header = doc.createElement("header");
        Element target = doc.createElement("target");
        target.appendChild(doc.createTextNode(targetName));
        header.appendChild(target);
        Element source = doc.createElement("source");
        source.appendChild(doc.createTextNode(sourceName));
        header.appendChild(source);
        if (myEMId != 0) {
            Element emId = doc.createElement("emId");
            emId.appendChild(doc.createTextNode(String.valueOf(myEMId)));
            header.appendChild(emId);
        }
        root.appendChild(header);
        Element messageData = doc.createElement("messageData");
        // The type string is given straight to createElement, so it must be a legal XML element
        // name.
        Element messageType = doc.createElement(type);
        Object[] keys = values.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals("tasks")) {
                String[] tasks = (String[]) values.get("tasks");
                // Each array entry becomes its own task element, in array order.
                for (int j = 0; j < tasks.length; j++) {
                    Node node6 = messageType.appendChild(doc.createElement("task"));
                    node6.appendChild(doc.createTextNode(tasks[j]));
                }
            } else if (keys[i].equals("changedProperties")) {
                Map<String, String> changedProperties = (Map<String, String>) values
                        .get("changedProperties");
                if (changedProperties != null && !changedProperties.isEmpty()) {
                    Node changedPropertiesNode = messageType.appendChild(doc.createElement("changedProperties"));
                    Set<Map.Entry<String, String>> changedPropertySet = changedProperties.entrySet();
                    for (Map.Entry<String, String> property : changedPropertySet) {
                        // Each map entry becomes a property element holding key and value, all
                        // under a single changedProperties element.
                        Node propertyNode = changedPropertiesNode.appendChild(doc.createElement("property"));
                        Node keyNode = propertyNode.appendChild(doc.createElement("key"));
                        keyNode.appendChild(doc.createTextNode(property.getKey()));
                        Node valueNode = propertyNode.appendChild(doc.createElement("value"));
                        valueNode.appendChild(doc.createTextNode(property.getValue()));
                    }
                }
            } else if (keys[i].equals("type")) {
                // type is written as an attribute of the message type element, not as a child
                // element.
                messageType.setAttribute("type", (String) values.get(keys[i]));
            } else if (keys[i].equals("parameter")) {
                List<Parameter> confirmationParameters = (List<Parameter>) values.get("parameter");
                Iterator<Parameter> iter = confirmationParameters.iterator();
                while (iter.hasNext()) {
                    Parameter parameter = iter.next();
                    Element parameterElement = doc.createElement("parameter");
                    Node keyNode = parameterElement.appendChild(doc.createElement("key"));
                    // Keys and values pass through Base64.encodeToString(..., false) before being
                    // stored as text.
                    keyNode.appendChild(doc.createTextNode(Base64.encodeToString(parameter.getKey(), false)));
                    Node valueNode = parameterElement.appendChild(doc.createElement("value"));
                    valueNode.appendChild(doc.createTextNode(Base64.encodeToString(parameter.getValue(), false)));
                    messageType.appendChild(parameterElement);
                }
            } else {
                // Any other key must hold a String value, or the cast throws ClassCastException.
                Node node6 = messageType.appendChild(doc.createElement((String) keys[i]));
                node6.appendChild(doc.createTextNode((String) values.get(keys[i])));
            }
        }

        messageData.appendChild(messageType);
        root.appendChild(messageData);
        return doc;
    }

    /**
     * Dispatches a received message. The first child of the first messageData element names the
     * type, and its first letter is upper-cased to form a class name in MsgParser's package. For
     * example, progressTaskStarted loads ProgressTaskStarted, which is created through its
     * no-argument constructor and given the node and the listeners.
     */
    public void parseAndNotifyListeners(Document message, List<CLCommunicationListener> listeners)
    {
        NodeList messageDataList = message.getElementsByTagName("messageData");
        Node messageNode = messageDataList.item(0).getFirstChild();
        String messageType = messageNode.getNodeName();
        MsgParser msg = null;
        String className = messageType.substring(0, 1).toUpperCase() + messageType.substring(1);
        try {
            Class temp = Class.forName(MsgParser.class.getPackage().getName() + "." + className);
            msg = (MsgParser) temp.newInstance();
            msg.parseAndNotify(messageNode, listeners);

        } catch (Exception e) {
            // Any failure, including a type with no matching class, is logged and not rethrown to
            // the caller.
            myLogger.error("Exception parsing the message", e);
        }
    }

    /**
     * Flattens a confirmation request into ordered name/value pairs: Icon (error, warning, or info
     * for anything else), Header, Text and an optional Details entry. Each action then adds
     * Action, an optional name_Mnemonic and name_Text, AutomaticDefault if flagged, and
     * DefaultAction if its name matches the default. Example: action OK with mnemonic O that is
     * the default gives Action=OK, OK_Mnemonic=O, DefaultAction=OK.
     */
    private List<Parameter> createConfirmationParameters(ConfirmationRequestInfo confReqInfo)
    {

        List<Parameter> parameters = new ArrayList<Parameter>();

        String icon;
        if (confReqInfo.getIcon() == ConfirmationRequestInfo.ICON.ERROR) {
            icon = "error";
        } else if (confReqInfo.getIcon() == ConfirmationRequestInfo.ICON.WARNING) {
            icon = "warning";
        } else {
            icon = "info";
        }
        parameters.add(new Parameter("Icon", icon));

        parameters.add(new Parameter("Header", confReqInfo.getHeaderText()));
        parameters.add(new Parameter("Text", confReqInfo.getText()));

        String details = confReqInfo.getDetails();
        if (details != null) {
            parameters.add(new Parameter("Details", details));
        }

        List<ConfirmationAction> confirmationActions = confReqInfo.getConfirmationActions();

        Iterator<ConfirmationAction> iter = confirmationActions.iterator();

        while (iter.hasNext()) {
            ConfirmationAction confirmationAction = iter.next();

            String name = confirmationAction.getName();
            parameters.add(new Parameter("Action", name));

            String mnemonic = confirmationAction.getMnemonic();
            if (mnemonic != null) {
                parameters.add(new Parameter(name + "_Mnemonic", mnemonic));
            }

            String actionText = confirmationAction.getText();
            if (actionText != null) {
                parameters.add(new Parameter(name + "_Text", actionText));
            }

            if (confirmationAction.isAutomaticDefault()) {
                parameters.add(new Parameter("AutomaticDefault", name));
            }

            // Without a default action name no DefaultAction entry is added; the name match uses
            // equals, so it is exact and case sensitive.
            if (confReqInfo.getDefaultActionName() != null) {
                if (confirmationAction.getName().equals(confReqInfo.getDefaultActionName())) {
                    parameters.add(new Parameter("DefaultAction", name));
                }
            }
        }

        return parameters;
    }

}
