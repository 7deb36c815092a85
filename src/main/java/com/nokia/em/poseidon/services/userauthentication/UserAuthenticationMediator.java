package com.nokia.em.poseidon.services.userauthentication;

import com.nokia.em.poseidon.services.userauthentication.event.EventInterceptor;

/**
 * Carries out the user authentication requests, for example towards a network element. Mediators
 * are added to the object registry; the UserAuthenticationService forwards AddListenerEvent,
 * RemoveListenerEvent, GetCurrentStateEvent, SendRequestEvent and PollingRequestEvent to them, and
 * they reply directly to the listener taken from AddListenerEvent.
 */
public interface UserAuthenticationMediator extends EventInterceptor {
}
