/*
 * Builds a panel with four buttons, each demonstrating one framework view base. Each click creates
 * a fresh ControllerBase and demo view, then links them with setView. Window-based demos are shown
 * through the controller's setVisible. Every demo then gets its own ControllerDialog, with its own
 * controller, for showing, hiding and destroying the demo view. Nothing is reused between clicks,
 * so repeated clicks open further independent demos.
 */
package com.nokia.em.poseidon.demos.components.mvc2;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.widgets.PPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDesktopPane;

import net.miginfocom.swing.MigLayout;

public class DemoMVCView extends PPanel {

    public DemoMVCView()
    {
        setLayout(new MigLayout());

        // The main frame is looked up once and owns the controller dialogs for the panel and
        // dialog demos; the frame-based demos pass null instead.
        final Frame mainFrame = PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame();

        JButton panelButton = new JButton("JPanelViewBase Demo");
        panelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Create panel
                ControllerBase jPanelViewBaseController = new ControllerBase();
                JPanelViewBaseDemo panelDemoView = new JPanelViewBaseDemo(jPanelViewBaseController);
                // The view is built with the controller and then set on it, linking the two both
                // ways.
                jPanelViewBaseController.setView(panelDemoView);

                // Add to UI
                add(panelDemoView, "span");
                // revalidate is needed because the panel is added after this container is already
                // displayed. The "span" constraint gives the new panel the remaining cells of its
                // row.
                revalidate();

                // Create the controller dialog for panel.
                createControllerDialog(jPanelViewBaseController, mainFrame);
            }
        });
        add(panelButton);

        JButton dialogButton = new JButton("JDialogViewBase Demo");
        dialogButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Create dialog. Remember setting it visible and attaching it to the controller.
                ControllerBase jDialogViewBaseController = new ControllerBase();
                JDialogViewBaseDemo dialogDemoView = new JDialogViewBaseDemo(jDialogViewBaseController);
                jDialogViewBaseController.setView(dialogDemoView);
                // Unlike the panel, a dialog view stays hidden until its controller is made
                // visible.
                jDialogViewBaseController.setVisible(true);

                // Create the controller dialog for dialog
                createControllerDialog(jDialogViewBaseController, mainFrame);
            }
        });
        add(dialogButton);

        JButton frameButton = new JButton("JFrameViewBase Demo");
        frameButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Create frame. Remember setting it visible and attaching it to the controller.
                ControllerBase jFrameViewBaseController = new ControllerBase();
                JFrameViewBaseDemo frameDemoView = new JFrameViewBaseDemo(jFrameViewBaseController, "JFrameViewBase");
                jFrameViewBaseController.setView(frameDemoView);
                // The frame demo's controller dialog gets no owner frame, as the null argument
                // below shows.
                jFrameViewBaseController.setVisible(true);

                // Create the controller dialog for frame
                createControllerDialog(jFrameViewBaseController, null);
            }
        });
        add(frameButton);

        JButton internalFrameButton = new JButton("JInternalFrameViewBase Demo");
        internalFrameButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Create internal frame, remember to set visible.
                ControllerBase frameCtrl = new ControllerBase();
                JFrameViewBaseDemo frameView = new JFrameViewBaseDemo(frameCtrl, "Parent Frame for InternalFrameViewBase");
                frameCtrl.setView(frameView);
                JDesktopPane desktop = new JDesktopPane();
                // A desktop pane replaces the parent frame's content, giving the internal frame a
                // container to live in.
                frameView.setContentPane(desktop);
                frameCtrl.setVisible(true);

                ControllerBase jInternalViewBaseController = new ControllerBase();
                JInternalFrameViewBaseDemo internalFrame = new JInternalFrameViewBaseDemo(jInternalViewBaseController);
                jInternalViewBaseController.setView(internalFrame);
                desktop.add(internalFrame);
                // Size and restored settings are applied only once the internal frame has been
                // added to the desktop pane.
                internalFrame.handleSize();
                jInternalViewBaseController.setVisible(true);

                // Create the controller dialog for internal frame
                createControllerDialog(jInternalViewBaseController, null);
            }
        });
        // "wrap" ends the button row, so demo panels added later start on a new row.
        add(internalFrameButton, "wrap");
    }



    /**
     * Creates controller dialogs for the controllers.
     * @param controller Controller of the view the dialog controls.
     * @param owner Owner frame of the dialog, may be null.
     */
    private void createControllerDialog(Controller controller, Frame owner)
    {
        // Each controller dialog gets its own controller, separate from the controller of the view
        // it controls.
        ControllerBase controllerDialogController = new ControllerBase();
        ControllerDialog controllerDialogView = new ControllerDialog(controllerDialogController,
                                                                     controller, owner);
        controllerDialogController.setView(controllerDialogView);
        controllerDialogController.setVisible(true);
    }
}
