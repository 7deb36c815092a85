package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.mvc.swing.JDialogViewBase;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.TextUtils;
import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.PButtonPane;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.buttons.PHelpButton;
import com.nokia.widgets.checkboxtree.CheckBoxTree;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.layout.PHorizontalLayout;
import com.nokia.widgets.util.PListFocusTraversalPolicy;
import com.nokia.widgets.util.ScaleUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog that shows a root node with one child per entry of the node list, lets the user
 * tick target nodes and passes the tick state plus the two child-copy options to every registered
 * listener when Copy is pressed.
 */
public class RAMLCopyDataToView extends JDialogViewBase {
    private static final int DIALOG_WIDTH = 350;

    private static final int DIALOG_HEIGHT = 450;

    private static final int SCROLL_PANEL__WIDTH = 200;

    private final PListFocusTraversalPolicy myFocusPolicy = new PListFocusTraversalPolicy();

    private final ResourceBundle myRB;

    private PPanel myTreePanel;

    private CheckBoxTree myCheckBoxTree;

    private JButton myCopyButton;

    private JCheckBox myCopyChildMOCheckBox;

    private JCheckBox myCopyChildListCheckBox;

    private PPanel myUpperPanel;

    private PPanel myButtonPanel;

    protected JButton myCloseButton;

    protected JButton myHelpButton;

    private String myStrHelpId;

    private String myRootNodeName;

    private List<RAMLCopyDataToViewListener> myViewListener = new ArrayList<RAMLCopyDataToViewListener>();

    private List<String> myNodeList;

    private RAMLNode myCurrentSelectedNode;

    /**
     * RAMLCopyDataToView constructor.
     * Initial method.
     *
     * @param nodeList List<String>,the available node list
     * @param helpId String,help id of the copy dialog
     * @param copyDataToModel RAMLCopyDataModel,used to get the current selected node.
     * @param rootNodeName String,root node name of the copy data to dialog
     */
    public RAMLCopyDataToView(List<String> nodeList, String helpId, RAMLCopyDataModel copyDataToModel,
            String rootNodeName) {
        // The owner is the application frame, so intializeLocation can center the dialog on it.
        super(null, PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame());

        myStrHelpId = helpId;
        myRB = I18n.getI18n().getBundle(this.getClass());
        this.myNodeList = nodeList;
        this.myRootNodeName = rootNodeName;
        // The model is read once here; the title built in buildUI uses this node's name, so a null
        // selected node fails during construction.
        this.myCurrentSelectedNode = copyDataToModel.getSelectedNode();

        buildUI();
        addFocusTraversalPolicy();
        pack();
    }

    /**
     * build the dialog
     *
     */
    private void buildUI() {

        Container contentPane = this.getContentPane();

        GridBagConstraints contentPaneConstraints = new GridBagConstraints();

        // create upper and button panels
        createUpperPanel();
        // The upper panel must be added before the button panel: both use gridy RELATIVE, so
        // insertion order is the vertical order.
        layoutUpperPanel(contentPane, contentPaneConstraints);
        createButtonPanel();
        layoutButtonPanel(contentPane, contentPaneConstraints);

        // Must run before setSize and createUIComponents only because it needs
        // myCurrentSelectedNode, which the constructor sets before buildUI.
        setTitle(TextUtils.format(myRB.getString("CopyDataToDialog_Title"), myCurrentSelectedNode.getName()));

        setSize();

        // Components are created after the button panel because layoutUI sets the Close button
        // text, which needs myCloseButton to exist.
        createUIComponents();
        layoutUI();

        // calculate location of the dialog
        intializeLocation();

        setModal(true);

    }

    private void intializeLocation() {

        // new point
        Point p = getLocation();

        // A zero in either coordinate is taken to mean no position was set yet; a dialog already
        // placed elsewhere keeps its location.
        if (p.x == 0 || p.y == 0) {

            // make the orientation on the parent frame using the locationRelativeTo
            // method
            setLocationRelativeTo(getOwner());
        }
    }

    /**
     * Create upper panel.
     */
    private void createUpperPanel() {

        myUpperPanel = new PPanel(new PHorizontalLayout(0, 0, 0, 0));
        myUpperPanel.setBackground(UIManager.getColor("Panel.background"));
        myUpperPanel.setVisibleLowerEdge(false);
    }

