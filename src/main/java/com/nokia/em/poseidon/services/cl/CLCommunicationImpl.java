package com.nokia.em.poseidon.services.cl;

import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.util.concurrency.CachedThread;
import com.nokia.em.poseidon.util.xml.XmlUtils;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * This class takes care of the communication between CL and EM.
 * It stores the CLCommunicationListeners in a Vector.
 * When a new message comes to the CL communication stream, the observer sends the message to the MessageFactory.
 * After the message is parsed correctly, listeners are called to perform the action that CL requested.
 * The observable object in the communication is the StreamReader.
 */
public final class CLCommunicationImpl implements Observer, CLCommunication, Service
{
    /** Stores the listeners */
    private Vector<CLCommunicationListener> myListeners;
    /**
     * Stays null until start() runs, so any send or update before start() fails with a
     * NullPointerException.
     */
    private Logger myLogger = null;
    private static CLCommunication myInstance;
    /** This object listens to the communication stream */
    private StreamReader myInputReader;
    private String myLastSent = "";

    // singleton
    public static synchronized CLCommunication getInstance()
    {
        if (myInstance != null)
        {
            return myInstance;
        }
        new CLCommunicationImpl().start(); // start() registers the instance
        return myInstance;
    }

    /** @see CLCommunication#getLastSent() */
    @Override
    public String getLastSent()
    {
        return myLastSent;
    }

    /**
     * @see CLCommunication#close()
     */
    @Override
    public void close()
    {
        // Requires start() to have run first, since the reader is created there.
        myInputReader.close();
    }

    private StreamResult myResult;
    private Transformer myTransformer;

    /**
     * This metod is used to send message to CL
     * @param theMessage message to be sent
     */
    private synchronized void sendMsgToCL(Document theMessage)
    {
        DOMSource source = new DOMSource(theMessage);

        // Expects the document to have a root whose last child has a first child; any other shape
        // throws before anything is written.
        myLastSent = theMessage.getDocumentElement().getLastChild().getFirstChild().getNodeName();
        // Each message is framed by this control character before and after, so CL can find where
        // one message ends and the next begins.
        char c = (char) 4;
        System.out.print(c);
        try
        {
            // On failure the error is only logged; the closing terminator is still written, so CL
            // receives an empty or partial frame.
            myTransformer.transform(source, myResult);
        }
        catch (TransformerException te)
        {
            myLogger.error("TransformerConfigurationException", te);
        }

        // Standard output is used only as the message channel here, so any other printing to it
        // would corrupt the framing.
        System.out.print(c); // send terminator character
        myLogger.debug("Message sent to CL, Message: " + theMessage.getDocumentElement().getLastChild().getFirstChild().getNodeName());
    }

    /**
     * When StreamReader object is changed, this method is called
     * It calls the MessageFactory to parse the CL-message
     * After the parsing factory calls the needed listener to perform the action CL asked
     * @see Observer#update(Observable, Object)
     */
    @Override
    public void update(Observable obs, Object obj)
    {
        // message factory parses the xml-message and calls the listeners
        Document document = XmlUtils.getInstance().parseDoc((String) obj, "jar:file:./cl/cl.jar!/message.xsd");
        // A document that fails to parse is skipped without notifying any listener.
        if (document != null)
        {
            // Hands over a view of the listener list that is backed by the Vector, not a copy.
            MessageFactory.getInstance().parseAndNotifyListeners(document, myListeners.subList(0, myListeners.size()));
            myLogger.info("Received from CL: " + document.getDocumentElement().getLastChild().getFirstChild().getNodeName());
        }
    }

    /**
     * Adds new communication listeners to the listener list.
     * @see CLCommunication#addCommunicationListener(com.nokia.em.poseidon.services.cl.CLCommunicationListener)
     */
    @Override
    public void addCommunicationListener(CLCommunicationListener theCommListener)
    {
        myListeners.add(theCommListener);
    }

