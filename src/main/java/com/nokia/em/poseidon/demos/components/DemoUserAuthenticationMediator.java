/*
 * Stands in for an authentication back end by answering framework events through one stored
 * EventInterceptor. An AddListenerEvent stores the interceptor and a RemoveListenerEvent clears
 * it; a state query is answered with an AVAILABLE state, a fixed user name and a password array,
 * and a send request reports SENDING_IN_PROGRESS, blocks the calling thread for five seconds, then
 * reports SENDING_FINISHED.
 */
package com.nokia.em.poseidon.demos.components;

import com.nokia.em.poseidon.services.userauthentication.UserAuthenticationMediator;
import com.nokia.em.poseidon.services.userauthentication.event.AddListenerEvent;
import com.nokia.em.poseidon.services.userauthentication.event.CurrentStateEvent;
import com.nokia.em.poseidon.services.userauthentication.event.EventInterceptor;
import com.nokia.em.poseidon.services.userauthentication.event.GetCurrentStateEvent;
import com.nokia.em.poseidon.services.userauthentication.event.RemoveListenerEvent;
import com.nokia.em.poseidon.services.userauthentication.event.SendRequestEvent;
import com.nokia.em.poseidon.services.userauthentication.event.StatusEvent;

import java.util.EventObject;

public class DemoUserAuthenticationMediator implements UserAuthenticationMediator {

    private EventInterceptor myListener;

    @Override
    public void processEvent(EventObject event) {
        if ( event instanceof AddListenerEvent) {
            myListener = ((AddListenerEvent)event).getListener();
        } else if ( event instanceof RemoveListenerEvent) {
            myListener = null;
        } else if ( event instanceof GetCurrentStateEvent ) {
            // A new array is built for each query, so every receiver gets its own array.
            char[] pass = new char[]{'c','h','a','n','g','e','m','e'};
            myListener.processEvent( new CurrentStateEvent(this,StatusEvent.STATUS.AVAILABLE,"demoUser",pass) );
        }
        // Checked apart from the chain above; query and send events need an interceptor added
        // first, as myListener is used directly.
        if ( event instanceof SendRequestEvent ) {
            myListener.processEvent( new StatusEvent(this,StatusEvent.STATUS.SENDING_IN_PROGRESS) );
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            myListener.processEvent( new StatusEvent(this,StatusEvent.STATUS.SENDING_FINISHED) );
        }
    }

}
