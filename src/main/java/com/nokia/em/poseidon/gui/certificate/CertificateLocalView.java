/*
 * A Swing panel that lists certificates in a sortable six-column table and lets the user add one
 * from a file and, when the controller allows it, delete the selected one. Adding opens a file
 * chooser at the last browsed directory, parses the file, asks before installing an expired or
 * not-yet-valid certificate, and hands it to the controller. addCertificates and
 * removeCertificates change the table model on the Swing event thread. A selection listener
 * records the chosen certificate and enables the delete button, and deleting asks for confirmation
 * before calling the controller. The last browsed directory is kept in PSettings, or in a field
 * when PSettings is unavailable.
 */
package com.nokia.em.poseidon.gui.certificate;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.mvc.View;
import com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.layout.PButtonRowLayout;
import com.nokia.widgets.table.PTable;
import com.nokia.widgets.table.PTableModelSorter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class CertificateLocalView extends JPanelViewBase {

  /**
   * Key under which the last browsed directory is stored in PSettings.
   */
  private final String SETTINGS_KEY_SAVING_FILE = "poseidon.browsedEmCertificate";

  private ResourceBundle myResourceBundle = null;  
  private PTable myTable = null;
  private CertificateTableModel myTableModel = null;
  private PTableModelSorter myTableSortedModel = null;
  private CertificateController myController;
  private PSettings mySettings;
  /**
   * In-memory copy of the last browsed directory, used only while mySettings is null.
   */
  private String myStandalonePath = null;
  /**
   * Set by the table selection listener and read by deleteCertificate; it is not cleared when the
   * selection empties, only the delete button is disabled.
   */
  private X509Certificate mySelectedCertificate;
  /**
   * Stays null unless the EM_DELETE property is true, so every use checks for null first.
   */
  private JButton myRemoveCertButton;

  public CertificateLocalView(CertificateController controller){
    super(controller);
    myController = controller;
    myResourceBundle = I18n.getI18n().getBundle(this.getClass());
    // If getInstance throws, mySettings stays null and restorePathName and storePathName fall back
    // to myStandalonePath.
    try{
      mySettings = PSettings.getInstance();
    } catch (Exception e) {
      // Without PSettings the browsed path is kept in memory only (standalone use).
    }
    setLayout(new BorderLayout());

    // buildUi reads labels from myResourceBundle, so it must run after the bundle is loaded above.
    add(buildUi(), BorderLayout.NORTH);
  }

  public void addCertificates(final List<X509Certificate> certificates) {
    // invokeLater moves the model change onto the Swing event thread, so this may be called from
    // any thread; the row appears only after pending events are processed.
    SwingUtilities.invokeLater(new Runnable() {
      
      public void run() {
        myTableModel.addCACertificates(certificates);
      }
    });
  }

  public void removeCertificates(final X509Certificate certificate) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        myTableModel.removeCertificate(certificate);
      }
    });
  }

  /**
   * Builds a grid with three rows: title label, certificate table and button row. One constraints
   * object is reused, because GridBagLayout keeps a copy of it for each added component.
   */
  private JPanel buildUi() {

    JPanel basePanel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    // LEFT COLUMN
    constraints.gridx = 0;
    constraints.gridy = 0;
    // The label and table span two columns and stretch horizontally; the button row later drops to
    // one column with no horizontal weight.
    constraints.gridwidth = 2;
    constraints.gridheight = 1;
    constraints.weightx = 1.0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(12, 12, 0, 12);

    PLabel titleTextLabel = PLabel.createSystemText(myResourceBundle.getString("CertificatePanel.CertificatesLabel_Text"));
    basePanel.add(titleTextLabel, constraints);
    constraints.gridy = 1;
    constraints.insets = new Insets(6, 12, 6, 12);
    basePanel.add(createEmCertificateTable(), constraints);
    PButtonRowLayout layout = new PButtonRowLayout();
    layout.setHMargin(0);
    JPanel buttonPanel = new JPanel(layout);
    JButton addCertButton = new JButton();
    addCertButton.setName("AddCertificateAction");
    addCertButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        CertificateModifiedOpen chooser = new CertificateModifiedOpen(new File(restorePathName()), myResourceBundle.getString("CertificatePanel.BrowseCaCertificate_Text"));
        int selection = chooser.showOpenDialog(myTable);
        if (selection == JFileChooser.APPROVE_OPTION){
          File certFile = chooser.getSelectedFile();
          // The file is parsed once for the validity check and again for the controller; if the
          // user declines an out-of-date certificate, nothing is added. The directory is saved
          // after any approved selection, whether or not a certificate was added.
          if (certFile != null && checkCertificateValidity(CertificateUtils.parseCertificate(certFile))){
              myController.addCertificate(CertificateUtils.parseCertificate(certFile));
          }
          storePathName(certFile.getParent());
        }
        
      }
    });
    // NONE keeps the button row at its preferred size instead of stretching it across the panel.
    constraints.fill = GridBagConstraints.NONE;
    buttonPanel.add(addCertButton);
    // The null check comes first so the Boolean cast is never unboxed from null; a missing
    // property means no delete button.
    if (myController.getProperty(CertificateUIFactory.PROPERTY.EM_DELETE) != null && (Boolean)myController.getProperty(CertificateUIFactory.PROPERTY.EM_DELETE)){ 
      myRemoveCertButton = new JButton();
      myRemoveCertButton.setName("DeleteAction");
      myRemoveCertButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          deleteCertificate();
        }
      });
      // Disabled until the selection listener sees a row with a certificate.
      myRemoveCertButton.setEnabled(false);
      buttonPanel.add(myRemoveCertButton);
    }
    constraints.insets = new Insets(6, 12, 12, 12);
    constraints.gridy = 2;
    constraints.gridwidth = 1;
    constraints.weightx = 0.0;
    basePanel.add(buttonPanel, constraints);
    return basePanel;
  }

  private JScrollPane createEmCertificateTable() {
    String[] columnTitles = new String[6];
    columnTitles[0] = myResourceBundle.getString("CertificateManagement.IssuedTo_TableHeader_Text");
    columnTitles[1] = myResourceBundle.getString("CertificateManagement.IssuedBy_TableHeader_Text");
    columnTitles[2] = myResourceBundle.getString("CertificateManagement.ValidFrom_TableHeader_Text");
    columnTitles[3] = myResourceBundle.getString("CertificateManagement.ValidTo_TableHeader_Text");
    columnTitles[4] = myResourceBundle.getString("CertificateManagement.SerialNumber_TableHeader_Text");
    columnTitles[5] = myResourceBundle.getString("CertificateManagement.FingerPrint_TableHeader_Text");
    myTableModel = new CertificateTableModel(columnTitles);
    myTableSortedModel = new PTableModelSorter(myTableModel);
    // The table starts sorted on column 2, the valid-from column.
    myTableSortedModel.sort(true, 2);
    myTable = new PTable(myTableSortedModel);
    myTable.setEmptyText(myResourceBundle.getString("CertificateManagement.EmptyTable_Text"));
    TableColumn column = null;
    int columnCount = myTableSortedModel.getColumnCount();
    // The preferred widths add up to 780 pixels (130+130+90+90+170+170), which fits inside the
    // scroll pane's 783-pixel minimum width.
    for (int i = 0; i < columnCount; i++){
      column = myTable.getColumnModel().getColumn(i);
      switch (i) {
        case 0:
          column.setPreferredWidth(130);
          break;
        case 1:
          column.setPreferredWidth(130);
          break;
        case 2:
          column.setPreferredWidth(90);
          break;
        case 3:
          column.setPreferredWidth(90);
          break;
        case 4:
          column.setPreferredWidth(170);
          break;
        case 5:
          column.setPreferredWidth(170);
          break;
        default:
          // Should not enter here.
          break;
      }

    }

    // allow single row selection only
    myTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    myTable.setRowSelectionAllowed(true);
    myTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent e) {

        // This is a view row index in sorted order, or -1 when nothing is selected.
        int selectedRow = myTable.getSelectedRow();
        if (selectedRow > -1) {
          // Get correct row with index ( original index when row sorted )
          X509Certificate cert = myTableModel.getCertificate(myTableSortedModel.getOriginalIndex(selectedRow));
          if (cert != null){
            mySelectedCertificate = cert;
            if (myRemoveCertButton != null){
              myRemoveCertButton.setEnabled(true);
            }
          } else if (myRemoveCertButton != null){
            myRemoveCertButton.setEnabled(false);
          }
        } else if (myRemoveCertButton != null) {
          myRemoveCertButton.setEnabled(false);
        }
      }
    });
    JTableHeader tableHeader = myTable.getTableHeader();
    // With reordering off, view column i stays model column i, matching the per-index widths set
    // above.
    tableHeader.setReorderingAllowed(false);
    JScrollPane tableScrollPane = new JScrollPane(myTable);
    tableScrollPane.setMinimumSize(new Dimension(783, 150));
    tableScrollPane.setPreferredSize(new Dimension(800, 180));
    return tableScrollPane;
  }
  
  /**
   * The stored setting wins, with DEFAULT_PATH (or an empty string) as its default; without
   * settings, the in-memory path is used, or else DEFAULT_PATH. A file separator is always
   * appended, e.g. DEFAULT_PATH "/certs" with nothing stored gives "/certs/".
   */
  private String restorePathName(){
    String directoryName = (String) myController.getProperty(CertificateUIFactory.PROPERTY.DEFAULT_PATH);
    if (directoryName == null){
      directoryName = "";
    }
    if (mySettings != null) {
      return mySettings.get(SETTINGS_KEY_SAVING_FILE, directoryName) + System.getProperty("file.separator");
    } else {
      return (myStandalonePath  == null ? directoryName : myStandalonePath)  + System.getProperty("file.separator");      
    }  
  }
  
  private void storePathName(String pathName){
    if (mySettings != null) {
      mySettings.set(SETTINGS_KEY_SAVING_FILE, pathName);
    } else {
      myStandalonePath = pathName;
    }
  }
  
  
  /**
   * Reached only through the delete button, which is enabled only after a row with a certificate
   * has been selected, so mySelectedCertificate is set.
   */
  private void deleteCertificate(){
    String title = myResourceBundle.getString("CertificateDialog.Title_Text");
    
    String emName =  myController.getProperty(CertificateUIFactory.PROPERTY.EM_NAME) != null ? 
        (String)myController.getProperty(CertificateUIFactory.PROPERTY.EM_NAME) : 
        myResourceBundle.getString("CertificatePanel.EmTab_Text");
          
    Object[] options = new Object[2];
    
    Object[] certData = CertificateUtils.parseCertificateContent(mySelectedCertificate); 
    
    // Slot 6 of the parsed content is overwritten with the EM name, so the message pattern's {6}
    // argument shows " name: ".
    certData[6] =  " " + emName + ": ";
    
    String titletext = myResourceBundle.getString("CertificateManagement.DeleteConfirmation_HeadLine_Text");
      
    String text = MessageFormat.format(myResourceBundle.getString("CertificateManagement.DeleteConfirmation_Message1_Text"), certData) + "\n" +
         myResourceBundle.getString("CertificateManagement.DeleteConfirmation_Message2_Text");
    
    // Given an array as its message, JOptionPane shows each element on its own line: the headline
    // first, then the text.
    Object[] headLineAndText = new Object[2];
    headLineAndText[0] = titletext;
    headLineAndText[1] = text; 
    
    options[0] = PStaticDialogs.getEmptyAction(myResourceBundle.getString("DeleteAction_Text"), (char) myResourceBundle.getMnemonic("DeleteAction_Mnemonic"));
    options[1] = myResourceBundle.getString("CancelAction_Text");
    int response = JOptionPane.showOptionDialog(this, headLineAndText, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
    // showOptionDialog returns the index of the chosen option, so 0 (YES_OPTION) is the delete
    // entry; Cancel or closing the dialog leaves the certificate in place.
    if (response == JOptionPane.YES_OPTION){
      myController.removeCertificate(mySelectedCertificate, true);
    }
  }
  
  private boolean checkCertificateValidity(X509Certificate caCertificate) {
    Date thisTime = new Date();
    String title = "";
    Object message = "";
    // Expiry is checked before start date; a certificate inside its validity window returns true
    // at once without a dialog.
    if (caCertificate.getNotAfter().before(thisTime)) {
      title = myResourceBundle.getString("CertificateManagement.Expired_Title_Text");
      message = myResourceBundle.getString("CertificateManagement.CaExpired_Message_Text");
    } 
    else if (caCertificate.getNotBefore().after(thisTime)) {
      title = myResourceBundle.getString("CertificateDialog.Title_Text");
      message = new String[]{myResourceBundle.getString("CertificateManagement.CaNotYetValid_Title_Text"),
                             myResourceBundle.getString("CertificateManagement.CaNotYetValid_Message_Text")};
    }
    else {
      return true;
    }

    Object[] options = new Object[2];
    // A one-element array lets the button's listener write the answer. It starts as CANCEL_OPTION,
    // so Cancel or closing the dialog yields false. The dialog's own return value is ignored
    // because the pane does not record clicks on a component option.
    final int[] response = {JOptionPane.CANCEL_OPTION};
    options[0] = createOkButton("InstallAction_Text", "InstallAction_Mnemonic", response);
    options[1] = myResourceBundle.getString("CancelAction_Text");
    JOptionPane.showOptionDialog(this, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
    return response[0] == JOptionPane.OK_OPTION;
  }

  /**
   * Builds the dialog's install button; a click sets response[0] to OK_OPTION and then closes the
   * dialog itself.
   */
  private JButton createOkButton(String textKey, String mnemonicKey, final int[] response) {
    JButton button = new JButton(myResourceBundle.getString(textKey));
    button.setMnemonic(myResourceBundle.getMnemonic(mnemonicKey));
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        response[0] = JOptionPane.OK_OPTION;
        // Disposing the enclosing dialog window ends the modal showOptionDialog call so
        // checkCertificateValidity can read the response.
        Window window = SwingUtilities.getWindowAncestor((Component)e.getSource());
        if (window != null) {
          window.dispose();
        }
      }
    });
    return button;
  }
  

  @Override
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    JRootPane root = getRootPane();
    // The default button comes from the controller only when the panel is shown; hiding leaves the
    // root pane unchanged.
    if (visible) {
      root.setDefaultButton(myController.retrieveDefaultButton());
    }
  }
  
  public void add(View view, Object constraint) {
    // Child views are not added to this panel.
  }
}
