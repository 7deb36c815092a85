/*
 * Checks the demo wizard's page model and its controller. order walks the model from the first
 * page through getNextEnabledPage until null and joins each page's index and name. A disabled page
 * therefore drops out of the string, while the other pages keep their indices. The second test
 * drives a controller over the model, with a bare panel as its parent container, checks forward
 * and back moves, and checks that finishing notifies a listener.
 */
package com.nokia.em.poseidon.demos.components.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.frameworks.wizard.PWizardAdapter;
import com.nokia.em.poseidon.frameworks.wizard.PWizardModel;
import com.nokia.em.poseidon.frameworks.wizard.PWizardPage;
import com.nokia.em.poseidon.gui.wizard.PWizardController;

import javax.swing.JPanel;

import org.junit.Test;

public class WizardPanelTest {

    private static String order(PWizardModel model) {
        StringBuilder names = new StringBuilder();
        for (PWizardPage page = model.getFirstPage(); page != null; page = model.getNextEnabledPage(page)) {
            names.append(model.indexOf(page)).append(page.getName()).append(' ');
        }
        // trim removes the space left after the last page.
        return names.toString().trim();
    }

    @Test
    public void pagesFollowGroupOrderAndDisabledPagesAreSkippedBothWays() {
        PWizardModel model = WizardPanel.createModel();
        assertEquals("1Welcome 2Name 3Options 4Optional Step 5Summary", order(model));

        model.getPage("optional").setEnabled(false);
        // Indices start at 1 and do not shift when a page is disabled, so Summary stays 5.
        assertEquals("1Welcome 2Name 3Options 5Summary", order(model));
        assertEquals("Options", model.getPreviousEnabledPage(model.getPage("summary")).getName());
        // The first page has no previous enabled page, so the result is null.
        assertNull(model.getPreviousEnabledPage(model.getFirstPage()));
        // The page count still includes the disabled page.
        assertEquals(5, model.getPageCount());
    }

    @Test
    public void controllerMovesThroughThePagesAndNotifiesFinish() {
        PWizardModel model = WizardPanel.createModel();
        PWizardController controller = new PWizardController(null, WizardPanel.WIZARD_NAME, model);
        controller.setParentContainer(new JPanel());
        // The one-element array lets the anonymous listener record that it was called.
        final boolean[] finished = new boolean[1];
        controller.addWizardListener(new PWizardAdapter() {
            public void finishNotify() {
                finished[0] = true;
            }
        });
        assertEquals("welcome", controller.getCurrentPage().getId());

        controller.nextRequest();
        controller.nextRequest();
        controller.previousRequest();
        // Welcome is page 1, so two moves forward reach page 3 and one move back returns to page
        // 2.
        assertEquals(2, controller.getCurrentPageIndex());

        // Moves forward until no enabled page follows, which ends on the last enabled page.
        while (model.getNextEnabledPage(controller.getCurrentPage()) != null) {
            controller.nextRequest();
        }
        assertEquals("summary", controller.getCurrentPage().getId());
        assertTrue(controller.getCurrentPage().isFinishEnabled());
        // Finish is enabled on the summary page but not on the first page.
        assertFalse(model.getFirstPage().isFinishEnabled());
        controller.finishRequest();
        // The listener has already run when finishRequest returns.
        assertTrue(finished[0]);
    }
}
