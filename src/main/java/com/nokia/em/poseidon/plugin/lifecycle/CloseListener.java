package com.nokia.em.poseidon.plugin.lifecycle;

/**
 * Asked before Poseidon closes; any listener can refuse the close.
 */
public interface CloseListener {
    /**
     * @return true if Poseidon may close
     */
    boolean isClosePossible();
}
