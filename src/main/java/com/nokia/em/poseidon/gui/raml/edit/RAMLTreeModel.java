/*
 * Adapts a RAMLNode hierarchy to Swing's TreeModel and keeps one selected node that the add and
 * remove helpers act on and move. Structure changes go to TreeModelListeners as
 * treeStructureChanged events. Selection, addition and removal go to RAMLTreeListeners, and the
 * inform helpers fire the structure event before the child event. The model also listens for JTree
 * selection and copies each newly selected path into its selection. Child lookup, count and index
 * skip children that are not showable, so all three must keep counting the same way.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.widgets.tree.ParentNodeResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class RAMLTreeModel implements TreeModel, TreeSelectionListener, ParentNodeResolver {
	
	/**
	 * These receive only treeStructureChanged; selection and child events go to myRamlListeners
	 * instead.
	 */
	private List<TreeModelListener> myListeners;
	private List<RAMLTreeListener> myRamlListeners;
	private RAMLNode myRoot;
	/**
	 * Target of the add and remove helpers; it starts at the root, and assignments in the add and
	 * inform helpers change it without firing selectionChanged.
	 */
	protected RAMLNode mySelectedNode;
	private static final int INVALID_INDEX = -1;
	private static final int NODE_OFFSET = 1;
		
	public RAMLTreeModel() {
		// Placeholder root shown while no real tree is loaded; its label comes from the i18n
		// bundle.
		myRoot = new RAMLNodeAdapter() {			
			@Override
			public String getName() {
				return I18n.getI18n().getBundle(getClass()).getString("RAMLEdit.Empty.Root");				
			}
			
		};
		myListeners = new ArrayList<TreeModelListener>();
		myRamlListeners = new ArrayList<RAMLTreeListener>();		
		mySelectedNode = myRoot;
	}
	
	public RAMLTreeModel(RAMLNode root) {
		myRoot = root;
		myListeners = new ArrayList<TreeModelListener>();
		myRamlListeners = new ArrayList<RAMLTreeListener>();		
		mySelectedNode = root;
	}
	
	public void setRoot(RAMLNode root) {
		// A null root resets to the placeholder; otherwise the selection jumps to the new root and
		// only a structure event is fired, with no selectionChanged.
		if(root == null) {
			clearModel();
		}else {
			myRoot = root;			
			mySelectedNode = myRoot;
			fireTreeStructureChanged(mySelectedNode);
		}
	}
		
	public void clearModel() {
		myRoot = new RAMLNodeAdapter() {			
			@Override
			public String getName() {
				return I18n.getI18n().getBundle(getClass()).getString("RAMLEdit.Empty.Root");				
			}
		};
		mySelectedNode = myRoot;
		fireTreeStructureChanged(mySelectedNode);
		// Unlike setRoot with a real root, this also tells RAML listeners that the placeholder is
		// selected.
		fireSelectionChanged(mySelectedNode);
	}
	
	
	public void addChildToSelectedNode(String className) {
		if(mySelectedNode != null) {
			RAMLNode child = mySelectedNode.createChild(className,true);
			List<RAMLNode>children = child.getChilds();
			// A new list node holding exactly one child selects that child instead, so the
			// structure event below is raised on the selected node rather than on the old parent.
			if(child.isList() && children != null && children.size() == 1) {
				mySelectedNode = children.get(0);
			}else {
				mySelectedNode = child;
			}			
			informChildNodeAddition(mySelectedNode, child);			
		}
	}
	
	public void addChildToSelectedNode(String className,boolean reselect) {
		addChildToSelectedNode(mySelectedNode, className, true, reselect);
	}
	
	public void addChildToSelectedNode(RAMLNode pNode,String className,boolean modifiable,boolean reselect) {
		if(pNode != null) {
			RAMLNode cNode = pNode.createChild(className,modifiable);
			// Selection moves to the new child only when it was created under the selected node,
			// that node is not a list, and reselect is set; no selectionChanged is fired here.
			if(mySelectedNode.equals(pNode) && !mySelectedNode.isList() && reselect) {
				mySelectedNode = cNode;
			}
			informChildNodeAddition(pNode, cNode);
		}
	}
	
	public void informChildNodeAddition(RAMLNode child) {
		// Makes the child the selection, so the structure event is raised on the child itself
		// before childAdded.
		mySelectedNode = child;
		informChildNodeAddition(mySelectedNode, child);
	}
	
	public void informChildNodeAddition(RAMLNode parent,RAMLNode child) {
		fireTreeStructureChanged(parent);	
		fireChildAdded(child);
	}
	
	public void informChildNodeAdditionFromTable(RAMLNode child) {
		// The structure event targets the current selection; a null child skips only childAdded.
		fireTreeStructureChanged(mySelectedNode);	
		if(child != null) {
			fireChildAdded(child);	
		}		
	}
	
	public void informChildNodeRemoval(RAMLNode child) {
		// Selecting the child first makes the structure event below target the child itself.
		mySelectedNode = child;
		informChildNodeRemovalWithoutReselecting(child);
	}
	
	public void informChildNodeRemovalWithoutReselecting(RAMLNode child) {
		// The current selection serves as the parent of the removal event.
		informChildNodeRemoval(mySelectedNode, child);
	}
	
	public void informChildNodeRemoval(RAMLNode parent,RAMLNode child) {
		fireTreeStructureChanged(parent);	
		fireChildRemoved(child);
	}

	public void removeSelectedNode() {
	    // The root and an empty selection cannot be removed.
	    if (mySelectedNode == null || myRoot.equals(mySelectedNode)) {
	        return;
	    }
	    
	    RAMLNode parentNode = (RAMLNode)mySelectedNode.getParent();
	    RAMLNode grandParentNode = (RAMLNode) parentNode.getParent();
	    RAMLNode deletedNode = mySelectedNode;
	    
	    // Both indices are read before removal, while the nodes are still children, so the
	    // selection can land next to the removed spot.
	    int deletedNodeIndex = getIndexOfChild(parentNode, deletedNode);	    
	    int parentNodeIndex = 0;
	    if (null != grandParentNode) {
	        parentNodeIndex = getIndexOfChild(grandParentNode, parentNode);
	    }        
	    
	    parentNode.removeChild(deletedNode);         
	    
	    // If removeChild also detached the parent from the grandparent, selection and events move
	    // up one level and report the parent as removed.
	    if (null != grandParentNode && !grandParentNode.getChilds().contains(parentNode)) {
	        relocateSelection(grandParentNode, parentNodeIndex);
            informChildNodeRemoval(grandParentNode, parentNode);
	    }
	    else {
	        relocateSelection(parentNode, deletedNodeIndex);
            informChildNodeRemoval(parentNode, deletedNode);
	    }                
	}

	/**
	 * Prefers the previous sibling, then the node now at the removed index, then the parent.
	 * Example: removing index 2 selects visible child 1; removing index 0 selects the new child 0
	 * if any, else the parent. The index comes from getIndexOfChild, which counts showable children
	 * only, as childNodes holds them.
	 */
	private void relocateSelection(RAMLNode parentNode, int removedChildNodeIndex) {
	    List<RAMLNode> childNodes = getChildNodes(parentNode);

	    // NODE_OFFSET is 1 and INVALID_INDEX is -1, so this branch takes any index of 1 or more.
	    if (removedChildNodeIndex - NODE_OFFSET > INVALID_INDEX) {
	        setSelectedNode(childNodes.get(removedChildNodeIndex - NODE_OFFSET));
	    }
	    else if (removedChildNodeIndex != INVALID_INDEX && removedChildNodeIndex < childNodes.size() && !childNodes.isEmpty()) {
	        setSelectedNode(childNodes.get(removedChildNodeIndex));
	    }
	    else {
	        setSelectedNode(parentNode);
	    }
	}

	/**
	 * Collects only what getChild returns for each index up to the showable count.
	 */
	private List<RAMLNode> getChildNodes(RAMLNode parentNode) {
	    List<RAMLNode> childNodes = new ArrayList<RAMLNode>();
	    int childCount = getChildCount(parentNode);
	    for (int i = 0; i < childCount; i++) {
	        childNodes.add((RAMLNode)getChild(parentNode, i));
	    }
	    return childNodes;
	}
	
	public void removeAllInstancesOfSelectedNode(){
        if(mySelectedNode == null || myRoot.equals(mySelectedNode)) {
            return;
        }
    
        RAMLNode parentNode = (RAMLNode)mySelectedNode.getParent();
        RAMLNode grandParentNode = (RAMLNode) parentNode.getParent();
        int parentNodeIndex = 0;
        if (null != grandParentNode) {
            parentNodeIndex = getIndexOfChild(grandParentNode, parentNode);
        } 
        List<RAMLNode> childNodes = parentNode.getChilds();

        // Every deletable sibling whose name before the first '-' matches is removed, the selected
        // node included if deletable; each removal relocates the selection and fires its own
        // events. Example: with 'ABC-1' selected, 'ABC-2' also goes but 'ABCD-1' stays.
        String moClassaName = getMOClassName(mySelectedNode);
        for (RAMLNode childNode : childNodes) {
            if (moClassaName.equals(getMOClassName(childNode)) && childNode.isDeletable()) {
                int deletedNodeIndex = getIndexOfChild(parentNode, childNode);
                
                parentNode.removeChild(childNode);                
                
                relocateSelection(parentNode, deletedNodeIndex);                
                informChildNodeRemoval(parentNode, childNode);
            }
        }
        // As in removeSelectedNode, a parent left detached is reported as removed from the
        // grandparent.
        if( null != grandParentNode && !grandParentNode.getChilds().contains(parentNode)){
            relocateSelection(grandParentNode, parentNodeIndex);
            informChildNodeRemoval(grandParentNode, parentNode);
        }
    }

    public String getMOClassName(RAMLNode node){
        // Text before the first '-', or the whole name when there is none; 'ABC-12' gives 'ABC'.
        return node.getName().split("-")[0];
    }
    
	protected void fireTreeStructureChanged(RAMLNode oldRoot) {
		// The event path holds only the given node, not a path from the root.
		TreeModelEvent e = new TreeModelEvent(this, new Object[] { oldRoot });
		for(TreeModelListener tml : myListeners) tml.treeStructureChanged(e);
	}
	
	protected void fireSelectionChanged(RAMLNode selectedNode) {
		for(RAMLTreeListener tml : myRamlListeners) tml.selectionChanged(selectedNode);
	}
	
	protected void fireChildAdded(RAMLNode child) {
		for(RAMLTreeListener tml : myRamlListeners) tml.childAdded(child);
	}
	
	protected void fireChildRemoved(RAMLNode child) {
		for(RAMLTreeListener tml : myRamlListeners) tml.childRemoved(child);
	}
	
	/**
	 * Recursive; the list has the node first and the root last, so callers reverse it for a
	 * TreePath.
	 */
	public List<RAMLNode> getPathToRoot(RAMLNode selected){
		List<RAMLNode> myPath = new ArrayList<RAMLNode>();
		myPath.add(selected);
		if(selected.getParent() != null) {
			myPath.addAll(getPathToRoot((RAMLNode) selected.getParent()));
		}		
		return myPath;
	}
	
	public TreePath getTreePathToRoot(RAMLNode node){
		List<RAMLNode> list =  getPathToRoot(node);
		Collections.reverse(list);
		return new TreePath(list.toArray());
	}
	
	public TreePath getTreePathToRoot(){
		List<RAMLNode> list =  getPathToRoot(getSelectedRAMLNode());
		Collections.reverse(list);
		// Same as the one-argument form for the current selection, but the path array is typed
		// RAMLNode[].
		RAMLNode[] path = new RAMLNode[list.size()];
		for (int i = 0; i < list.size(); i++) {
			path[i] = list.get(i);
		}		
		return new TreePath(path);
	}
	
	public void setSelectedNode(RAMLNode node) {
		mySelectedNode = node;
		fireSelectionChanged(mySelectedNode);
	}
	
	public RAMLNode getSelectedRAMLNode(){
		return mySelectedNode;
	}
	
	@Override
	public void addTreeModelListener(TreeModelListener listener) {		
		myListeners.add(listener);
	}
	
	public void addRAMLTreeListener(RAMLTreeListener listener) {		
		myRamlListeners.add(listener);
	}

	@Override
	public Object getChild(Object parent, int index) {
		// Index is counted over showable children only; hidden children are skipped.
		RAMLNode p = (RAMLNode)parent;
		List<RAMLNode>childs = p.getChilds();
		// Early exit when the index exceeds even the total child count; an index past the showable
		// count falls through to null.
		if(index >= childs.size()) {
			return null;
		}
		int showable = 0;
		for (RAMLNode ramlNode : childs) {
		    if (ramlNode.isShowable()) {
		        if (showable == index) {
		            return ramlNode;
		        }
		        showable++;
		    }
		}
		return null;
	}

	@Override
	public int getChildCount(Object parent) {
		// Counts showable children only, which matches getChild's index range.
		RAMLNode p = (RAMLNode)parent;
		int size = 0;
		for(RAMLNode ramlNode : p.getChilds()){
		    if(ramlNode.isShowable()){
		        size++;
		    }
		}
		return size;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		RAMLNode p = (RAMLNode)parent;
		RAMLNode c = (RAMLNode)child;
		List<RAMLNode> childNodes = p.getChilds();
		// Counted over showable children only, as getChild counts.
		int index = 0;
		for (int i = 0; i < childNodes.size(); i++) {
			RAMLNode tmp = childNodes.get(i);
			// Matches by name, not identity; with children hidden A, B, C, C gets index 1.
			if(c.getName().equals(tmp.getName()))
				return index;
			if(tmp.isShowable())
				index++;
		}		
		// A child whose name is not found yields 0.
		return 0;
	}

	@Override
	public Object getRoot() {
		return myRoot;
	}

	@Override
	public boolean isLeaf(Object node) {
		RAMLNode p = (RAMLNode)node;
		// Counts all children, hidden ones too, so a node whose children are all hidden is not a
		// leaf although getChildCount gives 0.
		return p.getChilds().size() == 0;
	}

	@Override
	public void removeTreeModelListener(TreeModelListener listener) {
		myListeners.remove(listener);
	}
	
	public void removeRAMLTreeListener(RAMLTreeListener listener) {
		myRamlListeners.remove(listener);
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {}

	@Override
	public void valueChanged(TreeSelectionEvent evt) {
		TreePath[] paths = evt.getPaths();
        for ( int i = 0; i < paths.length; i++ ) {
            // Only added paths count; with several, each one fires selectionChanged and the last
            // one stays selected.
            if ( evt.isAddedPath(i) ) {
                mySelectedNode = (RAMLNode) paths[i].getLastPathComponent();
                fireSelectionChanged(mySelectedNode);
            }
        } 
	}
	
	public List<RAMLNode> getSameNodes(RAMLNode selectNode, String name) {
        List<RAMLNode> sameNodes = new ArrayList<>();
        // Covers siblings of selectNode, itself included, whose MO class equals name; selectNode
        // must have a parent.
        RAMLNode parent = (RAMLNode) selectNode.getParent();
        List<RAMLNode> childs = parent.getChilds(); 
        for (int i = 0; i < childs.size(); i++) {
            String childMOClassName = getMOClassName(childs.get(i));
            if (childMOClassName.equals(name)) {
                sameNodes.add(childs.get(i));
            }
        }

        return sameNodes;
    }
	
	public List<RAMLNode> getSiblingNodesHasId(RAMLNode selectNode, String name) {
        List<RAMLNode> sameNodes = new ArrayList<>();
        RAMLNode parent = (RAMLNode) selectNode.getParent();
        if(parent == null)
            return sameNodes;
        List<RAMLNode> childs = parent.getChilds(); 
        int size = childs.size();
        for (int i = 0; i < size; i++) {
            RAMLNode ramlNode = childs.get(i);
            // The '-' is appended, so 'ABC' matches 'ABC-1' but not 'ABCD-1'; nodes with an empty
            // id are left out, and a parentless node yields an empty list.
            if (ramlNode.getName().startsWith(name + "-") && !ramlNode.getId().isEmpty()) {
                sameNodes.add(ramlNode);
            }
        }
        return sameNodes;
    }
	
	public Object getParentNode(Object node) {
        // Anything other than a RAMLNode has no parent for the tree widget.
        return (node instanceof RAMLNode) ? ((RAMLNode) node).getParent() : null;
    }
}
