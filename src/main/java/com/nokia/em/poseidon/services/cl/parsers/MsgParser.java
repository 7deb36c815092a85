package com.nokia.em.poseidon.services.cl.parsers;

import com.nokia.em.poseidon.services.cl.CLCommunicationListener;

import java.util.List;

import org.w3c.dom.Node;

/**
 * MsgParser interface handles the message sent from the softENM and notifies 
 * the listeners associated with it. MsgParser must be implemented with all the 
 * message protocol specific information. 
 *
 */
public interface MsgParser {
    /**
     * Handles the message sent from the softENM and notifies the listeners
     * associated directly with it.  
     * <br/>
     * <br/>
     * Message is the information sent from the softENM that can represent
     * any type of request/response/notification. By forward parsing the 
     * message XPoseidon will generate the appropriate java object which 
     * represents this message. The parse object is then passed on to 
     * CLCommunicationListeners and notifies them automatically.  
     *
     * @param msg is sent from the softENM. An XML node which has to be 
     * parsed for collecting the information it has.
     * @param listeners {@link CLCommunicationListener} List of listeners. 
     */
    void parseAndNotify(Node msg, final List<CLCommunicationListener> listeners);
}
