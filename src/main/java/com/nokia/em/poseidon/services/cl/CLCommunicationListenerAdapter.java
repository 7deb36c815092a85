/*
 * Implements every CLCommunicationListener callback with an empty body. A listener can extend it
 * and override only the messages it handles, and all the others are ignored.
 */
package com.nokia.em.poseidon.services.cl;

import java.util.Map;

import org.w3c.dom.NodeList;

public class CLCommunicationListenerAdapter implements CLCommunicationListener
{

    /**
     * Ignores the operation name, loaded operations and CL parameters; a subclass that should
     * react to a start request has to override this.
     */
    @Override
    public void receiveStartOperationMessage(String theOperationName, NodeList theLoadedOperations, Map<String, String> theClParameters)
    {
    }

    @Override
    public void receiveGetProgressMessage()
    {
    }

    @Override
    public void receiveShowGuiMessage()
    {
    }

    @Override
    public void receiveTroubleshootMessage()
    {
    }

    @Override
    public void receiveOnlySWDownloadMessage()
    {
    }

    @Override
    public void receiveCancelConnectMessage()
    {
    }

    @Override
    public void receiveConfigurationChangedMessage(NodeList theOperation)
    {
    }

    @Override
    public void receiveCancelOperationMessage()
    {
    }

    @Override
    public void receiveReconnectFailedMessage(String theFailureReason, CLErrorInfo errorInfo)
    {
    }

    @Override
    public void receiveHideGuiMessage()
    {
    }

    @Override
    public void receiveCloseRequestMessage(String thereason, CLErrorInfo errorInfo)
    {
    }

    @Override
    public void receiveResponseMessage(String message)
    {
    }

    @Override
    public void receiveStillAliveMessage()
    {
    }

    @Override
    public void receivePropertyMessage(String key, String theGetValue)
    {
    }

    /**
     * A subclass that does not override this gives no response of its own to a confirmation
     * request passed to it.
     */
    @Override
    public void receiveConfirmationRequestMessage(String theType, ConfirmationRequestInfo theConfirmationInfo)
    {
    }

    @Override
    public void receiveConfirmationResponseMessage(String theType, Map<String, String> theParameters)
    {
    }
}
