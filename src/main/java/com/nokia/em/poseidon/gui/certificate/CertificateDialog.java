/*
 * Modal Swing dialog that hosts a CertificatePanel and passes each certificate callback it
 * receives (certificate lists, removals, CRL status, CMP configuration, failures and status)
 * straight to that panel. The constructor builds the UI first, then packs, restores the saved
 * location and fixes the minimum size to the packed size. Views registered through add(View,
 * Object) get the dialog's setVisible and dispose calls before the dialog does. The close button
 * is enabled only while no operation is ongoing, and closing the window while one is ongoing asks
 * the user to confirm first.
 */
package com.nokia.em.poseidon.gui.certificate;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.frameworks.mvc.View;
import com.nokia.em.poseidon.frameworks.mvc.swing.JDialogViewBase;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.gui.common.taskview.PTaskViewButtonBar;
import com.nokia.em.poseidon.services.certificate.event.CmpRegenerateCompletedEvent;
import com.nokia.em.poseidon.services.certificate.event.OperationFailedEvent;
import com.nokia.em.poseidon.services.certificate.event.ReturnCmpConfigurationEvent;
import com.nokia.em.poseidon.services.certificate.event.ReturnCrlStatusEvent;
import com.nokia.em.poseidon.services.certificate.event.StatusEvent;
import com.nokia.widgets.buttons.PHelpButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Certificate dialog to execute the certificate management tasks.
 * 
 */
public class CertificateDialog extends JDialogViewBase implements CertificateView {
   /**
    * KeyStroke.getKeyStroke parses this name into the F1 key, and HELP_ACTION is the key that
    * links the input map entry to the action map entry.
    */
   private static final String F1 = "F1";
   private static final String HELP_ACTION = "helpaction";

   /**
    * Set in buildUI, and every view callback below delegates to it, so none of them can run before
    * construction has finished.
    */
   private CertificatePanel myInnerPanel;
   /**
    * Serves as the root pane default button, and setOperationOngoing enables or disables it.
    */
   private JButton myCloseButton;

   /**
    * Holds the views recorded by add(View, Object), which receive setVisible and dispose in
    * insertion order.
    */
   private List<View> mySubViews;
   private CertificateController myController;
   private ResourceBundle myResourceBundle;

   /**
    * Creates the certificate dialog.
    * 
    * @param controller
    *           the controller for this view
    * @param parentFrame
    *           the owner frame for this modal dialog
    */
   public CertificateDialog(final CertificateController controller, final Frame parentFrame) {
      super(controller, parentFrame);
      myController = controller;
      myResourceBundle = I18n.getI18n().getBundle(getClass());
      // Must exist before buildUI, because buildUI registers the inner panel through add(View,
      // Object), which appends to this list.
      mySubViews = new ArrayList<View>();
      buildUI(myController);
      setResizable(true);
      setModal(true);
      // Packing comes before setMinimumSize so that the minimum equals the packed preferred size,
      // which means the user can only make the dialog larger.
      pack();

      restoreLocation();
      setMinimumSize(getSize());
   }

   protected void buildUI(final CertificateController controller) {
      setLayout(new BorderLayout());

      myCloseButton = createCloseButton();
      // Pressing Enter in the dialog fires the close button, and the controller also keeps a
      // reference to it.
      getRootPane().setDefaultButton(myCloseButton);
      controller.storeDefaultButton(myCloseButton);

      ResourceBundle bundle = I18n.getI18n().getBundle(getClass());
      setTitle(bundle.getString("CertificateDialog.Title_Text"));
      
      myInnerPanel = new CertificatePanel(controller);
      // This call places the panel in the layout, while the next one only registers it as a
      // sub-view.
      add((Component) myInnerPanel, BorderLayout.CENTER);
      add((View) myInnerPanel, null);

      AbstractButton[] buttons;
      // Only an explicit Boolean.FALSE hides the help button. For example, a null property gives
      // !FALSE.equals(null) = true, so the button is shown.
      boolean showHelp = !Boolean.FALSE.equals(controller
            .getProperty(CertificateUIFactory.PROPERTY.SHOW_HELP_BUTTON));

      if (showHelp) {
         buttons = new AbstractButton[] { myCloseButton, createHelpButton() };
      } else {
         buttons = new AbstractButton[] { myCloseButton };
         // The F1 binding is installed only when the help button is hidden, and it follows the
         // same rule: it is on unless the property is Boolean.FALSE.
         if (!Boolean.FALSE.equals(controller
               .getProperty(CertificateUIFactory.PROPERTY.ENABLE_F1_HELP))) {

            myInnerPanel.getActionMap().put(HELP_ACTION, new AbstractAction() {
               public void actionPerformed(final ActionEvent e) {
                  myController.showHelpRequest(CertificateDialog.this,
                        (String) myController.getProperty(CertificateUIFactory.PROPERTY.HELP_ID));
               }
            });

            // WHEN_IN_FOCUSED_WINDOW makes F1 work whichever component inside the dialog has
            // focus.
            myInnerPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(F1),
                  HELP_ACTION);
         }
      }

