/*
 * Modal dialog that shows validation results in a ValidationDetailsPanel above a button bar with
 * help, save, print and close. Both constructors build the UI, register the dialog as the
 * controller's view and then restore settings, so the view exists before the controller pushes
 * results to it. Save and Print start disabled and are enabled only when a non-empty result list
 * arrives. Their actions, and Close, delegate to the controller. Each call to setVisible queues a
 * table resize on the event thread.
 */
package com.nokia.em.poseidon.gui.raml;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.frameworks.mvc.swing.JDialogViewBase;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.gui.common.taskview.PTaskViewButtonBar;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.widgets.buttons.PHelpButton;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Dialog for showing the results of the incorrect file content.
 */
public class ValidationDetailsDialog extends JDialogViewBase implements ValidationDetailsView {

    /**
     * Used for both the minimum and the preferred height; the width is fixed at 970 in buidUI.
     */
    private static final int MINIMUM_DIALOG_HEIGHT = 500;

    private ValidationDetailsPanel myValidationPanel;

    private JButton mySaveButton;

    private JButton myPrintButton;

    /**
     * Creates {@link ValidationDetailsDialog}.
     * 
     * @param controller
     *            controller to be used as the controller of this dialog.
     * @param owner
     *            parent window of this dialog
     * @param title
     *            dialog title
     */
    public ValidationDetailsDialog(final ValidationDetailsController controller, final Frame owner,
            String title) {
        super(controller, owner);
        setTitle(title);
        setName(title);
        buidUI();
        // This must follow buidUI, because results pushed through the controller reach
        // setValidationResults, which uses the panel and buttons built there.
        controller.setView(this);
        restoreSettings();
    }

    /**
     * Creates {@link ValidationDetailsDialog}.
     * 
     * @param controller
     *            controller to be used as the controller of this dialog.
     * @param owner
     *            parent window of this dialog
     * @param title
     *            dialog title
     */
    public ValidationDetailsDialog(final ValidationDetailsController controller, final Dialog owner,
            String title) {
        super(controller, owner);
        setTitle(title);
        setName(title);
        buidUI();
        controller.setView(this);
        restoreSettings();
    }

    /**
     * Builds the UI.
     */
    private void buidUI() {

        setLayout(new BorderLayout());

        // The cast holds because both constructors accept only a ValidationDetailsController.
        myValidationPanel = new ValidationDetailsPanel((ValidationDetailsController) getController());
        myValidationPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

        add(myValidationPanel, BorderLayout.CENTER);

        mySaveButton = new JButton();
        // The button is created without text; its name is set before the localizer pass at the end
        // of this method walks the dialog's component hierarchy.
        mySaveButton.setName("ValidationDetailsView.SaveDetails");
        mySaveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ((ValidationDetailsController) getController())
                        .saveValidationDetails("ValidationDetailsView.IncorrectFile_SaveDialogTitle_Text");
            }
        });

        myPrintButton = new JButton();
        myPrintButton.setName("ValidationDetailsView.PrintDetails");
        myPrintButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ((ValidationDetailsController) getController()).printValidationDetails();
            }
        });

        JButton closeButton = new JButton();
        closeButton.setName("CloseAction");
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Close goes through the controller's destroy rather than disposing the dialog
                // directly.
                getController().destroy();
            }
        });

        PHelpButton helpButton = new PHelpButton(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PoseidonRuntime.getRuntime().getService(PHelp.class).showHelp(
                        ValidationDetailsDialog.this, "Poseidon_IncorrectFileContentDetails");
            }
        });

        // The array order is the order in which the buttons are handed to the button bar.
        AbstractButton[] buttons = new AbstractButton[] {helpButton, mySaveButton, myPrintButton,
                closeButton};
        PTaskViewButtonBar buttonBar = new PTaskViewButtonBar(buttons);
        add(buttonBar, BorderLayout.SOUTH);

        // Localization runs after every component has been added, so the whole hierarchy is
        // covered.
        Localizer localizer = LocalizerRegistry.lookup("swing");
        localizer.localizeObjectHierarchy(new SwingHierarchyIterator(this));

        final int width = 970;
        setMinimumSize(new Dimension(width, MINIMUM_DIALOG_HEIGHT));
        setPreferredSize(new Dimension(width, MINIMUM_DIALOG_HEIGHT));
        // Save and Print stay disabled until setValidationResults gets a non-empty list.
        updateButtonStatus(false);
        // As a modal dialog, setVisible(true) blocks the caller until the dialog closes.
        setModal(true);
        pack();
    }

    /**
     * Updates buttons status.
     * 
     * @param enabled
     *            button state.
     */
    private void updateButtonStatus(boolean enabled) {
        mySaveButton.setEnabled(enabled);
        myPrintButton.setEnabled(enabled);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValidationResults(List<RAMLValidationResult> validationResults) {
        // An empty list disables Save and Print, so an empty report is neither written nor
        // printed.
        updateButtonStatus(!validationResults.isEmpty());
        myValidationPanel.setValidationResults(validationResults);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showErrorDialog(String title, String headline, String message) {
        PStaticDialogs.showErrorDialog(this, title, headline, message, null);
    }

    /**
     * Resize table rows and columns when the dialog is visible.
     * 
     * @param visible
     *            <code>true</code> if the dialog is visible.
     */
    public void setVisible(boolean visible) {
        // The resize is queued before super.setVisible, which blocks while the modal dialog is
        // open; the event loop keeps running, so the resize runs while the dialog is showing.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                myValidationPanel.resizeTable();
            }
        });
        super.setVisible(visible);
    }
}