    /**
     * Removes the given listener from the listeners.
     * @see CLCommunication#removeCommunicationListener(com.nokia.em.poseidon.services.cl.CLCommunicationListener)
     */
    @Override
    public void removeCommunicationListener(CLCommunicationListener theCommListener)
    {
        // Removing a listener that was never added does nothing.
        if (myListeners.contains(theCommListener))
        {
            myListeners.remove(theCommListener);
        }
    }

    /**
     * Send Initialized message to CL. Message tells that this component supports CL
     * @see CLCommunication#sendInitializedMessage(String)
     * @param theInterfaceVersion cl interface version
     */
    @Override
    public void sendInitializedMessage(String theInterfaceVersion)
    {
        sendMsgToCL(MessageFactory.getInstance().createInitializedMessage("cl", "em", theInterfaceVersion));
    }

    /**
     * @see CLCommunication#sendInitializedMessage()
     */
    @Override
    public void sendInitializedMessage()
    {
        // Uses the default interface version "5.0".
        sendInitializedMessage("5.0");
    }

    /**
     * @see CLCommunication#sendProgressTaskStartedMessage(java.lang.String)
     */
    @Override
    public void sendProgressTaskStartedMessage(String theProgressTaskName)
    {
        sendMsgToCL(MessageFactory.getInstance().createProgressTaskStartedMessage("cl", "em",
                theProgressTaskName));
    }

    /**
     * @see CLCommunication#sendProgressTaskFinishedMessage(boolean)
     */
    @Override
    public void sendProgressTaskFinishedMessage(boolean theFailed)
    {
        sendMsgToCL(MessageFactory.getInstance().createProgressTaskFinishedMessage("cl", "em",
                theFailed));
    }

    /**
     * @see CLCommunication#sendOperationFinishedMessage(String, String, String)
     */
    @Override
    public void sendOperationFinishedMessage(String theFailureText, String theTroubleshootFunction, String theFailureType)
    {
        sendMsgToCL(MessageFactory.getInstance().createOperationFinishedMessage("cl", "em", theFailureText,
                theTroubleshootFunction, theFailureType));
        myLogger.debug("Failure type: " + theFailureType);
    }

    @Override
    public void sendOperationFinishedMessage(String theFailureText, String theTroubleshootFunction, String theFailureType,
            String theAdditionalParamDetails)
    {
        sendMsgToCL(MessageFactory.getInstance().createOperationFinishedMessage("cl", "em", theFailureText,
                theTroubleshootFunction, theFailureType, theAdditionalParamDetails));
        myLogger.debug("Failure type: " + theFailureType);
    }

    /**
     * @see CLCommunication#sendCancellableMessage(boolean)
     */
    @Override
    public void sendCancellableMessage(boolean theCancelValue)
    {
        sendMsgToCL(MessageFactory.getInstance().createCancelableMessage("cl", "em", theCancelValue));
    }

    /**
     * @see CLCommunication#sendReconnectMessage(String, String, String, String, String, boolean)
     */
    @Override
    public void sendReconnectMessage(String ip, String siteemPort, String userName, String passWord,
            String sessionId, boolean readOnly)
    {
        sendMsgToCL(MessageFactory.getInstance().createReconnectMessage("cl", "em", ip, siteemPort,
                userName, passWord, sessionId, readOnly));
    }

    /**
     * @see CLCommunication#sendCancelReconnectMessage()
     */
    @Override
    public void sendCancelReconnectMessage()
    {
        sendMsgToCL(MessageFactory.getInstance().createCancelReConnectMessage("cl", "em"));
    }

    /**
     *
     * @see CLCommunication#sendSetPropertyMessage(String, String)
     */
    @Override
    public void sendSetPropertyMessage(String theKey, String theValue)
    {
        sendMsgToCL(MessageFactory.getInstance().createSetPropertyMessage("cl", "em", theKey, theValue));
    }

