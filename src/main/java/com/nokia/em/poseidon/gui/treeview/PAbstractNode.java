package com.nokia.em.poseidon.gui.treeview;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

/**
* This class is an abstract super class for all the nodes used in PTreeView
*
*/
public abstract class PAbstractNode
{
	//if mainLevel
	public static final int LEVEL_MAIN = 0;
	//if firstSubLevel
	public static final int LEVEL_FIRST_SUB = 1;
	//if lastLevel
	public static final int LEVEL_LEAF_NODE = 2;

	/**
	 * Property names fired when the editor or renderer is replaced. The event carries the new
	 * object and a null old value.
	 */
	public static final String RENDERER_SET_PROPERTY = "NEW_RENDERER";
	public static final String EDITOR_SET_PROPERTY = "NEW_EDITOR";

	//property change events
	public static final String CHILDREN_ADDED_PROPERTY = "CHILDREN_ADDED";
	public static final String CHILDREN_REMOVED_PROPERTY = "CHILDREN_REMOVED";
	public static final String DATA_STATE_CHANGE_PROPERTY = "DATA_STATE_CHANGED";
	public static final String CONTENT_CHANGE_PROPERTY = "CONTENT_CHANGED";


	/**
	* title of the node
	*/
	protected String myTitle = null;
	/**
	* Indicates this is selected
	*/
	protected boolean mySelected = false;
	/**
	* Indicates this is a special node
	*/
	protected boolean mySpecialNode = false;

	/**
	* level of the node, 0= mainlevel, 1=first sublevel etc
	*/
	protected int myLevel;

	protected TreeCellEditor myCellEditor;
	protected TreeCellRenderer myCellRenderer;

	/**
	* contains child nodes
	*/
	protected Vector<PAbstractNode> myChildren;

	/**
	* Contains all property change listeners
	*/
	protected Vector<PropertyChangeListener> myPropertyChangeListeners;

	/**
	 * Holds reference to language bundle of the module
	 */
	protected ResourceBundle myResourceBundle;

	/**
	* parent of this node
	*/
	protected PAbstractNode myParent;

	/**
	* Constructor
	* @param pTitle title of the node
	* @param pSelected if current node should be checked
	* @param pLevel the level where the instantiated node is situated, 0=mainlevel, 1= firstsublevel
	*/
	public PAbstractNode(String pTitle, boolean pSelected, int pLevel)
	{
		this.myTitle = pTitle;
		this.mySelected = pSelected;
		this.myLevel = pLevel;

		// The bundle is looked up by the runtime class, so each subclass gets the bundle for its
		// own class.
		this.myResourceBundle = I18n.getI18n().getBundle(this.getClass()); 
	}

	/**
	 * Tears down this node and its whole subtree. Afterwards getChildren and getParent return
	 * null. The renderer is kept and only the editor is dropped.
	 */
	public void clear()
	{
		if(this.myPropertyChangeListeners!=null)
		{
			this.myPropertyChangeListeners.clear();
		}
		synchronized(this)
		{
			if(this.myChildren!=null)
			{
				// An exception from one child's clear stops the loop for the remaining children,
				// but the list below is still emptied and nulled.
				try{
					for(Iterator iter=this.myChildren.iterator();iter.hasNext();)
					{
						((PAbstractNode)iter.next()).clear();
					}
				}catch(Exception ex){};
				this.myChildren.clear();
			}
			this.myChildren= null;
			this.myParent = null;
		}
		this.myCellEditor = null;
	}

	/**
	* gets the title of the node
	* @return the title of the node
	*/
	public String getTitle()
	{
		return this.myTitle;
	}

	/**
	* sets the title of the node
	* @param pTitle title of the node
	*/
	public void setTitle(String pTitle){
		this.myTitle = pTitle;

	}
	/**
	* sets the current node selected
	* @param pSelected if current node should be checked
	*/
	public void setSelected(boolean pSelected){
		this.mySelected = pSelected;

	}

	/**
	* gets the status of the node
	* @return if current node is checked
	*/
	public boolean isSelected(){
		return this.mySelected;

	}

	/**
	 * Set/unset the node as a special node
	 *
	 * @param specialNode
	 */
	public void setSpecialNode(boolean specialNode)
	{
		mySpecialNode = specialNode;
	}

