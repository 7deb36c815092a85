package com.nokia.em.poseidon.gui.treeview;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.widgets.PBorderFactory;
import com.nokia.widgets.PPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * This class is used to delegate paint operation. A panel is contained
 * in this class to contain all the content for one row.
 */

public class PTreeViewCellHandler extends PPanel implements TreeCellRenderer, TreeCellEditor {

    private static final Color BACKGROUND_COLOR = new Color(255, 255, 255);

    /**
     * Panel component representing a row in the tree.
     */
    protected PDefaultRendererPanel myContentPanel = null;

    /**
     * The value of node.
     */
    private Object myValue;
    
    /**
     * Listener for cell editor.
     */
    private Vector<CellEditorListener> myCellEditorListener; 
    
    /**
     * Constructor
     * 
     * @param ctrl controller
     * @param siteName name of the site
     * @param treeModel tree model of the tree
     */
    public PTreeViewCellHandler(Controller ctrl, String siteName, TreeModel treeModel) {
        super();
        setBackground(BACKGROUND_COLOR);
        myContentPanel = new PDefaultRendererPanel(ctrl, siteName, treeModel);
    }

    /**
     * Shrink the preferred size by five pixels in each direction.
     */
    public Dimension getPreferredSize() {
        Dimension dimension = super.getPreferredSize();
        // Reports five pixels less than the layout asks for in both width and height.
        return new Dimension(dimension.width - 5, dimension.height - 5);
    }

    /**
     * Set bounds for this component.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // Validates again on every resize so the content panel is laid out to the new bounds.
        validate();
    }

    /**
     * clean the memory 
     */
    public void clear() {
        if(myContentPanel != null) {
            myContentPanel.clear();
            myContentPanel = null;
        }
        myValue = null;
        if (myCellEditorListener != null) {
            myCellEditorListener.clear();
        }
        myCellEditorListener = null;
    }
    
    /**
    * {@inheritDoc}
    */    
    public boolean isCellEditable(EventObject evt) {
        // Any single click starts editing, so the editor component takes mouse input without a
        // double click.
        if (evt instanceof MouseEvent) {
            MouseEvent mevt = (MouseEvent) evt;
            
            // If there is a single click, we want editor to handle it.
            if (mevt.getClickCount() == 1) {
                return true;
            }
        }
        return false;        
    }
    
    /**
     * {@inheritDoc}
     */
    public void removeCellEditorListener(CellEditorListener listener) {
        if (myCellEditorListener == null) {
            return;
        }
        myCellEditorListener.remove(listener);
    }
    
    /**
    * {@inheritDoc}
    */    
    public boolean shouldSelectCell(EventObject evt) {
        return true;
    }
    
    /**
    * {@inheritDoc}
    */    
    public boolean stopCellEditing() {
        // Editing always stops at once, since there is no edited value to commit.
        return true;
    }
   
    /**
    * {@inheritDoc}
    */        
    public void addCellEditorListener(CellEditorListener listener) {
        if (myCellEditorListener == null) {
            myCellEditorListener = new Vector<CellEditorListener>();
        }
        myCellEditorListener.add(listener);
    }

    /**
    * {@inheritDoc}
    */    
    public void cancelCellEditing() {
        // Cancel cell editing is not supported at the moment.
        // No cancelled event is notified. editingStopped is used
        // instead.
        if (myCellEditorListener != null) {
            // Cancel is reported to listeners as editingStopped, since no cancel event is sent.
            ChangeEvent ev = new ChangeEvent(this);
            
            for (CellEditorListener editorListener : myCellEditorListener) {
                editorListener.editingStopped(ev);
            }
        }
    }
        
    /**
    * {@inheritDoc}
    */    
    public Object getCellEditorValue() {
        if (myValue != null) {            
            // The value is taken to be a DefaultMutableTreeNode; any other type throws here.
            return ((DefaultMutableTreeNode)myValue).getUserObject();
        }
        return null;
    }

    /**
    * {@inheritDoc}
    */    
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, 
                                                boolean expanded, boolean leaf, int row) {
        // The editor is the same component as the renderer, drawn as focused.
        return getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, true);
    }
    
    /**
    * {@inheritDoc}
    */    
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected,
                                                  boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
        // One panel is shared by all rows; removing the old content first keeps each call to a
        // single child.
        removeAll();
        myValue = value;
        myContentPanel.buildUI(value, expanded, row, tree, this);        
        add(myContentPanel, BorderLayout.CENTER);
        validate();
        drawFocus(hasFocus);
        return this;
    }	

    /**
     * Get tooltip text.
     *
     * @param event     event
     * @return          tool tip text
     */
    public String getToolTipText(MouseEvent event) {
        return myContentPanel.getToolTipText(event);
    }

    /**
     * Draw focus to the selected row.
     *
     * @param hasFocus    if on, else off
     */
    private void drawFocus(boolean hasFocus) {
        if (hasFocus) {
            myContentPanel.setBorder(PBorderFactory.getFocusBorder());
        } else {
            myContentPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        }
    }
}
