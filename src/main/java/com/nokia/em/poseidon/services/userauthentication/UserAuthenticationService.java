package com.nokia.em.poseidon.services.userauthentication;

import java.util.EventObject;

/**
 * User authentication service: passes the requests of its clients (AddListenerEvent,
 * RemoveListenerEvent, GetCurrentStateEvent, SendRequestEvent, PollingRequestEvent) to the
 * UserAuthenticationMediator objects.
 */
public interface UserAuthenticationService {

    /**
     * Processes a request. The replies come asynchronously to the listener.
     * @param event the request
     */
    void processEvent(EventObject event);
}
