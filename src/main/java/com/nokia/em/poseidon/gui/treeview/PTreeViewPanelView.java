/*
 * Builds a Swing panel that shows the controller model's nodes as a tree, above which sits a
 * toolbar row with a title label, collapse-all and expand-all buttons, a search bar, and save and
 * print buttons. The constructor places the model's main-level nodes under a dummy PTitleNode root
 * and mirrors them into DefaultMutableTreeNodes for a DefaultTreeModel. It then builds the
 * PTreeViewTree and search bar, lays everything out, and localizes the whole component hierarchy.
 * The PTreeViewUI setters show, enable or retitle those widgets, while the save and print buttons
 * pass the root's user object back to the controller. clear and dispose set the shared fields to
 * null, so methods using the tree, controller, model or bundle fail after them.
 */
package com.nokia.em.poseidon.gui.treeview;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.frameworks.mvc.View;
import com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase;
import com.nokia.em.poseidon.util.progressoperation.ProgressOperation;
import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.buttons.PToolButton;
import com.nokia.widgets.icons.CommonIcons;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.tree.TreeSearchBar;
import com.nokia.widgets.tree.TreeUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import net.miginfocom.swing.MigLayout;

public class PTreeViewPanelView extends JPanelViewBase implements PTreeViewUI {

	protected PTreeViewTree myTreeViewTree = null;
	protected PTreeViewController myTreeViewController = null;
	protected PToolButton myCollapseAllButton = new PToolButton();
	protected PToolButton myExpandAllButton = new PToolButton();
	protected PToolButton mySaveButton = new PToolButton();
	protected PToolButton myPrintButton = new PToolButton();
	protected PPanel myUpperPanel = null;
	protected PLabel myMainLabel = null;
	/**
	 * Looked up by the runtime class, so a subclass gets its own bundle; it supplies every tooltip
	 * pattern and the localizer's texts.
	 */
	protected ResourceBundle myResourceBundle = I18n.getI18n().getBundle(getClass());
	protected String mySiteName;
	protected DefaultTreeModel myTreeModel;
	private Localizer myLocalizer;

	protected TreeSearchBar myTreeSearchBar;
	/**
	 * Node-count limit used by adjustCollapseExpandTreeLevels: a larger tree is restricted to
	 * collapsing and expanding two levels instead of all.
	 */
	private static int MAX_EXPAND_NUMBER = 5000;

	/**
	 * Constructor.
	 * 
	 * @param pTvc
	 *            controller
	 * @param sn
	 *            site name
	 */
	public PTreeViewPanelView(PTreeViewController pTvc, String sn) {

		super(pTvc);
		myTreeViewController = pTvc;
		mySiteName = sn;
		// The controller's model must already hold its nodes here, because the tree model is built
		// once from them and the tree is created on that model.
		myTreeModel = createTreeModel(myTreeViewController.getModel().getMainLevelNodes());
		myTreeViewTree = new PTreeViewTree(pTvc, myTreeModel, mySiteName);

		// Anonymous subclass swaps in a PTreeViewTreeSearchField bound to the tree and registers
		// the bar itself as that field's search listener.
		myTreeSearchBar = new TreeSearchBar(myTreeViewTree) {

			public void instantiateSearchTextField() {

				mySearchTextField = new PTreeViewTreeSearchField(getTree());
				mySearchTextField.addSearchListener(this);
			}

		};

		myTreeSearchBar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		myTreeSearchBar.setName("SearchTextField");

		// initialise must follow the search bar's creation, because createIconPanel adds
		// myTreeSearchBar to the layout; localization then runs over the finished hierarchy,
		// including the named buttons.
		initialise();
		myLocalizer = LocalizerRegistry.lookup("swing");
		myLocalizer.setResourceBundle(myResourceBundle);
		myLocalizer.localizeObjectHierarchy(new SwingHierarchyIterator(this));

		// Runs after the tree exists, so an oversized tree is switched to two-level collapse and
		// expand before the first click.
		adjustCollapseExpandTreeLevels();
	}

	@Override
	public void dispose() {

		// clear releases the model and tree first; the remaining widget references are then
		// dropped and all children removed before the base class disposes.
		clear();

		myCollapseAllButton = null;
		myExpandAllButton = null;
		myPrintButton = null;
		myTreeSearchBar = null;
		myMainLabel = null;
		mySiteName = null;

		removeAll();
		super.dispose();
	}

