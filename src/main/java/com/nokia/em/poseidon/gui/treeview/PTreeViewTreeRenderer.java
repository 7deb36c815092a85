/*
 * Sends JTree cell painting and editing to a renderer and an editor kept for each tree node in two
 * hashtables. The constructor walks the model from its root and stores each node's own renderer
 * and editor, falling back to a new PTreeViewCellHandler when either is missing. It also
 * subscribes to each node's property changes so NEW_RENDERER and NEW_EDITOR events can replace
 * entries later. Editing calls first pick the editor for the node under the event and remember it
 * as the current editor, and the other editor calls forward to it. Cell editor listeners are
 * recorded so they can be attached to editors stored later, and clear() must be the last call
 * because it nulls the maps and the tree.
 */
package com.nokia.em.poseidon.gui.treeview;

import com.nokia.em.poseidon.frameworks.mvc.Controller;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * PTreeViewTreeRenderer is used to do the renderering for the PTreeViewTree.
 */
public class PTreeViewTreeRenderer implements TreeCellRenderer, TreeCellEditor, PropertyChangeListener, FocusListener {
    
	// Attributes
	private Hashtable<DefaultMutableTreeNode, TreeCellRenderer> myRenderers;
	/**
	 * Editor per node; filled together with myRenderers, so a registered node normally has an
	 * entry in both.
	 */
	private Hashtable<DefaultMutableTreeNode, TreeCellEditor> myEditors;
	private TreeCellRenderer myCurrentRenderer;
	/**
	 * Last editor picked by isCellEditable, shouldSelectCell or getTreeCellEditorComponent;
	 * stopCellEditing, cancelCellEditing and getCellEditorValue forward to it.
	 */
	private TreeCellEditor myCurrentEditor;
	private String mySiteName;
	private PTreeViewTree myTreeViewTree;
	/**
	 * Listeners given to addCellEditorListener; null until the first one is added, and while null
	 * the recursive add and remove methods return at once.
	 */
	private Vector<CellEditorListener> myCellEditorListener;
	private TreeModel myTreeModel;
	private Controller myController;
	
	/**
	 * Class constructor.
	 * @param ctrl
	 * @param tree 
	 * @param treeModel 
	 * @param siteName
	 */
    public PTreeViewTreeRenderer(Controller ctrl, PTreeViewTree tree, TreeModel treeModel, String siteName) {
    	myRenderers = new Hashtable<DefaultMutableTreeNode, TreeCellRenderer>();
    	myEditors = new Hashtable<DefaultMutableTreeNode, TreeCellEditor>();
    	mySiteName = siteName;
    	myTreeViewTree = tree;
    	myTreeModel = treeModel;
    	myController = ctrl;
    	// Registered so focusGained can select the first row; clear() removes it again.
    	myTreeViewTree.addFocusListener(this);
    	DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
    	// Must run after the controller, site name and model are set, because the fallback
    	// handlers built during registration take them.
    	storeNodeModifiers(root);
	}

