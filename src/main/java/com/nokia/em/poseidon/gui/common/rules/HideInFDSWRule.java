package com.nokia.em.poseidon.gui.common.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;

    /**
     * Simple rule which hides a component when a property in the runtime is found to have a certain value. 
     */
    public class HideInFDSWRule extends ActionRule {

        public HideInFDSWRule() {
            // When the runtime has no "version" property, the visibility is left unchanged.
            String version = (String) PoseidonRuntime.getRuntime().getRuntimeProperty("version");
            if (version != null) {
                // A match anywhere in the version string hides the component, for example in
                // "2.0-FDSW-beta".
                if (version.indexOf("FDSW") != -1) {
                    setVisible(false);
                }
            }
        }
    }
