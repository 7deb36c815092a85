package com.nokia.em.poseidon.demos.components.treeview;

import com.nokia.em.poseidon.gui.treeview.PAbstractNode;
import com.nokia.em.poseidon.gui.treeview.PAbstractTreeViewModel;
import com.nokia.em.poseidon.gui.treeview.PTableLeafNode;
import com.nokia.em.poseidon.gui.treeview.PTitleNode;
import com.nokia.em.poseidon.gui.treeview.PTreeViewController;
import com.nokia.em.poseidon.gui.treeview.PTreeViewFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Tree view demo: a PTreeViewFactory panel view over a small model of two cabinets, each with
 * tables of units and a sub level of software. The view's own buttons expand and collapse the
 * tree, search it, save it to a text file and print it.
 */
public class TreeViewPanel extends JPanel
{
    /** Title of the tree view, used in the save and print dialogs. */
    static final String TITLE = "Hardware Inventory";

    private final PTreeViewController myController;

    /**
     * Creates the tree view.
     */
    public TreeViewPanel()
    {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

        DemoTreeViewModel model = new DemoTreeViewModel();
        // The nodes are built before the model is handed to the factory; initialise reads no
        // parameters, so null is passed.
        model.initialise(null);
        myController = PTreeViewFactory.createTreeView(PTreeViewFactory.ViewType.PANEL, null, model,
            "Demo Site", null);
        // The same title names the tree in the save and print dialogs and is also given as the
        // tooltip data.
        myController.setTitle(TITLE);
        myController.setContextSpecificTooltipData(TITLE);

        // The cast relies on the PANEL view being an AWT component; if it is not, a
        // ClassCastException is thrown here.
        Component view = (Component) myController.getView();
        view.setPreferredSize(new Dimension(600, 420));
        add(view, BorderLayout.CENTER);
    }

    /**
     * @return the controller of the tree view.
     */
    PTreeViewController getController()
    {
        return myController;
    }

    /**
     * Model of the demo: cabinets with unit tables, and a software level under each cabinet.
     */
    static class DemoTreeViewModel extends PAbstractTreeViewModel
    {
        public void initialise(Object[] params)
        {
            myMainLevelNodes = new PAbstractNode[] {
                createCabinet("Cabinet 1", new String[][] {
                    { "Core unit", "Working", "2.1" },
                    { "Radio unit 1", "Working", "1.4" },
                    { "Radio unit 2", "Faulty", "1.4" } }),
                createCabinet("Cabinet 2", new String[][] {
                    { "Core unit", "Working", "2.0" },
                    { "Power unit", "Blocked", "1.1" } }) };
        }

        public void clearModel()
        {
            // Before initialise has run there are no nodes, so clearing does nothing.
            if (myMainLevelNodes != null)
            {
                for (int i = 0; i < myMainLevelNodes.length; i++)
                {
                    myMainLevelNodes[i].clear();
                }
            }
        }

        private static PTitleNode createCabinet(String name, String[][] units)
        {
            PTitleNode cabinet = new PTitleNode(name, false, PAbstractNode.LEVEL_FIRST_SUB, null);
            cabinet.addChild(createTable("Units", new String[] { "Unit", "State", "Version" }, units));

            PTitleNode software = new PTitleNode(name + " software", false, PAbstractNode.LEVEL_FIRST_SUB, null);
            // The package names take the last character of the cabinet name, so "Cabinet 2" gives
            // BTS_SW_2.0 and BTS_SW_2.1. An empty name would throw
            // StringIndexOutOfBoundsException.
            software.addChild(createTable("Packages", new String[] { "Package", "Status" }, new String[][] {
                { "BTS_SW_" + name.charAt(name.length() - 1) + ".0", "Active" },
                { "BTS_SW_" + name.charAt(name.length() - 1) + ".1", "Passive" } }));
            cabinet.addChild(software);
            return cabinet;
        }

        private static PTableLeafNode createTable(String title, String[] headers, String[][] rows)
        {
            PTableLeafNode table = new PTableLeafNode(title, false);
            table.setShowTitle(true);
            table.setHeaders(headers);
            for (int i = 0; i < rows.length; i++)
            {
                // Each row becomes its own Vector of cells, given in header order.
                table.addRow(new Vector<String>(Arrays.asList(rows[i])));
            }
            return table;
        }
    }
}
