/*
 * Builds and runs a modal options dialog where the user chooses whether licences come from an
 * external FTP server and enters its host, username and password. The constructor builds the grid
 * layout, sets the initial enabled state, localizes the component tree and restores saved
 * settings, in that order. The remote-server checkbox drives updateGuiState, which enables or
 * disables the FTP labels and fields together. The OK, Cancel and Help buttons and the window
 * close and help hooks hand off to the PLicenceOptionsController passed in. That controller reads
 * and writes the dialog's values through the public getters and setters.
 */
package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.frameworks.mvc.View;
import com.nokia.em.poseidon.frameworks.mvc.swing.JDialogViewBase;
import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.buttons.PHelpButton;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.layout.RowAlignLayout;
import com.nokia.widgets.text.PTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PLicenceOptionsView extends JDialogViewBase {
    /** PLicenceOptionsController connected: */
    private PLicenceOptionsController myLicenceOptionsController;  
    /** 
     * Resource bundle. 
     */
    private ResourceBundle myResourceBundle;
    /** GUI components: */
    private JCheckBox myRemoteServerCheckBox = new JCheckBox();
    private JButton myOkButton = new JButton();
    private JButton myCancelButton = new JButton();

    /**
     * Created in addButtonsToPanel rather than here, so it stays null until buildGui has run.
     */
    private PHelpButton myHelpButton;
    /** 
     * Fields and labels for FTP server configuration.
     */
    private PTextField myHostField = new PTextField();
    /**
     * The password is read back only as a char array through getFtpPassword; no method of this
     * class sets it.
     */
    private JPasswordField myPasswordField = new JPasswordField();
    private PTextField myPathField = new PTextField();
    private PTextField myUserField = new PTextField();
    /**
     * The three labels are replaced with fresh instances in buildGui, so the ones created here are
     * never shown or used by updateGuiState.
     */
    private PLabel myUserLabel = new PLabel();
    private PLabel myPasswordLabel = new PLabel();
    private PLabel myHostLabel = new PLabel();

    /** 
     * Constructor.
     * 
     * @param parent
     *            the controller holding this view.
     * @param parentView
     *            the parent view                                  
     */
    public PLicenceOptionsView(PLicenceOptionsController parent, 
                            PLicenceView parentView) {
        super(parent, parentView);
        // Keeps the controller under its concrete type so the button listeners and the close and
        // help hooks can call its save, cancel and help requests.
        myLicenceOptionsController = parent;
        // The bundle is looked up for this class, gives the dialog title and is handed to the
        // localizer below.
        myResourceBundle = I18n.getI18n().getBundle(getClass());
        setResizable(true);
        setTitle(myResourceBundle.getString("PLicenceView.Options_Text"));
        buildGui();
        // The checkbox has not been selected yet at this point, so this call starts every FTP
        // label and field disabled.
        updateGuiState();
        //Do initial localization
        Localizer localizer = LocalizerRegistry.lookup("swing");
        localizer.setResourceBundle(myResourceBundle);
        // Localization runs after buildGui so the iterator walks the fully built component tree,
        // including the button panel.
        localizer.localizeObjectHierarchy(new SwingHierarchyIterator(this));
        setModal(true);
        // Packing after building and localizing sizes the dialog from the components' final
        // preferred sizes.
        pack();
        restoreSettings();
    }


    /** 
     * Add a component.
     * At the moment this view does not handle components.
     * 
     * @param the_view the view.
     * @param the_constraint the constraint for adding.
     *                       Ignored.
     */
    public void add(View the_view, Object the_constraint) {
        
    }

    /** 
     * Initializes the GUI components
     **/
    private void buildGui() {
        JPanel gui;
        GridBagConstraints constraints;
        
        // Row 0 holds the checkbox across both columns. Rows 1 to 3 pair a label in column 0 with
        // a field in column 1. Row 4 is a stretchable filler and row 5 holds the buttons.
        gui = new JPanel(new GridBagLayout());
        myRemoteServerCheckBox.setName("PLicenceView.UserRemote");
        myRemoteServerCheckBox.setIconTextGap(6);
        myRemoteServerCheckBox.setBorderPainted(false);
        // Each user click re-runs updateGuiState so the FTP inputs follow the checkbox.
        myRemoteServerCheckBox.addActionListener(new ActionListener()  {
                public void actionPerformed(ActionEvent evt) {
                    remoteServerCheckBoxActionPerformed();
                }
                });

        // gridx and gridy keep their RELATIVE defaults, so the checkbox, as the first component
        // added, lands in row 0, column 0 and spans two columns.
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        // pad input label with 12px gaps on left and top, 0 right and bottom
        constraints.insets = new Insets(12, 12, 0, 0);
        gui.add(myRemoteServerCheckBox, constraints);

        // FTP Section
        PLabel confLabel = new PLabel();
        confLabel.setName("PLicenceView.FTP_Server");
        confLabel.setLabelType(ClientProperties.LABEL_TITLE);

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(10, 24, 0, 0);

        // remote host address
        myHostLabel = new PLabel();
        myHostLabel.setName("PLicenceView.FTP_Server_Host");
        myHostLabel.setLabelFor(myHostField);
        myHostLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // The 33-pixel left inset indents the labels further than the checkbox's 12 pixels, so
        // they sit visually beneath it.
        constraints.insets = new Insets(6, 33, 0, 0);
        gui.add(myHostLabel, constraints);

        // username
        myUserLabel = new PLabel();
        myUserLabel.setName("PLicenceView.FTP_Server_Username");
        myUserLabel.setLabelFor(myUserField);
        myUserLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(6, 33, 0, 0);
        gui.add(myUserLabel, constraints);

        // password
        myPasswordLabel = new PLabel();
        myPasswordLabel.setName("PLicenceView.FTP_Server_Password");
        myPasswordLabel.setLabelFor(myPasswordField);
        myPasswordLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // The 12-pixel bottom inset on the last label and field separates the FTP block from the
        // filler and buttons below.
        constraints.insets = new Insets(6, 33, 12, 0);
        gui.add(myPasswordLabel, constraints);

        // remote server info       
        Dimension textDimension = new Dimension(100, 20);

        // remote server host, at least reasonable minimum length
        myHostField.setName("PLicenceOptionsView.FtpServerHostField");
        myHostField.setText("");
        // Using 100 by 20 as both minimum and preferred size keeps the field from shrinking to the
        // width of its empty text.
        myHostField.setMinimumSize(textDimension);
        myHostField.setPreferredSize(textDimension);
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(6, 12, 0, 12);    
        gui.add(myHostField, constraints);

        // remote server username
        myUserField.setName("PLicenceOptionsView.UsernameField");
        myUserField.setText("");
        myUserField.setPreferredSize(textDimension);
        myUserField.setMinimumSize(textDimension);
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(6, 12, 0, 12);    
        gui.add(myUserField, constraints);

        // remote server password, should be hidden entry       
        myPasswordField.setName("PLicenceOptionsView.PasswordField");
        myPasswordField.setText("");
        myPasswordField.setPreferredSize(textDimension);
        myPasswordField.setMinimumSize(textDimension);
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.insets = new Insets(6, 12, 12, 12);
        gui.add(myPasswordField, constraints);

        // fill remaining space up to buttons
        JPanel empty = new JPanel();
        // A zero preferred size with weighty 1.0 and fill BOTH lets this panel absorb all extra
        // height when the dialog grows, keeping the buttons at the bottom.
        empty.setPreferredSize(new Dimension(0,0));

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        gui.add(empty, constraints);

        // call add contents to panel
        constraints.gridx = 0;
        // The filler's constraints object is reused, so weightx and weighty of 1.0 carry over to
        // the button row; GridBagLayout copies constraints on add, so the filler keeps its own.
        constraints.gridy = 5;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.NORTHWEST; 
        constraints.fill = GridBagConstraints.HORIZONTAL;                  
        gui.add(addButtonsToPanel(), constraints);

        // add the gui to the content pane
        getContentPane().add(gui);
    }
    
    private void remoteServerCheckBoxActionPerformed() {
        updateGuiState();
    }
    
    
    /**
     * Adds buttons on a panel and a panel.
     * @return The panel with buttons.
     **/    
    private JPanel addButtonsToPanel() {       
        // instantiate a new panel with RowAlignLayout
        JPanel panel = new JPanel(new RowAlignLayout());        

        // add OK and Cancel buttons        
        myOkButton.setName("OkAction");
        // OK first stores the dialog settings, then asks the controller to save the changes.
        myOkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                storeSettings();
                myLicenceOptionsController.saveChangesRequest();
            }
        });
        panel.add(myOkButton);
        myCancelButton.setName("CancelAction");
        // Cancel runs the same storeSettings step before the controller's cancel request.
        myCancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                storeSettings();
                myLicenceOptionsController.cancelChangesRequest();
            }
        });
        panel.add(myCancelButton);

        // add Help button and it's action listener  
        myHelpButton = new PHelpButton();
        myHelpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                myLicenceOptionsController.openHelpRequest();
            }
        });
        // Help is added with the West constraint, while OK and Cancel are added with none.
        panel.add(myHelpButton, "West");


        panel.putClientProperty("panelType", ClientProperties.PANEL_BUTTONAREA_BACKGROUND);
        // Makes Enter in the dialog fire OK's listener, that is, store settings and request a
        // save.
        getRootPane().setDefaultButton(myOkButton);        
        setModal(true);
        return panel;                    
    }

    /**
     * Method invoked when close button is pressed
     */
    protected void closeDialog() {
        // Closing the window reaches the controller as a cancel request; unlike the Cancel button,
        // storeSettings is not called first.
        myLicenceOptionsController.cancelChangesRequest();
    }

    /**
     * Method invoked when help button is pressed
     */
    protected void helpRequest() {
        myLicenceOptionsController.openHelpRequest();
    }

    /** 
        EXTERNAL SERVER  RELATED API:*/
    public void setUseExternal(boolean useExt) {
        // A programmatic setSelected does not fire the checkbox's action listener, so field
        // enablement stays unchanged until updateGuiState is called.
        myRemoteServerCheckBox.setSelected(useExt);
    }        


    public boolean getUseExternal() {
        return myRemoteServerCheckBox.isSelected();
    }

    public void setFtpHost(String host) {
        myHostField.setText(host);
    }

    public String getFtpHost() {
        return myHostField.getText();
    }

    public void setFtpUsername(String name) {
        myUserField.setText(name);
    }

    public String getFtpUsername() {
        return myUserField.getText();
    }

    public char[] getFtpPassword() {
        // JPasswordField returns a new array on each call, so the caller gets its own copy and may
        // clear it after use.
        char[] psw = myPasswordField.getPassword();    
        return psw;    
    }

    public void updateGuiState() {
        // The checkbox is the only input here: all three labels and four fields, including the
        // path field, take the same enabled value.
        boolean remoteServer = myRemoteServerCheckBox.isSelected();
        myHostLabel.setEnabled(remoteServer);
        myPasswordLabel.setEnabled(remoteServer);
        myUserLabel.setEnabled(remoteServer);
        myHostField.setEnabled(remoteServer);
        myPasswordField.setEnabled(remoteServer);
        myPathField.setEnabled(remoteServer);
        myUserField.setEnabled(remoteServer);
    }
}
