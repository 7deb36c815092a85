package com.nokia.em.poseidon.gui.certificate;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.common.PDetailsView;
import com.nokia.em.poseidon.gui.common.file.FileComboBox;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.widgets.balloon.Balloon;
import com.nokia.widgets.infotip.InfoButton;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.text.PPasswordField;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.security.Key;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * This class represents a file selection combo, where a file can be selected and the selection is
 * validated to be a certificate file. A <code>PLabel</code>, <code>InfoButton</code> and an
 * <code>FileComboBox</code> are used to construct the UI.
 * 
 * 
 */
public class CertificateFileSelector {

   /**
    * Current empty {@link FileComboBox} prototype value with the default width to reserve some width
    * for the File Combo box. (File combo box gives wider size at {@link JList} component when
    * setPrototypeDisplayValue is not set if needed.)
    */
   private final String COMBO_AREA_RESERVER = "PrototypeDisplayValueToReserve";

   /**
    * Certificate validity dates are shown in this format, for example 05-Mar-2024. The month name
    * depends on the default locale.
    */
   private static final String CERTIFICATE_DATE_FORMAT = "dd-MMM-yyyy";

   private InfoButton myInfoButton;
   private PLabel myLabel;
   private FileComboBox myFileCombo;
   private List<ListSelectionListener> mySelectionListeners;
   /**
    * Set to false while a selection is made programmatically, so listeners are not notified and
    * the chooser password is not read.
    */
   private boolean myNotifyListener = true;

   private byte[] myPrivateKey;
   private X509Certificate myCertificate;
   private List<X509Certificate> myCertificateChain;
   private ResourceBundle myResourceBundle;
   private SimpleDateFormat myDateFormat;
   private char[] myPassword;

