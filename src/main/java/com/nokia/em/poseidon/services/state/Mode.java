/*
 * Compatibility modes a state carries; AbstractState defaults to FULLY_COMPATIBLE.
 */
package com.nokia.em.poseidon.services.state;

public enum Mode {FULLY_COMPATIBLE, REDUCED_COMPATIBLE, INCOMPATIBLE}
