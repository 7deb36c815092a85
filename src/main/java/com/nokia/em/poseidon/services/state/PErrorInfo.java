package com.nokia.em.poseidon.services.state;

/**
 * Details of an error that a state carries; see PState.getErrorInfo.
 */
public interface PErrorInfo {
}