    /**
     * This method stores editor and renderer to hashtable. 
     * @param node : Node which should be added to the tree
     */
	public void storeNodeModifiers(DefaultMutableTreeNode node) {
		if (node == null) {
			return;
		}
		PAbstractNode userObject = (PAbstractNode) node.getUserObject();
		if (userObject == null) {
			return;
		}
		// If either part is missing, one new handler fills both maps, then the node's own non-null
		// parts overwrite it; a node with a renderer but no editor ends up with its own renderer
		// and the handler as editor.
		if (userObject.getEditor() == null || userObject.getRenderer() == null) {
			PTreeViewCellHandler cellHandler = new PTreeViewCellHandler(myController, mySiteName, myTreeModel);
			myEditors.put(node, cellHandler);
			myRenderers.put(node, cellHandler);
		}
		if (userObject.getEditor() != null) {
			myEditors.put(node, userObject.getEditor());
		}
		if (userObject.getRenderer() != null) {
			myRenderers.put(node, userObject.getRenderer());
		}
		// This subscription is what lets propertyChange swap this node's entries later.
		userObject.addPropertyChangeListener(this);
		// A node with no user object returns before this point, so its children are not registered
		// either.
		Enumeration children = node.children();
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
			storeNodeModifiers(child);
		}
	}

	/**
	 * On close clean up.
	 */
	public void clear() {
		//clear cell renderers
		Collection renderers = myRenderers.values();
		// Each stored renderer and editor is treated as a PTreeViewCellHandler and cleared; a
		// fallback handler sits in both maps and is cleared once from each.
		Iterator iter = renderers.iterator();
		while ( iter.hasNext() ) {
			( (PTreeViewCellHandler)iter.next() ).clear();
		}
		//clear cell editors
		Collection editors = myEditors.values();
		Iterator itera = editors.iterator();
		while ( itera.hasNext() ) {
			( (PTreeViewCellHandler)itera.next() ).clear();
		}
		myRenderers.clear();
		// With the map nulled, getTreeCellRendererComponent returns null; methods that read
		// myEditors are not to be called after this.
		myRenderers = null;
		myEditors.clear();
		myEditors = null;
		myCurrentRenderer = null;
		myCurrentEditor = null;
		myTreeModel = null;
		if ( myCellEditorListener != null ) {
			myCellEditorListener.clear();
		}
		myCellEditorListener = null;
		myController = null;
		// The tree reference is still needed to unregister the focus listener, so it is nulled
		// last.
		myTreeViewTree.removeFocusListener(this);
		myTreeViewTree = null;
	}
	
	
	
	/**
     * This method removes editor and renderer from hashtable. 
     * @param node : Node which should be removed from the tree
     */
    public void removeNodeModifiers(DefaultMutableTreeNode node) {
        // Reverses storeNodeModifiers for the whole subtree; unlike it, there is no check for a
        // null node or user object here.
        PAbstractNode userObject = (PAbstractNode)node.getUserObject();
        userObject.removePropertyChangeListener(this);
        myEditors.remove(node);
        myRenderers.remove(node);
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
            removeNodeModifiers(child);
        }
    }

	
    
    /**
     * storeNodeModifiers attaches no listeners, so this call is how editors stored for a subtree
     * receive the listeners recorded so far.
     */
    public void addCellEditorListeners(DefaultMutableTreeNode node) {
    	if ( myCellEditorListener == null ) {
    		return;
    	}

    	TreeCellEditor editor = myEditors.get(node);
    	if(editor != null) {
    		for (CellEditorListener cellEditorListener : myCellEditorListener) {
    			editor.addCellEditorListener(cellEditorListener);
    		}
    	}
    	Enumeration children = node.children();
        while (children.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
            addCellEditorListeners(child);
        }

    }

    /**
     * Mirror of addCellEditorListeners: detaches every recorded listener from the editors of the
     * node and its subtree.
     */
    public void removeCellEditorListeners(DefaultMutableTreeNode node) {
		if ( myCellEditorListener == null ) {
			return;
		}

		TreeCellEditor editor = myEditors.get(node);
		if(editor != null) {
			for (CellEditorListener cellEditorListener : myCellEditorListener) {
				editor.removeCellEditorListener(cellEditorListener);
			}
		}
		Enumeration children = node.children();
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
			removeCellEditorListeners(child);
		}

	}

    /*******************************************************************************************/
    /*******************************************************************************************/
    /*******************************************************************************************/
    // Implementation of the TreeCellEditor interface
    
    /**
     * Indicates whether cell is editable.
     * @param evt 
     * @return boolean
     */
    public boolean isCellEditable(EventObject evt) {
    	// A null event uses the selected node and a mouse event uses the node under the pointer;
    	// any other event keeps the previously chosen editor.
    	DefaultMutableTreeNode selectedNode = null;
    	if (evt == null) {
    		selectedNode = (DefaultMutableTreeNode)myTreeViewTree.getSelectionPath().getLastPathComponent();
    	} else if (evt instanceof MouseEvent) {
	        MouseEvent mevt = (MouseEvent)evt;
	        //Get the selected row or node
	        Point selectionPoint = mevt.getPoint();
	        TreePath path = myTreeViewTree.getPathForLocation(selectionPoint.x, selectionPoint.y);
	        selectedNode = (DefaultMutableTreeNode)path.getLastPathComponent();
    	}
		// If the node has no stored editor, the editor chosen earlier stays current and answers
		// for this node.
		if (selectedNode != null) {
			TreeCellEditor currentEditor = myEditors.get(selectedNode);
			if (currentEditor != null) {
				myCurrentEditor = currentEditor;
			}
		}
		
    	// False only while no editor has ever been chosen.
    	if ( myCurrentEditor != null ) {
			return myCurrentEditor.isCellEditable(evt);
		} else {
			return false;
		}
	}

    /**
     * Removes cell editor listener.  
     * @param listener
     */
     public void removeCellEditorListener(CellEditorListener listener) {
     	// Detaches from every stored editor before touching the vector, so this works even if the
     	// listener was never recorded.
     	Enumeration keys = myEditors.keys() ;
     	while (keys.hasMoreElements()) {
     		TreeCellEditor cellEditor = myEditors.get( (DefaultMutableTreeNode) keys.nextElement());
     		cellEditor.removeCellEditorListener(listener);
     	}
     	if ( myCellEditorListener == null ) {
			return;
		}
		myCellEditorListener.remove(listener);
	}

     /**
      * Indicates whether cell should be selected .
      * @param evt 
      * @return boolean
      */
	public boolean shouldSelectCell(EventObject evt) {
		// Picks the editor the same way as isCellEditable.
		DefaultMutableTreeNode selectedNode = null;
		if (evt == null) {
			selectedNode = (DefaultMutableTreeNode)myTreeViewTree.getSelectionPath().getLastPathComponent();
		} else if (evt instanceof MouseEvent) {
			MouseEvent mevt = (MouseEvent)evt;
			// Get the selected row or node
			Point selectionPoint = mevt.getPoint();
			TreePath path = myTreeViewTree.getPathForLocation(selectionPoint.x, selectionPoint.y);
			selectedNode = (DefaultMutableTreeNode)path.getLastPathComponent();
		}
		if (selectedNode != null) {
			TreeCellEditor currentEditor = myEditors.get(selectedNode);
			if (currentEditor != null) {
				myCurrentEditor = currentEditor;
			}
		}
		
		if ( myCurrentEditor != null ) {
			return myCurrentEditor.shouldSelectCell(evt);
		} else {
			// With no editor chosen yet, selection is allowed.
			return true;
		}
	}

	/**
	 * Stops cell editing.
	 * @return boolean
	 */
     public boolean stopCellEditing() {
     	// Editing counts as stopped when there is no current editor.
     	boolean value = true;
		if ( myCurrentEditor != null ) {
			value = myCurrentEditor.stopCellEditing();
		} 
		return value;
	}

    /**
     * Adds cell editing listener.
     * @param listener
     */
    public void addCellEditorListener(CellEditorListener listener) {
    	// Attaches to each editor stored now, and records the listener so editors stored later can
    	// be given it too.
    	Enumeration keys = myEditors.keys() ;
     	while (keys.hasMoreElements()) {
     		TreeCellEditor cellEditor = myEditors.get( (DefaultMutableTreeNode) keys.nextElement());
     		cellEditor.addCellEditorListener(listener);
     	}
     	if ( myCellEditorListener == null ) {
			myCellEditorListener = new Vector<CellEditorListener>();
		}
		myCellEditorListener.add(listener);
	}

    /**
     * Cancels cell editing.
     */
    public void cancelCellEditing() {
    	
    	if(myCurrentEditor != null) {
    		myCurrentEditor.cancelCellEditing();
    	}
	}

    /**
     * Returns the value from cell editor.
     * @return Object value
     */
    public Object getCellEditorValue() {
    	
		if ( myCurrentEditor != null ) {
			return myCurrentEditor.getCellEditorValue();
		} else {
			return null;
		}
	}

    /**
     * Returns the editor component for cell. 
     * @param tree
     * @param value : Cell value.
     * @param isSelected
     * @param expanded
     * @param leaf
     * @param row : Table row of the cell.
     * @return Component : Returns editor component.
     */
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;	
		// Always replaces the current editor with this node's editor, so later stop, cancel and
		// value calls reach the editor that produced this component.
		myCurrentEditor = myEditors.get(node);
		return myCurrentEditor.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
	}

    /*******************************************************************************************/
    /*******************************************************************************************/
    /*******************************************************************************************/
    // Implementation of the TreeCellRenderer interface
    
	/**
	 * Returns a component value which can be used for painting a cell. 
	 * @param tree 
	 * @param value : Cell value.
	 * @param isSelected
	 * @param isExpanded
	 * @param isLeaf
	 * @param row : Table row of the cell.
	 * @param hasFocus
	 * @return
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean isExpanded, boolean isLeaf, int row, boolean hasFocus) {
		// Null only after clear().
		if (myRenderers == null) {
			return null;
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
		
		// Every node stored by storeNodeModifiers has a renderer here, from the node itself or
		// from the fallback handler.
		myCurrentRenderer =	myRenderers.get(node);
		return myCurrentRenderer.getTreeCellRendererComponent( tree, value, isSelected, isExpanded, isLeaf, row, hasFocus);
	}

	
    /*******************************************************************************************/
    /*******************************************************************************************/
    /*******************************************************************************************/
    // Implementation of the PropertyChangeListener interface
    
	/**
	 * Change notifications from the tree nodes.
	 * @param evt  PropertyChangeEvent
	 */
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the four names below trigger a search for the tree node holding the source;
        // CHILDREN_ADDED and CHILDREN_REMOVED find the node but change no map here.
        Object source = evt.getSource();
        String propertyName = evt.getPropertyName();
        DefaultMutableTreeNode node = null;
        
        if ((propertyName.equals("NEW_RENDERER") || 
            propertyName.equals("NEW_EDITOR") || 
            propertyName.equals("CHILDREN_ADDED") || 
            propertyName.equals("CHILDREN_REMOVED")) && myTreeViewTree != null) {
            // The null check on the tree stops lookups after clear().
            node = myTreeViewTree.searchNode((DefaultMutableTreeNode)myTreeViewTree.getModel().getRoot(), (PAbstractNode)source);
        }
        if (node != null) {
            if (propertyName.equals("NEW_RENDERER")) {
                // The new renderer replaces the node's entry.
                myRenderers.put(node, (TreeCellRenderer) evt.getNewValue());
            } else if (propertyName.equals("NEW_EDITOR")) {
                // The old editor's listeners are not carried over, so every recorded listener is
                // attached to the new editor.
                myEditors.put(node, (TreeCellEditor) evt.getNewValue());
                if ( myCellEditorListener != null ) {
    				for ( int i = 0; i < myCellEditorListener.size(); i++ ) {
    					( (TreeCellEditor) evt.getNewValue() ).addCellEditorListener(myCellEditorListener.get(i));
    				}
    			}
            }
        }
    }
    
    /*******************************************************************************************/
    /*******************************************************************************************/
    /*******************************************************************************************/
    // Implementation of the FocusListener interface
    
    /**
     * If no selection is made from tree focus gained
     * start with top most item and highlight it.
     * @param e focusevent.
     */
    public void focusGained(FocusEvent e){
    	// Row 0 is the top visible row, so gaining focus with nothing selected selects it.
    	if(myTreeViewTree.getSelectionPath() == null) {                                          
    		myTreeViewTree.setSelectionRow(0);
    	}
    }
    
    public void focusLost(FocusEvent e){
    
    }

    /*******************************************************************************************/
    // Getters
    /*******************************************************************************************/
    public TreeCellEditor getCellEditor(DefaultMutableTreeNode node) {
    	// Null for a node that was never stored or has been removed.
    	return myEditors.get(node);
    }
}
