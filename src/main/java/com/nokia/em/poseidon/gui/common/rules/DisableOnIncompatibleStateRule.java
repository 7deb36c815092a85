/*
 * Registers with the state manager and enables the action unless a state change targets
 * incompatible mode; block events are ignored.
 */
package com.nokia.em.poseidon.gui.common.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.state.Mode;
import com.nokia.em.poseidon.services.state.PBlockEvent;
import com.nokia.em.poseidon.services.state.PStateEvent;
import com.nokia.em.poseidon.services.state.PStateListener;
import com.nokia.em.poseidon.services.state.PStateManager;
import com.nokia.em.poseidon.services.ui.action.ActionRule;

    /**
     * Simple rule which disables a component if the state manager state isn't compatible. 
     */
    public class DisableOnIncompatibleStateRule extends ActionRule implements PStateListener {

        public DisableOnIncompatibleStateRule() {
            PoseidonRuntime.getRuntime().getService(PStateManager.class).addStateListener(this);
        }

        public void block(PBlockEvent event) {
        }

        public void stateChanged(PStateEvent event) {
            // Checks the desired state rather than the current one, so the action is disabled as
            // soon as a move to incompatible mode is requested; any other mode, including null,
            // re-enables it.
            if (Mode.INCOMPATIBLE.equals(event.getDesiredState().getMode())) {
                setEnabled(false);
            } else {
                setEnabled(true);
            }
        }
    }
