package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.widgets.checkboxtree.CheckBoxTreeSelectionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Controller.
 * 
 */
public class RAMLCopyDataToController implements RAMLCopyDataToViewListener {

    /** Initial capacity of the node list. */
    protected static final int INIT_CAPACITY = 100;

    private RAMLCopyDataToView myCopyDataToView;

    private RAMLCopyDataModel myCopyDataToModel;
    
    private RAMLCopyDataFilter myCopyDataFilter;

    /**
     * Constructor
     * 
     * @param ramlCopyDataFilter filter performing the copy.
     * @param ramlCopyDataToModel model.
     * @param rootNodeName displayed root node name.
     */
    public RAMLCopyDataToController(RAMLCopyDataFilter ramlCopyDataFilter, RAMLCopyDataModel ramlCopyDataToModel, String rootNodeName) {
        myCopyDataToModel = ramlCopyDataToModel;
        // The model must be assigned before getNodeList runs, because the view is built from that
        // list.
        myCopyDataToView = new RAMLCopyDataToView(getNodeList(), "BTS_CopyDataTo", myCopyDataToModel, rootNodeName);

        myCopyDataToView.addViewListener(this);
        // The filter is stored only after the view is created, so the filter is not yet available
        // during view construction.
        myCopyDataFilter = ramlCopyDataFilter;
    }

    /**
     * Returning the node list.
     * 
     * @return list of element string.
     */
    public List<String> getNodeList() {
        List<RAMLNode> nodes = myCopyDataToModel.getSameNodesExceptSelected();

        List<String> nodeList = new ArrayList<String>(INIT_CAPACITY);

        for (RAMLNode node : nodes) {
            nodeList.add(getNodeName(node));
        }

        sort(nodeList);

        return nodeList;
    }

    /**
     * return the node name which will be shown in the leaves of the tree.
     * 
     * @param node RAMLNode.
     * @return node name.
     */
    protected String getNodeName(RAMLNode node) {
        // Subclasses may override this to change the leaf label; getRamlNode matches selections by
        // the same name, so the two always stay consistent.
        return node.getName();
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

        for (int i = 0; i < selectionPaths.length; i++) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) selectionPaths[i].getLastPathComponent();

            if (treeNode.isLeaf() && !treeNode.isRoot()) {
                selectedElementList.add((String) treeNode.getUserObject());
            }
        }

        return selectedElementList;
    }

    /**
     * Sorting the list.
     * 
     * @param list string list.
     */
    protected void sort(List<String> list) {
        Collections.sort(list, new Comparator<String>() {
            public int compare(String elementOne, String elementTwo) {
                String[] elementOneMoNameAndId = elementOne.split("-");
                String[] elementTwoMoNameAndId = elementTwo.split("-");
                // Same "name-number" rule as in the model: a missing "-" or a non-numeric second
                // part throws, and large differences can overflow.
                return Integer.parseInt(elementOneMoNameAndId[1]) - Integer.parseInt(elementTwoMoNameAndId[1]);
            }
        });
    }

    public void showDialog() {
        myCopyDataToView.setVisible(true);
    }

    /**
     * Copy the selected node to destination node.
     * 
     * @param selectedNodeList names of the destination nodes.
     * @param isCheckedChildMO true if the check box of managed objects is clicked
     * @param isCheckedChildList true if the child is relationship list
     */
    protected void copySelectedNodeTo(List<String> selectedNodeList, boolean isCheckedChildMO, boolean isCheckedChildList) {
        List<RAMLNode> nodes = myCopyDataToModel.getSameNodesExceptSelected();
        RAMLNode srcdNode = myCopyDataToModel.getSelectedNode();
        RAMLNode destNode = null;

        // Selected names that match no node are skipped. After the loop, destNode holds the last
        // match only if the last name matched.
        for (String name : selectedNodeList) {
            destNode = getRamlNode(name, nodes);
            if(destNode == null) {
                continue;
            }
            myCopyDataFilter.copyMOandChildren(srcdNode, destNode, isCheckedChildMO, isCheckedChildList);
        }
        
        // The destination becomes selected only when the source has nothing left to copy under the
        // chosen options; if neither option is set, the list always counts as empty.
        if (destNode != null && isEmpytyList(srcdNode, isCheckedChildMO, isCheckedChildList)) { //Select destination Mo
                                                                                               // if the src node is
                                                                                               // empty.
            myCopyDataToModel.setSelectedNode(destNode);
        }

        myCopyDataToModel.refreshUI();
    }

    private RAMLNode getRamlNode(String name, List<RAMLNode> nodes) {
        for (RAMLNode node : nodes) {
            if (getNodeName(node).equals(name)) {
                return node;
            }
        }

        return null;
    }

    private boolean isEmpytyList(RAMLNode node, boolean isMo, boolean isList) {

        if (isMo && isList) {
            // With both options set, every child counts.
            return node.getChilds().isEmpty();
        }

        if (isMo) {
            return getChildrenOfMO(node).isEmpty();
        }

        if (isList) {
            return getChildrenOfList(node).isEmpty();
        }

        return true;
    }

    private List<RAMLNode> getChildrenOfMO(RAMLNode node) {
        List<RAMLNode> ramlNodes = new ArrayList<RAMLNode>();
        for (RAMLNode child : node.getChilds()) {
            if (!child.isList()) {
                ramlNodes.add(child);
            }
        }
        return ramlNodes;
    }

    private List<RAMLNode> getChildrenOfList(RAMLNode node) {
        List<RAMLNode> ramlNodes = new ArrayList<RAMLNode>();
        for (RAMLNode child : node.getChilds()) {
            if (child.isList()) {
                ramlNodes.add(child);
            }
        }
        return ramlNodes;
    }

    /**
     * {@inheritDoc}
     */
    public void startCopyDataTo(CheckBoxTreeSelectionModel model, boolean isCheckedChildMO, boolean isCheckedChildList) {
        List<String> selectedElements = getSelectedElements(model);

        // Sorting makes the copies run in numeric order, so the last destination in the loop is
        // the one with the highest number.
        sort(selectedElements);

        copySelectedNodeTo(selectedElements, isCheckedChildMO, isCheckedChildList);
    }

    /**
     * {@inheritDoc}
     */
    public void checkCopyButtonStatus(CheckBoxTreeSelectionModel checkBoxTreeSelectModel) {
        myCopyDataToView.setCopyButtonStatus(getSelectedElements(checkBoxTreeSelectModel).size() > 0);
    }
}