   /**
    * Creates a certificate selection file combo.
    * 
    * @param label
    *           the label text
    * @param fileMnemonic
    *           the mnemonic for the label
    * @param chooser
    *           the file chooser for the combo
    */
   public CertificateFileSelector(final String label, final int fileMnemonic, final JFileChooser chooser) {

      myInfoButton = new InfoButton();
      myInfoButton.setEnabled(false);
      myInfoButton.setFocusable(true);
      myDateFormat = new SimpleDateFormat(CERTIFICATE_DATE_FORMAT);

      mySelectionListeners = new ArrayList<ListSelectionListener>();
      myLabel = PLabel.createSystemText(label);
      myLabel.setDisplayedMnemonic(fileMnemonic);

      myResourceBundle = I18n.getI18n().getBundle(getClass());
      // Initialize previously selected directory of this file selector if needed.
      if (chooser != null) {
         // The last directory is restored per label, so each selector remembers its own directory.
         chooser.setSelectedFile(new File(PSettings.getInstance().get(label + "_DefaultDirectory", null)));
      }
      myFileCombo = new ModifiedFileComboBox(label);
      myLabel.setLabelFor(myFileCombo);
      myFileCombo.setPrototypeDisplayValue(COMBO_AREA_RESERVER);
      myFileCombo.setFileChooser(chooser);

      // The selected file to the certificate file contents.
      myFileCombo.addItemListener(new ItemListener() {
         public void itemStateChanged(final ItemEvent e) {
            // Only a selected File is parsed. Deselection, or a placeholder string, clears the key
            // and certificate.
            if ((ItemEvent.SELECTED == e.getStateChange()) && (e.getItem() instanceof File)) {

               // Convert to File
               final File file = (File) e.getItem();

               // Check if the extension was 'p12'
               if (file.getName().endsWith(".p12") || file.getName().endsWith(".P12")) {
                  // This is a pkcs12 file with password
                  if (myNotifyListener) {
                     // The password is taken once from the chooser and then cleared there, so it
                     // is not reused for the next file chosen.
                     myPassword = ((CertificateModifiedOpen) myFileCombo.getFileChooser()).getPassword();
                     ((CertificateModifiedOpen) myFileCombo.getFileChooser()).setPassword("");
                  }

                  SelectionHolder responseCode = new SelectionHolder();
                  char[] password = myPassword;
                  
                  // No password was provided from the chooser or set earlier.
                  if ((password == null) || (password.length == 0)) {
                     // A password is requested only when neither the chooser nor setPassword
                     // supplied one.
                     JPanel messagePanel = new JPanel(new MigLayout());
                     PLabel enterPasswordText = new PLabel(myResourceBundle
                           .getString("CertificateManagement.EnterPassword_Text"));
                     PPasswordField passwordField = new PPasswordField(15);
                     messagePanel.add(enterPasswordText, "wrap, span 2");
                     messagePanel.add(PLabel.createSystemText(myResourceBundle
                           .getString("UserAuthenticationPanel.NewPassword_Text")));
                     messagePanel.add(passwordField, "push");
                     
                     // Ask user to provide a password.
                     JOptionPane.showOptionDialog(myInfoButton.getParent().getParent(),
                           new Object[] { null, messagePanel }, myResourceBundle
                                 .getString("CertificateDialog.Title_Text"), JOptionPane.OK_CANCEL_OPTION,
                           JOptionPane.PLAIN_MESSAGE, null, new Object[] { createOKButton(responseCode),
                                 myResourceBundle.getString("CancelAction_Text") }, passwordField);

                     // Fetch the given password.
                     password = passwordField.getPassword();

                     // Check if the user canceled the password dialog
                     if (responseCode.mySelection == 2) {
                        // Set the file reference to dummy text.
                        myFileCombo.getModel().setSelectedItem(
                              myResourceBundle.getString("File.Browse_Select_Text"));

                        myPrivateKey = null;
                        myCertificate = null;
                        updateInfoButton(null, false);
                        // 2 equals ItemEvent.DESELECTED, but this path only runs for SELECTED
                        // events, so isAdjusting is false here.
                        notifyListeners(2 == e.getStateChange(), false);
                        return;
                     }
                  }
                  myPassword = password;

                  // Try parsing the content of the file.
                  myCertificateChain = CertificateUtils.parseCertificates(file, new String(myPassword));

                  // An empty chain is treated as a wrong password; the key is not parsed in that
                  // case.
                  if (myCertificateChain.isEmpty()) {
                     // Password failed.
                     myCertificate = null;
                     myPrivateKey = null;
                  } else {
                     myCertificate = myCertificateChain.get(0);
                     List<Key> myKeys = CertificateUtils.parsePrivateKey(file, new String(myPassword));
                     // Only the first private key in the file is kept, stored in PEM-encoded form.
                     myPrivateKey = myKeys.isEmpty() ? null : CertificateUtils.encodeKeyToPemFormat(myKeys.get(0));
                  }

                  // Inform the user if the password was incorrect.
                  if (myCertificate == null && responseCode.mySelection == JOptionPane.OK_OPTION) {
                     Balloon passwordBalloon = new Balloon(myFileCombo, null, myResourceBundle
                           .getString("CertificateManagement.InvalidPassword_Text"), myResourceBundle
                           .getString("CertificateManagement.MaximumCACerts_Title_Text"), 0, 2);
                     passwordBalloon.showBalloon();
                  }
               } else {
                  // Parse as normal certificate or p8 private key
                  myCertificateChain = new ArrayList<X509Certificate>();
                  X509Certificate cert = CertificateUtils.parseCertificate(file);
                  // When the file is not a certificate, its raw bytes are kept as a possible
                  // private key. myCertificate is not reset on this path, so it keeps any value
                  // from an earlier selection.
                  if (cert == null || !CertificateUtils.isCertificate(cert)) {
                     // The content was not certificate, check if it was a p8 key.
                     myPrivateKey = CertificateUtils.getFileContent(file);
                  } else {
                     // The file is parsed a second time here instead of reusing the certificate
                     // already parsed.
                     myCertificateChain.add(CertificateUtils.parseCertificate(file));
                     myCertificate = myCertificateChain.get(0);
                  }
               }
               updateInfoButton(myCertificateChain, myPrivateKey != null);
            } else {
               myPrivateKey = null;
               myCertificate = null;
               updateInfoButton(null, false);
            }

            notifyListeners(ItemEvent.DESELECTED == e.getStateChange(), false);
         }
      });
   }

