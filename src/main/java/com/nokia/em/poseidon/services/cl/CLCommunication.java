/*
 * Defines the messages the EM side can send to CL and how listeners for CL's messages are
 * registered. In CLCommunicationImpl each send method builds an XML document through
 * MessageFactory with receiver cl and sender em. It writes that document to standard output
 * between two character-4 terminators. Incoming text from standard input is parsed and passed on
 * to the registered listeners.
 */
package com.nokia.em.poseidon.services.cl;

import java.util.Map;

public interface CLCommunication
{
    // getters
    String getLastSent();

    // closer
    void close();

    /**
     * CLCommunicationImpl keeps listeners in a Vector without a duplicate check, so a listener
     * added twice is handed each message twice.
     */
    void addCommunicationListener(CLCommunicationListener theListener);

    void removeCommunicationListener(CLCommunicationListener theListener);

    // senders
    void sendInitializedMessage(String interfaceVersion);

    void sendInitializedMessage();

    void sendProgressTaskStartedMessage(String theProgressTaskName);

    void sendProgressTaskFinishedMessage(boolean failed);

    void sendOperationFinishedMessage(String failureText, String troubleshootFunction, String failureType);

    /**
     * The default body sends nothing; CLCommunicationImpl overrides it to pass the extra details
     * to MessageFactory.
     */
    default void sendOperationFinishedMessage(String failureText, String troubleshootFunction, String failureType,
            String additionalParamDetails)
    {
    }

    void sendCancellableMessage(boolean canUserCloseProgressDialog);

    void sendReconnectMessage(String ip, String siteemPort, String userName, String passWord, String sessionId, boolean readOnly);

    void sendCancelReconnectMessage();

    void sendSetPropertyMessage(String propertyName, String propertyValue);

    void sendGetPropertyMessage(String propertyName, String propertyValue);

    void sendManagerDisconnectedMessage(String viewInCL, String failureText, String troubleshootFunction,
            String failureType);

    void sendResponseMessage(String failureReason, String desiredAction);

    void sendResponseMessage(String failureReason);

    void sendProgressTasksMessage(int totalTimeout, String[] tasks);

    void sendStillAliveMessage();

    void sendManagerClosedMessage(boolean closeCL, Map<String, String> changedProperties, String desiredAction);

    void sendConfirmationRequestMessage(String type, ConfirmationRequestInfo info);

    void sendConfirmationResponseMessage(String type, Map<String, String> parameters);
}
