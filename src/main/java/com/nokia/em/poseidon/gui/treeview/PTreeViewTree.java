package com.nokia.em.poseidon.gui.treeview;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.laf.NetLookAndFeel;
import com.nokia.laf.util.NetUtils;
import com.nokia.widgets.JumpScrollable;
import com.nokia.widgets.tree.TreeUtils;
import com.nokia.widgets.util.ScaleUtils;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree view that mirrors PAbstractNode objects, which are the user objects of
 * DefaultMutableTreeNodes. It listens to the title nodes and replays their changes on the Swing
 * event thread.
 */
public class PTreeViewTree extends JTree implements PropertyChangeListener, JumpScrollable { 


    private transient TreeCellEditor myEditor = null;
    private transient TreeCellRenderer myRenderer = null;

    
    private int myCollapseExpandLevels = -1;          //default state
    private ResourceBundle myResourceBundle;                //A resource bundle containing resources for this class

    // The renderer & editor
    PTreeViewTreeRenderer myRendererAndEditor;

    /**
     * Each event queue is paired with the node queue below it. Every offer pair matches one
     * invokeLater task that polls one element from each, so both queues stay in the same FIFO
     * order.
     */
    private ConcurrentLinkedQueue <PropertyChangeEvent> myChildAddedEvents = new ConcurrentLinkedQueue<PropertyChangeEvent>();
    private ConcurrentLinkedQueue <DefaultMutableTreeNode> myAddedNodes = new ConcurrentLinkedQueue <DefaultMutableTreeNode>();

    /**
     * Nodes whose state or content changed. Each one is polled by exactly one invokeLater task.
     */
    private ConcurrentLinkedQueue <DefaultMutableTreeNode> myChangedNodes = new ConcurrentLinkedQueue <DefaultMutableTreeNode>();

    /**
     * Removed-children events, paired one-to-one with myRemovedNodes in the same way as the added
     * queues.
     */
    private ConcurrentLinkedQueue <PropertyChangeEvent> myChildRemovedEvents = new ConcurrentLinkedQueue <PropertyChangeEvent>();
    private ConcurrentLinkedQueue <DefaultMutableTreeNode> myRemovedNodes = new ConcurrentLinkedQueue <DefaultMutableTreeNode>();

    /**
     * Initializes a PTreeViewTree.
     * @param ctrl the controller.
     * @param model a tree model.
     * @param siteName the site name.
     */

    public PTreeViewTree(Controller ctrl, TreeModel model, String siteName) {
        // JTree's constructor already calls updateUI(), and so initialise(), while myRenderer and
        // myEditor are still null. The second initialise() call below installs them once they are
        // assigned.
        super(model);
                // disable whole row activation for treeview tree
        putClientProperty("OrangeTouch.wholeRowActiveInTree", false);
        putClientProperty("OrangeTouch.hideTreeNodeDashedSeparator", Boolean.TRUE);
        putClientProperty("OrangeTouch.hideTreeNodeSelectionBorder", Boolean.TRUE); 

        //do not paint hover frame
        putClientProperty("OrangeTouch.paintHoverFrame", false);
        
        // setup custom renderer & editor
        myRendererAndEditor = new PTreeViewTreeRenderer(ctrl, this, model, siteName);
        myEditor = myRendererAndEditor;
        myRenderer = myRendererAndEditor;
        myResourceBundle = I18n.getI18n().getBundle(getClass());
        // add this tree to tooltip manager
        ToolTipManager.sharedInstance().registerComponent(this);
        
        // This must run after myRenderer and myEditor are assigned, or a null renderer and editor
        // would be installed.
        initialise();

        // Listeners must be attached before expanding so that title nodes report changes from the
        // start.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();

        //list all child nodes to add the property change listener of their user object
        addPropertyChangeListeners(root);

        //set default expand tree levels (2 first level of the tree view)
        expandTreeLevels(true, 2);
        //set image observers for P_TITLE_NODEs
        setImageObservers(root);
        // Leaves get the inactive cursor and expandable nodes the active one. While the tree is
        // disabled, every node gets the inactive cursor. Outside any row, the cursor is left
        // unchanged.
        addMouseMotionListener(new MouseAdapter(){
            public void mouseMoved(MouseEvent e) {
                Component comp = e.getComponent();
                if(!isEnabled()){
                    NetUtils.setInactiveCursor(comp);
                    return;
                }
                TreePath path = getPathForLocation(e.getX(), e.getY());
                if(path!=null){
                    Object obj = path.getLastPathComponent();
                    if(obj!=null && getModel().isLeaf(obj)){
                        NetUtils.setInactiveCursor(comp);
                    }
                    else {
                        NetUtils.setActiveCursor(comp);
                    }
                }
            }
        });
    }

