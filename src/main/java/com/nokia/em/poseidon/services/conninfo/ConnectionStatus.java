package com.nokia.em.poseidon.services.conninfo;

/**
 * Status of the connection to a network element.
 */
public enum ConnectionStatus {CONNECTED, DISCONNECTED}
