/*
 * Shows a panel of labels, a text area and two buttons, all localized by a "swing" Localizer using
 * the "App" bundle for a locale picked in a combo box. The constructor lays out the content, then
 * localizes five named components with the first locale. Each combo change reloads the i18n
 * configuration, fetches the bundle for the new locale and relocalizes the same five components.
 * The dialog and the file chooser are built on demand, and their whole component trees are
 * localized with the bundle currently held by myLocalizer.
 */
package com.nokia.em.poseidon.demos.components.i18n;

import com.nokia.em.poseidon.frameworks.i18n.ConfigurationFileParsingException;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.I18nConfigurator;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.gui.common.file.AccessoryFileChooser;
import com.nokia.em.poseidon.gui.common.file.FileChooserBase;
import com.nokia.widgets.PComboBox;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.layout.ExtendedGridBagConstraints;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Localized swing view.
 */
public class DemoI18nView extends PPanel
{
  /**
   * Combo items come from this array, and updateToLocale maps the selected index back into it, so
   * order matters. Entry 0 is the startup locale.
   */
  private final Locale[] myLocaleList = new Locale[] {
    new Locale( "en", "US" ), new Locale( "fi", "FI" ),
     Locale.CANADA_FRENCH, new Locale( "sp", "SP" ) };

  private Localizer myLocalizer;
  private PPanel myContentPanel;
  private final PLabel myConfigIconLabel;
  private final PLabel myConfigLabel = new PLabel();
  private PComboBox myConfigCombo;
  private JTextArea myTextArea;
  private JButton myDialogButton;
  private JButton myFileChooserButton;
  private JDialog myDialog;
  private FileChooserBase myFileChooser;

  public DemoI18nView()
  {
    myConfigIconLabel = new PLabel();
    myTextArea = new JTextArea();
    myConfigLabel.setName("ConfigLabel");
    myConfigIconLabel.setName("ConfigIcon");
    
    // Holds the current bundle, which the dialog and the file chooser copy when they are built.
    myLocalizer = LocalizerRegistry.lookup("swing");
    setLayout( new GridBagLayout() );
    
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 1;
    gbc.weighty = 1;
    // The two buttons localized below are only created inside createContentPanel, so this call
    // must come first.
    add( createContentPanel(), gbc );
    
    Locale loc = myLocaleList[0]; 
    
    ResourceBundle cc = I18n.getI18n().getBundle("App",loc);
    myLocalizer.setResourceBundle( cc );
    myLocalizer.localizeObject( myConfigIconLabel );
    myLocalizer.localizeObject( myConfigLabel );
    myLocalizer.localizeObject( myTextArea );
    myLocalizer.localizeObject( myFileChooserButton );
    myLocalizer.localizeObject( myDialogButton );
  }

