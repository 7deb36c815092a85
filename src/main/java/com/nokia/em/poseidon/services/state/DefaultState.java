/*
 * Plain state; getCopy returns a fresh default CURRENT state.
 */
package com.nokia.em.poseidon.services.state;

public class DefaultState extends AbstractState {

	public Object getCopy() {
		return new DefaultState();
	}
}
