/*
 * Declares one action, execute, which may throw MalformedURLException.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import java.net.MalformedURLException;

public interface ExecutionHandler {
    public void execute() throws MalformedURLException;
}
