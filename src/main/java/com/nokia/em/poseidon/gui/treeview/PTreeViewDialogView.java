package com.nokia.em.poseidon.gui.treeview;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.frameworks.mvc.View;
import com.nokia.em.poseidon.frameworks.mvc.swing.JDialogViewBase;
import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.buttons.PHelpButton;
import com.nokia.widgets.buttons.PToolButton;
import com.nokia.widgets.layout.RowAlignLayout;
import com.nokia.widgets.util.WidgetResources;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Modal dialog form of the tree view; most tree operations are forwarded to the PTreeViewPanelView
 * built in initialise, so they require initialise to have run first.
 */
public class PTreeViewDialogView
                extends JDialogViewBase implements PTreeViewUI {

    protected PTreeViewTree myTreeViewTree = null;
    protected PTreeViewController myTreeViewController = null;
    protected JButton myCloseButton = new JButton();
    protected PHelpButton myHelpButton = new PHelpButton();
    protected JPanel myUpperPanel = null;

    protected PPanel myButtonPanel = null;

    protected ResourceBundle myResourceBundle;
    protected String mySiteName;
    protected Frame myParentFrame;
    private Localizer myLocalizer;
    
    protected static final int DIALOG_WIDTH = 700;
    protected static final int DIALOG_HEIGHT = 600;


    /**
     * Constructor for PTreeViewDialog
     * 
     * @param parent
     *            Frame
     * @param controller
     *            PTreeViewController
     * @param siteName
     *            name of the site or null
     */
    public PTreeViewDialogView(Frame parent,
                               PTreeViewController controller,
                               String siteName) {
        // The third argument makes the dialog modal; initialise sets modality again.
        super(controller, parent, true);
        
        myParentFrame = parent;
        myResourceBundle = I18n.getI18n()
                .getBundle(this.getClass());
        myTreeViewController = controller;
        mySiteName = siteName;
        
        // Initialise gui
        initialise();
        // Packing before restoreSettings lets any saved bounds override the packed size.
        this.pack();
        this.restoreSettings();
        
        // Localize to user selected language
        myLocalizer = LocalizerRegistry.lookup("swing");
        // Localization runs after initialise so that every component built there, such as the
        // close button named "CloseAction", is present for the hierarchy walk.
        myLocalizer.setResourceBundle(myResourceBundle);
        myLocalizer.localizeObjectHierarchy(new SwingHierarchyIterator(this));
        
        // focus to close button
        addWindowFocusListener(new WindowAdapter() {

            // Focus is moved to the close button only on the first focus gain, so later refocusing
            // keeps whatever component the user last used.
            private boolean focusGainedOnce = false;

            public void windowGainedFocus(WindowEvent e) {
                if (!focusGainedOnce) {
                    myCloseButton.requestFocusInWindow();
                    focusGainedOnce = true;
                }
            }
        });
        
        // set tooltip for HelpButton based on the title received
        addPropertyChangeListener("title", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // The new title fills the single parameter of the help tooltip format, keeping the
                // tooltip in step with every setTitle call.
                String tooltip = MessageFormat.format(WidgetResources.getString("HelpButton_TooltipText"),(String)evt.getNewValue());
                myHelpButton.setToolTipText(tooltip);
            }
        });
    }

    /**
     * Getter for the size.
     * Returns the dialog size set in the controller, if any.
     * 
     * @return Dimension of the dialog
     */
    public Dimension getSize() {
        // A size set on the controller always wins over the real window size, so resizing by the
        // user is not reflected here.
        Dimension defaultSizeFromController = null;
        if ((myTreeViewController != null) &&
                (myTreeViewController.getTreeViewDialogSize() != null)) {
            defaultSizeFromController =
                    myTreeViewController.getTreeViewDialogSize();
            return defaultSizeFromController;
        } else {
            return super.getSize();
        }
    }


    /**
     * show or hide the dialog
     * 
     * @param visible
     *            boolean
     */
    public void setVisible(boolean visible) {
        // Repeated calls with the same state return early, so the panel is not shown or hidden
        // twice.
        if (visible == isVisible()) {
            return;
        }
        // The upper panel is toggled before the dialog itself, so it is already in the new state
        // when the dialog appears or hides.
        myUpperPanel.setVisible(visible);
        super.setVisible(visible);
    }

    
    
    public void dispose() {
        
        // The upper panel is disposed as a View before the references are cleared; after this
        // method every forwarding method would fail on a null panel.
        if (myUpperPanel != null) {
            ((View)myUpperPanel).dispose();
        }
        
        myParentFrame = null;
        myResourceBundle = null;
        myTreeViewController = null;
        mySiteName = null;
        
        myButtonPanel = null;
        myCloseButton = null;
        myHelpButton = null;
        myLocalizer = null;
        myTreeViewController = null;
        myTreeViewTree = null;
        myUpperPanel = null;
        
        removeWindowListener(myWindowAdapter);
        myWindowAdapter = null;
        // Components are removed before super.dispose so the dialog no longer holds the disposed
        // panel.
        this.removeAll();
        
        super.dispose();

    }

    /**
     * show or hide the Save button from gui
     * 
     * @param boolean value
     */
    public void setSaveVisible(final boolean value) {
        ((PTreeViewPanelView) myUpperPanel).setSaveVisible(value);
    }

    /**
     * show or hide the Print button from gui
     * 
     * @param boolean value
     */
    public void setPrintVisible(final boolean value) {
        ((PTreeViewPanelView) myUpperPanel).setPrintVisible(value);
    }

    /**
     * show or hide the search buttons and textfield from gui
     * 
     * @param boolean value
     */
    public void setSearchFieldVisible(final boolean value) {
    	((PTreeViewPanelView) myUpperPanel).setSearchFieldVisible(value);
    }

    /**
     * enable or disable the search buttons and textfield from gui
     * 
     * @param boolean value
     */
    public void setSearchFieldEnable(final boolean value) {
    	((PTreeViewPanelView) myUpperPanel).setSearchFieldEnable(value);
    }

    
    /**
     * show or hide the Help button from gui
     * 
     * @param boolean value
     */
    public void setHelpVisible(final boolean value) {
        // Hiding the help button also disables it, and showing it enables it.
        myHelpButton.setVisible(value);
        myHelpButton.setEnabled(value);
    }

    /**
     * enable or disable the save button.
     * 
     * @param boolean value
     */
    public void setSaveEnable(final boolean value) {
        ((PTreeViewPanelView) myUpperPanel).setSaveEnable(value);
    }

    /**
     * enable or disable the print button.
     * 
     * @param boolean value
     */
    public void setPrintEnable(final boolean value) {
        ((PTreeViewPanelView) myUpperPanel).setPrintEnable(value);
    }

    /**
     * enable or disable the help button.
     * 
     * @param boolean value
     */
    public void setHelpEnable(final boolean value) {
        myHelpButton.setEnabled(value);
    }

    
    public void setTitle(String title) {
        super.setTitle(title);
    }

    /**
     * This method enables or disables the Expand All button.
     * 
     * @param boolean value
     */
    public void setExpandAllEnabled(final boolean value) {
        ((PTreeViewPanelView) myUpperPanel).setExpandAllEnabled(value);
    }

    /**
     * This method enables or disables the Collapse All button.
     * 
     * @param boolean value
     */
    public void setCollapseAllEnabled(final boolean value) {
        ((PTreeViewPanelView) myUpperPanel).setCollapseAllEnabled(value);
    }

    /**
     * This method is used to set the number of tree levels affected when the
     * tree is expanded or collapsed.
     * 
     * @param levels
     *            : number of levels like 1 or 2 or 3
     */
    public void setCollapseExpandTreeLevels(int levels) {
        ((PTreeViewPanelView) myUpperPanel).setCollapseExpandTreeLevels(levels);
    }

    /**
     * This method sets whether PTreeViewTree is enabled or disabled.
     * 
     * @param true or false
     */
    public void setTreeViewTreeEnabled(final boolean value) {
        ((PTreeViewPanelView) myUpperPanel).setTreeViewTreeEnabled(value);
    }

    /**
     * @see
     * @com.nokia.em.poseidon.gui.treeview.PTreeViewUI#addCustomAction(Action)
     */
    public void addCustomAction(final Action customAction) {
        ((PTreeViewPanelView) myUpperPanel).addCustomAction(customAction);
    }

    /**
     * @see
     * @com.nokia.em.poseidon.gui.treeview.PTreeViewUI#addCustomToolButton(PToolButton)
     */
    public void addCustomToolButton(final PToolButton customButton) {
        ((PTreeViewPanelView) myUpperPanel)
                .addCustomToolButton(customButton);
    }

    /**
     * This method just forwards the context specific tooltip data to the
     * tree view panel.
     * 
     * @param String toolTip
     */
    public void setContextSpecificTooltipData(final String toolTip) {
        ((PTreeViewPanelView) myUpperPanel).setContextSpecificTooltipData(toolTip);
    }


    /**
     * 
     * @see com.nokia.em.poseidon.gui.treeview.PTreeViewUI#addMainLevelNodes(com.nokia.em.poseidon.gui.treeview.PAbstractNode[])
     */
    public void addMainLevelNodes(PAbstractNode[] mainLevelNodes){
        ((PTreeViewPanelView) myUpperPanel).addMainLevelNodes(mainLevelNodes);
    }
    
    /**
     * 
     * @see com.nokia.em.poseidon.gui.treeview.PTreeViewUI#removeMainLevelNodes(com.nokia.em.poseidon.gui.treeview.PAbstractNode[])
     */
    public void removeMainLevelNodes(PAbstractNode[] mainLevelNodes){
        ((PTreeViewPanelView) myUpperPanel).removeMainLevelNodes(mainLevelNodes);
    }
    
    
    /**
     * @see com.nokia.em.poseidon.frameworks.mvc.View#add(View, Object)
     */
    public void add(View view, Object constraint) {
    }

    /**
     * Adds a custom tool button at the given index of the tree view panel.
     */
    public void addCustomToolButton(PToolButton toolButton, int index) {
        ((PTreeViewPanelView) myUpperPanel).addCustomToolButton(
                toolButton, index);
    }

    /**
     * This method initialises the dialog GUI
     */
    protected void initialise() {
        // The controller size becomes the minimum size, falling back to 700 by 600; this
        // dereferences the controller, so it must not be null here.
        Dimension setSize = this.myTreeViewController
                .getTreeViewDialogSize();
        if (setSize != null) {
            setMinimumSize(setSize);
        } else {
            setMinimumSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
        }

        final Container contentPane = getContentPane();
        
        // Clearing the content pane first keeps a repeated call from stacking a second set of
        // panels.
        contentPane.removeAll();
        contentPane.setLayout(new GridBagLayout());

        GridBagConstraints contentPaneConstraints = new GridBagConstraints();

        contentPaneConstraints.gridx = 0;
        contentPaneConstraints.gridy = 0;
        // The upper panel spans the whole row and takes all spare space in both directions.
        contentPaneConstraints.gridwidth = GridBagConstraints.REMAINDER;
        contentPaneConstraints.gridheight = 1;
        contentPaneConstraints.weightx = 1D;
        contentPaneConstraints.weighty = 1D;
        contentPaneConstraints.fill = GridBagConstraints.BOTH;

        myUpperPanel = new PTreeViewPanelView(myTreeViewController,
                                                      mySiteName);
        
        // The 26 pixel empty border gives horizontal margins only.
        myUpperPanel.setBorder(BorderFactory.createEmptyBorder(0, 26, 0, 26));
        
        myTreeViewTree = 
            ((PTreeViewPanelView) myUpperPanel)
                .getTreeViewTree();
        contentPane.add(myUpperPanel, contentPaneConstraints);

        myButtonPanel = new PPanel();

        // The constraints object is reused: the button row gets no vertical weight and fills
        // horizontally, so all extra height goes to the tree panel.
        contentPaneConstraints.weightx = 1D;
        contentPaneConstraints.weighty = 0D;
        contentPaneConstraints.gridy = GridBagConstraints.RELATIVE;
        contentPaneConstraints.fill = GridBagConstraints.HORIZONTAL;

        contentPane.add(myButtonPanel, contentPaneConstraints);

        myButtonPanel.setVisibleUpperEdge(true);
        myButtonPanel.setLayout(new RowAlignLayout());

        myButtonPanel.setPanelType(ClientProperties.PANEL_BUTTONAREA_BACKGROUND);

        myCloseButton.setFocusable(true);
        myButtonPanel.add(myCloseButton, "East");
        
        myCloseButton.setName("CloseAction");
        // Closing goes through the controller's destroy rather than hiding the dialog directly;
        // the null check covers clicks after dispose has cleared the controller.
        myCloseButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (myTreeViewController != null) {
                    myTreeViewController.destroy();
                }
            }
        });

        myHelpButton.setEnabled(true);
        myHelpButton.setVisible(true);

        myButtonPanel.add(myHelpButton, "West");
        myHelpButton
                .addActionListener(new java.awt.event.ActionListener() {

                    public void actionPerformed(
                                                java.awt.event.ActionEvent e) {
                        helpClicked(e);
                    }
                });

        setModal(true);
        
    }

    

    
    protected void helpClicked(ActionEvent e) {

        myTreeViewController.generateHelp();
        
    }

    /**
     * This method removes all the actionListeners from the button so that
     * mutliple action listeners are not added.
     * 
     * @param button
     *            : button for which the ActionListeners need to be removed.
     */
    protected void removeButtonActionListeners(final JButton button) {
        // The array is copied before the loop, so removing listeners while iterating over it is
        // allowed.
        final ActionListener[] buttonActionListeners = button
                                                                 .getActionListeners();
        if (buttonActionListeners != null) {
            final int length = buttonActionListeners.length;
            for (int i = 0; i < length; i++) {
                button.removeActionListener(buttonActionListeners[i]);
            }
        }

    }
    
    public void collapseAll(){
        myTreeViewTree.collapseAll();
    }
}