	public void clear() {

		// The model is cleared only if the controller still returns one; the tree is cleared
		// before its reference is dropped.
		if (myTreeViewController.getModel() != null)
			myTreeViewController.getModel().clearModel();
		myTreeViewTree.clear();
		myTreeViewTree = null;
		myUpperPanel = null;
		myResourceBundle = null;
		myTreeViewController = null;
		myTreeModel = null;
		myLocalizer = null;
	}

	/**
	 * 
	 * @see com.nokia.em.poseidon.gui.treeview.PTreeViewUI#setSaveVisible(boolean)
	 */
	@Override
	public void setSaveVisible(boolean pVisible) {

		// Enablement follows visibility, so showing the button also re-enables it, while
		// setSaveEnable changes only enablement.
		mySaveButton.setVisible(pVisible);
		mySaveButton.setEnabled(pVisible);
	}

	@Override
	public void setPrintVisible(boolean pVisible) {

		myPrintButton.setVisible(pVisible);
		myPrintButton.setEnabled(pVisible);
	}

	@Override
	public void setSearchFieldVisible(boolean pVisible) {

		myTreeSearchBar.setVisible(pVisible);
	}

	@Override
	public void setSearchFieldEnable(boolean pVisible) {
		// The bar and its inner field are enabled separately because Swing's setEnabled on a
		// container does not reach its children.
		myTreeSearchBar.setEnabled(pVisible);
		myTreeSearchBar.getSearchField().setEnabled(pVisible);
	}

	/**
	 * 
	 * @see com.nokia.em.poseidon.gui.treeview.PTreeViewUI#setHelpVisible(boolean)
	 */
	@Override
	public void setHelpVisible(boolean pVisible) {

	}

	@Override
	public void setSaveEnable(boolean pEnable) {

		mySaveButton.setEnabled(pEnable);
	}

	@Override
	public void setPrintEnable(boolean pEnable) {

		myPrintButton.setEnabled(pEnable);
	}

	@Override
	public void setHelpEnable(boolean pEnable) {

	}

	@Override
	public void setTitle(String pTitle) {

		// The label starts hidden and disabled in createIconPanel; the first title makes it
		// appear.
		myMainLabel.setEnabled(true);
		myMainLabel.setVisible(true);
		myMainLabel.setText(pTitle);
	}

	@Override
	public void setExpandAllEnabled(boolean pEnabled) {

		myExpandAllButton.setEnabled(pEnabled);
	}

	@Override
	public void setCollapseAllEnabled(boolean pEnabled) {

		myCollapseAllButton.setEnabled(pEnabled);
	}

	@Override
	public void setCollapseExpandTreeLevels(int pTreeLevels) {

		// The tree keeps the level count; -1 selects the all-levels tooltips, 2 the main-level
		// ones, and any other value, e.g. 3, is inserted as argument {0} into the levels patterns.
		myTreeViewTree.setCollapseExpandTreeLevels(pTreeLevels);

		if (pTreeLevels == -1) {
			myCollapseAllButton.setToolTipText(myResourceBundle.getString("TreeViewCollapseAllButton_ToolTipText"));
			myExpandAllButton.setToolTipText(myResourceBundle.getString("TreeViewExpandAllButton_ToolTipText"));
		} else
			if (pTreeLevels == 2) {
				myCollapseAllButton.setToolTipText(myResourceBundle.getString("TreeViewCollapseMainButton_ToolTipText"));
				myExpandAllButton.setToolTipText(myResourceBundle.getString("TreeViewExpandMainButton_ToolTipText"));
			} else {
				String lCollapseTooltipString = myResourceBundle.getString("TreeViewCollapseAllLevelsButton_ToolTipText");
				String lExpandTooltipString = myResourceBundle.getString("TreeViewExpandAllLevelsButton_ToolTipText");
				Object[] arg = {pTreeLevels};
				myCollapseAllButton.setToolTipText(MessageFormat.format(lCollapseTooltipString, arg));
				myExpandAllButton.setToolTipText(MessageFormat.format(lExpandTooltipString, arg));
			}
	}

	@Override
	public void setTreeViewTreeEnabled(boolean pEnabled) {

		myTreeViewTree.setEnabled(pEnabled);
	}