    /**
     * Layout the button panel.
     */
    private void layoutButtonPanel(Container contentPane, GridBagConstraints contentPaneConstraints) {

        // Reuses the constraints left by layoutUpperPanel (gridx 0, relative gridy) and only drops
        // the vertical weight, so extra height goes to the upper panel and the buttons keep their
        // height.
        contentPaneConstraints.weightx = 1;
        contentPaneConstraints.weighty = 0;
        contentPaneConstraints.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add(myButtonPanel, contentPaneConstraints);
    }

    /**
     * Layout the upper panel.
     */
    private void layoutUpperPanel(Container contentPane, GridBagConstraints contentPaneConstraints) {

        // add to content pane
        contentPane.setLayout(new GridBagLayout());

        contentPaneConstraints.gridx = 0;
        contentPaneConstraints.gridy = GridBagConstraints.RELATIVE;
        contentPaneConstraints.gridwidth = 1;
        contentPaneConstraints.gridheight = 1;
        contentPaneConstraints.weightx = 1;
        contentPaneConstraints.weighty = 1;
        contentPaneConstraints.fill = GridBagConstraints.BOTH;
        contentPane.add(myUpperPanel, contentPaneConstraints);
    }

    /**
     * Create buttons panel.
     */
    protected void createButtonPanel() {

        myButtonPanel = new PButtonPane();

        // Sets the panel type to a button area
        // (see com.nokia.widgets.ClientProperties for other variants)
        myButtonPanel.putClientProperty("panelType", ClientProperties.PANEL_BUTTONAREA_BACKGROUND);
        myButtonPanel.setVisibleUpperEdge(true);

        // create Close button for dialog
        createCloseButton();

        // create Copy button for dialog.
        createCopyButton();

        // create help button for dialog
        createHelpButton();

        // add Help button to button panel.
        myButtonPanel.add(myHelpButton, BorderLayout.WEST);

        // add Copy/Close button to button panel
        this.myButtonPanel.add(myCopyButton);
        this.myButtonPanel.add(myCloseButton, BorderLayout.EAST);

        // set focus first to Close button
        myCloseButton.requestFocus();
    }

