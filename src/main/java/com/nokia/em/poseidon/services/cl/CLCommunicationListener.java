/*
 * Callback interface through which messages arriving from CL reach the EM side.
 * CLCommunicationImpl parses each incoming XML text and gives MessageFactory the registered
 * listeners to notify.
 */
package com.nokia.em.poseidon.services.cl;

import java.util.Map;

import org.w3c.dom.NodeList;

/**
 * Listener interface for CL communication messages
 * This listener are called when MessageFactory receives CL messages
 *
 */
public interface CLCommunicationListener
{
    void receiveStartOperationMessage(String theOperationName, NodeList theLoadedOperations, Map<String, String> theClParameters);

    void receiveGetProgressMessage();

    void receiveShowGuiMessage();

    void receiveTroubleshootMessage();

    void receiveOnlySWDownloadMessage();

    void receiveCancelConnectMessage();

    void receiveConfigurationChangedMessage(NodeList theOperation);

    void receiveCancelOperationMessage();

    /**
     * This and receiveCloseRequestMessage carry a CLErrorInfo with the failure text, failure type
     * and user options alongside the plain reason string.
     */
    void receiveReconnectFailedMessage(String theFailureReason, CLErrorInfo errorInfo);

    void receiveHideGuiMessage();

    void receiveCloseRequestMessage(String thereason, CLErrorInfo errorInfo);

    void receiveResponseMessage(String message);

    void receiveStillAliveMessage();

    void receivePropertyMessage(String key, String theValue);

    void receiveConfirmationRequestMessage(String theType, ConfirmationRequestInfo theConfirmationInfo);

    void receiveConfirmationResponseMessage(String theType, Map<String, String> theParameters);
}
