/*
 * Implements a Swing editor for a tree of RAML nodes. The left side holds a searchable tree and a
 * column of action buttons; the right side holds the selected node's parameter editors, and an
 * optional validation details panel can sit below both. A tree selection reaches the panel through
 * its RAMLTreeListener callbacks, and rebuildUI then refreshes the buttons and parameter rows for
 * myCurrentNode on the event thread. Create, copy, delete and compare actions change the tree
 * model, fire COMMAND_REVALIDATE to registered ActionListeners and start a background SwingWorker
 * validation. That validation writes myRAMLNodeValidity, which the cell renderer reads for warning
 * icons, and then resets the button ready flags that block repeated clicks.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.frameworks.raml.RAMLItem;
import com.nokia.em.poseidon.frameworks.raml.RAMLItemList;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameterList;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLDescription;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaDataFile;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaManagedObject;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLRelatedParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSimpleType;
import com.nokia.em.poseidon.gui.raml.ValidationDetailsController;
import com.nokia.em.poseidon.gui.raml.ValidationDetailsPanel;
import com.nokia.em.poseidon.gui.raml.edit.comparemo.CompareMOHandler;
import com.nokia.em.poseidon.gui.raml.edit.pddbbrowser.PDDBBrowserController;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.items.ScrollableMenu;
import com.nokia.em.poseidon.util.CoordinatesUtils;
import com.nokia.em.poseidon.util.GeneralUtils;
import com.nokia.em.poseidon.util.TextUtils;
import com.nokia.em.poseidon.util.concurrency.SwingWorker;
import com.nokia.widgets.PComboBox;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.ScrollablePopupMenu;
import com.nokia.widgets.balloon.Balloon;
import com.nokia.widgets.buttons.MenuButton;
import com.nokia.widgets.commandbar.CommandBar;
import com.nokia.widgets.icons.CommonIcons;
import com.nokia.widgets.icons.PEmptyIcon;
import com.nokia.widgets.infotip.InfoTip;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.layout.ExtendedGridBagConstraints;
import com.nokia.widgets.table.PTable;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.tree.PDefaultTreeCellRenderer;
import com.nokia.widgets.tree.TreeSearchBar;
import com.nokia.widgets.util.ScaleUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * Implements RAMLTreeListener and registers itself on the tree model in buildUI. selectionChanged
 * rebuilds the whole right side, and childAdded and childRemoved move the tree selection to the
 * model's current path.
 */
public class RAMLEditPanel extends JPanel implements RAMLTreeListener {
    /**
     * Extra pixels to the left of a row's label that still count as a hit on that row in
     * getCustomizePathForLocation. A right-click on the row's icon area therefore still opens the
     * context menu.
     */
    private static final int TREE_PATH_BOUNDS_PREFIX = 50;
    /**
     * Used as the fixed width of the tree scroll pane, as the width and maximum width of every
     * side button, and as the right edge of the row hit area in getCustomizePathForLocation.
     */
    public static final int TREE_WIDTH = 393;
    /**
     * Fixed height of every side button, applied as its minimum, preferred and maximum height.
     */
    public static final int BUTTON_HIGHT = 28;
    public static final int TREE_HIGHT = 100;
    public static final int SIDE_BAR_WIDTH = 160;
    /**
     * Client property key under which each parameter editor component carries its
     * RAMLMetaParameter. showBalloon, reloadParameterPanelValue and highlightParameterInEditPanel
     * use it to find a parameter's component, and clearParametersUI clears it from buttons.
     */
    public static final String PROPERTY_NAME = "RAML.Meta.Data";
    public static final String PROPERTY_OWNER = "RAML.Node.Owner";
    public static final String PROPERTY_BIT_NAME = "RAML.Bit.Name";
    public static final String PROPERTY_TXT_FIELD = "RAML.Txt.Field";
    /**
     * ActionEvent ids passed to fireActionPerfomed. ID_REVALIDATE goes with COMMAND_REVALIDATE,
     * ID_SHOW_VALIDATE with the validation commands, and ID_REBUILD_UI with
     * COMMAND_PARAMETERS_VISIBLE.
     */
    public static final int ID_REVALIDATE = 1;
    public static final int ID_SHOW_VALIDATE = 2;
    public static final int ID_HIDE_VALIDATE = 3;
    public static final int ID_REBUILD_UI = 4;
    /**
     * Action command strings that listeners receive; validationVisibleWithErrors is chosen in the
     * worker's finished step when any result has ERROR state.
     */
    public static final String COMMAND_REVALIDATE = "valueChanged";
    public static final String COMMAND_VALIDATION_VISIBLE = "validationVisible";
    public static final String COMMAND_VALIDATION_VISIBLE_WITH_ERRORS = "validationVisibleWithErrors";
    public static final String COMMAND_VALIDATION_ONGOING = "validationOngoing";
    public static final String COMMAND_VALIDATION_HIDE = "validationNonVisible";
    public static final String COMMAND_PARAMETERS_VISIBLE = "parametersVisible";
    /**
     * Runtime property set to true only while createChildObject adds a child and fills its
     * defaults, and reset to false right after.
     */
    public static final String DEFAULT_VALUE_NEEDED_IN_PARAMETER_CREATION = "defaultValueNeededInParameterCreation";
    /**
     * Runtime property set to true only while a copy-data menu item copies another node's data
     * into the current node.
     */
    public static final String IS_COPIED_FROM_ANOTHER_MO = "isCopiedFromAnotherMo";
    protected RAMLTreeModel myTreeModel;
    protected JTree myTree;
    protected TreeSearchBar myTreeSearch;
    protected JComponent myCreateComponent;
    protected JComponent myNewComponent;
    protected RAMLButton myNewButton;
    protected RAMLButton myCreateButton;
    protected RAMLMenuButton myNewMenuButton;
    protected JComponent myDeleteComponent;
    protected RAMLButton myDeleteButton;
    protected RAMLMenuButton myDeleteMenuButton;
    protected RAMLMenuButton myCompareMOMenuButton;
    protected PPanel myParameterPanel;
    protected PPanel mySortPanel;
    protected PLabel myParamHeader;
    protected PPanel myLeftPanel;
    protected PPanel myGeneralLeftPanel;
    protected RAMLEditEventHandler myEventHandler;
    protected static final ResourceBundle theBundle = I18n.getI18n().getBundle(RAMLEditPanel.class);
    protected static final ImageIcon WARNING_ICON = CommonIcons.getWarningIcon();
    /**
     * Empty icon the same size as the warning icon, shown for valid or not yet validated nodes so
     * every row's label starts at the same indent.
     */
    protected static final Icon PLACEHOLDER_ICON = new PEmptyIcon(WARNING_ICON.getIconHeight(), WARNING_ICON.getIconWidth());
    protected RAMLNode myCurrentNode;
    protected PComboBox mySortComboBox;
    protected SORTING mySorting;
    protected ValidationDetailsPanel myValidationPanel;
    protected ValidationDetailsController myValidationController;
    protected JSplitPane mySplitPane;
    protected JSplitPane myMidSplitPane;
    protected RAMLMenuButton myCopyParaMenuButton;
    protected JButton myCopyParaToButton;
    protected Logger myLogger;
    protected PTable myListTable;
    protected RAMLUnconfiguredNodeAction myUnconfiguredNodeAction;
    /**
     * Validity per node from the last finished validation. The renderer reads it and treats a
     * missing entry as no warning. validateAndNotify clears it at the start, and the worker
     * replaces the whole map when it finishes.
     */
    protected Map<RAMLNode, Boolean> myRAMLNodeValidity;
    /**
     * Listeners notified through fireActionPerfomed; the list may change while an event is being
     * delivered because firing iterates over a copy.
     */
    private List<ActionListener> myActionListeners;
    /**
     * Shared UI groups handed to RAMLEditComponentFactory each time parameter components are
     * built.
     */
    private Map<String, RAMLUIGroup> myUIGroups;
    private Balloon myOpenBalloon;
    private RAMLButton myCopyButton;
    private RelatedFunctionComparator myRelatedFunctionComparator;
    private CreationPriorityComparator myCreationPriorityComparator;
    private RAMLEditValidator myValidator;
    private boolean myShowVendorSpecificParams;

    /**
     * Current parameter ordering, chosen in the sort combo box. It selects the comparator in
     * sort() and decides in checkForTitle whether group title rows are inserted.
     */
    protected static enum SORTING {
        ALPHABETICAL,
        RELATED,
        CREATION;
    }

    protected JComponent myHighlightedComponent = null;
    /**
     * Non-repeating 500 ms timer that runs validateAndNotify. copyObject and refresh restart it,
     * so a burst of edits leads to one validation run.
     */
    private Timer myValidationTimer;
    /**
     * Non-repeating 750 ms timer started with each validation. It shows the progress indicator
     * only when validation takes longer than that, and the worker's finished step stops it.
     */
    private Timer myShowProgressTimer;
    /**
     * The running validation, if any. A new validation cancels the previous one, and removeNotify
     * cancels it when the panel leaves its container.
     */
    private SwingWorker myValidationWorker;
    /**
     * Metadata file taken from the first parameters the panel shows; it is set once and used to
     * initialise the browser controller once.
     */
    private RAMLMetaDataFile myMetadataFile;
    protected PDDBBrowserController myPddbBrowserController;
    /**
     * Parallel lists of name labels and their metadata, filled as rows are added and consumed and
     * cleared by createClickableParamTooltips at the end of addParameters.
     */
    protected List<PLabel> myLabels;
    protected List<RAMLMetaParameter> myMetaDataForLabels;
    private JPopupMenu myTreeContextMenu;
    /**
     * Ready flags that ignore repeated clicks. A button handler sets its flag to false, and it
     * becomes true again only when a validation run finishes successfully.
     */
    private boolean isNewButtonReady;
    private boolean isDeleteButtonReady;
    private boolean isCopyButtonReady;
    private List<RAMLNode> mySiblingMOs;

    /**
     * Identifies which button asks for a disabled tooltip in generateDisabledTooltip.
     */
    protected static enum ButtonSource {
        NEW_BUTTON,
        NEW_DROPDOWN,
        COPY,
        CREATE;
    }

    public RAMLEditPanel(RAMLTreeModel treeModel) {
        // Convenience constructor: no validation panel, no validator and no parent for the browser
        // controller.
        this(treeModel, false, null);
    }