	/**
	 * Checks whether the node is a special node
	 *
	 * @return true if the node is a special node
	 */
	public boolean isSpecialNode()
	{
		return mySpecialNode;
	}

	/**
	* gets the level of the node
	* @return the level of the node
	*/
	public int getLevel(){
		return this.myLevel;
	}
	/**
	* Sets the cell editor
	* @param pEditor custom cell editor to be used
	*/
	public void setEditor(TreeCellEditor pEditor)
	{
		this.myCellEditor = pEditor;
		// The field is set before listeners are told, so a listener calling getEditor sees the new
		// editor.
		firePropertyChange(EDITOR_SET_PROPERTY, this.myCellEditor);
	}

	/**
	* Sets the cell renderer
	* @param pRenderer custom renderer to be used
	*/	
	public void setRenderer(TreeCellRenderer pRenderer)
	{
		this.myCellRenderer = pRenderer;
		firePropertyChange(RENDERER_SET_PROPERTY, this.myCellRenderer);
	}

	/**
	* Gets the cell editor used by the node
	* @return custom cell editor if available, null if not
	*/
	public TreeCellEditor getEditor()
	{
		return this.myCellEditor;
	}

	/**
	* Gets the cell renderer used by the node
	* @return custom cell renderer if available, null if not
	*/	
	public TreeCellRenderer getRenderer()
	{
		return myCellRenderer;
	}
	/**
	* gets the parent node
	* @return parent node
	*/
	public PAbstractNode getParent(){
		return this.myParent;
	}

	/**
	* sets the parent node
	* @param pParent parent node
	*/
	public void setParent(PAbstractNode pParent)
	{
		this.myParent = pParent;

	}
	/**
	* Adds new nodes to the node
	* @param pChildren children node to be added
	* @throws UnsupportedOperationException if this is a leaf node
	*/
	public void addChildren(PAbstractNode[] pChildren)
	throws UnsupportedOperationException
	{
		// The child list is created on first add. Until then getChildren returns null and the
		// remove methods return without firing.
		if(this.myChildren==null)
		{
				myChildren = new Vector<PAbstractNode>();
		}
		synchronized(this)
		{
			for(int i=0; i<pChildren.length; i++)
			{
				myChildren.add(pChildren[i]);
				pChildren[i].setParent(this);
			}
			// One event covers the whole batch, and its new value is the caller's array itself.
			firePropertyChange(CHILDREN_ADDED_PROPERTY, pChildren);
		}
	}

	/**
	* Adds new node to the node
	* @param pChild child node to be added
	* @throws UnsupportedOperationException if this is a leaf node
	*/
	public void addChild(PAbstractNode pChild)
	throws UnsupportedOperationException
	{
		if(this.myChildren==null)
		{
				myChildren = new Vector<PAbstractNode>();
		}
		synchronized(this)
		{
			myChildren.add(pChild);
			pChild.setParent(this);
			PAbstractNode[] nodes = {pChild};
			firePropertyChange(CHILDREN_ADDED_PROPERTY, nodes);
		}
	}


	/**
	* Adds new node to the node at the specified index
	* @param pChild child node to be added
	* @throws UnsupportedOperationException if this is a leaf node
	*/
	public void addChild(PAbstractNode pChild, int index)
	throws UnsupportedOperationException
	{
		if(this.myChildren==null)
		{
				myChildren = new Vector<PAbstractNode>();
		}
		synchronized(this)
		{
			// The index must lie between 0 and the current child count. Otherwise Vector throws
			// before the parent is set or any event fires.
			myChildren.add(index,pChild);
			pChild.setParent(this);
			PAbstractNode[] nodes = {pChild};
			firePropertyChange(CHILDREN_ADDED_PROPERTY, nodes);
		}
	}


	/**
	 * gets the children nodes of the node. Note that non folder nodes have always null children.
	 *
	 * @return children nodes
	 */
	public PAbstractNode[] getChildren()
	throws UnsupportedOperationException
	{
		// Null means no child was ever added, or the node was cleared. Otherwise a fresh copy is
		// returned, so changing it leaves the child list untouched.
		if(this.myChildren==null)
		{
			return null;
		}
		else
		{
			PAbstractNode[] nodes = new PAbstractNode[myChildren.size()];
			myChildren.copyInto(nodes);
			return nodes;
		}
	}

