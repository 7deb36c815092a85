/*
 * Shows the action only when the first devmode startup parameter is exactly "on", matched
 * case-sensitively; any other value, or no value, hides it.
 */
package com.nokia.em.poseidon.gui.common.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.ActionRule;

    public class ShowOnDeveloperModeRule extends ActionRule {

    public ShowOnDeveloperModeRule() {
        String developerMode = PoseidonRuntime.getRuntime().getParameters().getFirstValue("devmode");
        if ("on".equals(developerMode)) {
            setVisible(true);
        } else {
            setVisible(false);
        }
    }
    }
