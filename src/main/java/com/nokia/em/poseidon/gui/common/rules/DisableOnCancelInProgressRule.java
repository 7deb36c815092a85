/*
 * Disables the action while a snapshot operation runs, through the snapshot service's GUI listener
 * that it registers at construction.
 */
package com.nokia.em.poseidon.gui.common.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.snapshot.PSnapshotGuiListener;
import com.nokia.em.poseidon.services.snapshot.PSnapshotGuiListenerEvent;
import com.nokia.em.poseidon.services.snapshot.PSnapshotService;
import com.nokia.em.poseidon.services.ui.action.ActionRule;

    public class DisableOnCancelInProgressRule extends ActionRule implements PSnapshotGuiListener {
        
        public DisableOnCancelInProgressRule() {
            PoseidonRuntime.getRuntime().getService(PSnapshotService.class).addGuiListener(this);
        }
        
        /**
         * No counter is kept: if operations overlap, the first one to finish re-enables the
         * action.
         */
        public void operationFinished(PSnapshotGuiListenerEvent event) {
            setEnabled(true);
        }

        public void operationStarted(PSnapshotGuiListenerEvent event) {
            setEnabled(false);
        }
    }
