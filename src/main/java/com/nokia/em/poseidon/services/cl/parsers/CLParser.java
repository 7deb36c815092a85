package com.nokia.em.poseidon.services.cl.parsers;

import com.nokia.em.poseidon.services.cl.CLCommunicationListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.w3c.dom.Node;

/**
 * This class is the implementation of MsgParser interface. The abstract class
 * implements the default methods such as parseAndNotify which are responsible 
 * for parsing a message and notifying the listeners. CLParser has two more 
 * abstract methods which requires the sub classes to provide implementation.
 * 
 * This implementation is used for XML based CL messages.  
 *
 */
public abstract class CLParser implements MsgParser {
    /**
     * Replaced on every parseAndNotify call; the posted Runnable reads the field when it runs, not
     * the list passed in at post time.
     */
    protected List<CLCommunicationListener>  myListeners;

    /**
     * This is a default implementation in the super class. Parses a message 
     * and notifies the listeners.
     * @param messageNode Message
     * @param listeners {@link CLCommunicationListener} 
     */
    public void parseAndNotify(final Node messageNode, 
                               final List<CLCommunicationListener> listeners) {
        myListeners = listeners;
        // Parsing runs on the calling thread before the notification is posted, so subclasses hold
        // their parsed results in fields that notifyListeners reads later.
        parseMessage(messageNode);
        // Listeners are notified on the Swing event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // A null listener list means no notification at all, but the message is still
                // parsed.
                if(myListeners != null) {
                    List<CLCommunicationListener> copyOfListeners = null;
                    // Copying under the list's lock lets listeners add or remove themselves during
                    // notification without disturbing this loop.
                    synchronized (myListeners) { //Work on a copy of listeners.
                        copyOfListeners = new ArrayList<CLCommunicationListener>(myListeners);
                    }
                    for(int i = 0; i < copyOfListeners.size(); i++) {
                        notifyListeners(copyOfListeners.get(i));
                    }
                }
            }
        });
    }
    
    /**
     * @param msg Message to be parsed
     */
    public abstract void parseMessage(Node msg);
    
    /**
     * Notifies the listeners. After the message is parsed this method is
     * invoked to send the parsed information to the listeners.
     * @param listener CLCommunicationListener. The listener to be notified.
     */
    public abstract void notifyListeners(CLCommunicationListener listener);
}