    public RAMLEditPanel(RAMLTreeModel treeModel, boolean showValidationPanel, RAMLEditValidator validator, Container parent) {
        // Fields are initialised before buildUI because the button and tree setup read them.
        mySorting = SORTING.ALPHABETICAL;
        myValidationTimer = null;
        myValidationWorker = null;
        myLabels = new ArrayList<PLabel>();
        myMetaDataForLabels = new ArrayList<RAMLMetaParameter>();
        isNewButtonReady = true;
        isDeleteButtonReady = true;
        isCopyButtonReady = true;
        mySiblingMOs = new ArrayList<RAMLNode>(0);
        myValidator = validator;
        myLogger = Logger.getLogger(this.getClass());
        myTreeModel = treeModel;
        myRAMLNodeValidity = new IdentityHashMap<RAMLNode, Boolean>();
        myActionListeners = new ArrayList<ActionListener>();
        myUIGroups = new HashMap<String, RAMLUIGroup>();
        myRelatedFunctionComparator = new RelatedFunctionComparator();
        myCreationPriorityComparator = new CreationPriorityComparator();
        // buildUI must run before layoutUI, which only places the components that buildUI created.
        this.buildUI(showValidationPanel);
        this.layoutUI(showValidationPanel);
        // Localisation walks the finished component hierarchy, so it has to follow layout.
        Localizer localizer = LocalizerRegistry.lookup("swing");
        localizer.setResourceBundle(theBundle);
        localizer.localizeObjectHierarchy(new SwingHierarchyIterator(this));
        // Selects the root. The tree model is registered as a tree selection listener in buildUI,
        // so the model's selected node becomes the root and the selection rebuild is queued.
        myTree.setSelectionPath(new TreePath(myTreeModel.getRoot()));
        this.myCurrentNode = myTreeModel.getSelectedRAMLNode();
        // Writes default values for parameters hidden from the GUI, across the whole tree, before
        // anything is shown or validated.
        this.setParameterValueNoGUISupportEnabled(myCurrentNode);
        // Debounce timer for validation; see myValidationTimer.
        myValidationTimer = new Timer(500, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                validateAndNotify();
            }
        });
        myValidationTimer.setRepeats(false);
        // Progress timer. It does something only when the validation panel exists, in which case
        // it shows an empty RAML context with the progress indicator until real results arrive.
        myShowProgressTimer = new Timer(750, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (showValidationPanel) {
                    RAMLValidationContext context = new RAMLValidationContext("RAML");
                    myValidationController.setValidationContext(context);
                    myValidationPanel.setShowValidationProgress(true);
                }
            }
        });
        myShowProgressTimer.setRepeats(false);
        // The browser controller is shared through a static slot in RamlInfoTip. The first panel
        // creates and registers one, and later panels reuse it, so the parent passed to later
        // panels is not used for it.
        if (RamlInfoTip.getPddbBrowserController() == null) {
            this.myPddbBrowserController = new PDDBBrowserController(parent);
            RamlInfoTip.setPddbBrowserController(this.myPddbBrowserController);
        } else {
            this.myPddbBrowserController = (PDDBBrowserController) RamlInfoTip.getPddbBrowserController();
        }
    }

    /**
     * Depth-first walk over the node and all of its descendants. Every meta parameter that is not
     * visible in the GUI and has a default gets that default written; visible parameters are left
     * unchanged. It runs on the root at construction and on each newly created child.
     */
    protected void setParameterValueNoGUISupportEnabled(RAMLNode node) {
        List<RAMLMetaParameter> metaParams = node.getMetaParameters();
        for (RAMLMetaParameter metaParam : metaParams) {
            if (!metaParam.isVisibleInGUI() && metaParam.hasDefaultValue()) {
                node.setValue(metaParam, RAMLEditComponentFactory.getDefaultValue(metaParam));
            }
        }
        for (RAMLNode child : node.getChilds()) {
            this.setParameterValueNoGUISupportEnabled(child);
        }
    }

    public RAMLEditPanel(RAMLTreeModel treeModel, boolean showValidationPanel, RAMLEditValidator validator) {
        // Same as the four-argument constructor with no parent container for the browser
        // controller.
        this(treeModel, showValidationPanel, validator, null);
    }

    public void buildUI(boolean createValidationPanel) {
        // The event handler is created first because the parameter components built later attach
        // it as their listener.
        this.createEventHandler();
        myTree = new RAMLTree(myTreeModel) {
            @Override
            public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                if (value != null) {
                    // Tree rows show the node's name rather than the node's toString.
                    return ((RAMLNode) value).getName();
                } else {
                    return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
                }
            }
        };
        // Client properties read by the look and feel: tree layout is refreshed on paint and its
        // automatic tooltips are turned off, since node tips come from RAMLInfoTipProvider.
        myTree.putClientProperty("OrangeTouch.refreshTreeLayoutOnPaint", true);
        myTree.putClientProperty("OrangeTouch.automaticTooltipEnabled", false);
        myTree.setExpandsSelectedPaths(true);
        myTree.setName("RAMLEditorTree");
        this.createSearchBar();
        myTreeSearch.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));
        // The search field asks the tree model for parent nodes.
        myTreeSearch.getSearchField().setParentNodeResolver(myTreeModel);
        // Registers this panel for selection and child add or remove callbacks from the model.
        myTreeModel.addRAMLTreeListener(this);
        myLeftPanel = new PPanel(new BorderLayout());
        myLeftPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        myParameterPanel = new PPanel(new MigLayout());
        myParamHeader = PLabel.createTitle();
        // The validation controller, panel and split panes exist only when requested; otherwise
        // they stay null, and code that uses them checks for null first. With a resize weight of
        // 1.0, extra height goes to the editor rather than to the validation panel.
        if (createValidationPanel) {
            myValidationController = new ValidationDetailsController(this);
            myValidationPanel = new ValidationDetailsPanel(myValidationController, true);
            myValidationController.setView(myValidationPanel);
            mySplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            mySplitPane.setResizeWeight(1.0);
            myMidSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        }
        this.initButtons();
        this.createSortCombobox();
        // The plain buttons are placed first; rebuildNewComponent and rebuildDeleteComponent later
        // swap in the menu buttons at the same grid position when needed.
        myNewComponent = myNewButton;
        myDeleteComponent = myDeleteButton;
        // Only one node can be selected, matching the single myCurrentNode the rest of the panel
        // edits.
        myTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        myTree.addTreeSelectionListener(myTreeModel);
        myTree.setCellRenderer(this.createTreeCellRenderer());
        this.createTreeInfoTipProvider();
        // Both press and release are checked because platforms differ in which of the two reports
        // isPopupTrigger.
        myTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
    }

    protected void initButtons() {
        // Every button starts hidden with fixed tree-width sizing; the rebuild methods decide
        // which ones to show for the selected node.
        this.initNewButton();
        this.initNewMenuButton();
        this.initDeleteButton();
        this.initDeleteMenuButton();
        this.initCopyButton();
        this.initCopyDataMenuButton();
        this.initCopyDataToButton();
        this.initCompareMOMenuButton();
        this.initCreateButton();
    }

    /**
     * New Button
     */
    private void initNewButton() {
        myNewButton = new RAMLButton(theBundle.getString("RAMLEdit.New"), "");
        myNewButton.setName("NewButton");
        myNewButton.setMnemonic(theBundle.getMnemonic("RAMLEdit.New_Mnemonic"));
        this.initComponentDimensionAndAvailability(myNewButton);
        myNewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ignores clicks until the validation started by the previous action finishes and
                // resets the flag.
                if (isNewButtonReady) {
                    isNewButtonReady = false;
                    // The class name is the class identifier that rebuildNewComponent stored when
                    // exactly one child type can be created.
                    createActionForNewFunction(myNewButton.getClassName());
                    closeVisiblePopupMenus();
                    requestFocusInWindow();
                }
            }
        });
    }

    private void initCreateButton() {
        myCreateButton = new RAMLButton(theBundle.getString("RAMLEdit.Create.Button"), "");
        myCreateButton.setName("CreateButton");
        myCreateButton.setMnemonic(theBundle.getMnemonic("RAMLEdit.Create_Mnemonic"));
        this.initComponentDimensionAndAvailability(myCreateButton);
        myCreateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Delegates to the action installed through setCreateAction; rebuildCreateButton
                // shows this button only when that action exists and reports the node as
                // unconfigured.
                myUnconfiguredNodeAction.createAction();
                closeVisiblePopupMenus();
                requestFocusInWindow();
            }
        });
    }

    private void initDeleteButton() {
        myDeleteButton = new RAMLButton(theBundle.getString("RAMLEdit.Delete"), "");
        myDeleteButton.setMnemonic(theBundle.getMnemonic("RAMLEdit.Delete_Mnemonic"));
        this.initComponentDimensionAndAvailability(myDeleteButton);
        myDeleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // As with New, a second click is ignored until validation resets the flag.
                if (isDeleteButtonReady) {
                    isDeleteButtonReady = false;
                    removesChildObject();
                    closeVisiblePopupMenus();
                    requestFocusInWindow();
                }
            }
        });
    }

    private void initCopyButton() {
        myCopyButton = new RAMLButton(theBundle.getString("RAMLEdit.Copy.Button"), "");
        myCopyButton.setMnemonic(theBundle.getMnemonic("RAMLEdit.Copy.Button_Mnemonic"));
        this.initComponentDimensionAndAvailability(myCopyButton);
        myCopyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The copy flag is reset when a validation finishes. copyObject starts one through
                // the debounce timer, but returns without starting one when the copy yields no
                // node.
                if (isCopyButtonReady) {
                    isCopyButtonReady = false;
                    copyObject();
                    closeVisiblePopupMenus();
                }
            }
        });
    }

    private void initNewMenuButton() {
        // Menu variant of New, used when more than one child type can be created.
        myNewMenuButton = new RAMLMenuButton(theBundle.getString("RAMLEdit.New"));
        myNewMenuButton.setMnemonic(theBundle.getMnemonic("RAMLEdit.New_Mnemonic"));
        this.initMenuButton(myNewMenuButton, "NewMenuButton");
    }

    private void initDeleteMenuButton() {
        // Menu variant of Delete, used when delete-all is also offered.
        myDeleteMenuButton = new RAMLMenuButton(theBundle.getString("RAMLEdit.Delete"));
        myDeleteMenuButton.setMnemonic(theBundle.getMnemonic("RAMLEdit.Delete_Mnemonic"));
        this.initMenuButton(myDeleteMenuButton, "DeleteMenuButton");
    }

    protected void initCopyDataMenuButton() {
        // Menu of same-named nodes whose data can be copied into the selected node.
        myCopyParaMenuButton = new RAMLMenuButton(theBundle.getString("RAMLEdit.Copy.Parameter"));
        myCopyParaMenuButton.setMnemonic(theBundle.getMnemonic("RAMLEdit.Copy.Parameter.Mnemonic"));
        this.initMenuButton(myCopyParaMenuButton, "CopyDataMenuButton");
    }

    protected void initCopyDataToButton() {
        // Plain button, hidden at first, that opens the copy-data-to dialog;
        // rebuildCopyDataToButton decides whether it is shown.
        myCopyParaToButton = new JButton(theBundle.getString("CopyDataToButton_Text"));
        myCopyParaToButton.setMnemonic(theBundle.getMnemonic("CopyDataToButton_Mnemonic"));
        myCopyParaToButton.setVisible(false);
        myCopyParaToButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                showCopyDataToDialog();
                closeVisiblePopupMenus();
            }
        });
    }

    public void closeVisiblePopupMenus() {
        // Hides the popups of the four menu buttons and the tree context menu, so a menu never
        // stays open after an action.
        for (RAMLMenuButton ramlMenuButton : this.getAllPopUpMenuButtons()) {
            if ((ramlMenuButton != null) && (ramlMenuButton.getPopupMenu().isVisible())) {
                ramlMenuButton.getPopupMenu().setVisible(false);
            }
        }
        this.closeVisibleScrollablePopupMenus();
    }

    private void closeVisibleScrollablePopupMenus() {
        // The tree context menu is created anew on each right-click, so only the most recent one
        // can still be open.
        if ((myTreeContextMenu != null) && (myTreeContextMenu.isVisible())) {
            myTreeContextMenu.setVisible(false);
        }

    }

    private List<RAMLMenuButton> getAllPopUpMenuButtons() {
        // Fixed order: New, Delete, Compare, Copy Data. An entry may be null if called before
        // initButtons, which is why the loop checks for null.
        List<RAMLMenuButton> ramlMenuButtons = new ArrayList<RAMLMenuButton>(4);
        ramlMenuButtons.add(0, myNewMenuButton);
        ramlMenuButtons.add(1, myDeleteMenuButton);
        ramlMenuButtons.add(2, myCompareMOMenuButton);
        ramlMenuButtons.add(3, myCopyParaMenuButton);
        return ramlMenuButtons;
    }

    protected void showCopyDataToDialog() {
        // The dialog gets its filter from RAMLCopyDataFilterProvider and uses getRootNodeName as
        // its root label.
        RAMLCopyDataModel copyDataToModel = new RAMLCopyDataModel(this);
        RAMLCopyDataToController copyDataToController = new RAMLCopyDataToController(RAMLCopyDataFilterProvider.getCopyDataFilter(), copyDataToModel, this.getRootNodeName());
        copyDataToController.showDialog();
    }

    protected String getRootNodeName() {
        // Label for the root of the copy-data-to dialog's selection; subclasses can return another
        // label.
        return "All";
    }

    private void initCompareMOMenuButton() {
        myCompareMOMenuButton = new RAMLMenuButton(theBundle.getString("RAMLEdit.Compare"));
        myCompareMOMenuButton.setMnemonic(theBundle.getMnemonic("RAMLEdit.CompareMO.Mnemonic"));
        this.initMenuButton(myCompareMOMenuButton, "CompareMOMenuButton");
    }

    /**
     * Gives the menu button a component name, the fixed tree-width sizing and two client
     * properties that the combo box look and feel reads.
     */
    private void initMenuButton(RAMLMenuButton menuButton, String name) {
        menuButton.setName(name);
        this.initComponentDimensionAndAvailability(menuButton);
        menuButton.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
        menuButton.putClientProperty("JComboBox.isFileChooserCombo", Boolean.TRUE);
    }

    private void initComponentDimensionAndAvailability(Component component) {
        // Minimum, preferred and maximum are all tree width by BUTTON_HIGHT, so the GridBag column
        // keeps the buttons at one width; resizeButtonComponents can change the preferred width
        // later.
        component.setMinimumSize(new Dimension(this.getTreeWidth(), BUTTON_HIGHT));
        component.setPreferredSize(new Dimension(this.getTreeWidth(), BUTTON_HIGHT));
        component.setMaximumSize(new Dimension(this.getTreeWidth(), BUTTON_HIGHT));
        // Hidden until a rebuild method decides the button applies to the selected node.
        component.setVisible(false);
    }

    protected void createEventHandler() {
        myEventHandler = new RAMLEditEventHandler(this);
    }

    protected PDefaultTreeCellRenderer createTreeCellRenderer() {
        return new RAMLEditPanel.CommonTreeCellRenderer();
    }

    protected void createSortCombobox() {
        // The items are the three localised labels, in the same order as the SORTING constants.
        mySortComboBox = new PComboBox(new String[] {theBundle.getString("RAMLEdit.Alphabetical"), theBundle.getString("RAMLEdit.Related"), theBundle.getString("RAMLEdit.Creation")});
        mySortComboBox.setName("RAMLEditorSortComboBox");
        mySortComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                String selected = (String) mySortComboBox.getSelectedItem();
                // Maps the selected label back to a SORTING value by comparing it with the bundle
                // strings; a label that matches none keeps the previous sorting.
                if (selected.equals(theBundle.getString("RAMLEdit.Alphabetical"))) {
                    mySorting = SORTING.ALPHABETICAL;
                } else if (selected.equals(theBundle.getString("RAMLEdit.Related"))) {
                    mySorting = SORTING.RELATED;
                } else if (selected.equals(theBundle.getString("RAMLEdit.Creation"))) {
                    mySorting = SORTING.CREATION;
                }
                // Rebuilds the parameter rows in the new order and returns focus to the combo box,
                // because the rebuild removes and re-adds it.
                rebuildParametersUI();
                mySortComboBox.requestFocusInWindow();
            }
        });
    }

    protected int getTreeWidth() {
        // Subclasses can widen the tree and buttons by overriding this.
        return TREE_WIDTH;
    }

    public void clearRAMLNodeValidity() {
        myRAMLNodeValidity.clear();
    }

    public void validateAndNotify() {
        // Listeners first learn that validation is running, then the old validity is dropped so
        // the tree shows no warnings until new results arrive.
        notifyValidationStarted();
        myRAMLNodeValidity.clear();
        // A pending run is cancelled so that only the newest validation can publish results.
        if (myValidationWorker != null) {
            myValidationWorker.cancel(true);
            myValidationWorker = null;
        }
        myValidationWorker = new SwingWorker() {
            @Override
            protected Object construct() throws Exception {
                RAMLValidationContext context = doValidation();
                Map<RAMLNode, Boolean> validity = new HashMap<RAMLNode, Boolean>();
                Set<String> inValidNodes = getNodesFromValidationContext(context);
                this.setValidityToChildren((RAMLNode) myTreeModel.getRoot(), validity, inValidNodes);
                return new Object[] {context, validity};
            }

            /**
             * Marks the node and its whole subtree valid unless the node is in the
             * error set; an invalid node is marked invalid and its children are
             * checked one by one.
             * @param node
             * @param validity
             * @param inValidNodes
             */
            private void setValidityToChildren(RAMLNode node, Map<RAMLNode, Boolean> validity, Set<String> inValidNodes) {
                if (!isInTheErrorSet(node, inValidNodes)) {
                    this.setValidityToChildren(validity, node, true);
                } else {
                    // Example: if the root is invalid, child A is valid and child B is invalid,
                    // the root maps to false, A and all of A's subtree map to true, B maps to
                    // false and B's children are checked one by one.
                    validity.put(node, false);
                    for (RAMLNode child : node.getChilds()) {
                        this.setValidityToChildren(child, validity, inValidNodes);
                    }
                }
            }

            // Gives the node and every descendant the same value without checking further.
            private void setValidityToChildren(Map<RAMLNode, Boolean> validity, RAMLNode node, boolean value) {
                validity.put(node, value);
                for (RAMLNode child : node.getChilds()) {
                    this.setValidityToChildren(validity, child, value);
                }
            }

            @Override
            protected void finished() {
                RAMLValidationContext context;
                try {
                    // get() returns construct's array. If validation threw or the run was
                    // cancelled, the exception is logged at debug level and nothing below runs:
                    // the progress timer, the validation panel, the button ready flags and
                    // listeners stay unchanged.
                    Object result[] = (Object[]) get();
                    context = (RAMLValidationContext) result[0];
                    // Replaces the map as a whole, so the renderer never reads a partly filled
                    // map; the repaint then shows the new icons.
                    myRAMLNodeValidity = (Map<RAMLNode, Boolean>) result[1];
                    myTree.repaint();
                } catch (Exception e) {
                    myLogger.debug("Exception while RAML validation.", e);
                    return;
                }
                if (myValidationPanel != null) {
                    myValidationPanel.setShowValidationProgress(false);
                }
                myShowProgressTimer.stop();
                if (myValidationController != null) {
                    myValidationController.setValidationContext(context);
                }
                // Buttons are rebuilt from the validated state before the ready flags allow clicks
                // again.
                rebuildButtons();
                setButtonsReadyState(true);
                // Listeners get COMMAND_VALIDATION_VISIBLE_WITH_ERRORS when any result has ERROR
                // state, otherwise COMMAND_VALIDATION_VISIBLE.
                fireActionPerfomed(new ActionEvent(this, ID_SHOW_VALIDATE, (isValidationErrorExist(context.getResults())) ? RAMLEditPanel.COMMAND_VALIDATION_VISIBLE_WITH_ERRORS : RAMLEditPanel.COMMAND_VALIDATION_VISIBLE));
            }
        };
        myValidationWorker.start();
        myShowProgressTimer.restart();
    }

    private void setButtonsReadyState(boolean state) {
        // New, Delete and Copy always share the same ready state.
        isNewButtonReady = state;
        isDeleteButtonReady = state;
        isCopyButtonReady = state;
    }

    protected void rebuildButtons() {
        // Compare and Create are not rebuilt here; rebuildUI rebuilds them on selection changes.
        rebuildNewComponent();
        rebuildCopyButton();
        rebuildCopyDataMenuButton();
        rebuildCopyDataToButton();
        rebuildDeleteComponent();
    }

    protected void resizeButtonComponents() {
        // Only a layout with the mid split pane and the general left panel, which a subclass
        // builds, resizes the buttons; layoutUI keeps them at the tree width.
        if (myGeneralLeftPanel == null) {
            return;
        }
        // The buttons follow the width of the mid split pane's left side.
        int width = myMidSplitPane.getLeftComponent().getWidth();
        resizeButtonComponents(width);
    }

    protected void resizeButtonComponents(int newWidth) {
        // Expects component 1 of the general left panel to be the button panel. Example: new width
        // 300 with minimum 120 and maximum 393 gives preferred 290; width 100 gives 120 (the
        // minimum); width 500 gives 490, capped at 393. The maximum is reset to the tree width.
        Component[] components = ((PPanel) myGeneralLeftPanel.getComponent(1)).getComponents();
        for (int i = 0; i < components.length; i++) {
            Component component = components[i];
            int minWidth = (int) component.getMinimumSize().getWidth();
            int maxWidth = (int) component.getMaximumSize().getWidth();
            int preferWidth = ((newWidth - 10) > minWidth) ? (newWidth - 10) : minWidth;
            preferWidth = (preferWidth > maxWidth) ? maxWidth : preferWidth;
            component.setMinimumSize(new Dimension(minWidth, BUTTON_HIGHT));
            component.setPreferredSize(new Dimension(preferWidth, BUTTON_HIGHT));
            component.setMaximumSize(new Dimension(this.getTreeWidth(), BUTTON_HIGHT));
            component.repaint();
        }
    }

    public boolean isValidationErrorExist(List<RAMLValidationResult> results) {
        // Returns true at the first result in ERROR state; other states, and an empty list, give
        // false.
        Iterator<RAMLValidationResult> iterator = results.iterator();
        while (iterator.hasNext()) {
            RAMLValidationResult result = iterator.next();
            if (RAMLValidationResult.State.ERROR == result.getState()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the string identifiers of everything that failed. Managed objects add their
     * distinguished name and all ancestors' names; parameter lists and item lists add the entry or
     * list string plus the owning object chain; items add only their own string. Null sources are
     * skipped, and other source types are logged as errors.
     */
    private Set<String> getNodesFromValidationContext(RAMLValidationContext context) {
        List<RAMLValidationResult> list = context.getResults();
        Set<String> returnSet = new HashSet<String>(list.size());
        Iterator<RAMLValidationResult> setIterator = list.iterator();
        while (setIterator.hasNext()) {
            RAMLValidationResult result = setIterator.next();
            Object obj = result.getSource();
            if (obj instanceof RAMLManagedObject) {
                addParentNodesToErrorSet((RAMLManagedObject) obj, returnSet);
            } else if (obj instanceof RAMLItem) {
                addParentNodesToErrorSet((RAMLItem) obj, result, returnSet);
            } else if (obj instanceof RAMLParameterList) {
                addParentNodesToErrorSet((RAMLParameterList) obj, result, returnSet);
            } else if (obj instanceof RAMLItemList) {
                returnSet.add(((RAMLItemList) obj).toString());
                this.addParentNodesToErrorSet(((RAMLItemList) obj).getManagedObject(), returnSet);
            } else {
                if (obj != null) {
                    myLogger.error("Unsupported data type in the validation context: " + obj.getClass().getName());
                }
            }
        }
        return returnSet;
    }

    protected void addParentNodesToErrorSet(RAMLParameterList list, RAMLValidationResult ramlValidationResult, Set<String> returnSet) {
        int index = ramlValidationResult.getSourceIndex();
        // Example: with five list objects, source index 2 adds entry 2's string, while index -1 or
        // index 7 adds the list's own string instead.
        if ((index != -1) && (index < list.getListObjects().size())) {
            returnSet.add(list.getListObjects().get(index).toString());
        } else {
            returnSet.add(list.toString());
        }
        this.addParentNodesToErrorSet(list.getManagedObject(), returnSet);
    }

    protected void addParentNodesToErrorSet(RAMLItem item, RAMLValidationResult ramlValidationResult, Set<String> returnSet) {
        // Only the item's own string is added; its owning objects are not walked here.
        returnSet.add(item.toString());
    }

    protected void addParentNodesToErrorSet(RAMLManagedObject currentMO, Set<String> returnSet) {
        // Walks parent MOs up to the top, adding each distinguished name, so every ancestor of a
        // failing object is marked too.
        RAMLManagedObject parent;
        String distName = currentMO.getDistName();
        returnSet.add(distName);
        parent = currentMO.getParentMO();
        while (parent != null) {
            distName = parent.getDistName();
            returnSet.add(distName);
            parent = parent.getParentMO();
        }
    }

    protected boolean isInTheErrorSet(RAMLNode node, Set<String> inValidNodes) {
        // This version decides from the node's own isValid flag.
        return !node.isValid();
    }

    protected void notifyValidationStarted() {
        // Sent before every validation run, including runs that are later cancelled.
        fireActionPerfomed(new ActionEvent(this, ID_SHOW_VALIDATE, COMMAND_VALIDATION_ONGOING));
    }

    @Override
    public void removeNotify() {
        super.removeNotify();
        // Stops background validation when the panel leaves its container, so a finished step does
        // not run for a panel that is no longer shown.
        if (myValidationWorker != null) {
            myValidationWorker.cancel(true);
        }
    }

    public RAMLValidationContext doValidation() {
        // With no validator the result is an empty context named RAML, so no results reach the
        // error set or the validation panel.
        return myValidator == null ? new RAMLValidationContext("RAML") : myValidator.validate();
    }

    public RAMLNode getSelectedNode() {
        return myCurrentNode;
    }

    /**
     * @return the uiGroups
     */
    public Map<String, RAMLUIGroup> getUIGroups() {
        return myUIGroups;
    }

    public void addActionListener(ActionListener l) {
        myActionListeners.add(l);
    }

    public void removeActionListener(ActionListener l) {
        myActionListeners.remove(l);
    }

    protected void fireActionPerfomed(ActionEvent e) {
        // Iterating a copy lets a listener add or remove listeners while the event is delivered
        // without a concurrent modification error.
        List<ActionListener> tmp = new ArrayList<ActionListener>(myActionListeners);
        for (ActionListener l : tmp) {
            l.actionPerformed(e);
        }
    }

    protected void repaintRAMLTree() {
        // Invalidating before repainting makes the tree lay out its rows again.
        myTree.invalidate();
        myTree.repaint();
    }

    public void showPopup(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        TreePath clickedElement = null;
        myTree.getPathForLocation(x, y);
        // Uses the widened hit test so clicks left of the label still count. Nothing happens when
        // the click misses every row or the tree has no selection.
        clickedElement = this.getCustomizePathForLocation(x, y);
        if (clickedElement == null || myTree.getSelectionPath() == null) {
            return;
        }
        // Only the platform's popup trigger opens the menu; the other press or release event
        // returns here without effect.
        if (e.isPopupTrigger()) {
            this.requestFocus();
            // A right-click on another row first selects it, so the menu always acts on the
            // clicked node.
            if (!clickedElement.equals(myTree.getSelectionPath())) {
                myTree.setSelectionPath(clickedElement);
                this.myCurrentNode = this.myTreeModel.getSelectedRAMLNode();
            }
            // A new menu on every trigger; closeVisibleScrollablePopupMenus closes only this
            // latest one.
            myTreeContextMenu = new ScrollablePopupMenu();
            List<RAMLCreatable> childs = this.myCurrentNode.getMetaChilds();
            if (childs.size() > 0) {
                boolean newItemAdded = false;
                JMenu newItems = new ScrollableMenu(theBundle.getString("RAMLEdit.New"));
                for (final RAMLCreatable child : childs) {
                    JMenuItem item = new JMenuItem(child.getName());
                    item.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent ae) {
                            createActionForNewFunction(child.getClassIdentifier());
                        }
                    });
                    item.setToolTipText(resizeTooltip(child.getDescription()));
                    // New entries are added only when the node and all its ancestors have
                    // non-empty ids, no create action is installed or it reports the node as
                    // configured, and isNodeIdEmpty is false for the node.
                    if ((!hasInvalidNodeId()) && (isUnconfiguredNodeActionNull() || (!myUnconfiguredNodeAction.isNodeNonConfigured(this.myCurrentNode))) && !isNodeIdEmpty()) {
                        newItems.add(item);
                        newItemAdded = true;
                    }
                }
                this.addNewItemsToTreeMenu(newItemAdded, newItems);
            }
            boolean isDeletable = this.isDeletable();
            // The root has no parent, so it never offers copy, delete or create.
            if (myCurrentNode.getParent() != null) {
                this.addPopMenuItems(myTreeContextMenu, isDeletable);
            }
            // When neither New nor the copy, delete or create items were added, no menu is shown,
            // not even Compare.
            if (myTreeContextMenu.getComponentCount() == 0) {
                return;
            }
            // Compare lists every other child of the parent that isSiblings accepts; mySiblingMOs
            // keeps that list.
            if (this.hasMultipleInstances(myCurrentNode)) {
                JMenu compareItems = new ScrollableMenu(theBundle.getString("RAMLEdit.Compare"));
                mySiblingMOs = this.getSiblings(myCurrentNode);
                for (final RAMLNode sibling : mySiblingMOs) {
                    JMenuItem menuItem = new JMenuItem(sibling.getName());
                    menuItem.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent ae) {
                            // The handler is created only for what its constructor does;
                            // afterwards the parameters are rebuilt and validation runs.
                            new CompareMOHandler(myCurrentNode, sibling, myTreeModel);
                            rebuildParametersUI();
                            validateAndNotify();
                        }
                    });
                    compareItems.add(menuItem);
                }
                myTreeContextMenu.add(compareItems);
            }
            myTreeContextMenu.show((Component) e.getSource(), e.getX(), e.getY());
        }
    }

    private boolean hasInvalidNodeId() {
        // True when the current node's id is empty or any ancestor's id is null or empty.
        return myCurrentNode.getId().isEmpty() || this.isParentNodeIdEmpty(myCurrentNode);
    }

    private boolean isParentNodeIdEmpty(RAMLNode node) {
        // Recursion stops at the root, which has no parent and counts as not empty.
        RAMLNode parentNode = (RAMLNode) node.getParent();
        if (parentNode == null) {
            return false;
        } else if ((parentNode.getId() == null) || parentNode.getId().isEmpty()) {
            return true;
        } else {
            return this.isParentNodeIdEmpty(parentNode);
        }
    }

    private void addNewItemsToTreeMenu(boolean newItemAdded, JMenu newItems) {
        if (newItemAdded) {
            myTreeContextMenu.add(newItems);
        }
    }

    private TreePath getCustomizePathForLocation(int x, int y) {
        // Takes the nearest row and accepts the point only inside a widened box. Example: row
        // bounds x=40, y=60, height 20 accept x from -10 to 432 and y from 60 to 79; other points
        // return null.
        TreePath closestPath = myTree.getClosestPathForLocation(x, y);
        if (closestPath != null) {
            Rectangle pathBounds = myTree.getPathBounds(closestPath);
            if ((pathBounds != null) && ((x >= (pathBounds.x - TREE_PATH_BOUNDS_PREFIX)) && (x < (pathBounds.x + TREE_WIDTH)) && (y >= pathBounds.y) && (y < (pathBounds.y + pathBounds.height)))) {
                return closestPath;
            }
        }
        return null;
    }

    protected JPopupMenu getTreeContextMenu() {
        return myTreeContextMenu;
    }

    private List<RAMLNode> getSiblings(RAMLNode currentNode) {
        // The caller must make sure the node has a parent; hasMultipleInstances checks this before
        // getSiblings is called.
        List<RAMLNode> siblings = new ArrayList<RAMLNode>(0);
        RAMLNode parent = (RAMLNode) currentNode.getParent();
        List<RAMLNode> children = parent.getChilds();
        for (RAMLNode child : children) {
            if (isSiblings(currentNode, child)) {
                siblings.add(child);
            }
        }
        return siblings;
    }

    /**
     * To check whether the targetNode is a sibling of currentNode
     * 
     * @param currentNode
     * @param targetNode
     * @return true if the targetNode is a sibling of currentNode
     */
    public static boolean isSiblings(RAMLNode currentNode, RAMLNode targetNode) {
        // A target whose id is not empty and not an integer is never a sibling. Otherwise two
        // distinct nodes (by equals) are siblings when their names match before the last hyphen.
        // Example: CELL-1 and CELL-2 are siblings, CELL-1 and itself are not, and names without a
        // hyphen never match.
        if (null == targetNode) {
            return false;
        }
        final String targetID = targetNode.getId();
        if (!targetID.isEmpty() && !TextUtils.isInteger(targetID)) {
            return false;
        } else if ((currentNode != null) && (targetNode != null) && !currentNode.equals(targetNode)) {
            String currentName = getNameWithoutIdentifier(currentNode);
            String targetName = getNameWithoutIdentifier(targetNode);
            return (currentName != null) && (currentName.equals(targetName));
        } else {
            return false;
        }
    }

    /**
     * Returns null if the name has no hyphen. For example, "ABC-12" gives "ABC".
     */
    public static String getNameWithoutIdentifier(RAMLNode node) {
        // Uses the last hyphen, so A-B-3 gives A-B.
        int hyphenIndex = node.getName().lastIndexOf("-");
        if (hyphenIndex < 0) {
            return null;
        }
        return node.getName().substring(0, hyphenIndex);
    }

    public void setCreateAction(RAMLUnconfiguredNodeAction createAction) {
        // Until an action is set, every check of unconfigured nodes treats the node as configured.
        this.myUnconfiguredNodeAction = createAction;
    }

    protected void addPopMenuItems(JPopupMenu popup, final boolean isDeletable) {
        // An unconfigured node offers only Create; a configured one offers Copy and Delete.
        if ((!this.isUnconfiguredNodeActionNull()) && (myUnconfiguredNodeAction.isNodeNonConfigured(myCurrentNode))) {
            unconfiguredAddPopMenuItem(popup);
        } else {
            configuredAddPopMenuItem(popup, isDeletable);
        }
    }

    private void unconfiguredAddPopMenuItem(JPopupMenu popup) {
        // Create is added only when isParentMoIdNotConfiguredRecursively returns false for the
        // current node.
        JMenuItem item = new JMenuItem(theBundle.getString("RAMLEdit.Create.Button"));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                myUnconfiguredNodeAction.createAction();
            }
        });
        if (!this.isUnconfiguredNodeActionNull() && !myUnconfiguredNodeAction.isParentMoIdNotConfiguredRecursively(myCurrentNode)) {
            popup.add(item);
        }
    }

    private void configuredAddPopMenuItem(JPopupMenu popup, final boolean isDeletable) {
        // Copy needs a copyable node and a non-empty id (for lists and list items, the id of the
        // owning node); Delete depends only on the flag computed by the caller.
        if (myCurrentNode.isCopyable()) {
            JMenuItem copyItem = new JMenuItem(theBundle.getString("RAMLEdit.Copy.Button"));
            copyItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    copyObject();
                }
            });
            copyItem.setToolTipText(resizeTooltip(theBundle.getString("RAMLEdit.Copy.Button") + " " + myCurrentNode.getName()));
            if (!this.isNodeIdEmpty()) {
                popup.add(copyItem);
            }
        }
        if (isDeletable) {
            JMenuItem item = new JMenuItem(theBundle.getString("RAMLEdit.Delete"));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    removesChildObject();
                }
            });
            this.setToolTipText(item, "RAMLEdit.Delete");
            popup.add(item);
        }
    }

    protected boolean isPopupMenuItemForDeleteAllAdded(JPopupMenu popup) {
        // Adds the default Delete All item when isDeleteAllEnabled allows it and reports whether
        // it did.
        if (isDeleteAllEnabled()) {
            JMenuItem item = this.createDefaultDeleteAllMenuItem();
            popup.add(item);
            return true;
        }
        return false;
    }

    protected JMenuItem createDefaultDeleteAllMenuItem() {
        // The class part is the name before the first hyphen, so CELL-3 gives CELL. The tooltip
        // also names the parent, which isDeleteAllEnabled guarantees exists.
        JMenuItem item = new JMenuItem(MessageFormat.format(theBundle.getString("RAMLEdit.DeleteAll"), myCurrentNode.getName().split("-")[0]));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                removesAllInstancesOfSelectedNode();
            }
        });
        item.setToolTipText(resizeTooltip(MessageFormat.format(theBundle.getString("RAMLEdit.DeleteAll_Tooltip"), myCurrentNode.getName().split("-")[0], ((RAMLNode) myCurrentNode.getParent()).getName())));
        return item;
    }

    protected boolean isDeleteAllEnabled() {
        // Delete All needs at least one sibling of the same kind, a minimum occurrence of zero and
        // a node that allows deletion.
        return hasMultipleInstances(myCurrentNode) && hasZeroMinOccurs(myCurrentNode) && myCurrentNode.isDeletable();
    }

    private boolean hasZeroMinOccurs(RAMLNode currentNode) {
        // List entries never allow Delete All.
        if (RAMLEditUtils.isListEntry(currentNode, (RAMLNode) currentNode.getParent())) {
            return false;
        }
        List<RAMLMetaParameter> metaParameters = currentNode.getMetaParameters();
        // The minimum occurrence comes from the managed object of the node's first meta parameter;
        // a node without meta parameters gives false.
        if (metaParameters.size() != 0) {
            RAMLMetaManagedObject managedObject = metaParameters.get(0).getMetaManagedObject();
            return 0 == managedObject.getMinOccurs();
        } else {
            return false;
        }
    }

    protected boolean hasMultipleInstances(RAMLNode currentNode) {
        RAMLNode parentNode = (RAMLNode) currentNode.getParent();
        // List nodes and the root never count as having multiple instances.
        if (currentNode.isList() || parentNode == null) {
            return false;
        } else {
            List<RAMLNode> mySiblings = parentNode.getChilds();
            for (RAMLNode child : mySiblings) {
                // True at the first other child of the parent that isSiblings accepts.
                if (isSiblings(currentNode, child)) {
                    return true;
                }
            }
            return false;
        }
    }

    private boolean isSureToDeleteAll(String childName, String parentName) {
        JButton deleteButton = new JButton(theBundle.getString("RAMLEdit.DeleteAll.OptionPane.Delete"));
        deleteButton.setMnemonic(theBundle.getMnemonic("RAMLEdit.DeleteAll.OptionPane.Delete_Mnemonic"));
        deleteButton.setName("RAMLEditDeleteAllConfirm");
        JButton cancelButton = new JButton(theBundle.getString("RAMLEdit.CompareMO.OptionPane.Cancel"));
        cancelButton.setName("RAMLEditDeleteAllCancel");

        Object[] options = {deleteButton, cancelButton};
        // Cancel is the initial selection, so the default choice does not delete.
        final JOptionPane optionPane = new JOptionPane(MessageFormat.format(theBundle.getString("RAMLEdit.DeleteAll.OptionPane.Text"), childName, parentName), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[1]);
        // Custom buttons set the option pane value themselves, which closes the modal dialog.
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                optionPane.setValue(JOptionPane.YES_OPTION);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                optionPane.setValue(JOptionPane.CANCEL_OPTION);
            }
        });

        JDialog dialog = optionPane.createDialog(RAMLEditPanel.this, theBundle.getString("RAMLEdit.DeleteAll.OptionPane.Title"));
        // The dialog from createDialog is modal, so this call blocks until a button is pressed or
        // the window is closed.
        dialog.show();
        dialog.dispose();
        // Only YES_OPTION from the delete button counts as yes; a null value counts as no.
        return optionPane.getValue() == null ? false : ((Integer) optionPane.getValue()).intValue() == JOptionPane.YES_OPTION;
    }

    public void showBalloon(RAMLNode node, RAMLValidationResult result) {
        JFrame parent = PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame();
        // Selects the node in the model and the tree first, so the balloon points at the node it
        // describes.
        this.myTreeModel.setSelectedNode(node);
        this.myTree.setSelectionPath(this.myTreeModel.getTreePathToRoot());
        myTree.getCellRenderer();
        // Only one balloon is open at a time.
        if (myOpenBalloon != null) {
            myOpenBalloon.close();
        }
        this.myOpenBalloon = new Balloon((JComponent) myTree.getCellRenderer(), parent, result.getDetails(), result.getText(), 1, 2);
        // The balloon is anchored at the selected row's bounds inside the tree.
        Rectangle r = myTree.getPathBounds(myTree.getSelectionPath());
        this.myOpenBalloon.setLocationOffset(new Point(r.x, r.y));
        this.myOpenBalloon.relocateBalloon(myTree);
        this.myOpenBalloon.showBalloon();
    }

    public void showBalloon(String pName, RAMLValidationResult result) {
        // Searches the parameter panel for the component whose metadata matches the name or the
        // full name; the first match gets the balloon, and when nothing matches no balloon is
        // shown.
        for (int i = 0; i < myParameterPanel.getComponentCount(); i++) {
            Component c = myParameterPanel.getComponent(i);
            if (c instanceof JComponent) {
                JComponent ab = (JComponent) c;
                // Uses the application frame as parent when the component has none.
                Container parent = (ab.getParent() != null) ? ab.getParent() : PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame();
                RAMLMetaParameter meta = (RAMLMetaParameter) ab.getClientProperty(PROPERTY_NAME);
                if (((meta != null) && pName.equals(meta.getName())) || ((meta != null) && pName.equals(meta.getFullName()))) {
                    if (myOpenBalloon != null) {
                        myOpenBalloon.close();
                    }
                    myOpenBalloon = new Balloon(ab, parent, result.getDetails(), result.getText(), 1, 0);
                    myOpenBalloon.showBalloon();
                    return;
                }
            }
        }
    }

    public void layoutUI(boolean createValidationPanel) {
        this.setLayout(new BorderLayout());
        ExtendedGridBagConstraints mainGc = new ExtendedGridBagConstraints();
        mainGc.setAnchor(GridBagConstraints.FIRST_LINE_START);

        // Scroll on expand is turned off; rebuildUI scrolls the selected path into view on its
        // own.
        myTree.setScrollsOnExpand(false);
        myTree.setExpandsSelectedPaths(true);
        // Search bar at the top, tree in the middle and button column at the bottom of the left
        // panel.
        CommandBar commandBar = new CommandBar();
        commandBar.add(myTreeSearch, BorderLayout.WEST);
        myLeftPanel.add(commandBar, BorderLayout.NORTH);

        JScrollPane pane = new JScrollPane(myTree);
        pane.putClientProperty("OrangeTouch.curvedSheet", Boolean.valueOf(true));
        // The tree's scroll pane is fixed at tree width by tree height for its minimum, preferred
        // and maximum size.
        pane.setMinimumSize(new Dimension(this.getTreeWidth(), this.getTreeHight()));
        pane.setPreferredSize(new Dimension(this.getTreeWidth(), this.getTreeHight()));
        pane.setMaximumSize(new Dimension(this.getTreeWidth(), this.getTreeHight()));
        myLeftPanel.add(pane, BorderLayout.CENTER);
        this.layoutButtonPanel();
        PPanel tmpPanel = new PPanel(new BorderLayout());
        tmpPanel.add(myLeftPanel, BorderLayout.WEST);
        JScrollPane scroll = new JScrollPane(myParameterPanel);
        // Each scroll step moves the parameter list 27 pixels.
        scroll.getVerticalScrollBar().setUnitIncrement(27);
        scroll.setViewportBorder(BorderFactory.createEmptyBorder(12, 6, 6, 12));
        tmpPanel.add(scroll, BorderLayout.CENTER);
        // With a validation panel, the editor sits above it in a vertical split, and the minimum
        // heights keep both parts visible.
        if (createValidationPanel) {
            tmpPanel.setMinimumSize(new Dimension(100, 220));
            myValidationPanel.setMinimumSize(new Dimension(100, 100));
            myValidationPanel.setPreferredSize(new Dimension(100, 60));
            mySplitPane.setLeftComponent(tmpPanel);
            mySplitPane.setRightComponent(myValidationPanel);
            this.add(mySplitPane, BorderLayout.CENTER);
        } else {
            this.add(tmpPanel, BorderLayout.CENTER);
        }
    }

    public void showValidationPanel() {
    }

    public void showEditingPanel() {
    }

    public void setSelectedNode(RAMLNode node) {
        // Updates the model first and then selects the model's path in the tree; the tree
        // selection then drives the rest of the UI update.
        myTreeModel.setSelectedNode(node);
        myTree.setSelectionPath(myTreeModel.getTreePathToRoot());
    }

    protected void layoutButtonPanel() {
        PPanel buttonPanel = new PPanel(new GridBagLayout());
        ExtendedGridBagConstraints buttonGc = new ExtendedGridBagConstraints();
        // Zero insets and horizontal fill stack the buttons edge to edge in one column.
        buttonGc.setTopInset(0);
        buttonGc.setLeftInset(0);
        buttonGc.setRightInset(0);
        buttonGc.setBottomInset(0);
        buttonGc.fillHorizontal();
        this.addButtonsToPanel(buttonPanel, buttonGc);
        myLeftPanel.add(buttonPanel, BorderLayout.SOUTH);
    }

    protected void addButtonsToPanel(PPanel buttonPanel, ExtendedGridBagConstraints buttonGc) {
        // One button per row. Hidden buttons take no space in the GridBagLayout, so only the
        // visible ones stack.
        buttonPanel.add(myNewComponent, buttonGc);
        buttonGc.nextRow();
        buttonPanel.add(myDeleteComponent, buttonGc);
        buttonGc.nextRow();
        buttonPanel.add(myCopyButton, buttonGc);
        buttonGc.nextRow();
        buttonPanel.add(myCopyParaMenuButton, buttonGc);
        buttonGc.nextRow();
        buttonPanel.add(myCopyParaToButton, buttonGc);
        buttonGc.nextRow();
        buttonPanel.add(myCompareMOMenuButton, buttonGc);
        buttonGc.nextRow();
        buttonPanel.add(myCreateButton, buttonGc);
        buttonGc.nextRow();
    }

    protected int getTreeHight() {
        return TREE_HIGHT;
    }

    /**
     * Switches between the single delete button and the delete menu button.
     */
    protected void rebuildDeleteComponent() {
        // Swaps components in place: the new component reuses the old one's GridBag constraints,
        // so the row order does not change.
        PPanel container = (PPanel) myDeleteComponent.getParent();
        GridBagLayout layout = (GridBagLayout) container.getLayout();
        GridBagConstraints constraints = layout.getConstraints(myDeleteComponent);
        // With Delete All enabled, a menu offers deleting this node or deleting all instances;
        // otherwise a single labelled Delete button is used.
        if (isDeleteAllEnabled()) {
            if (myDeleteComponent instanceof JButton) {
                container.remove(myDeleteComponent);
                myDeleteComponent = myDeleteMenuButton;
                container.add(myDeleteComponent, constraints);
                container.revalidate();
            }
            myDeleteMenuButton.initMenuButton();
            // The minimum width becomes the text width plus 35 scaled pixels.
            this.resetMinimumSize(myDeleteMenuButton, 35);
            JMenuItem item = new JMenuItem(theBundle.getString("RAMLEdit.Delete") + " " + myCurrentNode.getName());
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    removesChildObject();
                }
            });
            this.setToolTipText(item, "RAMLEdit.Delete");
            myDeleteMenuButton.getPopupMenu().add(item);
            item = new JMenuItem(MessageFormat.format(theBundle.getString("RAMLEdit.DeleteAll"), myCurrentNode.getName().split("-")[0]));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    removesAllInstancesOfSelectedNode();
                }
            });
            item.setToolTipText(resizeTooltip(MessageFormat.format(theBundle.getString("RAMLEdit.DeleteAll_Tooltip"), myCurrentNode.getName().split("-")[0], ((RAMLNode) myCurrentNode.getParent()).getName())));
            myDeleteMenuButton.getPopupMenu().add(item);
            this.setToolTipText(myDeleteMenuButton, "RAMLEdit.Delete");
        } else {
            if (myDeleteComponent instanceof MenuButton) {
                container.remove(myDeleteComponent);
                myDeleteComponent = myDeleteButton;
                container.add(myDeleteComponent, constraints);
                container.revalidate();
            }
            String name = myCurrentNode.getName();
            myDeleteButton.setText(theBundle.getString("RAMLEdit.Delete") + " " + name);
            myDeleteButton.setClassName(name);
            this.resetMinimumSize(myDeleteButton, 35);
            this.setToolTipText(myDeleteComponent, "RAMLEdit.Delete");
        }
        // Shown only for deletable nodes, and never for a node the create action reports as
        // unconfigured.
        if (!this.isUnconfiguredNodeActionNull()) {
            myDeleteComponent.setVisible(this.isDeletable() && !myUnconfiguredNodeAction.isNodeNonConfigured(myCurrentNode));
        } else {
            myDeleteComponent.setVisible(this.isDeletable());
        }
    }

    protected boolean isDeletable() {
        // The root can never be deleted.
        return (myCurrentNode.getParent() != null) && myCurrentNode.isDeletable();
    }

    protected void rebuildCopyButton() {
        String name = myCurrentNode.getName();
        myCopyButton.setText(theBundle.getString("RAMLEdit.Copy.Button") + " " + name);
        myCopyButton.setClassName(name);
        this.resetMinimumSize(myCopyButton, 35);
        this.setToolTipText(myCopyButton, "RAMLEdit.Copy.Button");
        // Shown for copyable nodes other than the root, and hidden for unconfigured nodes when a
        // create action exists.
        boolean isCopyVisible = (myCurrentNode.getParent() != null) && myCurrentNode.isCopyable();
        if (!this.isUnconfiguredNodeActionNull()) {
            myCopyButton.setVisible(isCopyVisible && !myUnconfiguredNodeAction.isNodeNonConfigured(myCurrentNode));
        } else {
            myCopyButton.setVisible(isCopyVisible);
        }
        this.setMissingIDComponentAttribute(myCopyButton, ButtonSource.COPY);
    }

    protected void rebuildCopyDataMenuButton() {
        // The tooltip is cleared first, because setMissingIDComponentAttribute sets one only when
        // the id is missing.
        this.myCopyParaMenuButton.setToolTipText(null);
        this.resetMinimumSize(myCopyParaMenuButton, 35);
        if (isSelectedNodeSupportedCopyDataFrom()) {
            // The menu needs at least two same-named nodes with ids; its items are all of them
            // except the selected node.
            if (hasNodesWithIDGreaterOrEqualThanTwo()) {
                List<RAMLNode> nodes = this.getSameNodesExceptSelected();
                myCopyParaMenuButton.initMenuButton();
                for (final RAMLNode node : nodes) {
                    JMenuItem item = new JMenuItem(this.getNodeName(node));
                    item.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent ae) {
                            // The runtime flag is true only around the copy, then the tree and
                            // editor refresh and validation is scheduled.
                            PoseidonRuntime.getRuntime().setRuntimeProperty(IS_COPIED_FROM_ANOTHER_MO, true);
                            RAMLCopyDataFilterProvider.getCopyDataFilter().copyMOandChildren(node, myCurrentNode, true, true);
                            refresh();
                            PoseidonRuntime.getRuntime().setRuntimeProperty(IS_COPIED_FROM_ANOTHER_MO, false);
                        }
                    });
                    myCopyParaMenuButton.getPopupMenu().add(item);
                }
                // Shown only when a create action is installed and reports the node as configured.
                myCopyParaMenuButton.setVisible(!this.isUnconfiguredNodeActionNull() && (!myUnconfiguredNodeAction.isNodeNonConfigured(myCurrentNode)));
            } else {
                myCopyParaMenuButton.setVisible(false);
            }
        } else {
            myCopyParaMenuButton.setVisible(false);
        }
        this.setMissingIDComponentAttribute(myCopyParaMenuButton, ButtonSource.COPY);
        myCopyParaMenuButton.repaint();
    }

    protected String getNodeName(RAMLNode node) {
        return node.getName();
    }

    protected boolean isSelectedNodeSupportedCopyDataFrom() {
        return true;
    }

    protected boolean hasNodesWithIDGreaterOrEqualThanTwo() {
        // Counts the model's nodes with an id for the selected name prefix (see
        // getSelectedNodeName); two or more allow copying between them.
        List<RAMLNode> sameNodes = myTreeModel.getSiblingNodesHasId(myCurrentNode, getSelectedNodeName());
        return sameNodes.size() >= 2;
    }

    protected void rebuildCreateButton() {
        String name = myCurrentNode.getName();
        myCreateButton.setText(theBundle.getString("RAMLEdit.Create.Button") + " " + name);
        myCreateButton.setClassName(name);
        this.resetMinimumSize(myCreateButton, 35);
        this.setToolTipText(myCreateButton, "RAMLEdit.Create.Button");
        // Shown only when a create action is installed and reports the node as unconfigured.
        myCreateButton.setVisible(!this.isUnconfiguredNodeActionNull() && myUnconfiguredNodeAction.isNodeNonConfigured(myCurrentNode));
    }

    protected void rebuildNewComponent() {
        PPanel container = (PPanel) myNewComponent.getParent();
        GridBagLayout layout = (GridBagLayout) container.getLayout();
        final GridBagConstraints constraints = layout.getConstraints(myNewComponent);
        // Chooses the component from the number of creatable child types. Example: 0 gives a
        // hidden plain button, 1 gives a plain button labelled with that type whose class name is
        // its identifier, and 3 gives a menu button with three items.
        int size = myCurrentNode.getMetaChilds().size();
        ButtonSource source = null;
        if (size == 0) {
            // dont show anything
            if (myNewComponent instanceof MenuButton) {
                container.remove(myNewComponent);
                myNewComponent = myNewButton;
                container.add(myNewComponent, constraints);
                container.revalidate();
            }
            myNewButton.setText("");
            myNewButton.setClassName("");
            this.setToolTipText(myNewComponent, "RAMLEdit.New");
            myNewComponent.setVisible(false);
            source = ButtonSource.NEW_BUTTON;
        } else if (size == 1) {
            // use button
            if (myNewComponent instanceof MenuButton) {
                container.remove(myNewComponent);
                myNewComponent = myNewButton;
                container.add(myNewComponent, constraints);
                container.revalidate();
            }
            List<RAMLCreatable> childs = myCurrentNode.getMetaChilds();
            RAMLCreatable child = childs.get(0);
            String name = child.getName();
            myNewButton.setText(theBundle.getString("RAMLEdit.New") + " " + name);
            myNewButton.setClassName(child.getClassIdentifier());
            this.resetMinimumSize(myNewButton, 35);
            myNewButton.setToolTipText(resizeTooltip(theBundle.getString("RAMLEdit.New") + " " + child.getFullname()));
            myNewComponentVisibilityCheck();
            source = ButtonSource.NEW_BUTTON;
        } else {
            // use menu button
            if (myNewComponent instanceof JButton) {
                container.remove(myNewComponent);
                myNewComponent = myNewMenuButton;
                container.add(myNewComponent, constraints);
                container.revalidate();
            }
            myNewMenuButton.initMenuButton();
            // The menu button's minimum width is its text width only, with no extra shift.
            this.resetMinimumSize(myNewMenuButton, 0);
            this.setToolTipText(myNewMenuButton, "RAMLEdit.New");
            List<RAMLCreatable> childs = myCurrentNode.getMetaChilds();
            for (final RAMLCreatable child : childs) {
                JMenuItem item = new JMenuItem(child.getName());
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent arg0) {
                        createActionForNewFunction(child.getClassIdentifier());
                    }
                });
                item.setToolTipText(resizeTooltip(child.getDescription()));
                myNewMenuButton.getPopupMenu().add(item);
            }
            myNewComponentVisibilityCheck();
            source = ButtonSource.NEW_DROPDOWN;
        }
        // The button source reflects which component was chosen, so a subclass can word the
        // disabled tooltip to match.
        this.setMissingIDComponentAttribute(myNewComponent, source);
    }

    protected void myNewComponentVisibilityCheck() {
        if (!this.isUnconfiguredNodeActionNull()) {
            // Hidden for nodes the create action reports as unconfigured; with no action it is
            // always shown.
            myNewComponent.setVisible(!myUnconfiguredNodeAction.isNodeNonConfigured(myCurrentNode));
        } else {
            myNewComponent.setVisible(true);
        }
    }

    private boolean isUnconfiguredNodeActionNull() {
        return this.myUnconfiguredNodeAction == null;
    }

    private void setMissingIDComponentAttribute(JComponent component, ButtonSource source) {
        // This class's generateDisabledTooltip returns null, so nothing changes here. When a
        // subclass returns text, the component is disabled while the id is empty and shows that
        // tooltip.
        String tooltip = this.generateDisabledTooltip(myCurrentNode, source);
        if (tooltip == null) {
            return;
        }
        component.setEnabled(!isNodeIdEmpty());
        if (isNodeIdEmpty()) {
            component.setToolTipText(resizeTooltip(tooltip));
        }
    }

    private boolean isNodeIdEmpty() {
        // A list node uses its parent's id and a list item its grandparent's id, since those own
        // the id.
        String id = myCurrentNode.getId();
        if (myCurrentNode.isList()) {
            id = ((RAMLNode) myCurrentNode.getParent()).getId();
        } else if (myCurrentNode.isListItem()) {
            id = ((RAMLNode) ((RAMLNode) myCurrentNode.getParent()).getParent()).getId();
        }
        return id.isEmpty();
    }

    /**
     * @param currentNode
     * @param source
     * @return null if no disabled tool tip specified
     */
    protected String generateDisabledTooltip(RAMLNode currentNode, ButtonSource source) {
        return null;
    }

    protected void rebuildCompareMOButton() {
        // Shown only when the node has siblings of the same kind, with one menu item per sibling.
        if (this.hasMultipleInstances(myCurrentNode)) {
            myCompareMOMenuButton.initMenuButton();
            this.resetMinimumSize(myCompareMOMenuButton, 70);
            this.setToolTipText(myCompareMOMenuButton, "RAMLEdit.CompareTo");
            mySiblingMOs = this.getSiblings(myCurrentNode);
            for (final RAMLNode sibling : mySiblingMOs) {
                JMenuItem item = new JMenuItem(sibling.getName());
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The comparison is deferred until the menu's own event handling has
                        // finished.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                new CompareMOHandler(myCurrentNode, sibling, myTreeModel);
                                rebuildParametersUI();
                                validateAndNotify();
                            }
                        });
                    }
                });
                myCompareMOMenuButton.getPopupMenu().add(item);
            }
            myCompareMOMenuButton.setVisible(true);
        } else {
            myCompareMOMenuButton.setVisible(false);
        }
        myCompareMOMenuButton.repaint();
    }

    private void setToolTipText(JComponent component, String keyword) {
        // Lists and list items use the node name; other nodes use the full name of the first meta
        // parameter's managed object, so they need at least one meta parameter.
        if (myCurrentNode.isList() || myCurrentNode.isListItem()) {
            component.setToolTipText(resizeTooltip(theBundle.getString(keyword) + " " + myCurrentNode.getName()));
        } else {
            component.setToolTipText(resizeTooltip(theBundle.getString(keyword) + " " + myCurrentNode.getMetaParameters().get(0).getMetaManagedObject().getFullName()));
        }
    }

    public void closeOpenBalloon() {
        // Closes the open balloon unless it is hosted on the tree itself.
        if ((myOpenBalloon != null) && (myOpenBalloon.getHost() != myTree)) {
            myOpenBalloon.close();
        }
    }

    public void updateParameterTitle() {
        // The header reads the node name followed by the localised properties word.
        String headerPrefix = " " + theBundle.getString("RAMLEdit.Properties");
        myParamHeader.setText(myCurrentNode.getName() + headerPrefix);
    }

    /**
     * @param showVendorSpecificParams
     *            the showVendorSpecificParams to set
     */
    public void setShowVendorSpecificParams(boolean showVendorSpecificParams) {
        myShowVendorSpecificParams = showVendorSpecificParams;
    }

    /**
     * @return the showVendorSpecificParams
     */
    public boolean getShowVendorSpecificParams() {
        return myShowVendorSpecificParams;
    }

    /**
     * override this method to change global table
     * 
     * @param showVendorSpecificParams
     */
    public void generateListTable(RAMLNode node, boolean showVendorSpecificParams) {

    }

    protected void rebuildParametersUI() {
        // Old components are detached and removed before any new rows are built.
        this.clearParametersUI();
        this.updateParameterTitle();
        closeOpenBalloon();
        RAMLNode node = myCurrentNode;
        // A list node with children is shown as a table through generateListTable instead of
        // individual rows.
        if ((node.getChilds().size() > 0) && node.isList()) {
            this.generateListTable(node, myShowVendorSpecificParams);
            return;
        }
        // A node without meta parameters keeps an empty parameter panel.
        if (node.getMetaParameters().size() == 0) {
            return;
        }
        ExtendedGridBagConstraints gc = new ExtendedGridBagConstraints();
        this.layoutSortComboBox();
        updateParameterTitle();
        myParameterPanel.add(myParamHeader, "wrap");
        // Resetting the flag makes isModelChanged report only changes made while this panel is
        // built; if the factory changed the model, validation runs.
        RAMLEditComponentFactory.resetModelChanged();
        RAMLEditComponentFactory.createInstanceParameterComponent(gc, node, myParameterPanel, myEventHandler, this.getUIGroups(), this.createEditingComponent(node));
        this.addParameters(node, gc);
        if (RAMLEditComponentFactory.isModelChanged()) {
            this.validateAndNotify();
        }
        // Glue takes the leftover space at the bottom, then text fields get a common minimum
        // width.
        myParameterPanel.add(Box.createGlue());
        setTextFieldMinimumSizes(myParameterPanel);
        myParameterPanel.revalidate();
        myParameterPanel.repaint();
    }

    protected void layoutSortComboBox() {
        // Recreated on every rebuild because clearParametersUI removes all components from the
        // panel.
        PPanel pan = new PPanel(new MigLayout("insets 12 0 0 12"));
        pan.add(PLabel.createSystemText(theBundle.getString("RAMLEdit.Sort.Title")));
        pan.add(mySortComboBox, "wrap");
        myParameterPanel.add(pan, "wrap");
    }

    protected JComponent createEditingComponent(RAMLNode node) {
        // Hook for an extra editing component passed to the instance parameter factory; here there
        // is none.
        return null;
    }

    protected void clearParametersUI() {
        // Buttons lose the shared event handler and their metadata properties, so removed
        // components no longer send events to it.
        for (int i = 0; i < myParameterPanel.getComponentCount(); i++) {
            Component c = myParameterPanel.getComponent(i);
            if (c instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) c;
                button.removeFocusListener(myEventHandler);
                button.removeActionListener(myEventHandler);
                button.putClientProperty(RAMLEditPanel.PROPERTY_NAME, null);
                button.putClientProperty(RAMLEditPanel.PROPERTY_OWNER, null);
            }
        }
        myParameterPanel.removeAll();
    }

    protected void addParameters(RAMLNode node, ExtendedGridBagConstraints gc) {
        RAMLNode parent = (RAMLNode) node.getParent();
        // Sorts a copy, so the node's own list keeps its order.
        List<RAMLMetaParameter> metaPs = new ArrayList<RAMLMetaParameter>();
        metaPs.addAll(node.getMetaParameters());
        this.sort(metaPs);
        // The metadata file and browser controller are set up once, from the first parameter
        // shown.
        if ((myMetadataFile == null) && (metaPs.size() > 0)) {
            myMetadataFile = metaPs.get(0).getMetaManagedObject().getMetaDataFile();
            this.myPddbBrowserController.init(myMetadataFile);
        }
        String title = null;
        for (RAMLMetaParameter metaP : metaPs) {
            // Branches are tried in order and the first match decides how a showable parameter
            // appears; parameters that match no branch get no row.
            if (isParameterShowable(node, parent, metaP)) {
                // Check for title
                title = this.checkForTitle(title, metaP);
                gc.useHeaderInsets();
                RAMLParameter p = node.getParameter(metaP.getName());
                String uiName = this.getParameterUiFullName(metaP);
                String value = p == null ? null : p.getValue();
                // DMS latitude and longitude parameters get a coordinate editor with that
                // property.
                if (metaP.hasDMSProperty("DMS latitude") || metaP.hasDMSProperty("DMS longitude")) {
                    this.addDMSPanelToRow(CoordinatesUtils.getValidCoordinatesValue(p), uiName, metaP, node, metaP.hasDMSProperty("DMS latitude") ? "DMS latitude" : "DMS longitude");
                } else if ((metaP.isUnChangeable()) || (metaP.getRAMLParentMetadata().map(mP -> mP.isUnChangeable()).orElse(false))) {
                    this.addRowForUnchangeableParam(node, metaP, uiName, value);
                } else if (metaP.isVendorSpecific() && metaP.isSimpleType() && metaP.getMaxOccurs() == 1) {
                    this.addParameterRow(value, uiName, metaP, node);
                } else if (node.isModifiable() && !metaP.isDeleted() && !metaP.isHidden() && !metaP.isInstanceParameter() && metaP.isSimpleType() && (metaP.getMaxOccurs() == 1) && !metaP.isLocked() && (metaP.isMandatory() || metaP.isOptional())) {
                    this.addParameterRow(value, uiName, metaP, node);
                } else if (metaP.isSetByTheSystem() && metaP.isCopyTargetParameter() && node.isParentMetaDataNeeded(metaP)) {
                    RAMLRelatedParameter rp = metaP.getCopySourceParameter();
                    if (rp != null) {
                        this.addParameterRow(value, uiName, node.getMetaParameter(rp.getClassName(), rp.getParamName()), node);
                    }
                } else if (metaP.isSetByTheSystem()) {
                    // Other system-set parameters are read-only; a blank value is replaced by the
                    // creation type text, and bit types get a bit-wise row.
                    String uiValue = ((value != null) && !value.trim().isEmpty()) ? value : metaP.getCreationType();
                    if (metaP.isSimpleType()) {
                        RAMLSimpleType simple = (RAMLSimpleType) metaP.getValueType();
                        String type = simple.getBaseType();
                        if (type.equals("bit")) {
                            this.addUnmodifiableBitRow(uiValue, uiName, metaP, myParameterPanel);
                        } else {
                            this.addUnmodifiableRow(uiValue, uiName, node, metaP, myParameterPanel);
                        }
                    } else {
                        this.addUnmodifiableRow(uiValue, uiName, node, metaP, myParameterPanel);
                    }
                } else if (metaP.isLocked()) {
                    this.addUnmodifiableRow(value, uiName, node, metaP, myParameterPanel);
                } else if (!metaP.isSetByTheSystem() && ((metaP.getMaxOccurs() <= 1) || metaP.getFullName().equals(parent.getName()))) {
                    this.addParameterRow(value, uiName, metaP, node);
                }
            }
        }
        // Builds the clickable tooltips for all labels added above and empties the pending lists.
        this.createClickableParamTooltips();
    }

    private void addRowForUnchangeableParam(RAMLNode node, RAMLMetaParameter metaP, String uiName, String value) {
        this.addUnmodifiableRow(GeneralUtils.isEmptyString(value) ? "" : value, uiName, node, metaP, myParameterPanel);
    }

    private String getParameterUiFullName(RAMLMetaParameter metaP) {
        String name = metaP.getFullName();
        if (metaP.isSimpleType() && (metaP.getMaxOccurs() > 1)) {
            // Drops the last List word (in any case) at the end of a multi-valued simple
            // parameter's name. Example: Neighbour Cell List gives Neighbour Cell.
            name = name.replaceAll(" (?i)List(?![\\s\\S]*List)$", "").trim();
        }
        return name;
    }

    private void sort(List<RAMLMetaParameter> metaPs) {
        if (SORTING.ALPHABETICAL.equals(mySorting)) {
            // Alphabetical order is the meta parameters' natural ordering.
            Collections.sort(metaPs);
        } else if (SORTING.RELATED.equals(mySorting)) {
            Collections.sort(metaPs, myRelatedFunctionComparator);
        } else if (SORTING.CREATION.equals(mySorting)) {
            Collections.sort(metaPs, myCreationPriorityComparator);
        }
    }

    private String checkForTitle(String title, RAMLMetaParameter metaP) {
        // Relies on the list already being sorted by the same key, so each group appears in one
        // run. The title starts as null, so the first parameter always gets a title in the related
        // and creation orders.
        String currentTitle = title;
        if (SORTING.RELATED.equals(mySorting)) {
            List<String> functions = metaP.getRelatedFunctions().getFunctions();
            String newTitleCandidate;
            if (functions.isEmpty()) {
                newTitleCandidate = "";
            } else {
                // Groups by the first related function; a parameter without one falls into the
                // empty group.
                newTitleCandidate = functions.get(0);
            }
            if (!newTitleCandidate.equals(currentTitle)) {
                currentTitle = newTitleCandidate;
                this.addTitle(currentTitle);
            }
        }
        if (SORTING.CREATION.equals(mySorting)) {
            String creationType = metaP.getCreationType();
            // Example in creation order: mandatory, mandatory, optional gives a mandatory title
            // before the first row and an optional title before the third; an empty creation type
            // uses the other-parameters title.
            if ("mandatory".equals(creationType)) {
                creationType = theBundle.getString("RAMLEdit.Sort.Creation.MandatoryParam");
            } else if ("optional".equals(creationType)) {
                creationType = theBundle.getString("RAMLEdit.Sort.Creation.OptionalParam");
            } else if (creationType.isEmpty()) {
                creationType = theBundle.getString("RAMLEdit.Sort.Creation.OtherParam");
            }
            if (!creationType.equals(currentTitle)) {
                currentTitle = creationType;
                this.addTitle(currentTitle);
            }
        }
        return currentTitle;
    }

    private void addTitle(String title) {
        // The empty group is shown under the localised no-group title.
        if (title.length() == 0) {
            this.addTitleRow(theBundle.getString("RAMLEdit.No.Group.Title"));
        } else {
            this.addTitleRow(title);
        }
    }

    /**
     * Here we can decide if a given parameter has to be shown or not.
     *
     * @return true, if the parameter has to be shown.
     */
    public boolean isParameterShowable(RAMLNode node, RAMLNode parent, RAMLMetaParameter metaP) {
        // Delegates with the current vendor-specific setting.
        return RAMLEditUtils.isParameterShowable(node, parent, metaP, myShowVendorSpecificParams);
    }

    public boolean isValidRAML() {
        // Checks the root's own validity flag.
        return ((RAMLNode) myTreeModel.getRoot()).isValid();
    }

    public void addTitleRow(String value) {
        PLabel nameLabel = PLabel.createTitle(value);
        nameLabel.setAutoTooltipEnabled(false);
        this.myParameterPanel.add(nameLabel, "wrap");
    }

    public void addParameterRow(String value, String name, RAMLMetaParameter metaData, RAMLNode selectedNode) {
        // Label followed by its editor in the MigLayout flow; the label and metadata are kept for
        // the clickable tooltip built later.
        PLabel nameLabel = PLabel.createSystemText(name + ":");
        nameLabel.setName(metaData.getName());
        nameLabel.setAutoTooltipEnabled(false);
        nameLabel.setToolTipText(null);
        RAMLEditComponentFactory.addIconForHiddenParameter(metaData, nameLabel);
        myParameterPanel.add(nameLabel);
        this.addValueField(value, metaData, selectedNode);
        this.myLabels.add(nameLabel);
        this.myMetaDataForLabels.add(metaData);
    }

    public void addDMSPanelToRow(String value, String name, RAMLMetaParameter metaData, RAMLNode selectedNode, String property) {
        PLabel nameLabel = PLabel.createSystemText(name + ":");
        nameLabel.setName(metaData.getName());
        nameLabel.setAutoTooltipEnabled(false);
        nameLabel.setToolTipText(null);
        RAMLEditComponentFactory.addIconForHiddenParameter(metaData, nameLabel);
        myParameterPanel.add(nameLabel);
        // Read-only coordinates when a value exists, otherwise the creation type text; an
        // unchangeable parameter gets a plain read-only field; anything else gets editable
        // coordinate fields.
        if (metaData.isUnModifiable()) {
            if ((value != null) && (!value.trim().isEmpty())) {
                this.addUnmodifiableDMSComponents(value, metaData, selectedNode, property);
            } else {
                this.addUnmodifiableValueField(metaData.getCreationType(), selectedNode, metaData, myParameterPanel);
            }
        } else if (metaData.isUnChangeable()) {
            this.addUnmodifiableValueField(value, selectedNode, metaData, myParameterPanel);
        } else {
            this.addDMSComponents(value, metaData, selectedNode, property);
        }
        this.myLabels.add(nameLabel);
        this.myMetaDataForLabels.add(metaData);
    }

    protected void addValueField(String value, RAMLMetaParameter metaData, RAMLNode selectedNode) {
        // The factory adds the editor to the parameter panel and wires it to the shared event
        // handler.
        RAMLEditComponentFactory.createSimpleTypeComponent(value, metaData, selectedNode, myParameterPanel, myEventHandler, this.getUIGroups(), true);
    }

    protected void addDMSComponents(String value, RAMLMetaParameter metaData, RAMLNode selectedNode, String property) {
        RAMLEditComponentFactory.createCoordinatesComponent(value, metaData, selectedNode, myEventHandler, myParameterPanel, property);
    }

    protected void addUnmodifiableDMSComponents(String value, RAMLMetaParameter metaP, RAMLNode selectedNode, String property) {
        RAMLEditComponentFactory.createUnmodifiableCoordinatesComponent(value, metaP, selectedNode, myParameterPanel, property);
    }

    public void addUnmodifiableRow(String value, String name, RAMLNode parameterOwner, RAMLMetaParameter metaData, PPanel target) {
        PLabel label = PLabel.createSystemText(name + ":");
        label.setName(metaData.getName());
        label.setAutoTooltipEnabled(false);
        label.setToolTipText(null);
        RAMLEditComponentFactory.addIconForHiddenParameter(metaData, label);
        target.add(label);
        this.addUnmodifiableValueField(value, parameterOwner, metaData, target);
        this.myLabels.add(label);
        this.myMetaDataForLabels.add(metaData);
    }

    public void addUnmodifiableBitRow(String value, String name, RAMLMetaParameter metaData, PPanel target) {
        PLabel label = PLabel.createSystemText(name + ":");
        label.setName(metaData.getName());
        label.setAutoTooltipEnabled(false);
        label.setToolTipText(null);
        RAMLEditComponentFactory.addIconForHiddenParameter(metaData, label);
        target.add(label);
        this.addUnmodifiableBitComponents(value, metaData, target);
        this.myLabels.add(label);
        this.myMetaDataForLabels.add(metaData);
    }

    protected void addUnmodifiableValueField(String value, RAMLNode parameterOwner, RAMLMetaParameter metaData, PPanel target) {
        // The value field is built for the current node, not for the parameterOwner argument.
        RAMLEditComponentFactory.createUnmodifiableComponent(value, metaData, target, myCurrentNode);
    }

    public void addUnmodifiableBitComponents(String value, RAMLMetaParameter metaData, PPanel target) {
        RAMLEditComponentFactory.createUnmodifiableBitComponents(value, metaData, myCurrentNode, target);
    }

    protected void createChildObject(String className) {
        // The flag is true only while the child is added and defaults are filled for the newly
        // selected node.
        PoseidonRuntime.getRuntime().setRuntimeProperty(DEFAULT_VALUE_NEEDED_IN_PARAMETER_CREATION, true);
        myTreeModel.addChildToSelectedNode(className);
        this.setParameterValueNoGUISupportEnabled(myTreeModel.getSelectedRAMLNode());
        PoseidonRuntime.getRuntime().setRuntimeProperty(DEFAULT_VALUE_NEEDED_IN_PARAMETER_CREATION, false);
        // Listeners are told to revalidate, then validation itself is queued on the event thread
        // so it runs after events already waiting there.
        fireActionPerfomed(new ActionEvent(this, ID_REVALIDATE, COMMAND_REVALIDATE));
        Runnable run = new Runnable() {
            public void run() {
                validateAndNotify();
            }
        };
        SwingUtilities.invokeLater(run);
    }

    /**
     * Copy the selected RAML node.
     */
    private void copyObject() {
        RAMLNode parent = (RAMLNode) myCurrentNode.getParent();
        // When copyInto returns null nothing else happens.
        RAMLNode node = myCurrentNode.copyInto(parent);
        if (node == null) {
            return;
        }
        // The model is told about the new child before it is selected, so the tree has the row to
        // select.
        this.myTreeModel.informChildNodeAddition(parent, node);
        this.setSelectedNode(node);
        notifyValidationStarted();
        // Validation goes through the debounce timer instead of starting at once.
        myValidationTimer.restart();
    }

    protected void setTextFieldMinimumSizes(PPanel panel) {
        Component[] comps = panel.getComponents();
        int maxWidth = -1;
        for (int i = 0; i < comps.length; i++) {
            Component someComponent = comps[i];
            // Finds the widest preferred width among the panel's text fields and gives it to all
            // of them as minimum. Example: widths 120, 80 and 200 give every field a minimum width
            // of 200.
            if ((someComponent instanceof PTextField) && (someComponent.getPreferredSize().width > maxWidth)) {
                maxWidth = someComponent.getPreferredSize().width;
            }
        }
        if (maxWidth > 0) {
            for (int i = 0; i < comps.length; i++) {
                Component someComponent = comps[i];
                if (someComponent instanceof PTextField) {
                    someComponent.setMinimumSize(new Dimension(maxWidth, someComponent.getPreferredSize().height));
                }
            }
        }
    }

    protected void rebuildCopyDataToButton() {
        this.myCopyParaToButton.setToolTipText(null);
        this.resetMinimumSize(myCopyParaToButton, 35);
        // The base class does not support copying data to other nodes, so the button stays hidden
        // unless a subclass enables it.
        if (isSelectedNodeSupportedCopyDataTo()) {
            this.myCopyParaToButton.setVisible(hasNodesWithIDGreaterOrEqualThanTwo());
        } else {
            this.myCopyParaToButton.setVisible(false);
        }
        this.setMissingIDComponentAttribute(myCopyParaToButton, ButtonSource.COPY);
        myCopyParaToButton.repaint();
    }

    protected String getSelectedNodeName() {
        final String selectedNodeName = myCurrentNode.getName();
        // Takes the text before the first hyphen. Example: CELL-2 gives CELL and A-B-3 gives A; a
        // name starting with a hyphen is returned whole.
        if (selectedNodeName.indexOf("-") > 0) {
            return selectedNodeName.substring(0, selectedNodeName.indexOf("-"));
        }
        return selectedNodeName;
    }

    protected boolean isSelectedNodeSupportedCopyDataTo() {
        return false;
    }

    protected boolean isChildMOSupportAddAndDelete(RAMLNode node) {
        return true;
    }

    /**
     * get the nodes with same name except the one that is selected.
     */
    public List<RAMLNode> getSameNodesExceptSelected() {
        // The selected node is removed by equality, so the result holds only the other nodes with
        // the same prefix.
        List<RAMLNode> sameNodes = myTreeModel.getSiblingNodesHasId(myCurrentNode, getSelectedNodeName());
        // Remove the current one from the list.
        sameNodes.remove(myCurrentNode);
        return sameNodes;
    }

    protected void removesChildObject() {
        // The node is removed before listeners are told and validation runs.
        myTreeModel.removeSelectedNode();
        fireActionPerfomed(new ActionEvent(this, ID_REVALIDATE, COMMAND_REVALIDATE));
        this.validateAndNotify();
    }

    protected void removesAllInstancesOfSelectedNode() {
        String childName = myTreeModel.getMOClassName(myCurrentNode);
        String parentName = ((RAMLNode) myCurrentNode.getParent()).getName();
        // Deletes only after the modal confirmation answers yes; cancelling changes nothing.
        if (isSureToDeleteAll(childName, parentName)) {
            myTreeModel.removeAllInstancesOfSelectedNode();
            fireActionPerfomed(new ActionEvent(this, ID_REVALIDATE, COMMAND_REVALIDATE));
            this.validateAndNotify();
        }
    }

    public void selectionChanged(RAMLNode selectedNode) {
        // Any selection change rebuilds the whole right side.
        this.rebuildUI();
    }

    protected void rebuildUI() {
        // Posted to the event thread, and the selected node is read when the task runs, so the
        // latest selection wins.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                myCurrentNode = myTreeModel.getSelectedRAMLNode();
                rebuildButtons();
                rebuildCompareMOButton();
                rebuildParametersUI();
                rebuildCreateButton();
                myLeftPanel.revalidate();
                myLeftPanel.repaint();
                myParameterPanel.revalidate();
                myParameterPanel.repaint();
                // Button widths are adjusted after the rebuilds, since the rebuilds change text
                // and minimum sizes.
                resizeButtonComponents();
                fireActionPerfomed(new ActionEvent(this, ID_REVALIDATE, COMMAND_REVALIDATE));
                // scroll only after the UI update above has been processed
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        myTree.scrollPathToVisible(myTreeModel.getTreePathToRoot());
                        // Fire command only after both tree and parameter panel
                        // are done
                        fireActionPerfomed(new ActionEvent(this, ID_REBUILD_UI, RAMLEditPanel.COMMAND_PARAMETERS_VISIBLE));
                    }
                });
            }
        });
    }

    protected void createActionForNewFunction(String nodeName) {
        this.createChildObject(nodeName);
    }

    public void reloadParameterPanelValue() {
        RAMLNode node = myCurrentNode;
        // Nodes without meta parameters have no rows to refresh.
        if (node.getMetaParameters().size() == 0) {
            return;
        }
        for (int i = 0; i < myParameterPanel.getComponentCount(); i++) {
            Component component = myParameterPanel.getComponent(i);
            if (component instanceof JComponent) {
                JComponent jComponent = (JComponent) component;
                final RAMLMetaParameter metaP = (RAMLMetaParameter) jComponent.getClientProperty(PROPERTY_NAME);
                // Only system-set parameters are refreshed, found through the metadata stored on
                // their components.
                if ((metaP != null) && metaP.isSetByTheSystem()) {
                    final RAMLParameter ramlParameter = node.getParameter(metaP.getName());
                    this.updateParameterValueInUI(ramlParameter, metaP, jComponent);
                }
            }
        }
    }

    private void updateParameterValueInUI(final RAMLParameter ramlParameter, final RAMLMetaParameter metaP, final JComponent jComponent) {
        // The update is done on the event thread. Text components get the raw value, labels get
        // the factory's read-only text, and a missing parameter or other component type is left as
        // is.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (null != ramlParameter) {
                    if (jComponent instanceof JTextComponent) {
                        JTextComponent valueField = (JTextComponent) jComponent;
                        valueField.setText(ramlParameter.getValue());
                    } else if (jComponent instanceof JLabel) {
                        JLabel valueField = (JLabel) jComponent;
                        valueField.setText(RAMLEditComponentFactory.createUnmodifiableComponentValueText(ramlParameter.getValue(), metaP));
                    }
                }
            }
        });
    }

    public void childAdded(RAMLNode child) {
        // After a child is added or removed, the tree follows the model's selected path.
        RAMLTreeModel model = (RAMLTreeModel) myTree.getModel();
        myTree.setSelectionPath(model.getTreePathToRoot());
    }

    public void childRemoved(RAMLNode child) {
        RAMLTreeModel model = (RAMLTreeModel) myTree.getModel();
        myTree.setSelectionPath(model.getTreePathToRoot());
    }

    public void highlightResult(RAMLValidationResult result, final boolean isFocused) {
        // Selects the node first; the highlight is posted to the event thread so it runs after
        // events already waiting there.
        this.selectHighlightedParameterNodeFromTree(result);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                String paramName = result.getParameterName();
                List<String> paramNameList = result.getAllInvalidParamNames();
                // Uses the result's own parameter name, else the first of all invalid names, else
                // an empty name that highlights nothing and only clears the old highlight.
                if ((paramName != null) && !"".equals(paramName)) {
                    highlightParameterInEditPanel(paramName, isFocused);
                } else if ((paramNameList != null) && (paramNameList.size() > 0)) {
                    highlightParameterInEditPanel(paramNameList.get(0), isFocused);
                } else {
                    highlightParameterInEditPanel("", isFocused);
                }
            }
        });
    }

    protected TreePath findPathToResult(RAMLValidationResult result) {
        // Without a tree model there is no path.
        if (myTreeModel != null) {
            return findPathToResultRecursively(myTreeModel.getRoot(), result);
        }
        return null;
    }

    protected boolean isParentNode(RAMLNode node, RAMLValidationResult result) {
        // Hook that decides whether a node owns a result; here it is always false, so no node path
        // is found.
        return false;
    }

    protected TreePath findPathToResultRecursively(Object parent, RAMLValidationResult result) {
        // Depth-first, children before their own subtrees; the first match wins, and each level
        // ends by checking the root.
        if (!(parent instanceof RAMLNode)) {
            return null;
        }
        List<RAMLNode> childs;
        for (RAMLNode child : ((RAMLNode) parent).getChilds()) {
            TreePath path = this.getChildTreePath(result, child);
            if (path != null) {
                return path;
            }
            childs = child.getChilds();
            if (!childs.isEmpty()) {
                path = findPathToResultRecursively(child, result);
                if (path != null) {
                    return path;
                }
            }
        }
        return this.getChildTreePath(result, myTreeModel.getRoot());
    }

    protected TreePath getChildTreePath(RAMLValidationResult result, Object node) {
        if (node instanceof RAMLNode) {
            RAMLNode ramlNode = (RAMLNode) node;
            Object source = result.getSource();
            int sourceIndex = result.getSourceIndex();
            if (source != null) {
                // For a parameter list result, the path goes to the list entry at the source index
                // when that index is in range, otherwise to the owning node.
                if (isParentNode(ramlNode, result)) {
                    if (source instanceof RAMLParameterList) {
                        // point to the list entry at the source index
                        if ((sourceIndex >= 0) && (ramlNode.getChilds().size() > sourceIndex)) {
                            ramlNode = ramlNode.getChilds().get(sourceIndex);
                        }
                    }
                    return myTreeModel.getTreePathToRoot(ramlNode);
                }
            }
        }
        return null;
    }

    private void selectHighlightedParameterNodeFromTree(RAMLValidationResult result) {
        TreePath path = this.findPathToResult(result);
        // Nothing is selected when no node matches.
        if (path != null) {
            this.myTree.setSelectionPath(path);
            myTree.scrollPathToVisible(path);
        }
    }

    /**
     * Refresh the tree and the editor panel. Also revalidate the file by firing
     * COMMAND_REVALIDATE action command.
     */
    protected void refresh() {
        // The structure change redraws the whole tree before the editor is rebuilt; validation
        // waits for the debounce timer.
        myTreeModel.fireTreeStructureChanged((RAMLNode) myTreeModel.getRoot());
        myTreeModel.fireChildAdded(this.myCurrentNode);
        this.rebuildParametersUI();
        myParameterPanel.repaint();
        fireActionPerfomed(new ActionEvent(this, ID_REVALIDATE, COMMAND_REVALIDATE));
        myValidationTimer.restart();
    }

    /**
     * 
     * @param parameterName
     *            the parameter name
     * @param isFocused
     *            is the focus on the parameter
     */
    public void highlightParameterInEditPanel(String parameterName, boolean isFocused) {
        // Highlights the component added just before the matching editor, which is its name label
        // because rows add the label first. The name match ignores case, and only the first match
        // whose previous component is a label is highlighted.
        clearHighlightedComponent();
        JComponent previousComponent = null;
        for (Component comp : myParameterPanel.getComponents()) {
            if (comp instanceof JComponent) {
                JComponent jComp = (JComponent) comp;
                RAMLMetaParameter meta = (RAMLMetaParameter) jComp.getClientProperty(PROPERTY_NAME);
                if (((parameterName != null) && ((meta != null) && parameterName.equalsIgnoreCase(meta.getName())))) {
                    myHighlightedComponent = previousComponent;
                    if (myHighlightedComponent instanceof JLabel) {
                        myHighlightedComponent.setOpaque(true);
                        myHighlightedComponent.setBackground(UIManager.getColor("TextField.selectionBackground"));
                        myHighlightedComponent.setForeground(UIManager.getColor("TextField.selectionForeground"));
                        // Scrolls to a rectangle widened by half the viewport height above the
                        // label, so the label ends up near the middle.
                        Rectangle bounds = this.getViewportBounds(myHighlightedComponent, 0);
                        myHighlightedComponent.scrollRectToVisible(bounds);
                        myHighlightedComponent.scrollRectToVisible(bounds);
                        if (isFocused) {
                            Rectangle componentBounds = this.getViewportBounds(myHighlightedComponent, myHighlightedComponent.getWidth());
                            myHighlightedComponent.scrollRectToVisible(componentBounds);
                            // A coordinate panel marked with the DMS property gets focus on its
                            // first field; other editors get focus themselves.
                            if ((jComp.getClientProperty("DMS") != null) && (jComp.getComponentCount() > 0)) {
                                JComponent firstCompInPanel = (JComponent) jComp.getComponent(0);
                                firstCompInPanel.requestFocusInWindow();
                            } else {
                                jComp.requestFocusInWindow();
                            }
                        }
                        return;
                    }
                }
                previousComponent = jComp;
            }
        }
    }

    protected Rectangle getViewportBounds(JComponent jComp, int x) {
        // Starts from the component's local bounds. Example: height 25 in a viewport 400 tall
        // gives y -200 and height 425; x is replaced with the given value. Outside a viewport the
        // bounds are returned unchanged.
        Rectangle bounds = SwingUtilities.getLocalBounds(jComp);
        JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, jComp);
        if (viewport != null) {
            bounds.x = x;
            bounds.y -= (viewport.getExtentSize().height / 2);
            bounds.height += viewport.getExtentSize().height;
        }
        return bounds;
    }

    public void clearHighlightedComponent() {
        if (myHighlightedComponent != null) {
            // Undoes the highlight and puts back the standard label foreground.
            this.myHighlightedComponent.setOpaque(false);
            this.myHighlightedComponent.setBackground(null);
            // restore original label color
            this.myHighlightedComponent.setForeground(UIManager.getColor("Label.foreground"));
            myHighlightedComponent = null;
        }
    }

    protected String resizeTooltip(String description) {
        // Wraps the text with BR breaks at a width chosen from its length and encloses it in HTML
        // so the tooltip shows several lines; null stays null and clears the tooltip.
        if (description != null) {
            StringBuilder tooltipBuilder = new StringBuilder();
            tooltipBuilder.append("<HTML>");
            tooltipBuilder.append(TextUtils.textWrap(description, "<BR>", RAMLEditComponentFactory.adjustTooltipSize(description.length())));
            tooltipBuilder.append("</HTML>");
            return tooltipBuilder.toString();
        } else {
            return null;
        }
    }

    public void hidePddbBrowser() {
        this.myPddbBrowserController.disposeView();
    }

    /**
     * Installs an InfoTip based tooltip provider on the tree.
     */
    protected void createTreeInfoTipProvider() {
        // The provider registers its listeners on the tree in its constructor, so the instance
        // does not have to be stored.
        new RAMLInfoTipProvider(myTree);
    }

    private void createClickableParamTooltips() {
        // Walks labels and metadata in step, since both lists are filled together, then clears
        // both so the next rebuild starts empty.
        final Iterator<RAMLMetaParameter> itr2 = myMetaDataForLabels.iterator();
        final Iterator<PLabel> itr = myLabels.iterator();
        while (itr.hasNext()) {
            final PLabel label = itr.next();
            final RAMLMetaParameter meta = itr2.next();
            final RAMLDescription desc = meta.getShortDescription();
            final String descString = (desc == null) ? null : desc.getDescription();
            final RamlInfoTip nameLabelTip = new RamlInfoTip(label, meta.getName(), descString, meta.isHiddenFutureFeatureInRD(), meta.getHiddenCategory(), RAMLEditComponentFactory.generateDistName(meta));
            // Parameter tips appear after 500 ms and close when the tip is pressed.
            nameLabelTip.setShowDelay(500);
            nameLabelTip.setTipContentActive(true);
            nameLabelTip.setDismissOnTooltipPress(true);
        }
        myMetaDataForLabels.clear();
        myLabels.clear();
    }

    protected void createSearchBar() {
        myTreeSearch = new TreeSearchBar(myTree);
    }

    public PPanel getParameterPanel() {
        return this.myParameterPanel;
    }

    public RAMLTreeModel getTreeModel() {
        return this.myTreeModel;
    }

    protected void resetMinimumSize(JButton button, int shift) {
        FontMetrics fontMetrics = button.getFontMetrics(button.getFont());
        // Minimum width is the text width plus the scaled shift. Example: 100 pixels of text and
        // shift 35 at scale 1 give 135.
        int stringSize = SwingUtilities.computeStringWidth(fontMetrics, button.getText());
        button.setMinimumSize(new Dimension(stringSize + ScaleUtils.scale(shift), BUTTON_HIGHT));
    }

    private static class RelatedFunctionComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            // Parameters with related functions come first, ordered by their first function; those
            // without any are ordered naturally after them. Example: [Power], [] and [Handover]
            // sort as Handover, Power, then the empty one.
            RAMLMetaParameter compared1 = (RAMLMetaParameter) o1;
            RAMLMetaParameter compared2 = (RAMLMetaParameter) o2;
            List<String> params1 = compared1.getRelatedFunctions().getFunctions();
            List<String> params2 = compared2.getRelatedFunctions().getFunctions();
            if (params1.isEmpty() && params2.isEmpty()) {
                return compared1.compareTo(compared2);
            } else if (params2.isEmpty()) {
                // Only the first parameter has related functions; so, it
                // sorts first
                return -1;
            } else if (params1.isEmpty()) {
                // Only the second parameter has related functions; so, it
                // sorts first
                return 1;
            } else {
                // Collections are not empty; so, take the first strings and
                // compare them
                return params1.get(0).compareTo(params2.get(0));
            }
        }
    }

    /**
     *
     * New InfoTip for Tool Tips
     */

    protected class RAMLInfoTipProvider extends MouseAdapter implements ActionListener, HierarchyListener, javax.swing.event.TreeExpansionListener {
        /**
         * Reference to the UI element that displays the tip text.
         */
        protected InfoTip myInfoTip;
        /**
         * Reference to host JTree containing the tree nodes for displaying tool
         * tip.
         */
        private JTree myHostTree;
        /**
         * Node component where the info tip is currently displayed.
         */
        private Object myCurrentPathComp;
        /**
         * Timer used to delay the presentation of the info tip once the
         * components is hovered.
         */
        private javax.swing.Timer myAutoShowTimer;
        /**
         * Timer used to delay the dismissal of the info tip once the components
         * tip is shown.
         */
        private javax.swing.Timer myDismissTimer;
        /**
         * X position (relative to the JTree component) of the tree node where
         * tree tip should be displayed (once displayed). X-axis part of the
         * position.
         */
        private int myXPos;
        /**
         * Y position (relative to the JTree component) of the tree node where
         * tree tip should be displayed (once displayed). Y-axis part of the
         * position.
         */
        private int myYPos;

        /** mouse hover position **/
        private Point mousePoint;

        /**
         * Primary constructor.
         *
         * @param tree
         *            JTree instance managed by this tool tip provider.
         */
        public RAMLInfoTipProvider(JTree tree) {
            // Wires one shared InfoTip to the tree: hovering starts the 500 ms show timer and
            // leaving starts the 100 ms dismiss timer, both handled in actionPerformed.
            super();
            myHostTree = tree;
            myInfoTip = new InfoTip(myHostTree, PLabel.createTipText(""));
            myInfoTip.setTipContentActive(true);
            myInfoTip.setDismissOnTooltipPress(true);
            myInfoTip.setDisplayStrategy(3);
            myAutoShowTimer = new javax.swing.Timer(500, this);
            myAutoShowTimer.setRepeats(false);
            myDismissTimer = new javax.swing.Timer(100, this);
            myDismissTimer.setRepeats(false);
            // Listens to the tree for mouse, motion, hierarchy and expansion events, and to the
            // tip itself so leaving the tip is also handled.
            tree.addMouseListener(this);
            tree.addMouseMotionListener(this);
            tree.addHierarchyListener(this);
            tree.addTreeExpansionListener(this);
            myInfoTip.addMouseListener(this);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void mouseDragged(MouseEvent e) {
            // Dragging hides the tip.
            this.hideInfoTip();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void mouseMoved(MouseEvent e) {
            // The last pointer position is kept so expand and collapse can check again which row
            // is under it.
            mousePoint = e.getPoint();
            setInfoTipVisibilityBasedFromCurrentMousePoint(this.mousePoint);
        }

        private void hideInfoTip() {
            // Cancels a pending show, hides the tip now and restarts the dismiss timer, which
            // hides it again after 100 ms.
            myAutoShowTimer.stop();
            myDismissTimer.restart();
            myInfoTip.setVisible(false);
        }

        protected void setTipContent(Object comp) {
            // Hyperlink listeners are removed from the old tip so it no longer refers to the
            // browser controller.
            final JComponent oldTip = myInfoTip.getTipContent();
            if (oldTip instanceof JEditorPane) {
                JEditorPane oldEditor = (JEditorPane) oldTip;
                HyperlinkListener listeners[] = oldEditor.getHyperlinkListeners();
                for (int i = 0; ((listeners != null) && (i < listeners.length)); i++) {
                    oldEditor.removeHyperlinkListener(listeners[i]);
                }
            }
            RAMLNode node = (RAMLNode) comp;
            String name = node.getName();
            String desc = node.getDescription();
            if (name.contains("-")) {
                // The tip describes the class part of the name, before the first hyphen.
                name = name.split("-")[0];
            }
            JEditorPane tip = RAMLEditComponentFactory.createClickableToolTip(name, desc, name);
            tip.addHyperlinkListener(RAMLEditPanel.this.myPddbBrowserController);
            myInfoTip.setTipContent(tip);
        }

        /**
         * {@inheritDoc}
         **/
        @Override
        public void actionPerformed(ActionEvent e) {
            // Shows the tip only while the tree is visible and no tree context menu is open, 10
            // pixels right of the hover point.
            if (myHostTree.isShowing() && (e.getSource() == myAutoShowTimer) && ((RAMLEditPanel.this.myTreeContextMenu == null) || (!RAMLEditPanel.this.myTreeContextMenu.isVisible()))) {
                // show the bubble only when the tree context menu is not
                // visible, slightly right of the hover position
                myInfoTip.show(myHostTree, myXPos + 10, myYPos);
            } else if (e.getSource() == myDismissTimer) {
                myInfoTip.setVisible(false);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void mouseExited(MouseEvent e) {
            myAutoShowTimer.stop();
            // Leaving the tree hides the tip. When the tip is the source, the event position is
            // looked up as a tree row, and the tip stays only when that row is the node it already
            // describes.
            boolean isTreeInvoker = e.getSource().equals(myHostTree);
            if (isTreeInvoker && !myHostTree.contains(e.getPoint())) {
                this.hideInfoTip();
            } else if (!isTreeInvoker && !myInfoTip.contains(e.getPoint())) {
                TreePath path = myHostTree.getPathForLocation(e.getX(), e.getY());
                if ((path != null) && (myCurrentPathComp != null)) {
                    Object pathObject = path.getLastPathComponent();
                    if (!pathObject.equals(myCurrentPathComp)) {
                        this.hideInfoTip();
                    }
                } else {
                    this.hideInfoTip();
                }
            }
        }

        private void setInfoTipVisibilityBasedFromCurrentMousePoint(Point point) {
            if (point == null) {
                return;
            }
            int x = (int) point.getX();
            int y = (int) point.getY();
            // A position of -1,-1 is ignored. A point outside the tree hides the tip, an empty
            // area clears the current node and hides it, and a new row restarts the show timer
            // with new content; the stored position is updated on every call.
            if ((x != -1) && (y != -1)) {
                if (!myHostTree.contains(point)) {
                    this.hideInfoTip();
                    return;
                }
                TreePath path = myHostTree.getPathForLocation(x, y);
                if (path != null) {
                    Object pathComp = path.getLastPathComponent();
                    if (!pathComp.equals(myCurrentPathComp)) {
                        myAutoShowTimer.restart();
                        myInfoTip.setVisible(false);
                        myCurrentPathComp = pathComp;
                        this.setTipContent(myCurrentPathComp);
                    }
                    // set the position of the hover event on the parent tree
                    myXPos = x;
                    myYPos = y;
                } else {
                    myCurrentPathComp = null;
                    this.hideInfoTip();
                }
            }
        }

        @Override
        public void treeExpanded(TreeExpansionEvent event) {
            // Rows move on expand or collapse, so the pointer may now be over another node.
            this.setInfoTipVisibilityBasedFromCurrentMousePoint(this.mousePoint);
        }

        @Override
        public void treeCollapsed(TreeExpansionEvent event) {
            this.setInfoTipVisibilityBasedFromCurrentMousePoint(this.mousePoint);
        }

        public void hierarchyChanged(HierarchyEvent e) {
            // Hides the tip whenever the tree is shown or hidden.
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED) {
                this.hideInfoTip();
            }
        }
    }

    /**
     * Wraps a node so that a combo box shows its name.
     */
    static class RAMLNodeComboItemObj {

        private RAMLNode myRamlNode;

        public RAMLNodeComboItemObj(RAMLNode ramlNode) {
            this.myRamlNode = ramlNode;
        }

        @Override
        public String toString() {
            return myRamlNode.getName();
        }

        /**
         * @return the ramlNode
         */
        public RAMLNode getRamlNode() {
            return myRamlNode;
        }
    }

    /**
     *
     * Common Tree Cell Renderer Use this from other customized renderers
     */

    protected class CommonTreeCellRenderer extends PDefaultTreeCellRenderer {

        private static final long serialVersionUID = -5122480065180387315L;
        protected JLabel label;
        protected RAMLNode node;

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean focus) {
            // Names each row label after its node so it can be found by name. The icon is the
            // warning icon only for nodes the last validation marked invalid; valid and
            // unvalidated nodes get the placeholder.
            Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
            label = (JLabel) c;
            node = (RAMLNode) value;
            label.setName(node.getName());
            label.setToolTipText(null);
            Boolean isValid = myRAMLNodeValidity.get(node);
            if (isValid != null) {
                label.setIcon(isValid.booleanValue() ? PLACEHOLDER_ICON : WARNING_ICON);
            } else {
                label.setIcon(PLACEHOLDER_ICON);
            }
            return label;
        }
    }

    /**
     *
     * Common Tree Uses common tree UI to update L&F
     */
    private class RAMLTree extends JTree {
        public RAMLTree(final RAMLTreeModel myTreeModel) {
            super(myTreeModel);
        }

        public void updateUI() {
            // Installs RAMLTreeUI on every look and feel update instead of the default tree UI.
            this.setUI(new RAMLTreeUI());
        }
    }
}
