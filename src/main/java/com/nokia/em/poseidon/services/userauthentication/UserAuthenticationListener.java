package com.nokia.em.poseidon.services.userauthentication;

import com.nokia.em.poseidon.services.userauthentication.event.EventInterceptor;

/**
 * Client of the user authentication service. It is given to the mediators with AddListenerEvent
 * and receives their replies: CurrentStateEvent, StatusEvent and PollingResultEvent.
 */
public interface UserAuthenticationListener extends EventInterceptor {
}
