/*
 * Shows named branches of key/value leaves in a JTree whose root is hidden, so the branches appear
 * as top-level rows. addBranch and clear change the tree through the shared DefaultTreeModel so
 * the JTree gets refreshed. A custom renderer draws each leaf as a key with its value beneath it.
 * It pads the key cell to the widest sibling key so that leaves under one branch line up.
 * expandAll walks the tree recursively to open or close every path.
 */
package com.nokia.em.poseidon.gui.common;

import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.icons.PEmptyIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeDetailsView extends PPanel {
    /**
     * Displays myModel, whose root is myRootNode; all three fields are created together in the
     * constructor and never replaced.
     */
    private JTree myTree;
    private DefaultMutableTreeNode myRootNode;
    private DefaultTreeModel myModel;
    
    public TreeDetailsView() {
        setPanelType(ClientProperties.PANEL_USER_FOREGROUND);
        setLayout(new BorderLayout());

        myRootNode = new DefaultMutableTreeNode();
        myModel = new DefaultTreeModel(myRootNode);
        myTree = new JTree(myModel);
        myTree.setRootVisible(false);
        myTree.setCellRenderer(new TreeDetailsRenderer());
        add(myTree, BorderLayout.CENTER);
    }
    
    private static class TreeDetailsRenderer extends DefaultTreeCellRenderer {
  
        @Override
        public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel,
                final boolean expanded, final boolean leaf, final int row, final boolean focus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
            // A 1x1 empty icon replaces the default folder and leaf icons on every node.
            setIcon(new PEmptyIcon(1, 1));
            
            if (value instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
                
                // Only leaves created by addBranch hold a Map.Entry; branch nodes fall through and
                // are drawn as the plain label.
                if (node.getUserObject() instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) node.getUserObject();
                    // Measured on every render, so each leaf paint scans all of its siblings.
                    int length = getLongestKeyLength(node.getParent());
                    
                    JPanel panel = new JPanel(new GridBagLayout());
                    panel.setOpaque(false);
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.anchor = GridBagConstraints.FIRST_LINE_START;
                    gbc.gridx = 0;
                    gbc.gridy = 0;
                    panel.add(new JLabel(entry.getKey().toString()), gbc);
                    // The strut shares the key's cell, so that cell is at least the widest sibling
                    // key plus 20 pixels wide. For example, keys 40 and 65 pixels wide both get an
                    // 85-pixel cell. GridBagLayout copies the constraints on add, so changing
                    // gridy afterwards does not move the earlier components.
                    panel.add(Box.createHorizontalStrut(length + 20), gbc);
                    gbc.gridy++;
                    // Added with the incremented row constraint, so the value sits below the key.
                    panel.add(new JLabel(entry.getValue().toString()), gbc);
                    return panel;
                }
            }
            return this;
        }
        
        /**
         * Returns 0 when the parent is null or none of its children holds a Map.Entry; widths use
         * the renderer's current font.
         */
        private int getLongestKeyLength(TreeNode parent) {
            int length = 0;
            for (int i = 0; (parent != null && i < parent.getChildCount()); i++) {
                TreeNode child = parent.getChildAt(i);
                
                if (child instanceof DefaultMutableTreeNode) {
                    DefaultMutableTreeNode mutableChild = (DefaultMutableTreeNode) child;
                    if (mutableChild.getUserObject() instanceof Map.Entry) {
                        Map.Entry entry = (Map.Entry) mutableChild.getUserObject();
                        FontMetrics fm = getFontMetrics(getFont());
                        int keyWidth = (int) fm.getStringBounds(entry.getKey().toString(), getGraphics()).getWidth();
                        if(length < keyWidth) {
                            length = keyWidth;
                        }
                    }
                }
            }
            return length;
        }
    }
    
    public void expandAll() {
        expandAll(new TreePath(myRootNode), true);
    }

    public void collapseAll() {
        expandAll(new TreePath(myRootNode), false);
    }
    
    /**
     * The branch is appended after existing branches, and leaves follow the map's insertion order.
     * Only the root path is expanded, so the new branch shows but stays collapsed until opened.
     */
    public void addBranch(String branchName, LinkedHashMap<String, String> leaves) {
        DefaultMutableTreeNode branch = new DefaultMutableTreeNode(branchName);
        myModel.insertNodeInto(branch, myRootNode, myRootNode.getChildCount());
        
        Set<Map.Entry<String, String>> leafEntries = leaves.entrySet();

        Iterator<Map.Entry<String, String>> leafIterator = leafEntries.iterator();
        int i = 0;
        while (leafIterator.hasNext()) {
            DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(leafIterator.next());
            myModel.insertNodeInto(leaf, branch, i++);
        }
        myTree.expandPath(new TreePath(myRootNode));
    }
    
    /**
     * removeAllChildren fires no model events, so reload is needed for the tree to drop the old
     * rows.
     */
    public void clear() {
        myRootNode.removeAllChildren();
        myModel.reload(myRootNode);
    }
    
    /**
     * Depth-first: each child path is handled before its parent is expanded or collapsed. Calling
     * expandPath on a leaf path has no effect in JTree.
     */
    public void expandAll(TreePath parent, boolean expand) {
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements();) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(path, expand);
            }
        }
        if (expand) {
            myTree.expandPath(parent);
        } else {
            myTree.collapsePath(parent);
        }
    }

}