    /**
     * expand the tree levels
     * @param expand
     * @param levels
     */
    public void expandTreeLevels(boolean expand, int levels) {
        // root object is the hidden root node
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
        // expand & collapse absolute levels up to rootpath+sublevels
        TreeUtils.expand(this, new TreePath(root.getPath()), expand, levels);
    }
    
    /**
     * Detaches this tree from the title nodes and the tooltip manager. Dropping the renderer makes
     * isCleared() true, so event tasks that are still queued return without doing anything.
     */
    public void clear() {
        //remove property change listeners
        removePropertyChangeListeners((DefaultMutableTreeNode)getModel().getRoot());
        // remove this tree from tooltip manager
        ToolTipManager.sharedInstance().unregisterComponent(this);
        //clear RendererAndEditor
        myRendererAndEditor.clear();
        myRendererAndEditor = null;
        myEditor = null;
        myRenderer = null;
        
    }
    
   /**
    * Check if this tree is cleared.
    * @return
    */
    private boolean isCleared() {
        // The tree counts as cleared exactly when clear() has dropped the renderer and editor.
        return myRendererAndEditor == null;
    }
    
   /**
    * Expand all nodes
    */
    public void expandAll() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
        
        // A value of -1 means no level limit is set, so the whole tree is expanded.
        if (myCollapseExpandLevels == -1) {
          TreeUtils.expand(this, new TreePath(root.getPath()), true);
        } else {
            expandTreeLevels(true, myCollapseExpandLevels);
        }
        
    }
    
   /**
    * Collapse all nodes
    */
    public void collapseAll() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
        if (myCollapseExpandLevels == -1) {
            // With no limit, Integer.MAX_VALUE levels covers any depth.
            collapseRecursively(root, Integer.MAX_VALUE);
        } else {
            collapseRecursively(root, myCollapseExpandLevels);
        }
    }

    /**
     * Set myCollapseExpandLevels variable, used by expandAll() and collapseAll()
     * @param levels
     */
    public void setCollapseExpandTreeLevels(int levels) {
        // Set this to -1 to make expandAll() and collapseAll() work on the whole tree.
        myCollapseExpandLevels = levels;
    }

    /**
     * Invoked when the PAbstractNode objects shown in this treeview notify a property change.
     */
    public void propertyChange(PropertyChangeEvent evt) {

        // The source is cast to PAbstractNode. Only objects of that kind are registered as
        // sources, through addPropertyChangeListeners and insertChildren.
        Object source = evt.getSource();
        String propertyName = evt.getPropertyName();

        // Since we always set the user object as a PAbstractNode, set all changed/removed/added
        // events to their respective DefaultMutableTreeNode so they'll be easier to use later

        final DefaultMutableTreeNode rootNode = searchNode((DefaultMutableTreeNode)getModel().getRoot(), (PAbstractNode)source);
        // Events from nodes that are no longer in the tree, or that arrive after clear(), are
        // dropped here on the firing thread.
        if (rootNode == null || isCleared())
            return; // since the tree is being cleared, don't let it do anything!!!

        if (propertyName.equals("DATA_STATE_CHANGED") || propertyName.equals("CONTENT_CHANGED")) {

            // The node is queued now and handled later on the event thread, one poll per
            // invokeLater task.
            myChangedNodes.offer(rootNode);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {

                    // The tree may have been cleared between this task being queued and it
                    // running.
                    if (isCleared()) return; // filter late coming events (tree can't be used)

                    TreeCellEditor nodeEditor;
                    DefaultMutableTreeNode node = myChangedNodes.poll();

                    // An open editor is cancelled before nodeChanged, so that it does not write a
                    // stale value back.
                    nodeEditor = myRendererAndEditor.getCellEditor(node);
                    if (nodeEditor instanceof PTreeViewCellHandler) {
                        nodeEditor.cancelCellEditing();                        
                    }
                    
                    ((DefaultTreeModel)getModel()).nodeChanged(node);

                    // CONTENT_CHANGED also rebuilds the subtree. DATA_STATE_CHANGED only repaints
                    // the node.
                    if (propertyName.equals("CONTENT_CHANGED"))  {                    
                        ((DefaultTreeModel)getModel()).reload(node);
                    }

                    // set image observer if needed
                    setImageObserver(node);

                    // ensure that a special node is visible after its added to the applications tree
                    // both should be on the same tree path
                    if (node.getUserObject()!=null && node.getUserObject() instanceof PAbstractNode) {

                        // scroll to the last child of the special node first
                        PAbstractNode pNode = (PAbstractNode) node.getUserObject();
                        if (pNode.isSpecialNode()) {

                            DefaultTreeModel model = (DefaultTreeModel)getModel();
                            TreeNode[] nodes = null;
                            // The view first scrolls to the last child, then to the special node
                            // itself. The node therefore ends up in view with as many of its
                            // children shown as fit.
                            if (pNode.getChildren()!=null && pNode.getChildren().length>0) {
                                
                                PAbstractNode[] childNodes = pNode.getChildren();
                                DefaultMutableTreeNode childNode = searchNode((DefaultMutableTreeNode)getModel().getRoot(),
                                                                              childNodes[childNodes.length-1]);
                                nodes = model.getPathToRoot(childNode);
                                if (nodes!=null) {
                                    TreePath path = new TreePath(nodes);
                                    scrollPathToVisible(path);
                                }
                            }

                            // bring the special node itself in the view
                            nodes = model.getPathToRoot(node);
                            if (nodes!=null) {
                                TreePath path = new TreePath(nodes);
                                scrollPathToVisible(path);
                            }
                        }

                    }
                }
            });

        }

        else if (propertyName.equals("CHILDREN_ADDED")) {

            // Open editors on the existing children are cancelled right away on the firing thread,
            // before the insertion is queued.
            Enumeration allChildren = rootNode.children();
            while (allChildren.hasMoreElements()) {
                
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) allChildren.nextElement();
                TreeCellEditor editor = myRendererAndEditor.getCellEditor(child);
                //if the cell is currently in edit mode, cancel the edit.
                if (editor instanceof PTreeViewCellHandler) {
                    editor.cancelCellEditing();
                }
            }

            // The event and its node are queued together. The task polls both, so the order of the
            // two offers must stay the same.
            synchronized (myChildAddedEvents) {
                myChildAddedEvents.offer(evt);
                myAddedNodes.offer(rootNode);
            }
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
 
                    if (isCleared()) return; // filter late coming events (tree can't be used)

                    // The new value of the event carries the added PAbstractNode array. A null
                    // value adds nothing, but the subtree is still reloaded.
                    PAbstractNode[] children = (PAbstractNode[]) myChildAddedEvents.poll().getNewValue();
                    DefaultMutableTreeNode node = myAddedNodes.poll();

                    if (children != null) {

                        for (int i=0; i<children.length; i++) {
                            insertChildren(node, children[i]);
                        }
                    }

                    // IMPORTANT: here we must reload the whole subtree to rebuild the set of child nodes
                    ((DefaultTreeModel)getModel()).reload(node); 

                    // The user object is cast to PTitleNode, because only title nodes are
                    // registered as listeners and fire this event.
                    PTitleNode parentPTitleNode = (PTitleNode)node.getUserObject();
                    if (parentPTitleNode != null && parentPTitleNode.isSelected()){
                        expandSelectedPaths(node);
                    }
                    // set image observers
                    setImageObservers(node);
                }
            });
        }

        else if (propertyName.equals("CHILDREN_REMOVED")) {

            // After clear() no removal is queued. The same is guaranteed by the isCleared() check
            // above.
            if (myRendererAndEditor != null){
                
                synchronized (myChildRemovedEvents) {
                    myChildRemovedEvents.offer(evt);
                    myRemovedNodes.offer(rootNode);
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {

                        if (isCleared()) return; // filter late coming events (tree can't be used)

                        // As with additions, the removed PAbstractNode array is taken from the new
                        // value of the event.
                        PAbstractNode[] children = (PAbstractNode[]) myChildRemovedEvents.poll().getNewValue();
                        DefaultMutableTreeNode node = myRemovedNodes.poll();

                        if (children != null) {
                            for (int i=0; i<children.length; i++) {

                                // search for the child tree node in the root node structure recursively
                                DefaultMutableTreeNode childNode = searchNode(node, children[i]);
                                if (childNode != null) {

                                    TreeCellEditor editor = myRendererAndEditor.getCellEditor(childNode);
                                    // if the cell is currently in edit mode, cancel the edit first.
                                    if(editor instanceof PTreeViewCellHandler){
                                        editor.cancelCellEditing();                                        
                                    }
                                    
                                    //remove the cell editor listener for this cell editor
                                    myRendererAndEditor.removeCellEditorListeners(childNode);
                                    // remove child tree node from parent tree node
                                    node.remove(childNode);
                                    // remove its stored node modifiers in parent renderer and editor
                                    myRendererAndEditor.removeNodeModifiers(childNode);
                                }
                            }
                        }

                        // remove the image observers of the parent node
                        removeImageObservers(node);
                        // IMPORTANT: here we must reload the whole subtree to rebuild the set of child nodes
                        ((DefaultTreeModel)getModel()).reload(node);
                    }
                });
            }
        }
    }

    /**
     * this uses a recursive way to search for the node with the given user object inside the tree structure.
     * @param node the node to start the search from
     * @param userObject the user object to search for
     * @return The TreeNode which is represented by this userObject
     */
    public DefaultMutableTreeNode searchNode(DefaultMutableTreeNode node, PAbstractNode userObject) {
        Object nodeUserObject = node.getUserObject();
        // if the treeNode's user object equals the userobject, return the node
        if (nodeUserObject.equals(userObject)) return node;
        // check all the children
        for (Enumeration children = node.children(); children.hasMoreElements();) {
            DefaultMutableTreeNode treeNode = searchNode((DefaultMutableTreeNode) children.nextElement(), userObject);
            // if found in this subtree, return it
            if (treeNode != null) {                
                return treeNode;                
            }
        }
        return null;
    }


    /**
     * Inserts the child and its descendants under the given parent node.
     * @param parentNode
     * @param child
     */
    private void insertChildren(DefaultMutableTreeNode parentNode, PAbstractNode child) {
                
        // add the property change listener to title nodes only
        if (child instanceof PTitleNode ) {
            child.addPropertyChangeListener(this);            
        }

        // The position comes from the parent title node. An index of -1, or a parent that does not
        // support the lookup, puts the child first.
        int childIndex = 0;
        try{
            childIndex = ((PTitleNode)parentNode.getUserObject()).getChildIndex(child);
            if (childIndex == -1) {
                childIndex = 0;
            }
        }
        catch(UnsupportedOperationException ex){
        }
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode (child);
        parentNode.insert(childNode, childIndex);

        //store node modifiers in parent renderer and editor
        myRendererAndEditor.storeNodeModifiers(childNode);

        // add cell editor listener for this cell editor
        myRendererAndEditor.addCellEditorListeners(childNode);

        // recursive call to add the rest of the child objects

        PAbstractNode[] children = child.getChildren();
        if (children != null) {

            for (int i=0; i<children.length; i++) {
                insertChildren(childNode, children[i]);
            }

        }
    }

    //
    // Private methods
    //

    /**
     * Initialise the tree.
     */
    private void initialise() {

        // Removes the expand/collapse icons and narrows the indent. This is applied only for
        // BasicTreeUI-based UIs.
        TreeUI treeUI = getUI();
        if (treeUI instanceof BasicTreeUI) {
            final BasicTreeUI basicUi = (BasicTreeUI) treeUI;
            basicUi.setCollapsedIcon(null);
            basicUi.setExpandedIcon(null);
            basicUi.setLeftChildIndent(5);
        }
        putClientProperty("JTree.lineStyle", "None");      
        
        // set some basic features of this JTree
        setRowHeight(0);
        setExpandsSelectedPaths(true);
        setScrollsOnExpand(true);        
        setEditable(true);
        // The root is hidden, so its children, the titles, appear as the top-level rows.
        setRootVisible(false);
        setShowsRootHandles(false);       
        setInvokesStopCellEditing(true);

        // set the renderer & editor to this object (trough the renderer object)
        setCellRenderer(myRenderer);
        setCellEditor(myEditor);
    }

    /**
     * this recursive method set the image observers to special nodes and icons
     * @param root
     */
    private void setImageObservers(DefaultMutableTreeNode root) {
        // set image observer to root node            
        setImageObserver(root);
        
        int childrenCount = root.getChildCount();
        for (int i = 0; i < childrenCount; i++){
            if (root.getChildAt(i) instanceof DefaultMutableTreeNode) {
                setImageObservers((DefaultMutableTreeNode) root.getChildAt(i));
            }
        }
    }

    private void setImageObserver(DefaultMutableTreeNode node){

        if (node.getUserObject() instanceof PTitleNode) {

            // only title nodes and their icons get image observers here
            PTitleNode titleNode = (PTitleNode) node.getUserObject();

            // set image observer
            setImageObserver(node, titleNode.getDataStateIcon());
            // set image observer to node icon
            setImageObserver(node, titleNode.getIcon());
        }
    }

    /**
     * Sets the image observer for the given node and its corresponding icon if
     * the icon is of type ImageIcon and its image observer is null.
     * @param node
     * @param icon
     */
    private void setImageObserver(DefaultMutableTreeNode node, Icon icon) {

        // An observer that is already set, for example by another tree, is kept.
        if (icon != null && icon instanceof ImageIcon) {
            // an observer already set (e.g. by another tree) is kept
            ImageIcon imageIcon = (ImageIcon) icon;
            if (imageIcon.getImageObserver() == null) {
                // The observer repaints only this node's row when new image frames arrive.
                imageIcon.setImageObserver(new NodeImageObserver(this, node));
            }
        }
    }

    /**
     * Removes the image observer of the given node and sets the observers of its children
     * @param root
     */
    private void removeImageObservers(DefaultMutableTreeNode root) {

        // remove image observer from root node
        removeImageObserver(root);

        int childrenCount = root.getChildCount();
        for (int i = 0; i < childrenCount; i++){
            if (root.getChildAt(i) instanceof DefaultMutableTreeNode) {
                setImageObservers((DefaultMutableTreeNode) root.getChildAt(i));
            }
        }
    }

    private void removeImageObserver(DefaultMutableTreeNode node){

        if (node.getUserObject() instanceof PTitleNode) {

            // remove observers from the title node icons
            PTitleNode titleNode = (PTitleNode) node.getUserObject();

            // remove image observer from data state icon
            Icon stateIcon = titleNode.getDataStateIcon();

            if (stateIcon != null && stateIcon instanceof ImageIcon) {
                ((ImageIcon) stateIcon).setImageObserver(null);
            }
            // remove image observer from node icon
            Icon icon = titleNode.getIcon();

            if (icon != null && icon instanceof ImageIcon) {
                ((ImageIcon) icon).setImageObserver(null);
            }
        }
    }

    /**
     * Adds user objects property change listeners.
     */
    private void addPropertyChangeListeners(DefaultMutableTreeNode node) {

        Object userObject = node.getUserObject();
        if (userObject != null && userObject instanceof PTitleNode) {
            ((PTitleNode) userObject).addPropertyChangeListener(this);
        }
        // recursively call for all children
        for (Enumeration children = node.children(); children.hasMoreElements();) {
            addPropertyChangeListeners((DefaultMutableTreeNode) children.nextElement());
        }
    }

    /**
     * Removes user objects property change listeners.
     */
    private void removePropertyChangeListeners(DefaultMutableTreeNode node) {

        Object userObject = node.getUserObject();
        if (userObject != null && userObject instanceof PTitleNode) {
            ((PTitleNode) userObject).removePropertyChangeListener(this);
        }
        // recursively call for all children
        for (Enumeration children = node.children(); children.hasMoreElements();) {
            removePropertyChangeListeners((DefaultMutableTreeNode) children.nextElement());
        }
    }

    /**
     * Expands all paths which contain a selected node.
     * @param node The node.
     */
    private void expandSelectedPaths(DefaultMutableTreeNode node) {
       
        // Expands every path under the node whose user object is selected or at level 0. JTree's
        // expandPath also expands the ancestors.
        DefaultMutableTreeNode current = node;
        PAbstractNode userObject = (PAbstractNode) current.getUserObject();
        // expand the node path if this is selected or at level 0
        if (userObject.isSelected() || userObject.getLevel() == 0 ) {
            expandPath(new TreePath(current.getPath()));
        }        
        Enumeration children = current.children();
        // iterate through children
        while (children.hasMoreElements()) {
            current = (DefaultMutableTreeNode) children.nextElement();
            expandSelectedPaths(current);
        }
    }
    
    /** Collapse all nodes of this tree
      * @param parent       Start node
      * @param expandLevel  Nested levels to collapse. 1 equals to collapse this node only.
      */
    public void collapseRecursively(DefaultMutableTreeNode parent, int expandLevel) {
         if (expandLevel < 1) return;
         
         for (java.util.Enumeration enum1 = parent.children(); enum1.hasMoreElements();) {
             DefaultMutableTreeNode node = (DefaultMutableTreeNode)enum1.nextElement();
             collapseRecursively(node, expandLevel - 1);
         }
       
        if(!parent.isRoot()){
            collapsePath(new TreePath(parent.getPath()));
        }
    }
  
    
    /**
     * Overridden to set the tree's UI from the UIManager and reapply the tree settings.
     */
    public void updateUI() {
        // After a look-and-feel change, the icon, indent, renderer and editor settings must be
        // applied again.
        setUI((TreeUI)UIManager.getUI(this));
        initialise();
        invalidate();
    }        
    
    /**
     *  Get the distance that must be scrolled to reach the next source node in the given direction.
     *  In this implementation the distance is defined as the difference between the position of the
     *  viewport's upper edge and the next source node's label.
     *  
     *   
     *  @see javax.swing.Scrollable#getScrollableBlockIncrement(java.awt.Rectangle, int, int)
     *  @param viewRect  The view area visible within the viewport
     *  @param direction Less than zero to scroll up/left, greater than zero for down/right
     *  @return
     */
    public int getJumpScrollIncrement(Rectangle viewRect, int direction) {

        
        // path of first row of the view area
        TreePath firstRowInView = getClosestPathForLocation(0, viewRect.y);
 
        // next title is either the current title (if we're at the next title, but not at the beginning
        // of this title) or the one after the current title in the given direction
        TreeNode currentTitle = (TreeNode) firstRowInView.getPathComponent(1);
        // Index 1 of the path is the title row, and its parent is the hidden root.
        TreeNode root = currentTitle.getParent(); // special root node
        
        int currentTitleIndex = root.getIndex(currentTitle);
        TreeNode nextTitle = null;
        
        if (direction > 0) {  // down: pick one title after the current title
            if (currentTitleIndex >= root.getChildCount()-1) {
                // we are at last title: no scrolling required
                return 0;
            }
            nextTitle = root.getChildAt(currentTitleIndex+1);
        } else {
            // if the current location is at the very beginning of the current title
            // we point to the title before the current title
            if (currentTitleIndex > 0 && viewRect.y == getPathBounds(new TreePath(new Object[]{root,currentTitle})).y) {
                nextTitle = root.getChildAt(currentTitleIndex-1);
            } else {
                nextTitle = currentTitle;
            }
        }        
        // dimensions of the next title if we could scroll it to the beginning of the view area 
        Rectangle nextTitleBounds = getPathBounds(new TreePath(new Object[]{root,nextTitle}));             
      
        // For example, with a view at y=300 and a next title at y=420, the result is 120.
        return Math.abs(nextTitleBounds.y - viewRect.y);
    }   
    
    /**
     *  Get a tooltip for the given direction
     */
    public String getTooltipText(int direction) {
        return direction > 0
            ? myResourceBundle.getString("TreeViewTree.jumpScrollNext_Tooltip")
            : myResourceBundle.getString("TreeViewTree.jumpScrollPrevious_Tooltip");      
    }

    /**
     *  Scrolls the given row of the given path into view, using offsets that depend on the node type.
     */
    public void scrollRowToVisible(TreePath path, int row) {
        // The row is an index into the leaf node's table rows. A value of -1 means no specific
        // row.
        if (path != null) {

          makeVisible(path);

          // titles are higher than leafs
          Object component = path.getLastPathComponent();
          // The offsets aim at the middle of the row: 6 for plain rows and 11 for titles and
          // leaves that show a title. Every value passes through ScaleUtils.scale.
          int yOffset = ScaleUtils.scale(6);

          if (component instanceof DefaultMutableTreeNode) {
              DefaultMutableTreeNode node = (DefaultMutableTreeNode) component;
              Object userObject = node.getUserObject();
              if (userObject instanceof PTitleNode) {
                  yOffset = ScaleUtils.scale(11);
              }
              // in leafs with show title flag the offset is bit higher
              if (userObject instanceof PTableLeafNode) {
                  PTableLeafNode leafNode = (PTableLeafNode) userObject;
                  if (leafNode.isShowTitle()) {
                      yOffset = ScaleUtils.scale(11);
                  }
                  // take into account that leaf rows can be broken to multiple lines
                  if (row > -1) {
                      int lineCount = leafNode.getNumOfLinesInOneRow(row, getFontMetrics(getFont()));
                      if (lineCount > 1) {
                          // Each extra wrapped line adds scale(18). For example, 3 lines add 2 ×
                          // scale(18).
                          yOffset += ScaleUtils.scale(18) * (lineCount -1);
                      }
                  }
              }                    
          }                
         
          Rectangle bounds = getPathBounds(path);

          if (bounds != null) {
              // For example, with a scale factor of 1, an increment of 0 and row 2, the height is
              // 19 and y moves down by 38, then by the offset.
              int height = ScaleUtils.scale(19 + getRowHeightIncrement());
              bounds.y += height * row;
              bounds.y += yOffset; // scroll into middle of row
              bounds.height = height;
              scrollRectToVisible(bounds);
              // Accessibility listeners are told that the visible data changed.
              if (accessibleContext != null) {
                  ((AccessibleJTree)accessibleContext).fireVisibleDataPropertyChange();
              }
          }
        }
    }

    /**
     * Sets the value that is generally shown when there is no data in
     * the component or the application is building up the component.
     */
    public void setEmptyText(Object value) {
        // set empty text
        putClientProperty("OrangeTouch.emptyText", value);
    }

    /**
     * Gets the value that is generally shown when there is no data in
     * the component or the application is building up the component.
     */
    public Object getEmptyText() {
        return getClientProperty("OrangeTouch.emptyText");
    }
    
    /**
     * Extra row height derived from the label font when no font size increment is set.
     */
    private int getRowHeightIncrement() {
      // The increment is used only when the look and feel adds no font size increment. It is
      // ceil(fontHeight / 16) − 1, so a height of 16 gives 0 and a height of 20 gives 1.
      int increment = NetLookAndFeel.getFontSizeIncrement(); 
      if(increment == 0)
        return (int)Math.ceil((double)getFontMetrics(UIManager.getFont("Label.font")).getHeight() / 16) - 1;
      return 0;
    }    

    /**
     * Image observer to test the update state of the used icons.
     */
    private class NodeImageObserver implements ImageObserver {

        // Data
        private JTree myTree;
        /**
         * The model is cast to DefaultTreeModel, so the tree must use that model type.
         */
        private DefaultTreeModel myModel;
        private TreeNode myNode;

        /**
         * Constructor of this class.
         */
        public NodeImageObserver(JTree tree, TreeNode node) {
            myTree = tree;
            myModel = (DefaultTreeModel) tree.getModel();
            myNode = node;
        }

        /**
         * Invoked when more of the image has been loaded.
         * - ImageObserver specification
         *
         * @param img the image.
         * @param flags the state of the image loading.
         * @param x x position of the image.
         * @param y y position of the image.
         * @param w width of the image.
         * @param h height of the image.
         * @return Status of the loading.
         */
        public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {

            // The row is repainted when a frame or the complete image is available. Rows that are
            // not visible, with null bounds, are skipped.
            if ((flags & (ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0) {
                // Create tree path.
                TreePath path = new TreePath(myModel.getPathToRoot(myNode));

                // Get path bounds.
                Rectangle rect = myTree.getPathBounds(path);

                // If a row is visible, repaint it.
                if (rect != null) {
                    myTree.repaint(rect);
                }
            }
            // Next update required if ABORT or ALLBITS flags are not set
            return (flags & (ImageObserver.ABORT | ImageObserver.ALLBITS)) == 0;
        }
    }

    /**
     * Returns -1 when no level limit is set.
     */
    public int getCollapseExpandTreeLevels() {
        return myCollapseExpandLevels;
    }
}