   /**
    * Sets the password used by the selector. This is needed to avoid prompting of the password again
    * when and unsuccessful execution of adding operation is done. In those cases the password is
    * already provide from {@link CertificateSetupPanel} execution.
    */
   public void setPassword(final char[] password) {
      myPassword = password;
   }

   /** Returns the password used by the selector. */
   public char[] getPassword() {
      return myPassword;
   }

   public void setSelectedCertificateFile(final Object selection) {
      // The flag turns notification off only for the duration of this call, including any item
      // event the model fires synchronously.
      myNotifyListener = false;
      getFileCombo().getModel().setSelectedItem(selection);
      myNotifyListener = true;
   }

   /** Adds a list selection listener for this component. */
   public void addListSelectionListener(final ListSelectionListener listener) {
      mySelectionListeners.add(listener);
   }

   /** Removes a list selection listener from this component. */
   public void removeListSelectionListener(final ListSelectionListener listener) {
      mySelectionListeners.remove(listener);
   }

   private void notifyListeners(final boolean isAdjusting, final boolean removeButtonPressed) {
      if (removeButtonPressed) {
         for (ListSelectionListener listener : mySelectionListeners) {
            // Indices -1 signal that the selection was removed, not that an item was chosen.
            listener.valueChanged(new ListSelectionEvent(this, -1, -1, isAdjusting));
         }
      } else {

         // Listeners are not notified while a selection is being set programmatically.
         if (myNotifyListener) {
            for (ListSelectionListener listener : mySelectionListeners) {
               listener.valueChanged(new ListSelectionEvent(this, myFileCombo.getSelectedIndex(), myFileCombo
                     .getSelectedIndex(), isAdjusting));
            }
         }
      }
   }

   /** Sets the visibility of this component. */
   protected void setVisible(final boolean visible) {
      myInfoButton.setVisible(visible);
      myLabel.setVisible(visible);
      myFileCombo.setVisible(visible);
   }

   /** Returns the info button for this selection. */
   protected InfoButton getInfoButton() {
      return myInfoButton;
   }

   /** Returns the label for this certificate file selection. */
   protected PLabel getLabel() {
      return myLabel;
   }

   /** Returns the file combo for this selection. */
   protected FileComboBox getFileCombo() {
      return myFileCombo;
   }

   private void updateInfoButton(final List<X509Certificate> caCerts, final boolean isPrivateKey) {
      // The info button is enabled only when the first entry is a real certificate.
      if (caCerts == null || caCerts.isEmpty() || !CertificateUtils.isCertificate(caCerts.get(0))) {
         // No certificate selected = no info button.
         myInfoButton.setEnabled(false);
      } else {
         // Check if the selection was certificate or a private key
         if (caCerts.size() > 1 || isPrivateKey) {
            // A certificate chain or a private key, so show the certificate tree
            CertificateTreeDetailsView infoPanelTree = new CertificateTreeDetailsView();
            infoPanelTree.addCertificates(caCerts, isPrivateKey);
            myInfoButton.getInfoTip().setTipContent(infoPanelTree);

         } else {
            // A single certificate
            PDetailsView infoPanel = new PDetailsView();
            X509Certificate neExportCert = caCerts.get(0);
            infoPanel.addData(myResourceBundle.getString("CertificateManagement.IssuedTo_Text"),
                  CertificateUtils.parseCommonName(neExportCert.getSubjectX500Principal().getName("RFC1779")));
            infoPanel
                  .addData(myResourceBundle.getString("CertificateManagement.IssuedBy_Text"), CertificateUtils
                        .parseCommonName(neExportCert.getIssuerX500Principal().getName("RFC1779")));
            Date validityStart = neExportCert.getNotBefore();
            infoPanel.addData(myResourceBundle.getString("CertificateManagement.ValidFrom_Text"),
                  myDateFormat.format(validityStart.getTime()));
            Date validityEnd = neExportCert.getNotAfter();
            infoPanel.addData(myResourceBundle.getString("CertificateManagement.ValidTo_Text"), myDateFormat
                  .format(validityEnd.getTime()));
            infoPanel.addData(myResourceBundle.getString("CertificateManagement.SerialNumber_Text"),
                  CertificateUtils.parseSerialNumber(neExportCert));
            infoPanel.addData(myResourceBundle.getString("CertificateManagement.Fingerprint_Text"),
                  CertificateUtils.parseFingerprint(neExportCert));
            myInfoButton.getInfoTip().setTipContent(infoPanel);
         }

         myInfoButton.setEnabled(true);
      }
   }