    /**
     *
     * @see CLCommunication#sendGetPropertyMessage(String, String)
     */
    @Override
    public void sendGetPropertyMessage(String theKey, String theValue)
    {
        sendMsgToCL(MessageFactory.getInstance().createGetPropertyMessage("cl", "em", theKey, theValue));
    }

    @Override
    public void sendManagerDisconnectedMessage(String viewInCL, String failureText, String troubleshootFunction, String failureType)
    {
        sendMsgToCL(MessageFactory.getInstance().createManagerDisconnectedMessage("cl", "em", viewInCL, failureText,
                troubleshootFunction, failureType));
    }

    /**
     * responsemessage
     */
    @Override
    public void sendResponseMessage(String errormessage, String desiredAction)
    {
        sendMsgToCL(MessageFactory.getInstance().createResponseMessage("cl", "em", errormessage,
                desiredAction));
    }

    @Override
    public void sendResponseMessage(String errormessage)
    {
        // An empty desired action means none is requested.
        sendResponseMessage(errormessage, "");
    }

    /**
     * Progress topics to cl
     * @param listOfTopics list of progrss topics
     * @param timeout
     */
    @Override
    public void sendProgressTasksMessage(int timeout, String[] listOfTopics)
    {
        sendMsgToCL(MessageFactory.getInstance().createProgressTasksMessage("cl", "em", timeout,
                listOfTopics));
    }

    /**
     * still alive message to cl
     */
    @Override
    public void sendStillAliveMessage()
    {
        sendMsgToCL(MessageFactory.getInstance().createStillAliveMessage("cl", "em"));
    }

    /**
     * Send manager closed message to CL.
     */
    @Override
    public void sendManagerClosedMessage(boolean closeCL, Map<String, String> changedProperties, String desiredAction)
    {
        sendMsgToCL(MessageFactory.getInstance().createManagerClosedMessage("cl", "em",
                closeCL, changedProperties, desiredAction));
    }

    /**
     * Send confirmation request message to CL.
     */
    @Override
    public void sendConfirmationRequestMessage(String type, ConfirmationRequestInfo info)
    {
        sendMsgToCL(MessageFactory.getInstance().createConfirmationRequestMessage("cl", "em", type,
                info));
    }

    /**
     * Send confirmation response message to CL.
     */
    @Override
    public void sendConfirmationResponseMessage(String type, Map<String, String> parameters)
    {
        sendMsgToCL(MessageFactory.getInstance().createConfirmationResponseMessage("cl", "em", type,
                parameters));
    }

    @Override
    public void start()
    {
        myInstance = this; // getInstance() hands out the started service
        myLogger = Logger.getLogger(getClass());
        myListeners = new Vector<CLCommunicationListener>();
        // Incoming CL messages are read from standard input on a daemon thread, so the reader
        // never keeps the JVM alive.
        myInputReader = new StreamReader(System.in);
        myInputReader.addObserver(this); // get notified of incoming messages
        CachedThread t = new CachedThread(myInputReader);
        t.setName("CLCommunicationStreamListener");
        t.setDaemon(true);
        t.start();

        // Prepare the transformer for the sendMsgToCL method
        TransformerFactory tFactory = TransformerFactory.newInstance();
        // messages are written to the standard output
        myResult = new StreamResult(System.out);
        try
        {
            myTransformer = tFactory.newTransformer();
            // Output is written as ISO-8859-15; characters outside that set are written as
            // character references, which CL must accept.
            myTransformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-15");
        }
        catch (TransformerConfigurationException e)
        {
            // If configuration fails, the transformer stays null and every later send throws a
            // NullPointerException.
            myLogger.error("TransformerConfigurationException", e);
        }
    }

    @Override
    public void stop()
    {
        // Closes the input reader before clearing listeners, so no new messages reach listeners
        // that are being removed.
        close();
        myListeners.clear();
    }
}
