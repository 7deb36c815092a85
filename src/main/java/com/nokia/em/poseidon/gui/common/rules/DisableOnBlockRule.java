/*
 * Registers with the state manager at construction and enables the action only while the latest
 * block event says not to block; state changes are ignored.
 */
package com.nokia.em.poseidon.gui.common.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.state.PBlockEvent;
import com.nokia.em.poseidon.services.state.PStateEvent;
import com.nokia.em.poseidon.services.state.PStateListener;
import com.nokia.em.poseidon.services.state.PStateManager;
import com.nokia.em.poseidon.services.ui.action.ActionRule;

    /**
     * Simple rule which disables a component if the state manager is blocked.
     */
    public class DisableOnBlockRule extends ActionRule implements PStateListener {

        public DisableOnBlockRule() {
            PoseidonRuntime.getRuntime().getService(PStateManager.class).addStateListener(this);
        }

        /**
         * Follows each event directly, so the last one wins; no count of nested blocks is kept.
         */
        public void block(PBlockEvent event) {
            setEnabled(!event.shouldBlock());
        }

        public void stateChanged(PStateEvent event) {
        }
    }