   /** Returns the private key from the selection or <code>null</code>. */
   protected byte[] getSelectedPrivateKey() {
      return myPrivateKey;
   }

   /** Returns the highest level certificate from the selection or <code>null</code>. */
   protected X509Certificate getSelectedCertificate() {
      return myCertificate;
   }

   /** Return list of certificates from the selected file. */
   protected List<X509Certificate> getSelectedCertificateChain() {
      return myCertificateChain;
   }

   /** Creates simple ok button with given holder. */
   private JButton createOKButton(final SelectionHolder holder) {
      final SelectionHolder response = holder;
      JButton ok = new JButton(myResourceBundle.getString("OkAction_Text"));
      // This client property marks the button as the default button for the look and feel.
      ok.putClientProperty("OrangeTouch.defaultButton", true);
      ok.setMnemonic(myResourceBundle.getMnemonic("OkAction_Mnemonic"));
      ok.addActionListener(new ActionListener() {
         public void actionPerformed(final ActionEvent actionEvent) {
            response.mySelection = JOptionPane.OK_OPTION;
            // Disposing the option pane's window ends showOptionDialog without passing a return
            // value, so the holder is what records that OK was pressed.
            Window window = SwingUtilities.getWindowAncestor((Component) actionEvent.getSource());
            if (window != null) {
               window.dispose();
            }
         }
      });
      return ok;
   }

   /**
    * A customized version of <code>FileComboBox</code> that notifies the listeners when no file
    * chooser is set and restores the password when the file selection is canceled.
    */
   private class ModifiedFileComboBox extends FileComboBox {

      /**
       * Constructs a <code>ModifiedFileComboBox</code>.
       * 
       * @param name
       *           this value should be simply the label name associated with this combo. Needed for
       *           remember the last used directory when created.
       */
      public ModifiedFileComboBox(final String name) {
         super(name);
      }

      @Override
      protected void fireItemStateChanged(final ItemEvent e) {
         // Without a file chooser, every selection sends a removal notification (indices -1) to
         // listeners before the normal item event.
         if ((ItemEvent.SELECTED == e.getStateChange()) && (myChooser == null)) {
            notifyListeners(false, true);
         }
         super.fireItemStateChanged(e);
      }

      @Override
      protected void handleSelection(final boolean approved, final File selectedFile) {
         if (approved) {
            addItem(selectedFile);
            setSelectedItem(selectedFile);

            mySettings.set(myDefaultDirKey, selectedFile.getAbsolutePath());
         } else {
            // When the user cancels the chooser, the current password is put back into it and the
            // previous item is reselected, so a later selection can still read the password.
            if (myPassword != null) {
               ((CertificateModifiedOpen) myFileCombo.getFileChooser()).setPassword(new String(myPassword));
            }
            getModel().setSelectedItem(myPreviousItemListenerItem);

         }
      }
   }

   class SelectionHolder {
      /**
       * The default is CANCEL_OPTION, so any way of closing the prompt other than OK counts as
       * cancel.
       */
      int mySelection = JOptionPane.CANCEL_OPTION;
   }

}
