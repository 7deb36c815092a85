/*
 * Gives copy dialogs access to a RAMLEditPanel's selection and node list without using the panel
 * directly. The names of the nodes from getSameNodesExceptSelected are listed and sorted by the
 * number after their first hyphen. Checked leaves of a check-box tree are read back as names, and
 * refreshUI asks the panel to redraw after changes.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.widgets.checkboxtree.CheckBoxTreeSelectionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Model for copy. 
 */
public class RAMLCopyDataModel {
    /**
     * This is only the starting capacity of the name list, which still grows past 100 entries.
     */
    protected static final int INIT_CAPACITY = 100;

    private final RAMLEditPanel myRamlEditPanel;

    /**
     * Constructor
     * 
     * @param ramlEditPanel the RAML edit panel
     */
    public RAMLCopyDataModel(RAMLEditPanel ramlEditPanel) {
        myRamlEditPanel = ramlEditPanel;
    }

    /**
     * Returning the node list.
     * 
     * @return list of element string.
     */
    public List<String> getNodeList() {
        List<RAMLNode> nodes = getSameNodesExceptSelected();

        List<String> nodeList = new ArrayList<String>(INIT_CAPACITY);

        for (RAMLNode node : nodes) {
            nodeList.add(node.getName());
        }

        sort(nodeList);

        return nodeList;
    }

    public RAMLTreeModel getTreeModel() {
        return myRamlEditPanel.getTreeModel();
    }

    // code for set, get selected node 
    public final RAMLNode getSelectedNode() {
        return myRamlEditPanel.getSelectedNode();
    }

    protected final List<RAMLNode> getSameNodesExceptSelected() {
        return myRamlEditPanel.getSameNodesExceptSelected();
    }

    /**
     * Returning the selected element list.
     * 
     * @param model tree model.
     * @return selected element list.
     */
    public final List<String> getSelectedElements(CheckBoxTreeSelectionModel model) {
        TreePath[] selectionPaths = model.getSelectionPaths();
        List<String> selectedElementList = new ArrayList<String>();

        // Only non-root leaves are collected, so a checked inner node adds nothing itself. Each
        // leaf's user object must be a String or the cast fails.
        for (int i = 0; i < selectionPaths.length; i++) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) selectionPaths[i].getLastPathComponent();

            if (treeNode.isLeaf() && !treeNode.isRoot()) {
                selectedElementList.add((String) treeNode.getUserObject());
            }
        }

        return selectedElementList;
    }

    protected void setSelectedNode(RAMLNode node) {
        myRamlEditPanel.setSelectedNode(node);
    }

    private void sort(List<String> list) {
        // Every name must contain a hyphen followed by an integer, or split and parseInt throw.
        // For example, "BTS-12" against "BTS-3" gives 12 - 3 = 9, so BTS-3 sorts first. The text
        // before the hyphen plays no part in the order.
        Collections.sort(list, new Comparator<String>() {
            public int compare(String elementOne, String elementTwo) {
                String[] elementOneMoNameAndId = elementOne.split("-");
                String[] elementTwoMoNameAndId = elementTwo.split("-");
                return Integer.parseInt(elementOneMoNameAndId[1]) - Integer.parseInt(elementTwoMoNameAndId[1]);
            }
        });
    }

    /**
     * Call for refresh UI method from third party
     */
    public void refreshUI() {
        // This redraws the panel so that copies made through a filter show up in the view.
        myRamlEditPanel.refresh();
    }

}