      add(new PTaskViewButtonBar(buttons), BorderLayout.SOUTH);

      // Runs last so that the hierarchy walk from the dialog reaches the panel and the button bar
      // added above.
      Localizer myLocalizer = LocalizerRegistry.lookup("swing");
      myLocalizer.setResourceBundle(bundle);
      myLocalizer.localizeObjectHierarchy(new SwingHierarchyIterator(this));
   }

   /**
    * Creates a new close button for closing the dialog.
    * 
    * @return the created close button
    */
   protected JButton createCloseButton() {
      JButton button = new JButton();
      button.setName("CloseAction");
      // The close button destroys the controller directly, with no confirmation. This is
      // acceptable because setOperationOngoing keeps the button disabled while an operation is
      // ongoing.
      button.addActionListener(new ClosingListener());
      return button;
   }

   /**
    * Creates the help button for the task panel.
    * 
    * @return the help button
    */
   protected JButton createHelpButton() {
      JButton button = new PHelpButton();
      button.setName("CertificateManagement.HelpButton");
      button.addActionListener(new ActionListener() {

         public void actionPerformed(final ActionEvent e) {
            myController.showHelpRequest(CertificateDialog.this,
                  (String) myController.getProperty(CertificateUIFactory.PROPERTY.HELP_ID));
         }
      });
      return button;
   }

   /**
    * Picks the confirmation text for the ongoing operation and returns an empty string for any
    * value that is not listed, such as NO_OPERATION_ONGOING.
    */
   private String getCloseConfirmationMessage() {
      CertificateController.ONGOING_OPERATION operation = myController.getOngoingOperation();
      String message = "";
      if (operation.equals(CertificateController.ONGOING_OPERATION.ADD_CERTIFICATE)) {
         message = myResourceBundle.getString("CertificateManagement.Close_Confirmation_Adding");
      } else if (operation.equals(CertificateController.ONGOING_OPERATION.DELETE_CERTIFICATE)) {
         message = myResourceBundle.getString("CertificateManagement.Close_Confirmation_Deleting");
      } else if (operation.equals(CertificateController.ONGOING_OPERATION.SEND_CERTIFICATES)) {
         message = myResourceBundle.getString("CertificateManagement.Close_Confirmation_Sending");
      } else if (operation.equals(CertificateController.ONGOING_OPERATION.SEND_CMP_CONFIGURATION)) {
         message = myResourceBundle.getString("CertificateManagement.Close_Confirmation_Sending_CMP");
      } else if (operation.equals(CertificateController.ONGOING_OPERATION.UPDATE_CERTIFICATES)) {
         message = myResourceBundle.getString("CertificateManagement.Close_Confirmation_Updating");
      } else if (operation.equals(CertificateController.ONGOING_OPERATION.UPDATE_CRL)) {
         message = myResourceBundle.getString("CertificateManagement.Close_Confirmation_UpdatingCrl");
      }
      return message;
   }

   public void addLocalCertificates(final List<X509Certificate> caLocalCerts) {
      myInnerPanel.addLocalCertificates(caLocalCerts);
   }

   public void addRemoteCertificates(final List<X509Certificate> caRemoteCerts,
         final X509Certificate neCert) {
      myInnerPanel.addRemoteCertificates(caRemoteCerts, neCert);
   }

   public void removeCertificate(final X509Certificate cert, final boolean local) {
      myInnerPanel.removeCertificate(cert, local);
   }

   public void addVendorCertificates(final X509Certificate neCert) {
      myInnerPanel.addVendorCertificates(neCert);
   }

   public void operationFailed(final OperationFailedEvent operationFailedEvent) {
      myInnerPanel.operationFailed(operationFailedEvent);
   }

   public void updateCmpConfiguration(final ReturnCmpConfigurationEvent cmpConfigurationEvent) {
      myInnerPanel.updateCmpConfiguration(cmpConfigurationEvent);
   }

   public void updateCrlStatus(final ReturnCrlStatusEvent crlStatusEvent) {
      myInnerPanel.updateCrlStatus(crlStatusEvent);
   }

   public void cmpConfigurationUpdated() {
      myInnerPanel.cmpConfigurationUpdated();
   }

   public void cmpRegenerated(final CmpRegenerateCompletedEvent cmpRegenerateCompletedEvent) {
      myInnerPanel.cmpRegenerated(cmpRegenerateCompletedEvent);
   }

   public void statusUpdated(final StatusEvent ev) {
      myInnerPanel.statusUpdated(ev);
   }

   public void setOperationOngoing(final CertificateController.ONGOING_OPERATION operationOngoing) {
      // For example, ADD_CERTIFICATE disables the close button and NO_OPERATION_ONGOING enables
      // it.
      myCloseButton.setEnabled(operationOngoing.equals(CertificateController.ONGOING_OPERATION.NO_OPERATION_ONGOING));
   }

   /**
    * Only records the view and adds no Swing component. Adding the same view twice means it
    * receives each setVisible and dispose call twice.
    */
   public void add(final View view, final Object constraint) {
      mySubViews.add(view);

   }

   /** {@inheritDoc} */
   @Override
   public void setVisible(final boolean isVisible) {
      // Sub-views are shown before the dialog because super.setVisible(true) on a modal dialog
      // blocks until the dialog is closed.
      for (View view : mySubViews) {
         view.setVisible(isVisible);
      }
      super.setVisible(isVisible);
   }

   /** {@inheritDoc} */
   @Override
   public void dispose() {
      // Sub-views are released before the dialog releases its own window resources.
      for (View view : mySubViews) {
         view.dispose();
      }
      super.dispose();
   }

   @Override
   protected void handleWindowClosing() {

      if (!((CertificateController) getController()).getOngoingOperation().equals(
            CertificateController.ONGOING_OPERATION.NO_OPERATION_ONGOING)) {

         Object[] options = new Object[2];
         // The option dialog returns the index of the chosen option, so 0 means Close (an action
         // with its mnemonic) and 1 means Cancel.
         options[0] = PStaticDialogs.getEmptyAction(myResourceBundle.getString("CloseAction_Text"),
               (char) myResourceBundle.getMnemonic("Close_Mnemonic"));
         options[1] = myResourceBundle.getString("CancelAction_Text");

         int response = JOptionPane.showOptionDialog(this, getCloseConfirmationMessage(),
               myResourceBundle.getString("CertificateDialog.Title_Text"), JOptionPane.YES_NO_OPTION,
               JOptionPane.WARNING_MESSAGE, null, options, options[0]);

         // OK_OPTION is 0, which matches the Close option. Cancel (1) or dismissing the prompt
         // (CLOSED_OPTION, -1) leaves the dialog open and the operation state unchanged.
         if (response == JOptionPane.OK_OPTION) {
            // Marks the operation as no longer ongoing in the controller before the base closing
            // logic runs.
            myController.setOperationOngoing(CertificateController.ONGOING_OPERATION.NO_OPERATION_ONGOING);
            super.handleWindowClosing();
         }
      } else {
         super.handleWindowClosing();
      }
   }

   /**
    * Handles the close button path, which bypasses handleWindowClosing and its confirmation
    * prompt.
    */
   private class ClosingListener implements ActionListener {

      public void actionPerformed(final ActionEvent e) {
         getController().destroy();
      }
   }

}