	/**
	 * 
	 * @see com.nokia.em.poseidon.gui.treeview.PTreeViewUI#addCustomAction(javax.swing.Action)
	 */
	@Override
	public void addCustomAction(Action pCustomAction) {

		PToolButton lButton = new PToolButton();
		// The name comes from the action's "Name" value, so an action named Refresh yields
		// "PTreeViewPanelView.RefreshButton".
		lButton.setName("PTreeViewPanelView." + pCustomAction.getValue("Name") + "Button");
		lButton.setIcon((Icon) pCustomAction.getValue(Action.SMALL_ICON));
		lButton.setToolTipText((String) pCustomAction.getValue(Action.LONG_DESCRIPTION));
		lButton.setAction(pCustomAction);

		// Component 0 of the upper panel is the icon panel, because initialise adds it before the
		// scroll pane; the new button is appended after the print button and revalidate lays it
		// out.
		PPanel lIconPanel = (PPanel) myUpperPanel.getComponent(0);
		lIconPanel.add(lButton);
		revalidate();
	}

	@Override
	public void addCustomToolButton(PToolButton pToolButton) {

		PPanel lIconPanel = (PPanel) myUpperPanel.getComponent(0);
		lIconPanel.add(pToolButton);
		revalidate();
	}

	public void addCustomToolButton(PToolButton pToolButton, int position) {

		PPanel lIconPanel = (PPanel) myUpperPanel.getComponent(0);
		// The position is capped at the component count, so an index past the end appends instead
		// of throwing.
		lIconPanel.add(pToolButton, Math.min(position, lIconPanel.getComponentCount()));
		revalidate();
	}

	@Override
	public void setContextSpecificTooltipData(String pData) {

		// The same text becomes argument {0} of both the print and the save tooltip patterns.
		Object[] lArgs = {pData};
		String lPrintToolTipText = MessageFormat.format(myResourceBundle.getString("TreeViewPrint_ToolTipText"), lArgs);
		String lSaveToolTipText = MessageFormat.format(myResourceBundle.getString("TreeViewSave_ToolTipText"), lArgs);
		myPrintButton.setToolTipText(lPrintToolTipText);
		mySaveButton.setToolTipText(lSaveToolTipText);
	}

	@Override
	public void addMainLevelNodes(PAbstractNode[] mainLevelNodes) {

		// The model root carries the dummy PTitleNode as its user object; only that node's child
		// list changes here, and no DefaultMutableTreeNode is added or removed.
		final DefaultMutableTreeNode lDummyRoot = (DefaultMutableTreeNode) myTreeModel.getRoot();
		final PTitleNode lRootNode = (PTitleNode) lDummyRoot.getUserObject();

		for (int i = 0; i < mainLevelNodes.length; i++) {
			try {
				// A node that throws UnsupportedOperationException is skipped and the loop
				// continues with the next one.
				lRootNode.addChild(mainLevelNodes[i]);
			} catch (UnsupportedOperationException lException) {
				// in case of leaf node
				continue;
			}
		}

	}

	@Override
	public void removeMainLevelNodes(PAbstractNode[] mainLevelNodes) {

		final DefaultMutableTreeNode lDummyRoot = (DefaultMutableTreeNode) myTreeModel.getRoot();
		final PTitleNode lRootNode = (PTitleNode) lDummyRoot.getUserObject();

		for (int i = 0; i < mainLevelNodes.length; i++) {
			try {
				lRootNode.removeChild(mainLevelNodes[i]);
			} catch (UnsupportedOperationException lException) {
				// in case of leaf node
				continue;
			}
		}

	}

	/**
	 * 
	 * @see com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase#add(View, Object)
	 */
	public void add(View view, Object constraints) {

	}

	/**
	 * Getter for the tree view tree.
	 * 
	 * @return {@link PTreeViewTree}
	 */
	public PTreeViewTree getTreeViewTree() {

		return myTreeViewTree;
	}

	public void clearSearchResults() {

		// Emptying the text field is how search results are reset.
		myTreeSearchBar.getSearchField().setText(null);
	}