  private Component createContentPanel()
  {
    ExtendedGridBagConstraints constraints= new ExtendedGridBagConstraints();
    constraints.gridx=0;
    constraints.gridy=0;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridwidth = 1;
    constraints.weighty = 0.1;
    constraints.insets = new Insets(5,20,5,20);
    constraints.anchor = GridBagConstraints.SOUTHWEST;

    myContentPanel = new PPanel();
    myContentPanel.setLayout( new GridBagLayout() );
    myContentPanel.add( new PLabel("Configuration file locale data:"),
        constraints);
    constraints.gridx++;
    myConfigCombo = new PComboBox( myLocaleList );
    // JComboBox reports a deselect and a select for each change, so updateToLocale runs for both.
    // Each run reads the current selection, so both give the same result.
    myConfigCombo.addItemListener( new ItemListener() {
      public void itemStateChanged( ItemEvent event )
      {
        updateToLocale();
      }
    });
    myContentPanel.add( myConfigCombo, constraints );
    
    // Second row: the config label and icon, whose contents come only from localization.
    constraints.gridy++;
    constraints.gridx=0;
    myContentPanel.add(myConfigLabel, constraints );
    constraints.gridx++;
    myContentPanel.add(myConfigIconLabel, constraints );
    
    constraints.weighty = 0.7;
    myTextArea.setName("TextScrollPane");
    myTextArea.setLineWrap( true );
    myTextArea.setEditable( false );
    JScrollPane pan = new JScrollPane ( myTextArea );
    pan.setVerticalScrollBarPolicy ( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
    constraints.weightx = 0.1;
    constraints.gridy++;
    constraints.gridx = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    pan.setPreferredSize( new Dimension(300,300) );

    // The scrolled text area spans both columns. Fill and width are reset afterwards so the
    // buttons keep their natural size.
    constraints.gridwidth = 2;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    myContentPanel.add( pan, constraints);
    
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridwidth = 1;

    constraints.gridy++;
    constraints.gridx = 0;
    myDialogButton = new JButton("Show Dialog");
    myDialogButton.setName("DialogButton");
    myDialogButton.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent event)
      {
        // A hidden dialog is reused. Its close button disposes it and sets the field to null, so
        // the next click builds a new dialog localized with the current bundle.
        if( myDialog == null )
        {
          createAndShowDialog();
        } else
        {
          myDialog.setVisible( true );
        }
      }
    });
    myFileChooserButton = new JButton("Open File Chooser");
    myFileChooserButton.setName("FileChooserButton");
    myFileChooserButton.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent event)
      {
        createAndShowFileChooser();
      }
    });
    constraints.weighty = 0.1;
    myContentPanel.add( myDialogButton, constraints );
    constraints.gridx++;
    myContentPanel.add( myFileChooserButton, constraints );

    return myContentPanel;
  }
  /**
   * The label and button are created empty and given names; in this method only the
   * localizeObjectHierarchy call below can set their text.
   */
  protected void createAndShowDialog()
  {
    myDialog = new JDialog();
    myDialog.setName("OkDialog");
    myDialog.setLayout( new GridBagLayout() );
    JLabel label = new JLabel("");
    label.setName("OkDialogLabel");
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weighty = 0.9;
    myDialog.add( label, gbc );
    JButton okbutton = new JButton();
    okbutton.setName("CloseButton");
    gbc.gridy++;
    gbc.weighty = 0.1;
    myDialog.add( okbutton, gbc );
    okbutton.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        myDialog.dispose();
        myDialog = null;
      }
    });
    // This just demonstrates that jdialogs localize ok
    Localizer localizer = LocalizerRegistry.lookup("swing");
    // Copying myLocalizer's bundle makes the dialog follow the locale currently chosen in the
    // combo.
    localizer.setResourceBundle( myLocalizer.getResourceBundle() );
    localizer.localizeObjectHierarchy( new SwingHierarchyIterator (myDialog ) );
    myDialog.setSize( 200, 70 );
    myDialog.setLocationRelativeTo( myDialogButton );
    myDialog.setVisible( true );
    myDialog.setResizable( false );
  }

  protected void createAndShowFileChooser()
  {
    // Every click builds a new chooser, replacing the previous one in the field, and localizes it
    // with the current bundle.
    myFileChooser = new AccessoryFileChooser();
    myFileChooser.setName("MyFileChooser");
    myFileChooser.setSettingsKey("i18nFileChooser");
    
    // This just demonstrates that filechoosers localize ok
    Localizer localizer = LocalizerRegistry.lookup("swing");
    localizer.setResourceBundle( myLocalizer.getResourceBundle() );
    localizer.localizeObjectHierarchy( new SwingHierarchyIterator (myFileChooser ) );

    myFileChooser.showOpenDialog( myFileChooserButton );
  }  

  private void updateToLocale()
  {
    Locale loc;
    // A null selection falls back to the JVM default locale. Otherwise the index is used directly,
    // which relies on the combo having been built from myLocaleList in the same order.
    if ( myConfigCombo.getSelectedItem() != null )
    { 
      loc = myLocaleList[ myConfigCombo.getSelectedIndex() ];
    }
    else
    {
      loc = Locale.getDefault();
    }
    
    try
    {
      // The configuration is reloaded before every bundle lookup. A parse failure is only printed,
      // and the lookup then goes ahead with whatever configuration is loaded.
      I18nConfigurator.getI18nConfigurator().loadConfiguration( "/com/nokia/em/poseidon/config/poseidon_i18n.xml" );
    }
    catch( ConfigurationFileParsingException e )
    {
      e.printStackTrace();
    }
    
    ResourceBundle cc = I18n.getI18n().getBundle("App",loc);

    // This must localize the same five components as the constructor, so a component added to one
    // list needs adding to the other.
    myLocalizer.setResourceBundle( cc );
    myLocalizer.localizeObject( myConfigIconLabel );
    myLocalizer.localizeObject( myConfigLabel );
    myLocalizer.localizeObject( myTextArea );
    myLocalizer.localizeObject( myFileChooserButton );
    myLocalizer.localizeObject( myDialogButton );

    // Relayout the panel, since new texts and icons can change component sizes.
    validate();
  }
}
