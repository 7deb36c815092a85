package com.nokia.em.poseidon.gui.raml;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.UserInterface;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * UI factory for creating Validation Details Dialog.
 * 
 */
public class ValidationDetailsUIFactory {

    /**
     * The singleton instance of the factory.
     */
    private static ValidationDetailsUIFactory myFactoryInstance;

    /**
     * @return An instance of the factory class.
     */
    public static synchronized ValidationDetailsUIFactory getInstance() {
        // create new instance if factory doesn't exist yet
        if (myFactoryInstance == null) {
            // Lazy creation happens under the class lock, so concurrent callers still share a
            // single instance.
            myFactoryInstance = new ValidationDetailsUIFactory();
        }
        return myFactoryInstance;
    }

    /**
     * Creates a new ValidationDetailsController with panel.
     * 
     * @return Created ValidationDetailsController.
     */
    public ValidationDetailsController createControllerWithPanel() {
        ValidationDetailsController controller = new ValidationDetailsController();
        ValidationDetailsPanel validationPanel = new ValidationDetailsPanel(controller);
        // The panel needs the controller when it is built, and the controller gets its view
        // afterwards, which breaks the circular dependency.
        controller.setView(validationPanel);
        return controller;
    }

    /**
     * Creates a new ValidationDetailsController with dialog.
     * 
     * @param parentComponent
     *            The parent component of this view.
     * @param title
     *            The dialog title.
     * @return Created ValidationDetailsController.
     */
    public ValidationDetailsController createControllerWithDialog(Component parentComponent, String title) {
        ValidationDetailsController controller = new ValidationDetailsController();
        controller.setView(createValidationDetailsDialog(controller, parentComponent, title));
        return controller;
    }

    /**
     * Creates a new validation details dialog.
     * 
     * @param controller
     *            Controller that handles the validation result data of the
     *            dialog.
     * @param parentComponent
     *            The parent component of this view.
     * @param title
     *            Title of the dialog.
     * @return Validation details dialog.
     */
    private static ValidationDetailsDialog createValidationDetailsDialog(ValidationDetailsController controller,
            Component parentComponent, String title) {

        // get the main window of the application if no parent component
        Window ownerWindow = getWindowForComponent(parentComponent);
        ValidationDetailsDialog validationDialog;

        // Choose the dialog constructor based on the owner window type
        if (ownerWindow instanceof Frame) {
            validationDialog = new ValidationDetailsDialog(controller, (Frame) ownerWindow, title);
        } else {
            // Any owner that is not a Frame is cast to Dialog; getWindowForComponent only returns
            // a Frame, a Dialog or the main frame.
            validationDialog = new ValidationDetailsDialog(controller, (Dialog) ownerWindow, title);
        }

        return validationDialog;
    }

    /**
     * Searches recursively for a parent window for given UI component.
     * 
     * @param parentComponent
     *            UI component for which we want to find the parent window.
     * @return Found parent window or main application window if supplied
     *         component is <code>null</code>.
     */
    private static Window getWindowForComponent(Component parentComponent) {
        if (parentComponent == null) {
            // Default to the main window
            return PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame();
        }
        // Only Frame and Dialog are accepted as owners, because the dialog constructors take those
        // types; any other window is climbed past to its own ancestor.
        if ((parentComponent instanceof Frame) || (parentComponent instanceof Dialog)) {
            return (Window) parentComponent;
        }
        // A component with no window ancestor yields null and then falls back to the main frame.
        return getWindowForComponent(SwingUtilities.getWindowAncestor(parentComponent));
    }
}