	protected void initialise() {

		// removeAll lets the layout be rebuilt; the single GridBag cell with weight 1.0 and fill
		// BOTH gives the upper panel all available space.
		Container lContentPane = this;
		lContentPane.removeAll();
		lContentPane.setLayout(new GridBagLayout());
		GridBagConstraints lContentPaneConstraints = new GridBagConstraints();
		lContentPaneConstraints.gridx = 0;
		lContentPaneConstraints.gridy = 0;
		lContentPaneConstraints.gridwidth = GridBagConstraints.REMAINDER;
		lContentPaneConstraints.gridheight = 1;
		lContentPaneConstraints.weightx = 1.0;
		lContentPaneConstraints.weighty = 1.0;
		lContentPaneConstraints.fill = GridBagConstraints.BOTH;

		myUpperPanel = new PPanel();
		myUpperPanel.setPanelType(ClientProperties.PANEL_USER_BACKGROUND);
		myUpperPanel.setVisibleLowerEdge(true);
		myUpperPanel.setLayout(new BorderLayout());
		lContentPane.add(myUpperPanel, lContentPaneConstraints);

		lContentPaneConstraints.weightx = 1.0;
		lContentPaneConstraints.weighty = 0.0D;
		lContentPaneConstraints.gridy = GridBagConstraints.RELATIVE;
		lContentPaneConstraints.fill = GridBagConstraints.HORIZONTAL;

		// The scroll pane shows the tree with a vertical bar only when needed and scrolls 50
		// pixels per unit step.
		JScrollPane lScrollPane = new JScrollPane(myTreeViewTree);
		lScrollPane.getViewport().add(myTreeViewTree, null);
		lScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		lScrollPane.putClientProperty("OrangeTouch.curvedSheet", true);
		lScrollPane.getVerticalScrollBar().setUnitIncrement(50);

		// The icon panel goes to NORTH and the scroll pane to CENTER, so the tree takes all
		// remaining height below the toolbar.
		myUpperPanel.setBorder(new EmptyBorder(13, 0, 5, 0));
		myUpperPanel.add(createIconPanel(), BorderLayout.NORTH);
		myUpperPanel.add(lScrollPane, BorderLayout.CENTER);
	}

	protected void expandAllClicked() {

		// Levels are adjusted before expanding, so a tree over the node limit expands only two
		// levels instead of all of them.
		adjustCollapseExpandTreeLevels();
		myTreeViewTree.expandAll();
	}

	protected void collapseAllClicked() {

		adjustCollapseExpandTreeLevels();
		myTreeViewTree.collapseAll();
	}

	protected void saveClicked() {

		// The Swing root's user object is the dummy PTitleNode, so the controller receives the
		// whole tree through it; save is also given this view.
		PAbstractNode lAbstractRoot = (PAbstractNode) ((DefaultMutableTreeNode) myTreeViewTree.getModel().getRoot()).getUserObject();
		myTreeViewController.save(this, lAbstractRoot);
	}

	protected void printClicked() {

		PAbstractNode lAbstractRoot = (PAbstractNode) ((DefaultMutableTreeNode) myTreeViewTree.getModel().getRoot()).getUserObject();
		myTreeViewController.print(lAbstractRoot);
	}

	protected void removeButtonActionListeners(JButton pButton) {

		// Each registered listener is removed one by one, so the button can be wired to new
		// behaviour.
		ActionListener[] lActionListeners = pButton.getActionListeners();

		if (lActionListeners != null) {
			int lCount = lActionListeners.length;
			for (int n = 0; n < lCount; ++n) {
				pButton.removeActionListener(lActionListeners[n]);
			}
		}
	}

	/**
	 * Creates tree model to be used in tree.
	 * 
	 * @param pMainLevelNodes
	 *            main level nodes to be added.
	 * @return tree model
	 */
	private DefaultTreeModel createTreeModel(PAbstractNode[] pMainLevelNodes) {

		// Put the mainlevelnodes under one root node.
		PTitleNode lRootNode = new PTitleNode("DUMMY_ROOT", false, 0, null);
		// Each main-level node is added to the dummy title node and also mirrored as a Swing
		// subtree; if addChild throws, the trace is printed but the node is still mirrored.
		DefaultMutableTreeNode lTreeRootNode = new DefaultMutableTreeNode(lRootNode);

		for (int i = 0; i < pMainLevelNodes.length; i++) {
			try {
				lRootNode.addChild(pMainLevelNodes[i]);
			} catch (UnsupportedOperationException lException) {
				// in case of leaf node
				lException.printStackTrace();
			}

			addChildrenRecursively(lTreeRootNode, pMainLevelNodes[i]);
		}

		return new DefaultTreeModel(lTreeRootNode);
	}

