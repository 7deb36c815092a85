/*
 * Checks the tree view demo in two ways. The first test builds the demo model, puts its main-level
 * nodes under a dummy title root as the panel view does, and saves the tree with the text writer
 * into memory. It then checks the right-trimmed lines, where the number of leading spaces shows
 * each node's level. The second test builds the panel on the event thread, types a word into its
 * search field and waits past the field's delay. It then renders a table leaf and compares the
 * background of a matching cell with that of a non-matching cell.
 */
package com.nokia.em.poseidon.demos.components.treeview;

import static com.nokia.em.poseidon.ComponentLookup.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.gui.treeview.PTableLeafNode;
import com.nokia.em.poseidon.gui.treeview.PTitleNode;
import com.nokia.em.poseidon.gui.treeview.PTreeViewFileWriterFactory;
import com.nokia.em.poseidon.gui.treeview.PTreeViewTreeSearchField;
import com.nokia.laf.NetLookAndFeel;
import com.nokia.widgets.table.PTable;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class TreeViewPanelTest {

    @Test
    public void savedFileHoldsHeaderTitlesAndTableRowsIndentedByLevel() throws Exception {
        TreeViewPanel.DemoTreeViewModel model = new TreeViewPanel.DemoTreeViewModel();
        // The model's nodes exist only after initialise, here called with null.
        model.initialise(null);
        // the panel view saves from a hidden root holding the main level nodes
        PTitleNode root = new PTitleNode(PTitleNode.DUMMY_ROOT_NODE_TITLE, false, 0, null);
        root.addChildren(model.getMainLevelNodes());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PTreeViewFileWriterFactory.getCurrentWriter(PTreeViewFileWriterFactory.TEXT_WRITER)
            .writeTreeInfo(out, root, TreeViewPanel.TITLE);
        List<String> lines = new ArrayList<String>();
        // Splitting on an optional carriage return accepts either line ending. Trailing whitespace
        // is removed because table columns are padded.
        for (String line : out.toString("UTF-8").split("\r?\n")) {
            lines.add(line.replaceAll("\\s+$", ""));
        }

        // a stream other than a new file gets an empty line first, then the header
        assertTrue(lines.get(2).startsWith(TreeViewPanel.TITLE + ", "));
        // One leading space marks a main-level title, two mark its children and their table rows,
        // and three mark the level below.
        assertTrue(lines.contains(" Cabinet 1"));
        assertTrue(lines.contains("  Cabinet 1 software"));
        assertTrue(lines.contains("  Unit          State    Version"));
        assertTrue(lines.contains("  Radio unit 2  Faulty   1.4"));
        assertTrue(lines.contains("   BTS_SW_2.1  Passive"));
        // The end marker is the line just before the final line.
        assertEquals("End of " + TreeViewPanel.TITLE, lines.get(lines.size() - 2));
        // The saved file keeps the main-level nodes in model order.
        assertTrue(lines.indexOf(" Cabinet 1") < lines.indexOf(" Cabinet 2"));
    }

    @Test
    public void searchMarksTheTableCellsHoldingTheText() throws Exception {
        // as the demo launcher starts the demos
        UIManager.setLookAndFeel(new NetLookAndFeel());
        // The one-element array lets the event-thread runnable pass the field back out to the test
        // thread.
        final PTreeViewTreeSearchField[] field = new PTreeViewTreeSearchField[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                field[0] = find(new TreeViewPanel(), PTreeViewTreeSearchField.class);
                field[0].setText("faulty");
            }
        });
        // the field searches 300 ms after the last key
        Thread.sleep(1000);
        // The sleep above leaves the delayed search time to run before the result is read on the
        // event thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JTree tree = field[0].getTree();
                // The loop stops at the first node in depth-first order whose user object is a
                // PTableLeafNode.
                Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
                DefaultMutableTreeNode units = null;
                while (units == null) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
                    units = node.getUserObject() instanceof PTableLeafNode ? node : null;
                }
                // Rendered as an expanded leaf in row 0. The returned component contains the
                // PTable that shows the node's rows.
                Component panel = tree.getCellRenderer().getTreeCellRendererComponent(tree, units, false, true, true, 0, false);
                PTable table = find((Container) panel, PTable.class);
                // Cabinet 1's units: "Radio unit 1 | Working", "Radio unit 2 | Faulty"
                assertEquals("Faulty", String.valueOf(table.getValueAt(2, 1)));
                // The lower-case search text still marks the cell that reads "Faulty", so it gets
                // a different background from the cell in row 1.
                assertFalse(table.prepareRenderer(table.getCellRenderer(2, 1), 2, 1).getBackground()
                    .equals(table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1).getBackground()));
            }
        });
    }
}