    /**
     * Build the Close button.
     */
    private void createCloseButton() {

        myCloseButton = new JButton();
        myCloseButton.setName("CopyDataToView.CloseButton");
        myCloseButton.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent ae) {

                // close help window.
                closeHelpWindow();

                // dispose this dialog.
                handleWindowClosing();

            }
        });
    }

    /**
     * Build help button.
     */
    private void createHelpButton() {

        myHelpButton = new PHelpButton();
        myHelpButton.setName("helpButton");
        myHelpButton.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent ae) {

                if (myStrHelpId != null) {

                    // show the help window directly.
                    showHelpDirectly();

                } else {

                    // no help id available.
                    showMessageWithoutHelpId();
                }

            }
        });

    }

    /**
     * Close the help window.
     */
    private void closeHelpWindow() {

        PHelp helpService = PoseidonRuntime.getRuntime().getService(PHelp.class);
        helpService.closeHelpWindow();
    }

    /**
     * The method is called when the dialog is closed.
     * The dialog is disposed and the settings are stored.
     */
    @Override
    protected void handleWindowClosing() {

        // dispose this dialog.
        this.dispose();

        // store the settings.
        storeSettings();
    }

    /**
     * Invokes the help service, asking to show the help for the provided id.
     */
    private void showHelpDirectly() {

        PHelp helService = PoseidonRuntime.getRuntime().getService(PHelp.class);
        helService.showHelp(this, myStrHelpId);
    }

    /**
     * Called when no help id is available. Does nothing by default.
     */
    protected void showMessageWithoutHelpId() {
    }

    /**
     * set size on dialog.
     */
    private void setSize() {
        // Both sizes are scaled for the display; setting the minimum to the same value keeps the
        // user from shrinking the dialog below 350x450 before scaling.
        Dimension dimension = new Dimension(ScaleUtils.scale(DIALOG_WIDTH), ScaleUtils.scale(DIALOG_HEIGHT));
        setPreferredSize(dimension);
        setMinimumSize(dimension);
        setResizable(true);
    }

    /**
     * Initialize the tree, the checkbox and other components of the dialog.
     *
     */
    private void createUIComponents() {

        createTreePanel();
        createCheckBoxTree();
        createCopChildMOsCheckbox();
        createCopyChildListsCheckBox();
    }

    /**
     * Create the copy child MO check box.
     *
     */
    private void createCopChildMOsCheckbox() {

        myCopyChildMOCheckBox = new JCheckBox();
        myCopyChildMOCheckBox.setName("CopyChildMOsCheckBox");
        myCopyChildMOCheckBox.setText(myRB.getString("CopyChildMOCheckBox_Text"));
        myCopyChildMOCheckBox.setSelected(true);
    }

    /**
     * Create the copy child list check box.
     *
     */
    private void createCopyChildListsCheckBox() {

        myCopyChildListCheckBox = new JCheckBox();
        myCopyChildListCheckBox.setName("CopyChildListsCheckBox");
        myCopyChildListCheckBox.setText(myRB.getString("CopyChildListCheckBox_Text"));
        myCopyChildListCheckBox.setSelected(true);
    }

    /**
     * Create the tree panel.
     *
     */
    private void createTreePanel() {

        myTreePanel = new PPanel();
        myTreePanel.setBackground(Color.WHITE);
        myTreePanel.setLayout(new MigLayout("insets 0 0 0 0 ", "", ""));
    }

    /**
     * Create the checkbox tree.
     *
     */
    private void createCheckBoxTree() {

        // The tree is built once from myNodeList; later changes to that list are not reflected.
        myCheckBoxTree = new ModelCheckBoxTree(getTree(), this);
        myCheckBoxTree.setVisibleRowCount(10);
        myCheckBoxTree.setDefaultIcons(false);
        myTreePanel.add(myCheckBoxTree, "wrap");
    }

    /**
     * Create the correct tree structure according the nodes list.
     *
     * @return DefaultMutableTreeNode, the root node of the tree
     */
    protected DefaultMutableTreeNode getTree() {

        // A null node list throws here; an empty list gives a tree with only the root node.
        List<String> nodeList = myNodeList;

        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(myRootNodeName);
        for (String name : nodeList) {

            DefaultMutableTreeNode firstLevelNode = new DefaultMutableTreeNode(name);
            rootNode.add(firstLevelNode);
        }
        return rootNode;
    }

    /**
     * Create the copy button.
     *
     */
    private void createCopyButton() {

        myCopyButton = new JButton(myRB.getString("CopyButton_Text"));
        myCopyButton.setMnemonic(myRB.getMnemonic("CopyButton_Text"));
        // Starts disabled; only a listener calling setCopyButtonStatus after a mouse release in
        // the tree can enable it.
        myCopyButton.setEnabled(false);
        // Enter triggers Copy, but only while the button is enabled.
        getRootPane().setDefaultButton(myCopyButton);
        myCopyButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // The listeners run synchronously on the event thread, so the wait cursor stays
                // until every startCopyDataTo call has returned.
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                myViewListener.forEach(l -> {
                    l.startCopyDataTo(myCheckBoxTree.getCheckBoxTreeSelectionModel(),
                            myCopyChildMOCheckBox.isSelected(), myCopyChildListCheckBox.isSelected());

                });

                // close help window.
                closeHelpWindow();
                // The dialog closes after the listeners run, even when one of them did nothing; an
                // exception from a listener skips the close and leaves the wait cursor set.
                handleWindowClosing();
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            }
        });
    }

    /**
     * Layout the ui components.
     *
     */
    private void layoutUI() {

        // Drops the horizontal layout set in createUpperPanel; the MigLayout set next decides the
        // final arrangement.
        myUpperPanel.removeAll();
        myUpperPanel.setLayout(new MigLayout("insets 12 18 12 12 ", "", ""));

        // set up the scroll of the tree panel
        JScrollPane treeScrollPane = new JScrollPane(myTreePanel);
        // The height is unscaled DIALOG_HEIGHT, unlike the dialog size, so on scaled displays the
        // tree area and the dialog size can disagree.
        treeScrollPane.setPreferredSize(new Dimension(SCROLL_PANEL__WIDTH, DIALOG_HEIGHT));

        myUpperPanel.add(treeScrollPane, "wrap");
        myUpperPanel.add(myCopyChildMOCheckBox, "wrap");
        myUpperPanel.add(myCopyChildListCheckBox, "wrap");
        myUpperPanel.add(createCopyInfo());

        // The Close text is set here rather than in createCloseButton because the button is built
        // before the layout step.
        myCloseButton.setText(myRB.getString("CopyDataToView.CloseButton_Text"));

    }

    /**
     * Create the footer information label about copying.
     *
     * @return PLabel, footer information label.
     */
    private PLabel createCopyInfo() {

        PLabel tableFooterInfo = PLabel.createSystemText(myRB.getString("CopyInfo"));

        tableFooterInfo.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);

        tableFooterInfo.setIcon(myRB.getImageIcon("PWizardConcept.InfoButton_Icon"));
        tableFooterInfo.setVerticalTextPosition(SwingConstants.TOP);
        // Turns off the automatic tooltip for this label.
        tableFooterInfo.putClientProperty("OrangeTouch.automaticTooltipEnabled", Boolean.FALSE);
        return tableFooterInfo;
    }

    /**
     * add the focusable components into the policy object.
     */
    private void addFocusTraversalPolicy() {

        // traverse to the check box tree.
        myFocusPolicy.add(myCheckBoxTree);

        // traverse to Copy button.
        myFocusPolicy.add(myCopyButton);

        // traverse to Close button.
        myFocusPolicy.add(myCloseButton);

        // traverse to Help button.
        myFocusPolicy.add(myHelpButton);

        setFocusTraversalPolicy(myFocusPolicy);

    }

    /**
     * void onCheckBoxTreeMouseRelease
     *
     * The copy button status will be changed according to the tree status
     */
    private void onCheckBoxTreeMouseRelease() {

        // The check happens only on mouse release; changing tick state with the keyboard does not
        // re-evaluate the Copy button.
        myViewListener.forEach(l -> l.checkCopyButtonStatus(myCheckBoxTree.getCheckBoxTreeSelectionModel()));

    }

    /**
     * Set the copy button status as the parameter
     *
     * @param status boolean, enabled/disabled
     */
    protected void setCopyButtonStatus(boolean status) {

        myCopyButton.setEnabled(status);
    }

    /**
     * Add view listener
     *
     * @param listener RAMLCopyDataToViewListener, the listener
     */
    protected void addViewListener(RAMLCopyDataToViewListener listener) {

        myViewListener.add(listener);
    }

    /**
     * The check box tree
     *
     */
    private class ModelCheckBoxTree extends CheckBoxTree {

        /**
         * Kept separately although the inner class could reach the outer instance; it receives the
         * onCheckBoxTreeMouseRelease calls.
         */
        private RAMLCopyDataToView myCopyDataToView;

        /**
         * Construct a new ModelCheckBoxTree.
         *
         * @param root The root node.
         * @param view The dialog notified on mouse release.
         */
        public ModelCheckBoxTree(DefaultMutableTreeNode root, RAMLCopyDataToView view) {

            super(root);
            this.myCopyDataToView = view;
        }

        /**
         * @return A new MouseListener able to handle events on the tree.
         */
        protected Handler createHandler() {
            return new CopyDataToModalHandler(this);
        }

        /**
         * Determine whether the checkbox of the specified path is enabled. Always returns true.
         *
         * @param path The tree path.
         * @return true
         */
        public boolean isCheckBoxEnabled(TreePath path) {
            // Every node, the root included, can be ticked.
            return true;
        }

        /**
         * Handles mouse events for the check box tree.
         */
        class CopyDataToModalHandler extends Handler {

            public CopyDataToModalHandler(CheckBoxTree tree) {

                super(tree);

            }

            @Override
            public void mouseReleased(MouseEvent e) {

                // The superclass updates the tick state first, so the listeners see the selection
                // as it is after the click.
                super.mouseReleased(e);

                myCopyDataToView.onCheckBoxTreeMouseRelease();

            }

        }
    }

}