	/**
	 * Adds a child to a tree node recursively using its children.
	 * 
	 * @param pParent
	 *            parent node
	 * @param pChild
	 *            node to be added
	 */
	private void addChildrenRecursively(DefaultMutableTreeNode pParent, PAbstractNode pChild) {

		// Every node gets a Swing node, but only PTitleNode children are descended into; if
		// getChildren fails, the node stays without Swing children.
		DefaultMutableTreeNode lDmtn = new DefaultMutableTreeNode(pChild);
		pParent.add(lDmtn);

		if (pChild instanceof PTitleNode) {

			PAbstractNode[] lChildren = null;

			try {
				lChildren = pChild.getChildren();
			} catch (UnsupportedOperationException lException) {
				lException.printStackTrace();
			}

			if (lChildren != null) {
				for (int i = 0; i < lChildren.length; i++) {
					addChildrenRecursively(lDmtn, lChildren[i]);
				}
			}
		}
	}

	/**
	 * Limits collapse/expand to the main level when the tree is too large to expand fully.
	 */
	public void adjustCollapseExpandTreeLevels() {

		// Only the all-levels setting (-1) is checked, and one is subtracted from the counted
		// nodes; e.g. a count of 5001 gives 5000, which is not above the limit, while 5002
		// switches to two levels, which this method never reverts.
		int expandTreeLevels = myTreeViewTree.getCollapseExpandTreeLevels();

		if (expandTreeLevels == -1) {
			if ((TreeUtils.getTreeNodeCount(myTreeViewTree) - 1) > MAX_EXPAND_NUMBER) {
				setCollapseExpandTreeLevels(2);
			}
		}
	}

	/**
	 * Creates the icon panel that holds the title label, the tool buttons and the search bar.
	 * 
	 * @return icon panel
	 */
	protected PPanel createIconPanel() {

		PPanel iconPanel = new PPanel();

		// Hidden and disabled until setTitle supplies text.
		myMainLabel = new PLabel();
		myMainLabel.setLabelType(ClientProperties.LABEL_TITLE);
		myMainLabel.setEnabled(false);
		myMainLabel.setVisible(false);

		myCollapseAllButton.setName("TreeViewCollapseAllButton");
		myCollapseAllButton.setIcon(CommonIcons.getCollapseAllIcon());
		myCollapseAllButton.setBackground(iconPanel.getBackground());
		myCollapseAllButton.setFocusable(true);
		myCollapseAllButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				// The collapse runs through a Runnable returned by
				// ProgressOperation.createOperation rather than a direct call, and the listener
				// runs it immediately.
				Runnable operation = (Runnable) ProgressOperation.createOperation(new Runnable() {

					@Override
					public void run() {
						collapseAllClicked();
					}
				}, Runnable.class);
				operation.run();
			}
		});

		myExpandAllButton.setName("TreeViewExpandAllButton");
		myExpandAllButton.setIcon(CommonIcons.getExpandAllIcon());
		myExpandAllButton.setFocusable(true);
		myExpandAllButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				// Expand is wrapped the same way as collapse, since expanding a large tree can
				// take long.
				Runnable operation = (Runnable) ProgressOperation.createOperation(new Runnable() {

					@Override
					public void run() {
						expandAllClicked();
					}
				}, Runnable.class);
				operation.run();
			}
		});

		// Save and print call their handlers directly, without a progress wrapper.
		mySaveButton.setName("TreeViewSaveAsButton");
		mySaveButton.setIcon(CommonIcons.getSaveAsIcon());
		mySaveButton.setFocusable(true);
		mySaveButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				saveClicked();
			}
		});

		myPrintButton.setName("TreeViewPrintButton");
		myPrintButton.setIcon(CommonIcons.getPrintIcon());
		myPrintButton.setFocusable(true);
		myPrintButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				printClicked();
			}
		});

		// Layout
		MigLayout lMigLayout = new MigLayout("insets 0 0 3 0", "[]3[]", "[]3[]");
		// No side insets and 3 pixels at the bottom, with 3-pixel gaps between columns and between
		// rows.
		iconPanel.setLayout(lMigLayout);

		// The title spans the first row and wraps, so the buttons form the second row; the empty
		// label with pushx takes the spare width and pushes save and print to the right edge.
		iconPanel.add(myMainLabel, "span, wrap");
		iconPanel.add(myCollapseAllButton);
		iconPanel.add(myExpandAllButton);
		iconPanel.add(myTreeSearchBar);
		iconPanel.add(new PLabel(), "pushx 100");
		iconPanel.add(mySaveButton);
		iconPanel.add(myPrintButton);

		return iconPanel;
	}
}
