package com.nokia.em.poseidon.services.state;

import java.util.EventObject;

/**
 * Represents PStateManager.block() and PStateListener.block() method calls.
 * shouldBlock() tells whether to block or to unblock.
 */
public class PBlockEvent extends EventObject {
    private boolean myShouldBlock;

    /**
     * doBlock true asks to block, false to unblock.
     */
    public PBlockEvent(Object src, boolean doBlock) {
        super(src);
        myShouldBlock = doBlock;
    }

    public boolean shouldBlock() {
        return myShouldBlock;
    }
}
