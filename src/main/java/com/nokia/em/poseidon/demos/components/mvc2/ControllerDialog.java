/*
 * Shows a small dialog with two buttons that drive another view's controller. Show/Hide toggles
 * that view's visibility, while Destroy tears down both this dialog's controller and the target
 * one. Closing the dialog window also destroys the target controller before the base class handles
 * the close.
 */
package com.nokia.em.poseidon.demos.components.mvc2;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.swing.JDialogViewBase;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ControllerDialog extends JDialogViewBase {

    /**
     * This is the controller of the view being controlled, separate from the dialog's own
     * controller held by the base class.
     */
    private Controller myViewController;

    public ControllerDialog(Controller controller, Controller viewController, Frame owner)
    {
        super(controller, owner);
        myViewController = viewController;
        buildUI();
        restoreSettings();
    }

    private void buildUI()
    {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new MigLayout());

        JButton showHideButton = new JButton("Show/Hide");
        showHideButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Toggle view visibility
                if (!myViewController.isDestroyed()) {
                    // The isDestroyed guard stops the button from trying to show a view whose
                    // controller was already destroyed.
                    myViewController.setVisible(!myViewController.isVisible());
                }
            }
        });

        contentPanel.add(showHideButton);

        JButton destroyButton = new JButton("Destroy");
        destroyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Destroy both controllers
                myController.destroy();
                // The target is destroyed after this dialog's own controller, so one click removes
                // both windows.
                myViewController.destroy();
            }
        });

        contentPanel.add(destroyButton);

        setContentPane(contentPanel);
        pack();
    }

    @Override
    protected void handleWindowClosing()
    {
        // Close the view controller
        if (myViewController != null) {
            // The null check covers a null view controller passed to the constructor.
            myViewController.destroy();
        }

        super.handleWindowClosing();
    }
}