	/**
	* Returns the child index for the given node
	*
	* @return child index
	* @throws UnsupportedOperationException if this is a leaf node
	*/
	public int getChildIndex(PAbstractNode child)
			throws UnsupportedOperationException
	{
		// Without a child list this returns 0, not -1. With a list, a node that is not a child
		// gives -1.
		if(this.myChildren==null)
		{
			return 0;
		}
		else
		{
			return myChildren.indexOf(child);
		}
	}

	/**
	* removes a single node
	* @param pChild the node to be removed
	* @throws UnsupportedOperationException if this is a leaf node
	*/
	public void removeChild(PAbstractNode pChild)
	throws UnsupportedOperationException
	{
		if(this.myChildren==null)
		{
			return;
		}
		synchronized(this)
		{
			// removeElement drops only the first equal entry. The parent is cleared and the event
			// fired even if pChild was not a child.
			this.myChildren.removeElement(pChild);
			pChild.setParent(null);
			PAbstractNode[] nodes = {pChild};
			firePropertyChange(CHILDREN_REMOVED_PROPERTY, nodes);
		}
	}

	/**
	* removes a collection of nodes
	* @param pChildren the nodes to be removed
	* @throws UnsupportedOperationException if this is a leaf node
	*/
	public void removeChildren(PAbstractNode[] pChildren)
	throws UnsupportedOperationException
	{
		if(this.myChildren==null)
		{
			return;
		}
		synchronized(this)
		{
			for(int i=0; i<pChildren.length; i++)
			{
				this.myChildren.removeElement(pChildren[i]);
				pChildren[i].setParent(null);
			}
			firePropertyChange(CHILDREN_REMOVED_PROPERTY, pChildren);
		}
	}

	/**
	 * Removes all children nodes
	 *
	 * @throws UnsupportedOperationException if this is a leaf node
	 */
	public void removeChildren()
	throws UnsupportedOperationException
	{
		if(this.myChildren==null)
		{
			return;
		}
		synchronized(this)
		{
			// The children are copied before the list is emptied, so the event still carries the
			// removed nodes.
			PAbstractNode[] nodes = new PAbstractNode[myChildren.size()];
			myChildren.copyInto(nodes);
			for(int i=0;i<nodes.length;i++)
			{
				nodes[i].setParent(null);
			}
			this.myChildren.removeAllElements();
			firePropertyChange(CHILDREN_REMOVED_PROPERTY, nodes);
		}
	}

	/**
	 * Adds a property change listener to the node
	 *
	 * @param listener property change listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		if(this.myPropertyChangeListeners==null)
		{
			myPropertyChangeListeners = new Vector<PropertyChangeListener>();
		}
		myPropertyChangeListeners.add(listener);
	}

	/**
	 * Removes a property change listener from the node
	 *
	 * @param listener property change listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		if(myPropertyChangeListeners==null)
		{
			return;
		}
		myPropertyChangeListeners.remove(listener);
	}

	/**
	 * Fires a property change to all property listeners
	 *
	 * @param propertyName
	 * @param newValue
	 */

	public void firePropertyChange(String propertyName, Object newValue)
	{
		// Nothing is notified until the first listener has been added.
		if(myPropertyChangeListeners==null)
		{
			return;
		}
		// The old value is always null, and every listener is called even when the value has not
		// changed.
		PropertyChangeEvent evt = new PropertyChangeEvent(this, propertyName, null, newValue);

		for(PropertyChangeListener propChangeListener: myPropertyChangeListeners)
		{
			// Null listeners accepted by addPropertyChangeListener are skipped here.
			if(propChangeListener!=null)
			{
				propChangeListener.propertyChange(evt);
			}
		}
	}

	/**
	 * returns the values this node is holding. These values are used to plot the values in the tabled cells.
	 * <code> String </code> objects must always be used as values
	 *
	 * @return values for the tabled cells
	 */
	public String[] getValues(){
		// The base node shows its title as the single cell. A null title gives a one-element array
		// holding null.
		return new String[]{myTitle};
	}


}
